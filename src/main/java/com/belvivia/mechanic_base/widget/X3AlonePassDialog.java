/*
 * Shows a centered confirmation dialog, 70% of the screen width, with affirm and cancel buttons.
 * onCreate inflates the layout, sizes the window and binds the views. Cancel only dismisses.
 * Affirm dismisses and then notifies a registered IBtnClick, unless changePassDialog has switched
 * the dialog to single-button acknowledge mode. onStart and dismiss report the start and end of a
 * page of the same name to MobclickAgent.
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

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3AlonePassDialog extends Dialog {

    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //根Activity
    private Activity mRootActivity = null;

    private Button btn_affirm,btn_cancel;
    private TextView tv_title,tv_content;
    private View v_middle;

    public X3AlonePassDialog(@NonNull Activity activity) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_dialog);
        initDialogWindow();
        initView();
    }

    void initView(){
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);

        btn_cancel.setOnClickListener(v -> dismiss());
        btn_affirm.setOnClickListener(v -> {
            // Dismiss comes first, so onPageEnd is reported before the listener runs.
            dismiss();
            if (isCancel)return;
            if (iBtnClick != null)iBtnClick.iBtnAffirmClick();
        });
    }
    IBtnClick iBtnClick;
    public interface IBtnClick{
        void iBtnAffirmClick();
    }
    public void setiBtnClick(IBtnClick iBtnClick){
        this.iBtnClick = iBtnClick;
    }

    /**
     * Set by changePassDialog; when true, affirm only closes the dialog and the listener is
     * skipped.
     */
    private boolean isCancel;
    /**
     * Call only after show() has created the views. With isCancel true the divider and cancel
     * button hide and affirm shows the acknowledge string; false shows both buttons and the
     * confirm string, so one dialog can switch modes between calls.
     */
    public void changePassDialog(String title,String content,boolean isCancel){
        this.isCancel = isCancel;
        tv_title.setText(title+"");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel?View.GONE:View.VISIBLE);
        btn_cancel.setVisibility(isCancel?View.GONE:View.VISIBLE);
        btn_affirm.setText(isCancel?mRootActivity.getString(R.string.x3_already_know):mRootActivity.getString(R.string.x3_affirm_info));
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
        // Width is 70% of the screen, truncated: a 1080-pixel-wide screen gives 756.
        p.width = (int) (mScreenPoint.x * 0.7); //改变对话框的大小（或者在styles里（dialog的style里加<item name="android:windowMinWidthMajor">90%</item>））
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
