/*
 * Two-button dialog whose texts all come from fixed resources, sized to 70% of the screen width.
 * onCreate sizes the window and then calls initView, which wires both buttons. initView then calls
 * changePassDialog(false), so both buttons start visible; a later changePassDialog(true) switches
 * to a single affirm button. Each button dismisses the dialog before it notifies IBtnClick.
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

public class X3QASaveDialog extends Dialog {
    private Point mScreenPoint = new Point();

    public X3QASaveDialog(Activity arg){
        super(arg,R.style.pointDialog);
        mRootActivity=arg;
    }

private Activity mRootActivity=null;

    private TextView tv_title;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private View v_middle;
    private boolean isCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_dialog);
       initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle =  findViewById(R.id.v_middle);
        btn_cancel.setOnClickListener(view -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.iBtnCancelClick();
            }
        });
        btn_affirm.setOnClickListener(view -> {
            dismiss();
            // In single-button mode (isCancel true), the affirm button only closes the dialog and
            // the callback is skipped.
            if(isCancel)return;
            if (iBtnClick != null){
                iBtnClick.iBtnAffirmClick();
            }
        });
        changePassDialog(false);
    }


    public interface IBtnClick {
        void iBtnAffirmClick();

        void iBtnCancelClick();
    }

    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Needs the views found in initView, so call it after the dialog is created. Each call resets
     * every text as well as the visibility of the divider and the cancel button.
     */
    public void changePassDialog(boolean isCancel) {
        this.isCancel=isCancel;
        tv_title.setText(mRootActivity.getString(R.string.x3_qa_save_tips));
        tv_content.setText(mRootActivity.getString(R.string.x3_qa_save_content));
        v_middle.setVisibility(isCancel ?View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel?View.GONE : View.VISIBLE);
        btn_cancel.setText(mRootActivity.getString(R.string.x3_qa_save_cancle));
        btn_affirm.setText(mRootActivity.getString(R.string.x3_keep));
    }

    /**
     * 按屏幕宽度的比例设置Dialog的宽度
     */
    private void initDialogWindow(){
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
        // For example, a 1080 px wide display gives a 756 px wide dialog.
        p.width = (int) (mScreenPoint.x * 0.7);

        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
