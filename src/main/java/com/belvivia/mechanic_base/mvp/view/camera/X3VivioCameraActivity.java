/*
 * Runs a camera screen that takes snapshot photos and videos, collects the resulting file paths in
 * a thumbnail strip, and hands them back through EventBus when the upload label is tapped. Launch
 * extras are read first in initializationViews, and initView then wires the camera, the optional
 * sample viewer and the thumbnail list. Both the camera's picture callback and CameraBean events
 * with result code 160 or 161 feed the shared cameraList, which drives the preview adapter and the
 * upload label's style. Video recording is paired with a Handler stopwatch that shows elapsed and
 * maximum time and stops recording at the limit. EventBus registration happens in getLayoutId and
 * is undone in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraSampleAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3InspectionCameraPreviewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.DeviceBrandUtils;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.NavigationModeUtils;
import com.belvivia.mechanic_base.utils.NavigationModeUtils2;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.camera.X3BottomSampleDialog;
import com.belvivia.mechanic_base.widget.camera.X3DetectionUpLoadTypePopup;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.zhpan.indicator.IndicatorView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter can open this activity by this path. All launch options come from intent extras read in
 * handleParams.
 */
@Route(path = "/vivio/X3VivioCameraActivity")
public class X3VivioCameraActivity extends X3BaseActivity implements View.OnClickListener {
    /**
     * Views from fl_back through tv_video_time are looked up inside the inflated title layout
     * cameraView. The rest are looked up in the activity layout.
     */
    private View v_mask;
    private FrameLayout fl_camera_root;
    private RelativeLayout rl_window_root;
    private CardView cv_notice;
    private FrameLayout fl_back;
    private TextView tv_take_pic_indicator;
    private TextView tv_take_video_indicator;
    private FrameLayout fl_take_pic_indicator;
    private FrameLayout fl_take_video_indicator;
    private FrameLayout fl_help;
    private ImageView iv_help;
    private ViewPager2 vp2_sample;
    private RelativeLayout rl_res_parent;
    private TextView tv_hor_index;
    private TextView tv_ver_index;
    private IndicatorView id_hor_view;
    private IndicatorView id_ver_view;
    private LinearLayout ll_hor_indicator;
    private LinearLayout ll_ver_indicator;
    private LinearLayout ll_sample_detail;
    private ImageView iv_take_action;
    private ImageView iv_take_video_action;
    private LinearLayout ll_album;
    private RecyclerView rlv_thumbnail;
    private LinearLayout ll_splash_light;
    private ImageView iv_splash_light;
    private LinearLayout ll_upload;
    private TextView tv_up_load;
    /**
     * Found inside cameraView by handleCamera, so it is set only after initView has run.
     * exitCamera and onCameraDestory check it for null, but the click handlers assume it exists.
     */
    private CameraView cv_view;
    /**
     * Created in initRlvThumbnail. It is handed cameraList again after every change so the strip
     * redraws.
     */
    private X3InspectionCameraPreviewAdapter previewAdapter;
    /**
     * Set to Mode.PICTURE in initRlvThumbnail and passed unchanged to every changeCameraList call.
     */
    private Mode picVideoResuorceMode;
    /**
     * Captured or picked file paths in display order. It may hold the placeholder
     * "must_need_holder_png", which files arriving through EventBus replace in place. Upload is
     * refused while this list is empty.
     */
    private List<String> cameraList = new ArrayList<>();
    /**
     * Records, for each path delivered through EventBus, whether it came with result code 161
     * (album) rather than 160.
     */
    private Map<String, Boolean> ifPhotoMap = new HashMap<>();
    /**
     * Set by takePic and cleared when the picture file callback runs. While it is true, further
     * shutter presses are ignored.
     */
    private boolean isTake = false;
    /**
     * Seconds a recording must have reached before stopFirstDetectionVideoRecord will end it.
     */
    private int mixVideoDuration = 3;//最小视频录制时长 *s
    private float takeTime;
    /**
     * Read from the intent with a default of true. When false, the album button is made INVISIBLE
     * rather than GONE, so its space in the layout is kept.
     */
    private boolean fromMobile;
    private boolean fromLiveRecordVideo;
    private int isAlbum;
    private int fromSourceType;
    /**
     * This id and the two below default to -1 and are copied into the CameraBean posted on upload.
     */
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;
    private long workBaseId = -1;
    private long itemId = -1;
    private int normal_select;
    private boolean isStart;
    /**
     * Copied onto the uploaded CameraBean. initRecordingIndicator also compares it with the
     * home-picture request code.
     */
    public int requestCode;
    /**
     * Read from the intent with a default of 0 and passed to the preview adapter with each photo
     * list update.
     */
    private int photoCount;
    /**
     * Chooses the upload label's text and gradient styling. It is forced to only_up in initView
     * when the AI switch is off.
     */
    public UpLoadType currentUploadType = UpLoadType.only_up;
    private String videoSavePath;
    /**
     * Sample resources passed by the caller. When this is null or empty, initSample hides the help
     * and detail entries.
     */
    private ArrayList<ResourceBean> exampleResourceList;
    /**
     * Not reassigned in this class, so checkSampleUI takes its big branch.
     */
    private boolean isSampleBig = true;
    /**
     * Index into exampleResourceList and the four size arrays. It starts at 0.
     */
    private int currentVpIndex;
    /**
     * Overwritten on each pass of the initSample loop, so afterwards it holds the divisor chosen
     * for the last sample.
     */
    private float sampleScale;/*放大视频基础缩放比例*/
    /**
     * bigHeights, bigWidths, originHeights and originWidths have one entry per sample. They stay
     * null when there are no samples.
     */
    private int[] bigHeights;
    private int[] bigWidths;
    private int[] originHeights;
    private int[] originWidths;
    /**
     * The container height is known only after layout, so it is filled in by a runnable posted in
     * initView.
     */
    int fl_camera_rootH;
    X3CameraSampleAdapter sampleAdapter;
    boolean hasBinged;
    /**
     * Created with the activity on the main thread, so the stopwatch runnable runs on the main
     * looper and may touch views.
     */
    Handler mHandler = new Handler();
    /**
     * Read from the intent with a default of 0. Any other value switches the screen to video mode
     * at start.
     */
    int cameraMode;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Upper limit in seconds of one recording. The stopwatch stops recording when its counter
     * reaches this value.
     */
    private int maxFirstDetectionVideoDuration = 180; // 3分钟 = 180秒
    private LinearLayout ll_recording_indicator;
    private X3MiniWaveView wave_view_recording;
    private X3TimerTextView tv_recording_time;
    private View cameraView;
    private LinearLayout ll_video_time;
    private TextView tv_video_time;
    private String firstDetectionVideoPath;
    /**
     * Read by the stopwatch. When it is false, the stopwatch does not schedule its next tick.
     */
    private boolean isFirstDetectionVideoRunning;
    /**
     * Seconds counted by the stopwatch. It is reset to 0 whenever the stopwatch is stopped.
     */
    private int firstDetectionVideoRecordTime;
    /**
     * Each tick shows "current/total", reschedules itself one second later while running, and only
     * then increments the counter. The first tick therefore shows 0 and the counter reads 1 a
     * second later.
     */
    private Runnable stopwatchRunnable = new Runnable() {
        @Override
        public void run() {
            // When the counter reaches 180, the tick calls stopFirstDetectionVideoRecord and
            // returns without rescheduling. Since 180 is above the 3-second minimum, that call
            // always stops the recording.
            if (firstDetectionVideoRecordTime >= maxFirstDetectionVideoDuration) {
                stopFirstDetectionVideoRecord();
                return;
            }
            String currentTime = X3CameraConstant.formatVideoDuration(firstDetectionVideoRecordTime);
            String totalTime = X3CameraConstant.formatVideoDuration(maxFirstDetectionVideoDuration);
            tv_video_time.setText(currentTime+"/"+totalTime);
            if (isFirstDetectionVideoRunning) {
                mHandler.postDelayed(this, 1000);
            }
            // Increments after display, even on the last tick when running was already false.
            firstDetectionVideoRecordTime++;
        }
    };
    private RelativeLayout rl_camera_root_parent;
    private View v_android15_bottom_margin;

    @Override
    public int getLayoutId() {
        // Subscribes onGetPictureOrVideo to CameraBean events. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_vivio_camera;
    }

    @Override
    public void onNavigationMode(boolean hide, X3NavigationModeBean modeInfo) {
        super.onNavigationMode(hide, modeInfo);
        // While the navigation bar is hidden, it is painted black.
        if (hide) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        // Runs before any view setup so that fromMobile, cameraMode, requestCode and the sample
        // list are ready when initView reads them.
        handleParams();
        rl_window_root = this.findViewById(R.id.rl_window_root);
        fl_camera_root = this.findViewById(R.id.fl_camera_root);
        cv_notice = this.findViewById(R.id.cv_notice);
        vp2_sample = this.findViewById(R.id.vp2_sample);
        rl_res_parent = this.findViewById(R.id.rl_res_parent);
        tv_hor_index = this.findViewById(R.id.tv_hor_index);
        tv_ver_index = this.findViewById(R.id.tv_ver_index);
        v_mask = this.findViewById(R.id.v_mask);
        id_hor_view = this.findViewById(R.id.id_hor_view);
        id_ver_view = this.findViewById(R.id.id_ver_view);
        ll_hor_indicator = this.findViewById(R.id.ll_hor_indicator);
        ll_ver_indicator = this.findViewById(R.id.ll_ver_indicator);
        ll_sample_detail = this.findViewById(R.id.ll_sample_detail);
        iv_take_action = this.findViewById(R.id.iv_take_action);
        iv_take_video_action = this.findViewById(R.id.iv_take_video_action);
        ll_album = this.findViewById(R.id.ll_album);
        rlv_thumbnail = this.findViewById(R.id.rlv_thumbnail);
        ll_splash_light = this.findViewById(R.id.ll_splash_light);
        iv_splash_light = this.findViewById(R.id.iv_splash_light);
        ll_upload = this.findViewById(R.id.ll_upload);
        tv_up_load = this.findViewById(R.id.tv_up_load);
        v_android15_bottom_margin = this.findViewById(R.id.v_android15_bottom_margin);
        // Inflated without a parent. handleCamera attaches it to fl_camera_root later, but its
        // child views can be found now.
        cameraView = View.inflate(this, R.layout.x3_vivio_camere_title, null);
        fl_back = cameraView.findViewById(R.id.fl_back);
        tv_take_pic_indicator = cameraView.findViewById(R.id.tv_take_pic_indicator);
        tv_take_video_indicator = cameraView.findViewById(R.id.tv_take_video_indicator);
        fl_take_pic_indicator = cameraView.findViewById(R.id.fl_take_pic_indicator);
        fl_take_video_indicator = cameraView.findViewById(R.id.fl_take_video_indicator);
        fl_help = cameraView.findViewById(R.id.fl_help);
        iv_help = cameraView.findViewById(R.id.iv_help);
        ll_video_time = cameraView.findViewById(R.id.ll_video_time);
        tv_video_time = cameraView.findViewById(R.id.tv_video_time);
        // On Android 15 an extra bottom spacer is shown, alongside the edge-to-edge window set up
        // in initView.
        if (X3Utils.isAndroid15()) {
            v_android15_bottom_margin.setVisibility(View.VISIBLE);
        }
        // The question-mark icon stays hidden even when initSample makes its fl_help container
        // visible.
        iv_help.setVisibility(View.GONE);
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        rl_window_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            // On Android 15 the window draws behind the system bars, which the status bar padding
            // and bottom spacer make room for.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        } else {
            X3StatusBarUtil.darkMode(this);
        }
        setSwpLayout();
        handleCamera();
        fl_back.setOnClickListener(this);
        fl_take_pic_indicator.setOnClickListener(this);
        fl_take_video_indicator.setOnClickListener(this);
        fl_help.setOnClickListener(this);
        ll_sample_detail.setOnClickListener(this);
        iv_take_action.setOnClickListener(this);
        iv_take_video_action.setOnClickListener(this);
        ll_album.setOnClickListener(this);
        ll_splash_light.setOnClickListener(this);
        tv_up_load.setOnClickListener(this);
        ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
        // The AI preference is stored per login mobile. If the remote switch for AI photo checks
        // is off, a stored true is reset to false and saved back.
        boolean ai = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        if (!AiRateHelper.getInstance().isOpen("AI_PhotoTake_Check_Point") && ai) {
            ai = false;
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        }
        if (ai) {
            currentUploadType = UpLoadType.up_and_ai;
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_up_ai_identify));
            // The label is styled from whether any photos exist yet. With an empty list the AI
            // label is drawn at alpha 0.4.
            setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
        } else {
            currentUploadType = UpLoadType.only_up;
        }
        initSample();
        initRlvThumbnail();
        // On Samsung devices navigation mode is checked each time window insets arrive. On other
        // devices it is checked once here.
        if (DeviceBrandUtils.isSamsung()) {
            ViewCompat.setOnApplyWindowInsetsListener(rl_window_root, (v, insets) -> {
                NavigationModeUtils.isThreeButtonNavigation(getContentResolver(), insets);
                return insets;
            });
        } else {
            boolean threeButtonNav = NavigationModeUtils2.isThreeButtonNavigation(this);
            if (!threeButtonNav) {
                //手势
                X3LogUtils.e("back_key", " 手势导航 ");
            }
        }
        // A non-zero cameraMode opens the screen in video mode by running the same click path as
        // the video tab.
        if (cameraMode != 0) {
            fl_take_video_indicator.performClick();
        }
        // getHeight is 0 before the first layout pass, so the height is read in a runnable posted
        // to run after it.
        fl_camera_root.post(new Runnable() {
            @Override
            public void run() {
                fl_camera_rootH = fl_camera_root.getHeight();
            }
        });
        // Needs requestCode, which handleParams has already read.
        initRecordingIndicator();
    }

    /**
     * Turns the flash off and resets zoom at once, then stops any recording and turns the torch
     * off 200 ms later through exitCamera.
     */
    public void closeCamera() {
        cv_view.setFlash(Flash.OFF);
        cv_view.setZoom(0);
        cv_view.postDelayed(() -> exitCamera(), 200);
    }

    public void exitCamera() {
        // Stops an active recording before the torch check.
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
        onCameraDestory();
    }

    /**
     * Acts only when the flash is in TORCH mode. Other flash values are left as they are.
     */
    public void onCameraDestory() {
        //如果开启闪光灯  退出时需要关闭闪光灯
        if (cv_view != null && cv_view.getFlash() != null && cv_view.getFlash() == Flash.TORCH) {
            cv_view.setFlash(Flash.OFF);
        }
    }

    @Override
    public X3BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the external recording indicator and cancels any pending stopwatch tick so no tick
        // touches views after destroy.
        super.onDestroy();
        hideRecordingIndicator();
        stopFirstDetectionVideoRecordWatch();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            closeCamera();
            // finish is called right after closeCamera, so the 200 ms delayed exit runs while the
            // activity is already finishing.
            finish();
        } else if (v.getId() == R.id.fl_take_pic_indicator) {// 拍照
            // The photo tab cannot be selected while a video is recording. The video tab has no
            // such check.
            if (!cv_view.isTakingVideo()) {
                changeIndicatorBg(true);
            }
        } else if (v.getId() == R.id.fl_take_video_indicator) {//摄像
            changeIndicatorBg(false);
        } else if (v.getId() == R.id.fl_help) {// 帮助
            if (!X3Utils.isFastClickView(fl_help)) {
                // The tag flips between "show_help" and "hide_help", and a missing tag counts as
                // "show_help". Each click swaps the icon style and toggles cv_notice, and showing
                // the notice also refreshes the sample viewer.
                String tag = (String) fl_help.getTag(R.id.x3_inspection_camera_help);
                if (X3StringUtils.isEmpty(tag)) {
                    tag = "show_help";
                }
                if ("show_help".equalsIgnoreCase(tag)) {
                    iv_help.setBackgroundResource(R.drawable.x3_common_circle_fff_bg);
                    iv_help.setImageResource(R.mipmap.x3_black_qestion_mark);
                    fl_help.setTag(R.id.x3_inspection_camera_help, "hide_help");
                } else if ("hide_help".equalsIgnoreCase(tag)) {
                    iv_help.setBackgroundResource(R.drawable.x3_common_circle_4d7f7f7f_bg);
                    iv_help.setImageResource(R.mipmap.x3_white_qestion_mark);
                    fl_help.setTag(R.id.x3_inspection_camera_help, "show_help");
                }
                if (cv_notice.getVisibility() == View.VISIBLE) {
                    cv_notice.setVisibility(View.GONE);
                } else {
                    cv_notice.setVisibility(View.VISIBLE);
                    showSample();
                }
            }
        } else if (v.getId() == R.id.ll_sample_detail) {// 详情
            if (!X3Utils.isFastClickView(ll_sample_detail)) {
                showSampleInfoUI();
            }
        } else if (v.getId() == R.id.iv_take_action) {// 拍照
            // Presses less than 300 ms apart are dropped. takePic drops presses made while a
            // snapshot is still pending.
            if (!X3Utils.isFastClickView(iv_take_action, 300)) {
                takePic();
            }
        } else if (v.getId() == R.id.iv_take_video_action) {// 视频
            if (!X3Utils.isFastClickView(iv_take_video_action, 300)) {
                // Tapping while recording stops the recording and the stopwatch. Otherwise a
                // recording starts, but only if the camera is open.
                if (cv_view.isTakingVideo()) {
                    cv_view.stopVideo();
                    ll_video_time.setVisibility(View.GONE);
                    iv_take_video_action.setImageResource(R.mipmap.x3_take_video_noraml);
                    stopFirstDetectionVideoRecordWatch();
                    ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
                } else {
                    // With the camera closed nothing changes, so the stopwatch and the recording
                    // icon stay off.
                    if (!cv_view.isOpened()) return;
                    iOnClickVideo();
                    ll_video_time.setVisibility(View.VISIBLE);
                    iv_take_video_action.setImageResource(R.mipmap.x3_take_video_ing);
                    startFirstDetectionVideoRecordTime();
                    ll_album.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v.getId() == R.id.ll_album) {// 相册
            autoObtainStoragePermission();
        } else if (v.getId() == R.id.ll_splash_light) {// 闪光灯
            // Toggles between TORCH and OFF. Any flash value other than TORCH switches to TORCH.
            Flash flash = cv_view.getFlash();
            if (Flash.TORCH == flash) {
                cv_view.setFlash(Flash.OFF);
                iv_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            } else {
                cv_view.setFlash(Flash.TORCH);
                iv_splash_light.setImageResource(R.mipmap.x3_iv_flash_open);
            }
        } else if (v.getId() == R.id.tv_up_load) {// 上传
            // Uploading requires no active recording and at least one path. It posts the current
            // list with the three check ids and requestCode, then closes the screen.
            if (!cv_view.isTakingVideo() && !X3StringUtils.isListEmpty(cameraList)) {
                if (!X3StringUtils.isListEmpty(cameraList)) {
                    CameraBean cameraBean = new CameraBean(3538L,
                            cameraList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                    cameraBean.requestCode = requestCode;
                    EventBus.getDefault().post(cameraBean);
                    finish();
                }
            }
        }
    }

    /**
     * 拍摄视频
     */
    public void iOnClickVideo() {
        // Returns without effect when the camera is closed or already recording, so a second tap
        // cannot start a second file.
        if (!cv_view.isOpened()) {
            return;
        }
        if (cv_view.isTakingVideo()) {
            return;
        }
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // In right-to-left languages the stamp is formatted with Locale.ENGLISH so the file name
        // gets ASCII digits. The result is VIDEO_yyyyMMdd_HHmmss.mp4 in the video storage folder.
        if (LanguageUtiles.isRtl()) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
                    .format(new Date());
        }
        videoSavePath = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH)
                + "VIDEO_"
                + timeStamp
                + ".mp4";

        // Records from the preview stream into the file. onVideoTaken only calls super, so the
        // video path is not added to cameraList.
        cv_view.takeVideoSnapshot(new File(videoSavePath));
    }
    /**
     * Maps pinch gestures to CameraView zoom by adding or subtracting how far the scale factor is
     * from 1.
     */
    private void initScaleGestureDetector(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous handled event. A factor of 1.05 raises
                // zoom by 0.05, and a factor of 0.9 lowers it by 0.1.
                float mCurrentSpan = detector.getScaleFactor();
                if (mCurrentSpan >= 1) {
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1 - mCurrentSpan));
                } else {
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1 - mCurrentSpan));
                }
                // Returning true marks the event as handled, so the next factor is measured from
                // this event rather than accumulated.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void handleCamera() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the title layout, which contains the CameraView, full size inside the camera
        // container.
        fl_camera_root.addView(cameraView, layoutParams);
        cv_view = cameraView.findViewById(R.id.cv_view);
        initTakeCameraListener();
        initScaleGestureDetector(this);
        // The listener returns true for every touch, so CameraView's own touch handling never runs
        // and pinch zoom is the only gesture.
        cv_view.setOnTouchListener((v, event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        });
        // Ties the camera's open and close to this activity's lifecycle. open is then also called
        // directly.
        cv_view.setLifecycleOwner(this);
        cv_view.open();
        // The camera starts in picture mode. initView may switch it to video when cameraMode is
        // non-zero.
        cv_view.setMode(Mode.PICTURE);
        ViewGroup.LayoutParams cameraParam = cameraView.getLayoutParams();
        cameraParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraView.setLayoutParams(cameraParam);
    }

    /**
     * Scrolls the strip to the item just before the first placeholder, or to the last item when
     * there is none. With [a, b, placeholder], it scrolls to b at index 1.
     */
    private void thumbnailScroll() {
        int mustRPosition = -1;
        if (!X3StringUtils.isListEmpty(cameraList)) {
            for (int j = 0; j < cameraList.size(); j++) {
                if ("must_need_holder_png".equals(cameraList.get(j))) {
                    // A placeholder at index 0 gives -1, the same as "not found", so the strip
                    // then scrolls to the last item.
                    mustRPosition = j - 1;
                    break;
                }
            }
        }
        if (mustRPosition == -1) {
            rlv_thumbnail.smoothScrollToPosition(previewAdapter.getItemCount() - 1);
            return;
        }
        rlv_thumbnail.smoothScrollToPosition(mustRPosition);
    }

    private void initTakeCameraListener() {
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                long st = System.currentTimeMillis();
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // Each photo gets a name from "work_tain" plus the current milliseconds. The
                // folder and an empty file are created before the result is written into it.
                File file = new File(X3FileUtils.getStoragePath(X3VivioCameraActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) +
                        "work_tain" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The write finishes in a callback. A null file means the write failed, so only
                // the isTake guard is cleared.
                result.toFile(file, file1 -> {
                    if (file1 == null) {
                        X3VivioCameraActivity.this.isTake = false;
                        return;
                    }
                    X3LogUtils.e("up_load_", "file2.getPath() origin =" + file1.getPath());
                    // New photos are appended at the end. Unlike EventBus paths, they do not fill
                    // a placeholder slot.
                    cameraList.add(file1.getPath());
                    X3VivioCameraActivity.this.isTake = false;
                    if (previewAdapter != null) {
                        // The thumbnail strip and the upload label are refreshed only when the
                        // adapter exists.
                        previewAdapter.changeCameraList(X3VivioCameraActivity.this.cameraList, picVideoResuorceMode, photoCount);
                        thumbnailScroll();
                        setUpLoadTvStatus(true);
                    }
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
            }
        });
    }

    /**
     * Switches the tabs, the shutter button and the upload label between photo and video mode. The
     * CameraView mode change is posted so it runs after the current message.
     */
    private void changeIndicatorBg(boolean clickPic) {
        if (clickPic) {
            tv_take_pic_indicator.setTextColor(getColor(R.color.black));
            tv_take_video_indicator.setTextColor(getColor(R.color.white));
            tv_take_pic_indicator.setBackgroundResource(R.drawable.x3_car_vin_drilic_bg);
            tv_take_video_indicator.setBackgroundResource(0);
            iv_take_action.setImageResource(R.mipmap.x3_take_pic_action);
            iv_take_action.setVisibility(View.VISIBLE);
            iv_take_video_action.setVisibility(View.GONE);
            ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
            ll_video_time.setVisibility(View.GONE);
            cv_view.post(() -> cv_view.setMode(Mode.PICTURE));
            // In photo mode the label follows currentUploadType. In video mode it is always the
            // plain upload text, styled by setVideoTvStatus.
            tv_up_load.setText(currentUploadType == UpLoadType.up_and_ai ? X3StringUtils.getInstance().getResourcesString(R.string.x3_up_ai_identify) : X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
        } else {
            tv_take_pic_indicator.setTextColor(getColor(R.color.white));
            tv_take_video_indicator.setTextColor(getColor(R.color.black));
            tv_take_pic_indicator.setBackgroundResource(0);
            tv_take_video_indicator.setBackgroundResource(R.drawable.x3_car_vin_drilic_bg);
            iv_take_action.setVisibility(View.GONE);
            iv_take_video_action.setVisibility(View.VISIBLE);
            cv_view.post(() -> cv_view.setMode(Mode.VIDEO));
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            setVideoTvStatus(!X3StringUtils.isListEmpty(cameraList));
        }
    }

    private void setSwpLayout() {

    }

    /**
     * Sets up a horizontal thumbnail strip bound to cameraList. Tapping a thumbnail opens the
     * image viewer over the whole list at that position.
     */
    private void initRlvThumbnail() {
        picVideoResuorceMode = Mode.PICTURE;
        rlv_thumbnail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new X3InspectionCameraPreviewAdapter(this);
        rlv_thumbnail.setAdapter(previewAdapter);
        previewAdapter.setiOnCameraPreview(new X3InspectionCameraPreviewAdapter.IOnCameraPreview() {
            @Override
            public void iOnCameraPreview(String url, int position, boolean isNonExistent) {
                X3Utils.startShowImage(X3VivioCameraActivity.this, cameraList, position);
            }

            @Override
            public void iOnCameraDelete(String url) {
                // Removes the first path equal to url, then restyles the label from whether any
                // paths remain.
                cameraList.remove(url);
                setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
            }
        });
        previewAdapter.changeCameraList(cameraList, picVideoResuorceMode);
    }

    /**
     * When the AI type is active and the label is not the plain upload text, it gets the tips
     * styling at alpha 1 (usable) or 0.4 (not usable). Otherwise the shader is cleared, the plain
     * label restored, and usability shown by text color alone.
     */
    private void setUpLoadTvStatus(boolean canUse) {
        if (canUse) {
            if (currentUploadType == UpLoadType.up_and_ai && !X3StringUtils.getInstance().getResourcesString(this, R.string.x3_upload).equals(tv_up_load.getText().toString().trim())) {
                X3Utils.handleTipsColorFont(tv_up_load);
                tv_up_load.setAlpha(1f);
            } else {
                tv_up_load.getPaint().setShader(null);
                tv_up_load.setAlpha(1f);
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.c333));
            }
        } else {
            if (currentUploadType == UpLoadType.up_and_ai && !X3StringUtils.getInstance().getResourcesString(this, R.string.x3_upload).equals(tv_up_load.getText().toString().trim())) {
                X3Utils.handleTipsColorFont(tv_up_load);
                tv_up_load.setAlpha(0.4f);
            } else {
                tv_up_load.getPaint().setShader(null);
                tv_up_load.setAlpha(1f);
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
            }
        }
    }

    /**
     * Always shows the plain upload label. Only the text color differs between the usable and
     * unusable states.
     */
    private void setVideoTvStatus(boolean canUse) {
        if (canUse) {
            tv_up_load.getPaint().setShader(null);
            tv_up_load.setAlpha(1f);
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.c333));
        } else {
            tv_up_load.getPaint().setShader(null);
            tv_up_load.setAlpha(1f);
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
        }
    }

    /**
     * Shows a popup anchored 10 dp from ll_upload to choose the upload type. The choice is saved
     * through X3AloneUtilsHelper and the label is restyled.
     */
    private void onlyUpLoadOrAi() {
        X3DetectionUpLoadTypePopup upLoadTypePopup = new X3DetectionUpLoadTypePopup(this);
        upLoadTypePopup.setOnOPItemClickListener((position, text) -> {
            if (position == 0) {
                // Choosing AI changes nothing unless the AI rate check passes.
                if (!AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Check_Point")) {
                    return;
                }
                currentUploadType = UpLoadType.up_and_ai;
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_up_ai_identify));
                if (currentUploadType == UpLoadType.up_and_ai) {
                    X3Utils.handleTipsColorFont(tv_up_load);
                }
                X3AloneUtilsHelper.setAiFaultIdentifyEnable(true);
                setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
            } else {
                currentUploadType = UpLoadType.only_up;
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
                setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
            }
        });
        XPopup.Builder builder = new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .atView(ll_upload)
                .isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(10f, X3MyApp.getInstance().getApp()))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                    }
                })
                .hasShadowBg(false);
        builder.asCustom(upLoadTypePopup).show();
    }

    /**
     * Takes a preview snapshot. The image reaches onPictureTaken, whose file callback clears
     * isTake again.
     */
    private void takePic() {
        if (!cv_view.isOpened()) {
            return;
        }
        if (isTake) {
            return;
        }
        cv_view.takePictureSnapshot();
        isTake = true;
    }

    /**
     * 获取当前相册模式资源权限
     */
    private void autoObtainStoragePermission() {
        // Asks for the three media read permissions. Only when all are granted does it open the
        // album screen in album mode with a limit of 500 items.
        XXPermissions.with(this)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            Intent intent = new Intent(X3VivioCameraActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.VIVIO_CLASSIFIY_TYRE_PIC_ALBUM_TYPE);
                            intent.putExtra("allNum", 500);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial, the permission settings screen for the denied permissions is
                        // opened.
                        XXPermissions.startPermissionActivity(X3VivioCameraActivity.this, permissions);
                    }
                });
    }

    /**
     * Runs on the main thread. It ignores null beans and beans marked ignoreCamera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        if (cameraBean.ignoreCamera) {
            return;
        }
        int resultCode = (int) cameraBean.resultCode;
        // Result code 160 is handled as a camera result and 161 as an album result. Any other code
        // is dropped.
        if (resultCode == 160) {
            onCameraResourceTaken(cameraBean, false);
        } else if (resultCode == 161) {
            onCameraResourceTaken(cameraBean, true);
        }
    }

    /**
     * Puts each incoming path into cameraList, refreshes the strip and marks upload usable. Null
     * or empty data leaves everything unchanged.
     */
    private void onCameraResourceTaken(CameraBean cameraBean, boolean album) {
        if (cameraBean.cameraData == null) {
            return;
        }
        List<String> dataList = (List<String>) cameraBean.cameraData;
        if (X3StringUtils.isListEmpty(dataList)) {
            return;
        }
        for (String s : dataList) {
            int mustRPosition = -1;
            // The placeholder search restarts for every path, so placeholders fill in order. With
            // [a, P, P] and incoming [x, y], the list becomes [a, x, y], and any extra paths are
            // appended.
            for (int j = 0; j < cameraList.size(); j++) {
                if ("must_need_holder_png".equals(cameraList.get(j))) {
                    mustRPosition = j;
                    break;
                }
            }
            if (mustRPosition != -1) {
                cameraList.remove(mustRPosition);
                cameraList.add(mustRPosition, s);
            } else {
                cameraList.add(s);
            }
            ifPhotoMap.put(s, album);
            // Clears the shutter guard, so a pending snapshot no longer blocks the next press.
            isTake = false;
        }
        if (previewAdapter != null) {
            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
            thumbnailScroll();
        }
        // Called even when the adapter is null, since at least one path was just added.
        setUpLoadTvStatus(true);
    }

    /**
     * Defaults: photoCount 0, fromMobile true, the four check ids -1, itemId 0, cameraMode 0
     * (photo).
     */
    private void handleParams() {
        Intent intent = getIntent();
        if (intent != null) {
            exampleResourceList = intent.getParcelableArrayListExtra("exampleResourceList");
            photoCount = intent.getIntExtra("photoCount", 0);
            isAlbum = getIntent().getIntExtra("isAlbum", 0);
            fromSourceType = getIntent().getIntExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, 0);
            requestCode = getIntent().getIntExtra("requestCode", 0);
            fromMobile = getIntent().getBooleanExtra("fromMobile", true);
            picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1);
            picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1);
            picQuestionDetectionTempletItemId = getIntent().getLongExtra("picQuestionDetectionTempletItemId", -1);
            workBaseId = getIntent().getLongExtra("workBaseId", -1);
            normal_select = getIntent().getIntExtra("normal_select", -1);
            itemId = getIntent().getLongExtra("itemId", 0);
            cameraMode = getIntent().getIntExtra("cameraMode", 0);
        }
    }

    /**
     * Shows the mask and refreshes the index labels and the indicator, then redraws the pager. It
     * reads the size arrays, so it needs samples to exist.
     */
    private void showSample() {
        v_mask.setVisibility(View.VISIBLE);
        checkSampleUI();
        int i = bigHeights[this.currentVpIndex];
        int t = bigWidths[this.currentVpIndex];
        sampleAdapter.notifyDataSetChanged();
    }

    private void showSampleInfoUI() {
        // Opens the detail sheet at the current sample. When it closes, the pager adapter is told
        // to handle the current item again through dealJz.
        X3BottomSampleDialog bottomSampleDialog = new X3BottomSampleDialog(this, exampleResourceList, currentVpIndex);
        bottomSampleDialog.show();
        bottomSampleDialog.setOnSampleDialogDismissListener(() -> {
            if (sampleAdapter != null) {
                sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
            }
        });
    }

    private void checkSampleUI() {
        int videoH, videoW;
        // Size is chosen per sample from the big or small arrays, both indexed by currentVpIndex.
        if (isSampleBig) {
            videoH = bigHeights[currentVpIndex];
        } else {
            videoH = originHeights[currentVpIndex];
        }
        if (isSampleBig) {
            videoW = bigWidths[currentVpIndex];
        } else {
            videoW = originWidths[currentVpIndex];
        }
        // In the big case the vertical index label and indicator end up visible and the horizontal
        // ones invisible. The later calls override the earlier VISIBLE ones.
        if (isSampleBig) {
            tv_ver_index.setVisibility(View.VISIBLE);
            tv_hor_index.setVisibility(View.VISIBLE);
            tv_ver_index.setVisibility(View.VISIBLE);
            tv_hor_index.setVisibility(View.INVISIBLE);
            ll_hor_indicator.setVisibility(View.INVISIBLE);
            ll_ver_indicator.setVisibility(View.VISIBLE);
            initSampleIndicator(false);
        } else {
            tv_ver_index.setVisibility(View.INVISIBLE);
            tv_hor_index.setVisibility(View.INVISIBLE);
            ll_hor_indicator.setVisibility(View.INVISIBLE);
            ll_ver_indicator.setVisibility(View.INVISIBLE);
        }
        // Labels are 1-based. With currentVpIndex 0 and four samples, both show "1/4".
        tv_hor_index.setText((currentVpIndex + 1) + "/" + exampleResourceList.size());
        tv_ver_index.setText((currentVpIndex + 1) + "/" + exampleResourceList.size());
    }

    /**
     * Applies the same slider colors, sizes and gaps to either indicator and binds it to the
     * sample pager. It runs again each time the samples are shown.
     */
    private void initSampleIndicator(boolean hor) {
        if (hor) {
            id_hor_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_hor_view.setSliderWidth(X3ScreenUtils.dipToPx(10, this), X3ScreenUtils.dipToPx(20, this));
            id_hor_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, this));
            id_hor_view.setSliderHeight(X3ScreenUtils.dipToPx(3, this));
            id_hor_view.setSlideMode(3);
            id_hor_view.setIndicatorStyle(4);
            id_hor_view.setupWithViewPager(vp2_sample);
        } else {
            id_ver_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_ver_view.setSliderWidth(X3ScreenUtils.dipToPx(10, this), X3ScreenUtils.dipToPx(20, this));
            id_ver_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, this));
            id_ver_view.setSliderHeight(X3ScreenUtils.dipToPx(3, this));
            id_ver_view.setSlideMode(3);
            id_ver_view.setIndicatorStyle(4);
            id_ver_view.setupWithViewPager(vp2_sample);
        }
    }

    private void initSample() {
        // With no samples the help button and the sample detail button stay hidden, so neither
        // showSample nor showSampleInfoUI can be reached.
        if (X3StringUtils.isListEmpty(exampleResourceList)) {
            fl_help.setVisibility(View.GONE);
            ll_sample_detail.setVisibility(View.GONE);
            return;
        }
        fl_help.setVisibility(View.VISIBLE);
        // These arrays are indexed like exampleResourceList and read at currentVpIndex.
        bigHeights = new int[exampleResourceList.size()];
        originHeights = new int[exampleResourceList.size()];
        bigWidths = new int[exampleResourceList.size()];
        originWidths = new int[exampleResourceList.size()];
        for (int i = 0; i < exampleResourceList.size(); i++) {
            // Each sample is expected to have resource info. Its height and width strings are used
            // only when they parse as integers.
            ResourceBean.ResourceInfoBean tmpResourceInfo = exampleResourceList.get(i).getResourceInfo();
            int tmpHeight = X3ScreenUtils.dipToPx(222, this);
            int tmpWidth = X3ScreenUtils.dipToPx(335, this);
            if (!X3StringUtils.isEmpty(tmpResourceInfo.getHeight()) && X3StringUtils.isInteger(tmpResourceInfo.getHeight())) {
                // A declared height below the pixel size of 120 dp is raised to that size. A
                // declared width is used as is.
                tmpHeight = Math.max(Integer.parseInt(tmpResourceInfo.getHeight()), X3ScreenUtils.dipToPx(120, this));
            }
            if (!X3StringUtils.isEmpty(tmpResourceInfo.getWidth()) && X3StringUtils.isInteger(tmpResourceInfo.getWidth())) {
                tmpWidth = Integer.parseInt(tmpResourceInfo.getWidth());
            }
            // Big sizes divide by 1.2, 2 or 5 and small sizes by 3, 5 or 10, by the declared size.
            float bigScale;
            // For a declared 1920 high and 1080 wide, the second range applies. Big becomes 960 by
            // 540, and small becomes 384 by 216.
            if (tmpHeight < 700 && tmpWidth < 700) {
                bigScale = 1.2f;
                sampleScale = 3.0f;
            } else if (tmpHeight <= 2500 && tmpWidth <= 2000) {
                bigScale = 2.0f;
                sampleScale = 5.0f;
            } else {
                bigScale = 5.0f;
                sampleScale = 10.0f;
            }
            bigHeights[i] = (int) (tmpHeight / bigScale);
            bigWidths[i] = (int) (tmpWidth / bigScale);
            originHeights[i] = (int) (tmpHeight / sampleScale);
            originWidths[i] = (int) (tmpWidth / sampleScale);
        }
        sampleAdapter = new X3CameraSampleAdapter(this, exampleResourceList);
        vp2_sample.setAdapter(sampleAdapter);
        ViewGroup.LayoutParams layoutParams = vp2_sample.getLayoutParams();
        // The pager and its parent start at the small size of the first sample.
        layoutParams.height = originHeights[0];
        layoutParams.width = originWidths[0];
        vp2_sample.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams lpParent = rl_res_parent.getLayoutParams();
        lpParent.height = originHeights[0];
        lpParent.width = originWidths[0];
        rl_res_parent.setLayoutParams(lpParent);
    }

    /**
     * Shows zero over the maximum before the first stopwatch tick replaces it.
     */
    private void initVideoTimeDisplay() {
        String currentTime = X3CameraConstant.formatVideoDuration(0);
        String totalTime = X3CameraConstant.formatVideoDuration(maxFirstDetectionVideoDuration);
        tv_video_time.setText(currentTime + "/" + totalTime);
    }

    private void startFirstDetectionVideoRecordTime() {
        initVideoTimeDisplay();
        startStopFirstDetectionVideoRecordWatch();
        // Set after the tick is posted, but the posted tick runs later on the main thread and so
        // already sees true and keeps rescheduling.
        isFirstDetectionVideoRunning = true;
    }

    /**
     * Clears the running flag, resets the counter and drops any queued tick, so the next start
     * counts from zero.
     */
    private void stopFirstDetectionVideoRecordWatch() {
        isFirstDetectionVideoRunning = false;
        firstDetectionVideoRecordTime = 0;
        mHandler.removeCallbacks(stopwatchRunnable);
    }

    /**
     * Removing any queued tick first keeps only one chain of ticks alive.
     */
    private void startStopFirstDetectionVideoRecordWatch() {
        mHandler.removeCallbacks(stopwatchRunnable);
        mHandler.post(stopwatchRunnable);
    }

    /**
     * Does nothing before the minimum length is reached. Otherwise it resets the stopwatch and the
     * controls, and stops the camera only if it is still recording.
     */
    private void stopFirstDetectionVideoRecord() {
        if (firstDetectionVideoRecordTime >= mixVideoDuration) {
            stopFirstDetectionVideoRecordWatch();
            ll_video_time.setVisibility(View.GONE);
            iv_take_video_action.setImageResource(R.mipmap.x3_take_video_noraml);
            ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
            if (cv_view.isTakingVideo()) {
                cv_view.stopVideo();
            }
        }
    }

    /**
     * up_and_ai gives the AI label and gradient styling. only_up gives the plain upload label.
     */
    public enum UpLoadType {
        up_and_ai,
        only_up
    }

    /**
     * The indicator shows a recording running elsewhere. It appears only for the home-picture
     * request code while the record dialog helper reports a recording in progress.
     */
    private void initRecordingIndicator() {
        ll_recording_indicator = findViewById(R.id.ll_recording_indicator);
        wave_view_recording = findViewById(R.id.wave_view_recording);
        tv_recording_time = findViewById(R.id.tv_recording_time);

        // 检查录制状态
        if (requestCode == X3Constent.CameraRequestCode.VIVIO_HOME_PIC_REQUEST_CODE &&
                X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
            showRecordingIndicator();
        }
    }

    /**
     * 显示录制指示器
     */
    private void showRecordingIndicator() {
        // The wave is drawn white, and the timer resumes from the helper's elapsed time so the
        // shown duration continues the outside recording.
        if (ll_recording_indicator != null) {
            ll_recording_indicator.setVisibility(View.VISIBLE);
            if (wave_view_recording != null) {
                wave_view_recording.setBarColor(Color.WHITE);
                wave_view_recording.start();
            }

            if (tv_recording_time != null) {
                // 获取已录制时长
                long totalElapsedTime = X3VivioDetectionRecordDialogHelper.getRecordingElapsedTime();

                // 设置已录制时长并启动计时器
                tv_recording_time.setElapsedTime(totalElapsedTime);
                tv_recording_time.start();
            }
        }
    }

    /**
     * 隐藏录制指示器
     */
    private void hideRecordingIndicator() {
        // Null checks let onDestroy call this even when initRecordingIndicator found no such
        // views.
        if (ll_recording_indicator != null) {
            ll_recording_indicator.setVisibility(View.GONE);

            if (wave_view_recording != null) {
                wave_view_recording.stop();
            }

            if (tv_recording_time != null) {
                tv_recording_time.stop();
            }
        }
    }
}
