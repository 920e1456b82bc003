/*
 * Collects one line of item text in a bottom sheet and hands it to a callback on confirm. initView
 * wires the input's text watcher and the three buttons. The watcher keeps a length counter in
 * tv_num, and confirm rejects empty text with a toast before calling iOnAddCarThing and closing.
 * show clears the field each time, so prefilled text must be set with setContentText after show.
 * onStart and onStop report the sheet as an analytics page under one fixed name.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

/**
 * description：添加物品
 */
public class X3BottomAddThingDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, TextWatcher {

    private TextView tv_clear, tv_cancel, tv_affirm, tv_num;
    private EditText et_input;
    private int receiveId;
    public X3BottomAddThingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        tv_clear = getView(R.id.tv_clear);
        tv_cancel = getView(R.id.tv_cancel);
        tv_affirm = getView(R.id.tv_affirm);
        tv_num = getView(R.id.tv_num);
        et_input = getView(R.id.et_input);

        et_input.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {

        return R.layout.x3_bottom_add_thing_dialog;
    }

    public void setContentText(String content) {
        // Null or empty content is ignored, leaving the field as it is.
        if (X3StringUtils.isEmpty(content)) {
            return;
        }
        et_input.setText(content);
        // Puts the cursor at the end of the filled text.
        et_input.setSelection(content.length());
    }

    @Override
    public void show() {
        super.show();
        // Clicking clear through its listener empties the input on every show, which also resets
        // the counter to 0/30 through afterTextChanged.
        tv_clear.performClick();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_affirm) {// 确定
            String thing = et_input.getText().toString();
            // Nothing is sent and the sheet stays open when the input is empty.
            if (X3StringUtils.isEmpty(thing)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_please_input_thing));
                return;
            }
            if (iOnAddThing != null) {
                iOnAddThing.iOnAddCarThing(thing);
            }
            dismiss();
        } else if (id == R.id.tv_clear) {   //清空功能 用于编辑
            et_input.setText("");
        } else if (id == R.id.tv_cancel) {// 取消
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        if (X3StringUtils.isEmpty(content)) {
            // Example: typing "oil" shows 3/30; the 30 is only displayed here, and this method
            // sets no length limit.
            tv_num.setText("0/30");
        } else {
            tv_num.setText(content.length() + "/30");
        }
    }

    IOnAddThing iOnAddThing;

    public void setiOnAddThing(IOnAddThing iOnAddThing) {
        this.iOnAddThing = iOnAddThing;
    }

    public interface IOnAddThing {
        void iOnAddCarThing(String thing);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the same page name as onStop so the start and end calls pair up.
        MobclickAgent.onPageStart("初检信息添加物品弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息添加物品弹窗");
    }
}
