/*
 * Shows a centered dialog 70% of the screen wide with a title, a message, an OK button and an
 * optional cancel button, built from the x3_common_op_dialog layout. onCreate reads the
 * outside-touch flag, sizes the window from the activity's display and binds the views.
 * setCanCanceledOnTouchOutside must therefore come before show(), while the init overloads and
 * color setters must come after it. Each button reports to the OnOpClickListener first, if one is
 * set, and then dismisses the dialog. The init overloads differ in which texts and visibilities
 * they touch, so any view a call skips keeps what an earlier call left.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * 通用操作dialog
 */
public class X3CommonOpDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title, tv_content;
    private Button btn_cancel, btn_affirm;
    private View v_middle;
    /**
     * Set by the five-argument init and cleared by the three- and four-argument ones. The one- and
     * two-argument init read it to hide the divider, yet they always show the cancel button.
     */
    private boolean isCancel;
    /**
     * Read only in onCreate, so changing it after the first show() no longer reaches the window.
     */
    private boolean isCanCanceledOnTouchOutside;

    public X3CommonOpDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(isCanCanceledOnTouchOutside);
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        setContentView(R.layout.x3_common_op_dialog);

        initDialogWindow();

        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);

        btn_cancel.setOnClickListener(view -> {
            // The listener runs before dismiss, so it sees the dialog still showing.
            if (listener != null) {
                listener.onClickCancel();
            }
            dismiss();
        });
        btn_affirm.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickOk();
            }
            dismiss();
        });
    }

    OnOpClickListener listener;

    public void setOnOpClickListener(OnOpClickListener listener) {
        this.listener = listener;
    }

    public void init(String content) {
        // The title comes from the x3_qa_save_tips string resource, resolved through the app-wide
        // instance rather than the activity.
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips));
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setText(mRootActivity.getString(R.string.x3_cancel_info));
        btn_affirm.setText(mRootActivity.getString(R.string.x3_affirm_string));
    }

    public void init(String title, String content) {
        // Concatenating with an empty string turns a null title into the text null instead of
        // passing null to setText.
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setText(mRootActivity.getString(R.string.x3_cancel_info));
        btn_affirm.setText(mRootActivity.getString(R.string.x3_affirm_string));
    }

    public void init(String title, String content, String cancelStr, String okStr, boolean isOnlyOneOP) {
        this.isCancel = isOnlyOneOP;
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isOnlyOneOP ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isOnlyOneOP ? View.GONE : View.VISIBLE);
        btn_cancel.setText(cancelStr);
        btn_affirm.setText(okStr);
    }

    /**
     * Leaves the cancel button and divider visibility unchanged, so after a single-button init
     * they stay hidden.
     */
    public void init(String title, String content, String cancelStr, String okStr) {
        this.isCancel = false;
        tv_title.setText(title + "");
        tv_content.setText(content);
        btn_cancel.setText(cancelStr);
        btn_affirm.setText(okStr);
    }

    /**
     * Only the OK label is set; the cancel label and all visibilities remain as before.
     */
    public void init(String title, String content, String okStr) {
        this.isCancel = false;
        tv_title.setText(title + "");
        tv_content.setText(content);
        btn_affirm.setText(okStr);
    }

    /**
     * 只有一个操作
     */
    public void initOnlyOneOp(String title, String content, String opStr) {
        // Hides the cancel button and divider but leaves isCancel as it was. A later one- or
        // two-argument init therefore shows the cancel button again, and shows the divider unless
        // isCancel is still true.
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_affirm.setText(opStr);
    }


    private void initDialogWindow() {
        final Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Falls back to the deprecated width and height getters where getSize is missing.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();

        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // 70% of the display width, truncated: 720 px gives 504.
        p.width = ((int) (mScreenPoint.x * 0.7));

        dialogWindow.setAttributes(p);
    }

    public interface OnOpClickListener {
        void onClickOk();

        void onClickCancel();
    }

    public void setOkColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // text it cannot parse.
        btn_affirm.setTextColor(Color.parseColor(color));
    }

    public void setOkColor(int color) {
        btn_affirm.setTextColor(color);
    }

    public void setCancelColor(String color) {
        btn_cancel.setTextColor(Color.parseColor(color));
    }

    public boolean isCanCanceledOnTouchOutside() {
        return isCanCanceledOnTouchOutside;
    }

    public void setCanCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
        isCanCanceledOnTouchOutside = canCanceledOnTouchOutside;
    }
}
