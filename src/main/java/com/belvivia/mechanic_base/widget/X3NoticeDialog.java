/*
 * Centered notice dialog with a title and a single button whose text is the content string;
 * tapping the button closes it. Title and content can be given before show and are applied in
 * initView, but setDescription works only once onCreate has assigned the views. Cancel behaviour
 * is fixed in onCreate from isTouchCancel, and onStart and onStop report a page start and end
 * under one label.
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
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3NoticeDialog extends Dialog {
    private String title;
    private String content;
    private boolean isTouchCancel;
    private TextView tv_title;

    private Button btn_content;
    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //全局activity变量，用于获取屏幕信息
    private Activity mRootActivity = null;

    public X3NoticeDialog(Activity activity, String title, String content) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;

        this.title = title;
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate the views are null, so this only stores the title and initView applies
        // it later.
        if (tv_title != null)
            tv_title.setText(this.title);
    }

    public void setDescription(String description) {
        this.content = description;

        // Empty content hides both the divider and the button, leaving a title-only notice;
        // btn_content must already exist, so call this after onCreate.
        if (!X3StringUtils.isEmpty(this.content)) {
            btn_content.setText(this.content);
            getView(R.id.v_line).setVisibility(View.VISIBLE);
            btn_content.setVisibility(View.VISIBLE);
        } else {
            getView(R.id.v_line).setVisibility(View.GONE);
            btn_content.setVisibility(View.GONE);
        }


    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_notice_dialog);
        // isTouchCancel defaults to false, so unless setTouchCancel(true) ran before show, neither
        // Back nor an outside touch closes the dialog.
        setCancelable(isTouchCancel);
        setCanceledOnTouchOutside(isTouchCancel);

        initDialogWindow();
        initView();

    }

    public void setTouchCancel(boolean isTouchCancel) {
        this.isTouchCancel = isTouchCancel;

    }

    public Button getBtn_content() {
        return btn_content;
    }

    void initView() {

        tv_title = findViewById(R.id.tv_title);
        btn_content = findViewById(R.id.btn_content);

        setTitle(title);
        setDescription(content);


        btn_content.setOnClickListener(v -> dismiss());
    }

    private void initDialogWindow() {


        //获得dialog的window窗口
        Window dialogWindow = getWindow();
        //设置window的位置
        dialogWindow.setGravity(Gravity.CENTER);
        // Screen size is read from the owning activity's window manager, and the width is set to
        // 80% of it, e.g. 1080 px gives 864 px.
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获取屏幕宽高
        try {
            display.getSize(mScreenPoint);
        } catch (java.lang.NoSuchMethodError ignore) {
            mScreenPoint.x = display.getWidth();///宽度
            mScreenPoint.y = display.getHeight();//高度
        }

        //获得window窗口的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        //宽度是屏幕的0.8
        params.width = (int) (mScreenPoint.x * ((double) 80 / 100));
        //将属性设置给窗体
        dialogWindow.setAttributes(params);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the same label as onStop, so each start is paired with an end.
        MobclickAgent.onPageStart("验证码发送成功弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("验证码发送成功弹窗");
    }
}
