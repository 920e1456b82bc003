/*
 * Shows a centered instruction dialog, 80% of the screen width, with two buttons: one only closes
 * it, the other notifies a registered IBtnClick and then closes. onCreate inflates the layout,
 * sizes the window and then binds the buttons. onStart and dismiss report the start and end of a
 * page with the same name to MobclickAgent, so each showing is recorded as one page visit.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3AloneCameraInstructionDialog extends Dialog {

    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //根Activity
    private Activity mRootActivity = null;

    private Button btn_affirm, btn_affirm_1;

    public X3AloneCameraInstructionDialog(@NonNull Activity activity) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_camera_instruction_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_affirm_1 = findViewById(R.id.btn_affirm_1);
        btn_affirm.setOnClickListener(v -> {
            // This button never notifies the listener.
            this.dismiss();
        });
        btn_affirm_1.setOnClickListener(v -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing;
            // with no listener the click just closes.
            if (iBtnClick != null) iBtnClick.iBtnAffirmClick();
            this.dismiss();
        });
    }

    IBtnClick iBtnClick;

    public interface IBtnClick {
        void iBtnAffirmClick();
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }



    //获取对话框的大小
    private void initDialogWindow() {
        //获得window窗口的属性
        Window dialogWindow = getWindow();
        //设置重力
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Display.getSize is missing on very old platform versions; the fallback reads the
            // deprecated width and height getters instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Width is 80% of the screen, truncated: a 720-pixel-wide screen gives 576.
        p.width = (int) (mScreenPoint.x * 0.8); //改变对话框的大小（或者在styles里（dialog的style里加<item name="android:windowMinWidthMajor">90%</item>））
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page name must match the one passed to onPageEnd in dismiss so the two calls pair
        // up.
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every dismiss path, including both button handlers.
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }
}
