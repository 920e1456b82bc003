/*
 * Shows a voice-recording panel as a full-screen overlay on the activity's content view, with a
 * swipeable bottom sheet, a timer, a live level bar, photo thumbnails and pause, camera and stop
 * controls. Session state lives in static fields so it outlives any one panel. show() reads that
 * state to resume a running session, or else starts a new one in normal mode or in a
 * first-recording mode that shows example text and a start button. Audio capture runs in a
 * foreground service: the panel starts it by Intent and then drives it with package-scoped
 * broadcasts, while EventBus events report the socket mode and a recording timeout. Ending a
 * session resets the static state, clears photos, notifies the listener and animates the panel
 * out, after which views are released and EventBus is unregistered.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belvivia.mechanic_base.mapi.api.AudioWsClient;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VivioPhotoPreviewAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3RecordingTimeoutBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.viewmodel.VoiceDetectionViewModel;
import com.belvivia.mechanic_base.widget.MaxHeightScrollView;
import com.belvivia.mechanic_base.widget.VivioVoiceOpDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceBottomPanelView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceRecognitionProgressView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3VivioDetectionRecordDialogHelper {

    private static final String TAG = "X3VivioDetectionHelper";

    // ==================== 录音状态管理（静态保存，面板销毁后仍保留） ====================
    private static boolean sIsRecordingActive = false;
    /**
     * Wall-clock start of the current running stretch, not of the whole session: resumeRecording()
     * moves it to the resume moment, so after any pause it no longer marks when recording began.
     */
    private static long sRecordingStartTime = 0;
    /**
     * Milliseconds recorded before the latest pause. pauseRecording() adds the running stretch
     * into it. Example: started at 1000 and paused at 6000 gives 6000 - 1000 + 0 = 5000.
     */
    private static long sAccumulatedPauseTime = 0;
    /**
     * Mode the session began in. show() reuses it when resuming, so a reopened panel keeps the
     * layout of the session already running.
     */
    private static boolean sWasFirstVoiceMode = false;
    private static boolean sIsPaused = false;
    /**
     * Id passed to the audio service in the start Intent. resetRecordingState() sets it back to
     * null.
     */
    private static String sCurrentUploadId = null;

    public static boolean isRecordingInProgress() {
        return sIsRecordingActive;
    }

    /**
     * Recorded time without the paused spans. Continuing the example above: a resume at 9000 moves
     * the start to 9000, and at 12000 this returns 12000 - 9000 + 5000 = 8000. While paused it
     * returns the 5000 saved at the pause, and with no active session it returns 0.
     */
    public static long getRecordingElapsedTime() {
        if (!sIsRecordingActive) {
            return 0;
        }
        if (sIsPaused) {
            return sAccumulatedPauseTime;
        }
        return System.currentTimeMillis() - sRecordingStartTime + sAccumulatedPauseTime;
    }

    public static String getCurrentUploadId() {
        return sCurrentUploadId;
    }

    /**
     * Used to inflate the layout, read display density, send the control broadcasts and scope the
     * ViewModel.
     */
    private final Activity activity;
    private final LifecycleOwner lifecycleOwner;
    private VoiceDetectionViewModel viewModel;
    private View dialogView;
    /**
     * Parent the overlay is attached to. It is kept so that dismiss and onDestroy remove the view
     * from the same container it was added to.
     */
    private ViewGroup rootContainer;

    private TextView tvTitle;
    private X3TimerTextView ttv_voice_rec_big;  // 主计时器：非第一次录音模式显示
    private LinearLayout ll_camera;
    private FrameLayout fl_stop;
    private ImageView ivPausePlay;
    private TextView btnCamera;
    private ImageView ivStop;
    private RecyclerView rlv_pic;
    private X3VoiceRecognitionProgressView vpv_voice_Record_Recognition_Bar;
    private FrameLayout fl_pause_play;
    private LinearLayout ll_pause_ing;
    private X3VoiceBottomPanelView voiceBottomPanelView;
    private LinearLayout llButtonBar;
    // 首次录音提示
    private TextView tvFirstVoiceSubtitle;
    private MaxHeightScrollView svFirstVoiceExample;
    private TextView btnFirstVoiceStart;
    private LinearLayout llFirstVoiceTip;
    private TextView tvFirstVoiceTipTitle;
    /**
     * Main-looper handler created in initView and nulled in cleanupViews. Tip scheduling does
     * nothing while it is null.
     */
    private Handler firstVoiceTipHandler;
    /**
     * Repeating one-second countdown task. It is kept in a field so cancelFirstVoiceTipTasks can
     * remove it.
     */
    private Runnable firstVoiceTipRunnable;
    /**
     * Pending task that shows the tip after the initial delay. It is kept so a reschedule or a
     * camera tap can cancel it.
     */
    private Runnable firstVoiceTipDelayShowRunnable;
    /**
     * Countdown value shown in the tip. showFirstVoiceTip resets it to 3 each time the tip opens.
     */
    private int firstVoiceTipCount = 3;
    private static final long FIRST_VOICE_TIP_DELAY_SHOW = 10 * 1000;
    private static final long FIRST_VOICE_TIP_INTERVAL = 1000;
    // 首次录音提示高度控制
    private static final float DEFAULT_FIRST_VOICE_EXAMPLE_HEIGHT_RATIO = 1f / 3f;
    /**
     * Share of screen height used as the maximum height of the example scroll view. The default is
     * one third.
     */
    private float firstVoiceExampleHeightRatio = DEFAULT_FIRST_VOICE_EXAMPLE_HEIGHT_RATIO;
    // 图片列表控制
    private X3VivioPhotoPreviewAdapter photoPreviewAdapter;
    /**
     * Holds the photos for the panel. The adapter only receives the origin paths extracted from
     * it. addPhotos and addPhotoBeans keep the entries unique by originPath.
     */
    private List<X3ClassifyPicUpLoadStatusBean> photoList = new ArrayList<>();
    private long workBaseId;
    private long carId;
    private long receiveBaseId;
    /**
     * Per-panel mirror of the session. isRecording gates the actions of the end and discard
     * dialogs, and every path that ends the session clears it.
     */
    private boolean isRecording = true;
    private boolean isPaused = false;
    // 本地录音模式标识
    private boolean isLocalMode = false;
    // 首次录音模式标识
    private boolean isFirstVoiceMode = false;
    // 相机 Activity RequestCode
    private int cameraRequestCode = -1;
    // 首次录音开始监听器
    private OnFirstVoiceStartListener firstVoiceStartListener;

    private ValueAnimator currentAnimator;
    /**
     * Together with preventSwipeDismiss this decides swipe dismissal: the panel may close by swipe
     * only when it is allowed and not prevented. With the defaults (true, true), a swipe snaps the
     * panel back instead of closing it.
     */
    private boolean allowSwipeDismiss = true;  // 统一控制是否允许隐藏面板
    private boolean preventSwipeDismiss = true;
    /**
     * When false, back presses are consumed without closing the panel, unless a back listener is
     * set.
     */
    private boolean allowBackDismiss = true;   // 默认 true
    /**
     * When true, the full-screen overlay is made non-clickable so it does not consume touches
     * outside the panel.
     */
    private boolean enableTouchThrough = true;
    /**
     * Chooses a transparent or a dimmed overlay background. dismiss() later fades the alpha of
     * that colour to zero.
     */
    private boolean enableTransparentBackground = true;


    // 录音悬浮面板回调
    private OnDialogSwipeListener dialogSwipeListener;

    /**
     * 录音悬浮面板回调
     */
    public interface OnDialogSwipeListener {
        /**
         * Called when a drag passes the threshold while dismissal is prevented. The panel is then
         * snapped back to expanded.
         */
        void onSwipeDownIntent();
        /**
         * This class only ever sends 1, when a drag starts.
         */
        void onStateChanged(int newState);
        /**
         * Receives 1 minus the drag progress, floored at 0.
         */
        void onSlideOffset(float slideOffset);
        /**
         * Called just before dismiss() when a swipe is allowed to close the panel.
         */
        void onSwipeToDismiss();
    }

    private OnVoiceDetectionListener voiceDetectionListener;
    private OnBackPressedListener onBackPressedListener;
    private OnPhotoOperationListener photoOperationListener;

    /**
     * When set, its return value fully replaces the default back handling in onBackPressed().
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    /**
     * Receives new ArrayList copies, so changing them does not alter the panel's own list.
     */
    public interface OnPhotoOperationListener {
        void onPhotoDeleted(X3ClassifyPicUpLoadStatusBean photoBean, List<X3ClassifyPicUpLoadStatusBean> remainingPhotos);
        void onPhotoPreview(List<X3ClassifyPicUpLoadStatusBean> photoList, int position);
    }

    /**
     * Told when a session ends. Processing a recording calls onRecordingProcessed, while
     * discarding it or a timeout calls onRecordingStopped.
     */
    public interface OnVoiceDetectionListener {
        void onRecordingStopped();
        /**
         * By default a processed recording is reported the same way as a stopped one.
         */
        default void onRecordingProcessed() {
            onRecordingStopped();
        }
    }

    /**
     * Called after the start button has started the audio service and switched the UI to
     * recording.
     */
    public interface OnFirstVoiceStartListener {
        /**
         * 开始录音时回调
         */
        void onStartRecording();
    }

    /**
     * 初始化录音状态并生成 uploadId（已在录音中则不做处理）
     *
     * @param isFirstVoiceMode 是否为首次录音模式
     */
    public static void initRecordingState(boolean isFirstVoiceMode) {
        // The early return keeps an existing session's start time and uploadId. Calling this
        // before show() makes show() take the resume path with the mode passed here.
        if (sIsRecordingActive) {
            return;
        }
        sIsRecordingActive = true;
        sRecordingStartTime = System.currentTimeMillis();
        sAccumulatedPauseTime = 0;
        sWasFirstVoiceMode = isFirstVoiceMode;
        sIsPaused = false;
        sCurrentUploadId = VoiceDetectionHelper.getUpLoadId();
        X3LogUtils.e(TAG, "initRecordingState: 生成 uploadId=" + sCurrentUploadId);
    }

    /**
     * The ViewModel comes from the activity's store, so it is shared with the activity. If the
     * activity is not a ViewModelStoreOwner it stays null, and every use checks for that. An
     * activity that implements OnVoiceDetectionListener is wired up automatically.
     */
    public X3VivioDetectionRecordDialogHelper(@NonNull Activity activity,
                                              @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;

        if (activity instanceof ViewModelStoreOwner) {
            viewModel = new ViewModelProvider((ViewModelStoreOwner) activity)
                    .get(VoiceDetectionViewModel.class);
        }
        if (activity instanceof OnVoiceDetectionListener) {
            voiceDetectionListener = (OnVoiceDetectionListener) activity;
        }
    }

    /**
     * Must be set before the camera button is tapped. Values of zero or below fall back to the
     * route without a request code.
     */
    public void setCameraRequestCode(int requestCode) {
        this.cameraRequestCode = requestCode;
    }

    /**
     * Defaults receiveBaseId to 0 and turns first-voice mode off.
     */
    public void show(long workBaseId, long carId) {
        show(workBaseId, carId, 0);
    }

    public void show(long workBaseId, long carId, long receiveBaseId) {
        show(workBaseId, carId, receiveBaseId, false);
    }

    /**
     * 显示录音面板；若已有录音在进行则恢复其 UI
     */
    public void show(long workBaseId, long carId, long receiveBaseId, boolean isFirstVoice) {
        // The ids are stored before the isShowing check, so a repeated call still updates them
        // even though nothing is rebuilt. workBaseId is later stamped onto photos added by path.
        this.workBaseId = workBaseId;
        this.carId = carId;
        this.receiveBaseId = receiveBaseId;

        // 从静态字段获取录音状态
        boolean isResuming = sIsRecordingActive;
        // A running session overrides the argument: its recorded mode is reused so the UI matches
        // the audio already being captured.
        this.isFirstVoiceMode = isResuming ? sWasFirstVoiceMode : isFirstVoice;

        // 如果面板已经显示，直接返回（不应该重复创建）
        if (isShowing()) {
            X3LogUtils.e(TAG, "show: 已经显示中");
            return;
        }

        // 获取窗口根布局
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Falls back to the decor view if the content frame is not found.
        rootContainer = decorView.findViewById(android.R.id.content);
        if (rootContainer == null) {
            rootContainer = decorView;
        }

        // 填充面板布局
        dialogView = LayoutInflater.from(activity).inflate(
                R.layout.x3_dialog_vivio_detection, rootContainer, false);

        // Match-parent parameters make the overlay cover the whole container. The bottom panel
        // inside it handles the visible part.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(params);

        // Views must be bound before setupPanelView wires the panel callbacks, and both steps run
        // before attaching. applyConfiguration then sets the overlay's clickability and its
        // background colour, which dismiss() later reads back as a ColorDrawable.
        initView(dialogView);
        setupPanelView();
        rootContainer.addView(dialogView);

        applyConfiguration();

        // Starts fully transparent and fades in over 200 ms.
        dialogView.setAlpha(0f);
        dialogView.animate().alpha(1f).setDuration(200).start();

        // 默认使用远程模式
        isLocalMode = false;

        if (viewModel != null) {
        }

        // 根据录音状态设置 UI
        if (isResuming) {
            X3LogUtils.e(TAG, "show: 恢复录音模式，已录制时间: " + getRecordingElapsedTime() + "ms");

            // isPaused is copied from the static flag so the pause icon, timer and level bar come
            // back in the state the session was left in.
            isRecording = true;
            isPaused = sIsPaused;

            resumeRecordingUI();
        } else {
            // 全新录音，不调用 startRecord()
            isRecording = true;
            isPaused = false;

            // This branch only changes the UI. In first-voice mode the start button later starts
            // the audio service, and in normal mode switchToRecordingMode starts the timer and
            // level bar.
            if (isFirstVoiceMode) {
                switchToFirstVoiceMode();
            } else {
                switchToRecordingMode();
            }
        }

        X3LogUtils.e(TAG, "show: 面板已添加到 Activity, isFirstVoiceMode=" + isFirstVoiceMode
                + ", isResuming=" + isResuming);
    }

    /**
     * 恢复录音 UI 状态
     */
    private void resumeRecordingUI() {
        X3LogUtils.e(TAG, "resumeRecordingUI: isFirstVoiceMode=" + isFirstVoiceMode
                + ", isPaused=" + isPaused);

        // In first-voice mode the example stays visible, but the start button is hidden because
        // the session is already running. No timer is shown in this mode.
        if (isFirstVoiceMode) {
            // 首次录音模式
            if (tvFirstVoiceSubtitle != null && tvFirstVoiceSubtitle.getVisibility() != View.VISIBLE) {
                tvFirstVoiceSubtitle.setVisibility(View.VISIBLE);
            }
            if (svFirstVoiceExample != null && svFirstVoiceExample.getVisibility() != View.VISIBLE) {
                svFirstVoiceExample.setVisibility(View.VISIBLE);
            }
            applyFirstVoiceExampleMaxHeight();
            if (btnFirstVoiceStart != null && btnFirstVoiceStart.getVisibility() != View.GONE) {
                btnFirstVoiceStart.setVisibility(View.GONE);
            }
            if (ttv_voice_rec_big != null && ttv_voice_rec_big.getVisibility() != View.GONE) {
                ttv_voice_rec_big.setVisibility(View.GONE);
            }
            if (tvTitle != null) {
                tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_first_voice_title));
            }
            // 注意：不开始每秒计时器，保持不计时
        } else {
            // 非首次录音模式
            if (tvFirstVoiceSubtitle != null && tvFirstVoiceSubtitle.getVisibility() != View.GONE) {
                tvFirstVoiceSubtitle.setVisibility(View.GONE);
            }
            if (svFirstVoiceExample != null && svFirstVoiceExample.getVisibility() != View.GONE) {
                svFirstVoiceExample.setVisibility(View.GONE);
            }
            if (btnFirstVoiceStart != null && btnFirstVoiceStart.getVisibility() != View.GONE) {
                btnFirstVoiceStart.setVisibility(View.GONE);
            }

            if (ttv_voice_rec_big != null) {
                if (ttv_voice_rec_big.getVisibility() != View.VISIBLE) {
                    ttv_voice_rec_big.setVisibility(View.VISIBLE);
                }
                // 调用 X3TimerTextView 内部方法控制计时器
                long elapsedTime = getRecordingElapsedTime();
                ttv_voice_rec_big.setElapsedTime(elapsedTime);
                if (!isPaused) {
                    ttv_voice_rec_big.start();
                }
            }

            if (tvTitle != null) {
                tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_detection_title));
            }
            adjustNonFirstVoiceModeLayout();
        }

        // 波形进度条控制
        if (vpv_voice_Record_Recognition_Bar != null) {
            if (vpv_voice_Record_Recognition_Bar.getVisibility() != View.VISIBLE) {
                vpv_voice_Record_Recognition_Bar.setVisibility(View.VISIBLE);
            }
            // A paused session keeps the bar visible but not animating.
            if (!isPaused) {
                vpv_voice_Record_Recognition_Bar.start();
            }
        }

        // 按钮栏显示
        if (llButtonBar != null && llButtonBar.getVisibility() != View.VISIBLE) {
            llButtonBar.setVisibility(View.VISIBLE);
        }

        // 根据图片数量更新图片列表显示
        updatePhotoListVisibility();
        updatePausePlayUI();
        updateRecordingUI();
    }

    /**
     * 更新暂停/播放按钮状态
     */
    private void updatePausePlayUI() {
        // A paused session shows the play icon, and a running one shows the pause icon.
        if (ivPausePlay != null) {
            ivPausePlay.setImageResource(isPaused ?
                    R.mipmap.x3_vivio_play_small : R.mipmap.x3_vivio_pause_small);
        }
    }

    public void setOnFirstVoiceStartListener(OnFirstVoiceStartListener listener) {
        this.firstVoiceStartListener = listener;
    }

    /**
     * Takes effect the next time applyFirstVoiceExampleMaxHeight runs, that is, on entering the
     * first-voice or resume UI, not immediately.
     */
    public void setFirstVoiceExampleHeightRatio(float ratio) {
        this.firstVoiceExampleHeightRatio = ratio;
    }

    /**
     * Waiting state before any audio is captured. Only the title, subtitle, example and start
     * button are visible, and the level bar is stopped while the timer, buttons and photo strip
     * are hidden.
     */
    private void switchToFirstVoiceMode() {
        X3LogUtils.e(TAG, "switchToFirstVoiceMode");

        if (tvTitle != null) {
            tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_first_voice_title));
        }

        if (tvFirstVoiceSubtitle != null && tvFirstVoiceSubtitle.getVisibility() != View.VISIBLE) {
            tvFirstVoiceSubtitle.setVisibility(View.VISIBLE);
        }
        if (svFirstVoiceExample != null && svFirstVoiceExample.getVisibility() != View.VISIBLE) {
            svFirstVoiceExample.setVisibility(View.VISIBLE);
        }
        applyFirstVoiceExampleMaxHeight();
        if (btnFirstVoiceStart != null && btnFirstVoiceStart.getVisibility() != View.VISIBLE) {
            btnFirstVoiceStart.setVisibility(View.VISIBLE);
        }

        if (ttv_voice_rec_big != null && ttv_voice_rec_big.getVisibility() != View.GONE) {
            ttv_voice_rec_big.setVisibility(View.GONE);
        }
        if (vpv_voice_Record_Recognition_Bar != null && vpv_voice_Record_Recognition_Bar.getVisibility() != View.GONE) {
            vpv_voice_Record_Recognition_Bar.setVisibility(View.GONE);
            vpv_voice_Record_Recognition_Bar.stop();
        }
        if (llButtonBar != null && llButtonBar.getVisibility() != View.GONE) {
            llButtonBar.setVisibility(View.GONE);
        }
        if (rlv_pic != null && rlv_pic.getVisibility() != View.GONE) {
            rlv_pic.setVisibility(View.GONE);
        }
    }

    /**
     * Used both for a new normal session and right after the start button in first-voice mode. The
     * mode captured here decides which elements change.
     */
    private void switchToRecordingMode() {
        X3LogUtils.e(TAG, "switchToRecordingMode, isFirstVoiceMode=" + isFirstVoiceMode);
        boolean fromFirstVoiceMode = isFirstVoiceMode;

        // 1. 非首次录音模式时，才切换标题并隐藏首次录音提示UI
        if (!fromFirstVoiceMode && tvTitle != null) {
            tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_detection_title));
        }
        if (!fromFirstVoiceMode) {
            if (tvFirstVoiceSubtitle != null && tvFirstVoiceSubtitle.getVisibility() != View.GONE) {
                tvFirstVoiceSubtitle.setVisibility(View.GONE);
            }
            if (svFirstVoiceExample != null && svFirstVoiceExample.getVisibility() != View.GONE) {
                svFirstVoiceExample.setVisibility(View.GONE);
            }
        }

        // 2. 总是需要隐藏"开始录音"按钮（可能处于显示状态）
        if (btnFirstVoiceStart != null && btnFirstVoiceStart.getVisibility() != View.GONE) {
            btnFirstVoiceStart.setVisibility(View.GONE);
        }

        // 3. 非首次模式显示并启动计时器，首次模式隐藏计时器
        if (!fromFirstVoiceMode) {
            // 非首次模式，确保计时器显示并运行
            if (ttv_voice_rec_big != null && ttv_voice_rec_big.getVisibility() != View.VISIBLE) {
                ttv_voice_rec_big.setVisibility(View.VISIBLE);
            }
            if (ttv_voice_rec_big != null) {
                ttv_voice_rec_big.start();
            }
        } else {
            if (ttv_voice_rec_big != null && ttv_voice_rec_big.getVisibility() != View.GONE) {
                ttv_voice_rec_big.setVisibility(View.GONE);
            }
        }

        // 4. 显示波形进度条（所有模式都需要）
        if (vpv_voice_Record_Recognition_Bar != null) {
            if (vpv_voice_Record_Recognition_Bar.getVisibility() != View.VISIBLE) {
                vpv_voice_Record_Recognition_Bar.setVisibility(View.VISIBLE);
            }
            vpv_voice_Record_Recognition_Bar.start();
        }

        // 5. 显示按钮栏（所有模式都需要）
        if (llButtonBar != null && llButtonBar.getVisibility() != View.VISIBLE) {
            llButtonBar.setVisibility(View.VISIBLE);
        }

        // 6. 非首次模式调整布局
        if (!fromFirstVoiceMode) {
            adjustNonFirstVoiceModeLayout();
        }

        // 7. 首次录音模式下，安排 10 秒后显示提示
        if (fromFirstVoiceMode) {
            scheduleFirstVoiceTipShow();
        }

        updateRecordingUI();
    }

    /**
     * Without a handler, before initView or after cleanup, nothing is scheduled. Cancelling first
     * means repeated calls leave at most one pending show.
     */
    private void scheduleFirstVoiceTipShow() {
        if (firstVoiceTipHandler == null) {
            return;
        }
        cancelFirstVoiceTipTasks();
        X3LogUtils.e(TAG, "scheduleFirstVoiceTipShow: 安排 10 秒后显示提示");

        firstVoiceTipDelayShowRunnable = new Runnable() {
            @Override
            public void run() {
                showFirstVoiceTip();
            }
        };
        firstVoiceTipHandler.postDelayed(firstVoiceTipDelayShowRunnable, FIRST_VOICE_TIP_DELAY_SHOW);
    }

    private void cancelFirstVoiceTipTasks() {
        if (firstVoiceTipHandler != null) {
            if (firstVoiceTipDelayShowRunnable != null) {
                firstVoiceTipHandler.removeCallbacks(firstVoiceTipDelayShowRunnable);
            }
            if (firstVoiceTipRunnable != null) {
                firstVoiceTipHandler.removeCallbacks(firstVoiceTipRunnable);
            }
        }
    }

    /**
     * Countdown trace: the tip opens showing 3, and each tick one second apart lowers the count.
     * The first tick shows 2, the second shows 1, and the third reaches 0 and hides the tip, so it
     * stays up about three seconds.
     */
    private void showFirstVoiceTip() {
        if (llFirstVoiceTip == null || tvFirstVoiceTipTitle == null) {
            return;
        }
        X3LogUtils.e(TAG, "showFirstVoiceTip: 显示首次录音提示并开始倒计时");
        firstVoiceTipCount = 3;
        updateFirstVoiceTipTitle();

        // Alpha is restored in case an earlier fade left the view transparent.
        if (llFirstVoiceTip.getVisibility() != View.VISIBLE) {
            llFirstVoiceTip.setAlpha(1f);
            llFirstVoiceTip.setVisibility(View.VISIBLE);
        }

        // Removes any earlier countdown so that two countdowns never decrement the same counter.
        if (firstVoiceTipHandler != null && firstVoiceTipRunnable != null) {
            firstVoiceTipHandler.removeCallbacks(firstVoiceTipRunnable);
        }

        firstVoiceTipRunnable = new Runnable() {
            @Override
            public void run() {
                firstVoiceTipCount--;
                if (firstVoiceTipCount > 0) {
                    updateFirstVoiceTipTitle();
                    if (firstVoiceTipHandler != null) {
                        // Reposts itself through `this`, which is the same object stored in
                        // firstVoiceTipRunnable, so cancelFirstVoiceTipTasks can still remove it.
                        firstVoiceTipHandler.postDelayed(this, FIRST_VOICE_TIP_INTERVAL);
                    }
                } else {
                    hideFirstVoiceTip();
                }
            }
        };
        if (firstVoiceTipHandler != null) {
            firstVoiceTipHandler.postDelayed(firstVoiceTipRunnable, FIRST_VOICE_TIP_INTERVAL);
        }
    }

    /**
     * The string resource is a format pattern whose single argument is the current count.
     */
    private void updateFirstVoiceTipTitle() {
        if (tvFirstVoiceTipTitle != null) {
            String titleTemplate = X3StringUtils.getInstance()
                    .getResourcesString(R.string.vivio_first_voice_tip_title);
            tvFirstVoiceTipTitle.setText(String.format(titleTemplate, firstVoiceTipCount));
        }
    }

    /**
     * Fades only when the tip is visible. After the 300 ms fade the view is set to GONE and its
     * alpha restored to 1, so a later show starts opaque.
     */
    private void hideFirstVoiceTip() {
        if (llFirstVoiceTip != null && llFirstVoiceTip.getVisibility() == View.VISIBLE) {
            X3LogUtils.e(TAG, "hideFirstVoiceTip: 隐藏首次录音提示");
            llFirstVoiceTip.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // cleanupViews may null the field before the fade ends, so it is
                            // checked again here.
                            if (llFirstVoiceTip != null) {
                                llFirstVoiceTip.setVisibility(View.GONE);
                                llFirstVoiceTip.setAlpha(1f);
                            }
                        }
                    })
                    .start();
        }
    }

    public boolean isFirstVoiceMode() {
        return isFirstVoiceMode;
    }

    /**
     * Caps the example scroll view at the configured share of screen height, so long example text
     * scrolls instead of pushing the controls off screen.
     */
    private void applyFirstVoiceExampleMaxHeight() {
        if (svFirstVoiceExample != null) {
            int maxHeight = X3ScreenUtils.getScreenHeightPortion(activity, firstVoiceExampleHeightRatio);
            svFirstVoiceExample.setMaxHeight(maxHeight);
            X3LogUtils.e(TAG, "applyFirstVoiceExampleMaxHeight: ratio=" + firstVoiceExampleHeightRatio
                    + ", maxHeight=" + maxHeight + "px");
        }
    }

    /**
     * Setters called before show() only store their flags. This reapplies them to the newly
     * inflated view.
     */
    private void applyConfiguration() {
        if (dialogView != null) {
            setEnableTouchThrough(enableTouchThrough);
            setEnableTransparentBackground(enableTransparentBackground);
        }
    }

    /**
     * Being attached counts as shown. During the close animation the view is still attached, so
     * this stays true until removeViewFromWindow or onDestroy runs.
     */
    public boolean isShowing() {
        return dialogView != null && dialogView.getParent() != null;
    }

    /**
     * Closing runs two 350 ms animations in parallel: the background alpha fades to zero while the
     * bottom panel slides down. The view is removed when the slide ends, or at once if there is no
     * panel.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        X3LogUtils.e(TAG, "dismiss: 启动关闭动画");

        ColorDrawable currentColor = (ColorDrawable) dialogView.getBackground();
        int currentAlpha = Color.alpha(currentColor.getColor());
        // Starting value: 0 for the transparent background, or 153 (0x99) for the dimmed one.
        ValueAnimator bgAlphaAnimator = ValueAnimator.ofInt(currentAlpha, 0);
        bgAlphaAnimator.setDuration(350);
        bgAlphaAnimator.addUpdateListener(animation -> {
            if (dialogView == null) return;
            int alpha = (int) animation.getAnimatedValue();
            // Each frame keeps the current RGB and replaces only the alpha.
            int color = ((ColorDrawable) dialogView.getBackground()).getColor();
            dialogView.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        });
        bgAlphaAnimator.start();

        if (voiceBottomPanelView != null) {
            int viewTop = voiceBottomPanelView.getTop();
            int viewHeight = voiceBottomPanelView.getHeight();
            int parentHeight = ((View)voiceBottomPanelView.getParent()).getHeight();
            int targetY = parentHeight;

            // Translation example: a parent 2000 px tall with the panel top at 1200 px gives
            // translationY 800, which moves the panel's top edge to the parent's bottom.
            voiceBottomPanelView.animate()
                    .translationY(targetY - voiceBottomPanelView.getTop())
                    .setDuration(350)
                    .setInterpolator(new DecelerateInterpolator(1.5f))
                    .withEndAction(() -> removeViewFromWindow())
                    .start();
        } else {
            removeViewFromWindow();
        }
    }

    /**
     * The null checks make a late animation end harmless if onDestroy already removed the view.
     * cleanupViews unregisters EventBus and stops the timers before the references are dropped.
     */
    private void removeViewFromWindow() {
        if (rootContainer != null && dialogView != null) {
            X3LogUtils.e(TAG, "removeViewFromWindow: 移除 View");
            rootContainer.removeView(dialogView);
            cleanupViews();
            dialogView = null;
        }
    }

    /**
     * Returns whether back was consumed. While shown, a set listener decides alone. Otherwise back
     * dismisses the panel, or, with allowBackDismiss false, is consumed so the host does nothing.
     * When not shown it returns false.
     */
    public boolean onBackPressed() {
        if (isShowing()) {
            X3LogUtils.e(TAG, "🔙 onBackPressed called");
            if (onBackPressedListener != null) {
                boolean handled = onBackPressedListener.onBackPressed();
                X3LogUtils.e(TAG, "🔙 onBackPressedListener.onBackPressed() 返回: " + handled);
                return handled;
            }
            if (allowBackDismiss) {
                X3LogUtils.e(TAG, "🔙 allowBackDismiss=true, dismissing");
                dismiss();
                return true;
            }
            X3LogUtils.e(TAG, "🔙 allowBackDismiss=false, consuming event");
            return true;
        }
        return false;
    }

    /**
     * Removes the view without animation. The static session state is left untouched, so a later
     * panel can resume the recording.
     */
    public void onDestroy() {
        if (isShowing()) {
            if (rootContainer != null && dialogView != null) {
                rootContainer.removeView(dialogView);
            }
            cleanupViews();
            dialogView = null;
        }
    }

    /**
     * Each show() inflates a new layout, so binding, click wiring, the photo adapter, the
     * ViewModel observers and EventBus registration are all redone each time.
     */
    private void initView(View view) {
        voiceBottomPanelView = view.findViewById(R.id.voice_bottom_panel);
        tvTitle = view.findViewById(R.id.tv_title);
        ttv_voice_rec_big = view.findViewById(R.id.ttv_voice_rec_big);
        ll_camera = view.findViewById(R.id.ll_camera);
        fl_stop = view.findViewById(R.id.fl_stop);
        ivPausePlay = view.findViewById(R.id.iv_pause_play);
        btnCamera = view.findViewById(R.id.btn_camera);
        ivStop = view.findViewById(R.id.iv_stop);
        rlv_pic = view.findViewById(R.id.rlv_pic);
        vpv_voice_Record_Recognition_Bar = view.findViewById(R.id.vpv_voice_Record_Recognition_Bar);
        fl_pause_play = view.findViewById(R.id.fl_pause_play);
        ll_pause_ing = view.findViewById(R.id.ll_pause_ing);
        llButtonBar = view.findViewById(R.id.ll_button_bar);

        // 首次录音提示
        tvFirstVoiceSubtitle = view.findViewById(R.id.tv_first_voice_subtitle);
        svFirstVoiceExample = view.findViewById(R.id.sv_first_voice_example);
        btnFirstVoiceStart = view.findViewById(R.id.btn_first_voice_start);
        llFirstVoiceTip = view.findViewById(R.id.ll_first_voice_tip);
        tvFirstVoiceTipTitle = view.findViewById(R.id.tv_first_voice_tip_title);
        // Created per inflated view and released in cleanupViews along with the tip tasks it runs.
        firstVoiceTipHandler = new Handler(Looper.getMainLooper());

        if (ll_camera != null) {
            ll_camera.setOnClickListener(v -> onCameraClick());
        }
        if (fl_stop != null) {
            fl_stop.setOnClickListener(v -> onStopClick());
        }
        if (fl_pause_play != null) {
            fl_pause_play.setOnClickListener(v -> onPausePlayClick());
        }
        if (ll_pause_ing != null) {
            ll_pause_ing.setOnClickListener(v -> onPauseIngClick());
        }
        if (btnFirstVoiceStart != null) {
            btnFirstVoiceStart.setOnClickListener(v -> onFirstVoiceStartClick());
        }
        if (voiceBottomPanelView != null) {
            voiceBottomPanelView.setClickable(true);
        }

        // Tuning values passed to the level bar before it is started. Their meaning is defined by
        // that view.
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar
                    .setGeometryDp(2f, 4f, 0.1f)
                    .setSpeedDpPerSecond(60f)
                    .setHysteresis(12, 8, 3, 8)
                    .setEmaAlpha(0.35f);
        }

        initPhotoRecyclerView();
        observeViewModel();

        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Order matters: the service start creates the static state and uploadId, then the UI switch
     * shows the recording controls and schedules the tip, and the listener is told last.
     */
    private void onFirstVoiceStartClick() {
        X3LogUtils.e(TAG, "onFirstVoiceStartClick");
        startAudioService();
        switchToRecordingMode();
        if (firstVoiceStartListener != null) {
            firstVoiceStartListener.onStartRecording();
        }
    }

    /**
     * 启动录音服务
     * 若录音状态尚未初始化，则先初始化并生成 uploadId
     */
    private void startAudioService() {
        // 如果录音状态还未初始化，先初始化
        if (!sIsRecordingActive) {
            // Same initialization as initRecordingState. If that already ran, this block is
            // skipped and the existing uploadId is sent.
            sIsRecordingActive = true;
            sRecordingStartTime = System.currentTimeMillis();
            sAccumulatedPauseTime = 0;
            sWasFirstVoiceMode = isFirstVoiceMode;
            sIsPaused = false;
            sCurrentUploadId = VoiceDetectionHelper.getUpLoadId();
            X3LogUtils.e(TAG, "startAudioService: 生成 uploadId=" + sCurrentUploadId);
        }

        // The application context starts the service, so it is not tied to this activity. From
        // Android O, startForegroundService is used, and the service then has to call
        // startForeground promptly.
        Intent i = new Intent(X3MyApp.getInstance().getApp(), X3AudioStreamFgService.class);
        i.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        i.putExtra("serviceFunType", "HOME_RECORD_VOICE");
        i.putExtra("uploadId", sCurrentUploadId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            X3MyApp.getInstance().getApp().startForegroundService(i);
        } else {
            X3MyApp.getInstance().getApp().startService(i);
        }
        X3LogUtils.e(TAG, "startAudioService: 启动录音 Service, uploadId=" + sCurrentUploadId);
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the field is only written from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketConnected(X3VoiceWebSocketConnectedBean event) {
        X3LogUtils.e(TAG, "onWebSocketConnected: isLocalMode=" + event.isLocalMode);
        this.isLocalMode = event.isLocalMode;
    }

    /**
     * Ends the session from outside the panel. It resets the static state, clears photos, stops
     * the level bar and timer, calls onRecordingStopped, shows a toast and dismisses. No control
     * broadcast is sent from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordingTimeout(X3RecordingTimeoutBean event) {
        X3LogUtils.e(TAG, "onRecordingTimeout: " + event.toString());
        isRecording = false;
        isPaused = false;
        resetRecordingState();
        clearPhotos();
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        if (ttv_voice_rec_big != null) {
            ttv_voice_rec_big.reset();
            ttv_voice_rec_big.stop();
        }
        if (voiceDetectionListener != null) {
            voiceDetectionListener.onRecordingStopped();
        }
        // Integer division drops the remainder: 1,800,000 ms gives 30, and 90,000 ms gives 1.
        int maxMinutes = (int) (event.maxDurationMs / 60000);
        String message = String.format(
                X3StringUtils.getInstance().getResourcesString(R.string.x3_recording_timeout_message),
                maxMinutes);
        X3ToastUtils.showMessage(message);
        dismiss();
    }

    private void setupPanelView() {
        if (voiceBottomPanelView == null) return;

        // Needs dialogView already inflated, which show() ensures by calling this after initView.
        View dragHandle = dialogView.findViewById(R.id.v_indicator);
        voiceBottomPanelView.setDragHandleView(dragHandle);
        voiceBottomPanelView.setAllowSwipeDismiss(allowSwipeDismiss && !preventSwipeDismiss);

        voiceBottomPanelView.setPanelCallback(new X3VoiceBottomPanelView.PanelCallback() {

            @Override
            public void onDragStart() {
                if (dialogSwipeListener != null) {
                    dialogSwipeListener.onStateChanged(1);
                }
            }

            @Override
            public void onDragProgress(float progress) {
                // Example: a progress of 0.3 reports 0.7, and a progress of 1.2 is floored to 0.
                if (dialogSwipeListener != null) {
                    dialogSwipeListener.onSlideOffset(Math.max(0, 1 - progress));
                }
            }

            @Override
            public void onDragThresholdReached() {
                // With dismissal prevented, crossing the threshold only informs the listener and
                // snaps the panel back.
                if (preventSwipeDismiss) {
                    if (dialogSwipeListener != null) {
                        dialogSwipeListener.onSwipeDownIntent();
                    }
                    voiceBottomPanelView.forceSnapToExpanded();
                }
            }

            @Override
            public void onDismissRequested() {
                // A dismiss request can still arrive while dismissal is prevented, so the panel is
                // snapped back instead of closing.
                if (preventSwipeDismiss) {
                    voiceBottomPanelView.forceSnapToExpanded();
                    return;
                }
                if (dialogSwipeListener != null) {
                    dialogSwipeListener.onSwipeToDismiss();
                }
                dismiss();
            }
        });
    }

    // ==================== 图片列表相关方法 ====================

    private void initPhotoRecyclerView() {
        // Horizontal thumbnail strip. The adapter is rebuilt for each inflated view and seeded
        // with the current photoList, so photos added before show() appear.
        if (rlv_pic == null) return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rlv_pic.setLayoutManager(layoutManager);
        photoPreviewAdapter = new X3VivioPhotoPreviewAdapter(activity);
        rlv_pic.setAdapter(photoPreviewAdapter);

        photoPreviewAdapter.setOnPhotoItemListener(new X3VivioPhotoPreviewAdapter.OnPhotoItemListener() {
            @Override
            public void onPhotoClick(String path, int position) {
                // The adapter position is first checked against photoList bounds.
                if (X3StringUtils.isListEmpty(photoList) || position < 0 || position >= photoList.size()) {
                    return;
                }
                if (photoOperationListener != null) {
                    // With a listener, the index is recomputed from the clicked path so it points
                    // into photoList. If the path is not found, the adapter position is used.
                    X3ClassifyPicUpLoadStatusBean clickedBean = findBeanByOriginPath(path);
                    int actualPosition = clickedBean != null ? photoList.indexOf(clickedBean) : position;
                    photoOperationListener.onPhotoPreview(new ArrayList<>(photoList), actualPosition);
                } else {
                    // Without a listener, the built-in image viewer opens with every origin path.
                    List<String> pathList = extractOriginPaths(photoList);
                    X3Utils.startShowImage(activity, pathList, position);
                }
            }

            @Override
            public void onDeleteClick(String path, int position) {
                // Deletes by path, and a path not found in photoList is ignored. The listener gets
                // the removed bean and a copy of what remains.
                X3ClassifyPicUpLoadStatusBean beanToRemove = findBeanByOriginPath(path);
                if (beanToRemove != null) {
                    int actualPosition = photoList.indexOf(beanToRemove);
                    if (actualPosition < 0) {
                        actualPosition = position;
                    }
                    photoList.remove(beanToRemove);
                    X3LogUtils.e(TAG, "图片删除: " + path + ", position: " + actualPosition + ", 剩余数量: " + photoList.size());
                    if (photoPreviewAdapter != null) {
                        photoPreviewAdapter.removeItemAt(position);
                    }
                    updatePhotoListVisibility();

                    if (photoOperationListener != null) {
                        photoOperationListener.onPhotoDeleted(beanToRemove, new ArrayList<>(photoList));
                    }
                }
            }
        });
        photoPreviewAdapter.setPhotoList(extractOriginPaths(photoList));
        updatePhotoListVisibility();
    }

    /**
     * The button-bar margin is recomputed only when the strip's visibility actually changes.
     */
    private void updatePhotoListVisibility() {
        if (rlv_pic == null) return;
        boolean hasPhotos = !X3StringUtils.isListEmpty(photoList);
        int targetVisibility = hasPhotos ? View.VISIBLE : View.GONE;
        if (rlv_pic.getVisibility() != targetVisibility) {
            rlv_pic.setVisibility(targetVisibility);
            adjustButtonBarMargin(hasPhotos);
        }
    }

    /**
     * Reads the bar from dialogView each time. First-voice mode uses 8 dp either way. Normal mode
     * uses 24 dp with photos and 60 dp without.
     */
    private void adjustButtonBarMargin(boolean hasPhotos) {
        if (dialogView == null) return;
        View llButtonBar = dialogView.findViewById(R.id.ll_button_bar);
        if (llButtonBar != null && llButtonBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtonBar.getLayoutParams();

            int targetMarginTop;

            if (isFirstVoiceMode) {
                if (hasPhotos) {
                    targetMarginTop = dpToPx(8);
                } else {
                    targetMarginTop = dpToPx(8);
                }
            } else {
                if (hasPhotos) {
                    targetMarginTop = dpToPx(24);
                } else {
                    targetMarginTop = dpToPx(60);
                }
            }

            params.topMargin = targetMarginTop;
            llButtonBar.setLayoutParams(params);
        }
    }

    /**
     * Places the level bar 35 dp below the timer, which is visible only in normal mode, then sets
     * the button-bar margin for the current photo count.
     */
    private void adjustNonFirstVoiceModeLayout() {
        if (dialogView == null) return;

        if (vpv_voice_Record_Recognition_Bar != null && vpv_voice_Record_Recognition_Bar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vpv_voice_Record_Recognition_Bar.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.ttv_voice_rec_big);
            params.topMargin = dpToPx(35);
            vpv_voice_Record_Recognition_Bar.setLayoutParams(params);
        }

        boolean hasPhotos = !X3StringUtils.isListEmpty(photoList);
        adjustButtonBarMargin(hasPhotos);
    }

    /**
     * Skips empty paths and paths already present, which includes duplicates earlier in the same
     * call. New beans get this panel's workBaseId and false.
     */
    public void addPhotos(List<String> imagePaths) {
        if (X3StringUtils.isListEmpty(imagePaths)) return;
        for (String path : imagePaths) {
            if (!X3StringUtils.isEmpty(path) && !containsPhoto(path)) {
                X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean(path, workBaseId, false);
                photoList.add(bean);
            }
        }
        refreshPhotoList();
        X3LogUtils.e(TAG, "addPhotos: 添加 " + imagePaths.size() + " 张图片, 总数: " + photoList.size());
    }

    /**
     * Keeps the caller's beans as they are, after the same null, empty-path and duplicate checks
     * as addPhotos.
     */
    public void addPhotoBeans(List<X3ClassifyPicUpLoadStatusBean> beans) {
        if (X3StringUtils.isListEmpty(beans)) return;
        for (X3ClassifyPicUpLoadStatusBean bean : beans) {
            if (bean != null && !X3StringUtils.isEmpty(bean.originPath) && !containsPhoto(bean.originPath)) {
                photoList.add(bean);
            }
        }
        refreshPhotoList();
        X3LogUtils.e(TAG, "addPhotoBeans: 添加 " + beans.size() + " 张图片, 总数: " + photoList.size());
    }

    /**
     * Replaces the list as given, without the filtering of the add methods. Null or empty input
     * clears it.
     */
    public void setPhotos(List<X3ClassifyPicUpLoadStatusBean> beans) {
        photoList.clear();
        if (!X3StringUtils.isListEmpty(beans)) {
            photoList.addAll(beans);
        }
        refreshPhotoList();
        X3LogUtils.e(TAG, "setPhotos: 设置 " + photoList.size() + " 张图片");
    }

    /**
     * Returns a copy, so callers cannot change the panel's list through it.
     */
    public List<X3ClassifyPicUpLoadStatusBean> getPhotos() {
        return new ArrayList<>(photoList);
    }

    public List<String> getPhotoPaths() {
        return extractOriginPaths(photoList);
    }

    /**
     * Used by every path that ends a session, so photos never carry over into the next one.
     */
    public void clearPhotos() {
        photoList.clear();
        refreshPhotoList();
        X3LogUtils.e(TAG, "clearPhotos: 图片列表已清空");
    }

    /**
     * Gives the adapter a fresh path list and scrolls to the last photo so newly added ones come
     * into view. The strip's visibility is updated only when it exists.
     */
    private void refreshPhotoList() {
        if (photoPreviewAdapter != null) {
            photoPreviewAdapter.setPhotoList(extractOriginPaths(photoList));
            if (!X3StringUtils.isListEmpty(photoList) && rlv_pic != null) {
                rlv_pic.smoothScrollToPosition(photoList.size() - 1);
            }
        }
        updatePhotoListVisibility();
    }

    public void setOnPhotoOperationListener(OnPhotoOperationListener listener) {
        this.photoOperationListener = listener;
    }

    /**
     * Beans that are null or have an empty originPath are left out, and a null input gives an
     * empty list.
     */
    private List<String> extractOriginPaths(List<X3ClassifyPicUpLoadStatusBean> beans) {
        List<String> paths = new ArrayList<>();
        if (beans != null) {
            for (X3ClassifyPicUpLoadStatusBean bean : beans) {
                if (bean != null && !X3StringUtils.isEmpty(bean.originPath)) {
                    paths.add(bean.originPath);
                }
            }
        }
        return paths;
    }

    /**
     * Returns the first bean whose originPath equals the argument exactly, or null for an empty
     * argument.
     */
    private X3ClassifyPicUpLoadStatusBean findBeanByOriginPath(String originPath) {
        if (X3StringUtils.isEmpty(originPath)) return null;
        for (X3ClassifyPicUpLoadStatusBean bean : photoList) {
            if (bean != null && originPath.equals(bean.originPath)) {
                return bean;
            }
        }
        return null;
    }

    private boolean containsPhoto(String originPath) {
        return findBeanByOriginPath(originPath) != null;
    }

    // ==================== 录音控制方法 ====================

    public void onRmsChanged(float rmsDb0to100) {
        // Input is expected on a 0–100 scale, and the fraction is truncated, for example 57.9
        // becomes 57. It is ignored while the bar is hidden, as in the first-voice waiting state.
        if (vpv_voice_Record_Recognition_Bar == null) return;
        if (vpv_voice_Record_Recognition_Bar.getVisibility() != View.VISIBLE) return;
        vpv_voice_Record_Recognition_Bar.setLevel((int) rmsDb0to100);
    }

    public void setOnDialogSwipeListener(OnDialogSwipeListener listener) {
        this.dialogSwipeListener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    /**
     * Applied to the panel at once if it exists, and otherwise at the next setupPanelView. It is
     * always combined with preventSwipeDismiss.
     */
    public void setAllowSwipeDismiss(boolean allow) {
        this.allowSwipeDismiss = allow;
        if (voiceBottomPanelView != null) {
            voiceBottomPanelView.setAllowSwipeDismiss(allow && !preventSwipeDismiss);
        }
    }

    /**
     * Read only when no back listener is set.
     */
    public void setAllowBackDismiss(boolean allow) {
        this.allowBackDismiss = allow;
    }

    /**
     * Same combination rule as setAllowSwipeDismiss. The flag is also checked on every threshold
     * and dismiss callback.
     */
    public void setPreventSwipeDismiss(boolean prevent) {
        this.preventSwipeDismiss = prevent;
        if (voiceBottomPanelView != null) {
            voiceBottomPanelView.setAllowSwipeDismiss(allowSwipeDismiss && !prevent);
        }
    }

    /**
     * Clickability is the inverse of the flag. The bottom panel is made clickable in initView, so
     * it keeps its own touches either way.
     */
    public void setEnableTouchThrough(boolean enable) {
        this.enableTouchThrough = enable;
        if (dialogView != null) {
            dialogView.setClickable(!enable);
            dialogView.setFocusable(!enable);
            X3LogUtils.e(TAG, "setEnableTouchThrough: " + enable + " -> clickable=" + !enable);
        }
    }

    /**
     * Only stored until a view exists. applyConfiguration applies it at show().
     */
    public void setEnableTransparentBackground(boolean enable) {
        this.enableTransparentBackground = enable;
        if (dialogView != null) {
            if (enable) {
                dialogView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                dialogView.setBackgroundColor(Color.parseColor("#99000000"));
            }
            X3LogUtils.e(TAG, "setEnableTransparentBackground: " + enable);
        }
    }

    public void forceSnapToExpanded() {
        if (voiceBottomPanelView != null) {
            voiceBottomPanelView.forceSnapToExpanded();
        }
    }

    /**
     * Any pending or visible first-voice tip is removed before the camera opens.
     */
    private void onCameraClick() {
        X3LogUtils.e(TAG, "onCameraClick, cameraRequestCode=" + cameraRequestCode);
        cancelFirstVoiceTipTasks();
        hideFirstVoiceTip();
        if (cameraRequestCode > 0) {
            X3RouterCenter.startVivioCamera(cameraRequestCode);
        } else {
            X3RouterCenter.startVivioCamera();
        }
    }

    private void onStopClick() {
        X3LogUtils.e(TAG, "onStopClick: isLocalMode=" + isLocalMode);
        showEndRecordingDialog();
    }

    /**
     * Dialogs are shown on the app's top activity, not necessarily this panel's activity. If that
     * activity is missing or finishing, nothing is shown.
     */
    private void showEndRecordingDialog() {
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        VivioVoiceOpDialog.createProcessDialog(
                topActivity,
                X3StringUtils.getInstance().getResourcesString(R.string.vivio_end_recording_title),
                X3StringUtils.getInstance().getResourcesString(R.string.vivio_end_recording_content),
                X3StringUtils.getInstance().getResourcesString(R.string.vivio_start_process),
                X3StringUtils.getInstance().getResourcesString(R.string.vivio_discard_recording),
                new VivioVoiceOpDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Confirm keeps and processes the recording. Cancel does not close the
                        // session but opens the discard confirmation.
                        if (isRecording) {
                            processRecording();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        showDiscardRecordingDialog();
                    }
                }
        ).show();
    }

    /**
     * Second step of ending. Confirm discards the session, and cancel leaves the recording
     * running.
     */
    private void showDiscardRecordingDialog() {
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        new VivioVoiceOpDialog.Builder(topActivity)
                .setTitle(X3StringUtils.getInstance().getResourcesString(R.string.vivio_discard_recording_title))
                .setContent(X3StringUtils.getInstance().getResourcesString(R.string.vivio_discard_recording_content))
                .setConfirmText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_discard))
                .setConfirmBackgroundRes(R.drawable.x3_common_f64444_r25_bg)
                .setConfirmTextColorRes(R.color.white)
                .setCancelText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info))
                .setCancelBackgroundRes(R.drawable.x3_common_e6e6eb_r25_bg)
                .setCancelTextColorRes(R.color.c333)
                .setOnButtonClickListener(new VivioVoiceOpDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (isRecording) {
                            stopRecording();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .show();
    }

    /**
     * Ends and keeps the recording. The static state is reset first, then the ViewModel is
     * stopped, the UI is shut down, AUDIO_END is broadcast to the service, onRecordingProcessed is
     * called and the panel is dismissed.
     */
    private void processRecording() {
        X3LogUtils.e(TAG, "processRecording: 开始处理录音");
        isRecording = false;
        isPaused = false;
        resetRecordingState();
        clearPhotos();

        if (viewModel != null) {
            viewModel.stopRecording();
        }
        updateRecordingUI();
        cancelFirstVoiceTipTasks();
        hideFirstVoiceTip();
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        if (ttv_voice_rec_big != null) {
            ttv_voice_rec_big.reset();  // 重置计时器
            ttv_voice_rec_big.stop();
        }
        stopVoiceRecognition();
        if (voiceDetectionListener != null) {
            voiceDetectionListener.onRecordingProcessed();
        }
        dismiss();
    }

    private void togglePhotoList(boolean show) {
        if (voiceBottomPanelView == null || rlv_pic == null) return;
        View llButtonBar = dialogView.findViewById(R.id.ll_button_bar);
        if (llButtonBar == null) return;

        AutoTransition transition = new AutoTransition();
        transition.setDuration(250);
        transition.setInterpolator(new DecelerateInterpolator());
        TransitionManager.beginDelayedTransition(voiceBottomPanelView, transition);

        rlv_pic.setVisibility(show ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) llButtonBar.getLayoutParams();
        btnParams.topMargin = dpToPx(show ? 24 : 60);
        llButtonBar.setLayoutParams(btnParams);
    }

    /**
     * Swaps the controls to the paused row, then toggles. pauseResumeVoiceRecognition receives the
     * state before the toggle, so a paused session sends AUDIO_RESUME.
     */
    private void onPausePlayClick() {
        // 初始化界面，设置默认相机布局显示状态
        if (ll_pause_ing != null && ll_pause_ing.getVisibility() != View.VISIBLE) {
            ll_pause_ing.setVisibility(View.VISIBLE);
        }

        if (fl_pause_play != null && fl_pause_play.getVisibility() != View.GONE) {
            fl_pause_play.setVisibility(View.GONE);
        }

        if (ll_camera != null && ll_camera.getVisibility() != View.GONE) {
            ll_camera.setVisibility(View.GONE);
        }
        if (isRecording) {
            pauseResumeVoiceRecognition(isPaused);
            if (isPaused) {
                resumeRecording();
            } else {
                pauseRecording();
            }
        } else {
            // Reached only when isRecording is false. This starts through the ViewModel and does
            // not start the audio service.
            startRecording();
        }
    }

    /**
     * Restores the pause and camera controls without changing the pause state.
     */
    private void onPauseIngClick() {
        // 初始化界面，设置默认相机布局显示状态
        if (ll_pause_ing != null && ll_pause_ing.getVisibility() != View.GONE) {
            ll_pause_ing.setVisibility(View.GONE);
        }

        if (fl_pause_play != null && fl_pause_play.getVisibility() != View.VISIBLE) {
            fl_pause_play.setVisibility(View.VISIBLE);
        }

        if (ll_camera != null && ll_camera.getVisibility() != View.VISIBLE) {
            ll_camera.setVisibility(View.VISIBLE);
        }
    }

    private void startRecording() {
        isRecording = true;
        isPaused = false;
        if (viewModel != null) {
            viewModel.startRecording();
        }
        updateRecordingUI();
    }

    /**
     * Saves the running stretch into the static fields so the elapsed time survives the panel
     * being closed and reopened.
     */
    private void pauseRecording() {
        isPaused = true;
        sIsPaused = true;
        sAccumulatedPauseTime = System.currentTimeMillis()
                - sRecordingStartTime + sAccumulatedPauseTime;
        updateRecordingUI();
    }

    /**
     * A new stretch begins now. The saved total in sAccumulatedPauseTime is kept and added on top.
     */
    private void resumeRecording() {
        isPaused = false;
        sIsPaused = false;
        sRecordingStartTime = System.currentTimeMillis();
        updateRecordingUI();
    }

    /**
     * Same teardown as processRecording, but it sends AUDIO_DISCARD and calls onRecordingStopped.
     */
    private void stopRecording() {
        X3LogUtils.e(TAG, "stopRecording: 丢弃录音（停止并删除本地文件）");
        isRecording = false;
        isPaused = false;
        resetRecordingState();
        clearPhotos();

        if (viewModel != null) {
            viewModel.stopRecording();
        }
        updateRecordingUI();
        cancelFirstVoiceTipTasks();
        hideFirstVoiceTip();
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        if (ttv_voice_rec_big != null) {
            ttv_voice_rec_big.reset();  // 重置计时器
            ttv_voice_rec_big.stop();
        }
        discardVoiceRecording();
        if (voiceDetectionListener != null) {
            voiceDetectionListener.onRecordingStopped();
        }
        dismiss();
    }

    private void updateRecordingUI() {
    }

    /**
     * The parameter is the state before the toggle. True sends AUDIO_RESUME, sets the pause icon
     * and resumes the timer. False sends AUDIO_PAUSE, sets the play icon and stops the timer.
     * setPackage limits delivery to receivers in this app's package.
     */
    private void pauseResumeVoiceRecognition(boolean isPaused) {
        VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 300);
        Intent mIntent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle mBundle = new Bundle();
        String controlType = isPaused ? "AUDIO_RESUME" : "AUDIO_PAUSE";
        mBundle.putString("control_type", controlType);
        mIntent.putExtras(mBundle);
        mIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(mIntent);
        if (ivPausePlay != null) {
            ivPausePlay.setImageResource(isPaused ? R.mipmap.x3_vivio_pause_small : R.mipmap.x3_vivio_play_small);
        }

        if (ttv_voice_rec_big != null) {
            if (isPaused) {
                ttv_voice_rec_big.resume();
            } else {
                ttv_voice_rec_big.stop();
            }
        }
    }

    /**
     * Tells the service to finish the recording so it can be kept.
     */
    private void stopVoiceRecognition() {
        Intent mIntent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle mBundle = new Bundle();
        mBundle.putString("control_type", "AUDIO_END");
        mIntent.putExtras(mBundle);
        mIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(mIntent);
    }

    /**
     * Tells the service to drop the recording.
     */
    private void discardVoiceRecording() {
        Intent mIntent = new Intent("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL");
        Bundle mBundle = new Bundle();
        mBundle.putString("control_type", "AUDIO_DISCARD");
        mIntent.putExtras(mBundle);
        mIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(mIntent);
    }

    /**
     * Observers are bound to lifecycleOwner, so they stop when it is destroyed. Only the recording
     * state triggers a UI update.
     */
    private void observeViewModel() {
        if (viewModel == null) return;
        viewModel.getRecordingState().observe(lifecycleOwner, state -> updateRecordingUI());
        viewModel.getRecordingDuration().observe(lifecycleOwner, duration -> {
            // 计时器内部已处理时间显示，无需额外处理
        });
        viewModel.getAudioFilePath().observe(lifecycleOwner, filePath -> {
            // 录音完成，文件已准备好
        });
    }

    /**
     * Static, so it clears the session for every panel, and the next show() starts fresh rather
     * than resuming.
     */
    private static void resetRecordingState() {
        sIsRecordingActive = false;
        sRecordingStartTime = 0;
        sAccumulatedPauseTime = 0;
        sWasFirstVoiceMode = false;
        sIsPaused = false;
        sCurrentUploadId = null;
    }

    /**
     * Unregistering comes first so no event reaches views that are about to be nulled. The tip
     * tasks are cancelled before the handler is dropped, because cancelling needs that handler.
     */
    private void cleanupViews() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (vpv_voice_Record_Recognition_Bar != null) {
            vpv_voice_Record_Recognition_Bar.stop();
        }
        if (ttv_voice_rec_big != null) {
            ttv_voice_rec_big.stop();
        }
        tvTitle = null;
        ivPausePlay = null;
        btnCamera = null;
        ivStop = null;
        vpv_voice_Record_Recognition_Bar = null;
        ttv_voice_rec_big = null;
        voiceBottomPanelView = null;
        llButtonBar = null;
        tvFirstVoiceSubtitle = null;
        svFirstVoiceExample = null;
        btnFirstVoiceStart = null;
        cancelFirstVoiceTipTasks();
        firstVoiceTipHandler = null;
        firstVoiceTipRunnable = null;
        firstVoiceTipDelayShowRunnable = null;
        llFirstVoiceTip = null;
        tvFirstVoiceTipTitle = null;
        rlv_pic = null;
        photoPreviewAdapter = null;
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 60 dp gives 165 px and 8 dp gives 22 px.
     */
    private int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Does not read the panel's state. It starts the audio service with the ids given by the
     * caller, the stream URL and the app language tag. Concatenating with "" makes each extra a
     * String. The file name is the uploadId plus ".m4a", so "abc" becomes "abc.m4a".
     */
    public void startServiceInfoMainAudioService(String workBaseId, String serviceFunType,
                                                 String uploadId, String carNum, long receiveBaseId) {
        // 语言代码
        String lang = LanguageUtiles.getAppLanguageTag(X3MyApp.getInstance().getApp());

        Intent i = new Intent(X3MyApp.getInstance().getApp(), X3AudioStreamFgService.class);
        i.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        i.putExtra("extra.WS_URL", AudioWsClient.streamUrl());

        i.putExtra("workBaseId", workBaseId + "");
        i.putExtra("uploadId", uploadId + "");
        i.putExtra("receiveBaseId", receiveBaseId);
        i.putExtra("lang", lang + "");
        i.putExtra("carNum", carNum + "");
        i.putExtra("fileName", uploadId + ".m4a");
        i.putExtra("serviceFunType", serviceFunType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            X3MyApp.getInstance().getApp().startForegroundService(i);
        } else {
            X3MyApp.getInstance().getApp().startService(i);
        }
    }
}
