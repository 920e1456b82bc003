/*
 * A headset-not-connected bottom sheet built on X3BaseBottomSheetDialogFragment. initConfig sets
 * it to ignore outside touches, allow swipe-to-hide and show full screen. Its one button calls the
 * use-speaker listener and then closes the dialog. A key listener swallows the back-key release,
 * the window is given bottom gravity, and onStart puts 16 dp side margins on the sheet container.
 * The listener comes from setOnUseSpeakerClickListener and is cleared in cleanupViews and
 * onDetach.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 提示耳机未连接底部弹窗
 * 使用 X3BaseBottomSheetDialogFragment 封装
 *
 * 功能：
 * 1. 显示耳机未连接提示
 * 2. 不允许点击空白处退出，拦截返回键
 * 3. 左右间距：16dp
 */
public class X3HeadsetNotConnectedDialogFragment extends X3BaseBottomSheetDialogFragment {

    // 视图控件
    private TextView btnUseSpeaker;

    // 回调接口
    private OnUseSpeakerClickListener useSpeakerClickListener;

    /**
     * 使用扬声器回调接口
     */
    public interface OnUseSpeakerClickListener {
        void onUseSpeakerClick();
    }

    /**
     * 获取弹窗实例
     */
    public static X3HeadsetNotConnectedDialogFragment newInstance() {
        // Builds the fragment without arguments; all settings come from initConfig.
        return new X3HeadsetNotConnectedDialogFragment();
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // 不允许点击空白处关闭
        setAllowTouchOutsideDismiss(false);
        // 允许下滑隐藏
        setAllowSwipeToDismiss(true);
        // Outside touches are off while swipe-to-hide stays on, so dragging the sheet down is the
        // only gesture that closes it.
        setFullScreen(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_headset_not_connected;
    }

    @Override
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The button is looked up through the base helper, which can return null, so the wiring
        // below checks for it.
        btnUseSpeaker = getViewById(R.id.btn_use_speaker);

        // 设置使用扬声器按钮点击事件
        if (btnUseSpeaker != null) {
            btnUseSpeaker.setOnClickListener(v -> {
                if (X3Utils.isFastClickView(btnUseSpeaker, 1500)) {
                    return;
                }

                // 检查页面状态
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    // A click arriving after detach or while the Activity finishes is ignored.
                    return;
                }

                // 先调用回调，确保外部逻辑先执行
                if (useSpeakerClickListener != null) {
                    // Exceptions from the listener are caught and printed so the dismissSafely
                    // call after it still runs.
                    try {
                        useSpeakerClickListener.onUseSpeakerClick();
                    } catch (Exception e) {
                        // 捕获可能的异常，避免崩溃
                        e.printStackTrace();
                    }
                }

                // 安全关闭
                dismissSafely();
            });
        }

        // 设置返回键监听，拦截返回键抬起事件
        if (getDialog() != null) {
            // Dialog handles the back key on release, so consuming only ACTION_UP stops the back
            // key from closing the dialog; ACTION_DOWN and other keys return false and are handled
            // as usual.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false; // 其他按键继续正常处理
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在 onResume 中再次设置，确保生效
        if (getDialog() != null) {
            // Sets the same back-key listener again on each resume, replacing any other key
            // listener set on the dialog in between.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    protected void saveData(@NonNull Bundle outState) {
        // 本弹窗数据简单，无需额外保存状态
    }

    @Override
    protected void restoreData(@NonNull Bundle savedState) {
        // 本弹窗数据简单，无需额外恢复状态
    }


    @Override
    protected void cleanupViews() {
        // 清空视图引用，防止内存泄漏
        btnUseSpeaker = null;
        // The listener is cleared here as well as in onDetach, so a caller must set it again
        // before the next view is shown.
        useSpeakerClickListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 清空回调接口
        useSpeakerClickListener = null;
    }

    @Override
    protected void customizeWindow(@NonNull Window window) {
        super.customizeWindow(window);
        // 窗口靠底部显示
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Bottom gravity keeps the window anchored at the screen's lower edge.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // 获取布局参数
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomSheet.getLayoutParams();
                if (params != null) {
                    // 设置左右间距
                    // 16dp 转 px
                    int margin = (int) (16 * getResources().getDisplayMetrics().density);
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    bottomSheet.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置使用扬声器点击监听器
     */
    public void setOnUseSpeakerClickListener(OnUseSpeakerClickListener listener) {
        // Replaces any earlier listener; null turns the callback off, and the dialog still closes
        // on click.
        this.useSpeakerClickListener = listener;
    }
}
