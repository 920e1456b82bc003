/*
 * A centred dialog with a title, a message and two buttons, sized to 80% of the screen width.
 * onCreate clears the window background, inflates the layout, sizes the window, then fills the
 * texts from string resources and wires the buttons. Each button dismisses the dialog first and
 * then calls the matching listener method. The static show method checks that the activity is
 * still alive, attaches the listener and shows the dialog, returning null when it can't.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class VivioAdditionalInfoDialog extends Dialog {

    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnButtonClickListener mListener;
    private final Activity mActivity;
    /**
     * Reused buffer that receives the display size in pixels when the window is sized.
     */
    private final Point mScreenPoint = new Point();

    public VivioAdditionalInfoDialog(@NonNull Activity activity) {
        // Use pointDialog style
        super(activity, R.style.pointDialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does nothing, but the back key still closes the dialog, and closing it
        // that way calls neither listener method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // An empty BitmapDrawable replaces the style's window background, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.vivio_additional_info_dialog);
        initDialogWindow();
        initView();
    }

    private void initView() {
        final TextView tvTitle = findViewById(R.id.tv_title);
        final TextView tvContent = findViewById(R.id.tv_content);
        final Button btnConfirm = findViewById(R.id.btn_confirm);
        final Button btnCancel = findViewById(R.id.btn_cancel);

        tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_additional_info_title));
        tvContent.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_additional_info_content));
        btnConfirm.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_additional_info_go));
        btnCancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_additional_info_later));

        // The dialog is dismissed before the callback runs, so the listener always sees it already
        // closed.
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onGoClick();
            }
        });

        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onLaterClick();
            }
        });
    }

    private void initDialogWindow() {
        final Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setGravity(Gravity.CENTER);

        final WindowManager wm = this.mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        try {
            // If getSize is missing at runtime, the NoSuchMethodError branch falls back to the
            // older getWidth and getHeight.
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a display 1080px wide gives a dialog 864px wide; the height is left to the
        // layout.
        lp.width = (int) (mScreenPoint.x * 0.8f);
        dialogWindow.setAttributes(lp);
    }

    // 设置按钮点击监听器，支持链式调用
    public VivioAdditionalInfoDialog setOnButtonClickListener(@Nullable OnButtonClickListener listener) {
        // Returns this so calls can be chained. The handlers read the field at click time, so a
        // listener set after show still takes effect.
        this.mListener = listener;
        return this;
    }

    public interface OnButtonClickListener {
        void onGoClick();
        void onLaterClick();
    }

    /**
     * 可选的简化回调基类：
     * 方便使用者只实现其中一个回调，避免空实现样板代码。
     */
    public abstract static class SimpleButtonClickListener implements OnButtonClickListener {
        @Override public void onGoClick() { }
        @Override public void onLaterClick() { }
    }

    /**
     * 规范化的静态入口：
     * - 在 Activity 有效状态下创建并显示对话框
     * - 通过监听器接收用户操作
     */
    public static VivioAdditionalInfoDialog show(@NonNull Activity activity, @Nullable OnButtonClickListener listener) {
        // 若 Activity 已处于结束或销毁状态，直接不弹窗
        if (activity.isFinishing() || activity.isDestroyed()) {
            // Callers must allow for a null result, since no dialog exists in this case.
            return null;
        }
        VivioAdditionalInfoDialog dialog = new VivioAdditionalInfoDialog(activity);
        dialog.setOnButtonClickListener(listener);
        // The listener is attached before show, so a click right after the dialog appears already
        // reaches it.
        dialog.show();
        return dialog;
    }
}
