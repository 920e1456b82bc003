/*
 * Centered confirmation dialog, 85% of the screen width, with a title, a message and one or two
 * buttons. onCreate applies the outside-touch flag and sizes the window. It then calls initView,
 * which fills a default message and wires both buttons to notify OnOpClickListener and then
 * dismiss. The init overloads and the color setters rewrite texts, colors and button visibility;
 * they touch views found in initView, so they must run after show() or create().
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

public class X3PolicyConfirmedDialog extends Dialog {
    private Point mScreenPoint = new Point();
    public X3PolicyConfirmedDialog(Activity arg) {
        super(arg, R.style.pointDialog);
        mRootActivity = arg;
    }
    /**
     * Field initializers run before the constructor body, so this null is replaced by the
     * constructor's argument.
     */
    private Activity mRootActivity = null;

    private TextView tv_title;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private View v_middle;
    /**
     *只有一个按钮
     */
    private boolean isCancel;
    /**
     * Read only in onCreate, so set it before the dialog is first created; later changes are not
     * applied to the dialog.
     */
    private boolean isCanCanceledOnTouchOutside;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(isCanCanceledOnTouchOutside);
        Window window = this.getWindow();
        // An empty BitmapDrawable draws nothing, so only the layout's own background is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_policy_confirme_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        // Default message built from the x3_policy_confirm_content2 format with three other
        // strings as its arguments; any init call replaces it.
        tv_content.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_policy_confirm_content2),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_install_app_list),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_staff_after_detection),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_share_detection_way)));

        // Both buttons notify the listener first and then dismiss, with or without a listener.
        btn_cancel.setOnClickListener(view -> {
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

    public interface OnOpClickListener {
        void onClickOk();

        void onClickCancel();
    }

    OnOpClickListener listener;

    public void setOnOpClickListener(OnOpClickListener listener) {
        this.listener = listener;
    }

    /**
     * The divider follows isCancel as left by an earlier init call, while the cancel button is
     * always shown; the two-argument overload below does the same with a caller title.
     */
    public void init(String content) {
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips));
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setText(mRootActivity.getString(R.string.x3_cancel_info));
        btn_affirm.setText(mRootActivity.getString(R.string.x3_affirm_string));
    }

    public void init(String title, String content) {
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
     * Clears isCancel but leaves the visibility of v_middle and btn_cancel as earlier calls or the
     * layout set it; the three-argument overload below also leaves the cancel text unchanged.
     */
    public void init(String title, String content, String cancelStr, String okStr) {
        this.isCancel = false;
        tv_title.setText(title + "");
        tv_content.setText(content);
        btn_cancel.setText(cancelStr);
        btn_affirm.setText(okStr);
    }

    public void init(String title, String content, String okStr) {
        this.isCancel = false;
        tv_title.setText(title + "");
        tv_content.setText(content);
        btn_affirm.setText(okStr);
    }

    /**
     * Hides the cancel button and divider without changing isCancel, so a later init(content) or
     * init(title, content) sets the divider from the earlier flag.
     */
    public void initOnlyOneOp(String title, String content, String opStr) {
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_affirm.setText(opStr);
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a 1080 px wide display gives a 918 px wide dialog; the height is left as
        // the theme and layout set it.
        p.width = (int) (mScreenPoint.x * 0.85);

        dialogWindow.setAttributes(p);
    }

    public void setOkColor(String c) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse as a
        // color.
        btn_affirm.setTextColor(Color.parseColor(c));
    }

    public void setOkColor(int c) {
        btn_affirm.setTextColor(c);
    }

    public void setCancelColor(String c) {
        btn_cancel.setTextColor(Color.parseColor(c));
    }

    public boolean isCanCanceledOnTouchOutside() {
        return isCanCanceledOnTouchOutside;
    }

    public void setCanCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
        isCanCanceledOnTouchOutside = canCanceledOnTouchOutside;
    }
}
