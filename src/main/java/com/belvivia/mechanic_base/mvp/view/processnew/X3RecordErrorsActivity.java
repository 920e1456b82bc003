/*
 * Records one work-order problem. The user types or dictates a description, adds photos from an
 * embedded camera or the album, can ask the server for an AI rewrite, and submits the result as a
 * new or edited problem. The car, work and receive ids, plus an optional existing problem, come
 * from intent extras; the existing problem prefills the input and the photo strip. Each new photo
 * path goes into currentShowList for display and into uploadingMap while
 * RecordErrorsUpLoadPicHelper uploads it, and upload callbacks swap the placeholder item for one
 * carrying the server URL and id. Submitting waits for uploadingMap to drain (or lets the user go
 * on anyway), posts an AiCommitErrorsBean, and on success broadcasts
 * RefreshNewRecordErrorEventBean and finishes. Keyboard show and hide drive the placeholder
 * height, the camera frame size, the bottom control margins and the photo strip width together.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.X3ErrorIssuesCameraAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.RefreshNewRecordErrorEventBean;
import com.belvivia.mechanic_base.bean.work.SaveResultWorkProblemBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.WorkProblemOptimizeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.CharacterLengthFilter;
import com.belvivia.mechanic_base.utils.EnterNewlineFilter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.upload.RecordErrorsUpLoadPicHelper;
import com.belvivia.mechanic_base.utils.work.X3RecordErrorCameraUtils;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.work.X3PicUpLoadingPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3RecordErrorsActivity extends X3BaseActivity implements X3RecordErrorCameraUtils.OnErrorsIssuesPhotosTakenListener {
    TextView tv_ai_personal_edite;

    ImageView iv_record_commit;

    View v_bottom_height_place_holder;

    EditText et_input_errors_issues;

    FrameLayout fl_camera_root;

    RecyclerView rlv_top_show_pic;

    LinearLayout ll_top_show_pic;

    LinearLayout ll_voice_recognize;

    RelativeLayout rl_ai_album_voice_root;

    ImageView iv_voice;

    AudioVoiceWaveView awv_voice_wave;

    TextView tv_voice_time;

    NestedScrollView nsv_input;

    ImageView iv_voice_stop;

    ImageView iv_album;

    RelativeLayout rl_window_root;

    // ai 专业改写模块
    LinearLayout rll_ai_professional_rewrite;

    RelativeLayout rl_ai_rewrite_parent;

    TextView tv_ai_rewrite_origin;

    TextView tv_ai_rewrite_result;

    RelativeLayout rl_ai_rewrite_loading_root;

    ImageView iv_status_circle;

    TextView tv_ai_rewriting;

    ImageView iv_ai_rewriting_stop;

    RelativeLayout rl_ai_rewrite_op_result_root;

    TextView rtv_change_ai_rewrite;

    TextView rtv_ai_rewrite_use;

    TextView rtv_ai_rewrite_cancel;

    // AI 专业改写模块结束

    // 提交并维修问题状态开关
    private LinearLayout ll_commit_and_fix;

    ImageView iv_fix_toggle;

    FrameLayout fl_record_commit;

    ProgressBar pb_bar_record_commit;

    LinearLayout ll_bottom_input_record;

    RelativeLayout rl_bottom_camera_op;

    LinearLayout ll_exit;

    FrameLayout fl_flash;

    ImageView iv_light;

    /**
     * Keyboard gap in dp that setViewsH gives the bottom placeholder while the keyboard is open.
     * It starts at 320 and is replaced from the saved "KEY_BOARD_HEIGHT" value and from the
     * keyboard callbacks.
     */
    int bottomOpenInputH = 320;
    /**
     * Placeholder height in dp once the keyboard is hidden, so a small gap stays under the input
     * area.
     */
    int bottomCloseInputH = 10;
    /**
     * Used only on the Android 15 path. The global layout listener fires on every layout pass, so
     * this flag makes the show and hide work run once per keyboard transition instead of on every
     * pass.
     */
    private boolean isKeyboardShowingForInsets = false;
    private boolean isDIYStatus = true;

    /**
     * Owns the embedded camera. It is created in a posted runnable after layout, set to null by
     * releaseErrorIssuesCamera, and null-checked wherever it might already be released.
     */
    private X3RecordErrorCameraUtils recordErrorsIssuesLayoutUtils; // 工单异常原因拍照 工具类
    private X3ErrorIssuesCameraAdapter topPicAdapter;
    /**
     * Photos shown in the top strip, in adapter order. Delete callbacks remove by adapter
     * position, and onUploadDone replaces items in place, so the indexes must keep matching the
     * adapter.
     */
    private volatile List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();
    /**
     * Kept in step with the input text by the text watcher. The commit click does nothing while it
     * is false.
     */
    private boolean enableCommitErrorsBtnClickAble;

    /**
     * These three ids come from intent extras in handleParams and are copied unchanged into each
     * AiCommitErrorsBean. An extra that is absent leaves 0.
     */
    public long workBaseId;
    public long carId;
    public long receiveBaseId;

    // 提交并维修问题状态开关 是否打开
    private String commitAndFixTag = "selected";

    // 是否是编辑 问题点 进来该页面
    private boolean isEditeErrors;
    /**
     * A non-null value means an existing problem is being edited. Its id makes the save an update,
     * and its name and resources prefill the screen in initView.
     */
    private WorkErrorsBean editeWorkErrorsBean;

    /**
     * The first keyboard show after launch skips the camera frame animation. Later shows animate
     * the frame back to its keyboard-open geometry.
     */
    private boolean isFistShowActCameraNoAnimation = true;
    /**
     * The first keyboard show also leaves rl_bottom_camera_op where the layout put it. Later shows
     * run the open margin animation.
     */
    private boolean isFistShowNoAdjustBottomCameraOp = true;
    /**
     * Camera frame height in dp. It starts from the shared X3Constent value, is recomputed from
     * the screen once the bottom panel is laid out, and the result is written back to that shared
     * value.
     */
    private int cameraHeight = X3Constent.Error_Camera_Height;
    Handler mHandler = new Handler();
    private InputMethodManager imm;

    /**
     * The start values are the frame's geometry as first laid out (keyboard open), and the target
     * values are the keyboard-closed geometry. setCameraViewAnim(true) animates toward start and
     * setCameraViewAnim(false) animates toward target.
     */
    private int cameraStartWidth;
    private int cameraStartHeight;
    private int cameraTargetWidth;
    private int cameraTargetHeight;
    private int cameraStartY;
    private int cameraTargetY;

    /**
     * Flipped at the end of every photo strip animation. It decides whether onAnimationEnd leaves
     * the strip at WRAP_CONTENT or MATCH_PARENT, so it only stays right while show and hide
     * animations alternate.
     */
    private boolean isKeyBoardExpanded = true; // 初始状态为展开

    /**
     * Width in px that the photo strip would need for its content. measureWrapContentWidth caps it
     * at showPicMatchParentWidth.
     */
    private int showPicWrapContentWidth = 0; // 根据数量呈现的 view 测量宽度
    /**
     * Width in px available to the strip: the root width less the root's padding and the strip's
     * own side margins.
     */
    private int showPicMatchParentWidth = 0; // 强制满屏情况下的宽度
    /**
     * Holds the running strip animator and is cleared on end or cancel.
     */
    private ValueAnimator showPicCurrentAnimator = null;

    /**
     * True between a granted microphone permission and a stop. The text watcher reads it to stop
     * dictation automatically once the length limit is reached.
     */
    private boolean isVoiceRecognizing;

    // 语音滚动
    Handler voiceHandler = new Handler();

    // 开始计时
    private int elapsedTime = 0; // elapsedTime 用来记录已经经过的时间（以秒为单位）
    /**
     * Drives timeRunnable on the main looper. resetCountTime clears all of its queued callbacks.
     */
    private Handler timeHandler = new Handler(); // 定义 Handler，负责调度定时任务
    /**
     * Shows the elapsed time and then schedules itself again 1000 ms later, so it keeps ticking
     * until resetCountTime removes it from timeHandler.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // 每秒更新显示的计时
            int minutes = elapsedTime / 60;
            // Minutes are not wrapped into hours. For example, 75 seconds gives 1 and 15, shown as
            // "1:15", and 3725 seconds shows "62:05".
            int seconds = elapsedTime % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);

            // 秒数加1，并重新安排下一次任务
            elapsedTime++;
            // Posting timeRunnable a second time while it is already queued would give two chains
            // and tick twice a second. Only removeCallbacksAndMessages ends a chain.
            timeHandler.postDelayed(this, 1000); // 1000毫秒=1秒后再次执行
        }
    };

    // AI 专业改写 相关
    private Disposable aiProfessionalRewriteDisposable;

    // 上传图片
    int allUpLoadingPicCount = 0;
    /**
     * The popup shown while photos are still uploading. changeUploadPicProgress only updates it
     * while isShow() is true.
     */
    private BasePopupView upPicWarningBasePop = null;
    private X3PicUpLoadingPopup upLoadingPopup;
    /**
     * Set from onCancelNet of the save request. Any earlier subscription is disposed when a new
     * one arrives.
     */
    private Disposable saveOrUpdateWorkProblemDisposable;

    // ai改写动画
    ObjectAnimator aiReWriteAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_record_errors_issues;
    }

    /**
     * Binds every view by id. It also hides or shows the voice button and the AI rewrite entry
     * according to AiRateHelper's visibility for each feature key.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        rlv_top_show_pic = findViewById(R.id.rlv_top_show_pic);
        v_bottom_height_place_holder = findViewById(R.id.v_bottom_height_place_holder);
        iv_record_commit = findViewById(R.id.iv_record_commit);
        et_input_errors_issues = findViewById(R.id.et_input_errors_issues);
        fl_camera_root = findViewById(R.id.fl_camera_root);
        ll_top_show_pic = findViewById(R.id.ll_top_show_pic);
        tv_ai_personal_edite = findViewById(R.id.tv_ai_personal_edite);
        rl_ai_album_voice_root = findViewById(R.id.rl_ai_album_voice_root);
        ll_voice_recognize = findViewById(R.id.ll_voice_recognize);
        iv_voice = findViewById(R.id.iv_voice);
        awv_voice_wave = findViewById(R.id.awv_voice_wave);
        tv_voice_time = findViewById(R.id.tv_voice_time);
        nsv_input = findViewById(R.id.nsv_input);
        iv_voice_stop = findViewById(R.id.iv_voice_stop);
        iv_album = findViewById(R.id.iv_album);
        rl_window_root = findViewById(R.id.x3_layout_root);
        rl_ai_rewrite_parent = findViewById(R.id.rl_ai_rewrite_parent);
        tv_ai_rewrite_origin = findViewById(R.id.tv_ai_rewrite_origin);
        tv_ai_rewrite_result = findViewById(R.id.tv_ai_rewrite_result);
        rl_ai_rewrite_loading_root = findViewById(R.id.rl_ai_rewrite_loading_root);
        iv_status_circle = findViewById(R.id.iv_status_circle);
        tv_ai_rewriting = findViewById(R.id.tv_ai_rewriting);
        iv_ai_rewriting_stop = findViewById(R.id.iv_ai_rewriting_stop);
        rl_ai_rewrite_op_result_root = findViewById(R.id.rl_ai_rewrite_op_result_root);
        rtv_change_ai_rewrite = findViewById(R.id.rtv_change_ai_rewrite);
        rtv_ai_rewrite_use = findViewById(R.id.rtv_ai_rewrite_use);
        rtv_ai_rewrite_cancel = findViewById(R.id.rtv_ai_rewrite_cancel);
        rll_ai_professional_rewrite = findViewById(R.id.rll_ai_professional_rewrite);


        ll_commit_and_fix = findViewById(R.id.ll_commit_and_fix);
        iv_fix_toggle = findViewById(R.id.iv_fix_toggle);
        fl_record_commit = findViewById(R.id.fl_record_commit);
        pb_bar_record_commit = findViewById(R.id.pb_bar_record_commit);

        ll_bottom_input_record = findViewById(R.id.ll_bottom_input_record);
        rl_bottom_camera_op = findViewById(R.id.rl_bottom_camera_op);
        ll_exit = findViewById(R.id.ll_exit);
        fl_flash = findViewById(R.id.fl_flash);
        iv_light = findViewById(R.id.iv_light);

        // The same feature keys are checked again with checkAiRateOpen when the user taps, so
        // visibility and the click guard use matching keys.
        iv_voice.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_RealTimeRecognizer_Work_IssuesComment"));
        rll_ai_professional_rewrite.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Text_Work_AddError_AIHelp"));
    }

    /**
     * 是不是沉浸式
     */
    @Override
    public boolean isTransparent() {
        return false;
    }

    /**
     * Wires the whole screen. It sizes the camera frame from the screen, reads the extras,
     * registers for EventBus, installs the keyboard listeners and every click handler, prefills
     * edit data, and schedules camera start-up and the capture of animation geometry. Several
     * steps are posted to ll_bottom_input_record so they run after the first layout and in the
     * order they were posted.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        setNeedSetBottomInsets(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_grey_common));
        }
        // The saved value is 0 until a keyboard height has been stored once. In that case the 320
        // dp default is kept.
        bottomOpenInputH = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
        bottomOpenInputH = bottomOpenInputH == 0 ? 320 : bottomOpenInputH;
        // Posted so that ll_bottom_input_record has a measured height. The later posts on the same
        // view rely on this running first, because they read the cameraHeight it computes.
        ll_bottom_input_record.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight2 = X3ScreenUtils.getScreenHeight2(X3MyApp.getInstance().getApp());
                int bottomAllViewsHeight = X3ScreenUtils.px2dip(X3MyApp.getInstance().getApp(), ll_bottom_input_record.getHeight());
                X3LogUtils.e("error_cameraHeight", "bottomAllViewsHeight " + bottomAllViewsHeight);
                X3LogUtils.e("error_cameraHeight", "screenHeight " + screenHeight2);
                X3LogUtils.e("error_cameraHeight", "marginHeight " + X3ScreenUtils.dipToPx(216, X3MyApp.getInstance().getApp()));
                // The camera gets whatever screen height is left after the bottom panel and a
                // fixed 216 dp. For example, a 2400 px screen at density 3 with a 300 dp panel
                // gives 2400 − 516×3 = 852 px, which is 284 dp.
                int maxCameraHeight = screenHeight2 - X3ScreenUtils.dipToPx(bottomAllViewsHeight + 216, X3MyApp.getInstance().getApp());
                cameraHeight = X3ScreenUtils.px2dip(X3MyApp.getInstance().getApp(), maxCameraHeight);
                // Writing the shared value back lets the next instance start from this height
                // before its own layout has run.
                X3Constent.Error_Camera_Height = cameraHeight;
                X3LogUtils.e("error_cameraHeight", "111cameraHeight " + cameraHeight);
                RelativeLayout.LayoutParams layoutParamsCamera = (RelativeLayout.LayoutParams) fl_camera_root.getLayoutParams();
                layoutParamsCamera.height = X3ScreenUtils.dip2px(cameraHeight, X3MyApp.getInstance().getApp());
                fl_camera_root.setLayoutParams(layoutParamsCamera);
                // Stores the bottom margin in px that the keyboard-closed state gives
                // rl_bottom_camera_op. With the numbers above, 2400 − (284+120)×3 = 1188 px;
                // setCameraBottomAnimator reads it back.
                SpHelper.saveData("Work_Record_Min_Height", X3ScreenUtils.getScreenHeight2(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(cameraHeight + 120, X3MyApp.getInstance().getApp()));
            }
        });
        // The filters must be installed before any text is set, because TextView applies input
        // filters to setText as well as to typing.
        setInputCount();
        handleParams();
        // Must be balanced by the unregister in onDestroy. Photos chosen in the album screen
        // arrive through this registration.
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);
        setSwpLayout();
        configPicRlv();
        // Posted so the gradient is built after the view has its text, since the shader width
        // depends on the text length.
        tv_ai_personal_edite.post(() -> {
            handleTipsColorFont(tv_ai_personal_edite); // 动态处理渐变文字
        });
        // On gaining focus this shows the keyboard, sizes the placeholder to the expected keyboard
        // height and runs the open margin animation. It does this without waiting for a keyboard
        // callback.
        et_input_errors_issues.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) { // 键盘展开
                X3StringUtils.showSoftInput(et_input_errors_issues);
                // The saved height is in px. When nothing has been saved yet, a fraction of the
                // screen height from SoftKeyBoardListener.scaleRate() is used instead, and the
                // result is then converted to dp.
                bottomOpenInputH = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                if (bottomOpenInputH == 0) {
                    bottomOpenInputH = (int) (X3ScreenUtils.getScreenHeight(this) * SoftKeyBoardListener.scaleRate());
                }
                bottomOpenInputH = X3ScreenUtils.px2dip(this, bottomOpenInputH);
                setViewsH(bottomOpenInputH, 0);
                // Posted so the input panel has been laid out at its new height. Its height plus
                // 20 dp becomes the keyboard-open bottom margin that setCameraBottomAnimator
                // animates from when closing.
                ll_bottom_input_record.post(() -> {
                    SpHelper.saveData("Work_Record_Max_Height", ll_bottom_input_record.getHeight() + X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp()));
                });
                setExitViewsMarginBottomH(true, bottomOpenInputH);
            }
        });
        // Enables the commit button whenever the text is non-empty, including text that is only
        // spaces, because the click handler re-checks the trimmed text. It also stops dictation
        // once the text reaches the input limit.
        et_input_errors_issues.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                if (X3StringUtils.isEmpty(s)) {
                    enableCommitErrorsBtnClickAble = false;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_disable);
                } else {
                    enableCommitErrorsBtnClickAble = true;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_enable);
                }

                // These thresholds (20 in China, 100 elsewhere) are the same limits setInputCount
                // installs. Dictation therefore stops once the field can take no more.
                // performClick still passes through the fast-click guard on the stop button.
                if (X3Constent.isChina()) {
                    if (isVoiceRecognizing && !X3StringUtils.isEmpty(s) && s.length() >= 20) {
                        iv_voice_stop.performClick();
                    }
                } else {
                    if (isVoiceRecognizing && !X3StringUtils.isEmpty(s) && s.length() >= 100) {
                        iv_voice_stop.performClick();
                    }
                }
            }
        });
        // On Android 15 the keyboard is detected from IME window insets inside a global layout
        // listener instead of through SoftKeyBoardListener.
        if (X3Utils.isAndroid15()) { // 针对 15 的处理
            rl_window_root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // 判断软键盘是否弹出
                WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(rl_window_root);
                if (rootWindowInsets != null) {
                    // The insets can be null before the view is attached, which is why the whole
                    // check is skipped in that case.
                    boolean isImeVisible = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
                    int imeHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

                    if (isImeVisible && imeHeight > 0) { // 键盘展开了
                        if (!isKeyboardShowingForInsets) {
                            isKeyboardShowingForInsets = true;
                            // 键盘首次展开
                            bottomOpenInputH = X3ScreenUtils.px2dip(this, imeHeight);
                            // 设置底部布局高度
                            SpHelper.saveData("KEY_BOARD_HEIGHT", imeHeight);
                            // On a keyboard show, imeHeight (in px) is saved for later launches
                            // and converted to dp for the placeholder.
                            setViewsH(bottomOpenInputH, 0);

                            if (!isFistShowNoAdjustBottomCameraOp) {
                                setExitViewsMarginBottomH(true, bottomOpenInputH);
                            }
                            isFistShowNoAdjustBottomCameraOp = false;

                            if (!isFistShowActCameraNoAnimation) {
                                setCameraViewAnim(true);
                            }
                            isFistShowActCameraNoAnimation = false;

                            // Width measurement is posted on rl_window_root and the strip
                            // animation on ll_top_show_pic. Both land in the main looper queue in
                            // that order, so the animation reads freshly measured widths.
                            getInitPicLayoutWidth();

                            ll_top_show_pic.post(() -> {
                                setPicAnimator(showPicWrapContentWidth);
                            });
                        }
                    } else {
                        // 键盘已经收起
                        if (isKeyboardShowingForInsets) {
                            // On hiding, the placeholder shrinks to bottomCloseInputH, the bottom
                            // controls and camera frame move to their closed layout, and the strip
                            // grows to its full width.
                            isKeyboardShowingForInsets = false;
                            // 键盘收起
                            setViewsH(bottomCloseInputH, 0);
                            setExitViewsMarginBottomH(false, bottomCloseInputH);

                            setCameraViewAnim(false);

                            setPicAnimator(showPicMatchParentWidth);
                        }
                    }
                }
            });
        } else {
            // The pre-15 path. The reported height is used when it is non-zero; otherwise the
            // saved px height is used; if that is 0 too, a screen fraction is used. Only the first
            // two values are stored back under "KEY_BOARD_HEIGHT".
            SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height2) {
                    if (height2 == 0) {
                        height2 = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                    }

                    if (height2 == 0) {
                        height2 = (int) (X3ScreenUtils.getScreenHeight(X3RecordErrorsActivity.this) * SoftKeyBoardListener.scaleRate());
                        height2 = X3ScreenUtils.px2dip(X3RecordErrorsActivity.this, height2);
                        bottomOpenInputH = height2;
                    } else {
                        // Converted to dp because setViewsH treats its argument as dp. For
                        // example, 900 px at density 3 becomes 300 dp.
                        bottomOpenInputH = X3ScreenUtils.px2dip(X3RecordErrorsActivity.this, height2);
                        SpHelper.saveData("KEY_BOARD_HEIGHT", height2);
                    }

                    setViewsH(bottomOpenInputH, 0);
                    if (!isFistShowNoAdjustBottomCameraOp) {
                        setExitViewsMarginBottomH(true, bottomOpenInputH);
                    }
                    isFistShowNoAdjustBottomCameraOp = false;

                    if (!isFistShowActCameraNoAnimation) {
                        setCameraViewAnim(true);
                    }
                    isFistShowActCameraNoAnimation = false;

                    // Measures the strip before the posted animation below runs, for the same
                    // queue-order reason as in the Android 15 branch.
                    getInitPicLayoutWidth();

                    ll_top_show_pic.post(new Runnable() {
                        @Override
                        public void run() {
                            setPicAnimator(showPicWrapContentWidth);
                        }
                    });
                }

                @Override
                public void keyBoardHide(int height2) {
                    setViewsH(bottomCloseInputH, 0);
                    setExitViewsMarginBottomH(false, bottomCloseInputH);

                    setCameraViewAnim(false);

                    setPicAnimator(showPicMatchParentWidth);
                }
            });
        }

        // Focus is requested 500 ms after setup so the keyboard opens once the window is ready.
        // Opening it triggers the keyboard callbacks above.
        mHandler.postDelayed(() -> X3StringUtils.showSoftInput(et_input_errors_issues), 500);

        // Submitting needs three things: the watcher flag, non-blank trimmed text, and no pending
        // uploads. When uploads are pending, checkHasPicUpLoading shows a progress popup and
        // submission continues from there.
        iv_record_commit.setOnClickListener(view -> {
            if (enableCommitErrorsBtnClickAble) {
                // 检测文字内容
                if (!X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
                    // 如果检测到有上传的图片
                    if (!checkHasPicUpLoading()) {
                        // 提交数据然后上传
                        setCommitPbVisiable(true);
                        // The spinner replaces the button here and is restored in every branch of
                        // the save callback.
                        handleCommitRecordErrorsParams();
                    }
                }
            }
        });

        iv_voice.setOnClickListener(view -> {
            if (X3Utils.isFastClickView(iv_voice)) {
                return;
            }
            // Does nothing when the recognizer feature is switched off for this user, even if the
            // button is visible.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Work_IssuesComment")) {
                return;
            }
            VibrateHelp.vSimple(this, 150);
            // 语音识别操作
            handleVoiceRecognize();
        });

        iv_voice_stop.setOnClickListener(view -> {
            if (X3Utils.isFastClickView(iv_voice_stop)) {
                return;
            }
            // The flag is cleared before the shared stop routine, so the text watcher cannot
            // trigger the stop a second time.
            isVoiceRecognizing = false;
            VibrateHelp.vSimple(this, 150);
            // 停止识别
            stopVoiceRecoginze(true);
        });

        // The keyboard is hidden first so the album picker opens without it. selectPicFromAlbum
        // applies the photo limit.
        iv_album.setOnClickListener(view -> {
            X3StringUtils.hideSoftInput(et_input_errors_issues);
            selectPicFromAlbum();
        });

        // ai 专业改写设置点击事件
        rll_ai_professional_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测是否打开了ai能力
                if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Work_AddError_AIHelp")) {
                    return;
                }

                // Empty or blank input shows a hint toast instead of sending a request. Otherwise
                // the trimmed text is sent for rewriting.
                if (!X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
                    aiProfessionalRewrite(et_input_errors_issues.getText().toString().trim());
                } else {
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_errors_hint));
                }
            }
        });

        // 停止 ai 专业改写
        iv_ai_rewriting_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disposing the stored subscription keeps a late response from replacing the UI
                // restored right after it.
                interruptAiProfessionalRewriting();
                showOriginInputUI();
            }
        });

        // 专业改写取消按钮
        rtv_ai_rewrite_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the rewrite and returns to the editable input. The input text was never
                // changed.
                showOriginInputUI();
            }
        });

        // 专业改写使用改写内容
        rtv_ai_rewrite_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UI is restored before the rewrite is copied in. setText runs the text
                // watcher, so the commit button state follows, and the length filter applies to
                // the copied text.
                showOriginInputUI();
                // 将改写的内容展示到输入框
                et_input_errors_issues.setText(tv_ai_rewrite_result.getText().toString().trim());
            }
        });

        rtv_change_ai_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Switches the "commit and repair" flag between selected and not selected. The state is
        // kept only in the keyed tag of iv_fix_toggle, which handleCommitRecordErrorsParams reads
        // back when building repairStatus.
        ll_commit_and_fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 300 ms fast-click window keeps a double tap from flipping the flag twice.
                if (X3Utils.isFastClickView(ll_commit_and_fix, 300)) {
                    return;
                }
                // 获取当前存储在 ImageView 的 tag 中的值
                String currentTag = (String) iv_fix_toggle.getTag(R.id.x3_errors_commit_and_fix);

                // 检查当前的值，并进行相应的切换
                if (commitAndFixTag.equals(currentTag)) {
                    // An empty tag, or a null one before the first tap, counts as not selected,
                    // because only the value "selected" compares equal.
                    iv_fix_toggle.setTag(R.id.x3_errors_commit_and_fix, ""); // 更新 tag 值为 ""
                    iv_fix_toggle.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                } else {
                    iv_fix_toggle.setTag(R.id.x3_errors_commit_and_fix, commitAndFixTag); // 更新 tag 值为 selected
                    iv_fix_toggle.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                }
            }
        });

        // Edit mode puts the existing name into the input with the cursor at the end, and turns
        // each existing resource into a strip item.
        if (editeWorkErrorsBean != null) {
            ((TextView) et_input_errors_issues).setText(X3StringUtils.getNoNUllStr(editeWorkErrorsBean.problemName));
            et_input_errors_issues.setSelection(X3StringUtils.getNoNUllStr(editeWorkErrorsBean.problemName).length());
            if (!X3StringUtils.isListEmpty(editeWorkErrorsBean.resourceInfoList)) {
                List<AloneImageAndRecordBean> tempPicList = new ArrayList<>();
                for (CommonResourceInfoParcelableBean originalItem : editeWorkErrorsBean.resourceInfoList) {
                    // A resource id that does not parse as a long stays 0. That item then adds its
                    // URL but no id to the commit.
                    long id = 0;
                    if (X3StringUtils.isLong(originalItem.getResourceId())) {
                        id = Long.parseLong(originalItem.getResourceId());
                    }
                    // The URL serves as both local and server path, and the status 1 matches the
                    // value onUploadDone uses for a successful upload. These items never enter
                    // uploadingMap, so they count as uploaded at once.
                    AloneImageAndRecordBean targetItem = new AloneImageAndRecordBean(originalItem.getUrl(), originalItem.getUrl(), id, 1);
                    tempPicList.add(targetItem);
                }
                handlePicData(tempPicList);
            }
        }

        // The camera helper is created in a post after layout. The delayed start below is queued
        // on the same view afterwards and dereferences the helper without a null check, so this
        // post has to run first.
        if (recordErrorsIssuesLayoutUtils == null) {
            ll_bottom_input_record.post(new Runnable() {
                @Override
                public void run() {
                    recordErrorsIssuesLayoutUtils = new X3RecordErrorCameraUtils(X3RecordErrorsActivity.this);
                    recordErrorsIssuesLayoutUtils.setCameraType(X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES);
                    recordErrorsIssuesLayoutUtils.setOnCameraOpListener(new X3RecordErrorCameraUtils.OnCameraOpListener() {
                        @Override
                        public void onCameraExit() {
                        }
                    });
                    // Photos taken in the embedded camera come back through
                    // onErrorsIssuesPhotosTakenListener instead of EventBus.
                    recordErrorsIssuesLayoutUtils.setOnErrorsIssuesPhotosTakenListener(X3RecordErrorsActivity.this);
                }
            });
        }

        ll_bottom_input_record.postDelayed(() -> {
            // The result callback is empty here; captured photos reach this screen through the
            // listener registered above.
            recordErrorsIssuesLayoutUtils.startCamera(null, fl_camera_root, 0, 0, X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT, "", false, new X3RecordErrorCameraUtils.IOnGetPictureOrVideo() {
                @Override
                public void iOnGetSuccess(CameraBean cameraBean) {

                }
            }, X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE);
        }, 10);

        // 记录相机布局动画的起始和目标尺寸
        fl_camera_root.post(() -> {
            // Captures the frame's first laid-out size and top margin as the keyboard-open
            // geometry. The keyboard-closed target is the screen width less 32 dp at a top margin
            // of 136 dp.
            cameraStartWidth = fl_camera_root.getWidth();
            cameraStartHeight = fl_camera_root.getHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_camera_root.getLayoutParams();
            cameraStartY = layoutParams.topMargin;

            X3ScreenUtils.getScreenHeight2(this);
            cameraTargetWidth = X3ScreenUtils.getScreenWidth(this) - X3ScreenUtils.dipToPx(32, this);
            cameraTargetHeight = X3ScreenUtils.dip2px(cameraHeight, this);
            cameraTargetY = X3ScreenUtils.dipToPx(136, this);
            X3LogUtils.e("error_cameraHeight", " 111动画 cameraHeight " + cameraHeight);
        });

        // Queued after the camera-height post on the same view, so cameraHeight is already the
        // computed value. Setting the start and target heights equal means the open and close
        // animations change only width, top margin and centring.
        ll_bottom_input_record.post(() -> {
            cameraStartHeight = X3ScreenUtils.dip2px(cameraHeight, this);
            cameraTargetHeight = X3ScreenUtils.dip2px(cameraHeight, this);
            cameraTargetY = X3ScreenUtils.dipToPx(136, this);
            X3LogUtils.e("error_cameraHeight", " 动画 cameraHeight " + cameraHeight);
        });

        // 离开按钮
        ll_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is released before finish so it is not held during the exit
                // transition. onDestroy releases it again, which the null check turns into a
                // no-op.
                releaseErrorIssuesCamera();
                X3StringUtils.hideSoftInput(et_input_errors_issues);
                finish();
            }
        });

        // 闪光灯开关
        iv_light.setTag("off");
        // The icon follows the "on"/"off" tag, not the camera's real state. The tag is flipped
        // even when the camera helper is already null.
        fl_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (X3Utils.isFastClickView(fl_flash)) {
                    return;
                }
                // 闪光灯操作
                if (recordErrorsIssuesLayoutUtils != null) {
                    recordErrorsIssuesLayoutUtils.toggleFlash();
                }
                // 闪光灯 按钮 操作
                if ("off".equals(iv_light.getTag())) {
                    iv_light.setTag("on");
                    iv_light.setImageResource(R.mipmap.x3_iv_flash_open);
                } else {
                    iv_light.setTag("off");
                    iv_light.setImageResource(R.mipmap.x3_flash_light_close);
                }
            }
        });

        // The empty listener makes the panel clickable. Taps on the panel's background are then
        // consumed instead of passing to the views underneath.
        ll_bottom_input_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 输入框滑动时不让父布局拦截触摸事件
        et_input_errors_issues.setOnTouchListener((v, event) -> {
            //requestDisallowInterceptTouchEvent 为true时表示告诉父View不要拦截我的事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // While a finger is down or moving in the input, the parent is asked not to
                // intercept, so the input scrolls its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Interception is allowed again on release. Returning false leaves normal EditText
                // handling (cursor, selection) intact.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    /**
     * true animates from the keyboard-closed geometry back to the first-layout (keyboard-open)
     * geometry; false does the reverse.
     */
    private void setCameraViewAnim(boolean open) {
        if (open) {
            startCameraViewAnimateView(fl_camera_root, cameraTargetWidth, cameraTargetHeight, cameraTargetY, cameraStartWidth, cameraStartHeight, cameraStartY);
        } else {
            startCameraViewAnimateView(fl_camera_root, cameraStartWidth, cameraStartHeight, cameraStartY, cameraTargetWidth, cameraTargetHeight, cameraTargetY);
        }
    }

    /**
     * fl_camera_root 的动画
     */
    private void startCameraViewAnimateView(View view, int startWidth, int startHeight, int startY, int endWidth, int endHeight, int endY) {
        // Moves the frame linearly from the start to the end width, height and top margin over 350
        // ms with ease-in-out. Each frame recentres it horizontally.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1); // 动画进度
        animator.setDuration(350); // 动画时长，以毫秒为单位
        animator.setInterpolator(new AccelerateDecelerateInterpolator()); // 加速减速插值器（先加速后减速）

        // When the frame grows, the viewfinder is given its final width once before the animation
        // starts, rather than being resized on every frame.
        if (endWidth > startWidth) {
            if (recordErrorsIssuesLayoutUtils != null && recordErrorsIssuesLayoutUtils.getCameraViewfinder() != null) {
                FrameLayout.LayoutParams cameraParams = (FrameLayout.LayoutParams) recordErrorsIssuesLayoutUtils.getCameraViewfinder().getLayoutParams();
                cameraParams.width = endWidth;
                recordErrorsIssuesLayoutUtils.getCameraViewfinder().setLayoutParams(cameraParams);
                recordErrorsIssuesLayoutUtils.getCameraViewfinder().requestLayout(); // 请求重新布局
            }
        }

        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            // Linear interpolation by progress. For example, a width going from 1000 to 1344 px is
            // 1172 px at progress 0.5.
            int newWidth = (int) (startWidth + animatedValue * (endWidth - startWidth));
            int newHeight = (int) (startHeight + animatedValue * (endHeight - startHeight));
            int newY = (int) (startY + animatedValue * (endY - startY));
            // Centres on the screen width. With a 1440 px screen and a 1172 px frame the left
            // margin is (1440−1172)/2 = 134 px.
            int newX = (X3ScreenUtils.getScreenWidth(this) - newWidth) / 2; // 假设屏幕宽度和RelativeLayout宽度相同

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.topMargin = newY;
            layoutParams.leftMargin = newX;
            view.setLayoutParams(layoutParams); // 更新视图的布局参数
        });

        animator.start(); // 启动动画
    }

    // 获取一开始的宽度
    private void getInitPicLayoutWidth() {
        // Posted so the root has a measured width. It computes the full-width target first, then
        // measures the content width, which is capped against that target.
        rl_window_root.post(() -> {
            // For example, a 1440 px root with 48 px padding on each side and a strip with 16 px
            // margins on each side gives 1440 − 96 − 32 = 1312 px.
            showPicMatchParentWidth = rl_window_root.getWidth() - (rl_window_root.getPaddingLeft() + rl_window_root.getPaddingRight());
            // 处理 ll_top_show_pic 的 margin
            ViewGroup.LayoutParams layoutParams = ll_top_show_pic.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                showPicMatchParentWidth -= (marginParams.leftMargin + marginParams.rightMargin);
            }

            measureWrapContentWidth(); // 测量 wrap_content
        });
    }

    /**
     * Measures how wide the strip wants to be. It switches the strip to WRAP_CONTENT, measures
     * with an unbounded width and an exact height equal to its current height, and then caps the
     * result at the full width.
     */
    private void measureWrapContentWidth() {
        // 保存原始的 layout_width
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
        // The original width is read but not put back; the strip is left at WRAP_CONTENT, and the
        // animation's end handler sets the final mode.
        int originalWidth = layoutParams.width;

        // 设置为 wrap_content
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ll_top_show_pic.setLayoutParams(layoutParams);

        // 测量宽度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Before the strip's first layout its height is 0, so it is measured with an exact height
        // of 0 and only the width result is used.
        int parentHeight = ll_top_show_pic.getHeight() > 0 ? ll_top_show_pic.getHeight() : 0; // 确保父高度有效
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY);

        ll_top_show_pic.measure(widthMeasureSpec, heightMeasureSpec);
        showPicWrapContentWidth = ll_top_show_pic.getMeasuredWidth();

        System.out.println("Measured wrap_content width: " + showPicWrapContentWidth);
        System.out.println("Measured match_parent width: " + showPicMatchParentWidth);

        // 确保 wrapContentWidth 不大于展开状态的宽度
        if (showPicWrapContentWidth > showPicMatchParentWidth && showPicMatchParentWidth > 0) {
            System.out.println("Warning: Wrap content width (" + showPicWrapContentWidth + ") is larger than match parent width (" + showPicMatchParentWidth + "). Adjusting.");
            // The cap applies only once a full width is known. With a full width of 0 the measured
            // content width is kept as it is.
            showPicWrapContentWidth = showPicMatchParentWidth;
        }

        // 不在这里恢复原始宽度，保持为 WRAP_CONTENT
    }

    /**
     * Animates the strip's width from its current width to the given width over 250 ms. Each frame
     * clamps the width between min(content width, full width) and the full width.
     */
    private void setPicAnimator(int wrapContentWidth) {
        // getWidth is 0 while the strip is GONE, so in that state the animation starts from 0.
        int currentWidth = ll_top_show_pic.getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(currentWidth, wrapContentWidth);
        animator.setDuration(250); // 250ms 动画时长

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
                // For example, with content 400 and full width 1312, an animated value of 200
                // gives max(400, 200) = 400, and 1500 gives max(400, 1312) = 1312. When the full
                // width is still 0, every frame sets the width to 0 until the end handler applies
                // the final mode.
                layoutParams.width = Math.max(Math.min(showPicWrapContentWidth, showPicMatchParentWidth),
                        Math.min(animatedValue, showPicMatchParentWidth));
                ll_top_show_pic.setLayoutParams(layoutParams);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After each run the strip switches between WRAP_CONTENT and MATCH_PARENT
                // according to isKeyBoardExpanded. The first run, with the flag at its initial
                // true, ends at WRAP_CONTENT.
                super.onAnimationEnd(animation);
                // 动画结束后，设置最终的布局参数
                setFinalLayoutParams(!isKeyBoardExpanded);
                // Cancelling the animation skips this flip, so a cancelled run leaves the flag as
                // it was.
                isKeyBoardExpanded = !isKeyBoardExpanded;
                showPicCurrentAnimator = null;
                System.out.println("Animation ended. Final state: " + (isKeyBoardExpanded ? "Expanded" : "Wrapped"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                showPicCurrentAnimator = null;
                System.out.println("Animation cancelled.");
            }
        });

        showPicCurrentAnimator = animator;
        animator.start();
    }

    /**
     * The LinearLayout constants equal the ViewGroup ones (-1 and -2), so they work on the
     * RelativeLayout params here.
     */
    private void setFinalLayoutParams(boolean expand) {
        int finalWidth = expand ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
        layoutParams.width = finalWidth;
        ll_top_show_pic.setLayoutParams(layoutParams);
        ll_top_show_pic.requestLayout();
    }

    /**
     * Asks for the microphone permission. Only when it is fully granted is the recognising state
     * set and the recording panel shown in place of the album and voice buttons; a denial opens
     * the system permission settings.
     */
    private void handleVoiceRecognize() {
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            handleVoiceRecognizeConfig();
                            isVoiceRecognizing = true;
                            setVoiceRecognizeVisiable(true);
                            return;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        XXPermissions.startPermissionActivity(X3RecordErrorsActivity.this, permissions);
                    }
                });
    }

    private void handleVoiceRecognizeConfig() {
    }

    /**
     * 如果末尾是标点符号，去掉标点符号，如果不是，就不处理
     */
    private void removeLastPunctuation() {
        // Blank input is left alone. Otherwise the trimmed text without its last punctuation mark
        // is written back with the cursor moved to the end; any exception is only logged.
        if (X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
            return;
        }
        try {
            String text = X3StringUtils.removeLastPunctuation(et_input_errors_issues.getText().toString().trim());
            ((TextView) et_input_errors_issues).setText(text);
            et_input_errors_issues.setSelection(et_input_errors_issues.getText().toString().trim().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the one-second ticks immediately. The first tick shows "0:00" and then counts from
     * there.
     */
    private void startCountTime() {
        // 开始计时
        timeHandler.post(timeRunnable);
    }

    /**
     * Removes every queued callback on timeHandler, not just timeRunnable, and shows "0:00" at
     * once rather than waiting for a tick.
     */
    private void resetCountTime() {
        // 计时器操作
        elapsedTime = 0; // 重置经过的时间为0秒
        timeHandler.removeCallbacksAndMessages(null); // 停止任何已排队的回调
        tv_voice_time.setText("0:00");
    }

    /**
     * The recording panel and the album and voice row take the same slot, so exactly one of them
     * is visible.
     */
    private void setVoiceRecognizeVisiable(boolean show) {
        if (show) {
            ll_voice_recognize.setVisibility(View.VISIBLE);
            rl_ai_album_voice_root.setVisibility(View.GONE);
        } else {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While submitting, the spinner replaces the commit icon on a blue oval background. This also
     * stops further taps, because the icon carrying the click listener is hidden.
     */
    private void setCommitPbVisiable(boolean show) {
        if (show) {
            pb_bar_record_commit.setVisibility(View.VISIBLE);
            iv_record_commit.setVisibility(View.GONE);
            fl_record_commit.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_common_0077ff_oval_bg));
        } else {
            pb_bar_record_commit.setVisibility(View.GONE);
            iv_record_commit.setVisibility(View.VISIBLE);
            fl_record_commit.setBackground(null);
        }
    }

    /**
     * 停止语音识别操作
     */
    private void stopVoiceRecoginze(boolean isClickStop) {
        // Cleared here as well as by the stop button, because the text watcher can reach this path
        // through performClick.
        isVoiceRecognizing = false;

        removeLastPunctuation();

        // The UI reset is posted rather than run at once. Inside that post,
        // removeCallbacksAndMessages clears only other pending work on voiceHandler.
        voiceHandler.post(() -> {
            // UI相关的收尾工作
            setVoiceRecognizeVisiable(false);
            // 停止回调
            voiceHandler.removeCallbacksAndMessages(null);
            // 重置声浪视图
            awv_voice_wave.resetWave();
            // 重置计时器
            resetCountTime();
        });
    }

    /**
     * 从相册选图
     */
    private void selectPicFromAlbum() {
        // The limit is tested with equality, so the album is blocked only when the list holds
        // exactly the maximum number of photos.
        if (X3Utils.isFastClickView(iv_album)) {
            return;
        }
        VibrateHelp.vSimple(this, 150);
        if (currentShowList.size() == X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT) {
            X3ToastUtils.showMessage(String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload_most_pic), X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT));
            return;
        }

        autoObtainStoragePermission();
    }

    /**
     * 自动获取存储权限
     */
    private void autoObtainStoragePermission() {
        // Requests the media read permissions. When all are granted it opens the picker for the
        // remaining slots only; for example, a limit of 9 with 4 shown would allow 5 more.
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3MyApp.getInstance().getTopActivity(), X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES);
                            // The picker receives this screen's request code. onGetPictureOrVideo
                            // accepts only CameraBeans carrying that code, so picked photos come
                            // back through EventBus.
                            intent.putExtra("allNum", X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT - currentShowList.size());
                            intent.putExtra("requestCode", X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE);
                            X3MyApp.getInstance().getTopActivity().startActivity(intent);
                            X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);
                            return;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3RecordErrorsActivity.this, permissions);
                    }
                });
    }

    /**
     * ai 专业改写
     */
    private void aiProfessionalRewrite(String aiWriteContent) {
        // The in-progress UI is shown before the request is sent, so the spinner covers the whole
        // network wait.
        showAiReWritingUI();
        NetWorkHttp.getApi().workProblemOptimize(aiWriteContent)
                .compose(RxSchedulersHelper.<WorkProblemOptimizeBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProblemOptimizeBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/workProblemOptimize")) {
                    @Override
                    public void onDone(WorkProblemOptimizeBean result) {
                        // Only status 1 with a non-empty title shows a result. Every other outcome
                        // restores the input UI, and a non-success status also toasts the server's
                        // title when there is one.
                        if (result == null) {
                            showOriginInputUI();
                            return;
                        }
                        if (result.status == 1) {
                            if (X3StringUtils.isEmpty(result.title)) {
                                showOriginInputUI();
                            } else {
                                showAiReWriteCompletedUI(result.title);
                            }
                        } else {
                            showOriginInputUI();
                            if (X3StringUtils.isEmpty(result.title)) {
                                return;
                            }
                            X3ToastUtils.showMessage(result.title);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        showOriginInputUI();
                    }


                    @Override
                    public void showError(String msg) {
                        showOriginInputUI();
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        // Keeps the subscription handle so the stop button can cancel it. A handle
                        // left over from an earlier rewrite is disposed first.
                        super.onCancelNet(d);
                        if (aiProfessionalRewriteDisposable != null) {
                            aiProfessionalRewriteDisposable.dispose();
                        }
                        aiProfessionalRewriteDisposable = d;
                    }
                });
    }

    // 中断ai 专业改写请求
    private void interruptAiProfessionalRewriting() {
        // Safe to call at any time: with no request ever made the handle is null, and disposing
        // one that is already finished has no effect.
        if (aiProfessionalRewriteDisposable != null) {
            aiProfessionalRewriteDisposable.dispose();
        }
    }

    // 中断 保存或更新异常问题 请求
    private void interruptSaveOrUpdateWorkProblem() {
        if (saveOrUpdateWorkProblemDisposable != null) {
            saveOrUpdateWorkProblemDisposable.dispose();
        }
    }

    /**
     * 检测有没有图片上传中
     *
     * @return true 有图片上传中并已弹出进度框，false 没有上传中的图片
     */
    private boolean checkHasPicUpLoading() {
        // Takes the number of uploads still pending at the moment of the tap. That snapshot is the
        // total for the popup, and progress is counted as total minus what remains.
        allUpLoadingPicCount = uploadingMap.size();
        X3LogUtils.e("ai_upload_", "upLoadingPicList \u662f\u7a7a\u7684");
        // With nothing pending the caller submits directly.
        if (allUpLoadingPicCount == 0) {
            X3LogUtils.e("ai_upload_", "upLoadingPicList \u4e0a\u4f20\u4e2d\u7684\u6570\u91cf allUpLoadingPicCount = 0");
            return false;
        }
        // Cancel only dismisses the popup and nothing is submitted. OK submits at once with
        // whatever has finished, because handleCommitRecordErrorsParams skips paths that are still
        // in uploadingMap.
        upLoadingPopup = new X3PicUpLoadingPopup(this, allUpLoadingPicCount, 0);
        upLoadingPopup.setOnBtnClick(new X3PicUpLoadingPopup.IBtnClick() {
            @Override
            public void onClickPicWarningCancle() {
                upLoadingPopup.dismiss();
            }

            @Override
            public void onClickPicWarningOk() {
                upLoadingPopup.dismiss();
                setCommitPbVisiable(true);
                // 提交数据然后上传
                handleCommitRecordErrorsParams();
            }
        });
        // Dismissing destroys the popup, which makes isShow() false. changeUploadPicProgress then
        // stops updating it or auto-submitting.
        upPicWarningBasePop = new XPopup.Builder(X3RecordErrorsActivity.this)
                .isDestroyOnDismiss(true)
                .hasStatusBar(false)
                .isRequestFocus(false)
                .asCustom(upLoadingPopup)
                .show();
        // 修改文字
        upLoadingPopup.changeProgressDialog(0, allUpLoadingPicCount);
        // The popup starts at 0 of the total. delUploadingPic advances it as uploads finish.
        return true;
    }

    /**
     * 动态修改 上传图片的进度
     */
    private void changeUploadPicProgress() {
        // Runs after each finished upload, whether it succeeded or failed. It only acts while the
        // pending popup is visible, and when nothing remains it dismisses the popup and submits.
        // For example, with 3 pending it shows 1/3, then 2/3, then 3/3 and submits.
        if (uploadingMap != null && upPicWarningBasePop != null && upPicWarningBasePop.isShow() && upLoadingPopup != null) {
            upLoadingPopup.changeProgressDialog(allUpLoadingPicCount - uploadingMap.size(), allUpLoadingPicCount);
            if ((allUpLoadingPicCount - uploadingMap.size()) == allUpLoadingPicCount) {
                upLoadingPopup.dismiss();
                setCommitPbVisiable(true);
                // 提交数据然后上传
                handleCommitRecordErrorsParams();
            }
        }
    }

    /**
     * 处理参数提交
     */
    private void handleCommitRecordErrorsParams() {
        // 发送参数给后台
        AiCommitErrorsBean aiCommitErrorsBean = new AiCommitErrorsBean();
        // An id of 0 marks a new problem. An edit sends the existing problem's id so the server
        // updates it.
        aiCommitErrorsBean.id = editeWorkErrorsBean == null ? 0 : editeWorkErrorsBean.id;
        aiCommitErrorsBean.workBaseId = workBaseId;
        aiCommitErrorsBean.carId = carId;
        aiCommitErrorsBean.receiveBaseId = receiveBaseId;
        aiCommitErrorsBean.problemName = et_input_errors_issues.getText().toString().trim();
        // 处理 fix 的值
        String lsFixTag = (String) iv_fix_toggle.getTag(R.id.x3_errors_commit_and_fix);
        // repairStatus is true only when the toggle's keyed tag is exactly "selected".
        if (commitAndFixTag.equals(lsFixTag)) {
            aiCommitErrorsBean.repairStatus = true;
        } else {
            aiCommitErrorsBean.repairStatus = false;
        }
        // With no photos, resourceIdList and resourceUrlList keep whatever the bean has by
        // default.
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            List<Long> longList = new ArrayList<>();
            List<String> httpUrlList = new ArrayList<>();
            for (AloneImageAndRecordBean item : currentShowList) {
                // A URL is sent only when its local path is no longer uploading. A fresh item's
                // server path equals its local path until the upload callback replaces it, so this
                // keeps local paths out of the request.
                if (!X3StringUtils.isEmpty(item.getHttpPath()) && !uploadingMap.containsKey(item.getPath())) {
                    httpUrlList.add(item.getHttpPath());
                }
                // Only positive ids are sent. New photos have id 0 until a successful upload
                // returns one, and prefilled resources whose id did not parse stay at 0.
                if (item.getId() > 0) {
                    longList.add(item.getId());
                }
            }
            aiCommitErrorsBean.resourceIdList = longList;
            aiCommitErrorsBean.resourceUrlList = httpUrlList;
        }
        // The request runs with the spinner already shown by the caller.
        saveOrUpdateWorkProblem(aiCommitErrorsBean);
    }

    /**
     * 保存或更新 工单异常原因
     */
    private void saveOrUpdateWorkProblem(AiCommitErrorsBean aiCommitErrorsBean) {
        // Sends the problem to the server. On status 1 it tells listeners through EventBus whether
        // this was an edit and closes the screen; on any other status it shows the server message.
        // Every path restores the commit button.
        NetWorkHttp.getApi().saveOrUpdateWorkProblem(aiCommitErrorsBean)
                .compose(RxSchedulersHelper.<SaveResultWorkProblemBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<SaveResultWorkProblemBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/saveOrUpdateWorkProblem")) {
                    @Override
                    public void onDone(SaveResultWorkProblemBean result) {
                        // The spinner is removed before the result is looked at, so a null result
                        // leaves the screen usable without any message.
                        setCommitPbVisiable(false);
                        if (result != null) {
                            if (result.status == 1) {
                                RefreshNewRecordErrorEventBean refreshNewRecordErrorEventBean = new RefreshNewRecordErrorEventBean();
                                // isEdite lets the receiving screen tell an update from a new
                                // record.
                                refreshNewRecordErrorEventBean.isEdite = editeWorkErrorsBean == null ? false : true;
                                EventBus.getDefault().post(refreshNewRecordErrorEventBean);
                                X3StringUtils.hideSoftInput(et_input_errors_issues);
                                finish();
                            } else {
                                if (!X3StringUtils.isEmpty(result.message)) {
                                    X3ToastUtils.showMessage(result.message);
                                }
                            }
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        setCommitPbVisiable(false);
                    }


                    @Override
                    public void showError(String msg) {
                        setCommitPbVisiable(false);
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        if (saveOrUpdateWorkProblemDisposable != null) {
                            saveOrUpdateWorkProblemDisposable.dispose();
                        }
                        saveOrUpdateWorkProblemDisposable = d;
                    }
                });
    }

    /**
     * 设置为 ai 改写中样式
     */
    private void showAiReWritingUI() {
        // Hides the input and the voice and album controls, shows the original text in dark colour
        // and starts the spinning status icon. Any earlier result text and the use, cancel and
        // change buttons are hidden.
        nsv_input.setVisibility(View.GONE);
        rl_ai_album_voice_root.setVisibility(View.GONE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.VISIBLE);
        tv_ai_rewrite_origin.setTextColor(ContextCompat.getColor(this, R.color.c333));
        tv_ai_rewrite_origin.setText(X3StringUtils.getNoNUllStr(et_input_errors_issues.getText().toString().trim()));
        rl_ai_rewrite_loading_root.setVisibility(View.VISIBLE); // ai改写中样式
        // The previous animator is cancelled before a new one is created, so repeated requests
        // never stack infinite rotations on the same icon.
        cancelAiReWriteAnimation();
        // One full turn every 500 ms, linear and repeated until cancelAiReWriteAnimation.
        aiReWriteAnimation = ObjectAnimator.ofFloat(iv_status_circle, "rotation", 0f, 360f);
        aiReWriteAnimation.setDuration(500);
        aiReWriteAnimation.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        aiReWriteAnimation.setInterpolator(new LinearInterpolator()); // 线性插值器，匀速
        aiReWriteAnimation.start();
        handleTipsColorFont(tv_ai_rewriting); // 动态处理渐变文字
        tv_ai_rewrite_result.setVisibility(View.GONE);
        tv_ai_rewrite_result.setText("");
        rl_ai_rewrite_op_result_root.setVisibility(View.GONE);
    }

    /**
     * 设置为 ai 改写完成样式
     */
    private void showAiReWriteCompletedUI(String reWriteContent) {
        // Shows the rewrite with its gradient, and the original text greyed out behind a label and
        // a full-width colon. It also stops the spinner and reveals the use, cancel and change
        // buttons.
        nsv_input.setVisibility(View.GONE);
        rl_ai_album_voice_root.setVisibility(View.GONE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.VISIBLE);
        tv_ai_rewrite_origin.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
        tv_ai_rewrite_origin.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_origin_label) +
                "：" +
                X3StringUtils.getNoNUllStr(et_input_errors_issues.getText().toString().trim()));
        rl_ai_rewrite_loading_root.setVisibility(View.GONE); // ai改写完成后的结果
        cancelAiReWriteAnimation();
        tv_ai_rewrite_result.setVisibility(View.VISIBLE);
        tv_ai_rewrite_result.setText(X3StringUtils.getNoNUllStr(reWriteContent));
        handleTipsColorFont(tv_ai_rewrite_result); // 动态处理渐变文字
        rl_ai_rewrite_op_result_root.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复原状态
     */
    private void showOriginInputUI() {
        // Returns to plain input: the text area and the album and voice row are shown, and the
        // rewrite panel and the recording panel are hidden. The spinner animation is cancelled as
        // well.
        nsv_input.setVisibility(View.VISIBLE);
        rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.GONE);
        cancelAiReWriteAnimation();
    }

    /**
     * Nulls the field after cancelling so a later call does nothing, and so showAiReWritingUI
     * always builds a fresh animator.
     */
    private void cancelAiReWriteAnimation() {
        if (aiReWriteAnimation != null) {
            aiReWriteAnimation.cancel();
            aiReWriteAnimation = null;
        }
    }

    /**
     * Sets up the horizontal photo strip and its callbacks. Delete removes the photo from the
     * camera helper and from the list by position, retry marks the path as uploading again and
     * re-uploads it, and a preview hides the keyboard.
     */
    private void configPicRlv() {
        rlv_top_show_pic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is told the same maximum photo count that the album picker and the camera
        // use.
        topPicAdapter = new X3ErrorIssuesCameraAdapter(this, true, 0, X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT);
        rlv_top_show_pic.setAdapter(topPicAdapter);
        topPicAdapter.setiOnItemCameraClick(new X3ErrorIssuesCameraAdapter.IOnItemCameraClick() {

            @Override
            public void iOnItemCameraClick(int position) {

            }

            @Override
            public void iOnDeleteClick(long resourceId, int position, int type, String url) {
                // This dereferences the camera helper without a null check, so it relies on the
                // helper still existing when a delete is tapped.
                recordErrorsIssuesLayoutUtils.delImg(url);
                currentShowList.remove(position);
                topPicAdapter.changeData(currentShowList);
                // Removing the last photo hides the strip and its container.
                if (currentShowList.size() == 0) {
                    setPicLayoutVisiable(false);
                }
            }

            @Override
            public void iOnAgainUploadImage(String url, int position, int type) {
                // The path is marked as uploading again before the new upload starts. A commit in
                // between then waits for it, or at least leaves its URL out.
                inSertUploadingPic(url);
                RecordErrorsUpLoadPicHelper.getInstance().savePicture(X3RecordErrorsActivity.this, url, X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE, X3FileUtils.AI_FUNCTION_PATH, X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE);
            }

            @Override
            public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> data) {
                // Replaces the list's contents in place with the adapter's copy, so the shared
                // list reference stays the same.
                currentShowList.clear();
                currentShowList.addAll(data);
            }

            @Override
            public void iOnItemPreview(int position) {
                X3StringUtils.hideSoftInput(et_input_errors_issues);
            }
        });
    }

    /**
     * Paints the text with a horizontal gradient: blue at 0, purple at 0.5, then one orange from
     * 0.8 to 1. CLAMP holds the end colours past the ends.
     */
    private void handleTipsColorFont(TextView textView) {
        int color1 = Color.parseColor("#10A0FF");
        int color2 = Color.parseColor("#D56EF0");
        int color3 = Color.parseColor("#FEA907");
        int color4 = Color.parseColor("#FEA907");
        int[] color1SList = {color1, color2, color3, color4};
        float[] positionsList = {0f, 0.5f, 0.8f, 1f};
        // The gradient width is estimated as text size × character count. For example, 42 px text
        // with 10 characters gives 420 px. The shader does not follow later text changes, which is
        // why callers apply it again after setText.
        LinearGradient shader = new LinearGradient(0, 0, textView.getTextSize() * textView.getText().length(), 0, color1SList, positionsList, Shader.TileMode.CLAMP);

        textView.getPaint().setShader(shader);
        textView.invalidate(); // 重绘
    }

    @Override
    public X3BasePresenter createPresenter() {
        return null;
    }

    /**
     * 处理参数
     */
    private void handleParams() {
        // getLong returns 0 for a missing key, so the ids default to 0. A missing "workErrorsBean"
        // leaves the screen in new-record mode.
        Intent actIntent = getIntent();
        if (actIntent != null) {
            Bundle bundle = actIntent.getExtras();
            if (bundle != null) {
                carId = bundle.getLong("carId");
                workBaseId = bundle.getLong("workBaseId");
                receiveBaseId = bundle.getLong("receiveBaseId");
                editeWorkErrorsBean = bundle.getParcelable("workErrorsBean");
            }
        }
    }

    /**
     * Limits the input to 20 (China) or 100 (elsewhere) through CharacterLengthFilter and adds
     * EnterNewlineFilter.
     */
    private void setInputCount() {
        int countNum;
        if (X3Constent.isChina()) {
            countNum = 20;
        } else {
            countNum = 100;
        }
        // The existing filters are copied and extended, so filters declared in the layout remain
        // in force.
        InputFilter[] originFilters = ((TextView) et_input_errors_issues).getFilters();
        List<InputFilter> newFilters = new ArrayList<>(Arrays.asList(originFilters));
        newFilters.add(new CharacterLengthFilter(countNum));
        newFilters.add(new EnterNewlineFilter());
        ((TextView) et_input_errors_issues).setFilters(newFilters.toArray(new InputFilter[0]));
    }

    private void setSwpLayout() {
    }

    // 设置 左边退出图标、 右边 闪光灯按钮、底部设备连接和提交按钮 父布局的高度
    private void setExitViewsMarginBottomH(boolean open, int heightDp) {
        // Only the open flag decides which margin animation runs.
        setCameraBottomAnimator(open);
    }

    /**
     * Holds the running margin animator and is cleared on end or cancel.
     */
    ValueAnimator cameraBottomAnimator;

    /**
     * Moves rl_bottom_camera_op between its keyboard-closed and keyboard-open positions using the
     * two heights saved in SpHelper. Opening jumps almost at once (10 ms); closing eases over 350
     * ms.
     */
    private void setCameraBottomAnimator(boolean open) {
        ValueAnimator animator;
        // ofInt(0, 1) yields only 0 or 1, so the opening effectively snaps from the closed margin
        // to the open margin.
        if (open) {
            animator = ValueAnimator.ofInt(0, 1);
            animator.setDuration(10); // 动画时长，以毫秒为单位
        } else {
            animator = ValueAnimator.ofFloat(0, 1); // 动画进度
            animator.setDuration(350); // 动画时长，以毫秒为单位
        }

        // Both values are px, with 0 when not yet saved. The closed value is written by the
        // first-layout post and the open value by the focus handler.
        final int maxMarginBottom = (int) SpHelper.getData("Work_Record_Max_Height", 0);
        final int minMarginBottom = (int) SpHelper.getData("Work_Record_Min_Height", 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParamsBottomOpt = (RelativeLayout.LayoutParams) rl_bottom_camera_op.getLayoutParams();
                if (open) {
                    int animatedMarginBottom = (int) animation.getAnimatedValue();
                    // The open bottom margin sits 20 dp above the input panel's current height.
                    // With a saved closed margin the value moves from that margin (at 0) to this
                    // one (at 1); without one it goes straight there.
                    int bottomInputHeight = ll_bottom_input_record.getHeight();
                    // 同样，更新布局参数
                    if (minMarginBottom > 0) {
                        ((ViewGroup.MarginLayoutParams) layoutParamsBottomOpt).setMargins(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()),
                                0,
                                X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()),
                                minMarginBottom + (X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp()) + bottomInputHeight - minMarginBottom) * animatedMarginBottom);
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParamsBottomOpt).setMargins(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()),
                                0,
                                X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()),
                                X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp()) + bottomInputHeight);
                    }
                    // The side margins set afterwards through setMarginStart and setMarginEnd
                    // override the left and right given to setMargins when the layout direction is
                    // resolved.
                    X3LogUtils.e("error_camera_tag", "键盘打开： " + X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()));
                    // Side margins go from 32 dp at 0 to 16 dp at 1, so the open controls widen to
                    // a 16 dp inset.
                    int marginWidth = 32 - 16 * animatedMarginBottom;
                    layoutParamsBottomOpt.setMarginStart(X3ScreenUtils.dipToPx(marginWidth, X3MyApp.getInstance().getApp()));
                    layoutParamsBottomOpt.setMarginEnd(X3ScreenUtils.dipToPx(marginWidth, X3MyApp.getInstance().getApp()));
                } else {
                    // Closing moves the bottom margin linearly from the saved open value to the
                    // saved closed value. For example, from 900 to 1188 px it is 900 −
                    // (900−1188)×0.5 = 1044 px halfway.
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (maxMarginBottom > 0 && minMarginBottom > 0) {
                        // 计算当前的 bottomMargin 值
                        int currentMarginBottom = (int) (maxMarginBottom - (maxMarginBottom - minMarginBottom) * animatedValue);// 动画收起

                        // 更新布局参数
                        ((ViewGroup.MarginLayoutParams) layoutParamsBottomOpt).setMargins(X3ScreenUtils.dipToPx(32, X3MyApp.getInstance().getApp()),
                                0,
                                X3ScreenUtils.dipToPx(32, X3MyApp.getInstance().getApp()),
                                currentMarginBottom); // 动画收起
                    } else {
                        // When either saved value is missing, the closed margin is computed
                        // directly with the same screen-height formula that produced the saved
                        // closed value.
                        int screenHeight2 = X3ScreenUtils.getScreenHeight2(X3MyApp.getInstance().getApp());
                        ((ViewGroup.MarginLayoutParams) layoutParamsBottomOpt).setMargins(X3ScreenUtils.dipToPx(32, X3MyApp.getInstance().getApp()),
                                0,
                                X3ScreenUtils.dipToPx(32, X3MyApp.getInstance().getApp()),
                                screenHeight2 - X3ScreenUtils.dipToPx(cameraHeight + 120, X3MyApp.getInstance().getApp())); // 动画收起
                        X3LogUtils.e("error_camera_tag", "键盘关闭： " + X3ScreenUtils.dipToPx(32, X3MyApp.getInstance().getApp()));
                    }
                    // Side margins grow from 16 dp to 32 dp as the controls return to their closed
                    // inset.
                    int marginWidth = (int) (animatedValue * 16 + 16);
                    layoutParamsBottomOpt.setMarginStart(X3ScreenUtils.dipToPx(marginWidth, X3MyApp.getInstance().getApp()));
                    layoutParamsBottomOpt.setMarginEnd(X3ScreenUtils.dipToPx(marginWidth, X3MyApp.getInstance().getApp()));
                }
                // Reassigning the params on every frame requests a layout, which moves the view as
                // the animation runs.
                rl_bottom_camera_op.setLayoutParams(layoutParamsBottomOpt);// 最后，将更新后的布局参数应用到 View 上
            }
        });

        // 设置动画监听器
        cameraBottomAnimator = animator;
        // Clearing the reference on both end and cancel means a non-null value always points to a
        // running animator.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cameraBottomAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cameraBottomAnimator = null;
            }
        });
        animator.start(); // 启动动画
    }

    /**
     * Receives picks from the album screen on the main thread. Null beans and beans with another
     * request code are ignored, since other screens may post CameraBeans too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // 判断是否本 关注的 请求码
        if (cameraBean == null) {
            return;
        }
        if (X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE != cameraBean.requestCode) {
            return;
        }
        onGetPicRefreshPicRlv(cameraBean);
    }

    /**
     * The embedded camera's direct callback. It takes the same path as album results.
     */
    @Override
    public void onErrorsIssuesPhotosTakenListener(CameraBean cameraBean) {
        onGetPicRefreshPicRlv(cameraBean);
    }

    /**
     * cameraData is assumed to be a List of local file paths; any other type makes the cast in
     * showPics fail.
     */
    public void onGetPicRefreshPicRlv(CameraBean cameraBean) {
        // 刷新图片 列表
        showPics((List<String>) cameraBean.cameraData);
    }

    /**
     * 释放相机
     */
    private void releaseErrorIssuesCamera() {
        // The camera type is reset to -1 before teardown, then the field is nulled so later
        // callers see the camera as gone.
        if (recordErrorsIssuesLayoutUtils != null) {
            recordErrorsIssuesLayoutUtils.setCameraType(-1);
            recordErrorsIssuesLayoutUtils.onDestory();
            recordErrorsIssuesLayoutUtils.releaseCamera();
            recordErrorsIssuesLayoutUtils = null;
        }
    }

    /**
     * Adds new local photos. It installs the upload listener on the shared helper (replacing any
     * earlier one), marks each path as uploading, adds a placeholder item with status 0 and starts
     * the upload.
     */
    private void showPics(List<String> piclist) {
        RecordErrorsUpLoadPicHelper.getInstance().setOnPicUpLoadListener(new RecordErrorsUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String path, int userType, CameraBean cameraBean) {
                // The helper is shared, so results carrying another request code are ignored here.
                if (userType == X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE) {
                    onUploadDone(awsFileBean, path, 1);
                    delUploadingPic(path);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String path, int userType, CameraBean cameraBean) {
                if (userType == X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE) {
                    AwsFileBean awsFileBean = new AwsFileBean();
                    // A failed upload still replaces the placeholder with status 2, using an empty
                    // AwsFileBean for URL and id. It also leaves uploadingMap so commit and
                    // progress do not wait for it.
                    onUploadDone(awsFileBean, path, 2);
                    delUploadingPic(path);
                }
            }
        });
        List<AloneImageAndRecordBean> tempPicList = new ArrayList<>();
        if (piclist != null && piclist.size() > 0) {
            for (String path : piclist) {
                // The path is marked before the upload starts, so even a callback that arrives at
                // once finds it and advances the progress.
                inSertUploadingPic(path);
                // The local path doubles as the server path until the upload returns. Id 0 keeps
                // it out of resourceIdList.
                AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(path, path, 0, 0);
                tempPicList.add(aloneImageAndRecordBean);
                RecordErrorsUpLoadPicHelper.getInstance().savePicture(X3RecordErrorsActivity.this, path, X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE, X3FileUtils.AI_FUNCTION_PATH);
            }
        }

        // Called even when no paths were given, which refreshes the strip's visibility from the
        // current list.
        handlePicData(tempPicList);

    }

    /**
     * 处理数据
     */
    private void handlePicData(List<AloneImageAndRecordBean> tempPicList) {
        // 新增图片
        if (currentShowList == null) {
            // Only a null list is replaced by the incoming list itself. Otherwise the items are
            // appended so the existing list reference stays shared with the adapter callbacks.
            currentShowList = tempPicList;
        } else {
            currentShowList.addAll(tempPicList);
        }

        // An empty list hides the strip. Otherwise the adapter refresh is posted so it runs after
        // the visibility change has been laid out.
        if (X3StringUtils.isListEmpty(currentShowList)) {
            setPicLayoutVisiable(false);
        } else {
            setPicLayoutVisiable(true);
            rlv_top_show_pic.post(() -> {
                topPicAdapter.changeData(currentShowList);
            });
        }
        // The scroll waits 150 ms for the adapter to update. Its target is the list size, one past
        // the last photo index.
        rlv_top_show_pic.postDelayed(() -> {
            smoothScrollToPosition(rlv_top_show_pic, currentShowList.size());
        }, 150);
    }

    /**
     * Scrolls with a slower speed than the default. A null layout manager means the list is not
     * set up yet, and nothing happens.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return; // 没有 LayoutManager 时直接返回
        }

        // 创建一个LinearSmoothScroller并设置滚动速度
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The speed is in ms per pixel: 200/densityDpi is eight times the library default
                // of 25/densityDpi. For example, at 480 dpi about 0.42 ms per pixel, or roughly
                // 417 ms for 1000 px.
                return 200f / displayMetrics.densityDpi; // 较慢的滑动速度
            }
        };

        // 设置滚动的目标位置并开始滚动
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * The path is both key and value, so adding the same path twice still counts as one pending
     * upload. Empty paths are ignored.
     */
    private synchronized void inSertUploadingPic(String path) {
        if (!X3StringUtils.isEmpty(path)) {
            uploadingMap.put(path, path);
        }
    }

    /**
     * Only a path that is really pending is removed. Progress is updated only then, so a second
     * callback for the same path is a no-op.
     */
    private synchronized void delUploadingPic(String path) {
        if (!X3StringUtils.isEmpty(path) && uploadingMap.containsKey(path)) {
            uploadingMap.remove(path);
            changeUploadPicProgress(); // 修改上传图片的进度
        }
    }

    /**
     * The container and the list are switched together, and visibility is only set when it
     * actually changes.
     */
    private void setPicLayoutVisiable(boolean isShow) {
        if (isShow) {
            if (ll_top_show_pic.getVisibility() != View.VISIBLE) {
                ll_top_show_pic.setVisibility(View.VISIBLE);
            }
            if (rlv_top_show_pic.getVisibility() != View.VISIBLE) {
                rlv_top_show_pic.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_top_show_pic.getVisibility() != View.GONE) {
                ll_top_show_pic.setVisibility(View.GONE);
            }
            if (rlv_top_show_pic.getVisibility() != View.GONE) {
                rlv_top_show_pic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Local paths of photos whose upload has started but not finished. The commit gate, the
     * progress popup and the URL filter all read it.
     */
    private Map<String, String> uploadingMap = new HashMap<>();

    /**
     * Replaces the placeholder for a path with an item carrying the server URL, id and status (1
     * success, 2 failure), then refreshes the adapter. A path that is no longer in the list, for
     * example a deleted photo, is ignored.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, int success) {
        List<AloneImageAndRecordBean> updateList = new ArrayList<>(); // 更新数据集
        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, success);
        updateList.add(aloneImageAndRecordBean);
        if (topPicAdapter != null) {
            if (currentShowList != null && currentShowList.size() != 0) {
                // An item with a positive id matches only when both path and id equal the result;
                // an item without an id matches on path alone. The first match wins.
                int index = -1;
                for (int i = 0; i < currentShowList.size(); i++) {
                    if (currentShowList.get(i).getId() > 0) {
                        if (!currentShowList.get(i).getPath().equals(path)) {
                            continue;
                        }
                        if (currentShowList.get(i).getId() == awsFileBean.id) {
                            index = i;
                            break;
                        }
                    } else {
                        if (!currentShowList.get(i).getPath().equals(path)) {
                            continue;
                        }
                        index = i;
                        break;
                    }
                }
                // Returning here also skips the adapter refresh, so a result for a removed photo
                // leaves the strip untouched.
                if (index == -1) {
                    return;
                }
                // The item is replaced in place, keeping its position, and the whole shared list
                // is then handed to the adapter.
                currentShowList.remove(index);
                currentShowList.add(index, aloneImageAndRecordBean);
                updateList = currentShowList;
            }

            // When the list was null or empty, the adapter receives a list holding only the new
            // item while currentShowList stays unchanged.
            topPicAdapter.changeData(updateList);
        }
    }

    /**
     * Sets the placeholder under the input to the given height in dp at full width. For example,
     * 300 dp at density 3 becomes 900 px; the second argument is not used for sizing.
     */
    private void setViewsH(int height2, int marginTopDp) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_bottom_height_place_holder.getLayoutParams();
        params.height = X3ScreenUtils.dip2px(height2, this);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        v_bottom_height_place_holder.setLayoutParams(params);
    }


    /**
     * Hides the keyboard when the screen leaves the foreground, so it does not remain open over
     * the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        X3StringUtils.hideSoftInput(et_input_errors_issues);
    }

    /**
     * Unregisters from EventBus, balancing the register in initView, and releases the camera if
     * the exit button has not already done so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseErrorIssuesCamera();
    }
}
