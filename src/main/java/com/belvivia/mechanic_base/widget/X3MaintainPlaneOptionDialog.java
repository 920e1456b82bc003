/*
 * Shows a centered option dialog with three clickable rows and reports the tapped row to the
 * OnItemClick callback given at construction. onCreate inflates the layout first, then sizes the
 * window and wires the rows, because both steps need the content view to exist. Each tap passes a
 * fixed code and then closes the dialog.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvivia.mechanic_base.R;

public class X3MaintainPlaneOptionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    OnItemClick onItemClick;
    //屏幕尺寸
    private Point mScreenPoint = new Point();

    public X3MaintainPlaneOptionDialog(Context context, OnItemClick onItemClick) {
        super(context, R.style.pointDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the themed window background with an empty drawable, so what shows is what the
        // inflated layout draws itself.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_maintain_plan_option_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        LinearLayout ll_implement = findViewById(R.id.ll_implement);
        LinearLayout ll_edite = findViewById(R.id.ll_edite);
        LinearLayout ll_delete = findViewById(R.id.ll_delete);

        ll_implement.setOnClickListener(this);
        ll_edite.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Codes by row: ll_implement gives 0, ll_edite gives 1 and ll_delete gives 2; dismiss
        // below runs after the callback returns.
        if (v.getId() == R.id.ll_implement) {
            onItemClick.onItemClick(0);
        } else if (v.getId() == R.id.ll_edite) {
            onItemClick.onItemClick(1);
        } else if (v.getId() == R.id.ll_delete) {
            onItemClick.onItemClick(2);
        }

        dismiss();

    }

    private void initDialogWindow() {

        //获得dialog的window窗口
        Window dialogWindow = getWindow();
        //设置window的位置
        dialogWindow.setGravity(Gravity.CENTER);
        // Screen size comes from the dialog window's own window manager, and the width is then set
        // to 74% of it, e.g. 1080 px gives (int) 799.2 = 799 px.
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获取屏幕宽高
        try {
            // getSize is tried first; where that method is missing at runtime, the older getWidth
            // and getHeight calls fill the same point instead.
            display.getSize(mScreenPoint);
        } catch (java.lang.NoSuchMethodError ignore) {
            mScreenPoint.x = display.getWidth();///宽度
            mScreenPoint.y = display.getHeight();//高度
        }
        //背景变暗
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //获得window窗口的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        //宽度是屏幕的0.74
        params.width = (int) (mScreenPoint.x * ((double) 74 / 100));
        //将属性设置给窗体
        dialogWindow.setAttributes(params);
    }

    public interface OnItemClick {
        void onItemClick(int type);
    }



}
