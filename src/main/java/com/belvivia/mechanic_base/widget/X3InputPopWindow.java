/*
 * A bottom popup with one text field for entering a message or a profile value, sent through the
 * IOnSendContent callback. onCreateContentView inflates the layout. onViewCreated then finds the
 * field and the send icon and attaches this class as the text watcher. Callers call showType to
 * set the type, the hint, the length limit and any starting text. Tapping send passes the text and
 * the stored type back to the callback. Dismissing clears the field and ends the page report
 * started in showPopupWindow.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3InputPopWindow extends BasePopupWindow implements TextWatcher {
    private EditText et_input;
    private ImageView iv_send;
    private Context mContext;

    public X3InputPopWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        et_input = contentView.findViewById(R.id.et_input);
        iv_send = contentView.findViewById(R.id.iv_send);
        et_input.addTextChangedListener(this);
        // Blank input does nothing, and the popup stays open. The text is read into a local before
        // dismiss(), so clearing the field in onDismiss cannot change what is sent.
        iv_send.setOnClickListener(v -> {
            String content = et_input.getText().toString();
            if (X3StringUtils.isEmpty(content)) {
                return;
            }
            dismiss();
            if (iOnSendContent != null) {
                iOnSendContent.iOnSendContent(content, type);
            }
        });
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        MobclickAgent.onPageStart("留言输入弹窗");
    }

    @Override
    public void onDismiss() {
        // The field is cleared here, so the same instance reopens empty unless showType supplies
        // content. The null check covers a dismiss that happens before onViewCreated has run.
        MobclickAgent.onPageEnd("留言输入弹窗");
        if (et_input != null) {
            et_input.setText("");
        }
        super.onDismiss();

    }

    public interface IOnSendContent {
        void iOnSendContent(String content, String type);
    }

    IOnSendContent iOnSendContent;

    public void setiOnSendContent(IOnSendContent iOnSendContent) {
        this.iOnSendContent = iOnSendContent;
    }

    /**
     * Holds the last value given to showType. It is sent back unchanged with the content, so the
     * callback can tell which field was edited.
     */
    private String type;

    //根据类型 设置对应的提示和限制输入的文字长度
    public void showType(String type, String content, long textMax) {
        this.type = type;
        if ("lastName".equals(type) || "home".equals(type) || "nickname".equals(type) || "workPlace".equals(type)) {
            et_input.setHint(mContext.getString(R.string.x3_please_input));
        } else {
            et_input.setHint(mContext.getString(R.string.x3_ground_push_input));
        }
        // For example, textMax 20 installs LengthFilter(20). A value of 0 sets an empty filter
        // array, which removes any limit left from an earlier call on the same instance. The cast
        // to int truncates values above the int range.
        if (textMax != 0) {
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) textMax)});
        } else {
            et_input.setFilters(new InputFilter[]{});
        }
        if (X3StringUtils.isEmpty(content)) {
            return;
        }
        // setSelection puts the cursor after the prefilled text.
        et_input.setText(content + "");
        et_input.setSelection(content.length());
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_ground_push_input_item);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN.duration(200))
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT.duration(200))
                .toDismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Switches the send icon between its empty and non-empty images on every edit, including
        // the clear done in onDismiss.
        String content = s.toString();
        if (X3StringUtils.isEmpty(content)) {
            iv_send.setImageResource(R.mipmap.x3_ground_not_send);
        } else {
            iv_send.setImageResource(R.mipmap.x3_ground_send);
        }
    }
}
