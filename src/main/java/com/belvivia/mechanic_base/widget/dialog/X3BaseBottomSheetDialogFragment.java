/*
 * Base for bottom sheet dialog fragments that sets up the dialog window and its
 * BottomSheetBehavior, turns fragment lifecycle callbacks into overridable hooks and optional
 * listener calls, and dismisses itself when the host activity is destroyed. Setup runs in order:
 * onAttach keeps the context and registers for the activity lifecycle, and onCreate applies the
 * style, restores the saved flags and calls initConfig. onCreateDialog then applies window
 * settings, and the behavior is configured in the show listener. Public setters store a flag and
 * apply it at once where the dialog or behavior already exists; otherwise the later setup step
 * reads it.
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
import androidx.fragment.app.DialogFragment;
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
 * X3BaseBottomSheetDialogFragment - 多样化底部弹窗基类
 * <p>
 * 支持：
 * - 滑动到底部自动关闭（默认开启）
 * - 弹窗外部快速关闭（默认开启）
 * - 可配置是否允许手指上下滑动关闭
 * - 可配置是否允许点击弹窗外部关闭
 * - 支持音视频播放时保持屏幕常亮及前后台状态提示
 * - 支持独立设置弹窗是否全屏显示
 */
public abstract class X3BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements LifecycleObserver {

    // ----------- 配置项 ------------
    protected Context mContext;
    // 底部弹窗 Behavior
    private BottomSheetBehavior<FrameLayout> mBehavior;
    // 是否允许滑动关闭（手指上下拖动收起）
    private boolean allowSwipeToDismiss = true;
    // 是否允许点击弹窗外部关闭
    private boolean allowTouchOutsideDismiss = true;
    // 是否让弹窗全屏显示
    private boolean isFullScreen = true;
    // 是否保持屏幕常亮
    private boolean keepScreenOn = false;
    // 是否以音视频模式运行
    private boolean isAudioScene = false;

    // 保存状态 Key
    private static final String STATE_ALLOW_SWIPE = "state_allow_swipe";
    private static final String STATE_KEEP_SCREEN_ON = "state_keep_screen_on";
    private static final String STATE_IS_AUDIO_SCENE = "state_is_audio_scene";

    // 可选回调
    private OnDialogStateListener stateListener;
    private OnDismissCallback dismissCallback;
    private String fragmentTag;
    // 已提交显示事务但尚未执行
    private boolean showPending = false;

    // ========== 生命周期相关 ==========
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Clears the flag set by showSafely, since the show transaction has now run and isAdded
        // covers any further calls.
        showPending = false;
        if (getActivity() != null) {
            // Registers this fragment so onActivityDestroy runs on the activity's ON_DESTROY;
            // onDetach removes it again.
            getActivity().getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置默认样式
        setStyle(DialogFragment.STYLE_NORMAL, getDialogStyle());
        if (savedInstanceState != null) {
            // Restores before initConfig, so values a subclass sets in initConfig win over the
            // saved ones.
            restoreState(savedInstanceState);
        }
        initConfig();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Uses the field value at creation time; this flag is not saved, so after recreation it
        // starts from its default unless initConfig sets it.
        dialog.setCanceledOnTouchOutside(allowTouchOutsideDismiss);
        setupDialogWindow(dialog);
        // Behavior setup and then onDialogShown run from the show listener, each time the dialog
        // is shown.
        dialog.setOnShowListener(dialogInterface -> {
            setupBehavior(dialog);
            onDialogShown();
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so restoreData can write saved values into views that already exist.
        initView(view, savedInstanceState);
        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stateListener != null) stateListener.onDialogStarted();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The foreground and background hooks follow the fragment's resume and pause, and by
        // default they only reach the audio hooks when isAudioScene is set.
        onReturnToForeground();
        if (stateListener != null) stateListener.onDialogResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        onGoToBackground();
        if (stateListener != null) stateListener.onDialogPaused();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three flags survive recreation; allowTouchOutsideDismiss and isFullScreen
        // return to their field defaults.
        outState.putBoolean(STATE_ALLOW_SWIPE, allowSwipeToDismiss);
        outState.putBoolean(STATE_KEEP_SCREEN_ON, keepScreenOn);
        outState.putBoolean(STATE_IS_AUDIO_SCENE, isAudioScene);
        saveData(outState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Subclass cleanup runs before the dismiss callback and the state listener are told.
        releaseResources();
        if (dismissCallback != null) dismissCallback.onDismissed();
        if (stateListener != null) stateListener.onDialogDismissed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanupViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null) getActivity().getLifecycle().removeObserver(this);
        mContext = null;
    }

    // ========== 公共配置方法 ==========
    public void setAllowSwipeToDismiss(boolean allow) {
        this.allowSwipeToDismiss = allow;
        if (mBehavior != null) {
            mBehavior.setHideable(allow);
            mBehavior.setDraggable(allow);
        }
        // setCancelable also controls back-press and outside-touch cancelling, so turning swipe
        // off stops those too. Before the sheet is shown mBehavior is null, and setupBehavior
        // applies the flag later.
        setCancelable(allow);
    }

    public void setAllowTouchOutsideDismiss(boolean allow) {
        this.allowTouchOutsideDismiss = allow;
        // Before the dialog exists only the field changes, and onCreateDialog applies it then.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(allow);
    }

    public void setKeepScreenOn(boolean keepOn) {
        this.keepScreenOn = keepOn;
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (keepOn) getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setAudioScene(boolean isAudioScene) {
        this.isAudioScene = isAudioScene;
        // Turning audio mode on also keeps the screen on, but turning it off leaves keepScreenOn
        // as it was.
        if (isAudioScene) setKeepScreenOn(true);
    }

    /**
     * 设置当前弹窗是否全屏显示
     */
    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        // After show this only moves the sheet between expanded and collapsed, without recomputing
        // the peek height; before show, setupBehavior reads isFullScreen instead.
        if (mBehavior != null)
            mBehavior.setState(fullScreen ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void setDraggableStatus(boolean enable) {
        if (mBehavior != null) {
            mBehavior.setDraggable(enable);
        }
    }

    public void showSafely(@NonNull FragmentManager manager) {
        showSafely(manager, getDefaultTag());
    }

    public void showSafely(@NonNull FragmentManager manager, @NonNull String tag) {
        this.fragmentTag = tag;
        // Blocks double shows: showPending covers the gap between committing show and onAttach,
        // when isAdded is still false, and the tag lookup skips a visible fragment with the same
        // tag.
        if (showPending || isAdded() || isVisible()) return;
        Fragment existingFragment = manager.findFragmentByTag(tag);
        if (existingFragment != null && existingFragment.isVisible()) return;
        try {
            showPending = true;
            show(manager, tag);
        } catch (IllegalStateException e) {
            showPending = false;
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            // Dismisses only an added fragment whose dialog is on screen, so a repeated call, such
            // as from the hidden-state callback, does nothing.
            if (isAdded() && getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        try {
            // The activity ON_DESTROY path lands here, and the isAdded check makes it do nothing
            // for a fragment never shown or already removed.
            if (isAdded()) super.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // ========== 内部配置与工具方法 ==========

    /** 窗口配置 */
    private void setupDialogWindow(BottomSheetDialog dialog) {
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (keepScreenOn) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            customizeWindow(window);
        }
    }

    /** BottomSheetBehavior 配置 */
    private void setupBehavior(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            mBehavior = BottomSheetBehavior.from(bottomSheet);
            // With skipCollapsed set, dragging down from expanded hides the sheet instead of
            // stopping at the collapsed height.
            mBehavior.setSkipCollapsed(true);
            mBehavior.setHideable(allowSwipeToDismiss);
            mBehavior.setDraggable(allowSwipeToDismiss);

            if (isFullScreen) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Full screen uses the whole screen height as peek height; otherwise getPeekHeight
                // applies, by default half the screen, e.g. 1000 px on a 2000 px screen.
                mBehavior.setPeekHeight(X3ScreenUtils.getScreenHeight(mContext));
            } else {
                mBehavior.setPeekHeight(getPeekHeight());
            }

            mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    handleStateChanged(newState);
                    // handleStateChanged sees each state first; a hidden sheet then goes through
                    // dismissSafely so the fragment itself is dismissed.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissSafely();
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    handleSlide(slideOffset);
                }
            });

            // Runs last so subclass settings override the defaults set above.
            customizeBehavior(mBehavior);
        }
    }

    /** 恢复保存状态 */
    private void restoreState(Bundle savedState) {
        // The defaults equal the field initial values, so a bundle missing a key leaves the same
        // setup as a new instance.
        allowSwipeToDismiss = savedState.getBoolean(STATE_ALLOW_SWIPE, true);
        keepScreenOn = savedState.getBoolean(STATE_KEEP_SCREEN_ON, false);
        isAudioScene = savedState.getBoolean(STATE_IS_AUDIO_SCENE, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Dismisses while allowing state loss, since by the time the activity is destroyed its
        // state may already be saved.
        dismissAllowingStateLoss();
    }

    // ========== 抽象方法 / 可覆写方法 ==========
    protected abstract int getLayoutId();
    protected abstract void initView(@NonNull View view, @Nullable Bundle savedState);
    protected void initConfig() {}
    protected int getDialogStyle() {
        return com.belvivia.mechanic_base.R.style.MatchBottomSheetDialog;
    }
    protected String getDefaultTag() {
        return this.getClass().getSimpleName();
    }
    protected int getPeekHeight() {
        // Reads mContext, so it needs an attached fragment; in this class it is only called from
        // setupBehavior.
        return X3ScreenUtils.getScreenHeight(mContext) / 2;
    }

    protected void customizeWindow(@NonNull Window window) {}
    protected void customizeBehavior(@NonNull BottomSheetBehavior<FrameLayout> behavior) {}
    protected void saveData(@NonNull Bundle outState) {}
    protected void restoreData(@NonNull Bundle savedState) {}

    protected void onDialogShown() {}
    protected void onGoToBackground() {
        if (isAudioScene) onAudioPause();
    }
    protected void onReturnToForeground() {
        if (isAudioScene) onAudioResume();
    }
    protected void onAudioPause() {}
    protected void onAudioResume() {}
    protected void handleStateChanged(int newState) {}
    protected void handleSlide(float slideOffset) {}
    protected void releaseResources() {}
    protected void cleanupViews() {}

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int viewId) {
        View view = getView();
        // Returns null before onCreateView and after the view is destroyed; the cast is unchecked,
        // so a wrong T fails where the caller assigns the result.
        return view != null ? (T) view.findViewById(viewId) : null;
    }

    protected boolean isActivityValid() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    protected BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }

    // ========== 状态回调接口 ==========
    public interface OnDialogStateListener {
        void onDialogStarted();
        void onDialogResumed();
        void onDialogPaused();
        void onDialogDismissed();
    }

    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.stateListener = listener;
    }

    public interface OnDismissCallback {
        void onDismissed();
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }
}
