/*
 * Dialog that shows a layout chosen by the caller, centred at 80% of screen width with a slight
 * upward shift, and that cannot be closed by touching outside it. The layout is set in onCreate,
 * so getView and setText find views only after show() or create() has run; the static showDialog
 * overloads build and show in one call. Showing and dismissing are reported to Umeng analytics as
 * the start and end of one page, and after each dismiss an optional IOnDismiss callback runs.
 */
package com.belvivia.mechanic_base.utils;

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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class X3BaseDialogUtil extends Dialog {

    /**
     * Held as an Activity because initDialogWindow needs its WindowManager to measure the screen.
     */
    private Activity context;
    private int itemLayoutId;
    private List<View> list;
    /**
     * Filled by initDialogWindow with the screen size in pixels.
     */
    private Point mScreenPoint = new Point();
    IOnDismiss iOnDismiss;
    /**
     * 展示弹窗
     */
    public static X3BaseDialogUtil showDialog(Activity mContext, int layoutId) {
        // Uses the pointDialog style; the other themed overloads use PhotoDialog.
        X3BaseDialogUtil dialog = new X3BaseDialogUtil(mContext, R.style.pointDialog, layoutId);
        dialog.show();
        return dialog;
    }
    /**
     * 展示弹窗
     */
    public static X3BaseDialogUtil showDialog(Activity mContext, int layoutId, String text) {
        X3BaseDialogUtil dialog = new X3BaseDialogUtil(mContext, R.style.PhotoDialog, layoutId);
        dialog.show();
        return dialog;
    }

    public static X3BaseDialogUtil showDialog(Activity mContext, int layoutId, boolean flag) {
        // Uses the platform default dialog theme instead of a style resource.
        X3BaseDialogUtil dialog = new X3BaseDialogUtil(mContext, layoutId);
        dialog.show();
        return dialog;
    }

    public static X3BaseDialogUtil showDialog(Activity mContext, int layoutId, int mGravity,int y) {
        X3BaseDialogUtil dialog = new X3BaseDialogUtil(mContext, R.style.PhotoDialog, layoutId);
        // onCreate runs here, so its centred placement comes before the caller's gravity and y.
        dialog.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(mGravity);
        // With a non-centre gravity, y is an offset from that edge, e.g. Gravity.BOTTOM with y =
        // 100 places the dialog 100 px above the bottom. It replaces the small offset set in
        // initDialogWindow.
        layoutParams.y = y;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
        return dialog;

    }

    public X3BaseDialogUtil(Activity context, int theme, int itemLayoutId) {
        super(context, theme);
        this.context = context;
        this.itemLayoutId = itemLayoutId;

    }

    public X3BaseDialogUtil(Activity context, int itemLayoutId) {
        super(context);
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the theme's window
        // background and the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(itemLayoutId);
        // Touching outside does not close it; only the back key or code does.
        setCanceledOnTouchOutside(false);
        initDialogWindow();
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Returns null when the id is not in the layout, and the cast is unchecked, so asking for
        // the wrong type throws ClassCastException where the result is assigned.
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }

    /**
     * 赋值
     * @param viewId 设置Id
     * @param text 显示文字
     */
    public X3BaseDialogUtil setText(int viewId, String text) {
        // Throws NullPointerException if the id is not found; returns this so calls can be
        // chained.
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
            dialogWindow.setGravity(Gravity.CENTER);
        }catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        try {
            // The fallback to the older getWidth/getHeight runs only on devices that lack getSize.
            display.getSize(mScreenPoint);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度和纵向偏移
        lp.width = (int) (mScreenPoint.x * 0.8); // 宽度
        // Example: a 1920 px tall screen gives -(int)13.44 = -13, moving the centred dialog 13 px
        // up.
        lp.y = -(int) (mScreenPoint.y * 0.007);  // 纵向偏移
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same page name is used by onPageStart and onPageEnd, so that Umeng can pair the two
        // calls.
        MobclickAgent.onPageStart("取消服务项目弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dialog.cancel also goes through dismiss, so the page end and the callback run when the
        // back key closes the dialog, after the window itself has been dismissed.
        MobclickAgent.onPageEnd("取消服务项目弹窗");
        if (iOnDismiss != null) {
            iOnDismiss.iOnDismiss();
        }
    }

    /**
     * Holds one callback; setting a new one replaces the previous one, and null turns it off.
     */
    public void setiOnDismiss(IOnDismiss iOnDismiss) {
        this.iOnDismiss = iOnDismiss;
    }

    /**
     * 对话框关闭回调
     */
    public interface IOnDismiss{
        void iOnDismiss();
    }
}
