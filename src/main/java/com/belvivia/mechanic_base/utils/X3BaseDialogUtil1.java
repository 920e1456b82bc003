/*
 * Dialog that shows a layout chosen by the caller at 70% of screen width, with no title bar and a
 * window that stays put when the keyboard opens. Its gravity is kept in a field that
 * initDialogWindow applies in onCreate. showMinuteDismiss schedules an automatic dismiss after 2.5
 * seconds on a Handler, and dismiss removes that pending callback so a dialog closed early is not
 * dismissed again by the timer.
 */
package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;

import java.util.List;

public class X3BaseDialogUtil1 extends Dialog {

    private Activity context;
    private int itemLayoutId;
    private List<View> list;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so it must
     * be built on a thread with a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept as a field so that dismiss can remove exactly this callback from the Handler.
     */
    Runnable runnable = () -> dismiss();

    public void showMinuteDismiss() {
        // Calling this twice posts the callback twice; removeCallbacks in dismiss clears both.
        mHandler.postDelayed(runnable, 2500);
    }
    @Override
    public void dismiss() {
        if(mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    private Point mScreenPoint = new Point();

    /**
     * Read by initDialogWindow during onCreate; showDialog with a gravity sets it before show, so
     * onCreate re-applies the caller's gravity instead of resetting it to centre.
     */
    private int gravity = Gravity.CENTER;

    public static X3BaseDialogUtil1 showDialog(Activity mContext, int layoutId) {
        X3BaseDialogUtil1 dialog = new X3BaseDialogUtil1(mContext, R.style.PhotoDialog, layoutId);
        dialog.show();
        return dialog;
    }

    public static X3BaseDialogUtil1 showDialog(Activity mContext, int layoutId, String text) {
        X3BaseDialogUtil1 dialog = new X3BaseDialogUtil1(mContext, R.style.PhotoDialog, layoutId);
        dialog.show();

        return dialog;
    }

    public static X3BaseDialogUtil1 showDialog(Activity mContext, int layoutId, boolean flag) {
        X3BaseDialogUtil1 dialog = new X3BaseDialogUtil1(mContext, layoutId);
        dialog.show();

        return dialog;
    }

    public static X3BaseDialogUtil1 showDialog(Activity mContext, int layoutId, int mGravity,int y) {
        X3BaseDialogUtil1 dialog = new X3BaseDialogUtil1(mContext, R.style.PhotoDialog, layoutId);
        // No create() here, so onCreate runs inside show(); layoutParams.y survives because
        // initDialogWindow changes only the width.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(mGravity);
        dialog.gravity = mGravity;
        layoutParams.y = y;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
        return dialog;

    }

    public X3BaseDialogUtil1(Activity context, int theme, int itemLayoutId) {
        super(context, theme);
        this.context = context;
        this.itemLayoutId = itemLayoutId;

    }

    public X3BaseDialogUtil1(Activity context, int itemLayoutId) {
        super(context);
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_NOTHING, the window is neither moved nor resized when the soft keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Must come before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(itemLayoutId);
        setCanceledOnTouchOutside(false);
        initDialogWindow();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }

    public X3BaseDialogUtil1 setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 初始化对话框窗口
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        try {
            dialogWindow.setGravity(gravity);
        }catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        try {
            display.getSize(mScreenPoint);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为屏幕宽度的70%
        lp.width = (int) (mScreenPoint.x * 0.7); //宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
