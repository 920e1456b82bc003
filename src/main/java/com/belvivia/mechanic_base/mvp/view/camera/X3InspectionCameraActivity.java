/*
 * Runs a full-screen inspection camera built on CameraView: it takes photos and videos, pulls
 * items from an album picker, and keeps their paths in cameraList. In cameraList,
 * "must_need_holder_png" entries mark shots that are still required. Each new item takes the first
 * remaining marker, or is appended when there is none. A photo first passes through optional
 * watermarking and the edit screen, which sends the result back over EventBus; videos and album
 * picks go into the list directly. The thumbnail strip is redrawn from cameraList after each
 * change. Upload posts a CameraBean carrying the list and finishes. A main-thread Handler runs the
 * recording stopwatch, and a ViewPager2 shows optional sample resources whose page sizes are
 * worked out up front.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraSampleAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3InspectionCameraPreviewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.DetectionCameraEditeBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.DeviceBrandUtils;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.NavigationModeUtils;
import com.belvivia.mechanic_base.utils.NavigationModeUtils2;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3BitmapUtils;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.camera.X3BottomSampleDialog;
import com.belvivia.mechanic_base.widget.camera.X3DetectionUpLoadTypePopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.zhpan.indicator.IndicatorView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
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
 * desc ：自定义相机全屏显示
 */
public class X3InspectionCameraActivity extends X3BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_window_root;
    private FrameLayout fl_camera_root;
    /**
     * Inflated on its own from a separate layout with no parent, then added to fl_camera_root in
     * handleCamera; the back button, mode indicators, help button and video timer live inside it,
     * so their lookups go through cameraView rather than the activity.
     */
    private View cameraView;
    private FrameLayout fl_back;
    private TextView tv_take_pic_indicator;
    private TextView tv_take_video_indicator;
    private FrameLayout fl_take_pic_indicator;
    private FrameLayout fl_take_video_indicator;
    private FrameLayout fl_help;
    private ImageView iv_help;

    private CardView cv_notice;
    private ViewPager2 vp2_sample;
    private RelativeLayout rl_res_parent;
    private TextView tv_hor_index;
    private TextView tv_ver_index;
    private View v_sample_mask;
    private IndicatorView id_hor_view;
    private IndicatorView id_ver_view;
    private LinearLayout ll_hor_indicator;
    private LinearLayout ll_ver_indicator;
    private LinearLayout ll_sample_detail;

    private ImageView iv_take_action;
    private ImageView iv_take_video_action;
    private LinearLayout ll_album;
    private RecyclerView rlv_thumbnail;
    private LinearLayout ll_video_time;
    private TextView tv_video_time;
    private LinearLayout ll_splash_light;
    private ImageView iv_splash_light;
    private LinearLayout ll_upload;
    private TextView tv_up_load;
    private LinearLayout ll_up_type;
    private View v_android15_bottom_margin;
    private CameraView cv_view;
    private RelativeLayout rl_camera_root_parent;
    private ScaleGestureDetector mScaleGestureDetector;
    private X3InspectionCameraPreviewAdapter previewAdapter;

    /**
     * Assigned only in initRlvThumbnail, where it is set to PICTURE, and passed to every
     * previewAdapter.changeCameraList call, so it does not follow the live camera mode.
     */
    private Mode picVideoResuorceMode;
    /**
     * Number of shots the caller requires; with allNum it decides how many placeholder markers
     * initRlvThumbnail appends, and it is passed to the adapter on every refresh.
     */
    private int photoCount;
    /**
     * Ordered paths of captured media, mixed with "must_need_holder_png" markers. The thumbnail
     * adapter, the edit screen (markers stripped) and the upload event (markers kept) all read
     * this same list.
     */
    private List<String> cameraList = new ArrayList<>();
    /**
     * Filled only by album results: path to true when the result code was 161, false for 160. It
     * is attached to the uploaded CameraBean.
     */
    private Map<String, Boolean> ifPhotoMap = new HashMap<>();
    /**
     * Shutter busy flag. takePic sets it after requesting a snapshot and refuses new shots while
     * it is true. It is cleared when the file callback gets null, when the edit screen is
     * launched, when an edit result arrives, and when album items arrive.
     */
    private boolean isTake;
    /**
     * Upper bound on cameraList.size(), 9 when the intent omits it; shutter, video callback and
     * album quota all compare against it.
     */
    private int allNum;
    /**
     * Minimum seconds the stopwatch must have counted before stopFirstDetectionVideoRecord will
     * stop a recording.
     */
    private int mixVideoDuration = 3;
    private float takeTime;
    /**
     * True by default; decides between VISIBLE and INVISIBLE for the album button, so the button
     * keeps its layout space when hidden.
     */
    private boolean fromMobile;
    private boolean fromLiveRecordVideo;
    private int isAlbum;
    private int fromSourceType;

    /**
     * 智能分析图片需要参数----------------start
     */
    private long picCheckSystemId = -1L;
    /**
     * These ids default to -1 when absent from the intent. picCheckSystemId, picCheckItemId and
     * picQuestionDetectionTempletItemId go into both the edit intent and the uploaded CameraBean.
     * picQuestionBaseId is sent with the edit intent and set on the bean through
     * setQuestionBaseId. workBaseId only reaches the edit screen.
     */
    private long picCheckItemId = -1L;
    private long picQuestionDetectionTempletItemId = -1L;
    private long picQuestionBaseId = -1L;
    private long workBaseId = -1L;
    /**
     * handleParams overwrites this with a default of 0, not -1, when the intent lacks "itemId".
     */
    private long itemId = -1L;
    private int normal_select;
    private boolean isStart;
    public int requestCode;
    /**
     * Copied unchanged into the uploaded CameraBean so the receiver can place the result; -1 when
     * not supplied.
     */
    private int voiceDetectionPicPositionInParent = -1;
    /**
     * Any non-zero value makes initView start in video mode by simulating a tap on the video
     * indicator.
     */
    int cameraMode;

    /**
     * Height of the camera container, read in a post after the first layout; until then it is 0,
     * and editePic forwards it as "imgHeight".
     */
    int fl_camera_rootH;

    /**
     * EventBus registration happens here, when the base class asks for the layout, so the
     * subscriber methods are live before the views are bound; onDestroy makes the matching
     * unregister call.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_inspection_camera;
    }

    /**
     * Only three-button navigation gets a black navigation bar; in gesture mode the base class
     * handling is left as is.
     */
    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean navigationModeBean) {
        super.onNavigationMode(isThreeNav, navigationModeBean);
        if (isThreeNav) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * handleParams runs before any lookup so that initView, which the base class calls afterwards,
     * sees the intent values. Views in the activity layout come from findViewById, while the
     * overlay controls come from the separately inflated cameraView.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        handleParams();

        rl_window_root = findViewById(R.id.rl_window_root);
        fl_camera_root = findViewById(R.id.fl_camera_root);
        cv_notice = findViewById(R.id.cv_notice);
        vp2_sample = findViewById(R.id.vp2_sample);
        rl_res_parent = findViewById(R.id.rl_res_parent);
        tv_hor_index = findViewById(R.id.tv_hor_index);
        tv_ver_index = findViewById(R.id.tv_ver_index);
        v_sample_mask = findViewById(R.id.v_mask);
        id_hor_view = findViewById(R.id.id_hor_view);
        id_ver_view = findViewById(R.id.id_ver_view);
        ll_hor_indicator = findViewById(R.id.ll_hor_indicator);
        ll_ver_indicator = findViewById(R.id.ll_ver_indicator);
        ll_sample_detail = findViewById(R.id.ll_sample_detail);

        iv_take_action = findViewById(R.id.iv_take_action);
        iv_take_video_action = findViewById(R.id.iv_take_video_action);
        ll_album = findViewById(R.id.ll_album);
        rlv_thumbnail = findViewById(R.id.rlv_thumbnail);
        ll_splash_light = findViewById(R.id.ll_splash_light);
        iv_splash_light = findViewById(R.id.iv_splash_light);
        ll_upload = findViewById(R.id.ll_upload);
        tv_up_load = findViewById(R.id.tv_up_load);
        ll_up_type = findViewById(R.id.ll_up_type);
        v_android15_bottom_margin = findViewById(R.id.v_android15_bottom_margin);


        cameraView = View.inflate(this, R.layout.x3_layout_camera_inspection, null);
        fl_back = cameraView.findViewById(R.id.fl_back);
        tv_take_pic_indicator = cameraView.findViewById(R.id.tv_take_pic_indicator);
        tv_take_video_indicator = cameraView.findViewById(R.id.tv_take_video_indicator);
        fl_take_pic_indicator = cameraView.findViewById(R.id.fl_take_pic_indicator);
        fl_take_video_indicator = cameraView.findViewById(R.id.fl_take_video_indicator);
        fl_help = cameraView.findViewById(R.id.fl_help);
        iv_help = cameraView.findViewById(R.id.iv_help);
        ll_video_time = cameraView.findViewById(R.id.ll_video_time);
        tv_video_time = cameraView.findViewById(R.id.tv_video_time);

        // The extra bottom spacer is shown only on Android 15, the same case in which initView
        // turns off decor fitting and lets content draw under the system bars.
        if (X3Utils.isAndroid15()){
            v_android15_bottom_margin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads every launch parameter with its default: allNum 9, photoCount 0, fromMobile true, most
     * ids -1, itemId 0. exampleResourceList may come back null, and initSample then hides the help
     * button. With a null intent the field initializers stand.
     */
    private void handleParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            exampleResourceList = mIntent.getParcelableArrayListExtra("exampleResourceList");
            allNum = mIntent.getIntExtra("allNum", 9);
            photoCount = mIntent.getIntExtra("photoCount", 0);
            isAlbum = getIntent().getIntExtra("isAlbum", 0);
            fromSourceType = getIntent().getIntExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, 0);
            requestCode = getIntent().getIntExtra("requestCode", 0);
            fromMobile = getIntent().getBooleanExtra("fromMobile", true);
            picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1L);
            picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1L);
            picQuestionDetectionTempletItemId = getIntent().getLongExtra("picQuestionDetectionTempletItemId", -1L);
            picQuestionBaseId = getIntent().getLongExtra("picQuestionBaseId", -1L);
            workBaseId = getIntent().getLongExtra("workBaseId", -1L);
            normal_select = getIntent().getIntExtra("normal_select", -1);
            itemId = getIntent().getLongExtra("itemId", 0);
            cameraMode = getIntent().getIntExtra("cameraMode", 0);
            voiceDetectionPicPositionInParent = getIntent().getIntExtra("voiceDetectionPicPositionInParent", -1);
        }
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    /**
     * Order matters here. handleCamera must run before anything touches cv_view. Click listeners
     * must be in place before the cameraMode check fires performClick. initSample and
     * initRlvThumbnail need the upload type, which is decided first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the root's content below the status
        // bar.
        rl_window_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);

        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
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
        ll_upload.setOnClickListener(this);
        tv_up_load.setOnClickListener(this);

        ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
        // The AI preference is stored per login mobile number. If the "AI_PhotoTake_Check_Point"
        // switch is no longer open, a stored true is turned off here and written back, so later
        // reads of the same key agree.
        boolean aiFaultIdentificationEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);

        if (!AiRateHelper.getInstance().isOpen("AI_PhotoTake_Check_Point") && aiFaultIdentificationEnable) {
            aiFaultIdentificationEnable = false;
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        }

        // cameraList is normally still empty at this point, so the label shows the AI gradient at
        // 0.4 alpha until the first item arrives.
        if (aiFaultIdentificationEnable) {
            currentUploadType = UpLoadType.up_and_ai;
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_up_ai_identify));
            setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
        } else {
            currentUploadType = UpLoadType.only_up;
        }
        initSample();
        initRlvThumbnail();

        // On Samsung devices the insets listener calls NavigationModeUtils only for its side
        // effect, and returns the insets unchanged so child views still receive them; other brands
        // just log when gesture navigation is detected.
        if (DeviceBrandUtils.isSamsung()) {
            /**
             * 三星手机通过窗口insets判断导航模式
             */
            ViewCompat.setOnApplyWindowInsetsListener(rl_window_root, (v, windowInsets) -> {
                NavigationModeUtils.isThreeButtonNavigation(getContentResolver(), windowInsets);
                return windowInsets;
            });
        } else {
            if (!NavigationModeUtils2.isThreeButtonNavigation(this)) {
                X3LogUtils.e("back_key", " 手势导航 ");
            }
        }

        boolean aiRateOpen = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        // The upload-type chooser row is shown only when the AI feature reports itself as shown;
        // it is hidden with GONE, not INVISIBLE.
        boolean isCaemeraOpen = AiRateHelper.getInstance().isShow("AI_PhotoTake_Check_Point");
        if (isCaemeraOpen) {
            ll_up_type.setVisibility(View.VISIBLE);
        } else {
            ll_up_type.setVisibility(View.GONE);
        }
        // performClick goes through onClick, so starting in video mode applies exactly the same
        // indicator, button and label changes as a user tap.
        if (cameraMode != 0) {
            fl_take_video_indicator.performClick();
        }
        // The height is read in a posted runnable because it is still 0 before the first layout
        // pass.
        fl_camera_root.post(new Runnable() {
            @Override
            public void run() {
                fl_camera_rootH = fl_camera_root.getHeight();
            }
        });
    }

    /**
     * 初始化页面底部显示的图片列表,以及追加的占位图片
     */
    private void initRlvThumbnail() {
        // Example of the placeholder count: allNum 9 and photoCount 3 give 3 - (9 - 9) = 3
        // markers; allNum 7 and photoCount 3 give 3 - 2 = 1; allNum 7 and photoCount 2 fail the
        // photoCount > 2 test and add none. The hasHolder scan stops a second call from adding
        // markers again.
        picVideoResuorceMode = Mode.PICTURE;
        rlv_thumbnail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new X3InspectionCameraPreviewAdapter(this);
        rlv_thumbnail.setAdapter(previewAdapter);

        // A tapped video opens the generic viewer with the full cameraList, so the position counts
        // markers too; a tapped image opens the edit screen. A delete removes the first string
        // equal to the path and refreshes the upload label.
        previewAdapter.setiOnCameraPreview(new X3InspectionCameraPreviewAdapter.IOnCameraPreview() {
            @Override
            public void iOnCameraPreview(String path, int position, boolean isPreview) {
                if (X3StringUtils.isVideo(path)) {
                    X3Utils.startShowImage(X3InspectionCameraActivity.this, cameraList, position);
                } else {
                    editePic(path);
                }
            }

            @Override
            public void iOnCameraDelete(String path) {
                cameraList.remove(path);
                setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
            }
        });
        boolean hasHolder = false;
        for (String url : cameraList) {
            if ("must_need_holder_png".equalsIgnoreCase(url)) {
                hasHolder = true;
                break;
            }
        }
        //只有启动相机的photoCount有部分需要拍摄时才需要添加占位图
        if (!hasHolder && photoCount > cameraList.size()
                && (photoCount > (9 - allNum))) {
            for (int i = 0; i < photoCount - (9 - allNum); i++) {
                cameraList.add("must_need_holder_png");
            }
        }
        previewAdapter.changeCameraList(cameraList, picVideoResuorceMode);
    }

    /**
     * The gradient AI label is kept only when the upload type is up_and_ai and the label is not
     * already the plain upload text. Otherwise the shader is dropped and the label is reset to
     * plain upload text, dark when there are resources and grey when there are none. With no
     * resources the gradient label is dimmed to 0.4 alpha instead of recoloured.
     */
    private void setUpLoadTvStatus(boolean hasResource) {
        if (hasResource) {
            if (currentUploadType == UpLoadType.up_and_ai && !X3StringUtils.getInstance().getResourcesString(X3InspectionCameraActivity.this, R.string.x3_upload).equals(tv_up_load.getText().toString().trim())) {
                X3Utils.handleTipsColorFont(tv_up_load);
                tv_up_load.setAlpha(1);
            } else {
                tv_up_load.getPaint().setShader(null);
                tv_up_load.setAlpha(1);
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.c333));
            }
        } else {
            if (currentUploadType == UpLoadType.up_and_ai && !X3StringUtils.getInstance().getResourcesString(X3InspectionCameraActivity.this, R.string.x3_upload).equals(tv_up_load.getText().toString().trim())) {
                X3Utils.handleTipsColorFont(tv_up_load);
                tv_up_load.setAlpha(0.4f);
            } else {
                tv_up_load.getPaint().setShader(null);
                tv_up_load.setAlpha(1);
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
            }
        }
    }

    /**
     * Video mode always uses the plain upload label; only the text colour tells whether anything
     * has been captured.
     */
    private void setVideoTvStatus(boolean hasResource) {
        if (hasResource) {
            tv_up_load.getPaint().setShader(null);
            tv_up_load.setAlpha(1);
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.c333));
        } else {
            tv_up_load.getPaint().setShader(null);
            tv_up_load.setAlpha(1);
            tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
        }
    }

    //================================================start 处理相机功能=======================================================

    /**
     * 初始化相机
     */
    private void handleCamera() {
        // The overlay fills the container. The touch listener passes every event to the pinch
        // detector and returns true, so CameraView's own onTouchEvent never sees them.
        // setLifecycleOwner lets the library open and close the camera with the activity
        // lifecycle, and open() starts it right away.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fl_camera_root.addView(cameraView, lp);

        cv_view = cameraView.findViewById(R.id.cv_view);
        initTakeCameraListener();
        initScaleGestureDetector(this);
        cv_view.setOnTouchListener((v, event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        });
        cv_view.setLifecycleOwner(this);
        cv_view.open();
        //默认拍照模式
        cv_view.setMode(Mode.PICTURE);

        ViewGroup.LayoutParams cameraLayout = cameraView.getLayoutParams();
        cameraLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraView.setLayoutParams(cameraLayout);
    }

    /**
     * Clearing isTake here re-enables the shutter as soon as the edit screen starts. Markers are
     * stripped from the list that is sent, and the edited image comes back as a
     * DetectionCameraEditeBean event handled below.
     */
    private void editePic(String picPath) {
        isTake = false;
        Intent intent = new Intent(X3InspectionCameraActivity.this, X3InspectionEditePicActivity.class);
        intent.putExtra("imgHeight", fl_camera_rootH);
        intent.putExtra("itemId", itemId);
        intent.putExtra("isWork", false);
        intent.putExtra("fromSourceType", fromSourceType);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("picCheckSystemId", picCheckSystemId);
        intent.putExtra("picCheckItemId", picCheckItemId);
        intent.putExtra("picPath", picPath);
        intent.putExtra("picQuestionDetectionTempletItemId", picQuestionDetectionTempletItemId);
        intent.putExtra("picQuestionBaseId", picQuestionBaseId);
        List<String> tmpList = new ArrayList<>();
        tmpList.clear();
        for (String url : cameraList) {
            if (!"must_need_holder_png".equals(url)) {
                tmpList.add(url);
            }
        }
        intent.putExtra("cameraList", (Serializable) tmpList);
        startActivity(intent);
    }

    /**
     * 编辑完图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionCameraEditeEvent(DetectionCameraEditeBean picBean) {
        // Replaces whichever comes first: the entry equal to originPath, or a marker. For [a.jpg,
        // marker, marker], re-editing a.jpg replaces index 0, while a fresh photo replaces index
        // 1. With no match the new path is appended.
        int index = -1;
        for (int i = 0; i < cameraList.size(); i++) {
            if (picBean.originPath.equals(cameraList.get(i))
                    || "must_need_holder_png".equals(cameraList.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            cameraList.remove(index);
            cameraList.add(index, picBean.path);
        } else {
            cameraList.add(picBean.path);
        }
        isTake = false;
        if (previewAdapter != null) {
            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
            thumbnailScroll();
            setUpLoadTvStatus(true);
        }
    }

    /**
     * For [a, b, marker, marker] the scroll target is index 1, the last real item. With no marker,
     * or a marker at index 0 (which yields -1), the list scrolls to the adapter's last item
     * instead.
     */
    private void thumbnailScroll() {
        int scrollIndex = -1;
        //如果当前list里没有图片占位图那么页面展示最后一张图片 否则展示占位图前面一张图片
        if (!X3StringUtils.isListEmpty(cameraList)) {
            for (int i = 0; i < cameraList.size(); i++) {
                String locPath = cameraList.get(i);
                if ("must_need_holder_png".equals(locPath)) {
                    scrollIndex = i - 1;
                    break;
                }
            }
        }
        if (scrollIndex == -1) {
            rlv_thumbnail.smoothScrollToPosition(previewAdapter.getItemCount() - 1);
        } else {
            rlv_thumbnail.smoothScrollToPosition(scrollIndex);
        }
    }

    /**
     * 初始化自带相机的回调监听
     */
    private void initTakeCameraListener() {
        // One listener serves both photo and video results. Photos are written to disk and routed
        // through watermarking to the edit screen, while videos go straight into cameraList.
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);

                if (cameraList.size() >= allNum) {
                    X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
                    return;
                }

                // Files are named by the current millisecond inside the photo storage folder.
                // Missing parent folders are created, and a failed createNewFile is only printed,
                // so toFile is still attempted.
                File imgFile = new File(X3FileUtils.getStoragePath(X3InspectionCameraActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }
                if (!imgFile.exists()) {
                    try {
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // toFile writes asynchronously. A null file means the write failed, so the shutter
                // is released and nothing else happens.
                result.toFile(imgFile, new FileCallback() {
                    @Override
                    public void onFileReady(@Nullable File file) {
                        if (file == null) {
                            isTake = false;
                            return;
                        }
                        Log.e("up_load_", "file2.getPath() origin =" + file.getPath());
                        // Watermarking is on by default per login. When on, the watermark bitmap
                        // is merged into a second file with a new timestamp, and that file is what
                        // gets edited; the unmarked file stays where it was written.
                        boolean waterEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.WATER_MARK_ENABLE, true);
                        if (waterEnable) {
                            String path = X3FileUtils.getStoragePath(X3InspectionCameraActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";

                            ProcessInfoBean bean = WaterInfoHelper.getInstance().getBean();
                            X3BitmapUtils.merge(file, X3BitmapUtils.createWaterMarkBitmap(bean, false), path);
                            editePic(path);
                        } else {
                            editePic(file.getPath());
                        }
                    }
                });
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                Log.e("SSSS", "onCameraOpened：" + System.currentTimeMillis());
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                if (cameraList.size() >= allNum) {
                    X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
                    return;
                }
                String path = result.getFile().getPath();
                int index = -1;
                for (int i = 0; i < cameraList.size(); i++) {
                    if ("must_need_holder_png".equals(cameraList.get(i))) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    cameraList.remove(index);
                    cameraList.add(index, path);
                } else {
                    cameraList.add(path);
                }
                if (previewAdapter != null) {
                    previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
                    thumbnailScroll();
                    setVideoTvStatus(true);
                }
            }
        });
    }

    /**
     * 处理相机缩放功能
     */
    private void initScaleGestureDetector(Context mContext) {

        // Each scale step changes zoom by how far the factor is from 1. A factor of 1.05 adds 0.05
        // and a factor of 0.9 subtracts 0.1, so a slow pinch zooms gradually. onScaleBegin returns
        // true so the detector keeps reporting the gesture.
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (scale >= 1) {
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1 - scale));
                } else {
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1 - scale));
                }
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


    /**
     * The mode change is posted to cv_view, so it runs from the view's message queue after the
     * current click. In photo mode the label text is set before setUpLoadTvStatus because that
     * method picks its branch by comparing the label with the plain upload text. Video mode leaves
     * the album button and the timer row as they were.
     */
    private void changeIndicatorBg(boolean isTakePic) {
        if (isTakePic) {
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

    /**
     * 退出相机时，关闭闪光灯、视频录制
     */
    public void closeCamera() {
        // Turns the flash off and zoom to 0 at once, then defers the video stop and torch check by
        // 200 ms on cv_view; the back button calls finish() right after this.
        cv_view.setFlash(Flash.OFF);
        cv_view.setZoom(0);
        //相机关闭时，通过延时机制，配合Activity的退出
        cv_view.postDelayed(() -> {
            exitCamera();
        }, 200);
    }

    public void exitCamera() {
        // A recording still in progress is stopped before the torch check runs.
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
        onCameraDestory();
    }

    /**
     * 相机释放时关闭常亮闪光灯
     */
    public void onCameraDestory() {
        // Only a TORCH flash is switched off; other flash modes are left as set.
        if (cv_view != null && cv_view.getFlash() != null) {
            if (cv_view.getFlash() == Flash.TORCH) {
                cv_view.setFlash(Flash.OFF);
            }
        }
    }

    private void setSwpLayout() {
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the stopwatch callbacks keeps the runnable from updating tv_video_time after
        // the activity is gone; unregistering EventBus pairs with the registration in getLayoutId.
        super.onDestroy();
        mHandler.removeCallbacks(stopwatchRunnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            closeCamera();
            finish();
        } else if (v.getId() == R.id.fl_take_pic_indicator) {
            // Switching back to photo mode is ignored while a recording is running.
            if (cv_view.isTakingVideo()) {
                return;
            }
            changeIndicatorBg(true);
        } else if (v.getId() == R.id.fl_take_video_indicator) {
            changeIndicatorBg(false);
        } else if (v.getId() == R.id.fl_help) {
            if (X3Utils.isFastClickView(fl_help)) return;
            // The tag toggles between "show_help" and "hide_help", and a missing tag counts as
            // "show_help" on the first tap. The notice card is toggled separately by its own
            // visibility, and showSample runs each time it becomes visible.
            String showStatus = (String) fl_help.getTag(R.id.x3_inspection_camera_help);
            if (X3StringUtils.isEmpty(showStatus))
                showStatus = "show_help";
            if ("show_help".equalsIgnoreCase(showStatus)) {
                iv_help.setBackgroundResource(R.drawable.x3_common_circle_fff_bg);
                iv_help.setImageResource(R.mipmap.x3_black_qestion_mark);
                fl_help.setTag(R.id.x3_inspection_camera_help, "hide_help");
            } else if ("hide_help".equalsIgnoreCase(showStatus)) {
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
        } else if (v.getId() == R.id.ll_sample_detail) {
            if (X3Utils.isFastClickView(ll_sample_detail)) return;
            showSampleInfoUI();
        } else if (v.getId() == R.id.iv_take_action) {
            // Taps within 300 ms of the last one are dropped, so one double tap cannot request two
            // snapshots.
            if (X3Utils.isFastClickView(iv_take_action, 300)) return;
            takePic();
        } else if (v.getId() == R.id.iv_take_video_action) {
            if (X3Utils.isFastClickView(iv_take_video_action, 300)) return;
            // Stop and start both update the timer row, button icon, stopwatch and album
            // visibility; the album is hidden while recording so nothing can be added from it
            // mid-recording. Starting requires an opened camera.
            if (cv_view.isTakingVideo()) {
                cv_view.stopVideo();
                ll_video_time.setVisibility(View.GONE);
                iv_take_video_action.setImageResource(R.mipmap.x3_take_video_noraml);
                stopFirstDetectionVideoRecordWatch();
                ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (!cv_view.isOpened()) return;
                iOnClickVideo();
                ll_video_time.setVisibility(View.VISIBLE);
                iv_take_video_action.setImageResource(R.mipmap.x3_take_video_ing);
                startFirstDetectionVideoRecordTime();
                ll_album.setVisibility(View.INVISIBLE);
            }
        } else if (v.getId() == R.id.ll_album) {
            autoObtainStoragePermission();
        } else if (v.getId() == R.id.ll_splash_light) {
            // Uses TORCH, a continuous light, rather than a per-shot flash, and swaps the icon to
            // match.
            Flash flash = cv_view.getFlash();
            if (Flash.TORCH == flash) {
                cv_view.setFlash(Flash.OFF);
                iv_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            } else {
                cv_view.setFlash(Flash.TORCH);
                iv_splash_light.setImageResource(R.mipmap.x3_iv_flash_open);
            }
        } else if (v.getId() == R.id.ll_upload) {
            // The upload-type chooser is disabled in video mode, since videos always use plain
            // upload.
            if (cv_view.getMode() == Mode.VIDEO) {
                return;
            }
            onlyUpLoadOrAi();
        } else if (v.getId() == R.id.tv_up_load) {
            // Nothing is sent while recording, or when the list holds only markers. The posted
            // CameraBean carries cameraList as it stands, markers included. ignoreCamera is set
            // because this activity is still registered and would otherwise handle its own post in
            // onGetPictureOrVideo.
            if (cv_view.isTakingVideo()) return;
            if (X3StringUtils.isListEmpty(cameraList)) return;
            boolean hasPic = false;
            for (int i = 0; i < cameraList.size(); i++) {
                if (!"must_need_holder_png".equals(cameraList.get(i))) {
                    hasPic = true;
                    break;
                }
            }
            if (!hasPic) return;
            CameraBean cameraBean = new CameraBean(161L, cameraList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
            cameraBean.setQuestionBaseId(picQuestionBaseId);
            cameraBean.setAiFaultIdentify(currentUploadType == UpLoadType.up_and_ai);
            cameraBean.setPicQuestionDetectionTempletItemId(picQuestionDetectionTempletItemId);
            cameraBean.setIfPhotoMap(ifPhotoMap);
            cameraBean.ignoreCamera = true;
            cameraBean.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
            EventBus.getDefault().post(cameraBean);
            finish();
        }
    }

    /**
     * Starts as only_up; initView sets it from the stored AI preference, and the chooser popup
     * changes it.
     */
    public UpLoadType currentUploadType = UpLoadType.only_up;

    public enum UpLoadType {
        up_and_ai,
        only_up
    }

    /**
     * Choice 0 means AI review. It is refused unless checkAiRateOpen passes for the AI check key;
     * when accepted, the choice is stored through X3AloneUtilsHelper and the label becomes the AI
     * text with its gradient. Any other choice stores false and restores the plain upload label.
     */
    private void onlyUpLoadOrAi() {
        X3DetectionUpLoadTypePopup customAttach2 = new X3DetectionUpLoadTypePopup(X3InspectionCameraActivity.this);
        customAttach2.setOnOPItemClickListener((index, type) -> {
            if (index == 0) {
                //点击AI审核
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
                //直接上传
                currentUploadType = UpLoadType.only_up;
                tv_up_load.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
                X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);
                setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
            }
        });

        // The popup anchors to the upload row, 10 dp below it, without a dimmed background, and is
        // destroyed on dismiss so each tap builds a new one.
        new XPopup.Builder(X3InspectionCameraActivity.this)
                .isDestroyOnDismiss(true)
                .atView(ll_upload)
                .isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(10, X3MyApp.getInstance().getApp()))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                    }
                })
                .hasShadowBg(false)
                .asCustom(customAttach2)
                .show();
    }


    /**
     * 拍照
     */
    private void takePic() {
        // takePictureSnapshot captures from the preview stream. isTake is set right after the
        // request, so later taps are refused until a release point clears it.
        if (!cv_view.isOpened()) return;
        if (isTake) return;
        if (cameraList.size() >= allNum) {
            X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
            return;
        }
        cv_view.takePictureSnapshot();
        isTake = true;
    }

    private String videoSavePath;

    public void iOnClickVideo() {
        if (!cv_view.isOpened()) return;
        if (cv_view.isTakingVideo()) return;
        // The file name uses second precision. For right-to-left languages the formatter is pinned
        // to the English locale so the name keeps Western digits; the result path is read back
        // from VideoResult in onVideoTaken.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (LanguageUtiles.isRtl()) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        }
        videoSavePath = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH) + "VIDEO_" + timeStamp + ".mp4";
        cv_view.takeVideoSnapshot(new File(videoSavePath));
    }

    /**
     * 相机内从相册中选择图片时需要获取存储权限
     */
    private void autoObtainStoragePermission() {
        // The three media read permissions are requested together. The picker opens only when all
        // are granted, with a quota of allNum minus the current list size: for example 9 - 3 = 6.
        // Any denial sends the user to the permission settings screen, and picked items come back
        // as a CameraBean event.
        XXPermissions.with(this)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3InspectionCameraActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.DETECTION_ONLY_ALBUM_TYPE);
                            intent.putExtra("allNum", allNum - cameraList.size());
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3InspectionCameraActivity.this, permissions);
                    }
                });
    }

    //================================================end 处理相机功能==========================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // Beans this activity posted itself are flagged ignoreCamera and skipped. Result code 161
        // is recorded as a photo and 160 as not a photo; any other code is ignored.
        if (cameraBean == null) return;
        if (cameraBean.ignoreCamera) return;
        switch ((int) cameraBean.resultCode) {
            case 160:
                onCameraResourceTaken(cameraBean, false);
                break;
            case 161:
                onCameraResourceTaken(cameraBean, true);
                break;
            default:
                break;
        }
    }

    private void onCameraResourceTaken(CameraBean cameraBean, boolean ifPhoto) {
        // Incoming paths fill markers in order. For example, [a, marker, marker] plus [x, y, z]
        // becomes [a, x, y, z]. Each path is recorded in ifPhotoMap, and the upload label is
        // refreshed as having resources even when the adapter is null.
        if (cameraBean.cameraData == null) return;
        List<String> pList = (List<String>) cameraBean.cameraData;
        if (X3StringUtils.isListEmpty(pList)) return;
        for (String path : pList) {
            int index = -1;
            for (int i = 0; i < cameraList.size(); i++) {
                if ("must_need_holder_png".equals(cameraList.get(i))) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                cameraList.remove(index);
                cameraList.add(index, path);
            } else {
                cameraList.add(path);
            }
            ifPhotoMap.put(path, ifPhoto);
            isTake = false;
        }
        if (previewAdapter != null) {
            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
            thumbnailScroll();
        }
        setUpLoadTvStatus(true);
    }

    /**
     * Recording cap in seconds; it is both the right half of the timer text and the count at which
     * the stopwatch ends the recording.
     */
    private int maxFirstDetectionVideoDuration = 180;
    private String firstDetectionVideoPath;
    private boolean isFirstDetectionVideoRunning;
    private int firstDetectionVideoRecordTime;

    /**
     * Shows zero elapsed over the formatted maximum before the first tick.
     */
    private void initVideoTimeDisplay() {
        String initialTime = X3CameraConstant.formatVideoDuration(0);
        String maxTime = X3CameraConstant.formatVideoDuration(maxFirstDetectionVideoDuration);
        tv_video_time.setText(initialTime + "/" + maxTime);
    }

    /**
     * The stopwatch is posted, not run inline, so the running flag set just after is already true
     * when the first tick runs and reschedules itself.
     */
    private void startFirstDetectionVideoRecordTime() {
        initVideoTimeDisplay();
        startStopFirstDetectionVideoRecordWatch();
        isFirstDetectionVideoRunning = true;
    }

    /**
     * Each tick shows the current count and then increments it. The first tick shows 0 and leaves
     * 1; one second later 1 is shown and 2 is left, and so on. Once the count reaches the maximum,
     * the tick calls stopFirstDetectionVideoRecord instead of updating the text.
     */
    private Runnable stopwatchRunnable = new Runnable() {
        @Override
        public void run() {
            // 检查是否达到最大录制时长
            if (firstDetectionVideoRecordTime >= maxFirstDetectionVideoDuration) {
                stopFirstDetectionVideoRecord();
                return;
            }

            // 计算当前已经录制的分钟和秒数
            String currentTime = X3CameraConstant.formatVideoDuration(firstDetectionVideoRecordTime);
            String maxTime = X3CameraConstant.formatVideoDuration(maxFirstDetectionVideoDuration);

            // 更新TextView的时间显示
            tv_video_time.setText(currentTime + "/" + maxTime);
            // 只有在运行状态下才安排下一次定时任务
            if (isFirstDetectionVideoRunning) {
                // 安排下一次定时任务
                mHandler.postDelayed(this, 1000);
            }
            firstDetectionVideoRecordTime++;
        }
    };

    /**
     * Resets the count to 0 so the next recording starts from zero, and cancels any pending tick.
     */
    private void stopFirstDetectionVideoRecordWatch() {
        isFirstDetectionVideoRunning = false;
        firstDetectionVideoRecordTime = 0;
        mHandler.removeCallbacks(stopwatchRunnable);
    }

    /**
     * Removing before posting keeps only one tick chain on mHandler, even if start is triggered
     * twice.
     */
    private void startStopFirstDetectionVideoRecordWatch() {
        mHandler.removeCallbacks(stopwatchRunnable);
        mHandler.post(stopwatchRunnable);
    }

    private void stopFirstDetectionVideoRecord() {
        // Below the minimum duration this returns without touching the recording; otherwise it
        // stops the stopwatch, resets the recording UI as a manual stop does, then stops the video
        // if one is running.
        if (firstDetectionVideoRecordTime < mixVideoDuration) return;
        stopFirstDetectionVideoRecordWatch();
        ll_video_time.setVisibility(View.GONE);
        iv_take_video_action.setImageResource(R.mipmap.x3_take_video_noraml);
        ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
        if (cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
    }

    /**
     * Per-page sizes for the sample pager: big* arrays for the enlarged view and origin* arrays
     * for the small one, with isSampleBig choosing which set page changes and checkSampleUI use.
     * currentVpIndex is the selected page, and sampleScale ends up holding the last page's small
     * divisor.
     */
    X3CameraSampleAdapter sampleAdapter;
    private boolean isSampleBig = true;
    private int currentVpIndex;
    private float sampleScale;
    private int[] bigHeights;
    private int[] bigWidths;
    private int[] originHeights;
    private int[] originWidths;

    private ArrayList<ResourceBean> exampleResourceList;

    private void initSample() {
        // With no samples the help button is hidden and the size arrays stay null; showSample and
        // the mask click are reached only through help, so they never see null arrays.
        if (X3StringUtils.isListEmpty(exampleResourceList)) {
            fl_help.setVisibility(View.GONE);
            return;
        }
        fl_help.setVisibility(View.VISIBLE);
        bigHeights = new int[exampleResourceList.size()];
        originHeights = new int[exampleResourceList.size()];
        bigWidths = new int[exampleResourceList.size()];
        originWidths = new int[exampleResourceList.size()];

        for (int i = 0; i < exampleResourceList.size(); i++) {
            ResourceBean rb = exampleResourceList.get(i);
            ResourceBean.ResourceInfoBean tmpResourceInfo = rb.getResourceInfo();
            // Defaults are 222 dp tall by 335 dp wide in pixels. Parsed heights are raised to at
            // least 120 dp, parsed widths are used as given, and non-integer values keep the
            // defaults.
            int tmpHeight = X3ScreenUtils.dipToPx(222, this);
            int tmpWidth = X3ScreenUtils.dipToPx(335, this);

            if (!X3StringUtils.isEmpty(tmpResourceInfo.getHeight())
                    && X3StringUtils.isInteger(tmpResourceInfo.getHeight())) {
                tmpHeight = Integer.parseInt(tmpResourceInfo.getHeight());
                if (tmpHeight < X3ScreenUtils.dipToPx(120, this)) {
                    tmpHeight = X3ScreenUtils.dipToPx(120, this);
                }
            }
            if (!X3StringUtils.isEmpty(tmpResourceInfo.getWidth())
                    && X3StringUtils.isInteger(tmpResourceInfo.getWidth())) {
                tmpWidth = Integer.parseInt(tmpResourceInfo.getWidth());
            }

            // The thresholds compare raw pixel values. A 600x500 (height x width) image is divided
            // by 1.2 and 3, giving big 500x416 and small 200x166. A 1920x1080 image is divided by
            // 2 and 5, giving big 960x540 and small 384x216. Anything beyond 2500x2000 is divided
            // by 5 and 10.
            sampleScale = 1.2f;
            float bigScale = 1.2f;
            if (tmpHeight < 700 && tmpWidth < 700) {
                bigScale = 1.2f;
            } else if (tmpHeight <= 2500 && tmpWidth <= 2000) {
                bigScale = 2.0f;
            } else {
                bigScale = 5.0f;
            }
            bigHeights[i] = (int) (tmpHeight / bigScale);
            bigWidths[i] = (int) (tmpWidth / bigScale);

            if (tmpHeight < 700 && tmpWidth < 700) {
                sampleScale = 3.0f;
            } else if (tmpHeight <= 2500 && tmpWidth <= 2000) {
                sampleScale = 5.0f;
            } else {
                sampleScale = 10.0f;
            }
            originHeights[i] = (int) (tmpHeight / sampleScale);
            originWidths[i] = (int) (tmpWidth / sampleScale);
        }

        // A long press on a sample page opens the same bottom detail dialog as the detail button.
        sampleAdapter = new X3CameraSampleAdapter(this, exampleResourceList);
        vp2_sample.setAdapter(sampleAdapter);
        sampleAdapter.setOnResLongClickListener(() -> showSampleInfoUI());

        // Both the pager and its parent box start at page 0's small size; they are resized
        // together so the parent always wraps the pager exactly.
        ViewGroup.LayoutParams layoutParams1 = vp2_sample.getLayoutParams();
        layoutParams1.height = originHeights[0];
        layoutParams1.width = originWidths[0];
        vp2_sample.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams lpParent1 = (LinearLayout.LayoutParams) rl_res_parent.getLayoutParams();
        lpParent1.height = originHeights[0];
        lpParent1.width = originWidths[0];
        rl_res_parent.setLayoutParams(lpParent1);

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vp2_sample.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        vp2_sample.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // During a swipe the size blends between the current page and the next by the scroll
        // offset. For big heights 500 and 960 at offset 0.25: 500 × 0.75 + 960 × 0.25 = 615. The
        // last page has no next page, so it returns early.
        vp2_sample.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (originHeights == null)
                    return;
                if (position == originHeights.length - 1)
                    return;
                int height = isSampleBig ? (int) (bigHeights[position] * (1 - positionOffset) + bigHeights[position + 1] * positionOffset) : (int) (originHeights[position] * (1 - positionOffset) + originHeights[position + 1] * positionOffset);
                int width = isSampleBig ? (int) (bigWidths[position] * (1 - positionOffset) + bigWidths[position + 1] * positionOffset) : (int) (originWidths[position] * (1 - positionOffset) + originWidths[position + 1] * positionOffset);
                ViewGroup.LayoutParams params = vp2_sample.getLayoutParams();
                params.height = height;
                params.width = width;
                vp2_sample.setLayoutParams(params);

                LinearLayout.LayoutParams lpParent = (LinearLayout.LayoutParams) rl_res_parent.getLayoutParams();
                lpParent.height = height;
                lpParent.width = width;
                rl_res_parent.setLayoutParams(lpParent);
            }

            @Override
            public void onPageSelected(int position) {
                // Besides resizing the last page, each selection updates both 1-based counters and
                // calls the adapter's dealJz for the newly selected resource.
                currentVpIndex = position;

                //最后一页滑动时不会复原大小，所以在此处处理
                int height = isSampleBig ? bigHeights[position] : originHeights[position];
                int width = isSampleBig ? bigWidths[position] : originWidths[position];
                X3LogUtils.e("onPageSelected----", "pos = " + position + " height = " + height + " width = " + width);

                if (position == exampleResourceList.size() - 1) {
                    ViewGroup.LayoutParams params = vp2_sample.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    vp2_sample.setLayoutParams(params);

                    LinearLayout.LayoutParams lpParent = (LinearLayout.LayoutParams) rl_res_parent.getLayoutParams();
                    lpParent.height = height;
                    lpParent.width = width;
                    rl_res_parent.setLayoutParams(lpParent);
                }

                tv_hor_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
                tv_ver_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
                sampleAdapter.dealJz(position, exampleResourceList.get(position));
            }
        });

        // The mask click always hides the mask. When the sample is small, it grows it from the
        // small to the big size over 200 ms, with the pager and its parent updated each frame.
        v_sample_mask.setOnClickListener((v) -> {
            v_sample_mask.setVisibility(View.GONE);
            if (isSampleBig) {
                return;
            }
            isSampleBig = true;

            int height = originHeights[currentVpIndex];
            int width = originWidths[currentVpIndex];
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float av = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp2_sample.getLayoutParams();
                    int tmpH = (int) (height + av * (bigHeights[currentVpIndex] - height));
                    int tmpW = (int) (width + av * (bigWidths[currentVpIndex] - width));
                    params.height = tmpH;
                    params.width = tmpW;
                    vp2_sample.setLayoutParams(params);

                    LinearLayout.LayoutParams lpParent = (LinearLayout.LayoutParams) rl_res_parent.getLayoutParams();
                    lpParent.height = tmpH;
                    lpParent.width = tmpW;
                    rl_res_parent.setLayoutParams(lpParent);

                    // At the end of the animation the adapter is refreshed and the indicators
                    // updated. dealJz is called only the first time, guarded by hasBinged.
                    if (av >= 1) {
                        sampleAdapter.notifyDataSetChanged();
                        checkSampleUI();

                        if (!hasBinged) {
                            sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
                            hasBinged = true;
                        }

                    }
                }
            });
            animator.setDuration(200);
            animator.start();
        });

        // A one-off delayed dealJz for the starting page, 500 ms after setup.
        mHandler.postDelayed(() -> {
            if (sampleAdapter != null) {
                sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
            }
        }, 500);
    }

    /**
     * One-shot flag for the first completed grow animation.
     */
    boolean hasBinged;
    /**
     * Created on the main thread as the activity is built, so the stopwatch ticks and the delayed
     * sample call run on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Shows the tap mask over the sample and brings the counters and indicator up to date for the
     * current page before redrawing the pages.
     */
    private void showSample() {
        v_sample_mask.setVisibility(View.VISIBLE);
        checkSampleUI();
        int height = bigHeights[currentVpIndex];
        int width = bigWidths[currentVpIndex];
        sampleAdapter.notifyDataSetChanged();
    }

    /**
     * When the dialog closes, dealJz runs again for the page that was current when it opened.
     */
    private void showSampleInfoUI() {
        X3BottomSampleDialog sampleDialog = new X3BottomSampleDialog(this, exampleResourceList, currentVpIndex);
        sampleDialog.show();
        sampleDialog.setOnSampleDialogDismissListener(() -> sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex)));
    }

    /**
     * In big mode only the vertical counter and vertical indicator stay visible, and the indicator
     * is re-bound to the pager; in small mode all four are hidden. The counter text is 1-based:
     * page 0 of 3 reads "1/3".
     */
    private void checkSampleUI() {
        int height = isSampleBig ? bigHeights[currentVpIndex] : originHeights[currentVpIndex];
        int width = isSampleBig ? bigWidths[currentVpIndex] : originWidths[currentVpIndex];

        //根据是否大图显示页面指示器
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
        tv_hor_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
        tv_ver_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
    }

    /**
     * Both branches apply the same styling, grey and white colours, slider widths of 10 dp and 20
     * dp, a 5 dp gap and a 3 dp height, and differ only in which indicator view is bound to the
     * pager.
     */
    private void initSampleIndicator(boolean isHor) {
        if (isHor) {
            id_hor_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_hor_view.setSliderWidth(X3ScreenUtils.dipToPx(10, this), X3ScreenUtils.dipToPx(20, this));
            id_hor_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, this));
            id_hor_view.setSliderHeight(X3ScreenUtils.dipToPx(3, this));
            id_hor_view.setSlideMode(3);
            id_hor_view.setIndicatorStyle(4);
            //绑定ViewPager2
            id_hor_view.setupWithViewPager(vp2_sample);
        } else {
            id_ver_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_ver_view.setSliderWidth(X3ScreenUtils.dipToPx(10, this), X3ScreenUtils.dipToPx(20, this));
            id_ver_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, this));
            id_ver_view.setSliderHeight(X3ScreenUtils.dipToPx(3, this));
            id_ver_view.setSlideMode(3);
            id_ver_view.setIndicatorStyle(4);
            //绑定ViewPager2
            id_ver_view.setupWithViewPager(vp2_sample);
        }
    }
}
