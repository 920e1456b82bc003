/*
 * Shows a centered, cancelable dialog with one confirm button; clicking it dismisses the dialog
 * and then calls the optional OnConfirmClickListener. onCreate clears the window background, loads
 * the layout, sizes the window to 80% of the Activity's display width and then wires the button.
 * safeShow wraps show with checks on the Activity's state and on whether the dialog is already
 * visible.
 */
package com.belvivia.mechanic_base.widget.vivio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

/**
 * Vivio录音完成弹窗
 *
 * 使用方式：
 * <pre>
 * X3VivioAudioCompleteDialog dialog = new X3VivioAudioCompleteDialog(activity);
 * dialog.setOnConfirmClickListener(new X3VivioAudioCompleteDialog.OnConfirmClickListener() {
 *     {@literal @}Override
 *     public void onConfirmClick() {
 *         // 处理确定按钮点击事件
 *     }
 * });
 * dialog.show();
 * </pre>
 */
public class X3VivioAudioCompleteDialog extends Dialog {

    /**
     * Filled with the display size in initDialogWindow; only its x value is used, for the width.
     */
    private final Point mScreenPoint = new Point();

    /**
     * Kept to reach the window manager for sizing and to check the Activity's state in safeShow.
     */
    private final Activity mActivity;

    // UI 控件
    private TextView tvConfirm;

    // 事件回调
    private OnConfirmClickListener onConfirmClickListener;

    public X3VivioAudioCompleteDialog(Activity context) {
        super(context, R.style.pointDialog);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A BitmapDrawable with no bitmap draws nothing, so only the layout's own content is
            // visible.
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        setContentView(R.layout.x3_vivio_audio_complete_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The button lookup in initView runs after setContentView, which it needs, because before
        // that findViewById finds no view.
        initDialogWindow();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);

        // 确定按钮点击事件
        tvConfirm.setOnClickListener(v -> {
            // Dismissal comes before the callback, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        });
    }

    /**
     * 初始化对话框窗口
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager windowManager = mActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        try {
            // getSize is tried first; if the method is missing at run time, the older getWidth and
            // getHeight pair fills the point instead.
            defaultDisplay.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = defaultDisplay.getWidth();
            mScreenPoint.y = defaultDisplay.getHeight();
        }

        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Width is 80% of the display width, truncated by the cast: 1080 px gives 864, and 1079 px
        // gives 863 (from 863.2); the height keeps the window's existing value.
        attributes.width = (int) (mScreenPoint.x * 0.8);
        dialogWindow.setAttributes(attributes);
    }

    /**
     * 设置确定按钮点击监听器
     *
     * @param listener 监听器
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    /**
     * 确定按钮点击回调接口
     */
    public interface OnConfirmClickListener {
        /**
         * 确定按钮点击时回调
         */
        void onConfirmClick();
    }

    /**
     * 安全显示方法，防止 BadTokenException
     */
    public void safeShow() {
        // Each failed check logs and returns without showing, because a missing, finishing or
        // destroyed Activity cannot host a new dialog window.
        if (mActivity == null) {
            Log.e("X3VivioAudioCompleteDialog", "safeShow: mActivity is null");
            return;
        }
        if (mActivity.isFinishing()) {
            Log.e("X3VivioAudioCompleteDialog", "safeShow: mActivity isFinishing");
            return;
        }
        if (mActivity.isDestroyed()) {
            Log.e("X3VivioAudioCompleteDialog", "safeShow: mActivity isDestroyed");
            return;
        }

        // 检查 Dialog 是否已经在显示
        if (isShowing()) {
            // A second show while the dialog is visible is skipped.
            Log.e("X3VivioAudioCompleteDialog", "safeShow: dialog already showing");
            return;
        }

        // Any exception from show is logged and swallowed, so the caller gets no signal when the
        // dialog fails to appear.
        try {
            Log.e("X3VivioAudioCompleteDialog", "safeShow: calling show()");
            show();
            Log.e("X3VivioAudioCompleteDialog", "safeShow: show() success");
        } catch (Exception e) {
            Log.e("X3VivioAudioCompleteDialog", "safeShow: show() exception: " + e.getMessage());
        }
    }
}
