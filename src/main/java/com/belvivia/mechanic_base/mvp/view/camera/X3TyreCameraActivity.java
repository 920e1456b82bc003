/*
 * Runs a full-screen camera for photographing tyres at four positions, collecting picture paths in
 * cameraList and showing them in a horizontal thumbnail strip. A shutter tap calls takePic, which
 * sets isTake and requests a snapshot. onPictureTaken writes the JPEG, then onGetPicResourceEvent
 * posts a TireIdentificationPic tagged with the current tyrePosition and puts the path into the
 * first "must_need_holder_png" placeholder slot, or appends it. After every third shot the
 * highlighted position advances. Album picks (CameraBean) and edited pictures
 * (DetectionCameraEditeBean) reach the same list through EventBus, which is registered in
 * getLayoutId and unregistered in onDestroy. Upload posts a TyreCameraCompletedBean and closes the
 * screen.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3TryeCameraPreviewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.DetectionCameraEditeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.bean.first.TyreCameraCompletedBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.first.TabFitHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * cameraList is the shared state that the camera callback, both EventBus handlers and the adapter
 * callbacks all change in place. Capacity checks against allNum count placeholder entries as well
 * as real pictures.
 */
public class X3TyreCameraActivity extends X3BaseActivity implements View.OnClickListener {
    private CameraView cv_view;
    private View cameraView;
    private RelativeLayout x3_layout_root;//根部局
    private FrameLayout fl_camera_root;//相机载体布局
    private FrameLayout fl_back;//返回
    private ImageView iv_take_action;//拍摄图片
    private ImageView iv_take_video_action;//拍摄视频
    private LinearLayout ll_album;
    private RecyclerView rlv_thumbnail;
    private LinearLayout ll_splash_light;//闪光灯
    private ImageView iv_splash_light;//闪光灯
    private LinearLayout ll_upload;//提交
    private TextView tv_up_load;//提交文本
    private TextView tv_lf;
    private TextView tv_lr;
    private TextView tv_rr;
    private TextView tv_rf;

    private ScaleGestureDetector mScaleGestureDetector;
    private X3TryeCameraPreviewAdapter previewAdapter;
    private Mode picVideoResuorceMode;//预览展示类型 图片/视频
    private int photoCount;//企业配置最大拍照数量
    private List<String> cameraList = new ArrayList<>();//拍摄的图片路径
    private boolean isTake;//是否正在拍摄
    private int allNum;//能加载的最大pic数量
    private boolean fromMobile;//左下角相册入口是否展示
    private int isAlbum;

    /**
     * These ids are filled from the launching intent in handleParams. When an extra is absent, the
     * getter default applies: 0 for itemId and -1 for the other ids.
     */
    private int fromSourceType;
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;
    private long workBaseId = -1;
    private long itemId = -1;
    public int requestCode;
    int cameraMode;

    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean modeBean) {
        super.onNavigationMode(isThreeNav, modeBean);
        if (isThreeNav) {
            // Only three-button navigation gets an opaque black bar, matching the dark camera
            // screen; gesture navigation keeps the base-class handling.
            getWindow().setNavigationBarColor(0xFF000000);
        }
    }

    /**
     * Reads the launch extras into fields. Defaults are allNum 300, photoCount 0 and fromMobile
     * true. allNum and photoCount later decide how many placeholder slots initRlvThumbnail
     * creates, so both must be set before that runs.
     */
    private void handleParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            allNum = mIntent.getIntExtra("allNum", 300);
            photoCount = mIntent.getIntExtra("photoCount", 0);
            isAlbum = getIntent().getIntExtra("isAlbum", 0);
            fromSourceType = getIntent().getIntExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, 0);
            requestCode = getIntent().getIntExtra("requestCode", 0);
            fromMobile = getIntent().getBooleanExtra("fromMobile", true);
            picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1);
            picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1);

            picQuestionDetectionTempletItemId = getIntent().getLongExtra("picQuestionDetectionTempletItemId", -1);
            workBaseId = getIntent().getLongExtra("workBaseId", -1);
            itemId = getIntent().getLongExtra("itemId", 0);
            cameraMode = getIntent().getIntExtra("cameraMode", 0);
        }
    }

    /**
     * This position is attached to every new picture in notifyFirstUpIndentification. Its start
     * value matches the tab highlighted by handleCamera.
     */
    private String tyrePosition = "LEFT_FRONT";
    /**
     * The order is filled in initView and used only to find the next position when auto-advancing.
     */
    private List<String> tyrePositionList = new ArrayList<>();
    /**
     * Counts the pictures stored for the current position. Both a manual tab tap and an
     * auto-advance reset it to zero.
     */
    private int onePositionPicCount;


    @Override
    public boolean isTransparent() {
        return false;
    }

    private void setSwpLayout() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected int getLayoutId() {
        // Registering here makes the event handlers live before any view exists. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        setNeedSetTopInsets(true);
        return R.layout.x3_activity_tyre_camera;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        //接收相机入口参数
        handleParams();
        x3_layout_root = findViewById(R.id.x3_layout_root);
        fl_camera_root = findViewById(R.id.fl_camera_root);
        iv_take_action = findViewById(R.id.iv_take_action);
        iv_take_video_action = findViewById(R.id.iv_take_video_action);
        ll_album = findViewById(R.id.ll_album);
        rlv_thumbnail = findViewById(R.id.rlv_thumbnail);
        ll_splash_light = findViewById(R.id.ll_splash_light);
        iv_splash_light = findViewById(R.id.iv_splash_light);
        ll_upload = findViewById(R.id.ll_upload);
        tv_up_load = findViewById(R.id.tv_up_load);
        // The camera overlay is inflated without a parent, so it has no layout params until
        // handleCamera adds it to fl_camera_root. The back button lives inside this overlay, not
        // in the activity layout.
        cameraView = View.inflate(this, R.layout.x3_layout_camera_tyre, null);
        fl_back = cameraView.findViewById(R.id.fl_back);

    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // On Android 15 the decor stops fitting system windows, so the camera content draws behind
        // the status and navigation bars.
        if (X3Utils.isAndroid15()) {
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        setSwpLayout();
        // handleCamera must run before the listener setup and the height adjustment below, because
        // it assigns cv_view and the four position tabs.
        handleCamera();
        fl_back.setOnClickListener(this);
        iv_take_action.setOnClickListener(this);
        iv_take_video_action.setOnClickListener(this);
        ll_album.setOnClickListener(this);
        ll_splash_light.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        tv_up_load.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the album slot's space, so the shutter layout does not
        // shift.
        ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);

        //判断是否为AI识别功能
        boolean aiFaultIdentificationEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        if (!AiRateHelper.getInstance().isOpen("AI_PhotoTake_Check_Point") && aiFaultIdentificationEnable) {
            aiFaultIdentificationEnable = false;
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        }
        if (aiFaultIdentificationEnable//后台开启AI识别
        ) {
            currentUploadType = UpLoadType.up_and_ai;
            // cameraList has no entries yet at this point, so this applies the grey "nothing to
            // upload" colour.
            setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
        } else {
            currentUploadType = UpLoadType.only_up;
        }

        initRlvThumbnail();
        // With three-button navigation, both the container and the CameraView are shortened by the
        // bar height. For example, a 600px dimension with a 48px bar gives 552px.
        if (!X3ScreenUtils.isGestureNavigation(X3MyApp.getInstance().getApp(), this)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_camera_root.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.x3_detection_height) - X3ScreenUtils.getNavigationBarHeight(this);
            fl_camera_root.setLayoutParams(lp);
            FrameLayout.LayoutParams cv_viewLP = (FrameLayout.LayoutParams) cv_view.getLayoutParams();
            cv_viewLP.height = getResources().getDimensionPixelSize(R.dimen.x3_detection_height) - X3ScreenUtils.getNavigationBarHeight(this);
            cv_view.setLayoutParams(cv_viewLP);
            X3LogUtils.e("back_key", " 三键导航 lp.height = " + lp.height);
        } else {
            X3LogUtils.e("back_key", " 手势导航 ");
        }

        //设置胎位顺序
        tyrePositionList.add("LEFT_FRONT");
        tyrePositionList.add("LEFT_REAR");
        tyrePositionList.add("RIGHT_REAR");
        tyrePositionList.add("RIGHT_FRONT");
    }

    /**
     * Chosen in initView from the AI switch. It is read when the upload label text is set.
     */
    public UpLoadType currentUploadType = UpLoadType.only_up;

    public enum UpLoadType {
        up_and_ai,//上传并识别
        only_up,//仅上传
    }

    /**
     * Sets up the thumbnail strip and, unless a placeholder already exists, adds photoCount - (300
     * - allNum) placeholder entries. With allNum 300 and photoCount 5 that gives 5 slots. With
     * allNum 298 (two already used elsewhere) it gives 3. With photoCount 0 it gives none.
     */
    private void initRlvThumbnail() {
        picVideoResuorceMode = Mode.PICTURE;
        rlv_thumbnail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new X3TryeCameraPreviewAdapter(this);
        rlv_thumbnail.setAdapter(previewAdapter);
        previewAdapter.setiOnCameraPreview(new X3TryeCameraPreviewAdapter.IOnCameraPreview() {
            @Override
            public void iOnCameraPreview(String path, int position, boolean isVideo) {
                // The viewer receives the whole list, placeholders included, so position indexes
                // into cameraList directly.
                X3Utils.startShowImage(X3TyreCameraActivity.this, cameraList, position);
            }

            @Override
            public void iOnCameraDelete(String path) {
                // remove(Object) drops only the first equal entry, and no placeholder is put back,
                // so the list shrinks by one. The upload colour then reflects whether any real
                // picture remains.
                cameraList.remove(path);
                boolean hasPic = false;
                for (String url : cameraList) {
                    if (!"must_need_holder_png".equals(url)) {
                        hasPic = true;
                        break;
                    }
                }
                setUpLoadTvStatus(hasPic);
            }
        });
        boolean hasHolder = false;
        for (String url : cameraList) {
            if ("must_need_holder_png".equalsIgnoreCase(url)) {
                hasHolder = true;
                break;
            }
        }
        if (!hasHolder && photoCount > cameraList.size() && photoCount > (300 - allNum)) {
            for (int i = 0; i < photoCount - (300 - allNum); i++) {
                cameraList.add("must_need_holder_png");
            }
        }
        previewAdapter.changeCameraList(cameraList, picVideoResuorceMode);
    }

    /**
     * The paint shader is cleared and alpha reset first, because a shader on the text paint would
     * be drawn instead of the plain colour set below.
     */
    private void setUpLoadTvStatus(boolean hasResource) {
        tv_up_load.getPaint().setShader(null);
        tv_up_load.setAlpha(1);
        if (hasResource) {
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.c333));

        } else {
            tv_up_load.setTextColor(ContextCompat.getColor(this, R.color.bg_B1B3BD));
        }
    }

    /**
     * Attaches the inflated overlay, wires the position tabs, pinch zoom and picture callback,
     * then opens the camera in picture mode.
     */
    private void handleCamera() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_camera_root.addView(cameraView, lp);
        cv_view = cameraView.findViewById(R.id.cv_view);
        tv_lf = cameraView.findViewById(R.id.tv_lf);
        tv_lr = cameraView.findViewById(R.id.tv_lr);
        tv_rr = cameraView.findViewById(R.id.tv_rr);
        tv_rf = cameraView.findViewById(R.id.tv_rf);

        float min = 2f;
        float max = 16f;
        float textSp = 14f;
        List<TextView> tabs = Arrays.asList(tv_lf, tv_lr, tv_rr, tv_rf);
        // Fits the four tabs inside their shared parent row, passing them in position order with
        // the sizing values above.
        TabFitHelper.fitTabs((LinearLayout) tv_lf.getParent(), tabs, min, max, textSp, 12f);
        initTakeCameraListener();
        initScaleGestureDetector(this);
        // Returning true consumes every touch, so the CameraView's own touch handling never runs
        // and pinch zoom is the only gesture.
        cv_view.setOnTouchListener((v, event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        });
        // Binding to this activity's lifecycle lets the library close and reopen the camera with
        // the activity. open() starts it right away.
        cv_view.setLifecycleOwner(this);
        cv_view.open();
        cv_view.setMode(Mode.PICTURE);
        // These params are non-null only because addView above assigned them.
        ViewGroup.LayoutParams cameraLayout = cameraView.getLayoutParams();
        cameraLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;

        cameraView.setLayoutParams(cameraLayout);

        //设置位置初始化
        setTyrePositionStatus("LEFT_FRONT");
        tv_lf.setOnClickListener(this);
        tv_lr.setOnClickListener(this);
        tv_rr.setOnClickListener(this);
        tv_rf.setOnClickListener(this);
    }

    /**
     * Gives the tab matching position a white rounded background, dark text and the bold font. The
     * other tabs get no background (resource 0), white text and the default typeface. An unmatched
     * string leaves all four tabs plain.
     */
    private void setTyrePositionStatus(String position) {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.hos_bold);
        tv_lf.setBackgroundResource("LEFT_FRONT".equals(position) ? R.drawable.x3_common_white_25_bg2 : 0);
        tv_lf.setTextColor("LEFT_FRONT".equals(position) ? ContextCompat.getColor(this, R.color.c333) : ContextCompat.getColor(this, R.color.white));
        tv_lf.setTypeface("LEFT_FRONT".equals(position) ? typeface : null);

        tv_lr.setBackgroundResource("LEFT_REAR".equals(position) ? R.drawable.x3_common_white_25_bg2 : 0);
        tv_lr.setTextColor("LEFT_REAR".equals(position) ? ContextCompat.getColor(this, R.color.c333) : ContextCompat.getColor(this, R.color.white));
        tv_lr.setTypeface("LEFT_REAR".equals(position) ? typeface : null);

        tv_rr.setBackgroundResource("RIGHT_REAR".equals(position) ? R.drawable.x3_common_white_25_bg2 : 0);
        tv_rr.setTextColor("RIGHT_REAR".equals(position) ? ContextCompat.getColor(this, R.color.c333) : ContextCompat.getColor(this, R.color.white));
        tv_rr.setTypeface("RIGHT_REAR".equals(position) ? typeface : null);

        tv_rf.setBackgroundResource("RIGHT_FRONT".equals(position) ? R.drawable.x3_common_white_25_bg2 : 0);
        tv_rf.setTextColor("RIGHT_FRONT".equals(position) ? ContextCompat.getColor(this, R.color.c333) : ContextCompat.getColor(this, R.color.white));
        tv_rf.setTypeface("RIGHT_FRONT".equals(position) ? typeface : null);
    }

    /**
     * Replaces whichever comes first in the list: the entry equal to the original path, or a
     * placeholder. For [a, b, holder], editing b replaces index 1, while editing an unknown c
     * fills index 2. With neither present, the new path is appended. No identification event is
     * posted here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionCameraEditeEvent(DetectionCameraEditeBean picBean) {
        int index = -1;
        for (int i = 0; i < cameraList.size(); i++) {
            if (picBean.originPath.equals(cameraList.get(i)) || "must_need_holder_png".equals(cameraList.get(i))) {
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
        if (null != previewAdapter) {
            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
            thumbnailScroll();
            setUpLoadTvStatus(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            // closeCamera schedules exitCamera 200ms later on the view, so that part runs after
            // finish() has been called.
            closeCamera();
            finish();
        } else if (v.getId() == R.id.fl_take_pic_indicator) {
            if (cv_view.isTakingVideo()) return;
            changeIndicatorBg(true);
        } else if (v.getId() == R.id.iv_take_action) {
            // Taps less than 300ms apart on the shutter are ignored.
            if (X3Utils.isFastClickView(iv_take_action, 300)) return;
            takePic();
        } else if (v.getId() == R.id.ll_album) {
            autoObtainStoragePermission();
        } else if (v.getId() == R.id.ll_splash_light) {
            // Only TORCH counts as on. Any other flash state switches to TORCH.
            Flash flash = cv_view.getFlash();
            if (Flash.TORCH == flash) {
                cv_view.setFlash(Flash.OFF);
                iv_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            } else {
                cv_view.setFlash(Flash.TORCH);
                iv_splash_light.setImageResource(R.mipmap.x3_iv_flash_open);
            }
        } else if (v.getId() == R.id.tv_up_load || v.getId() == R.id.ll_upload) {
            // Upload needs no recording in progress and at least one entry that is not a
            // placeholder. Captured and album pictures were already posted one by one as
            // TireIdentificationPic when they arrived.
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

            TyreCameraCompletedBean tyreCameraCompletedBean = new TyreCameraCompletedBean();
            EventBus.getDefault().post(tyreCameraCompletedBean);
            finish();
        } else if (v.getId() == R.id.tv_lf) {
            // Choosing a tab by hand restarts the count, so three more shots are needed before the
            // position advances on its own.
            onePositionPicCount = 0;
            tyrePosition = "LEFT_FRONT";
            setTyrePositionStatus("LEFT_FRONT");
        } else if (v.getId() == R.id.tv_lr) {
            onePositionPicCount = 0;
            tyrePosition = "LEFT_REAR";
            setTyrePositionStatus("LEFT_REAR");
        } else if (v.getId() == R.id.tv_rr) {
            onePositionPicCount = 0;
            tyrePosition = "RIGHT_REAR";
            setTyrePositionStatus("RIGHT_REAR");
        } else if (v.getId() == R.id.tv_rf) {
            onePositionPicCount = 0;
            tyrePosition = "RIGHT_FRONT";
            setTyrePositionStatus("RIGHT_FRONT");
        }
    }


    private String videoSavePath;

    /**
     * Skips the shot if the camera is closed or a capture is still pending. The size check counts
     * placeholders too. isTake stays set until the picture is stored or its file write reports
     * failure.
     */
    private void takePic() {
        if (!cv_view.isOpened()) return;
        if (isTake) return;
        if (cameraList.size() >= allNum) {
            X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
            return;
        }
        // A snapshot is taken from the preview stream rather than as a full sensor capture, which
        // keeps the shutter quick.
        cv_view.takePictureSnapshot();
        isTake = true;
    }


    /**
     * Requests the Android 13+ media permissions. Only a full grant opens the album picker. The
     * picker's limit is allNum minus the current list size: with allNum 300 and four photos plus
     * two placeholders, that is 294. A denial opens the permission settings screen for the denied
     * permissions.
     */
    private void autoObtainStoragePermission() {
        XXPermissions.with(this)
                .permission(new String[]{
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                }
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            //已经授权
                            Intent intent = new Intent(X3TyreCameraActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.DETECTION_ONLY_ALBUM_TYPE);
                            intent.putExtra("allNum", allNum - cameraList.size());
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3TyreCameraActivity.this, permissions);
                    }

                });
    }

    /**
     * Flash and zoom reset at once. Stopping any recording and the torch check run 200ms later.
     */
    public void closeCamera() {
        cv_view.setFlash(Flash.OFF);
        cv_view.setZoom(0);
        cv_view.postDelayed(() -> {
            exitCamera();
        }, 200);
    }

    public void exitCamera() {
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
        onCameraDestory();
    }

    /**
     * Leaves any flash mode other than TORCH unchanged.
     */
    public void onCameraDestory() {
        if (cv_view != null) {
            if (cv_view.getFlash() != null) {
                if (cv_view.getFlash() == Flash.TORCH) {
                    cv_view.setFlash(Flash.OFF);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        if (cameraBean.ignoreCamera) {
            return;
        }
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData != null) {
                    List<String> pList = ((List<String>) cameraBean.cameraData);
                    if (!(X3StringUtils.isListEmpty(pList))) {
                        for (String path : pList) {
                            notifyFirstUpIndentification(path);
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
                            isTake = false;
                        }
                        if (null != previewAdapter) {
                            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
                            thumbnailScroll();
                        }
                        setUpLoadTvStatus(true);
                    }
                }
                break;
        }
    }

    public void onGetPicResourceEvent(String picPath) {
        notifyFirstUpIndentification(picPath);
        int index = -1;
        for (int i = 0; i < cameraList.size(); i++) {
            if ("must_need_holder_png".equals(cameraList.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            cameraList.remove(index);
            cameraList.add(index, picPath);
        } else {
            cameraList.add(picPath);
        }
        isTake = false;
        if (null != previewAdapter) {
            previewAdapter.changeCameraList(cameraList, picVideoResuorceMode, photoCount);
            thumbnailScroll();
            setUpLoadTvStatus(true);
        }
    }

    private void notifyFirstUpIndentification(String picPath) {
        TireIdentificationPic tireIdentificationPic = new TireIdentificationPic();
        tireIdentificationPic.path = picPath;
        tireIdentificationPic.position = tyrePosition;
        // The event is posted before the list changes, so subscribers see the position that was
        // current at capture time.
        X3LogUtils.e("tyreIdentifyCount", "5555 = " + tyrePosition + " count=" + onePositionPicCount);
        EventBus.getDefault().post(tireIdentificationPic);
    }

    /**
     * Scrolls to the last real picture before the first placeholder, or to the end when there is
     * none. [p1, p2, holder] scrolls to index 1. [holder, ...] yields -1, which falls through to
     * scrolling to the last item.
     */
    private void thumbnailScroll() {
        int scrollIndex = -1;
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
            rlv_thumbnail.smoothScrollToPosition((previewAdapter.getItemCount() - 1));
        } else {
            rlv_thumbnail.smoothScrollToPosition((scrollIndex));
        }
    }


    private void initTakeCameraListener() {
        cv_view.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // Capacity is checked again here because EventBus handlers may have filled the
                // list between the tap and the callback.
                if (cameraList.size() >= allNum) {
                    X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
                } else {
                    // The file name combines the photo storage directory, "work_tain" and the
                    // current milliseconds. The directory and an empty file are created first, and
                    // a failure to create the file is only printed.
                    File imgFile = new File(X3FileUtils.getStoragePath(X3TyreCameraActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");

                    if (!imgFile.getParentFile().exists())
                        imgFile.getParentFile().mkdirs();
                    if (!imgFile.exists()) {
                        try {
                            imgFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // toFile writes asynchronously and hands back null on failure. In that case
                    // isTake is cleared so the next tap can shoot again.
                    result.toFile(imgFile, file2 -> {
                        if (file2 == null) {
                            isTake = false;
                            return;
                        }
                        Log.e("up_load_", "file2.getPath() origin =" + file2.getPath());
                        onGetPicResourceEvent(file2.getPath());

                        // On the third stored shot the position moves to the next one in the list.
                        // At RIGHT_FRONT, nextIndex is 4, which is not less than 4, so the
                        // position stays and the counter keeps growing.
                        onePositionPicCount += 1;
                        // 每个胎位拍满3张后自动切换到下一个胎位
                        if (onePositionPicCount >= 3) {
                            int nextIndex = tyrePositionList.indexOf(tyrePosition) + 1;
                            if (nextIndex < tyrePositionList.size()) {
                                onePositionPicCount = 0;
                                tyrePosition = tyrePositionList.get(nextIndex);
                                X3LogUtils.e("tyreIdentifyCount", "6666 = " + tyrePosition);
                                setTyrePositionStatus(tyrePositionList.get(nextIndex));
                            }
                        }
                    });
                }
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                Log.e("SSSS", "onCameraOpened：" + System.currentTimeMillis());
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
            }
        });
    }

    private void initScaleGestureDetector(Context mContext) {
        // Each scale event moves zoom by the factor's distance from 1. A factor of 1.05 adds 0.05
        // and 0.97 subtracts 0.03, so zoom builds up across the gesture.
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (scale >= 1.0f) {
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1.0f - scale));
                } else {
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1.0f - scale));
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true makes the detector keep delivering onScale for this gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }


    /**
     * Only the true branch does anything. It restores the picture-mode controls and picks the
     * upload label from currentUploadType. The mode switch is posted so it runs on the view's
     * message queue after the current event.
     */
    private void changeIndicatorBg(boolean isTakePic) {
        if (isTakePic) {
            iv_take_action.setImageResource(R.mipmap.x3_take_pic_action);
            iv_take_action.setVisibility(View.VISIBLE);
            iv_take_video_action.setVisibility(View.GONE);
            ll_album.setVisibility(fromMobile ? View.VISIBLE : View.INVISIBLE);
            cv_view.post(() -> {
                cv_view.setMode(Mode.PICTURE);
            });
            tv_up_load.setText(currentUploadType == UpLoadType.up_and_ai ? X3StringUtils.getInstance().getResourcesString(R.string.x3_up_ai_identify) : X3StringUtils.getInstance().getResourcesString(R.string.x3_upload));
            setUpLoadTvStatus(!X3StringUtils.isListEmpty(cameraList));
        }
    }
}
