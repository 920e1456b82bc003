/*
 * Shows a centered confirmation dialog, 80% of the screen width, with optional notice text and
 * affirm and cancel buttons. The constructor only stores the activity and the notice. onCreate
 * inflates the layout, sizes the window and then binds the views in initView, so changePassDialog
 * works only once the dialog has been created. Cancel just dismisses. Affirm dismisses and then
 * calls the registered IBtnClick, unless changePassDialog has switched the dialog into
 * single-button acknowledge mode.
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
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3AloneBeforeSignDialog extends Dialog {

    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //根Activity
    private Activity mRootActivity = null;

    private Button btn_affirm,btn_cancel;
    private TextView tv_title,tv_content;
    private View v_middle;
    private String notice;//提示内容
    public X3AloneBeforeSignDialog(@NonNull Activity activity,String notice) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.notice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap replaces the theme's window background, so only the
        // layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_before_sign_dialog);
        initDialogWindow();
        // initView must come after setContentView, since the views it looks up exist only once the
        // layout is inflated.
        initView();
    }

    void initView(){
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content_notice);
        v_middle = findViewById(R.id.v_middle);
        // A notice that X3StringUtils.isEmpty reports as empty leaves the layout's own content
        // text in place.
        if (!X3StringUtils.isEmpty(notice)){
            tv_content.setText(notice);
        }
        btn_cancel.setOnClickListener(v -> dismiss());
        // Dismisses first, so the dialog closes even in acknowledge mode or when no listener is
        // set.
        btn_affirm.setOnClickListener(v -> {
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
     * Set by changePassDialog; when true the affirm button is a plain close and the listener is
     * skipped.
     */
    private boolean isCancel;
    /**
     * Call only after show() has run onCreate, or the view fields are still null. With isCancel
     * true the divider and cancel button hide and affirm shows the acknowledge string; false shows
     * both buttons and the confirm string, so one dialog can switch modes between calls.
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
            // Display.getSize is missing on very old platform versions; the NoSuchMethodError
            // fallback reads the deprecated width and height getters instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Only the width changes, to 80% of the screen width truncated to int: a 1080-pixel-wide
        // screen gives 864. The height keeps whatever the window attributes already held.
        p.width = (int) (mScreenPoint.x * 0.8); //改变对话框的大小（或者在styles里（dialog的style里加<item name="android:windowMinWidthMajor">90%</item>））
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
