/*
 * An abstract base for bottom-sheet dialogs: subclasses supply a layout and view setup, and the
 * base applies swipe, outside-touch, full-screen, keep-screen-on and audio-scene settings.
 * Creation runs in this order: onAttach registers the fragment as an observer of the Activity
 * lifecycle, onCreate sets the style, restores saved flags and calls initConfig, and
 * onCreateDialog configures the window. Its show listener then builds the BottomSheetBehavior and
 * calls onDialogShown. Because mBehavior is only set once the dialog first shows, setters called
 * before that only store their flag, and setup reads it later. showPending and the Activity
 * ON_DESTROY hook keep show and dismiss calls from running at the wrong time.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 通用底部弹窗封装类
 * <p>
 * 功能：<br>
 * 1. 默认全屏高度，非全屏时使用 getPeekHeight() 作为初始高度
 * 2. 音频输出时可设置独立场景
 * 3. 可设置允许手势滑动隐藏
 * 4. 可设置不允许点击外部隐藏
 * 5. 可设置保持屏幕常亮
 * 6. 提供完善的生命周期处理
 * 7. 提供丰富的回调接口
 */
public abstract class X3BaseBottomSheetDialogFragment2 extends BottomSheetDialogFragment implements LifecycleObserver {

    /**
     * 上下文引用（在 onDetach 中清空）
     */
    protected Context mContext;

    /**
     * 底部弹窗行为控制器
     */
    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * 是否允许手势滑动隐藏
     */
    private boolean allowSwipeToDismiss = true;

    /**
     * 是否允许点击外部隐藏
     */
    private boolean allowTouchOutsideDismiss = true;

    /**
     * 是否全屏显示
     */
    private boolean isFullScreen = true;

    /**
     * 是否保持屏幕常亮
     */
    private boolean keepScreenOn = false;

    /**
     * 是否是音频场景（需要处理音频输出）
     */
    private boolean isAudioScene = false;

    // 状态保存 Key
    private static final String STATE_ALLOW_SWIPE = "state_allow_swipe";
    private static final String STATE_KEEP_SCREEN_ON = "state_keep_screen_on";
    private static final String STATE_IS_AUDIO_SCENE = "state_is_audio_scene";

    /**
     * 弹窗状态监听器
     */
    public interface OnDialogStateListener {
        void onDialogStarted();
        void onDialogResumed();
        void onDialogPaused();
        void onDialogDismissed();
    }

    /**
     * Notified from onStart, onResume, onPause and onDismiss; when it is null those steps skip
     * notification.
     */
    private OnDialogStateListener stateListener;

    /**
     * 关闭回调接口
     */
    public interface OnDismissCallback {
        void onDismissed();
    }

    /**
     * Called from onDismiss after releaseResources and before the state listener's
     * onDialogDismissed.
     */
    private OnDismissCallback dismissCallback;

    /**
     * 最近一次显示时使用的 Fragment Tag
     */
    private String fragmentTag;

    /**
     * 已提交显示事务但尚未执行
     */
    private boolean showPending = false;

    /**
     * Runs once the show transaction attaches the fragment, so it ends the pending-show window
     * opened in showSafely. From then on isAdded blocks duplicate shows.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        showPending = false;
        // 监听 Activity 生命周期
        if (getActivity() != null) {
            // Registering here lets onActivityDestroy dismiss the dialog when the host Activity is
            // destroyed. onDetach removes the observer.
            getActivity().getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run here, before onCreateDialog builds the dialog, or the theme from
        // getDialogStyle would not apply.
        super.onCreate(savedInstanceState);

        // 设置 Dialog 样式
        setStyle(STYLE_NORMAL, getDialogStyle());

        // Only the swipe, keep-screen-on and audio-scene flags are saved. isFullScreen and
        // allowTouchOutsideDismiss come from field defaults and initConfig after recreation.
        // restoreState runs before initConfig, so a flag a subclass sets in initConfig overrides
        // the saved value.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // 子类可以重写此方法进行初始化配置
        initConfig();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The outside-touch flag and window settings are applied now. Behavior setup waits for the
        // show listener, because the sheet container is looked up only then.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // 设置是否可以点击外部取消
        dialog.setCanceledOnTouchOutside(allowTouchOutsideDismiss);

        // 设置窗口
        setupDialogWindow(dialog);

        // 设置 Dialog 显示监听
        dialog.setOnShowListener(dialogInterface -> {
            // 设置 BottomSheetBehavior
            setupBehavior(dialog);
            // 回调已显示
            onDialogShown();
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 子类通过 getLayoutId() 获取布局 ID
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * initView runs before restoreData, so views a subclass finds in initView already exist when
     * its restoreData applies saved values.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化视图
        initView(view, savedInstanceState);

        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 通知监听器
        if (stateListener != null) {
            stateListener.onDialogStarted();
        }
    }

    @Override
    public void onResume() {
        // onReturnToForeground runs before the listener is told; in an audio scene that calls
        // onAudioResume.
        super.onResume();
        // 处理视图恢复
        onReturnToForeground();

        // 通知监听器
        if (stateListener != null) {
            stateListener.onDialogResumed();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: onGoToBackground (onAudioPause in an audio scene) runs before the
        // listener hears onDialogPaused.
        super.onPause();
        // 处理视图暂停
        onGoToBackground();

        // 通知监听器
        if (stateListener != null) {
            stateListener.onDialogPaused();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match the ones restoreState reads; subclass data goes into the same Bundle
        // through saveData afterwards.
        super.onSaveInstanceState(outState);
        // 保存基础状态
        outState.putBoolean(STATE_ALLOW_SWIPE, allowSwipeToDismiss);
        outState.putBoolean(STATE_KEEP_SCREEN_ON, keepScreenOn);
        outState.putBoolean(STATE_IS_AUDIO_SCENE, isAudioScene);

        // 子类可以重写此方法保存自定义数据
        saveData(outState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Order after the framework dismiss is: subclass releaseResources, then the dismiss
        // callback, then the state listener.
        super.onDismiss(dialog);

        // 处理视图关闭
        releaseResources();

        // 回调关闭事件
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }

        // 通知监听器
        if (stateListener != null) {
            stateListener.onDialogDismissed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanupViews();
    }

    @Override
    public void onDetach() {
        // After this mContext is null, so getPeekHeight and setupBehavior must not run on a
        // detached fragment.
        super.onDetach();
        // 移除生命周期监听
        if (getActivity() != null) {
            getActivity().getLifecycle().removeObserver(this);
        }
        // 清空引用
        this.mContext = null;
    }

    // ==================== 公共方法 ====================

    /**
     * 设置允许手势滑动隐藏
     *
     * @param allow true允许，false禁止
     */
    public void setAllowSwipeToDismiss(boolean allow) {
        // The flag is stored for setupBehavior if the sheet has not shown yet; once it has,
        // hideable and draggable change at once.
        this.allowSwipeToDismiss = allow;
        if (mBehavior != null) {
            mBehavior.setHideable(allow);
            mBehavior.setDraggable(allow);
        }
        // 同时设置 setCancelable
        setCancelable(allow);
    }

    /**
     * 设置是否允许点击外部隐藏
     *
     * @param allow true允许，false禁止
     */
    public void setAllowTouchOutsideDismiss(boolean allow) {
        this.allowTouchOutsideDismiss = allow;
        // With no dialog yet the stored flag is applied later by onCreateDialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(allow);
        }
    }

    /**
     * 设置是否保持屏幕常亮
     *
     * @param keepOn true保持常亮，false允许息屏
     */
    public void setKeepScreenOn(boolean keepOn) {
        this.keepScreenOn = keepOn;
        // With no dialog or window yet, setupDialogWindow adds the flag from the stored value when
        // the dialog is built.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (keepOn) {
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * 设置是否是音频场景
     *
     * @param isAudioScene true是音频场景
     */
    public void setAudioScene(boolean isAudioScene) {
        this.isAudioScene = isAudioScene;
        // Only true is propagated: passing false clears isAudioScene but leaves keepScreenOn as it
        // was.
        if (isAudioScene) {
            // 音频场景自动设置保持屏幕常亮
            setKeepScreenOn(true);
        }
    }

    /**
     * 设置是否全屏显示
     *
     * @param fullScreen true全屏，false非全屏
     */
    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        // Before the first show the flag picks setupBehavior's branch (full-height layout or
        // getPeekHeight). Afterwards it only moves the sheet between expanded and collapsed; peek
        // height and layout height stay as set up.
        if (mBehavior != null) {
            mBehavior.setState(fullScreen ? BottomSheetBehavior.STATE_EXPANDED
                    : BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * 设置是否允许拖拽
     *
     * @param draggable 是否可以拖拽
     */
    public void setDraggableStatus(boolean draggable){
        // Nothing is stored, so a call before the sheet first shows has no effect, and
        // setupBehavior sets draggability from allowSwipeToDismiss.
        if (mBehavior != null) {
            mBehavior.setDraggable(draggable);
        }
    }

    /**
     * 显示 Dialog（防重复显示）
     *
     * @param manager FragmentManager
     */
    public void showSafely(@NonNull FragmentManager manager) {
        showSafely(manager, getDefaultTag());
    }

    /**
     * 显示 Dialog（防重复显示）
     *
     * @param manager FragmentManager
     * @param tag     Fragment 标签
     */
    public void showSafely(@NonNull FragmentManager manager, @NonNull String tag) {
        // The tag is recorded even when the show below is skipped.
        this.fragmentTag = tag;

        // 防止重复显示
        if (showPending || this.isAdded() || this.isVisible()) {
            return;
        }

        // 检查 Fragment 是否已存在
        Fragment existingFragment = manager.findFragmentByTag(tag);
        // A different fragment already showing under the same tag also blocks this show.
        if (existingFragment != null && existingFragment.isVisible()) {
            return;
        }

        // The flag is set before show so the guard holds even if show re-enters. If show throws
        // (typically after state was saved), the flag is reset so a later call can try again.
        try {
            showPending = true;
            show(manager, tag);
        } catch (IllegalStateException e) {
            showPending = false;
            // FragmentManager 状态异常，忽略
            e.printStackTrace();
        }
    }

    /**
     * 安全地关闭 Dialog
     */
    public void dismissSafely() {
        try {
            // Dismisses only when the fragment is added and its dialog is on screen; otherwise
            // this does nothing.
            if (this.isAdded() && getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 允许状态丢失时关闭
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Skips the call when not added, which covers the Activity ON_DESTROY hook firing
            // after the dialog has already gone.
            if (this.isAdded()) {
                super.dismissAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // ==================== 抽象方法 ====================

    /**
     * 获取布局资源 ID
     *
     * @return 布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图（布局已加载，可以安全地使用 findViewById）
     *
     * @param view               根视图
     * @param savedInstanceState 保存的实例状态
     */
    protected abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    // ==================== 可重写的方法 ====================

    /**
     * 初始化配置（在 onCreate 中调用）
     * 子类可以重写此方法设置基础配置
     */
    protected void initConfig() {
        // 子类可以重写
    }

    /**
     * 获取 Dialog 样式
     * 子类可以重写此方法返回自定义样式
     *
     * @return 样式资源 ID
     */
    protected int getDialogStyle() {
        // Default theme; subclasses return another style resource to change window appearance.
        return com.belvivia.mechanic_base.R.style.MatchBottomSheetDialog;
    }

    /**
     * 获取默认的 Fragment Tag
     * 子类可以重写此方法自定义 Tag
     *
     * @return Fragment Tag
     */
    protected String getDefaultTag() {
        // The simple class name means instances of one subclass share a tag, so showSafely's tag
        // lookup treats them as the same dialog.
        return getClass().getSimpleName();
    }

    /**
     * 获取初始 PeekHeight（默认为屏幕高度的一半）
     * 子类可以重写此方法返回自定义高度
     *
     * @return PeekHeight
     */
    protected int getPeekHeight() {
        // Half of the screen height read through mContext: a 2400 px screen gives a 1200 px peek.
        // Valid only while attached.
        return X3ScreenUtils.getScreenHeight(mContext) / 2;
    }

    /**
     * 配置 Dialog 窗口
     * 子类可以重写此方法进行自定义窗口配置
     *
     * @param window Dialog 窗口
     */
    protected void customizeWindow(@NonNull Window window) {
        // 子类可以重写
    }

    /**
     * 配置 BottomSheetBehavior
     * 子类可以重写此方法进行自定义行为配置
     *
     * @param behavior BottomSheetBehavior 实例
     */
    protected void customizeBehavior(@NonNull BottomSheetBehavior<FrameLayout> behavior) {
        // 子类可以重写
    }

    /**
     * 保存自定义数据
     * 子类可以重写此方法保存自定义状态
     *
     * @param outState Bundle
     */
    protected void saveData(@NonNull Bundle outState) {
        // 子类可以重写
    }

    /**
     * 恢复自定义数据
     * 子类可以重写此方法恢复自定义状态
     *
     * @param savedState Bundle
     */
    protected void restoreData(@NonNull Bundle savedState) {
        // 子类可以重写
    }

    // ==================== 生命周期回调方法 ====================

    /**
     * Dialog 已显示
     * 子类可以重写此方法处理显示后的逻辑
     */
    protected void onDialogShown() {
        // 子类可以重写
    }

    /**
     * 切换到后台
     * 处理当前弹窗中的逻辑
     */
    protected void onGoToBackground() {
        // 如果是音频场景，暂停音频输出
        if (isAudioScene) {
            onAudioPause();
        }
    }

    /**
     * 返回前台
     * 处理当前弹窗中的逻辑
     */
    protected void onReturnToForeground() {
        // 如果是音频场景，恢复音频输出
        if (isAudioScene) {
            onAudioResume();
        }
    }

    /**
     * 音频场景暂停
     * 子类可以重写此方法处理音频暂停逻辑
     */
    protected void onAudioPause() {
        // 子类可以重写
    }

    /**
     * 音频场景恢复
     * 子类可以重写此方法处理音频恢复逻辑
     */
    protected void onAudioResume() {
        // 子类可以重写
    }

    /**
     * BottomSheet 状态改变
     * 子类可以重写此方法处理状态改变
     *
     * @param newState 新状态
     */
    protected void handleStateChanged(int newState) {
        // 子类可以重写
    }

    /**
     * BottomSheet 滑动中
     * 子类可以重写此方法处理滑动逻辑
     *
     * @param slideOffset 滑动偏移量
     */
    protected void handleSlide(float slideOffset) {
        // 子类可以重写
    }

    /**
     * 释放资源
     * 子类可以重写此方法释放资源
     */
    protected void releaseResources() {
        // 子类可以重写
    }

    /**
     * 清理视图引用
     * 子类可以重写此方法清理视图引用
     */
    protected void cleanupViews() {
        // 子类可以重写
    }

    // ==================== 私有辅助方法 ====================

    /**
     * 设置 Dialog 窗口
     */
    private void setupDialogWindow(BottomSheetDialog dialog) {
        // The window is stretched to MATCH_PARENT in both directions and the keep-screen-on flag
        // is added if set. customizeWindow runs last so a subclass can override either.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置是否保持屏幕常亮
            if (keepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // 子类自定义窗口
            customizeWindow(window);
        }
    }

    /**
     * 设置 BottomSheetBehavior
     */
    private void setupBehavior(BottomSheetDialog dialog) {
        // The sheet container is found by the Material library's id. If it is missing, none of the
        // behavior setup happens and mBehavior stays null.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Each later step writes onto this behavior; customizeBehavior is called after all of
            // them, so its settings win.
            mBehavior = BottomSheetBehavior.from(bottomSheet);

            // 设置跳过折叠状态
            mBehavior.setSkipCollapsed(true);

            // 设置是否可隐藏
            mBehavior.setHideable(allowSwipeToDismiss);

            // 设置是否可拖拽
            mBehavior.setDraggable(allowSwipeToDismiss);

            // fitToContents false with an expanded offset of 0 lets the expanded sheet reach the
            // top edge. The layout height is forced to MATCH_PARENT so the content fills it.
            if (isFullScreen) {
                // 展开时紧贴顶部
                mBehavior.setFitToContents(false);
                mBehavior.setExpandedOffset(0);
                // Peek height equals the screen height, so the collapsed and expanded positions
                // coincide in full-screen mode.
                mBehavior.setPeekHeight(X3ScreenUtils.getScreenHeight(mContext));

                // 修改 bottomSheet 高度为全屏
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(layoutParams);

                // 默认展开
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                // 初始高度由 getPeekHeight() 决定
                mBehavior.setPeekHeight(getPeekHeight());
            }

            // 添加状态监听
            mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Subclasses see every state change, including STATE_HIDDEN, before the dialog
                    // is dismissed.
                    handleStateChanged(newState);

                    // 如果状态变为隐藏，则关闭弹窗
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // STATE_HIDDEN is only reachable by swipe when hideable, which follows
                        // allowSwipeToDismiss.
                        dismissSafely();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    handleSlide(slideOffset);
                }
            });

            // 子类自定义行为
            customizeBehavior(mBehavior);
        }
    }

    /**
     * 恢复状态
     */
    private void restoreState(Bundle savedState) {
        // Fallback values match the field initializers, so a Bundle without these keys leaves the
        // defaults unchanged.
        allowSwipeToDismiss = savedState.getBoolean(STATE_ALLOW_SWIPE, true);
        keepScreenOn = savedState.getBoolean(STATE_KEEP_SCREEN_ON, false);
        isAudioScene = savedState.getBoolean(STATE_IS_AUDIO_SCENE, false);
    }

    /**
     * 监听 Activity 生命周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // The state-loss variant is used because by ON_DESTROY the Activity state may already be
        // saved and a normal dismiss could throw.
        dismissAllowingStateLoss();
    }

    // ==================== 工具方法 ====================

    /**
     * 获取视图
     * @param viewId 视图 ID
     * @param <T> 视图类型
     * @return 视图实例
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int viewId) {
        // Returns null before onCreateView or after onDestroyView. The unchecked cast means a
        // wrong T fails with ClassCastException at the caller's assignment.
        View rootView = getView();
        return rootView != null ? (T) rootView.findViewById(viewId) : null;
    }

    /**
     * 检查 Activity 是否有效
     * @return true有效，false无效
     */
    protected boolean isActivityValid() {
        // False when the fragment has no Activity or the Activity is finishing or destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * 获取 BottomSheetBehavior
     * @return BottomSheetBehavior 实例
     */
    protected BottomSheetBehavior<FrameLayout> getBehavior() {
        // Null until the dialog has first shown and the sheet container was found.
        return mBehavior;
    }

    /**
     * 设置状态监听器
     * @param listener 状态监听器
     */
    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 设置关闭回调
     * @param callback 关闭回调
     */
    public void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }
}
