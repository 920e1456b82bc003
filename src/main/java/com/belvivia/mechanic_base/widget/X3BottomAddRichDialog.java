/*
 * Bottom popup where the user types a tag for an extra item or a tool; cameraType picks the title
 * and hint. A text watcher keeps the clear icon and the create button in step with the input.
 * onClick handles clear, create and cancel, and dragging past half the swipe distance also closes
 * the popup. Create trims the input, rejects blank text with a toast, and otherwise passes the tag
 * to IOnSelectRich before dismissing. Each showing starts by clearing the field, and each
 * dismissal hides the keyboard.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;

import razerdp.basepopup.BasePopupWindow;

/**
 * description: 添加富余物品添加标签
 */
public class X3BottomAddRichDialog extends BasePopupWindow implements View.OnClickListener {

    private EditText et_input;
    private TextView tv_top_tips;
    private ImageView iv_empty;
    private TextView tv_cancel;
    private X3SwipeBackLayout sl_view;
    private Context mContext;
    private Button btn_create;
    /**
     * Compared against X3FirstAloneOutHelper.Rich_Type and Tools_Type. Any other value leaves the
     * layout's own texts in place.
     */
    private int cameraType;

    public X3BottomAddRichDialog(@NonNull Context context,int cameraType) {
        super(context);
        this.mContext = context;
        this.cameraType = cameraType;
        initViews();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_bottom_add_rich_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        et_input = findViewById(R.id.et_input);
        tv_top_tips = findViewById(R.id.tv_top_tips);
        iv_empty = findViewById(R.id.iv_empty);
        tv_cancel = findViewById(R.id.tv_cancel);
        sl_view = findViewById(R.id.sl_view);
        btn_create = findViewById(R.id.btn_create);
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // Empty input hides the clear icon and disables create with the grey background.
                // Any text shows the icon and enables create with the affirm background.
                iv_empty.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                btn_create.setEnabled(!X3StringUtils.isEmpty(content));
                btn_create.setBackground(X3StringUtils.isEmpty(content) ? ContextCompat.getDrawable(mContext, R.drawable.x3_shape_rad_4_cor_d5d5) : ContextCompat.getDrawable(mContext, R.drawable.x3_alone_dialog_affirm));
            }
        });
        iv_empty.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Crossing 0.5 during the drag dismisses at once, without waiting for the release;
                // a fraction of 0.6, for example, closes the popup.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {
            }
        });
    }

    private void initViews() {
        // Title and hint are set to the same string for each recognized type.
        if(cameraType == X3FirstAloneOutHelper.Rich_Type){
            tv_top_tips.setText(mContext.getString(R.string.x3_add_rich_thing));
            et_input.setHint(mContext.getString(R.string.x3_add_rich_thing));
        }else if(cameraType == X3FirstAloneOutHelper.Tools_Type){
            tv_top_tips.setText(mContext.getString(R.string.x3_alone_add_tools));
            et_input.setHint(mContext.getString(R.string.x3_alone_add_tools));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_empty) {
            et_input.setText("");
        } else if (id == R.id.btn_create) {
            // The input is trimmed, so text made only of spaces counts as empty and shows the
            // toast instead of reaching the callback.
            String tag = et_input.getText().toString().trim();
            if (X3StringUtils.isEmpty(tag)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_no_input_trim));
                return;
            }
            if (iOnSelectRich != null) {
                iOnSelectRich.iOnSelectRich(tag);
            }
            // Dismisses after the callback, and also when no callback is set.
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    IOnSelectRich iOnSelectRich;

    /**
     * Returns this, so the setter can be chained after the constructor.
     */
    public X3BottomAddRichDialog setiOnSelectTag(IOnSelectRich iOnSelectRich) {
        this.iOnSelectRich = iOnSelectRich;
        return this;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Clicking the clear icon empties the input on every show, so a tag typed earlier never
        // carries over.
        iv_empty.performClick();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the popup goes away. Create, cancel and swipe all close
        // through this method, so each of them hides it.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    public interface IOnSelectRich {
        void iOnSelectRich(String tag);
    }
}
