/*
 * A centred input dialog for a score from 0 to 100. It sizes itself to 70% of the screen width,
 * brings up the soft keyboard shortly after showing, and limits typing to one decimal place. The
 * confirm button parses the text: a number in range dismisses the dialog and passes the raw string
 * to IOnClickGrade, and anything else shows a notice toast and keeps the dialog open. Views are
 * looked up in onCreate, which Dialog runs during the first show(), so et_input is set before the
 * delayed keyboard task is posted.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

public class X3GradeInputDialog extends Dialog implements View.OnClickListener, TextWatcher {

    IOnClickGrade iOnClickGrade;
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_cancel;
    private TextView tv_affirm;
    private EditText et_input;
    /**
     * The text as it was just before the latest edit, saved by beforeTextChanged so that
     * onTextChanged can roll an edit back.
     */
    private String discountStr;

    public X3GradeInputDialog(Activity activity) {
        super(activity, R.style.inputDialog);
        mRootActivity = activity;
    }

    /**
     * The cast is unchecked: the caller's expected type decides T, so a mismatch fails where the
     * result is assigned.
     */
    public <T extends View> T getView(int viewId) {
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable replaces the window's default background, so only the layout's
        // own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_grade_input_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_affirm = findViewById(R.id.tv_affirm);
        et_input = findViewById(R.id.et_input);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        et_input.addTextChangedListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard are requested 200 ms after showing; dismiss cancels the task if
        // the dialog closes sooner.
        handler.postDelayed(runnable, 200);
    }

    /**
     * The handler is bound to the looper of the thread that constructs the dialog, so the dialog
     * must be built on a looper thread, normally the main thread.
     */
    private Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    };

    @SuppressLint("NewApi")
    private void initDialogWindow() {
        //获得dialog的window窗口
        Window dialogWindow = getWindow();
        //设置window的显示位置
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mRootActivity.getWindowManager();

        Display d = m.getDefaultDisplay();

        // Display.getSize may be missing on old platform versions; the catch falls back to
        // getWidth and getHeight.
        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // For example, a 1080-pixel-wide screen gives a 756-pixel-wide dialog; the height is left
        // to the layout.
        p.width = (int) (mScreenPoint.x * 0.7);

        dialogWindow.setAttributes(p);
    }

    public void setiOnClickGrade(IOnClickGrade iOnClickGrade) {
        this.iOnClickGrade = iOnClickGrade;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            // Empty text, text that Double.parseDouble rejects and values outside 0 to 100 all
            // show the same notice; both bounds are inclusive, so 0 and 100 are accepted.
            String content = et_input.getText().toString();
            if (X3StringUtils.isEmpty(content)) {
                X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_input_grade_notice));
                return;
            }
            double grade;
            try {
                grade = Double.parseDouble(content);
            } catch (NumberFormatException e) {
                X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_input_grade_notice));
                return;
            }
            if (grade > 100 || grade < 0) {
                X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_input_grade_notice));
            } else {
                // The dialog closes before the callback runs, and the callback receives the text
                // as typed, for example "85.5", not the parsed number.
                dismiss();
                if (iOnClickGrade != null) {
                    iOnClickGrade.iOnClickUploadGrade(content);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        discountStr = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String trim = s.toString().trim();
        if (!X3StringUtils.isEmpty(trim)) {
            Double aDouble = Double.valueOf(0);
            // Text with no dot, or with nothing after the dot such as "85.", is left unchanged.
            if (trim.contains(".")) {
                String[] split = trim.split("\\.");
                if (split.length <= 1) {
                    return;
                }
                String decimals = split[1];
                if (X3StringUtils.isEmpty(decimals)) {
                    return;
                }
                // 小数位数达到两位时恢复为修改前的内容
                if (decimals.length() == 2) {
                    // For example, typing 5 after "85.5" gives "85.55", which is rolled back to
                    // "85.5"; setText re-enters this watcher, but the restored text has only one
                    // decimal digit and passes.
                    et_input.setText(discountStr);

                    try {
                        // Moves the cursor to the end of the restored text; any exception from
                        // setSelection is caught and only printed.
                        et_input.setSelection(et_input.getText().toString().trim().length());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending task stops the keyboard from being requested if the dialog closes
        // within the 200 ms delay.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public interface IOnClickGrade {

        /**
         * 提交输入的分数
         *
         * @param content
         */
        void iOnClickUploadGrade(String content);

    }
}
