/*
 * Runs a camera screen on CameraView that takes photos and recorded clips, keeps their file paths
 * in lists, and posts them as EventBus events before finishing the host activity. The intent
 * extras and fragment arguments select a capture type through isAlbum, fromSourceType and
 * requestCode. The is...Type predicates read those fields to decide which controls show, whether a
 * watermark is merged, and which branch the finish button runs. Camera listener callbacks fill
 * cameraList, videoList and aiIdentifyPicsList, the preview adapters draw them, and tv_finish
 * submits them. Segmented video is timed by the progress view's callbacks; the single-clip damage
 * flow uses a one-second Handler stopwatch instead.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZVideoPlayer;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraPreviewAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3CameraSampleAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3WholeCameraPreviewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.BaseViewProxy;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.CameraCropBean;
import com.belvivia.mechanic_base.bean.camera.AiCameraPicBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.CameraCloseBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3BitmapUtils;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3CameraPrograssView;
import com.belvivia.mechanic_base.widget.X3CameraTakeView;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3ShowImageDialog;
import com.belvivia.mechanic_base.widget.camera.X3BottomSampleDialog;
import com.belvivia.mechanic_base.widget.jz.JZVideoPlayerStandard3;
import com.kproduce.roundcorners.RoundImageView;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.zhpan.indicator.IndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
 * Receives four kinds of callbacks: take-button clicks from X3CameraTakeView, elapsed-time and end
 * notices from X3CameraPrograssView, item preview and delete requests from X3CameraPreviewAdapter,
 * and plain view clicks dispatched in onClick.
 */
public class X3CameraTakeFragment extends X3BaseFragment
        implements X3CameraTakeView.IOnClickTake, X3CameraPrograssView.IOnShowTime, X3CameraPreviewAdapter.IOnCameraPreview, View.OnClickListener {
    //相机
    CameraView cv_view;
    //拍照与拍摄按钮
    X3CameraTakeView cv_take;
    //闪光灯
    ImageView iv_flash;
    //视频进度条
    X3CameraPrograssView cv_prograss;
    //视频拍摄时长剩余时
    TextView tv_min;
    //完成按钮
    TextView tv_finish;
    //底部区域
    RelativeLayout rl_bottom;
    //图片预览区域
    RelativeLayout rl_img;
    //返回按钮
    ImageView iv_back;
    //上一步按钮
    ImageView iv_last;
    //预览图片
    ImageView iv_image;
    //图片或者小视频预览
    RecyclerView rlv_camera;
    //图片引导
    RoundImageView iv_camera_notice;
    /**
     * Container for the AI hint text, zoom seek bar and iv_ai image. initView, isPreviewCamera and
     * the iv_last handler each set its visibility, and it is always hidden while a photo preview
     * is open.
     */
    RelativeLayout rl_ai;
    TextView tv_text;
    SeekBar sb_bar;
    ImageView iv_ai;

    ViewPager2 vp2_sample;

    RelativeLayout rl_res_parent;
    View v_mask;
    ImageView iv_info;
    ImageView iv_scale;
    TextView tv_hor_index;
    TextView tv_ver_index;
    LinearLayout ll_hor_indicator;
    LinearLayout ll_ver_indicator;
    IndicatorView id_hor_view;
    IndicatorView id_ver_view;

    CardView cv_notice;

    LinearLayout ll_bottom_flash;
    LinearLayout ll_ai_icon;

    ImageView iv_big;
    ImageView iv_small;

    ImageView iv_ai_video_to_take_pic;
    ImageView iv_take_pic_snap_short;

    TextView tv_video_record_time;
    ImageView iv_video_take;


    //一次拍摄视频的时长、
    private float takeTime;

    /**
     * Length of each recorded segment in seconds, kept index-aligned with videoList.
     * iShowTakeOrStop appends one entry per stop, and delLastMovie removes the same index from
     * both lists.
     */
    private List<Float> timeList = new ArrayList<>();
    private List<String> videoList = new ArrayList<>();
    /**
     * Output file of the segment currently being recorded through iOnClickVideo, built from a
     * per-second timestamp.
     */
    private String videoSavePath;

    //删除图片或者视频的时候弹出删除的提示框
    private X3PointDialog delDialog;
    //退出提示框
    private X3PointDialog exitDialog;
    //是否拍摄成功
    private boolean isSuccess;
    //保存图片
    private List<String> cameraList;
    //图片路径对应的AI开关状态
    private Map<String, Boolean> aiEnableMap;
    /**
     * Photos taken in the AI damage flow, each wrapped with its AI state. onAiIdentifyResultEvent
     * replaces an entry when a result with the same path arrives.
     */
    private List<AiCameraPicBean> aiIdentifyPicsList;
    //拍摄预览适配器
    private X3CameraPreviewAdapter previewAdapter;
    //AI识别 拍照适配器
    private X3WholeCameraPreviewAdapter aiFistDamagePreviewAdapter;
    //当前预览的图片地址
    private String currentPath;
    //当前模式
    private Mode mode;
    /**
     * Upper bound on photos (intent extra, default 9). It drives the "n/allNum" counter, the limit
     * check in iOnClickPicture and the placeholder arithmetic in showVideoOrPicture.
     */
    private int allNum;
    private BaseViewProxy viewProxy;
    private X3ShowImageDialog imageDialog;

    /**
     * Set when a picture snapshot is requested and cleared once the file callback finishes or
     * fails. While it is set, iOnClickPicture ignores further taps, so only one capture is in
     * flight at a time.
     */
    private boolean isTake;
    //图片引导图背景高度
    private int imgHeight;
    //引导图地址
    private String imgUrl;
    //示例图
    private ArrayList<ResourceBean> exampleResourceList;
    //来源
    private int isAlbum;
    //问题项id
    private long itemId;
    //来源是否是工单
    private boolean isWork;
    //请求码
    public int requestCode;
    /**
     * Source type from the fragment arguments. isDetectionCamera, isAiAssistAnswer,
     * isFirstRichAiType, isQualityInspectionType, isFirstBaseInfoType and isFirstTools compare
     * against it. It is 0 when the arguments omit it.
     */
    private int fromSourceType;

    /**
     * State of the example-resource pager: whether it is shown enlarged, which page is selected,
     * and the divisor last chosen in initSample.
     */
    private boolean isBig;
    private int currentVpIndex;
    private float scale;

    /**
     * Count read from the activity intent. showVideoOrPicture compares it with the list sizes to
     * decide how many placeholder entries to add.
     */
    private int photoCount;

    //是否来自直播录制视频
    private boolean fromLiveRecordVideo;

    /**
     * 录制视频的最大时长，单位是s ，超过后自动停止录制
     */
    private int maxVideoDuration = 180;

    /**
     * 录制视频的最小时长，单位是s ，不足后不能点击完成按钮
     */
    private int mixVideoDuration = 3;

    /**
     * 超过时长以后自动停止录制的的位置，true 才能走对应逻辑
     */
    private volatile boolean isAutoStopByMaxDuration = false;


    /**
     * Identifiers copied into every CameraBean. They stay -1 when the fragment arguments do not
     * carry them.
     */
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;

    /**
     * 问题项Id
     */
    private long picQuestionDetectionTempletItemId = -1;

    //对应的工单id
    private long workBaseId = -1;

    private String unique_id;


    /**
     * Per-example display sizes filled by initSample. The big arrays are used when isBig is true
     * and the origin arrays otherwise. All four share the index of exampleResourceList and of the
     * pager page.
     */
    private int[] bigHeights;
    private int[] bigWidths;
    private int[] originHeights;
    private int[] originWidths;
    X3CameraSampleAdapter sampleAdapter;
    /**
     * Guards the one-time dealJz call made when the first enlarge animation finishes.
     */
    boolean hasBinged;
    /**
     * Shared by the sample autoplay delay, the snapshot thumbnail animation and the record
     * stopwatch. A no-argument Handler binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler mHandler = new Handler();
    /**
     * Current thumbnail size during the shrink animation, rewritten on every animation frame.
     */
    int snapShortPicScaleW;
    int snapShortPicScaleH;

    //录制视频的最大时长，单位是s
    private int maxFirstDetectionVideoDuration = 90;
    /**
     * Output file for the single clip of the AI damage video flow, named by a per-second
     * timestamp.
     */
    private String firstDetectionVideoPath;
    /**
     * Keeps stopwatchRunnable rescheduling itself. stopFirstDetectionVideoRecordWatch clears it,
     * which ends the chain after at most one more tick.
     */
    private boolean isFirstDetectionVideoRunning;
    //已录制的秒数
    private int firstDetectionVideoRecordTime;
    /**
     * Marks that the next picture result came from iv_ai_video_to_take_pic. onPictureTaken then
     * plays the thumbnail shrink animation and clears the flag.
     */
    private boolean isTakePicSnapShort;


    /**
     * Packs the identifiers into the arguments Bundle. initView reads them back with -1 as the
     * default for the long ids.
     */
    public static X3CameraTakeFragment newInstance(int requestCode, long workBaseId, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId, int fromSourceType, String unique_id) {
        X3CameraTakeFragment fragment = new X3CameraTakeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("fromSourceType", fromSourceType);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("picCheckSystemId", picCheckSystemId);
        bundle.putLong("picCheckItemId", picCheckItemId);
        bundle.putLong("picQuestionDetectionTempletItemId", picQuestionDetectionTempletItemId);
        bundle.putString("unique_id", unique_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Carries only requestCode and photoCount, so initView finds no ids here and keeps its
     * defaults: -1 ids, fromSourceType 0, null unique_id. initView reads photoCount from the
     * activity intent, not from these arguments.
     */
    public static X3CameraTakeFragment newInstance(int requestCode, int photoCount) {
        X3CameraTakeFragment fragment = new X3CameraTakeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("photoCount", photoCount);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_camera_take_fragment;
    }

    /**
     * Looks up every view before initView runs, which relies on these fields. Nine views route to
     * onClick. ll_ai_icon gets its own lambda in initView, and cv_take and cv_prograss report
     * through interfaces instead.
     */
    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        cv_view = mRootView.findViewById(R.id.cv_view);
        cv_take = mRootView.findViewById(R.id.cv_take);
        iv_flash = mRootView.findViewById(R.id.iv_flash);
        cv_prograss = mRootView.findViewById(R.id.cv_prograss);
        tv_min = mRootView.findViewById(R.id.tv_min);
        tv_finish = mRootView.findViewById(R.id.tv_finish);
        rl_bottom = mRootView.findViewById(R.id.rl_bottom);
        rl_img = mRootView.findViewById(R.id.rl_img);
        iv_back = mRootView.findViewById(R.id.iv_back);
        iv_last = mRootView.findViewById(R.id.iv_last);
        iv_image = mRootView.findViewById(R.id.iv_image);
        rlv_camera = mRootView.findViewById(R.id.rlv_camera);
        iv_camera_notice = mRootView.findViewById(R.id.iv_camera_notice);
        rl_ai = mRootView.findViewById(R.id.rl_ai);
        tv_text = mRootView.findViewById(R.id.tv_text);
        sb_bar = mRootView.findViewById(R.id.sb_bar);
        iv_ai = mRootView.findViewById(R.id.iv_ai);
        vp2_sample = mRootView.findViewById(R.id.vp2_sample);
        rl_res_parent = mRootView.findViewById(R.id.rl_res_parent);
        v_mask = mRootView.findViewById(R.id.v_mask);
        iv_info = mRootView.findViewById(R.id.iv_info);
        iv_scale = mRootView.findViewById(R.id.iv_scale);
        tv_hor_index = mRootView.findViewById(R.id.tv_hor_index);
        tv_ver_index = mRootView.findViewById(R.id.tv_ver_index);
        ll_hor_indicator = mRootView.findViewById(R.id.ll_hor_indicator);
        ll_ver_indicator = mRootView.findViewById(R.id.ll_ver_indicator);
        id_hor_view = mRootView.findViewById(R.id.id_hor_view);
        id_ver_view = mRootView.findViewById(R.id.id_ver_view);
        cv_notice = mRootView.findViewById(R.id.cv_notice);
        ll_bottom_flash = mRootView.findViewById(R.id.ll_bottom_flash);
        ll_ai_icon = mRootView.findViewById(R.id.ll_ai_icon);
        iv_small = mRootView.findViewById(R.id.iv_small);
        iv_big = mRootView.findViewById(R.id.iv_big);
        iv_ai_video_to_take_pic = mRootView.findViewById(R.id.iv_ai_video_to_take_pic);
        iv_take_pic_snap_short = mRootView.findViewById(R.id.iv_take_pic_snap_short);
        tv_video_record_time = mRootView.findViewById(R.id.tv_video_record_time);
        iv_video_take = mRootView.findViewById(R.id.iv_video_take);


        iv_video_take.setOnClickListener(this);
        iv_flash.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_last.setOnClickListener(this);
        iv_camera_notice.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_ai_video_to_take_pic.setOnClickListener(this);
    }

    /**
     * Must run after initializationViews because initCamera touches cv_view and sb_bar. Intent
     * extras set allNum, the live-record flag, photoCount, isAlbum and the example resources.
     * Fragment arguments set the ids and types that the predicates read, so the adapter choice and
     * the AI toggle setup come after both are loaded.
     */
    @Override
    protected void initView(View view) {
        allNum = getActivity().getIntent().getIntExtra("allNum", 9);
        fromLiveRecordVideo = getActivity().getIntent().getBooleanExtra("fromLiveRecordVideo", false);
        imgUrl = getActivity().getIntent().getStringExtra("imgUrl");
        Log.e("SSSS", "initView：" + System.currentTimeMillis());
        initCamera();
        viewProxy = new BaseViewProxy(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, requestCode and fromSourceType stay 0 and every fromSourceType-based
        // predicate compares against 0.
        if (null != bundle) {
            unique_id = bundle.getString("unique_id");
            fromSourceType = bundle.getInt("fromSourceType");
            requestCode = bundle.getInt("requestCode");
            picCheckSystemId = bundle.getLong("picCheckSystemId", -1);
            picCheckItemId = bundle.getLong("picCheckItemId", -1);

            workBaseId = bundle.getLong("workBaseId", -1);
            picQuestionDetectionTempletItemId = bundle.getLong("picQuestionDetectionTempletItemId", -1);
        }


        cv_take.setiOnClickTake(this);
        cv_prograss.setiOnShowTime(this);
        // The progress view gets maxVideoDuration (180 s) so its animation and iShowEnd agree with
        // the limit checked in iShowTime.
        cv_prograss.setDuration(maxVideoDuration);
        if (fromLiveRecordVideo) {
            cv_prograss.setFromLiveRecordVideo(fromLiveRecordVideo);
        }
        photoCount = getActivity().getIntent().getIntExtra("photoCount", 0);
        isAlbum = getActivity().getIntent().getIntExtra("isAlbum", 0);
        // The dashboard type asks AiRateHelper for the visibility. isAlbum 3 shows the container
        // with the light hint text, 4 shows it with the general hint, and every other value hides
        // it.
        if (isAlbum == 3 || isFirstDetectionFaultLight()) {
            if (isFirstDetectionFaultLight()) {
                rl_ai.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_PhotoTake_Pre_Dashboad"));
            } else {
                rl_ai.setVisibility(View.VISIBLE);
                tv_text.setText(getString(R.string.x3_camera_ai_text_notice_light));
            }
        } else if (isAlbum == 4) {
            rl_ai.setVisibility(View.VISIBLE);
            tv_text.setText(getString(R.string.x3_camera_ai_text_notice));
        } else {
            rl_ai.setVisibility(View.GONE);
        }
        exampleResourceList = getActivity().getIntent().getParcelableArrayListExtra("exampleResourceList");
        itemId = getActivity().getIntent().getLongExtra("itemId", 0L);
        isWork = getActivity().getIntent().getBooleanExtra("isWork", false);
        iv_camera_notice.setVisibility(View.GONE);
        cameraList = new ArrayList<>();
        aiIdentifyPicsList = new ArrayList<>();
        aiEnableMap = new HashMap<>();
        rlv_camera.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        // Exactly one of the two adapter fields is assigned; the other stays null. In the damage
        // AI flow, tapping a thumbnail resends that photo's path for identification.
        if (isFirstDetectionDamageAiType()) {
            aiFistDamagePreviewAdapter = new X3WholeCameraPreviewAdapter(getActivity());
            rlv_camera.setAdapter(aiFistDamagePreviewAdapter);
            aiFistDamagePreviewAdapter.setOnCameraAiPicClickListener(aiPicBean -> identifyFirstDamageAiPic(aiPicBean.path));
        } else {
            previewAdapter = new X3CameraPreviewAdapter(getActivity());
            rlv_camera.setAdapter(previewAdapter);
            previewAdapter.setiOnCameraPreview(this);
        }
        // Reads the height after layout, when it is non-zero. It is later passed to
        // X3CameraCropActivity as imgHeight.
        iv_image.post(new Runnable() {
            @Override
            public void run() {
                imgHeight = iv_image.getHeight();
            }
        });
        //调节变焦度
        sb_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps seek progress to CameraView zoom by a factor of 0.01, so progress 35 sets
                // zoom 0.35. iv_small and iv_big move the bar in steps of 10 on the same scale.
                cv_view.setZoom(progress * 0.01f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        initSample();

        rectParams();
        //判断拍照与当前类型
        if (isDetectionCamera()
                || isFirstDetectionDamageSinglePicType()
                || isFirstDetectionFaultLight()
                || isFirstRichAiType()
                || isFirstDetectionCarInterior()
        ) {
            //AI开关按钮
            if (isFirstDetectionFaultLight()) {
                ll_ai_icon.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_PhotoTake_Pre_Dashboad"));
            } else {
                ll_ai_icon.setVisibility(View.VISIBLE);
            }
            if (isDetectionCamera()) {
                // The answer mode is stored per login under the key mobile + "ALONE_ANSWER_TYPE"
                // and defaults to normal. In AI-assist mode the toggle is hidden for the detection
                // camera.
                String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                    ll_ai_icon.setVisibility(View.GONE);
                }
                ll_ai_icon.setBackgroundResource(X3AloneUtilsHelper.isAiFaultIdentifyEnable() ? R.drawable.x3_common_circle_fff_bg : R.drawable.x3_common_circle_1f2126_bg);
            } else if (isFirstDetectionDamageSinglePicType()) {
                ll_ai_icon.setBackgroundResource(!X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable() ? R.drawable.x3_common_circle_1f2126_bg : R.drawable.x3_common_circle_fff_bg);
            } else if (isFirstDetectionFaultLight()) {
                ll_ai_icon.setBackgroundResource(!X3FirstAloneOutHelper.isFirstFaultLightAiEnable() ? R.drawable.x3_common_circle_1f2126_bg : R.drawable.x3_common_circle_fff_bg);
            } else if (isFirstRichAiType()) {
                ll_ai_icon.setBackgroundResource(!X3AloneUtilsHelper.isAiFirstRichIdentifyEnable() ? R.drawable.x3_common_circle_1f2126_bg : R.drawable.x3_common_circle_fff_bg);
            } else if (isFirstDetectionCarInterior()) {
                ll_ai_icon.setBackgroundResource(R.drawable.x3_common_circle_fff_bg);
            }


            // Each branch first checks its AiRateHelper gate and leaves everything unchanged when
            // it is closed. Otherwise it flips the stored flag and paints the background from the
            // new value: a previous isEnable of false becomes enabled and white. The car-interior
            // branch does nothing on tap.
            ll_ai_icon.setOnClickListener(v -> {
                if (isDetectionCamera()) {
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Check_Point")) {
                        return;
                    }
                    boolean isEnable = X3AloneUtilsHelper.isAiFaultIdentifyEnable();
                    X3AloneUtilsHelper.setAiFaultIdentifyEnable(!isEnable);
                    ll_ai_icon.setBackgroundResource(!isEnable ? R.drawable.x3_common_circle_fff_bg : R.drawable.x3_common_circle_1f2126_bg);
                } else if (isFirstDetectionDamageSinglePicType()) {
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Pre_CarAppearance")) {
                        return;
                    }
                    boolean isEnable = X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable();
                    X3FirstAloneOutHelper.setFirstDetectionDamageSinglePicAiEnable(!isEnable);
                    ll_ai_icon.setBackgroundResource(!isEnable ? R.drawable.x3_common_circle_fff_bg : R.drawable.x3_common_circle_1f2126_bg);
                } else if (isFirstDetectionFaultLight()) {
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Pre_Dashboad")) {
                        return;
                    }

                    boolean isEnable = X3FirstAloneOutHelper.isFirstFaultLightAiEnable();
                    X3FirstAloneOutHelper.setFirstFaultLightAiEnable(!isEnable);
                    ll_ai_icon.setBackgroundResource(!isEnable ? R.drawable.x3_common_circle_fff_bg : R.drawable.x3_common_circle_1f2126_bg);
                } else if (isFirstRichAiType()) {
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Pre_Valuables")) {
                        return;
                    }
                    boolean isEnable = X3AloneUtilsHelper.isAiFirstRichIdentifyEnable();
                    X3AloneUtilsHelper.setAiFirstRichIdentifyEnable(!isEnable);
                    ll_ai_icon.setBackgroundResource(!isEnable ? R.drawable.x3_common_circle_fff_bg : R.drawable.x3_common_circle_1f2126_bg);
                } else if (isFirstDetectionCarInterior()) {

                }
            });
        }
        // Runs after the block above, so these three types always end with a visible white toggle,
        // whatever the earlier branches chose.
        if (isAiAssistAnswer() || isFirstDetectionDamageAiType() || isFirstDetectionCarInterior()) {
            ll_ai_icon.setVisibility(View.VISIBLE);
            ll_ai_icon.setBackgroundResource(R.drawable.x3_common_circle_fff_bg);
        }
    }

    /**
     * Sizes the example pager from each resource's pixel dimensions, which must be integer strings
     * because they pass through Integer.parseInt. Missing values default to 222 dp tall and 335 dp
     * wide. Example: height 1000 and width 1500 fall in the middle tier, so big is 1000/2 by
     * 1500/2 = 500×750 and origin is 1000/5 by 1500/5 = 200×300.
     */
    private void initSample() {
        if (X3StringUtils.isListEmpty(exampleResourceList)) {
            cv_notice.setVisibility(View.GONE);
            return;
        } else {
            cv_notice.setVisibility(View.VISIBLE);
        }
        bigHeights = new int[exampleResourceList.size()];
        originHeights = new int[exampleResourceList.size()];

        bigWidths = new int[exampleResourceList.size()];
        originWidths = new int[exampleResourceList.size()];
        for (int i = 0; i < exampleResourceList.size(); i++) {
            ResourceBean rb = exampleResourceList.get(i);
            ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
            if (X3StringUtils.isEmpty(resourceInfo.getHeight())) {
                resourceInfo.setHeight(X3ScreenUtils.dipToPx(222, getActivity()) + "");
            }
            if (X3StringUtils.isEmpty(resourceInfo.getWidth())) {
                resourceInfo.setWidth(X3ScreenUtils.dipToPx(335, getActivity()) + "");
            }
            // The divisors come in three tiers: both sides under 700 use 1.2 and 3; height ≤ 2500
            // with width ≤ 2000 use 2 and 5; anything larger uses 5 and 10. The scale field ends
            // up holding the last resource's origin divisor.
            scale = 1.2f;
            float bigScale = 1.2f;

            if (Integer.parseInt(resourceInfo.getHeight()) < 700 && Integer.parseInt(resourceInfo.getWidth()) < 700) {
                bigScale = 1.2f;
            } else if (Integer.parseInt(resourceInfo.getHeight()) <= 2500 && Integer.parseInt(resourceInfo.getWidth()) <= 2000) {
                bigScale = 2f;
            } else {
                bigScale = 5f;
            }
            bigHeights[i] = (int) (Integer.parseInt(resourceInfo.getHeight()) / bigScale);
            bigWidths[i] = (int) (Integer.parseInt(resourceInfo.getWidth()) / bigScale);
            if (Integer.parseInt(resourceInfo.getHeight()) < 700 && Integer.parseInt(resourceInfo.getWidth()) < 700) {
                scale = 3f;
            } else if (Integer.parseInt(resourceInfo.getHeight()) <= 2500 && Integer.parseInt(resourceInfo.getWidth()) <= 2000) {
                scale = 5f;
            } else {
                scale = 10f;
            }
            originHeights[i] = (int) (Integer.parseInt(resourceInfo.getHeight()) / scale);
            originWidths[i] = (int) (Integer.parseInt(resourceInfo.getWidth()) / scale);
        }
        sampleAdapter = new X3CameraSampleAdapter(getActivity(), exampleResourceList);
        vp2_sample.setAdapter(sampleAdapter);

        sampleAdapter.setOnResLongClickListener(() -> showSampleInfoUI());

        ViewGroup.LayoutParams layoutParams1 = vp2_sample.getLayoutParams();
        // Index 0 always exists here because the early return above handles an empty list.
        layoutParams1.height = originHeights[0];
        layoutParams1.width = originWidths[0];

        vp2_sample.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams lpParent1 = (FrameLayout.LayoutParams) rl_res_parent.getLayoutParams();
        lpParent1.height = originHeights[0];
        lpParent1.width = originWidths[0];
        rl_res_parent.setLayoutParams(lpParent1);

        // This listener removes itself on its first layout pass and does no other work.
        // removeOnGlobalLayoutListener exists from API 16, hence the version check.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vp2_sample.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        vp2_sample.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        vp2_sample.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends page position and position+1 by positionOffset while swiping, so the
                // pager resizes smoothly. Example: origin heights 200 and 400 at offset 0.25 give
                // 200·0.75 + 400·0.25 = 250. The last page is skipped because position+1 would be
                // out of range.
                if (originHeights == null || position == originHeights.length - 1) {
                } else {
                    int height;
                    int width;
                    if (isBig) {
                        height = (int) (bigHeights[position] * (1 - positionOffset) + bigHeights[position + 1] * positionOffset);
                        width = (int) (bigWidths[position] * (1 - positionOffset) + bigWidths[position + 1] * positionOffset);
                    } else {
                        height = (int) (originHeights[position] * (1 - positionOffset) + originHeights[position + 1] * positionOffset);
                        width = (int) (originWidths[position] * (1 - positionOffset) + originWidths[position + 1] * positionOffset);
                    }
                    ViewGroup.LayoutParams params = vp2_sample.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    vp2_sample.setLayoutParams(params);
                    FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) rl_res_parent.getLayoutParams();
                    lpParent.height = height;
                    lpParent.width = width;
                    rl_res_parent.setLayoutParams(lpParent);
                }
            }

            // Resets the size explicitly only for the last page, the one case onPageScrolled
            // skips. It then updates both counters and passes the newly selected resource to the
            // adapter's dealJz.
            @Override
            public void onPageSelected(int position) {
                currentVpIndex = position;
                int height = isBig ? bigHeights[position] : originHeights[position];
                int width = isBig ? bigWidths[position] : originWidths[position];
                Log.e("onPageSelected----", "pos = " + position + " height = " + height + " width = " + width);
                if (position == exampleResourceList.size() - 1) {
                    ViewGroup.LayoutParams params = vp2_sample.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    vp2_sample.setLayoutParams(params);
                    FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) rl_res_parent.getLayoutParams();
                    lpParent.height = height;
                    lpParent.width = width;
                    rl_res_parent.setLayoutParams(lpParent);
                }
                tv_hor_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
                tv_ver_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());


                sampleAdapter.dealJz(position, exampleResourceList.get(position));
            }
        });

        // The first tap on the mask enlarges the pager. It animates from origin to big size over
        // 200 ms; at av 0.5 a 200→500 height is 350. At the end it rebinds the adapter, shows the
        // enlarged controls, and makes the one-time dealJz call guarded by hasBinged.
        v_mask.setOnClickListener(v -> {
            v_mask.setVisibility(View.GONE);
            if (isBig) {
                return;
            }
            isBig = true;
            //放大处理
            int height = originHeights[currentVpIndex];
            int width = originWidths[currentVpIndex];
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(animation -> {
                float av = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp2_sample.getLayoutParams();
                int tmpH = (int) (height + av * (bigHeights[currentVpIndex] - height));
                int tmpW = (int) (width + av * (bigWidths[currentVpIndex] - width));
                params.height = tmpH;
                params.width = tmpW;
                vp2_sample.setLayoutParams(params);
                FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) rl_res_parent.getLayoutParams();
                lpParent.height = tmpH;
                lpParent.width = tmpW;
                rl_res_parent.setLayoutParams(lpParent);
                if (av >= 1) {
                    sampleAdapter.notifyDataSetChanged();
                    checkSampleUI();

                    if (!hasBinged) {
                        sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
                        hasBinged = true;
                    }
                }
            });
            animator.setDuration(200);
            animator.start();


        });
        // Clears isBig before checkSampleUI so the enlarged controls hide at once, then animates
        // from big back to origin size over 200 ms. For example, 500→200 is 350 at av 0.5. The
        // mask is shown again, so the next tap on it can re-enlarge.
        iv_scale.setOnClickListener(v -> {
            isBig = false;
            //缩小
            v_mask.setVisibility(View.VISIBLE);
            checkSampleUI();
            int height = bigHeights[currentVpIndex];
            int width = bigWidths[currentVpIndex];
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(animation -> {
                float av = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp2_sample.getLayoutParams();
                int tmpH = (int) (height - av * (height - originHeights[currentVpIndex]));
                int tmpW = (int) (width - av * (width - originWidths[currentVpIndex]));
                params.height = tmpH;
                params.width = tmpW;
                vp2_sample.setLayoutParams(params);
                FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) rl_res_parent.getLayoutParams();
                lpParent.height = tmpH;
                lpParent.width = tmpW;
                rl_res_parent.setLayoutParams(lpParent);
                if (av >= 1) {
                    sampleAdapter.notifyDataSetChanged();
                }
            });
            animator.setDuration(200);
            animator.start();
        });

        iv_info.setOnClickListener(v -> {
            showSampleInfoUI();
        });

        // Runs dealJz for the current page (index 0 at startup) 500 ms later. The null check
        // covers the path where initSample returned early and sampleAdapter was never created.
        mHandler.postDelayed(() -> {
            if (sampleAdapter != null) {
                sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
            }
        }, 500);

    }

    /**
     * Opens the detail dialog at the current page. On dismiss it repeats dealJz for the page that
     * was current when the dialog closed.
     */
    private void showSampleInfoUI() {
        X3BottomSampleDialog sampleDialog = new X3BottomSampleDialog(getContext(), exampleResourceList, currentVpIndex);
        sampleDialog.show();
        sampleDialog.setOnSampleDialogDismissListener(() -> {
            sampleAdapter.dealJz(currentVpIndex, exampleResourceList.get(currentVpIndex));
        });
    }

    /**
     * In enlarged mode the net result is the vertical index, info, scale and vertical indicator
     * shown, while the horizontal index and indicator stay invisible. The vertical indicator is
     * then bound to the pager. In normal mode all of these are hidden. Both index labels get the
     * 1-based "current/total" text either way.
     */
    private void checkSampleUI() {
        int height = isBig ? bigHeights[currentVpIndex] : originHeights[currentVpIndex];
        int width = isBig ? bigWidths[currentVpIndex] : originWidths[currentVpIndex];

        if (isBig) {
            tv_ver_index.setVisibility(View.VISIBLE);
            tv_hor_index.setVisibility(View.VISIBLE);
            iv_info.setVisibility(View.VISIBLE);
            iv_scale.setVisibility(View.VISIBLE);
            tv_ver_index.setVisibility(View.VISIBLE);
            tv_hor_index.setVisibility(View.INVISIBLE);
            ll_hor_indicator.setVisibility(View.INVISIBLE);
            ll_ver_indicator.setVisibility(View.VISIBLE);
            initSampleIndicator(false);
        } else {
            tv_ver_index.setVisibility(View.INVISIBLE);
            tv_hor_index.setVisibility(View.INVISIBLE);
            iv_info.setVisibility(View.INVISIBLE);
            iv_scale.setVisibility(View.INVISIBLE);
            ll_hor_indicator.setVisibility(View.INVISIBLE);
            ll_ver_indicator.setVisibility(View.INVISIBLE);
        }
        tv_hor_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
        tv_ver_index.setText((1 + currentVpIndex) + "/" + exampleResourceList.size());
    }

    /**
     * Both branches apply the same colors, dp-converted sizes and style values, each to its own
     * IndicatorView, and bind it to vp2_sample. The only call in this class passes false, so only
     * the vertical indicator is set up.
     */
    private void initSampleIndicator(boolean isHor) {
        if (isHor) {
            id_hor_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_hor_view.setSliderWidth(X3ScreenUtils.dipToPx(10, getActivity()), X3ScreenUtils.dipToPx(20, getActivity()));
            id_hor_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, getActivity()));
            id_hor_view.setSliderHeight(X3ScreenUtils.dipToPx(3, getActivity()));
            id_hor_view.setSlideMode(3);
            id_hor_view.setIndicatorStyle(4);
            id_hor_view.setupWithViewPager(vp2_sample);
        } else {
            id_ver_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
            id_ver_view.setSliderWidth(X3ScreenUtils.dipToPx(10, getActivity()), X3ScreenUtils.dipToPx(20, getActivity()));
            id_ver_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, getActivity()));
            id_ver_view.setSliderHeight(X3ScreenUtils.dipToPx(3, getActivity()));
            id_ver_view.setSlideMode(3);
            id_ver_view.setIndicatorStyle(4);
            id_ver_view.setupWithViewPager(vp2_sample);
        }
    }

    /**
     * Only on a screen of exactly 1080×1920 px does iv_ai get a fixed 180 dp height and full
     * width; other screens keep the layout's size.
     */
    private void rectParams() {
        if (X3ScreenUtils.getScreenWidth(getActivity()) == 1080 && X3ScreenUtils.getScreenHeight(getActivity()) == 1920) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_ai.getLayoutParams();
            layoutParams.height = X3ScreenUtils.dip2px(180, getActivity());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_ai.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stops a segment that is still recording when the fragment leaves the screen, but only while
     * the progress animator is running.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (cv_prograss != null) {
            if (cv_prograss.getValueAnimator() != null && cv_prograss.getValueAnimator().isRunning()) {
                cv_prograss.stopVideo();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Binding CameraView to the view lifecycle owner lets the library open and close the camera
     * with the view. The seek bar starts at the camera's current zoom times 100, so zoom 0.2 shows
     * as 20.
     */
    private void initCamera() {
        cv_view.setLifecycleOwner(getViewLifecycleOwner());
        cv_view.open();

        //获取相机变焦度
        int progress = (int) (cv_view.getZoom() * 100);
        sb_bar.setProgress(progress);
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                File imgFile = new File(X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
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
                result.toFile(imgFile, new FileCallback() {
                    @Override
                    public void onFileReady(@Nullable File file) {
                        // A null file means the write failed. Clearing isTake lets the user shoot
                        // again, and the lists stay untouched.
                        if (file == null) {
                            isTake = false;
                            return;
                        }
                        Log.e("up_load_", "file2.getPath() origin =" + file.getPath());
                        // The watermark preference is stored per login and defaults to true. The
                        // long condition below also excludes the AI and pre-inspection capture
                        // types. Whenever it holds, the merged image goes to a second new path and
                        // that path, not the raw file, is recorded.
                        boolean waterEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.WATER_MARK_ENABLE, true);
                        //满足条件时给图片加水印
                        if (waterEnable && !isFirstDetectionDamageAiType() && isAlbum != 7 && isAlbum != X3Constent.CameraType.QUOTE_AI && isAlbum != X3Constent.CameraType.CREATE_CAR_ORDER_AI && isAlbum != X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL && isAlbum != X3Constent.CameraType.QUOTE_REC_REASON_TYPE
                                && isAlbum != X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE && !(isFirstDetectionFaultLight() && X3FirstAloneOutHelper.isFirstFaultLightAiEnable()) && !(X3AloneUtilsHelper.isAiFirstRichIdentifyEnable() && isFirstRichAiType())
                                && !isQualityInspectionType() && !isFirstDetectionFaultLight() && !isFirstRichAiType() && !isFirstDetectionDamageSinglePicType() && !isFirstBaseInfoType() && !isFirstTools()) {
                            String path = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                            ProcessInfoBean bean = WaterInfoHelper.getInstance().getBean();
                            X3BitmapUtils.merge(file, X3BitmapUtils.createWaterMarkBitmap(bean, isAiAssistAnswer()), path);
                            // A "must_need_holder_png" entry reserves a slot added by
                            // showVideoOrPicture. The new photo takes the first such slot, keeping
                            // its order; with no placeholder it is appended.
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
                            } else if (isFirstDetectionDamageAiType()) {
                                aiIdentifyPicsList.add(new AiCameraPicBean(path, true, 1));
                                //需要AI 识别的图片
                                identifyFirstDamageAiPic(path);
                            } else {
                                cameraList.add(path);
                            }
                        } else {
                            int index = -1;
                            for (int i = 0; i < cameraList.size(); i++) {
                                if ("must_need_holder_png".equals(cameraList.get(i))) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                cameraList.remove(index);
                                cameraList.add(index, file.getPath());
                                // For the valuables type with its gate open, records whether AI
                                // identification was on when this photo was taken. The map travels
                                // with cameraList in the ResMappingBean on finish.
                                if (isFirstRichAiType() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Valuables")) {
                                    aiEnableMap.put(file.getPath(), X3AloneUtilsHelper.isAiFirstRichIdentifyEnable());
                                }
                            } else if (isFirstDetectionDamageAiType()) {
                                aiIdentifyPicsList.add(new AiCameraPicBean(file.getPath(), true, 1));
                                //需要AI 识别的图片
                                identifyFirstDamageAiPic(file.getPath());
                            } else {
                                cameraList.add(file.getPath());
                                if (isFirstRichAiType() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Valuables")) {
                                    aiEnableMap.put(file.getPath(), X3AloneUtilsHelper.isAiFirstRichIdentifyEnable());
                                }
                            }
                        }

                        // Only a shot from the video-mode photo button in the damage flow
                        // animates. After 300 ms, a 400 ms animation shrinks the thumbnail from
                        // screen width by 600 dp down to zero while fading it, so av 0.5 gives
                        // half size at alpha 0.5. The end frame clears the image and restores full
                        // size and alpha for the next snapshot.
                        if (isFirstDetectionDamageAiType() && isTakePicSnapShort) {

                            isTakePicSnapShort = false;

                            if (iv_take_pic_snap_short.getVisibility() != View.VISIBLE) {
                                iv_take_pic_snap_short.setVisibility(View.VISIBLE);
                            }

                            X3GlideNewUtils.loadNormalImage(getContext(), file.getPath(), iv_take_pic_snap_short);

                            mHandler.postDelayed(() -> {
                                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

                                int originW = X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp());
                                int originH = X3ScreenUtils.dip2px(600, X3MyApp.getInstance().getApp());
                                animator.addUpdateListener(animation -> {
                                    float av = (float) animation.getAnimatedValue();


                                    RelativeLayout.LayoutParams scaleParams = (RelativeLayout.LayoutParams) iv_take_pic_snap_short.getLayoutParams();

                                    snapShortPicScaleW = (int) (originW * (1 - av));
                                    snapShortPicScaleH = (int) (originH * (1 - av));

                                    scaleParams.width = snapShortPicScaleW;
                                    scaleParams.height = snapShortPicScaleH;
                                    iv_take_pic_snap_short.setLayoutParams(scaleParams);
                                    iv_take_pic_snap_short.setAlpha(1 - av);
                                    if (av >= 1) {
                                        iv_take_pic_snap_short.setImageResource(0);
                                        iv_take_pic_snap_short.setAlpha(1);
                                        scaleParams.width = originW;
                                        scaleParams.height = originH;
                                        iv_take_pic_snap_short.setLayoutParams(scaleParams);
                                    }
                                });
                                animator.setDuration(400);
                                animator.start();
                            }, 300);


                        }


                        // mode is null until showVideoOrPicture runs, and null counts as not VIDEO
                        // here. In picture mode this clears isTake, refreshes the "count/allNum"
                        // label and the adapter, and scrolls to the newest thumbnail.
                        if (mode != Mode.VIDEO) {
                            isTake = false;
                            tv_finish.setVisibility(View.VISIBLE);
                            if (isFirstDetectionDamageAiType()) {
                                tv_finish.setText(aiIdentifyPicsList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                                if (aiFistDamagePreviewAdapter != null) {
                                    aiFistDamagePreviewAdapter.changeData(aiIdentifyPicsList);
                                    rlv_camera.smoothScrollToPosition(aiFistDamagePreviewAdapter.getItemCount() - 1);
                                }
                            } else {
                                tv_finish.setText(cameraList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                                if (previewAdapter != null) {
                                    previewAdapter.changeCameraList(cameraList, mode, photoCount);
                                    rlv_camera.smoothScrollToPosition(previewAdapter.getItemCount() - 1);
                                }
                            }
                        } else {
                            //视频模式
                            if (isFirstDetectionDamageAiType()) {
                                // In video mode only the damage flow updates here, showing finish
                                // once at least one photo exists.
                                tv_finish.setVisibility(aiIdentifyPicsList.size() > 0 ? View.VISIBLE : View.GONE);
                                tv_finish.setText(aiIdentifyPicsList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                                if (aiFistDamagePreviewAdapter != null) {
                                    aiFistDamagePreviewAdapter.changeData(aiIdentifyPicsList);
                                    rlv_camera.smoothScrollToPosition(aiFistDamagePreviewAdapter.getItemCount() - 1);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                Log.e("SSSS", "onCameraOpened：" + System.currentTimeMillis());
            }

            // In the damage flow the clip replaces videoList and is posted at once with
            // requestCode and unique_id. Otherwise the host's bottom tabs come back, which assumes
            // the host is X3CameraPhotoActivity, and the path fills the first placeholder or is
            // appended. If the user has already switched to picture mode, only the pending
            // auto-stop finish runs.
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                String path = result.getFile().getPath();
                if (!isFirstDetectionDamageAiType()) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((X3CameraPhotoActivity) getActivity()).hideOrShowTabottom(true);
                    }
                    int index = -1;
                    for (int i = 0; i < videoList.size(); i++) {
                        if ("must_need_holder_png".equals(videoList.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        videoList.remove(index);
                        videoList.add(index, path);
                    } else {
                        videoList.add(path);
                    }

                    if (mode == Mode.PICTURE) {
                        if (isAutoStopByMaxDuration) {
                            isAutoStopByMaxDuration = false;
                            handleAutoStopFinish();
                        }
                        return;
                    }

                    tv_finish.setVisibility(View.VISIBLE);
                    tv_finish.setText(getString(R.string.x3_camera_crop_ok));
                    // The finish button takes the active style only when the recorded total
                    // reaches mixVideoDuration (3 s). Shorter recordings show the other style, and
                    // tv_finish ignores taps below that length.
                    if (takeTime >= mixVideoDuration) {
                        tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm2));
                    } else {
                        tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm4));
                    }
                    if (previewAdapter != null) {
                        previewAdapter.changeCameraList(videoList, mode, photoCount);
                        rlv_camera.smoothScrollToPosition(previewAdapter.getItemCount() - 1);
                    }

                    // After the max-duration stop has stored the clip, this triggers the finish
                    // path once and clears the flag.
                    if (isAutoStopByMaxDuration) {
                        isAutoStopByMaxDuration = false;
                        handleAutoStopFinish();
                    }
                } else {
                    videoList.clear();
                    videoList.add(path);
                    CameraBean cameraBean = new CameraBean(161L, videoList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                    cameraBean.isWork = isWork;
                    if (isFirstDetectionDamageAiType()) {
                        cameraBean.requestCode = requestCode;
                        cameraBean.unique_id = unique_id;
                    }
                    EventBus.getDefault().post(cameraBean);
                }
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                Log.e("SSSS", "相机错误:" + exception.toString() + "::" + exception.getReason());
            }
        });
    }

    /**
     * Clicks tv_finish after 100 ms so the normal finish logic submits the clips. The activity is
     * checked again because it may finish during the delay.
     */
    private void handleAutoStopFinish() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new Handler().postDelayed(() -> {
            if (getActivity() == null || getActivity().isFinishing() || tv_finish == null) {
                return;
            }
            tv_finish.performClick();
        }, 100);
    }

    /**
     * Posts a one-path CameraBean marked with setFirstDetectionDamageAiNotify(true) for a single
     * photo. onAiIdentifyResultEvent later updates the entry whose path matches an incoming
     * AiCameraPicBean.
     */
    private void identifyFirstDamageAiPic(String path) {
        List<String> pList = new ArrayList<>();
        pList.add(path);
        CameraBean cameraBean = new CameraBean(161L, pList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
        cameraBean.isWork = isWork;
        cameraBean.requestCode = requestCode;
        cameraBean.unique_id = unique_id;
        cameraBean.setFirstDetectionDamageAiNotify(true);
        EventBus.getDefault().post(cameraBean);
    }


    /**
     * 是否显示图片预览或者小视频预览区域
     *
     * @param isPreview
     */
    protected void isPreviewCamera(boolean isPreview, Object path) {
        // A preview request with a null path changes nothing. Otherwise a non-null path is loaded
        // into iv_image, and the back button, preview pane and camera view swap visibility.
        if (isPreview && path == null) {
            return;
        } else if (path != null) {
            X3GlideNewUtils.loadNormalImageDefaultScaleType(getActivity(), path, iv_image, Color.BLACK);
        }
        iv_back.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        rl_img.setVisibility(isPreview ? View.VISIBLE : View.GONE);
        cv_view.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        //闪光灯开着时将其关闭
        if (!"off".equals(iv_flash.getTag())) {
            // performClick runs onClick, whose else branch sets the tag to "off" and turns the
            // torch off. A null tag also counts as not off and goes through this toggle.
            iv_flash.performClick();
        }

        // Leaving preview restores rl_ai for isAlbum 3 or 4 and the dashboard type, using
        // AiRateHelper for the latter. Opening a preview always hides it.
        if (isPreview) {
            rl_ai.setVisibility(View.GONE);
        } else if (isAlbum == 4 || isAlbum == 3 || isFirstDetectionFaultLight()) {
            if (isFirstDetectionFaultLight()) {
                rl_ai.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_PhotoTake_Pre_Dashboad"));
            } else {
                rl_ai.setVisibility(View.VISIBLE);
            }
        } else {
            rl_ai.setVisibility(View.GONE);
        }
    }

    /**
     * The host calls this with the tab index: 1 selects video, any other value picture. mode is
     * assigned before the activity check, so it changes even when the UI update is skipped. The
     * flash tag is reset to "off".
     */
    public void showVideoOrPicture(int currentIndex) {
        mode = currentIndex == 1 ? Mode.VIDEO : Mode.PICTURE;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        rl_img.setVisibility(View.GONE);
        currentPath = "";
        iv_flash.setTag("off");
        if (isFirstDetectionDamageAiType()) {
            ll_bottom_flash.setVisibility(View.VISIBLE);
            iv_flash.setVisibility(View.VISIBLE);
        } else {
            ll_bottom_flash.setVisibility(currentIndex == 1 ? View.GONE : View.VISIBLE);
            iv_flash.setVisibility(currentIndex == 1 ? View.GONE : View.VISIBLE);
        }
        // For the detection and single-damage types the AI toggle follows the AiRateHelper show
        // flag. Even when shown, it stays untouched in AI-assist answer mode and is hidden on the
        // video tab.
        if (isDetectionCamera() || isFirstDetectionDamageSinglePicType()) {
            if (isDetectionCamera()) {
                if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Check_Point")) {
                    String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                    if (!X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                        ll_ai_icon.setVisibility(currentIndex == 1 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    ll_ai_icon.setVisibility(View.GONE);
                }
            }
            if (isFirstDetectionDamageSinglePicType()) {
                if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Pre_CarAppearance")) {
                    String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                    if (!X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                        ll_ai_icon.setVisibility(currentIndex == 1 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    ll_ai_icon.setVisibility(View.GONE);
                }
            }
        }

        // Posted so the CameraView mode switch runs after the current UI pass. It switches only
        // when the camera's mode differs from the requested tab, which avoids needless
        // reconfiguration.
        cv_view.post(() -> {
            Mode cameraMode = cv_view.getMode();
            if (cameraMode == Mode.PICTURE && currentIndex == 1) {
                cv_view.setMode(Mode.VIDEO);
            } else if (cameraMode == Mode.VIDEO && currentIndex != 1) {
                cv_view.setMode(Mode.PICTURE);
            }
        });
        cv_take.setVisibility(View.VISIBLE);
        isPreviewCamera(false, null);
        tv_min.setVisibility(View.INVISIBLE);
        boolean hasHolder = false;
        switch (currentIndex) {
            case 1:
                // The damage flow swaps the segmented controls for a separate record button, a
                // time label and a photo-snapshot button, and keeps counting photos, not clips, on
                // the finish button.
                if (isFirstDetectionDamageAiType()) {
                    ll_ai_icon.setVisibility(View.GONE);
                    cv_take.setVisibility(View.GONE);
                    cv_prograss.setVisibility(View.GONE);
                    tv_min.setVisibility(View.GONE);

                    iv_ai_video_to_take_pic.setVisibility(View.VISIBLE);
                    tv_video_record_time.setVisibility(View.VISIBLE);
                    iv_video_take.setVisibility(View.VISIBLE);

                    if (aiFistDamagePreviewAdapter != null) {
                        tv_finish.setVisibility(!X3StringUtils.isListEmpty(aiIdentifyPicsList) ? View.VISIBLE : View.GONE);
                        tv_finish.setText(aiIdentifyPicsList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                        aiFistDamagePreviewAdapter.changeData(aiIdentifyPicsList);
                    }
                } else {
                    if (isFirstRichAiType()) {
                        ll_ai_icon.setVisibility(View.GONE);
                    }
                    if (previewAdapter != null) {
                        for (String url : videoList) {
                            if ("must_need_holder_png".equalsIgnoreCase(url)) {
                                hasHolder = true;
                                break;
                            }
                        }
                        // Placeholders are added once, when none exist yet and the list is shorter
                        // than photoCount. The number added is photoCount − (9 − allNum). Example:
                        // photoCount 5 and allNum 6 give 5 − 3 = 2 placeholder entries. The
                        // placeholders count toward list sizes, including the allNum limit in
                        // iOnClickPicture.
                        if (!hasHolder && photoCount > videoList.size()) {
                            if (photoCount > 9 - allNum) {
                                for (int i = 0; i < photoCount - (9 - allNum); i++) {
                                    videoList.add("must_need_holder_png");
                                }
                            }
                        }
                        previewAdapter.changeCameraList(videoList, mode);
                        tv_min.setVisibility(!X3StringUtils.isListEmpty(videoList) ? View.VISIBLE : View.INVISIBLE);
                        tv_finish.setVisibility(!X3StringUtils.isListEmpty(videoList) ? View.VISIBLE : View.GONE);
                        tv_finish.setText(getString(R.string.x3_camera_crop_ok));
                        if (takeTime >= mixVideoDuration) {
                            tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm2));
                        } else {
                            tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm4));
                        }
                    }
                }

                break;
            default:
                tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm2));
                // On the picture tab the damage flow restores the take button and AI toggle and
                // hides its video-only controls.
                if (isFirstDetectionDamageAiType()) {
                    ll_ai_icon.setVisibility(View.VISIBLE);
                    cv_take.setVisibility(View.VISIBLE);
                    iv_ai_video_to_take_pic.setVisibility(View.GONE);
                    tv_video_record_time.setVisibility(View.GONE);
                    iv_video_take.setVisibility(View.GONE);
                    if (aiFistDamagePreviewAdapter != null) {
                        tv_finish.setVisibility(!X3StringUtils.isListEmpty(aiIdentifyPicsList) ? View.VISIBLE : View.GONE);
                        tv_finish.setText(aiIdentifyPicsList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                        aiFistDamagePreviewAdapter.changeData(aiIdentifyPicsList);
                    }
                } else {
                    if (isFirstRichAiType()) {
                        ll_ai_icon.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_PhotoTake_Pre_Valuables"));
                    }
                    tv_finish.setVisibility(!X3StringUtils.isListEmpty(cameraList) ? View.VISIBLE : View.GONE);
                    tv_finish.setText(cameraList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
                    for (String url : cameraList) {
                        if ("must_need_holder_png".equalsIgnoreCase(url)) {
                            hasHolder = true;
                            break;
                        }
                    }
                    if (!hasHolder && photoCount > cameraList.size()) {
                        if (photoCount > 9 - allNum) {
                            for (int i = 0; i < photoCount - (9 - allNum); i++) {
                                cameraList.add("must_need_holder_png");
                            }
                        }
                    }
                    previewAdapter.changeCameraList(cameraList, mode);
                }

                break;
        }
        // The progress bar is hidden. The take button's switch animation is posted so it runs once
        // the visibility changes above have been laid out.
        resetPrograss();
        cv_take.post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 1) {
                    cv_take.pictureToVideo();
                } else {
                    cv_take.videoToPicture();
                }
            }
        });
    }


    /**
     * 重置进度条
     */
    private void resetPrograss() {
        cv_prograss.setVisibility(View.INVISIBLE);
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view tag holds the torch state, "on" or "off"; isPreviewCamera and
        // showVideoOrPicture read or reset it.
        if (id == R.id.iv_flash) {
            if ("off".equals(iv_flash.getTag())) {
                //打开闪光灯
                iv_flash.setTag("on");
                cv_view.setFlash(Flash.TORCH);
                iv_flash.setImageResource(R.mipmap.x3_iv_flash_open);
            } else {
                //关闭闪光灯
                iv_flash.setTag("off");
                cv_view.setFlash(Flash.OFF);
                iv_flash.setImageResource(R.mipmap.x3_flash_light_close);
            }
        } else if (id == R.id.tv_finish) {
            // X3Utils.isFastClick2 decides whether this tap counts as a rapid repeat; when it
            // does, the tap is ignored so submissions are not posted twice.
            if (X3Utils.isFastClick2()) {
                return;
            }
            if (mode == Mode.VIDEO) { //完成视频的拍摄

                // The damage flow posts videoList as it stands, with requestCode and unique_id
                // attached, and closes the activity.
                if (isFirstDetectionDamageAiType()) {
                    CameraBean cameraBean = new CameraBean(161L, videoList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                    cameraBean.isWork = isWork;
                    cameraBean.requestCode = requestCode;
                    cameraBean.unique_id = unique_id;
                    EventBus.getDefault().post(cameraBean);
                    //完成视频的拍摄
                    if (getActivity() != null) {
                        getActivity().finish();
                        X3LogUtils.e("finish_tag", "22222");
                        getActivity().overridePendingTransition(0, R.anim.activity_exit);
                    }
                } else {
                    //完成视频的拍摄
                    if (takeTime < mixVideoDuration) {
                        return;
                    }
                    viewProxy.showLoading("");
                    iShowTakeOrStop(true);
                    boolean hasHolder = false;
                    for (String videoPath : videoList) {
                        if ("must_need_holder_png".equalsIgnoreCase(videoPath)) {
                            hasHolder = true;
                            break;
                        }
                    }
                    if (videoList.size() == 1 && !hasHolder) {
                        CameraBean cameraBean = new CameraBean(161L, videoList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                        cameraBean.isWork = isWork;
                        if (fromLiveRecordVideo || X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type == requestCode
                                || X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type == requestCode
                                || X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type == requestCode
                                || X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO == requestCode
                                || X3Constent.CameraRequestCode.QUOTE_AI_GENERTATE == requestCode
                                || X3Constent.CameraRequestCode.QUOTE_CREATE_CAR_ORDER == requestCode
                                || X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT == requestCode
                                || X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL == requestCode
                                || X3Constent.CameraRequestCode.AI_ASSIST_DETECTION_PIC == requestCode
                                || X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE == requestCode
                                || X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE == requestCode
                                || X3Constent.CameraRequestCode.QUOTE_MARK_PAY_PIC_REQUEST_CODE == requestCode
                                || X3Constent.CameraRequestCode.FIRST_CAR_INTERIOR_PIC_REQUEST_CODE == requestCode
                                || X3Constent.CameraRequestCode.Work_All_Camera == requestCode
                        ) {
                            cameraBean.requestCode = requestCode;
                            cameraBean.unique_id = unique_id;
                        }
                        EventBus.getDefault().post(cameraBean);
                        //完成视频的拍摄
                        if (getActivity() != null) {
                            getActivity().finish();
                            X3LogUtils.e("finish_tag", "3333");
                            getActivity().overridePendingTransition(0, R.anim.activity_exit);
                        }
                        return;
                    }
                    new Handler().postDelayed(() -> {
                        appendAllMovie();
                    }, 1000);
                }

            } else if (isAlbum == 3
                    || isAlbum == 4 || isAlbum == 6 || isAlbum == 7
                    || isAlbum == X3Constent.CameraType.QUOTE_AI
                    || isAlbum == X3Constent.CameraType.CREATE_CAR_ORDER_AI
                    || isAlbum == X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL
                    || isAlbum == X3Constent.CameraType.QUOTE_REC_REASON_TYPE /*询价单推荐理由*/ ||
                    isAlbum == X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE ||
                    isAlbum == X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE
                    || isAlbum == X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE
                    || isFirstDetectionDamageAiType()/*AI看损*/
                    || isFirstDetectionFaultLight()
                    || isFirstRichAiType()
                    || isAlbum == X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE
            ) {
                // The damage flow only closes here, because each photo was already posted for
                // identification when it was taken.
                if (isFirstDetectionDamageAiType()) {
                    getActivity().finish();
                    X3LogUtils.e("finish_tag", "44444");
                } else {
                    CameraBean cameraBean = null;
                    // The valuables type sends the photo list together with the per-photo AI
                    // flags. The other types send the plain list, adding the detection,
                    // single-damage or dashboard AI flag only when that type's gate is open.
                    if (isFirstRichAiType()) {
                        CameraBean.ResMappingBean resMappingBean = new CameraBean.ResMappingBean();
                        resMappingBean.aiEnableMap = aiEnableMap;
                        resMappingBean.cameraList = cameraList;
                        cameraBean = new CameraBean(161L, resMappingBean, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                    } else {
                        cameraBean = new CameraBean(161L, cameraList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                    }

                    cameraBean.isWork = isWork;
                    cameraBean.requestCode = requestCode;
                    cameraBean.unique_id = unique_id;

                    if (isDetectionCamera() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Check_Point")) {
                        cameraBean.isAiFaultIdentify = X3AloneUtilsHelper.isAiFaultIdentifyEnable();
                    }

                    if (isFirstDetectionDamageSinglePicType() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_CarAppearance")) {
                        cameraBean.setDamageSinglePicAiIdentifyEnable(X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable());
                    }
                    if (isFirstDetectionFaultLight() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Dashboad")) {
                        cameraBean.setFaultLightAiEnable(X3FirstAloneOutHelper.isFirstFaultLightAiEnable());
                    }
                    EventBus.getDefault().post(cameraBean);
                    getActivity().finish();
                    X3LogUtils.e("finish_tag", "555555");
                }
            } else {
                // Every other type goes to X3CameraCropActivity with the photo list minus
                // placeholders. onGetCameraList accepts a CameraCropBean of type 1 to replace
                // cameraList.
                Intent intent = new Intent(getActivity(), X3CameraCropActivity.class);
                intent.putExtra("imgHeight", imgHeight);
                intent.putExtra("itemId", itemId);
                intent.putExtra("isWork", isWork);
                intent.putExtra("fromSourceType", fromSourceType);
                intent.putExtra("requestCode", requestCode);

                intent.putExtra("workBaseId", workBaseId);
                intent.putExtra("picCheckSystemId", picCheckSystemId);
                intent.putExtra("picCheckItemId", picCheckItemId);
                intent.putExtra("picQuestionDetectionTempletItemId", picQuestionDetectionTempletItemId);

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

        } else if (id == R.id.iv_back) {
            // hasHolder is true when a placeholder is present. In that case back exits directly,
            // without the discard prompt.
            boolean hasHolder = false;
            for (String videoPath : videoList) {
                if ("must_need_holder_png".equalsIgnoreCase(videoPath)) {
                    hasHolder = true;
                    break;
                }
            }
            if (videoList.size() > 0 && !hasHolder) {//进行视频拍摄没有保存确定退出的
                if (cv_view.isTakingVideo()) {
                    cv_prograss.stopVideo();
                }
                // The exit dialog is built once and reused. Its button listener is set again on
                // each show; confirming finishes with the exit animation.
                if (exitDialog == null) {
                    exitDialog = new X3PointDialog(getActivity(), "", getString(R.string.x3_no_take_is_exit) + "", getString(R.string.x3_cancel_info) + "", getString(R.string.x3_affirm_info) + "");
                }
                exitDialog.show();
                exitDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnAffirmClick() {
                        if (getActivity() != null) {
                            getActivity().finish();
                            X3LogUtils.e("finish_tag", "66666");
                            getActivity().overridePendingTransition(0, R.anim.activity_exit);
                        }
                    }

                    @Override
                    public void iBtnCancelClick() {

                    }
                });
            } else {
                if (getActivity() != null) {
                    // Leaving with nothing unsaved posts a CameraCloseBean before finishing the
                    // activity.
                    CameraCloseBean closeBean = new CameraCloseBean(2L);
                    EventBus.getDefault().post(closeBean);
                    getActivity().finish();
                    X3LogUtils.e("finish_tag", "7777777");
                }
            }
        } else if (id == R.id.iv_last) {
            // Leaves photo preview and shows the camera again. rl_ai becomes visible only for
            // isAlbum 3, 4, 6 or the dashboard type, and is otherwise left as it was. This handler
            // uses previewAdapter directly.
            iv_back.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            rl_img.setVisibility(View.GONE);
            cv_view.setVisibility(View.VISIBLE);
            if (isAlbum == 3 || isAlbum == 4 || isAlbum == 6 || isFirstDetectionFaultLight()) {
                if (isFirstDetectionFaultLight()) {
                    rl_ai.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_PhotoTake_Pre_Dashboad"));
                } else {
                    rl_ai.setVisibility(View.VISIBLE);
                }
            }
            currentPath = "";
            previewAdapter.resetCameraPreview();
        } else if (id == R.id.iv_camera_notice) {
            if (imageDialog == null) {
                imageDialog = new X3ShowImageDialog(getActivity());
            }
            imageDialog.show();
            imageDialog.showImage(imgUrl);
        } else if (id == R.id.iv_small) {
            // Steps zoom down by 10 on the 0–100 scale and clamps at 0; zoom 0.05 gives −5,
            // clamped to 0. iv_big below clamps at 100, so 0.95 gives 100 and not 105.
            int zoom = (int) (cv_view.getZoom() * 100 - 10);
            if (zoom < 0) {
                zoom = 0;
            }
            sb_bar.setProgress(zoom);
            cv_view.setZoom(zoom * 0.01f);
        } else if (id == R.id.iv_big) {
            int zoom = (int) (cv_view.getZoom() * 100 + 10);
            if (zoom > 100) {
                zoom = 100;
            }
            sb_bar.setProgress(zoom);
            cv_view.setZoom(zoom * 0.01f);
        } else if (id == R.id.iv_ai_video_to_take_pic) {
            // Takes a still during the damage flow's video mode. The flag makes onPictureTaken
            // play the thumbnail animation.
            isTakePicSnapShort = true;
            cv_view.takePictureSnapshot();
        } else if (id == R.id.iv_video_take) {
            X3LogUtils.e("camera_click_tag", "开始点击");
            // X3Utils.isFastClickView judges whether this tap on the record button comes too soon
            // after the last; such taps are only logged. The record state is kept in a view tag. A
            // new button has no tag, so a null status compares unequal to videoRecording and the
            // first tap starts recording.
            if (X3Utils.isFastClickView(iv_video_take)) {
                X3LogUtils.e("camera_click_tag", "=============点击太快了=============");
            } else {
                String status = (String) iv_video_take.getTag(R.id.x3_camera_video_take_status_tag_key);
                X3LogUtils.e("camera_click_tag", "status = " + status);

                if (videoRecording.equals(status)) {
                    //结束录制
                    stopFirstDetectionVideoRecord();
                } else {
                    //开始录制

                    if (!cv_view.isOpened()) {
                        return;
                    }
                    if (cv_view.isTakingVideo()) {
                        return;
                    }

                    //开始计时
                    startFirstDetectionVideoRecordTime();
                    // The stopwatch and the stop icon start only once the camera is open and not
                    // already recording.
                    iv_video_take.setImageResource(R.mipmap.x3_camera_video_stop);
                    iv_video_take.setTag(R.id.x3_camera_video_take_status_tag_key, videoRecording);

                    ((X3CameraPhotoActivity) getActivity()).hideOrShowTabottom(false);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    firstDetectionVideoPath = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH) + "VIDEO_" + timeStamp + ".mp4";
                    cv_view.takeVideoSnapshot(new File(firstDetectionVideoPath));
                }
            }

        }
    }

    /**
     * Under mixVideoDuration seconds the request is ignored and recording and the stopwatch
     * continue. Otherwise it stops the stopwatch, restores the start icon and tag, and stops the
     * camera. onVideoTaken then posts the clip.
     */
    private void stopFirstDetectionVideoRecord() {
        if (firstDetectionVideoRecordTime < mixVideoDuration) {
            return;
        }
        stopFirstDetectionVideoRecordWatch();
        iv_video_take.setImageResource(R.mipmap.x3_camera_video_start);
        iv_video_take.setTag(R.id.x3_camera_video_take_status_tag_key, videoRecordNormal);
        if (cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
    }


    /**
     * Resets the counter and queues the first tick. The running flag is set after post, but the
     * tick runs later on the handler's thread, so the flag is already true when the runnable
     * checks it.
     */
    private void startFirstDetectionVideoRecordTime() {
        firstDetectionVideoRecordTime = 0;
        startStopFirstDetectionVideoRecordWatch();
        isFirstDetectionVideoRunning = true;
    }

    private void stopFirstDetectionVideoRecordWatch() {
        isFirstDetectionVideoRunning = false;
        mHandler.removeCallbacks(stopwatchRunnable);
    }

    /**
     * Removing pending callbacks before posting keeps a single tick chain, so a repeated start
     * cannot double the counting speed.
     */
    private void startStopFirstDetectionVideoRecordWatch() {
        mHandler.removeCallbacks(stopwatchRunnable);
        mHandler.post(stopwatchRunnable);
    }

    /**
     * Each tick adds one second. At maxFirstDetectionVideoDuration (90) it stops recording, which
     * passes the 3-second minimum. The label is "00:MM:SS", so 75 seconds gives 1 minute 15
     * seconds and shows "00:01:15". The tick reschedules itself every 1000 ms while the running
     * flag is set.
     */
    private Runnable stopwatchRunnable = new Runnable() {
        @Override
        public void run() {
            firstDetectionVideoRecordTime++;
            if (firstDetectionVideoRecordTime >= maxFirstDetectionVideoDuration) {//大于1分30秒自动输出即可
                stopFirstDetectionVideoRecord();
                return;
            }

            int minCount = firstDetectionVideoRecordTime / 60;
            int secCount = firstDetectionVideoRecordTime % 60;


            String mineLabel = "";
            String secLabel = "";
            String recLable = "";
            if (minCount < 10) {
                mineLabel = "0" + minCount + "";
            } else {
                mineLabel += minCount;
            }
            if (secCount < 10) {
                secLabel = "0" + secCount;
            } else {
                secLabel += secCount;
            }
            recLable = "00:" + mineLabel + ":" + secLabel;
            tv_video_record_time.setText(recLable);
            if (isFirstDetectionVideoRunning) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Tag values stored under x3_camera_video_take_status_tag_key to tell the record button's two
     * states apart.
     */
    private String videoRecording = "videoRecording";
    private String videoRecordNormal = "videoRecordNormal";

    /**
     * These predicates decide every type-specific branch. Some compare fromSourceType, set from
     * the fragment arguments; others compare isAlbum, set from the intent in initView. Before
     * initView runs, every isAlbum check compares 0.
     */
    public boolean isDetectionCamera() {
        return X3Constent.CameraType.DETECTION_CAMERA_TYPE == fromSourceType;
    }


    public boolean isAiAssistAnswer() {
        return X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == fromSourceType;
    }


    public boolean isFirstDetectionDamageSinglePicType() {
        if (X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE == isAlbum) {
            return true;
        }
        return false;
    }

    public boolean isFirstDetectionDamageAiType() {
        if (X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_TYPE == isAlbum/*AI看损*/) {
            return true;
        }
        return false;
    }

    public boolean isFirstDetectionFaultLight() {
        if (X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE == isAlbum/*AI看仪表盘*/) {
            return true;
        }
        return false;
    }

    public boolean isFirstDetectionCarInterior() {
        if (X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE == isAlbum/*车内AI上的拍摄图片*/) {
            return true;
        }
        return false;
    }

    public boolean isFirstRichAiType() {
        if (X3Constent.CameraType.FIRST_DETECTION_AI_RICH_TYPE == fromSourceType) {
            return true;
        }
        return false;
    }

    public boolean isQualityInspectionType() {
        if (X3Constent.CameraType.QUALITY_INSPECTION_TYPE == fromSourceType/*质检车型图片上传*/) {
            return true;
        }
        return false;
    }


    public boolean isFirstBaseInfoType() {
        if (X3Constent.CameraType.FIRST_DETECTION_BASE_INFO == fromSourceType/*基础信息图片上传*/) {
            return true;
        }
        return false;
    }

    public boolean isFirstTools() {
        if (X3Constent.CameraType.FIRST_DETECTION_TOOLS == fromSourceType/*工具箱图片上传*/) {
            return true;
        }
        return false;
    }

    /**
     * 删除对应的视频
     *
     * @param position
     */
    private void delLastMovie(int position) {
        if (X3StringUtils.isListEmpty(videoList)) {
            return;
        }
        if (position >= timeList.size() || position >= videoList.size()) {
            return;
        }
        float afterTime = takeTime - timeList.get(position);
        //删除对应的进度条位置
        cv_prograss.delTime();
        iShowTime(afterTime + "");
        File file = new File(videoList.get(position));
        if (file.exists()) {
            file.delete();
        }
        timeList.remove(position);
        videoList.remove(position);
        if (previewAdapter != null) {
            previewAdapter.delMovie(position);
        }
        tv_finish.setText(getString(R.string.x3_camera_crop_ok));
        if (X3StringUtils.isListEmpty(videoList)) {
            tv_finish.setVisibility(View.GONE);
            tv_min.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Drops placeholders, then merges the remaining clips into one new timestamped file on the IO
     * scheduler. Back on the main thread, an existing merged file replaces videoList and is
     * posted; requestCode is attached only for live recording or the four FIRST_ALONE codes, while
     * unique_id always is. If the merge throws, the loading view is hidden and a failure toast
     * shown.
     */
    private void appendAllMovie() {
        String videoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        List<String> tmpVideoList = new ArrayList<>();
        tmpVideoList.clear();
        for (String path : videoList) {
            if (!"must_need_holder_png".equalsIgnoreCase(path)) {
                tmpVideoList.add(path);
            }
        }
        Observable.create(e -> {
            String lastPath = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH) + "VIDEO_" + videoName + ".mp4";
            X3FileUtils.appendMovie(lastPath, tmpVideoList);
            e.onNext(lastPath);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            String path = (String) result;
            File file = new File(path);
            if (file.exists()) {
                videoList.clear();
                videoList.add(path);
                CameraBean cameraBean = new CameraBean(161L, videoList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
                if (fromLiveRecordVideo || X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type == requestCode
                        || X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type == requestCode
                        || X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type == requestCode
                        || X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO == requestCode
                ) {
                    cameraBean.requestCode = requestCode;
                }
                cameraBean.unique_id = unique_id;

                EventBus.getDefault().post(cameraBean);
                if (getActivity() != null) {
                    getActivity().finish();
                    X3LogUtils.e("finish_tag", "1111");
                    getActivity().overridePendingTransition(0, R.anim.activity_exit);
                }
            } else {
                X3ToastUtils.showMessage(getString(R.string.x3_video_create_fail));
            }
        }, throwable -> {
            if (viewProxy != null) viewProxy.hideLoading();
            if (getActivity() != null && !getActivity().isFinishing()) {
                X3ToastUtils.showMessage(getString(R.string.x3_video_create_fail));
            }
        });
    }

    /**
     * Hides the loading view and unregisters from EventBus first. It then stops any recording,
     * closes the camera, cleans up the progress view, stops the stopwatch and releases all video
     * players.
     */
    @Override
    public void onDestroy() {
        if (viewProxy != null) viewProxy.hideLoading();
        EventBus.getDefault().unregister(this);
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
        if (cv_view != null) {
            cv_view.close();
        }
        super.onDestroy();
        if (cv_prograss != null) {
            cv_prograss.onDestory();
        }
        stopFirstDetectionVideoRecordWatch();
        JZVideoPlayer.releaseAllVideos();
    }


    /**
     * 开始视频的拍摄
     */
    @Override
    public void iOnClickVideo() {
        // Starts one segment of the segmented recording. It does nothing if the camera is closed
        // or already recording, which assumes the host is X3CameraPhotoActivity. In RTL layouts
        // the timestamp is formatted with Locale.ENGLISH. The take button is swapped for the
        // progress bar, whose start time is recorded before its animation begins.
        if (!cv_view.isOpened()) return;
        if (cv_view.isTakingVideo()) return;
        ((X3CameraPhotoActivity) getActivity()).hideOrShowTabottom(false);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (LanguageUtiles.isRtl()) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        }
        videoSavePath = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH) + "VIDEO_" + timeStamp + ".mp4";
        cv_view.takeVideoSnapshot(new File(videoSavePath));
        cv_take.setVisibility(View.INVISIBLE);
        cv_prograss.setVisibility(View.VISIBLE);
        tv_min.setVisibility(View.VISIBLE);
        cv_prograss.lastStartClickTime = System.currentTimeMillis();
        cv_prograss.changePrograss();
        tv_finish.setVisibility(View.GONE);
    }

    /**
     * 拍摄图片
     * <p>
     * <p>拍摄图片或者预览图片点击放大关闭图片预览</p>
     */
    @Override
    public void iOnClickPicture() {
        // While a preview is open, a tap only closes it. Otherwise the limit counts placeholders
        // too: with allNum 9 and nine entries a toast shows and nothing is taken. isTake stays set
        // until onPictureTaken finishes.
        if (!cv_view.isOpened()) return;
        if (isTake) return;
        if (!X3StringUtils.isEmpty(currentPath)) {
            currentPath = "";
            isPreviewCamera(false, "");
        } else {
            if (cameraList.size() >= allNum) {
                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_mast_nine), allNum));
                return;
            }
            cv_view.takePictureSnapshot();
            isTake = true;
        }
    }


    /**
     * 一次视频拍摄的总时长
     *
     * @param time
     */
    @Override
    public void iShowTime(String time) {
        // Rounds the reported seconds to one decimal: "12.34" becomes 123.4, then 123, then 12.3.
        // takeTime is assigned before the range check, so a value outside 0–180 is stored but
        // leaves the label unchanged.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        takeTime = Math.round((Float.parseFloat(time)) * 10) / 10f;
        if (takeTime < 0f || takeTime > maxVideoDuration) {
            return;
        }
        int recTime = (int) takeTime;
        String currentTime = X3CameraConstant.formatVideoDuration(recTime);
        String maxTime = X3CameraConstant.formatVideoDuration(maxVideoDuration);
        tv_min.setText(currentTime + "/" + maxTime);
    }

    /**
     * 一次视频拍摄结束
     */
    @Override
    public void iShowEnd() {
        // At the maximum duration the progress view's click listener is removed and the auto-stop
        // flag is set. The segment is then stopped, and onVideoTaken uses the flag to submit
        // automatically.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (takeTime >= maxVideoDuration) {
            //结束录制
            cv_prograss.setOnClickListener(null);
            isAutoStopByMaxDuration = true;
            iShowTakeOrStop(true);
        }
    }

    /**
     * 显示是拍摄的还是停止的
     *
     * @param isStop
     */
    @Override
    public void iShowTakeOrStop(boolean isStop) {
        // Treats takeTime as the running total across segments, so the new segment's length is the
        // total minus earlier entries. Example: entries 4.0 and 3.5 with takeTime 10 add 2.5. The
        // take button returns in video state for the next segment.
        if (isStop) {
            if (mode == Mode.VIDEO) {
                tv_finish.setVisibility(View.VISIBLE);
                tv_finish.setText(getString(R.string.x3_camera_crop_ok));
                if (takeTime >= mixVideoDuration) {
                    tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm2));
                } else {
                    tv_finish.setBackground(getActivity().getDrawable(R.drawable.x3_alone_dialog_affirm4));
                }
            } else {
                tv_finish.setVisibility(View.VISIBLE);
            }
            if (cv_view.isTakingVideo()) {
                cv_view.stopVideo();
            }
            cv_take.setVisibility(View.VISIBLE);
            cv_take.pictureToVideo();
            if (timeList.size() == 0) {
                timeList.add(takeTime);
            } else {
                float allTime = 0;
                for (int i = 0; i < timeList.size(); i++) {
                    allTime += timeList.get(i);
                }
                timeList.add(takeTime - allTime);
            }
        }
    }


    /**
     * AI识别图片回来
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiIdentifyResultEvent(AiCameraPicBean picBean) {
        // Finds the photo by path in the adapter's list and in aiIdentifyPicsList, and replaces
        // the first match in each at the same index. Only the adapter item is refreshed; a result
        // for an unknown path changes nothing.
        if (aiFistDamagePreviewAdapter != null) {
            List<AiCameraPicBean> picList = aiFistDamagePreviewAdapter.getmPicList();
            if (!X3StringUtils.isListEmpty(picList)) {
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).path.equals(picBean.path)) {
                        picList.remove(i);
                        picList.add(i, picBean);
                        aiFistDamagePreviewAdapter.changeItemData(picList, i);
                        break;
                    }
                }
            }
            if (!X3StringUtils.isListEmpty(aiIdentifyPicsList)) {
                for (int i = 0; i < aiIdentifyPicsList.size(); i++) {
                    if (aiIdentifyPicsList.get(i).path.equals(picBean.path)) {
                        aiIdentifyPicsList.remove(i);
                        aiIdentifyPicsList.add(i, picBean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 预览返回图片列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCameraList(CameraCropBean cropBean) {
        // Only type 1 is handled. It replaces the cameraList reference with the returned list,
        // then refreshes the adapter, counter and finish button.
        long type = cropBean.type;
        if (type == 1) {
            cameraList = cropBean.cameraList;
            previewAdapter.changeCameraList(cameraList, mode);

            tv_finish.setText(cameraList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
            tv_finish.setVisibility(X3StringUtils.isListEmpty(cameraList) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 点击查看详情图片的时候
     *
     * @param path
     */
    @Override
    public void iOnCameraPreview(String path, boolean isPreview) {
        // currentPath holds the previewed path and is cleared when the preview closes.
        // iOnClickPicture and iOnCameraDelete read it.
        currentPath = isPreview ? path : "";
        isPreviewCamera(isPreview, path);
    }

    @Override
    public void iOnCameraDelete(String path) {
        // In picture mode, deleting the previewed photo closes the preview. Deleting another photo
        // keeps it, because isPreviewCamera returns early for a preview with a null path. Only the
        // first equal path is removed from cameraList.
        if (mode == Mode.PICTURE) {
            if (X3StringUtils.isListEmpty(cameraList)) {
                return;
            }
            if (!X3StringUtils.isEmpty(currentPath)) {
                isPreviewCamera(!path.equals(currentPath), null);
                if (path.equals(currentPath)) {
                    currentPath = "";
                }
            }
            if (cameraList.contains(path)) {
                cameraList.remove(path);
            }
            tv_finish.setText(cameraList.size() + "/" + allNum + "\n" + getString(R.string.x3_camera_crop_ok));
            tv_finish.setVisibility(X3StringUtils.isListEmpty(cameraList) ? View.GONE : View.VISIBLE);
        } else {
            // In video mode a confirmation dialog is built once and reused. Confirming looks up
            // the clip's current index, since earlier deletions may have shifted it, and hands it
            // to delLastMovie.
            if (X3StringUtils.isListEmpty(videoList)) {
                return;
            }
            if (delDialog == null) {
                delDialog = new X3PointDialog(getActivity(), "", getString(R.string.x3_del_last_video), getString(R.string.x3_cancel_info) + "", getString(R.string.x3_affirm_info));
            }
            delDialog.show();
            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    if (!videoList.contains(path)) {
                        return;
                    }
                    delLastMovie(videoList.indexOf(path));
                }

                @Override
                public void iBtnCancelClick() {
                    if (delDialog != null) {
                        delDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the embedded player and reports a page start labelled by mode. A null mode
        // counts as the photo page, and onPause reports the matching page end.
        JZVideoPlayerStandard3.goOnPlayOnResume();
        if (mode == Mode.VIDEO) {
            MobclickAgent.onPageStart("拍摄页");
        } else {
            MobclickAgent.onPageStart("拍照页");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayerStandard3.goOnPlayOnPause();
        if (mode == Mode.VIDEO) {
            MobclickAgent.onPageEnd("拍摄页");
        } else {
            MobclickAgent.onPageEnd("拍照页");
        }
    }

}
