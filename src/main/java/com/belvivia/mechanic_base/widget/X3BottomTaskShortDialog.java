/*
 * Shows a bottom sheet where the user types a short phrase and confirms it. Each show clears the
 * input and, 200 ms later, focuses the field and raises the soft keyboard; dismiss cancels that
 * pending request. Text changes drive the clear button's visibility and a character counter. The
 * create button hands non-empty text to the registered callback and then closes the dialog.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

/**
 * 快捷短语
 */
public class X3BottomTaskShortDialog extends X3BaseBottomSheetDialog
        implements View.OnClickListener,
        TextWatcher {
    private TextView tv_clear;
    private TextView tv_num;
    private EditText et_input;
    private Button btn_create;
    private Button btn_cancel;


    /**
     * 点击确定
     */
    X3TaskInputShortWindow.IOnGetTaskShort iOnGetTaskShort;

    public X3BottomTaskShortDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_clear = (TextView) getView(R.id.tv_clear);
        btn_create = (Button) getView(R.id.btn_create);
        btn_cancel = (Button) getView(R.id.btn_cancel);
        tv_num = (TextView) getView(R.id.tv_num);
        et_input = (EditText) getView(R.id.et_input);
        et_input.addTextChangedListener(this);
        et_input.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_task_short_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Focus and keyboard are requested 200 ms after the window is shown, through the runnable
        // below; dismiss removes it while it is still pending.
        mHandler.postDelayed(runnable, 200);
        // Clicking clear empties text left from an earlier show, which runs afterTextChanged,
        // resets the counter to 0/50 and hides the clear button.
        tv_clear.performClick();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create) {
            // Proceeds only when X3Utils.isFastClick() returns true; otherwise the click is
            // ignored.
            if (!X3Utils.isFastClick()){
                return;
            }
            String content = et_input.getText().toString();
            // Empty input leaves the dialog open and calls nothing back.
            if (X3StringUtils.isEmpty(content)) {
                return;
            }
            if (iOnGetTaskShort!=null){
                iOnGetTaskShort.iOnGetTaskShort(content);
            }
            dismiss();
        } else if (id == R.id.tv_clear) {
            et_input.setText("");
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    public void setiOnGetTaskShort(X3TaskInputShortWindow.IOnGetTaskShort iOnGetTaskShort) {
        this.iOnGetTaskShort = iOnGetTaskShort;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // The clear button shows only while there is text, and the counter reports length over 50,
        // e.g. typing "hello" shows 5/50.
        tv_clear.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isEmpty(content)) {
            tv_num.setText("0/50");
        } else {
            tv_num.setText(content.length() + "/50");
        }
    }

    /**
     * Bound to the looper of the thread that builds the dialog; it carries the delayed focus
     * request.
     */
    private Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    };


    @Override
    public void dismiss() {
        // Dropping the pending runnable keeps a dismissed dialog from taking focus or opening the
        // keyboard afterward.
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking starts and ends with the dialog's onStart and onStop, under the same page
        // name.
        MobclickAgent.onPageStart("添加快捷短语弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("添加快捷短语弹窗");
    }


    /**
     * Callback shape that delivers the entered phrase as a string.
     */
    public interface IOnGetTaskShort {
        void iOnGetTaskShort(String task);
    }

}
