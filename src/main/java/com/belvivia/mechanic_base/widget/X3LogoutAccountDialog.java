/*
 * A dialog centred on the screen at 70% of the screen width, with two modes. In confirm mode there
 * are two buttons, and the confirm button calls the IBtnClick callback. In acknowledge mode the
 * cancel button and the divider are hidden, and the single button only closes the dialog. onCreate
 * inflates the layout, sizes the window and binds the views. changePassDialog fills in the title
 * and content and picks the mode. onStart and dismiss report the same page label as a start and
 * end pair.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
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
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3LogoutAccountDialog extends Dialog {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private View v_middle;
    /**
     * True selects acknowledge mode. changePassDialog sets it, and the confirm button's click
     * handler reads it.
     */
    private boolean isCancel;

    public X3LogoutAccountDialog(Activity oPlusUpdateSdkActivity) {
        super(oPlusUpdateSdkActivity, R.style.pointDialog);
        mRootActivity = oPlusUpdateSdkActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);

        btn_cancel.setOnClickListener(view -> dismiss());
        // The dialog always closes first. The callback runs only in confirm mode, when isCancel is
        // false, and only if a callback is set.
        btn_affirm.setOnClickListener(view -> {
            dismiss();
            if (isCancel) {
                return;
            }
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    public interface IBtnClick {
        void iBtnAffirmClick();
    }

    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Relies on the views bound in initView, which runs from onCreate. It must therefore be called
     * after the dialog has been created, for example right after show(). Concatenating an empty
     * string makes a null title display as the text null.
     */
    public void changePassDialog(String title, String content, boolean isCancel) {
        this.isCancel = isCancel;
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancel ? mRootActivity.getString(R.string.x3_already_know) : mRootActivity.getString(R.string.x3_affirm_info));
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();

        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError che) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a 1080px-wide screen gives a 756px-wide window. The height is left as the
        // layout sets it.
        p.width = (int) (mScreenPoint.x * 0.7);

        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        // The page end is reported on every call, including when the button handlers call dismiss.
        super.dismiss();
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }
}
