/*
 * Shows one vehicle reception, identified by receiveBaseId: it loads the reception through the
 * presenter, fills the header, owner-requirement and staff areas, and builds a sticky title plus a
 * fragment body for each stage tab inside a ConsecutiveScrollerLayout, in the order the server
 * sends. It also drives voice entry: a recording dialog helper starts an audio service, EventBus
 * websocket acknowledgements save records locally and mark them complete, and a
 * LocalBroadcastManager receiver for polling results caches uploadId-to-workBaseId and type so a
 * finished analysis can open the work-process or detection screen. Photos taken during recording
 * are stored per uploadId and uploaded by a service whose result broadcast updates their status.
 * Batch classification starts only once that uploadId's audio has completed and none of its
 * pictures is still uploading. EventBus registration happens in getLayoutId and both local
 * receivers are registered in initView; all three are released in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.create;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAudioAnalyzeResultRefreshBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioHomeUpdateThreeDayArriveCarBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3AnswerStreamRestBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomMaintainPlaneDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3ImageOverlapView;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import android.view.LayoutInflater;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceAloneFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceFirstFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceQualityFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceQuoteFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceTestCarFragment;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoPicUploadHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VivioHomeRecordVoiceHelper;
import android.util.Log;
import android.view.Gravity;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import java.io.File;
import android.os.Build;
import android.util.TypedValue;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.first.FirstFuelTypeBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;
import com.belvivia.mechanic_base.widget.X3AutoOrderDialog;
import com.belvivia.mechanic_base.widget.X3BottomShareEntryKeyDialog;
import com.belvivia.mechanic_base.widget.alone.X3GWAutoOrderDialog;
import android.net.Uri;
import androidx.activity.result.contract.ActivityResultContracts;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.bean.car.ChangeCarBranRefreshListBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.quote.X3QuoteResourceShowBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FilePickUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3AloneBeforeSignDialog;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.car.X3DxCustomerNoticeDialog;
import java.util.Collections;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.fragment.app.FragmentManager;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3CreateVoiceOrderRefreshDetectionFragmentBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3DetectionOrderListEnterVivioActivityBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;
import com.belvivia.mechanic_base.mvp.view.alone.BgAudioLauncherActivity;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIssueActivity;
import com.belvivia.mechanic_base.mvp.view.service.X3ConvertInfoActivity;
import com.belvivia.mechanic_base.widget.X3BottomHandDateDialog;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.car.CarDeliverNotifyBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.X3GwOrderBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.NoCloseFillReasonBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarSucBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.widget.car.X3BottomServiceStatusDialog;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.adapter.maintain.WorkFinishBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.car.ChangeCarBranRefreshFaultBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3PickCarEventBean;
import com.belvivia.mechanic_base.bean.create.ServiceRefreshTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3FromPlanBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceEditeFirstBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeRefreshFirstBean;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.mvp.view.plan.X3DeliverPlanActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.widget.X3ReAloneWindow;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.VivioCreateWorkDetectionBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteSelectLocalFileBean;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3RiskFigureActivity;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * ARouter registers the activity under this path, so it can be opened by path navigation as well
 * as by explicit Intent. Either way initView reads receiveBaseId and carId as long extras and
 * treats absent ones as 0, and a receiveBaseId of 0 makes every broadcast filter and voice-record
 * lookup below refer to id 0.
 */
@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements
        X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder,
        X3BottomCreateCarDialog.IOnClickCar,
        X3BottomAddStaffDialog.IOnRefresh,
        X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback,
        ServiceInfoCarUserAdapter.IOnClickCarUser,
        X3BottomBGMDialog.OnSelectBGMListener,
        View.OnClickListener, X3PickCarDialog.IBtnClick {
    /**
     * Log tag shared by most diagnostics here; several log calls pass the literal class name or a
     * topic tag instead, so filtering by TAG alone does not show all of them.
     */
    private static String TAG = "Serice_info";

    // 音频完成事件防抖时间（毫秒）
    private static final long AUDIO_COMPLETE_DEBOUNCE_MS = 2000;

    /**
     * Every view field from here down to scl_scroll, and the audio-strip views below, is assigned
     * only in initializationViews, so any method that touches them must run after it;
     * updateAnalyzingCircleUI and setAnalyzingCircleLoadingInternal null-check their views and do
     * nothing while they are unbound.
     */
    TextView tv_title;
    RelativeLayout rl_header;
    RelativeLayout ll_enter_key;
    LinearLayout rl_bottom;
    RelativeLayout rl_user;
    RelativeLayout rl_car;
    /**
     * Vertical pager over ServiceInfoCarUserAdapter. Page 0 goes with rl_car and page 1 with
     * rl_user: onClick selects 0 for rl_car and 1 for rl_user, and the page callback registered in
     * initView moves the highlight background between the two.
     */
    ViewPager2 vp_main;
    RoundImageView iv_user;
    ImageView iv_car;
    TextView tv_special_note_content;
    LinearLayout rrl_special_note;
    RoundLinearLayout rll_entry_key_share;
    TextView tv_hand_time_label;
    TextView tv_hand_time_op;
    TextView tv_hand_car;
    ImageView iv_hand_car;
    ImageView iv_right;
    /**
     * Bound to the view with id iv_ai, not an id named after the field; onClick branches on
     * R.id.iv_ai to request the status list and show X3BottomServiceStatusDialog.
     */
    ImageView iv_op_record;
    LinearLayout ll_ai_op;

    /**
     * Pull-to-refresh container. Its listener, set in initView, clears isFromPlan and calls
     * requestInitData, and getReceiveSuccess calls finishRefresh to stop the indicator whether or
     * not a bean arrived.
     */
    SmartRefreshLayout sl_view;
    RoundLinearLayout rll_add_staff;
    LinearLayout ll_staff_info_show;
    LinearLayout ll_one_staff;
    LinearLayout ll_two_staff;
    RoundImageView riv_one_staff;
    RoundImageView riv_two_left_staff;
    RoundImageView riv_two_right_staff;
    TextView tv_one_staff_name;
    /**
     * Overlapping avatar strip that changeStaffList shows only when more than two staff are
     * assigned; one or two staff use ll_one_staff or ll_two_staff instead.
     */
    X3ImageOverlapView iov_more;

    TextView tv_convert_car;
    RoundRelativeLayout rrl_convert_status;
    RoundLinearLayout rll_hand_car;
    RoundTextView rtv_un_count;
    LinearLayout ll_owner_req_content;
    RelativeLayout rl_take_old_parts;
    RelativeLayout rl_wash_car;
    RelativeLayout rl_charge;
    TextView tv_wash_car;
    TextView tv_charge;
    TextView tv_take_old;
    TextView tv_other_req_label;
    LinearLayout ll_other_req;
    TextView tv_special_note_tips;
    LinearLayout ll_owner_re;
    TextView tv_sub_des;
    TextView tv_high_frequency_fault;
    RelativeLayout rl_high_frequency_fault;
    ImageView iv_high_frequency_arrow;
    View v_high_divider;
    LinearLayout ll_high_content;
    RoundLinearLayout rll_check_all;
    ImageView iv_back;
    ImageView iv_hide_special_note;
    LinearLayout ll_certificate_date_root;
    LinearLayout ll_certificate_root;
    RelativeLayout ll_input_fault_entrance;
    TextView tv_fault_ai_end_arrow;
    /**
     * Sticky scroll container that showTabs fills with alternating title views and fragment
     * bodies, each with a fixed resource id; removeAllTabs finds and detaches them again by those
     * ids before every rebuild.
     */
    ConsecutiveScrollerLayout scl_scroll;

    // 数字车间音频任务栏相关
    LinearLayout ll_audio_digital_workshop;
    /**
     * The elliptical progress and its frame form the analyzing indicator. updateAnalyzingCircleUI
     * decides whether the frame is shown, and setAnalyzingCircleLoadingInternal switches its size,
     * background and animation between loading and idle.
     */
    X3EllipticalProgressView progress_elliptical;
    FrameLayout fl_analyzing_circle;
    FrameLayout fl_digite_work_shop;
    FrameLayout fl_voice_main_entrance;
    ImageView iv_bottom_audio_icon;
    /**
     * When recording continues after the recording dialog has been swiped away,
     * showRecordingWaveUI replaces iv_bottom_audio_icon with this animated wave;
     * hideRecordingWaveUI stops the wave and restores the icon.
     */
    X3MiniWaveView mini_wave_view;

    // 记录每个uploadId最近一次处理的时间戳
    private final Map<String, Long> audioCompleteLastProcessedTimeMap = new HashMap<>();
    /**
     * uploadIds whose AUDIO_COMPLATE acknowledgement has been processed.
     * checkAndTriggerAutoClassification returns early until an id is in this set, so photo uploads
     * that finish before the audio completes do not classify yet; the completion branch adds the
     * id and then runs the same check itself. Ids are only ever added.
     */
    private final Set<String> completedUploadIds = new HashSet<>();
    // uploadId与workBaseId的映射，用于任务完成后的跳转
    private final Map<String, Long> uploadIdWorkBaseIdMap = new HashMap<>();
    // uploadId与type的映射，用于跳转逻辑判断
    private final Map<String, String> uploadIdTypeMap = new HashMap<>();

    // 当前正在录音的音频 uploadId
    private String currentRecordingUploadId;
    /**
     * Picture-upload result receiver. Null means it is not registered, and
     * registerUploadPicReceiver and unregisterUploadPicReceiver both key off that value so neither
     * acts twice.
     */
    private VivioUploadPicBroadcastReceiver uploadPicReceiver;

    // 轮询广播接收器：按广播类型分发处理
    private final BroadcastReceiver pollingReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager calls this on the main thread for broadcasts matching
        // VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT; the intent is null-checked before any extra is
        // read.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The type defaults to -1 when KEY_BROADCAST_TYPE is absent, so such a broadcast
                // matches no branch and is only logged. Type 2 goes to handlePollingFinished, 5 to
                // handleUploadSuccess, 6 to handleUploadFailed and 1 to handleGenerateDone; any
                // other value is ignored.
                int broadcastType = intent.getIntExtra("KEY_BROADCAST_TYPE", -1);
                X3LogUtils.e(TAG, "pollingReceiver onReceive: broadcastType=" + broadcastType);
                if (broadcastType == 2) {
                    handlePollingFinished(intent);
                } else if (broadcastType == 5) {
                    handleUploadSuccess(intent);
                } else if (broadcastType == 6) {
                    handleUploadFailed(intent);
                } else if (broadcastType == 1) {
                    handleGenerateDone(intent);
                }
            }
        }
    };

    /**
     * Reception id read from the launching intent in initView, 0 if absent. It scopes everything
     * kept per reception: voice records in ServiceInfoVoiceRecordHelper, pictures in
     * ServiceInfoPicUploadHelper, the presenter requests, and the receiver filters that drop
     * broadcasts carrying a different id.
     */
    private long receiveBaseId;
    /**
     * Detection work orders from the last getReceiveSuccess. The list is replaced on each load and
     * swapped for an empty list when the server sends none, so iOnClickReAlone can index it
     * without a null check, although the position must still be in range.
     */
    private List<ServiceInfoBean.WorkBaseBean> aloneList = new ArrayList<>();
    /**
     * Maintenance work orders, handled the same way as aloneList; reWork in iOnClickReAlone
     * indexes this list by position.
     */
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();

    //service info bean
    private ServiceInfoBean infoBean;
    /**
     * Staff-assignment dialog. iOnSaveWork keeps and reuses it, while iOnAssignStaff and the
     * re-assign popup actions replace it with a fresh instance.
     */
    private X3BottomStaffDialog staffDialog;
    private String title;
    /**
     * Starts as the intent extra and is overwritten by bean.carId on every getReceiveSuccess. Plan
     * requests, staff lists and navigation extras all read this field, so before the first load
     * they use the intent value.
     */
    private long carId;
    /**
     * Whether the first check should come first. It is read from the intent, overwritten by
     * getReceiveBase, and read by dispatchTips together with isFirst.
     */
    private boolean detectionFirstOrNot;
    /**
     * Car info dialog, created in getReceiveSuccess when needUpdateCarStyle is set. The VIN,
     * picture-cut and brand-recognition callbacks forward to it only while it is non-null, but
     * getCarNum and onGetDriLicNum call it directly and so require it to exist.
     */
    private X3BottomCreateCarDialog homeCarDialog;
    /**
     * Plate number from the last load. It is used in the work-process extras, share texts, report
     * paths and the audio service start.
     */
    private String carNum;
    /**
     * Plate text used for sharing. showCarOrderInfo copies it into WxConfigHelper and
     * shareEntryKey puts it into the applet title.
     */
    private String shareCarNum;
    private String curentStoreBaseName;
    /**
     * Report URL from the last load; shareEntryKey passes it to the share dialog both directly and
     * through the share parameters.
     */
    private String entryReportUrl;
    /**
     * Created on the first add-staff tap and then reused. Each show refreshes carflowupLimit and
     * reloads the staff list for carId.
     */
    private X3BottomAddStaffDialog addStaffDialog;
    private X3BottomMaintainPlaneDialog maintainPlaneDialog;
    /**
     * Read from preferences in initView; while true, iOnClickCarUser returns before any
     * navigation.
     */
    private boolean isSdk;
    private boolean isUsedCar;
    private X3AllPlanBean allPlanBean;
    /**
     * Public, defaults to true, and is overwritten by each Create_Work_Order event in onGetWork.
     * It is passed to the staff dialogs so they know whether the order is a detection or a work
     * order.
     */
    public boolean isDetection = true;
    /**
     * Built in initView with receiveBaseId. showCarOrderInfo pushes each new ServiceInfoBean into
     * it, and onResume calls cancleSet on it.
     */
    private ServiceInfoCarUserAdapter carUserAdapter;
    /**
     * Set true in initView. startToFirstAlone passes the value along and then clears it, so only
     * the first launch of the first check sends true.
     */
    private boolean isFirst;
    /**
     * Set true in initView and by onSubViewClick position 0. getAllPlanSuc ignores plan results
     * unless it is set and clears it after handling one.
     */
    private boolean isPlanNoShow;
    /**
     * Set by onSubViewClick position 0. Only when it is set does an empty plan result open the
     * all-plans screen, and it is cleared at that point.
     */
    private boolean isClickPlan;
    /**
     * Read from the isCreate extra and cleared by checkAutoShowVisiable. While set, dispatchTips
     * and getAllPlanSuc follow the new-car path.
     */
    private boolean isCarCreate;
    private X3PointDialog closeCarOrderDialog;
    private boolean isFirstAloneOpen = false;
    private boolean haveQualityControl;

    /**
     * Copied from the server on each load. Once true it hides the add buttons, the fault entrance,
     * the audio strip and the analyzing indicator, and it blocks car, staff and date edits.
     */
    private boolean payStatus = false;
    /**
     * Handover time as year-month-day plus time. It is set either by the date dialog or from
     * predictCollectionTime, and it is also the preset value for the next date dialog.
     */
    private String deliveTime;
    /**
     * Notice text from the last load, shown by the pre-sign dialog in clickToSign.
     */
    private String notice;
    /**
     * Set when the page was reached from a plan or after a plan change; dispatchTips reads it so
     * plans are requested only once when returning from finished work. Pull to refresh clears it.
     */
    private boolean isFromPlan;
    /**
     * Set by onWorkFinish; when set, dispatchTips takes the finished-work path for a newly created
     * car.
     */
    private boolean isFromWorkFinish;

    /**
     * Rebuilt by getSyntheticVideoInfoSuc, then posted on EventBus and passed to
     * X3WorkProcessActivity by navigateToWorkProcessActivity.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    /**
     * Stored by the export action in iOnClickReAlone and read back by onSelectBGM once a
     * background music track has been chosen.
     */
    long currentWorkBaseId;
    private List<ServiceTabsOrderBean> tabsValueList = new ArrayList<>();
    /**
     * Set only by the iv_ai tap. getReceiveStatusListSuccess shows the dialog only while it is
     * set, because requestInitData asks for the same list on every reload.
     */
    private boolean isShowServiceStatus;
    private String mobile;
    /**
     * Once true, getTabsSuccess no longer rebuilds the sections. onPickShowConvertEvent and
     * onRefreshTabs reset it so the next load rebuilds.
     */
    private boolean initTabs;
    /**
     * Whether the convert reasons have been filled; showCarOrderInfo uses it for the badge and
     * status row, and it is passed on to X3ConvertInfoActivity.
     */
    private boolean hasUnCompleteReason;
    /**
     * Whether services were recommended; without them the convert area is greyed out and its tap
     * does nothing.
     */
    private boolean hasRecommendService;
    /**
     * Store id from the last load, passed to the service status dialog.
     */
    private long storeBaseId;
    /**
     * Limit from the last load, handed to the add-staff dialog and the car detail screen.
     */
    private int carflowupLimit;
    /**
     * Car brand and style names from the last load, passed to the AI diagnosis screen.
     */
    private String carBrandName;
    private String carStyleName;
    /**
     * Section collapse mode, either allUnfold or allFewer as showTabs understands them. It starts
     * from X3CarServiceInfoTabHelper and is then overwritten by the server's fold value, by
     * onResume and by onUpdateServiceTabsCollapseEvent; only the next showTabs applies it.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
    /**
     * Audio handed over from voice car creation through the localAssociateAudioBeanList extra;
     * initView starts one generation task for the whole list.
     */
    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;
    /**
     * Read from the from_type extra. When it equals VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR,
     * initView starts generation for the handed-over audio, and dispatchTips and getAllPlanSuc
     * skip the first check and the auto-order prompt.
     */
    private String from_type;
    /**
     * Forces the analyzing indicator to be visible and loading even with no stored records. It is
     * set in initView for handed-over audio and cleared by the first finished polling result that
     * carries an uploadId.
     */
    private boolean isFromeCreateCarShowLoading;
    /**
     * Table keys in server order, refilled by each showTabs.
     */
    private List<String> gwOrderIndexTabsValueList = new ArrayList<>();
    /**
     * 0 means showTabs has not set it yet. It is set from the bean when an initial_check tab is
     * built, chosen over the bean's fuel type by dispatchTips, and reset by onDestroy.
     */
    private int currentFuelType;
    /**
     * Cloned tab beans in server order. showTabs reads titles from it by fragment index, and the
     * two line up only while every table key is one of the six handled.
     */
    private List<ServiceTabsOrderBean> tabsLabelList = new ArrayList<>();
    /**
     * Created lazily by showVoiceDetectionDialog or resumeVoiceDetectionDialog with camera request
     * code 3543, which is the code onGetPictureOrVideo matches.
     */
    X3VivioDetectionRecordDialogHelper voiceRecHelper;
    /**
     * Replaced on every showVoiceOnlyTaskDialog call. Status and uploadId updates are pushed to it
     * only while it is showing.
     */
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    /**
     * Detection section views keyed detection (the divider) and detectionvoice (the icon), written
     * by showTabs and read by onShowAddMoreServiceBeanEvent.
     */
    private Map<String, View> voiceDetectionImgMap = new HashMap<>();
    /**
     * Add buttons and arrows keyed by table key. Both maps are cleared before every showTabs
     * rebuild so events never reach detached views, and a key missing here makes the matching
     * event a no-op.
     */
    private Map<String, ImageView> addImgMap = new HashMap<>();
    private Map<String, ImageView> arrowImgMap = new HashMap<>();
    /**
     * Report types from showReportTypeSuc. While this is empty, checkExistWorkDetectionList asks
     * again and getExistWorkDetectionList substitutes two defaults.
     */
    private List<VivioSelectReportTypeBean> existWorkDetectionList = new ArrayList<>();
    /**
     * Toggled by iv_hide_special_note; because it starts expanded, the first tap collapses
     * ll_owner_req_content and swaps to the down arrow.
     */
    private boolean isCarOwnerNoteExpand = true;  // 车主情况是否展开
    /**
     * Toggled by iv_high_frequency_arrow; because it starts expanded, the first tap shrinks the
     * block to 48 dp.
     */
    private boolean isHighFrequencyExpand = true;     // 高频故障是否展开
    /**
     * Set from the camera result extra; it makes requestPicData choose driving-licence recognition
     * over plate recognition.
     */
    private boolean isDrivingLicense = false;     //是否为行驶证
    private boolean hasRequestReceive;
    /**
     * Bean kept for showCarConfigDialog and setRefreshTabOrderList; getReceiveSuccess sets it, and
     * so does dispatchTips in one branch.
     */
    private ServiceInfoBean mServiceInfoBean;
    /**
     * Websocket acknowledgements and plan results are handled only while this is true. onResume
     * sets it, and onStop, the back button and onDestroy clear it.
     */
    private boolean isForeground= true; //记录 X3ServiceInfoActivity 是否在前台
    /**
     * Created on the thread that constructs the activity, which is the main thread; it defers
     * showLoading in initView and spaces out the export posts in getSyntheticVideoInfoSuc.
     */
    private Handler handler = new Handler();
    /**
     * Stored by listCarCommonProblemsSuc; no view reads it here.
     */
    List<X3HighFrequencyBean> highFrequencyFaultList;
    /**
     * Set by onRefreshTabs and applied, then cleared, by setRefreshTabOrderList from onResume.
     */
    private boolean needEditeTabOrder;
    /**
     * Clones of the enabled tabs from the last onRefreshTabs event, in the order the event sent;
     * setRefreshTabOrderList sorts this list in place and then clears it.
     */
    private List<ServiceTabsOrderBean> refreshTabOrderList = new ArrayList<>();
    /**
     * Set when the car dialog reports an edit. updateCarTypeSuccess then does a full reload
     * instead of a reception-only reload and clears the flag.
     */
    private boolean isModifyCarInfo;
    /**
     * Document picker launcher, registered in initView through initQuoteMarkPayPickFile and
     * launched by quoteMarkPayPickMultipleFiles; launching before initView has run would hit a
     * null field.
     */
    private ActivityResultLauncher<String[]> openMultipleLauncher;

    /**
     * 处理轮询完成事件
     *
     * @param intent 广播Intent
     */
    private void handlePollingFinished(Intent intent) {
        // Handles a finished-polling broadcast. The result travels as a VoiceResultBinder inside
        // the extras, which works because LocalBroadcastManager delivers within this process. A
        // missing bundle, binder or result ends the call after a log, and nothing at all happens
        // unless result.ifFinish is true.
        android.os.Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: bundle is null");
            return;
        }

        // 获取来源（如果是 X3WorkProcessActivity 触发的轮询，不处理跳转，只刷新UI）
        String source = bundle.getString("KEY_SOURCE", "DEFAULT");
        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        // Broadcasts from X3WorkProcessActivity still update the record, the task dialog and the
        // analyzing indicator below, but they return before the report-type check and navigation,
        // so polling started from that screen never opens a page from here.
        boolean isFromWorkProcess = "X3WorkProcessActivity".equals(source);
        
        if (isFromWorkProcess) {
            // 来源是 X3WorkProcessActivity，不进行跳转，只刷新UI
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: 来源是 X3WorkProcessActivity，跳过跳转处理, uploadId=" + uploadId);
        }

        VivioAssociatedAudioPollingService.VoiceResultBinder binder =
                (VivioAssociatedAudioPollingService.VoiceResultBinder) bundle.getBinder("KEY_RESULT_BINDER");
        if (binder == null) {
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: binder is null");
            return;
        }

        X3AnswerStreamRestBean result = binder.getAnswerStreamRestBean();
        if (result == null) {
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: result is null");
            return;
        }

        X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: ifFinish=" + result.ifFinish +
                ", workBaseId=" + result.workBaseId + ", uploadId=" + uploadId + ", source=" + source);

        // Only a finished result has any effect. With a non-empty uploadId the local record is
        // marked complete with no error text, a visible task dialog is told the same, and the
        // create-car loading flag is cleared so updateAnalyzingCircleUI falls back to the stored
        // records. With an empty uploadId only the refresh event and the report-type check run,
        // and navigation returns at once.
        if (result.ifFinish) {

            if (!X3StringUtils.isEmpty(uploadId)) {
                // 更新录音的完成状态
                ServiceInfoVoiceRecordHelper.getInstance().updateCompleteStatus(receiveBaseId, uploadId, true, null);

                // 更新任务弹窗中的任务状态
                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskCompleteStatus(uploadId, null);
                }
                isFromeCreateCarShowLoading = false;
                updateAnalyzingCircleUI();
            }

            // 发送分析结果刷新事件
            VivioAudioAnalyzeResultRefreshBean refreshBean = new VivioAudioAnalyzeResultRefreshBean();
            // Posted for every finished result whatever its source, so listeners refresh the
            // analysis output even when navigation is suppressed.
            EventBus.getDefault().post(refreshBean);

            if (isFromWorkProcess) {
                // 来源是 X3WorkProcessActivity，只刷新UI，不进行后续操作
                return;
            }

            // Asks for report types only while existWorkDetectionList is still empty, then
            // navigates using the workBaseId and type cached for this uploadId by
            // handleGenerateDone or onDetectionWorkAudioFinishSuccess.
            checkExistWorkDetectionList();
            checkAndNavigateByUploadId(uploadId);
        }
    }

    /**
     * 检查并根据uploadId跳转到对应页面
     *
     * @param uploadId 音频上传ID
     */
    private void checkAndNavigateByUploadId(String uploadId) {
        // Navigation needs a cached workBaseId above 0 for this uploadId. With none cached, for
        // example because the generate broadcast has not arrived or carried 0, nothing happens,
        // not even the home refresh event. Type WORK opens the work-process screen; any other
        // cached type, or none, opens the detection flow. Example: after handleGenerateDone cached
        // u1 as 88 with type WORK, a finish for u1 calls navigateToWorkProcessActivity(88).
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        Long workBaseId = uploadIdWorkBaseIdMap.get(uploadId);
        if (workBaseId != null && workBaseId > 0) {
            VivioHomeUpdateThreeDayArriveCarBean refreshBean = new VivioHomeUpdateThreeDayArriveCarBean();
            EventBus.getDefault().post(refreshBean);

            // 检查该uploadId对应的type是否为"WORK"
            String type = uploadIdTypeMap.get(uploadId);
            if ("WORK".equals(type)) {
                X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=WORK, 跳转到施工页面, workBaseId=" + workBaseId);
                // 跳转到施工页面
                navigateToWorkProcessActivity(workBaseId);
            } else {
                X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=!WORK, 跳转检测页面, workBaseId=" + workBaseId);
                // 找到workBaseId，跳转页面

                startVivioDetectionActivity(workBaseId);
            }
        }
    }

    /**
     * 启动可视化检测Activity
     *
     * @param workBaseId 工单基础ID
     */
    private void startVivioDetectionActivity(long workBaseId) {
        // Opens the detection flow for one work order in up to two asynchronous steps through
        // VoiceDetectionHelper. The callback's receiveBaseId and carId parameters shadow the
        // fields, so the calls below use the ids returned for this work order, and a returned
        // receiveBaseId of 0 ends the flow with nothing shown.
        VoiceDetectionHelper voiceDetectionHelper = new VoiceDetectionHelper();
        voiceDetectionHelper.checkHasPoint(workBaseId, new VoiceDetectionHelper.OnCheckHasPointListener() {
            @Override
            public void onCheckHasPointListener(boolean isPoint, int availablePointNum, long receiveBaseId, long carId, WorkBaseHeaderBean workBaseHeaderBean) {
                if (receiveBaseId != 0) {
                    // Without points, the health check starts with a vehicle-detail report path
                    // built from infoBean.carId, so infoBean must already be loaded. With points
                    // the flow continues only when availablePointNum is above 0; with 0 available
                    // points nothing opens.
                    if (!isPoint) {
                        String reportUrl = "crm/vehicle/vehicle-detail.html?carId=" + X3ServiceInfoActivity.this.infoBean.carId;
                        AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId, reportUrl, X3MyApp.getInstance().iAloneEventCallback);
                    } else if (availablePointNum > 0) {
                        // 获取是否需要更新里程和日期
                        voiceDetectionHelper.getReceiveBaseInfo(receiveBaseId, new VoiceDetectionHelper.OnReceiveBaseInfoListener() {
                            @Override
                            public void onReceiveBaseInfoListener(HomeMainCarBean homeMainCarBean) {
                                // 拼接全部选中的服务名称
                                String serviceBaseName = "";
                                // The name list belongs to workBaseHeaderBean and is edited in
                                // place below.
                                List<String> selectServiceBaseNameList = workBaseHeaderBean.getServiceBaseNameList();
                                if (selectServiceBaseNameList != null && selectServiceBaseNameList.size() > 0) {
                                    // 先遍历删除为空的
                                    for (int i = 0; i < selectServiceBaseNameList.size(); i++) {
                                        // Decrementing i after a removal re-checks the element
                                        // that shifted into slot i. Example: ["A", "", "", "B"]
                                        // removes index 1, re-checks index 1 (now the second ""),
                                        // removes it too and ends as ["A", "B"].
                                        if (X3StringUtils.isEmpty(selectServiceBaseNameList.get(i))) {
                                            selectServiceBaseNameList.remove(i);
                                            i--;
                                        }
                                    }

                                    // Joins with comma and space, so ["A", "B"] gives "A, B"; an
                                    // empty or all-blank list leaves serviceBaseName as the empty
                                    // string.
                                    for (int i = 0; i < selectServiceBaseNameList.size(); i++) {
                                        if (i == 0) {
                                            serviceBaseName = selectServiceBaseNameList.get(i);
                                        } else {
                                            serviceBaseName = serviceBaseName + ", " + selectServiceBaseNameList.get(i);
                                        }
                                    }
                                }
                                // The source is SOURCE_DETECTION_SYSTEM. Whether mileage and date
                                // must be updated comes from the reception info fetched just
                                // above; the remaining arguments come from the work-order header.
                                X3RouterCenter.startVivioDetectionPoint(workBaseId, receiveBaseId, carId, workBaseHeaderBean.getCarNum(),
                                        "SOURCE_DETECTION_SYSTEM", homeMainCarBean.isNeedUpdateMileAndDate(), homeMainCarBean, workBaseHeaderBean.isAIGenerated,
                                        workBaseHeaderBean.routerReference, workBaseHeaderBean.starNum, serviceBaseName,
                                        workBaseHeaderBean.getReportUrl(), workBaseHeaderBean.getReportStatus());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 处理音频上传成功事件：更新本地录音记录并重新关联
     *
     * @param intent 广播Intent
     */
    private void handleUploadSuccess(Intent intent) {
        // Handles a type-5 broadcast after a background voice upload. The broadcast must carry
        // this page's receiveBaseId and a resourceId above 0. The local record is moved from
        // oldUploadId to newUploadId only when oldUploadId is present, but association under the
        // new id is requested either way.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleUploadSuccess: bundle is null");
            return;
        }

        long broadcastReceiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
        String oldUploadId = bundle.getString("KEY_OLD_UPLOAD_ID");
        String newUploadId = bundle.getString("KEY_NEW_UPLOAD_ID");
        long resourceId = bundle.getLong("KEY_RESOURCE_ID", 0);
        String downloadUrl = bundle.getString("KEY_DOWNLOAD_URL");
        X3LogUtils.e(TAG, "handleUploadSuccess: receiveBaseId=" + broadcastReceiveBaseId + ", oldUploadId=" + oldUploadId
                + ", newUploadId=" + newUploadId + ", resourceId=" + resourceId);

        if (broadcastReceiveBaseId != receiveBaseId) {
            X3LogUtils.e(TAG, "handleUploadSuccess: receiveBaseId 不匹配, 广播的=" + broadcastReceiveBaseId
                    + ", 当前页面的=" + receiveBaseId);
            return;
        }
        if (resourceId <= 0) {
            X3LogUtils.e(TAG, "handleUploadSuccess: resourceId 无效");
            return;
        }

        if (!X3StringUtils.isEmpty(oldUploadId)) {
            ServiceInfoVoiceRecordHelper.getInstance().updateVoiceAfterUpload(receiveBaseId, oldUploadId, newUploadId, resourceId, downloadUrl);
        }
        // Starts generation for the uploaded resource under newUploadId through reAssoicate.
        reAssoicate(resourceId, newUploadId);
    }

    
    /**
     * Type-6 broadcast. The local receiveBaseId read from the bundle shadows the field, which is
     * why the comparison names this.receiveBaseId. Both a mismatch and a match end with only a log
     * entry; no record or dialog state changes.
     */
    private void handleUploadFailed(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleUploadFailed: bundle is null");
            return;
        }

        long receiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
        String oldUploadId = bundle.getString("KEY_OLD_UPLOAD_ID");
        String error = bundle.getString("KEY_ERROR_MSG");
        
        X3LogUtils.e(TAG, "handleUploadFailed: receiveBaseId=" + receiveBaseId
                + ", oldUploadId=" + oldUploadId
                + ", error=" + error);
        
        if (receiveBaseId != this.receiveBaseId) {
            X3LogUtils.e(TAG, "handleUploadFailed: receiveBaseId 不匹配");
            return;
        }
        
    }

    /**
     * Type-1 broadcast carrying a GenerateResultBinder. Its only effect is to fill the two
     * per-uploadId caches that later completion handling reads for navigation and picture
     * classification. Results whose source is X3WorkProcessActivity are skipped, so they never
     * drive navigation here.
     */
    private void handleGenerateDone(Intent intent) {
        if (intent == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: intent is null");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: bundle is null");
            return;
        }

        // 检查广播来源，如果是 X3WorkProcessActivity 发送的，跳过保存到 map
        String source = bundle.getString("KEY_SOURCE", "DEFAULT");
        if ("X3WorkProcessActivity".equals(source)) {
            X3LogUtils.e(TAG, "handleGenerateDone: 来源是 X3WorkProcessActivity，跳过保存到 map");
            return;
        }

        // The reception id is read from the KEY_WORK_BASE_ID extra and must equal this page's
        // receiveBaseId; otherwise the broadcast belongs to another reception and is dropped.
        long broadcastReceiveBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
        if (broadcastReceiveBaseId != this.receiveBaseId) {
            X3LogUtils.e(TAG, "handleGenerateDone: receiveBaseId 不匹配, 广播的="
                    + broadcastReceiveBaseId + ", 当前页面的=" + this.receiveBaseId);
            return;
        }

        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleGenerateDone: uploadId 为空");
            return;
        }

        VivioAssociatedAudioPollingService.GenerateResultBinder binder =
            (VivioAssociatedAudioPollingService.GenerateResultBinder) bundle.getBinder("KEY_RESULT_BINDER");

        if (binder == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: binder is null, uploadId=" + uploadId);
            return;
        }

        VivioAssociateAudioResultBean allResult = binder.getAssociateAudioResultBean();
        if (allResult == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: result is null, uploadId=" + uploadId);
            return;
        }

        X3LogUtils.e(TAG, "handleGenerateDone: receiveBaseId=" + this.receiveBaseId +
                ", uploadId=" + uploadId +
                ", workBaseId=" + allResult.workBaseId +
                ", type=" + allResult.type +
                ", source=" + source);

        // 缓存 workBaseId，只有 workBaseId > 0 时才保存
        if (allResult.workBaseId > 0) {
            // Only positive ids are cached, so checkAndNavigateByUploadId and
            // batchClassificationByReceiveBase treat 0 or a negative id as absent. A later result
            // for the same uploadId replaces the earlier entry.
            uploadIdWorkBaseIdMap.put(uploadId, allResult.workBaseId);
            X3LogUtils.e(TAG, "handleGenerateDone: 已保存 workBaseId=" + allResult.workBaseId +
                    " 到 uploadIdWorkBaseIdMap, uploadId=" + uploadId);
        } else {
            X3LogUtils.e(TAG, "handleGenerateDone: workBaseId <= 0，跳过保存, uploadId=" + uploadId);
        }

        // 缓存 type
        if (!X3StringUtils.isEmpty(allResult.type)) {
            // An empty type is not stored, which leaves navigation on the detection path; WORK is
            // the only value that selects the work-process path.
            uploadIdTypeMap.put(uploadId, allResult.type);
            X3LogUtils.e(TAG, "handleGenerateDone: 已保存 type=" + allResult.type +
                    " 到 uploadIdTypeMap, uploadId=" + uploadId);
        } else {
            X3LogUtils.e(TAG, "handleGenerateDone: type 为空，跳过保存, uploadId=" + uploadId);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerPollingReceiver() {
        // Listens on the in-process LocalBroadcastManager only, so broadcasts sent through
        // Context.sendBroadcast never reach pollingReceiver. It is registered once from initView
        // and paired with unregisterPollingReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT");
        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(pollingReceiver, filter);
        X3LogUtils.e("X3ServiceInfoActivity", "registerPollingReceiver: registered");
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterPollingReceiver() {
        // Any exception from unregistering is logged and swallowed, so onDestroy always continues
        // with the rest of its cleanup.
        try {
            LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(pollingReceiver);
            X3LogUtils.e("X3ServiceInfoActivity", "unregisterPollingReceiver: unregistered");
        } catch (Exception e) {
            X3LogUtils.e("X3ServiceInfoActivity", "unregisterPollingReceiver error: " + e.getMessage());
        }
    }

    /**
     * Builds a retry bean for one resource, with ifFinish true, this receiveBaseId and the given
     * resourceId and uploadId, and starts the polling service's generate task with the application
     * context. It is used after a background upload succeeds, after a retried file upload
     * succeeds, and when a retry falls back to an existing resourceId.
     */
    private void reAssoicate(long resourceId,String uploadId) {
        VoiceUpLoadRetryBean voiceUpLoadRetryBean = new VoiceUpLoadRetryBean();
        voiceUpLoadRetryBean.ifFinish = true;
        voiceUpLoadRetryBean.receiveBaseId = receiveBaseId;
        voiceUpLoadRetryBean.resourceId = resourceId;
        voiceUpLoadRetryBean.uploadId = uploadId;
        VivioAssociatedAudioPollingService.startGenerateTask(
            X3MyApp.getInstance().getApp(),
            voiceUpLoadRetryBean
        );
    }

    /**
     * Decides the analyzing indicator in three cases. A paid reception always hides it. Otherwise
     * it is shown while ServiceInfoVoiceRecordHelper holds at least one record for receiveBaseId
     * or the create-car flag is set, in loading style when the helper's parsing check with 5L
     * reports a task or the flag is set; with no records and no flag it is hidden. Example:
     * unpaid, two records, none parsing gives the idle 68x48 dp circle. Visibility is only written
     * when it changes.
     */
    private void updateAnalyzingCircleUI() {
        if (fl_analyzing_circle != null) {
            if (payStatus) {
                // 如果已付费，隐藏指示器
                if (fl_analyzing_circle.getVisibility() != View.GONE) {
                    fl_analyzing_circle.setVisibility(View.GONE);
                }
            } else {
                if ((ServiceInfoVoiceRecordHelper.getInstance().getVoiceCount(receiveBaseId) !=0) || isFromeCreateCarShowLoading) {
                    if (fl_analyzing_circle.getVisibility() != View.VISIBLE) {
                        fl_analyzing_circle.setVisibility(View.VISIBLE);
                    }
                    boolean stillAnalyzing = ServiceInfoVoiceRecordHelper.getInstance().hasParsingTaskWithTimeout(receiveBaseId, 5L);
                    if (isFromeCreateCarShowLoading) {
                        stillAnalyzing = true;
                    }
                    setAnalyzingCircleLoadingInternal(stillAnalyzing);
                }else {
                    if (fl_analyzing_circle.getVisibility() != View.GONE) {
                        fl_analyzing_circle.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 设置分析圆圈的加载状态
     *
     * @param loading 是否显示加载动画
     */
    private void setAnalyzingCircleLoadingInternal(boolean loading) {
        // Loading uses an 84x64 dp frame with the loading background; idle uses a 68x48 dp frame
        // with the plain one. The same LayoutParams object is edited and set back, because
        // setLayoutParams is what makes the frame lay out again at the new size. Both views must
        // already be bound, otherwise nothing changes.
        if (fl_analyzing_circle != null && progress_elliptical != null) {

            ViewGroup.LayoutParams params = fl_analyzing_circle.getLayoutParams();
            if (loading){
                params.width = X3ScreenUtils.dipToPx(84,this);
                params.height = X3ScreenUtils.dipToPx(64,this);
                fl_analyzing_circle.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_vivio_home_add_bg4));
            }else {
                params.width = X3ScreenUtils.dipToPx(68,this);
                params.height = X3ScreenUtils.dipToPx(48,this);
                fl_analyzing_circle.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_common_f5f5f7_25_bg));
            }

            fl_analyzing_circle.setLayoutParams(params);
            progress_elliptical.setLoading(loading);
        }
    }

    /**
     * Paints the text with a horizontal four-stop gradient instead of a flat color. The gradient
     * width is estimated as text size times character count: 14 px text with 5 characters spans 70
     * px, with stops at 0, 35, 56 and 70 px. CLAMP repeats the end colors beyond that width, and
     * invalidate redraws with the new shader.
     */
    private void handleHighTxtColor(TextView tv){
        int colorAlpha10=Color.parseColor("#8010A0FF");
        int colorAlpha60=Color.parseColor("#80D56EF0");
        int colorAlpha80=Color.parseColor("#80FEA907");
        int colorAlpha100=Color.parseColor("#80FEA907");
        int[]colors=new int[]{colorAlpha10,colorAlpha60,colorAlpha80,colorAlpha100};
        float[]position=new float[]{0,0.5f,0.8f,1.0f};
        LinearGradient  linearGradient=new LinearGradient(0f,0f,tv.getTextSize()*tv.getText().length(),0f,colors,position, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(linearGradient);
        tv.invalidate();
    }

    /**
     * Expands or collapses the high-frequency fault block by fixing its height, 240 dp open and 48
     * dp closed, and toggling the divider, content and check-all views together. The cast requires
     * rl_high_frequency_fault to sit inside a LinearLayout.
     */
    private void highFrequencyVisiable(boolean flag){
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_high_frequency_fault.getLayoutParams();
        para.height = flag?X3ScreenUtils.dipToPx(240,this):X3ScreenUtils.dipToPx(48,this);
        rl_high_frequency_fault.setLayoutParams(para);

        v_high_divider.setVisibility(flag?View.VISIBLE:View.GONE);
        ll_high_content.setVisibility(flag?View.VISIBLE:View.GONE);
        rll_check_all.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    /**
     * Rebuilds every stage section from the server's tab list, in list order. It creates one
     * fragment per known table key (initial_check, detection, construction, quoted_price,
     * quality_testing, trial_run), then adds a sticky title and a body container for each to
     * scl_scroll, and finally appends the tab-order entry. Both callers check isStateSaved first,
     * because each section commits its own FragmentTransaction.
     */
    private void showTabs(List<ServiceTabsOrderBean> dataList, ServiceInfoBean infoBean) {
        ((X3BaseActivity) this).hideLoading();
        List<Fragment> fragments = new ArrayList<>();
        tabsLabelList.clear();
        gwOrderIndexTabsValueList.clear();
        if (!X3StringUtils.isListEmpty(dataList)) {
            X3LogUtils.e("hide_loading", "showTabs 7777");
            for (ServiceTabsOrderBean bean : dataList) {
                //这里用深拷贝，不能直接赋值
                try {
                    // A clone failure is rethrown as RuntimeException and aborts the whole rebuild
                    // before any view is touched.
                    tabsLabelList.add(bean.clone());
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                String table = bean.table;
                gwOrderIndexTabsValueList.add(table);
                //tab显示隐藏根据接口返回判断
                if ("initial_check".equals(table)) {
                    // The initial-check fragment gets its fuel type from this bean, and
                    // currentFuelType is updated here; a reception without an initial_check tab
                    // keeps the previous value.
                    currentFuelType = infoBean.fuelType;
                    fragments.add(X3ServiceFirstFragment.newInstance(receiveBaseId, infoBean, currentFuelType, tabCollapseType));
                }
                if ("detection".equals(table)) {
                    fragments.add(X3ServiceAloneFragment.newInstance(receiveBaseId, "detection", infoBean, tabCollapseType));
                }
                if ("construction".equals(table)) {
                    fragments.add(X3ServiceAloneFragment.newInstance(receiveBaseId, "construction", infoBean, tabCollapseType));
                }
                if ("quoted_price".equals(table)) {
                    fragments.add(X3ServiceQuoteFragment.newInstance(receiveBaseId, "quoted_price", infoBean, payStatus, tabCollapseType));
                }
                if ("quality_testing".equals(table)) {
                    fragments.add(X3ServiceQualityFragment.newInstance(receiveBaseId, "quality_testing", infoBean, tabCollapseType));
                }
                if ("trial_run".equals(table)) {
                    fragments.add(X3ServiceTestCarFragment.newInstance(receiveBaseId, "trial_run", infoBean, tabCollapseType));
                }
            }
        }
        //注意每次添加完清空避免重复添加
        addImgMap.clear();
        arrowImgMap.clear();
        //注意每次添加前清空原view避免重复添加
        removeAllTabs();
        if (!X3StringUtils.isListEmpty(fragments)) {
            // Titles are read from tabsLabelList by fragment index, so an unknown table key in
            // dataList would shift every later title by one.
            for (int i = 0; i < fragments.size(); i++) {
                View title = LayoutInflater.from(this).inflate(R.layout.x3_item_scroll_title, null, false);
                TextView tv_title_index = title.findViewById(R.id.tv_title_index);
                ImageView iv_voice_detection = title.findViewById(R.id.iv_voice_detection);
                View v_voice_detection_divider = title.findViewById(R.id.v_voice_detection_divider);
                // The voice divider starts hidden in every section; only the detection section
                // registers it in voiceDetectionImgMap for later events.
                v_voice_detection_divider.setVisibility(View.GONE);
                tv_title_index.setText(tabsLabelList.get(i).tableName);
                ImageView iv_left_arrow = title.findViewById(R.id.iv_left_arrow);
                LinearLayout rl_title_root = title.findViewById(R.id.rl_title_root);
                // Only the first section's title gets the top-rounded white background, so the
                // stack reads as one card.
                if (i == 0) {
                    rl_title_root.setBackgroundResource(R.drawable.x3_common_white_top_12_bg);
                }
                ImageView iv_add = title.findViewById(R.id.iv_add);
                // The arrow's tag records its state: allUnfold points down (expanded) and allFewer
                // points right (collapsed). For any other collapse type the tag stays null, and
                // the click handlers then leave the arrow unchanged.
                if ("allUnfold".equals(tabCollapseType)) { //全部展开箭头向下，点击后收起
                    iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                    iv_left_arrow.setTag("allUnfold");
                } else if ("allFewer".equals(tabCollapseType)) { //全部收起箭头向右，点击后展开
                    iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                    iv_left_arrow.setTag("allFewer");
                }
                // Titles are sticky in ConsecutiveScrollerLayout, so each stays pinned at the top
                // while its section scrolls; titles and bodies share 16 dp side margins.
                ConsecutiveScrollerLayout.LayoutParams title_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                title_lp.isSticky = true;
                title_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
                title_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
                Fragment fragment = fragments.get(i);
                // Each body is a fresh nested ConsecutiveScrollerLayout. It gets a fixed id before
                // the transaction so replace() can find the container, and each fragment is tagged
                // with its table key so removeFragmentAndViewByTag can find it on the next
                // rebuild.
                ConsecutiveScrollerLayout body = new ConsecutiveScrollerLayout(this);
                ConsecutiveScrollerLayout.LayoutParams body_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                body_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
                body_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
                // One transaction per section; commit() runs asynchronously, so each body is
                // already attached to scl_scroll when its fragment is placed into it.
                FragmentTransaction ft = ((RxAppCompatActivity) this).getSupportFragmentManager().beginTransaction();
                if ("initial_check".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_first_title);
                    scl_scroll.addView(title, title_lp);
                    addImgMap.put("initial_check", iv_add);
                    arrowImgMap.put("initial_check", iv_left_arrow);
                    // The initial-check add button starts hidden; onShowAddMoreServiceBeanEvent
                    // decides later whether it appears.
                    iv_add.setVisibility(View.GONE);

                    // Unlike the other sections, this click flips the arrow first and then posts
                    // the event with isHide taken from the new tag: after flipping to allFewer
                    // isHide is true, and after flipping to allUnfold it is false. With a null tag
                    // neither branch sets isHide.
                    title.setOnClickListener(v -> {
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "initial_check";
                        //注意这里的逻辑是点击后反转箭头所指向
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            showHideBean.isHide = false;
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            showHideBean.isHide = true;
                        }
                        EventBus.getDefault().post(showHideBean);
                    });
                    // Repeat taps on the same view within X3Utils.isFastClickView's window are
                    // dropped; otherwise an AddMoreServiceBean carrying the section key is posted
                    // for the section fragment to handle. The other add buttons follow the same
                    // pattern.
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean addMoreBean = new AddMoreServiceBean();
                        addMoreBean.type = "initial_check";
                        EventBus.getDefault().post(addMoreBean);
                    });

                    body.setId(R.id.x3_csl_fragment_first);
                    body.setLayoutParams(body_lp);

                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_first, fragment, "initial_check");
                    ft.commit();
                } else if ("detection".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_detection_title);
                    scl_scroll.addView(title, title_lp);
                    // The detection section registers both its voice divider and its voice icon,
                    // so onShowAddMoreServiceBeanEvent can set their visibility later.
                    voiceDetectionImgMap.put("detection", v_voice_detection_divider);
                    voiceDetectionImgMap.put("detectionvoice", iv_voice_detection);
                    addImgMap.put("detection", iv_add);
                    arrowImgMap.put("detection", iv_left_arrow);

                    // The remaining sections post a CarTabShowHideBean with only the type set,
                    // then flip the arrow, leaving the fragment to decide what to show.
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "detection";
                        EventBus.getDefault().post(showHideBean);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean addMoreBean = new AddMoreServiceBean();
                        addMoreBean.type = "detection";
                        EventBus.getDefault().post(addMoreBean);
                    });
                    iv_voice_detection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // A paid reception hides the add button at build time, and later add events
                    // keep it hidden as well.
                    if (payStatus) {
                        iv_add.setVisibility(View.GONE);
                    }

                    body.setId(R.id.x3_csl_fragment_detection);
                    body.setLayoutParams(body_lp);

                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_detection, fragment, "detection");
                    ft.commit();
                } else if ("construction".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_work_title);
                    scl_scroll.addView(title, title_lp);
                    addImgMap.put("construction", iv_add);
                    arrowImgMap.put("construction", iv_left_arrow);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "construction";
                        EventBus.getDefault().post(showHideBean);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean addMoreBean = new AddMoreServiceBean();
                        addMoreBean.type = "construction";
                        EventBus.getDefault().post(addMoreBean);
                    });
                    if (payStatus) {
                        //payStatus为true时增加按钮不可见
                        iv_add.setVisibility(View.GONE);
                    }

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_work);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_work, fragment, "construction");
                    ft.commit();
                } else if ("quoted_price".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_quote_title);
                    scl_scroll.addView(title, title_lp);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "quoted_price";
                        EventBus.getDefault().post(showHideBean);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean addMoreBean = new AddMoreServiceBean();
                        addMoreBean.type = "quoted_price";
                        EventBus.getDefault().post(addMoreBean);
                    });
                    addImgMap.put("quoted_price", iv_add);
                    arrowImgMap.put("quoted_price", iv_left_arrow);

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_quote);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_quote, fragment, "quoted_price");
                    ft.commit();
                } else if ("quality_testing".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_qa_title);
                    // Quality testing never shows an add button and is not put into addImgMap, so
                    // add-button events cannot reveal it; only its arrow is registered.
                    iv_add.setVisibility(View.GONE);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "quality_testing";
                        EventBus.getDefault().post(showHideBean);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    arrowImgMap.put("quality_testing", iv_left_arrow);
                    scl_scroll.addView(title, title_lp);
                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_qa);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_qa, fragment, "quality_testing");
                    ft.commit();
                } else if ("trial_run".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_test_car_title);
                    scl_scroll.addView(title, title_lp);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean showHideBean = new CarTabShowHideBean();
                        showHideBean.type = "trial_run";
                        EventBus.getDefault().post(showHideBean);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean addMoreBean = new AddMoreServiceBean();
                        addMoreBean.type = "trial_run";
                        EventBus.getDefault().post(addMoreBean);
                    });
                    addImgMap.put("trial_run", iv_add);
                    arrowImgMap.put("trial_run", iv_left_arrow);

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_test_car);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_test_car, fragment, "trial_run");
                    ft.commit();
                }
            }
            //最后添加单据顺序设置入口
            View view = LayoutInflater.from(this).inflate(R.layout.x3_item_edite_nav, null, false);
            // The tab-order entry is not sticky and is appended after all sections, so it always
            // ends the scroll content. It opens X3ServiceTabsSettingActivity with the current
            // collapse type; a ServiceRefreshTabsOrderBean posted afterwards is stored by
            // onRefreshTabs and applied in onResume.
            ConsecutiveScrollerLayout.LayoutParams title_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
            title_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
            LinearLayout ll_edite_nav = view.findViewById(R.id.ll_edite_nav);
            ll_edite_nav.setOnClickListener(v -> {
                Intent intent = new Intent(this, X3ServiceTabsSettingActivity.class);
                intent.putExtra("tabCollapseType", tabCollapseType);
                startActivity(intent);
            });
            // The fixed id lets removeAllTabs remove this entry along with the sections.
            view.setId(R.id.x3_csl_fragment_order);
            scl_scroll.addView(view, title_lp);
        }
    }

    /**
     * Requests audio, media and Bluetooth-connect permissions together through XXPermissions. Only
     * a full grant continues: with a headset connected the recording dialog opens at once,
     * otherwise a dialog offers the speaker instead. A partial grant does nothing, and any denial
     * opens the system permission page. Both continuing paths read infoBean.carNum, so infoBean
     * must already be loaded.
     */
    private void checkAndRequestPermissions() {
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT"// 请求蓝牙连接权限
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // 权限申请成功，有耳机时直接进行语音识别，否则弹窗提示
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3ServiceInfoActivity.this)) {
                                createVoiceDetection(infoBean.carNum);
                            } else {
                                showHeadsetNotConnectedDialog();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // 用户拒绝了权限
                        XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                    }
                });
    }

    /**
     * Shows the headset prompt through showSafely on the support fragment manager; choosing the
     * speaker continues exactly as a connected headset would.
     */
    private void showHeadsetNotConnectedDialog() {
        X3HeadsetNotConnectedDialogFragment dialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        dialog.setOnUseSpeakerClickListener(() -> createVoiceDetection(infoBean.carNum));
        dialog.showSafely(((RxAppCompatActivity)X3ServiceInfoActivity.this).getSupportFragmentManager());
    }

    // ========== Vivio 语音录入功能 ==========

    /**
     * 开始语音录入：展示语音录入 Dialog
     * @param hostUploadId 上传 id
     */
    private void createVoiceDetection(String hostUploadId) {
        // 检查是否为第一次语音录入模式
        boolean isFirstVoice = VivioHomeRecordVoiceHelper.isFirstVoiceMode();
        // The first-voice mode is only logged; the dialog always opens in non-first mode, which
        // also starts the audio service.
        X3LogUtils.e(TAG, "createVoiceDetection: isFirstVoice=" + isFirstVoice); 
        
        // 以非首次语音模式唤起 Dialog
        showVoiceDetectionDialog(false);
    }

    /**
     * 展示语音录入 Dialog
     *
     * @param isFirstVoice 是否第一次语音录入
     */
    private void showVoiceDetectionDialog(boolean isFirstVoice) {
        // 确保Activity未结束
        if (isFinishing()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Activity is null or finishing, abort");
            return;
        }
        
        X3LogUtils.e(TAG, "showVoiceDetectionDialog: isFirstVoice=" + isFirstVoice);
        // Creates the recording dialog helper once and reuses it afterwards. Camera request code
        // 3543 is what onGetPictureOrVideo matches to route photos taken from the dialog. A dialog
        // that is already showing is left untouched.
        if (voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            voiceRecHelper.setCameraRequestCode(3543);
        }
        
        // 检查Dialog是否已显示，避免重复显示
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }
        
        // 非第一次语音模式：初始化录音状态并启动 AudioService
        if (!isFirstVoice) {
            // Resets the recording state and starts the main audio service with source
            // SERVICE_INFO_DETECTION_WORK_VOICE, the helper's current uploadId, carNum and
            // receiveBaseId. If that throws, the method returns, so the dialog is not shown after
            // a failed start.
            try {
                X3VivioDetectionRecordDialogHelper.initRecordingState(false);
                voiceRecHelper.startServiceInfoMainAudioService(
                    "",
                    "SERVICE_INFO_DETECTION_WORK_VOICE",
                    X3VivioDetectionRecordDialogHelper.getCurrentUploadId(),carNum,receiveBaseId);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "showVoiceDetectionDialog: Failed to show dialog: " + e.getMessage());
                return;
            }
        }

        try {
            // 标记已使用首次语音录入
            VivioHomeRecordVoiceHelper.markFirstVoiceUsed();

            // 设置为普通 Dialog，不设置透明背景
            voiceRecHelper.setEnableTouchThrough(false);  // 不透传顶层触摸
            voiceRecHelper.setEnableTransparentBackground(false);  // 不设置透明背景，使用普通 Dialog
            
            // 支持向下滑动和返回键关闭 Dialog
            voiceRecHelper.setAllowSwipeDismiss(true);
            // Both swipe and back may dismiss the dialog; the back listener below returns true, so
            // the helper treats the back press as consumed after it is logged.
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);
            
            // 返回键监听
            voiceRecHelper.setOnBackPressedListener(() -> {
                X3LogUtils.e(TAG, "\u6536\u5230\u5f39\u7a97\u7684\u8fd4\u56de\u952e\u4e8b\u4ef6\u901a\u77e5");
                return true;  // 消费返回键事件
            });
            
            // 监听 Dialog 向下滑动事件
            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSwipeDownIntent() {
                    // 滑动意图：不做操作
                }

                @Override
                public void onSwipeToDismiss() {
                    // Only a swipe-dismiss during a recording swaps the bottom icon for the wave;
                    // tapping the entrance again then brings the dialog back through
                    // resumeVoiceDetectionDialog.
                    if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                        // 录音进行中：Dialog 已滑出，显示波浪 UI
                        X3LogUtils.e(TAG, "onSwipeToDismiss: \u5f55\u97f3\u8fdb\u884c\u4e2d\uff0c\u663e\u793a\u6ce2\u6d6a UI");
                        showRecordingWaveUI();
                    }
                }

                @Override
                public void onStateChanged(int newState) {
                    // 状态改变：不做操作
                }

                @Override
                public void onSlideOffset(float slideOffset) {
                    // 滑动偏移：不做操作
                }
            });

            voiceRecHelper.setOnFirstVoiceStartListener(() -> {
                // 用户点击开始朗读，开始录音
                X3LogUtils.e(TAG, "\u9996\u6b21\u4f7f\u7528\u8bed\u97f3\u5f55\u5165\uff1a\u70b9\u51fb\u5f00\u59cb\u6717\u8bfb\uff0c\u5f00\u59cb\u5f55\u97f3");
            });
            
            // Dialog 显示时隐藏波浪 UI
            hideRecordingWaveUI();
            
            // Arguments are work order 0, carId, receiveBaseId and the first-voice flag; any
            // exception from configuring or showing is logged, and the page carries on without a
            // dialog.
            voiceRecHelper.show(0, carId, receiveBaseId,isFirstVoice);
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog shown successfully");
        } catch (Exception e) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Failed to show dialog: " + e.getMessage());
        }
    }

    /**
     * 恢复语音 Dialog
     */
    private void resumeVoiceDetectionDialog() {
        // 确保Activity未结束
        if (isFinishing()) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Activity is finishing, abort");
            return;
        }

        // Recreates the helper the same way as showVoiceDetectionDialog if needed but, unlike that
        // method, leaves the recording state and the audio service alone, because onClick calls
        // this only while a recording is in progress.
        if (voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            voiceRecHelper.setCameraRequestCode(3543);
        }

        // 检查Dialog是否已显示，避免重复显示
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }

        try {
            // 设置为普通 Dialog
            voiceRecHelper.setEnableTouchThrough(false);  // 不透传顶层触摸
            voiceRecHelper.setEnableTransparentBackground(false);  // 普通 Dialog
            
            voiceRecHelper.setAllowSwipeDismiss(true);
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);
            
            // 返回键监听
            voiceRecHelper.setOnBackPressedListener(() -> {
                X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: \u6536\u5230\u5f39\u7a97\u7684\u8fd4\u56de\u952e\u4e8b\u4ef6\u901a\u77e5");
                return true;  // 消费返回键事件
            });
            
            // 监听 Dialog 向下滑动事件
            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSwipeDownIntent() {
                    // 滑动意图：不做操作
                }

                @Override
                public void onSwipeToDismiss() {
                    if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                        // 录音进行中：Dialog 已滑出，显示波浪 UI
                        X3LogUtils.e(TAG, "resumeVoiceDetectionDialog onSwipeToDismiss: \u5f55\u97f3\u8fdb\u884c\u4e2d\uff0c\u663e\u793a\u6ce2\u6d6a UI");
                        showRecordingWaveUI();
                    }
                }

                @Override
                public void onStateChanged(int newState) {
                    // 状态改变：不做操作
                }

                @Override
                public void onSlideOffset(float slideOffset) {
                    // 滑动偏移：不做操作
                }
            });

            // 显示对话框
            voiceRecHelper.show(0, carId, receiveBaseId, false);

            // 延迟隐藏波浪 UI
            if (fl_voice_main_entrance != null) {
                // The wave is hidden 200 ms after the dialog is shown, queued on the entrance
                // view; without that view it is hidden at once.
                fl_voice_main_entrance.postDelayed(() -> {
                    hideRecordingWaveUI();
                }, 200);
            } else {
                hideRecordingWaveUI();
            }

            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Dialog resumed successfully");
        } catch (Exception e) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Failed to resume dialog: " + e.getMessage());
        }
    }
    
    /**
     * 显示录音波浪 UI
     * 当 Dialog 滑出时调用，显示录音波浪动画
     * 波浪显示在原有音频图标的位置
     */
    private void showRecordingWaveUI() {
        // Hides the audio icon and shows the wave. start() runs only when the wave was not visible
        // yet, so repeated swipe callbacks do not restart the animation.
        X3LogUtils.e(TAG, "showRecordingWaveUI");
        // 隐藏音频图标
        if (iv_bottom_audio_icon != null) {
            if (iv_bottom_audio_icon.getVisibility() != View.GONE) {
                iv_bottom_audio_icon.setVisibility(View.GONE);
            }
        }
        if (mini_wave_view != null) {
            if (mini_wave_view.getVisibility() != View.VISIBLE) {
                mini_wave_view.setVisibility(View.VISIBLE);// 显示波浪UI
                mini_wave_view.start();// 启动波浪动画
            }
        }

    }
    
    /**
     * 隐藏录音波浪 UI
     * 停止并隐藏录音波浪动画，恢复显示音频图标
     */
    private void hideRecordingWaveUI() {
        // stop() is always called, even when the wave is already hidden; then the wave is hidden
        // and the icon restored, with visibility written only when it changes.
        X3LogUtils.e(TAG, "hideRecordingWaveUI");
        // 停止mini_wave_view 播放动画
         if (mini_wave_view != null) {
            mini_wave_view.stop();
            if (((View) mini_wave_view).getVisibility() != View.GONE) {
                ((View) mini_wave_view).setVisibility(View.GONE);// 隐藏波浪UI
            }
        }
        // 显示音频图标
        if (iv_bottom_audio_icon != null) {
            if (iv_bottom_audio_icon.getVisibility() != View.VISIBLE) {
                iv_bottom_audio_icon.setVisibility(View.VISIBLE);// 显示音频图标
            }
        }
    }

    /**
     * 将 X3WsAckResponseBean 转为录音记录，保存到 receiveBaseId 下
     * @param audioRecInfoBean WebSocket传来的录音信息
     */
    private void saveVoiceRecordToLocal(X3WsAckResponseBean audioRecInfoBean) {
        // 检查必要参数
        if (receiveBaseId <= 0) {
            X3LogUtils.e(TAG, "saveVoiceRecordToLocal: receiveBaseId \u65e0\u6548");
            return;
        }
        // Needs a positive receiveBaseId and an uploadId on the acknowledgement, otherwise nothing
        // is stored. The record is created incomplete and parsing, so it counts toward the
        // analyzing indicator until AUDIO_COMPLATE or a finished polling result marks it complete.
        if (audioRecInfoBean == null || X3StringUtils.isEmpty(audioRecInfoBean.uploadId)) {
            X3LogUtils.e(TAG, "saveVoiceRecordToLocal: bean \u6216 uploadId \u65e0\u6548");
            return;
        }

        X3LogUtils.e(TAG, "saveVoiceRecordToLocal: receiveBaseId=" + receiveBaseId +
                   ", uploadId=" + audioRecInfoBean.uploadId);

        // 将 X3WsAckResponseBean 转换为 X3VivioAudioRecInfoBean
        X3VivioAudioRecInfoBean vivioAudioInfoBean = new X3VivioAudioRecInfoBean();
        vivioAudioInfoBean.setUploadId(audioRecInfoBean.uploadId);
        vivioAudioInfoBean.setOriginalFileName(audioRecInfoBean.fileName);
        vivioAudioInfoBean.setLocalFilePath(audioRecInfoBean.filePath);

        // 设置初始状态
        vivioAudioInfoBean.setCompleteStatus(false);
        vivioAudioInfoBean.parsingStatus = true;  // 需要解析
        vivioAudioInfoBean.setMgtModified(X3DateUtils.getDateString());

        // 调用 helper 保存，使用 receiveBaseId
        ServiceInfoVoiceRecordHelper.getInstance().saveVoice(receiveBaseId, vivioAudioInfoBean);
    }


    /**
     * Same record shape as saveVoiceRecordToLocal, but stored under the caller's uploadId instead
     * of the acknowledgement's. It is used with the temporary id generated when the websocket
     * failed and the local file must be uploaded in the background; file name and path still come
     * from the acknowledgement.
     */
    private void saveVoiceRecordForUpload(X3WsAckResponseBean audioRecInfoBean,String currentRecordingUploadId) {
        // 检查必要参数
        if (receiveBaseId <= 0) {
            X3LogUtils.e(TAG, "saveVoiceRecordForUpload: receiveBaseId \u65e0\u6548");
            return;
        }
        if (audioRecInfoBean == null || X3StringUtils.isEmpty(currentRecordingUploadId)) {
            X3LogUtils.e(TAG, "saveVoiceRecordForUpload: bean \u6216 uploadId \u65e0\u6548");
            return;
        }

        X3LogUtils.e(TAG, "saveVoiceRecordForUpload: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + currentRecordingUploadId);

        //X3VivioAudioRecInfoBean 用于承接音频的文件路径。记录包括什么时候更新的
        X3VivioAudioRecInfoBean vivioAudioInfoBean = new X3VivioAudioRecInfoBean();
        vivioAudioInfoBean.setUploadId(currentRecordingUploadId);
        vivioAudioInfoBean.setOriginalFileName(audioRecInfoBean.fileName);
        vivioAudioInfoBean.setLocalFilePath(audioRecInfoBean.filePath);

        // 设置初始状态
        vivioAudioInfoBean.setCompleteStatus(false);
        vivioAudioInfoBean.parsingStatus = true;  // 需要解析
        vivioAudioInfoBean.setMgtModified(X3DateUtils.getDateString());

        // 调用 helper 保存，使用 receiveBaseId
        ServiceInfoVoiceRecordHelper.getInstance().saveVoice(receiveBaseId, vivioAudioInfoBean);
    }

    // ========== 时间规则显示辅助方法 ==========
    
    /**
     * 格式化时间显示
     */
    private String formatDateTime(String createDate) {
        // Formats a timestamp with seconds through X3DateUtils.SecondWithDay, passing one input
        // pattern and two output patterns; which output pattern applies is decided inside that
        // helper.
        return nationDate(createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm");
    }



    /**
     * Forwards the three patterns unchanged to X3DateUtils.SecondWithDay.
     */
    private String nationDate(String createDate,String ss,String hh,String yyyy){
        return X3DateUtils.SecondWithDay(createDate, ss,
                hh,
                yyyy);
    }
    
    /**
     * 获取当前正在录音的 uploadId（用于资源上传）
     * 从 X3VivioDetectionRecordDialogHelper 的静态变量获取
     * 如果取不到，使用之前保存的 uploadId 作为兜底
     * @return 当前录音的 uploadId
     */
    private String getCurrentRecordingUploadId() {
        // 首先尝试从 dialog 获取
        if (voiceRecHelper != null) {
            // The dialog helper keeps the current id in a static field. It is consulted only once
            // the helper exists, and a non-empty value also refreshes the cached field. Example:
            // helper id empty and cached u7 returns u7; helper id u9 returns u9 and caches it.
            String dialogUploadId = X3VivioDetectionRecordDialogHelper.getCurrentUploadId();
            if (!X3StringUtils.isEmpty(dialogUploadId)) {
                currentRecordingUploadId = dialogUploadId;
                return dialogUploadId;
            }
        }
        // 兜底：返回之前保存的 uploadId
        return currentRecordingUploadId;
    }
    
    // ========== 图片上传功能 ==========
    
    /**
     * 保存Vivio图片路径列表，用于上传
     * @param picPathList 处理后的图片路径列表
     * @param uploadId 关联的 uploadId
     */
    private void saveVivioDetectionPhotos(List<String> picPathList, String uploadId) {
        // Does nothing for an empty list or uploadId. Paths are stored under receiveBaseId and
        // uploadId, the same keys the classification check reads later.
        if (X3StringUtils.isListEmpty(picPathList) || X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        X3LogUtils.e(TAG, "saveVivioDetectionPhotos: receiveBaseId=" + receiveBaseId +
                   ", uploadId=" + uploadId + ", picCount=" + picPathList.size());
        ServiceInfoPicUploadHelper.getInstance().saveOrUpdatePicList(receiveBaseId, uploadId, picPathList);
    }
    
    /**
     * 启动Vivio图片上传和分类服务
     * @param picPathList 处理后的图片路径列表
     */
    private void startVivioUploadService(List<String> picPathList) {
        // Starts X3VivioUpLoadClassifiyImgService with a new ArrayList of the photo paths, the
        // voice picture directory, work order 0, receiveBaseId and a fresh request code from
        // UniqueIdHelper. A failed start, such as the platform refusing startService, is logged
        // and swallowed, leaving the stored pictures without an upload.
        if (X3StringUtils.isListEmpty(picPathList)) {
            X3LogUtils.e(TAG, "startVivioUploadService: \u56fe\u7247\u5217\u8868\u4e3a\u7a7a\uff0c\u4e0d\u542f\u52a8\u4e0a\u4f20");
            return;
        }
        
        try {
            // 生成请求码
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            
            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // 传入图片路径列表
            bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST",
                    new ArrayList<>(picPathList));
            // 保存路径
            bundle.putString("VIVIO_SAVE_FILE_PATH", X3FileUtils.VOICE_PIC_PATH);
            // 业务ID
            bundle.putLong("VIVIO_WORK_BASE_ID", 0);
            bundle.putLong("KEY_RECEIVE_BASE_ID", receiveBaseId);
            // requestCode 用于标识当前会话的上传任务
            bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
            intent.putExtras(bundle);
            startService(intent);
            
            X3LogUtils.e(TAG, "startVivioUploadService: \u542f\u52a8\u4e0a\u4f20\u670d\u52a1, \u56fe\u7247\u6570\u91cf=" + picPathList.size() +
                       ", receiveBaseId=" + receiveBaseId + ", requestCode=" + requestCode);
        } catch (Exception e) {
            X3LogUtils.e(TAG, "startVivioUploadService: \u542f\u52a8\u670d\u52a1\u5f02\u5e38 - " + e.getMessage());
        }
    }
    
    /**
     * 处理Vivio图片上传结果
     * @param picPath 图片路径
     * @param resultBean 上传结果
     * @param isSuccess 是否成功
     */
    private void handleVivioUploadResult(String picPath, AwsFileBean resultBean, boolean isSuccess) {
        
        // Ignores results that arrive while the activity is finishing or destroyed. The status is
        // stored under whichever uploadId is current when the result arrives. Success needs both
        // the flag and a result bean; a true flag without a bean is recorded as status 2, the same
        // as a failure.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e(TAG, "handleVivioUploadResult: Activity \u5df2\u9500\u6bc1\uff0c\u5ffd\u7565\u56de\u8c03");
            return;
        }
        
        // 按当前录音的 uploadId 保存资源
        String currentUploadId = getCurrentRecordingUploadId();
        
        if (X3StringUtils.isEmpty(currentUploadId)) {
            X3LogUtils.e(TAG, "handleVivioUploadResult: uploadId \u4e3a\u7a7a");
            return;
        }
        
        // 直接按 uploadId 更新对应的图片状态
        X3ClassifyPicUpLoadStatusBean resourceBean = new X3ClassifyPicUpLoadStatusBean(picPath, 0, isSuccess);
        
        if (isSuccess && resultBean != null) {
            resourceBean.resourceId = resultBean.id;
            resourceBean.downloadUrl = resultBean.downloadUrl;
            resourceBean.upLoadingStatus = 1; // 已上传
            X3LogUtils.e(TAG, "handleVivioUploadResult: \u56fe\u7247\u4e0a\u4f20\u6210\u529f - " + picPath + ", resourceId=" + resourceBean.resourceId);
        } else {
            resourceBean.upLoadingStatus = 2; // 失败
            X3LogUtils.e(TAG, "handleVivioUploadResult: \u56fe\u7247\u4e0a\u4f20\u5931\u8d25 - " + picPath);
        }
        
        // 更新图片状态到本地
        ServiceInfoPicUploadHelper.getInstance().updatePicStatus(receiveBaseId, currentUploadId, resourceBean);
        
        // 触发自动分类检查
        checkAndTriggerAutoClassification(currentUploadId);
    }

    /**
     * 检查并触发自动分类
     * 满足条件后直接执行批量分类
     *
     * @param uploadId 绑定上传的 uploadId
     */
    private void checkAndTriggerAutoClassification(String uploadId) {
        // Classification runs only when four gates pass, checked in this order: the audio for
        // uploadId has completed, the helper holds pictures for it, none of them is still
        // uploading, and at least one uploaded resourceId exists. Example: with three photos, one
        // still uploading when AUDIO_COMPLATE arrives, the check waits; the last upload result
        // re-runs it and proceeds. Both events call this, so whichever comes last starts
        // classification.
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        // 首先检查该 uploadId 是否已完成
        if (!completedUploadIds.contains(uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 尚未完成，等待");
            return;
        }

        // 检查 ServiceInfoPicUploadHelper 中是否有该 uploadId 的图片数据
        if (!ServiceInfoPicUploadHelper.getInstance().hasPicData(receiveBaseId, uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 无图片数据");
            return;
        }

        // 检查是否还有正在上传的图片（必须该 uploadId 下所有图片都完成上传）
        if (ServiceInfoPicUploadHelper.getInstance().hasUploadingPic(receiveBaseId, uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 还有图片正在上传，等待");
            return;
        }

        // 根据 receiveBaseId 和 uploadId 获取已上传的 resourceId 列表
        List<Long> resourceIdList = ServiceInfoPicUploadHelper.getInstance().getUploadedResourceIds(receiveBaseId, uploadId);
        if (resourceIdList.isEmpty()) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 无可分类的图片");
            return;
        }

        X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: 满足条件，执行批量分类, uploadId=" + uploadId + ", resourceIdCount=" + resourceIdList.size());

        // 执行批量分类
        batchClassificationByReceiveBase(uploadId, resourceIdList);
    }

    /**
     * 根据 uploadId 获取 workBaseId，执行批量分类
     *
     * @param uploadId 绑定上传 uploadId
     * @param resourceIdList 需要分类的资源 ID 列表
     */
    private void batchClassificationByReceiveBase(String uploadId, List<Long> resourceIdList) {
        // Also needs a positive workBaseId cached for uploadId; without one nothing is marked or
        // started. The pictures are marked as binding-triggered first, then batch classification
        // starts with workBaseId, receiveBaseId and the resource ids.
        if (X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(resourceIdList)) {
            return;
        }
        // 从 uploadIdWorkBaseIdMap 获取 workBaseId
        Long workBaseId = uploadIdWorkBaseIdMap.get(uploadId);
        if (workBaseId == null || workBaseId <= 0) {
            X3LogUtils.e(TAG, "batchClassificationByReceiveBase: 无法获取 workBaseId, uploadId=" + uploadId);
            return;
        }

        X3LogUtils.e(TAG, "batchClassificationByReceiveBase: 开始批量分类, uploadId=" + uploadId + ", workBaseId=" + workBaseId + ", resourceIdCount=" + resourceIdList.size());

        // 标记已触发绑定上传
        ServiceInfoPicUploadHelper.getInstance().markBindingTriggered(receiveBaseId, uploadId, resourceIdList);

        // 直接执行批量分类
        X3VivioUpLoadClassifiyImgService.startBatchClassification(this, false, workBaseId, receiveBaseId, resourceIdList);
    }

    /**
     * 注册图片上传结果广播接收器
     */
    private void registerUploadPicReceiver() {
        // Registers one receiver instance for VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT on the local
        // broadcast manager; a second call while registered does nothing.
        if (uploadPicReceiver == null) {
            uploadPicReceiver = new VivioUploadPicBroadcastReceiver();
            IntentFilter filter = new IntentFilter("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadPicReceiver, filter);
            X3LogUtils.e(TAG, "registerUploadPicReceiver: 已注册");
        }
    }

    /**
     * 注销图片上传结果广播接收器
     */
    private void unregisterUploadPicReceiver() {
        // Unregister errors are logged and ignored, and the field is cleared either way, so a
        // later register call creates a new receiver.
        if (uploadPicReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadPicReceiver);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "unregisterUploadPicReceiver: 异常 - " + e.getMessage());
            }
            uploadPicReceiver = null;
            X3LogUtils.e(TAG, "unregisterUploadPicReceiver: 已注销");
        }
    }

    /**
     * 跳转到工单进度页面 X3WorkProcessActivity
     *
     * @param workBaseId 工单ID
     */
    private void navigateToWorkProcessActivity(long workBaseId) {
        // Ignores ids of 0 or below. Logs the full call stack before starting, so each launch of
        // the work-process screen can be traced to its trigger. Passes index 0, the work order,
        // carId, carNum, receiveBaseId and resBeanList as built by the last
        // getSyntheticVideoInfoSuc, then applies the enter animation.
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "navigateToWorkProcessActivity: workBaseId 无效");
            return;
        }
        X3LogUtils.e("work_process_start", "X3ServiceInfoActivity 启动 X3WorkProcessActivity, workBaseId=" + workBaseId + ", receiveBaseId=" + receiveBaseId + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(this, X3WorkProcessActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("carId", carId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putParcelableArrayListExtra("resBeanList", resBeanList);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 移除所有流程的 tab 和子项
     */
    private void removeAllTabs() {
        // 移除各个阶段 tab 的子项 fragment
        removeFragmentAndViewByTag("initial_check", R.id.x3_csl_fragment_first);
        // Fragments are removed by table tag and bodies by container id, then all six titles and
        // the tab-order entry by their ids. Ids not present are skipped, so calling this before
        // any tabs exist does nothing.
        removeFragmentAndViewByTag("detection", R.id.x3_csl_fragment_detection);
        removeFragmentAndViewByTag("construction", R.id.x3_csl_fragment_work);
        removeFragmentAndViewByTag("quoted_price", R.id.x3_csl_fragment_quote);
        removeFragmentAndViewByTag("quality_testing", R.id.x3_csl_fragment_qa);
        removeFragmentAndViewByTag("trial_run", R.id.x3_csl_fragment_test_car);

        // 移除各个阶段 tab 标题
        removeViewById(R.id.x3_csl_fragment_first_title);
        removeViewById(R.id.x3_csl_fragment_detection_title);
        removeViewById(R.id.x3_csl_fragment_work_title);
        removeViewById(R.id.x3_csl_fragment_quote_title);
        removeViewById(R.id.x3_csl_fragment_qa_title);
        removeViewById(R.id.x3_csl_fragment_test_car_title);

        // 移除工单 tab 标题区域
        removeViewById(R.id.x3_csl_fragment_order);

    }

    /**
     * 获取已有检测报告和完工报告类型列表
     */
    private List<VivioSelectReportTypeBean> getExistWorkDetectionList() {
        // Before the server list arrives, every call returns a new two-entry default, CHECK_REPORT
        // and WORK_REPORT with localized names, without storing it; once showReportTypeSuc has
        // stored a non-empty list, that list itself is returned.
        if (X3StringUtils.isListEmpty(existWorkDetectionList)){
            VivioSelectReportTypeBean checkReportBean = new VivioSelectReportTypeBean();
            checkReportBean.setTypeName(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_risk_report));
            checkReportBean.setTypeValue("CHECK_REPORT"); // 车检报告
            VivioSelectReportTypeBean workReportBean = new VivioSelectReportTypeBean();
            workReportBean.setTypeName(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_title));
            workReportBean.setTypeValue("WORK_REPORT"); // 施工报告
            List<VivioSelectReportTypeBean> selectReportTypeBeans = new ArrayList<>();
            selectReportTypeBeans.add(checkReportBean);
            selectReportTypeBeans.add(workReportBean);
            return selectReportTypeBeans;
        }else {
            return existWorkDetectionList;
        }
    }

    /**
     * 检查已有检测报告和完工报告类型列表
     */
    private void checkExistWorkDetectionList() {
        // Asks the presenter only while no report types are known; showReportTypeSuc stores the
        // answer, after which this call does nothing.
        if (X3StringUtils.isListEmpty(existWorkDetectionList)){
            mPresenter.showReportType(receiveBaseId);
        }
    }
    /**
     * 显示仅语音上传任务对话框
     */
    private void showVoiceOnlyTaskDialog() {
        // 检查 Activity 状态，确保安全显示 Dialog
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: Activity is finishing or destroyed");
            return;
        }

        // 校验 receiveBaseId
        if (receiveBaseId <= 0) {
            // A valid reception is required because the task list is read per receiveBaseId.
            X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: receiveBaseId 无效, receiveBaseId=" + receiveBaseId);
            return;
        }

        // 获取语音列表
        List<X3VivioAudioRecInfoBean> audioList = ServiceInfoVoiceRecordHelper.getInstance().getVoiceList(receiveBaseId);
        X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: receiveBaseId=" + receiveBaseId + ", audioList.size=" + (audioList != null ? audioList.size() : 0));
        // A new dialog instance is created on every open and replaces the field, so later
        // completion and uploadId updates go to the newest dialog. Task taps are only logged;
        // retries go through handleVoiceRetry.
        voiceOnlyTaskDialog = X3VivioVoiceOnlyTaskDialog.newInstance(receiveBaseId);
        voiceOnlyTaskDialog.setAudioList(audioList);
        voiceOnlyTaskDialog.setOnTaskActionListener(new X3VivioVoiceOnlyTaskDialog.OnTaskActionListener() {
            @Override
            public void onTaskClick(X3VivioAudioRecInfoBean bean, int position) {
                X3LogUtils.e(TAG, "voiceOnlyTaskDialog onTaskClick: position=" + position);
            }

            @Override
            public void onRetryTask(X3VivioAudioRecInfoBean bean, int position) {
                X3LogUtils.e(TAG, "voiceOnlyTaskDialog onRetryTask: position=" + position);
                handleVoiceRetry(bean);
            }
        });
        voiceOnlyTaskDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 处理语音重试上传（优先使用本地文件，本地文件不存在时走 resourceId 重新识别逻辑）
     */
    private void handleVoiceRetry(X3VivioAudioRecInfoBean bean) {
        // Retries from three sources in order. A local file that exists and is non-empty is
        // uploaded again under the same uploadId through the presenter. Otherwise a numeric
        // resourceId is associated again under a newly generated uploadId, which is first swapped
        // into a visible task dialog. Otherwise a toast reports the missing file and the dialog's
        // retry state ends. Example: file gone and resourceId "123" gives reAssoicate(123, newId).
        if (bean == null) {
            return;
        }
        String uploadId = bean.getUploadId();
        String localFilePath = bean.getLocalFilePath();
        String resourceId = bean.getResourceId();
        X3LogUtils.e(TAG, "handleVoiceRetry: uploadId=" + uploadId + ", localFilePath=" + localFilePath + ", resourceId=" + resourceId);

        // 优先尝试本地文件重传
        if (!X3StringUtils.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            if (file.exists() && file.length() > 0) {
                // If the presenter is gone, the local-file branch still returns, so neither the
                // resourceId branch nor the toast runs.
                if (mPresenter != null) {
                    mPresenter.uploadVoiceFile(localFilePath, uploadId);
                }
                return;
            }
        }

        // 本地文件不存在时尝试使用 resourceId 重新识别
        if (!X3StringUtils.isEmpty(resourceId)) {
            try {
                long resId = Long.parseLong(resourceId);
                // 生成新的 upLoadId 重新识别
                String newUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e(TAG, "handleVoiceRetry: 本地文件不存在，使用 resourceId 直接重新识别, newUploadId=" + newUploadId);
                // 更新对话框中的 uploadId
                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskUploadId(uploadId, newUploadId);
                }
                // 调用 reAssoicate 重新绑定识别
                reAssoicate(resId, newUploadId);
                return;
            } catch (NumberFormatException e) {
                // A non-numeric resourceId falls through to the toast below.
                X3LogUtils.e(TAG, "handleVoiceRetry: resourceId 格式错误: " + resourceId);
            }
        }

        // 本地文件和 resourceId 都无效
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.finishRetry(uploadId);
        }
    }

    /**
     * 跳转 webView 页面进行车辆信息录入
     */
    private void digiteWorkShop() {
        // Opens the vehicle-info entry web page through the GroundPushActivity route with isDark
        // set, the entry-key title and a page path carrying receiveBaseId. Both ll_enter_key and
        // fl_digite_work_shop lead here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", getString(R.string.x3_car_info_entry_key));
        bundle.putString("path", "pickcar/approach/index.html?id=" + receiveBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    /**
     * Car editing goes through the presenter rather than opening directly. It does nothing while
     * the car dialog is showing, toasts before any reception has loaded or after payment, and
     * otherwise shows loading and requests the reception base with getReceiveBaseV2.
     */
    private void showCarConfigDialog() {
        if (this.homeCarDialog != null && this.homeCarDialog.isShowing()) {
            return;
        }
        if (mServiceInfoBean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_common_try));
            return;
        } else if (mServiceInfoBean.payStatus) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_handle_no_edite));
            return;
        }
        showLoading("");
        if (mPresenter != null) {
            mPresenter.getReceiveBaseV2(receiveBaseId);
        }
    }

    /**
     * When LanguageUtiles.isZhRCN() is false, the certificate date row stacks vertically and the
     * label wraps its content, aligned to the start.
     */
    private void adaptationRuUI() {
        if (!LanguageUtiles.isZhRCN()) {
            // 非中文环境下调整日期区域的布局
            ll_certificate_date_root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_hand_time_label.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tv_hand_time_label.setLayoutParams(layoutParams);
            tv_hand_time_label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Loading is shown only when a presenter exists to request the plans; getCarPlanSuc and
     * getCarPlanFail both hide it.
     */
    private void getCarPlan() {
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getCarPlan(carId, true);
        }
    }

    /**
     * Requests media and camera permissions. On a full grant, and unless a fast repeat tap is
     * detected, it opens the camera in plate-recognition mode with a timestamped target path; the
     * result comes back to onActivityResult under CODE_CAMERA_REQUEST. Any denial opens the system
     * permission page.
     */
    private void clickCameraToCarNum() {
        XXPermissions.with(this)
            .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
            .permission("android.permission.CAMERA")
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        if (!X3Utils.isFastClick()) return;
                        String perfixpath = X3FileUtils.getStoragePath(X3ServiceInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH);
                        String photoPath = perfixpath + "work_tain" + System.currentTimeMillis() + ".jpg";
                        // 进入拍照
                        Intent intent = new Intent(X3ServiceInfoActivity.this, X3HomeCameraActivity.class);
                        intent.putExtra("path", photoPath);
                        intent.putExtra("title", getString(R.string.x3_recognize_car_number));
                        intent.putExtra("type", true);
                        intent.putExtra("isFromCarNum", true);
                        startActivityForResult(intent, X3Constent.CODE_CAMERA_REQUEST);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                }
            });
    }


    /**
     * Assembles share parameters from the last loaded reception: report URL, brand icon from
     * preferences, receiveBaseId, store name, plate, and a localized title and description, where
     * the description formats the store name into a resource string after the plate. The dialog
     * also receives receiveBaseId as its work order id.
     */
    private void shareEntryKey() {
        X3BottomShareEntryKeyDialog x3BottomShareDialog = new X3BottomShareEntryKeyDialog(this, this, entryReportUrl, "pickcar/approach/index.html?id=" + receiveBaseId, false);
        AloneShareParamsBean shareParamsBean = new AloneShareParamsBean();
        shareParamsBean.reportUrl = entryReportUrl;
        // the enterprise login flag is read, but the brand icon is used either way
        SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        shareParamsBean.shareLogo = (String) SpHelper.getData("brand_icon_url", "");
        shareParamsBean.id = receiveBaseId;
        shareParamsBean.storeBaseName = curentStoreBaseName;
        shareParamsBean.carNum = carNum;
        shareParamsBean.shareTitle = this.getString(R.string.x3_car_info_entry_key);
        shareParamsBean.appletTitle = shareCarNum + "的" + this.getString(R.string.x3_car_info_entry_key);
        shareParamsBean.shareDesc = carNum + String.format(this.getString(R.string.x3_car_info_share_des), curentStoreBaseName);
        x3BottomShareDialog.aloneShareParamsBean = shareParamsBean;
        x3BottomShareDialog.setWorkBaseId(receiveBaseId);
        x3BottomShareDialog.show();
    }

    /**
     * isFirst is sent with the first launch and then cleared, so later launches from onEditeFirst
     * or dispatchTips send false.
     */
    private void startToFirstAlone(int fuelType) {
        Intent intent = new Intent(this, X3FirstAloneActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("isFirst", isFirst);
        intent.putExtra("fuelType", fuelType);
        intent.putExtra("carNum", carNum);
        startActivity(intent);
        isFirst = false;
    }

    /**
     * 分流展示各弹窗优先级顺序
     */
    private void dispatchTips() {
        // Picks at most one follow-up after a load. For a newly created car returning from
        // finished work, plans are requested once (isFromPlan guards) or auto orders are shown.
        // Otherwise, when detection need not come first or this is not the first visit, plans are
        // requested while isPlanNoShow holds, else auto orders show; in the remaining case the
        // first check opens unless the car came from the voice additional-information flow. For an
        // existing car, auto orders show only when the server asks for a popup on an unpaid
        // reception.
        if (isCarCreate) {
            if (isFromWorkFinish) {
                if (mPresenter != null) {
                    if (!isFromPlan) {
                        X3LogUtils.e("check_first", "开始==保养计划-mPresenter != null && !isFromPlan");
                        mPresenter.getCarMaintenancePlanListV2(carId);
                        isFromPlan = true;
                        return;
                    } else {
                        checkAutoShowVisiable(infoBean);
                    }
                } else {
                    checkAutoShowVisiable(infoBean);
                }
                return;
            }
            X3LogUtils.e("check_first", "开始弹窗");
            if (!detectionFirstOrNot || !isFirst) {
                if (isPlanNoShow) {
                    X3LogUtils.e("check_first", "开始==保养计划");
                    mPresenter.getCarMaintenancePlanListV2(carId);
                } else {
                    checkAutoShowVisiable(infoBean);
                }

            } else {
                X3LogUtils.e("check_first", "开始==初检");
                // currentFuelType of 0 means showTabs has not set it yet, so the server's fuel
                // type is used and the bean is kept in mServiceInfoBean.
                if (currentFuelType == 0) {
                    mServiceInfoBean = infoBean;
                    if (!CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                        startToFirstAlone(infoBean.fuelType);
                    }

                } else {
                    if (!CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                        startToFirstAlone(currentFuelType);
                    }
                }
            }
        } else {
            if (infoBean != null && infoBean.showPopUpWindow && !infoBean.payStatus) {
                checkAutoShowVisiable(infoBean);
            }
        }
    }

    private void getReceiveBaseForMechanicV221108() {
    }

    /**
     * Refreshes everything except the section structure from one ServiceInfoBean. When tabs
     * already exist it posts fuel-type and pull-refresh events so the section fragments reload; it
     * then copies the share, store and car fields, persists the agreement URL, and updates the
     * handover, convert-reason and owner-requirement areas.
     */
    private void showCarOrderInfo(ServiceInfoBean serviceInfoBean) {
        if (carUserAdapter != null) {
            carUserAdapter.changeServiceInfo(serviceInfoBean);
        }

        if (initTabs) {
            FirstFuelTypeBean fuelTypeBean = new FirstFuelTypeBean();
            fuelTypeBean.fuelType = serviceInfoBean.fuelType;
            EventBus.getDefault().post(fuelTypeBean);

            CarPullRefreshBean bean = new CarPullRefreshBean();
            EventBus.getDefault().post(bean);
        }


        shareCarNum = serviceInfoBean.shareCarNum;

        storeBaseId = serviceInfoBean.storeBaseId;

        carflowupLimit = serviceInfoBean.carflowupLimit;
        carStyleName = serviceInfoBean.carStyleName;
        carBrandName = serviceInfoBean.carBrandName;

        //存储车辆授权协议url
        SpHelper.saveData(CarDetailHelper.getPreSignAgreement(), X3StringUtils.getNoNUllStr(serviceInfoBean.agreement));

        WxConfigHelper.getInstance().shareCarNum = shareCarNum;

        hasUnCompleteReason = serviceInfoBean.hasUnCompleteReason;
        hasRecommendService = serviceInfoBean.hasRecommendService;
        int unCompleteReasonAmount = serviceInfoBean.unCompleteReasonAmount;

        //设置手动转单的页面显示
        rll_hand_car.setVisibility(View.VISIBLE);
        // The audio strip disappears once the reception is paid, and the analyzing indicator is
        // recalculated right after because it depends on the same flag.
        ll_audio_digital_workshop.setVisibility(payStatus ? View.GONE : View.VISIBLE);
        updateAnalyzingCircleUI();

        // Without recommended services, the status row and badge hide and the text is greyed. With
        // them, the badge shows the count only while reasons are outstanding and unfilled, and the
        // status row appears only for a paid reception with unfilled reasons. Example: amount 3,
        // reasons not filled, paid gives badge 3 and a visible status row.
        if (!hasRecommendService) {
            rrl_convert_status.setVisibility(View.GONE);
            rtv_un_count.setVisibility(View.GONE);
            tv_convert_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_convert_no));
            tv_convert_car.setTextColor(Color.parseColor("#B1B3BD"));
        } else {
            if (unCompleteReasonAmount > 0) {
                rtv_un_count.setVisibility(hasUnCompleteReason ? View.GONE : View.VISIBLE);
                rtv_un_count.setText(unCompleteReasonAmount + "");
            }
            tv_convert_car.setTextColor(Color.parseColor("#313340"));
            //未填写原因并且需要填写--设置状态显示
            if (!hasUnCompleteReason && serviceInfoBean.payStatus) {
                rrl_convert_status.setVisibility(View.VISIBLE);
            } else {
                rrl_convert_status.setVisibility(View.GONE);
            }


            tv_convert_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_convert_add_reason));

        }
        ServiceInfoBean.ReceiveBaseMore receiveBaseMore = serviceInfoBean.receiveBaseMore;
        tv_special_note_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_req_label));
        if (receiveBaseMore != null) {
            rrl_special_note.setVisibility(View.VISIBLE);
            // Each owner-requirement row shows only when its flag is set. The row group hides when
            // none of the three flags is set, and the whole note card also hides when there is no
            // free-text requirement either.
            if (!receiveBaseMore.isTakeOld()) {
                rl_take_old_parts.setVisibility(View.GONE);
            } else {
                rl_take_old_parts.setVisibility(View.VISIBLE);
                tv_take_old.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_take_old));
            }
            //是否需要洗车
            if (!receiveBaseMore.isCarWash()) {
                rl_wash_car.setVisibility(View.GONE);
            } else {
                rl_wash_car.setVisibility(View.VISIBLE);
                tv_wash_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_wash_car));
            }
            //是否需要充电
            if (!receiveBaseMore.isRecharge()) {
                rl_charge.setVisibility(View.GONE);
            } else {
                rl_charge.setVisibility(View.VISIBLE);
                tv_charge.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_charge));
            }
            ll_owner_re.setVisibility(
                    receiveBaseMore.isRecharge() || receiveBaseMore.isCarWash() || receiveBaseMore.isTakeOld() ?
                            View.VISIBLE : View.GONE
            );
            //其他说明
            ll_other_req.setVisibility(X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements()) ? View.GONE : View.VISIBLE);
            tv_other_req_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_create_more_info_label) + ":");
            tv_special_note_content.setText(X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements()) ? "" : receiveBaseMore.getOtherRequirements());

            if (!receiveBaseMore.isRecharge() && !receiveBaseMore.isCarWash() &&
                    !receiveBaseMore.isTakeOld() && X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements())) {
                rrl_special_note.setVisibility(View.GONE);
            } else {
                rrl_special_note.setVisibility(View.VISIBLE);
            }

            // For appointments the subscriber name is appended in parentheses, so description D
            // and name N give "D(N)". An empty description always yields empty text, even when a
            // name exists.
            if ("APPOINT".equals(receiveBaseMore.getToStoreType())) {
                if (!X3StringUtils.isEmpty(receiveBaseMore.getSubscribeName())) {
                    tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc() + "(" + receiveBaseMore.getSubscribeName() + ")");
                } else {
                    tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc());
                }
            } else {
                tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc());
            }
            // A non-empty description gets full width, multiple lines, 100 dp side padding and
            // centering; on API 26 and above the text also auto-sizes between 7 and 12 dp in 1 dp
            // steps.
            if (!X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                tv_sub_des.setLayoutParams(params);
                tv_sub_des.setSingleLine(false);
                int padding = X3ScreenUtils.dipToPx(100, X3MyApp.getInstance().getApp());
                tv_sub_des.setPadding(padding, 0, padding, 0);
                tv_sub_des.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tv_sub_des.setAutoSizeTextTypeUniformWithConfiguration(7, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                }

            }
            tv_sub_des.setVisibility(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? View.GONE : View.VISIBLE);
        } else {
            rrl_special_note.setVisibility(View.GONE);
            tv_sub_des.setVisibility(View.GONE);
        }


    }

    /**
     * Clears isCarCreate first, so later dispatchTips calls take the existing-car path. An
     * auto-order dialog appears only when the bean has auto-order services: the
     * X3GWAutoOrderDialog variant when showAllAutoOrderService is set, X3AutoOrderDialog
     * otherwise. Neither closes on an outside touch; confirming reloads the reception and
     * cancelling does nothing.
     */
    private void checkAutoShowVisiable(ServiceInfoBean bean) {
        isCarCreate = false;
        if (bean != null) {
            if (!X3StringUtils.isListEmpty(bean.autoOrderServiceList)) {
                if (bean.showAllAutoOrderService) {
                    X3GWAutoOrderDialog dialog = new X3GWAutoOrderDialog(this, bean.autoOrderServiceList, receiveBaseId, bean.autoOrderServiceDescription);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setiBtnClick(new X3GWAutoOrderDialog.IBtnClick() {
                        @Override
                        public void iBtnCancleClick(int position) {

                        }

                        @Override
                        public void iBtnAffirmClick() {
                            iOnRefreshData();
                        }
                    });
                    dialog.show();
                } else {
                    X3AutoOrderDialog dialog = new X3AutoOrderDialog(this, bean.autoOrderServiceList, receiveBaseId);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setiBtnClick(new X3AutoOrderDialog.IBtnClick() {
                        @Override
                        public void iBtnCancleClick(int position) {

                        }

                        @Override
                        public void iBtnAffirmClick() {
                            iOnRefreshData();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Formats handover times. The input pattern has no seconds, matching deliveTime as built by
     * the date dialog.
     */
    private String nationDate(String time) {
        return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }


    /**
     * Hides loading through the base class's viewProxy; does nothing when it is null.
     */
    private void hindLoading() {
        X3LogUtils.e("hide_loading", "uploadCarPicSuccess 6666");
        if (viewProxy != null) {
            viewProxy.hideLoading();
        }
    }

    //显示所有计划
    private void showAllPlan(X3AllPlanBean planBean) {
        // Opens the all-plans screen for carId with the plan bean and plate, tagged with source
        // car_info_detail.
        Intent intent = new Intent(this, X3AllPlanActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("planBean", planBean);
        intent.putExtra("carName", carNum);
        intent.putExtra("sourceType", "car_info_detail");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    private void handleResCommentList(List<ProcessResBean.ProcessUrlComment> list, List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> imageTuples, String url) {
        if (!X3StringUtils.isListEmpty(imageTuples)) {
            ProcessResBean.ProcessUrlComment comment = new ProcessResBean.ProcessUrlComment();
            comment.comment = url;
            List<ProcessResBean.ResBean> resBeans = new ArrayList<>();
            for (ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple tuple : imageTuples) {
                ProcessResBean.ResBean bean = new ProcessResBean.ResBean();
                bean.url = tuple.value;
                if (tuple.mimeType.equalsIgnoreCase("image/*")) {
                    bean.type = "image";
                } else {
                    bean.type = "video";
                }
                resBeans.add(bean);
            }
            comment.resList = resBeans;
            list.add(comment);
        }

    }

    /**
     * 注册文件选择回调
     */
    private void initQuoteMarkPayPickFile() {
        // Registered during creation, as the Activity Result API requires, so initView calls this
        // and quoteMarkPayPickMultipleFiles only launches. Each picked document gets a best-effort
        // persistable read/write grant (a SecurityException from a provider that refuses is
        // ignored), is copied into the app's quote directory, and is announced to the fragments as
        // a pdf resource.
        openMultipleLauncher = registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), result -> {
            if (result == null || result.isEmpty()) {
                return;
            }
            for (Uri uri : result) {
                try {
                    //尝试持久化读写权限
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException ignore) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //拷贝到沙盒中
                X3FilePickUtils.PickedFile pickedFile = X3FilePickUtils.copyToAppCache(this, uri, X3FileUtils.getStoragePath(this, X3FileUtils.QUOTE_PATH));
                if (pickedFile != null) {
                    X3LogUtils.e("PickFile", "name=" + pickedFile.displayName + ", size=" + pickedFile.size + ", mime=" + pickedFile.mimeType + ", cachePath=" + (pickedFile.localFile != null ? pickedFile.localFile.getAbsolutePath() : "null"));
                    //发布事件
                    X3QuoteResourceShowBean quoteResourceShowBean = new X3QuoteResourceShowBean();
                    quoteResourceShowBean.type = "pdf";
                    quoteResourceShowBean.fileName = pickedFile.displayName;
                    quoteResourceShowBean.locPath = pickedFile.localFile.getAbsolutePath();
                    EventBus.getDefault().post(quoteResourceShowBean);
                }
            }
        });
    }

    /**
     * Registers with EventBus as a side effect of supplying the layout, and onDestroy unregisters.
     * A second call to getLayoutId on the same instance would register again, which EventBus
     * rejects with an exception.
     */
    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.activity_service_info;
    }

    /**
     * Sets the page up in this order: both local receivers, cleared AI upload maps, the AI rate
     * request, header styling, intent extras, the car/user pager, the refresh listener, the
     * initial requests, the file-pick launcher, an optional customer notice, and finally
     * generation for audio handed over from car creation.
     */
    @Override
    public void initView() {
        //注册轮询状态广播
        registerPollingReceiver();
        //注册图片上传成功后的消息广播
        registerUploadPicReceiver();
        AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.clear();
        AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.clear();
        //请求查询ai费率
        AiRateHelper.getInstance().getAiRate();
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3ScreenUtils.dip2px(25, this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        // Missing extras read as 0 or false; receiveBaseId must be set here before the adapter and
        // the requests below use it.
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        detectionFirstOrNot = getIntent().getBooleanExtra("detectionFirstOrNot", false);
        isCarCreate = getIntent().getBooleanExtra("isCreate", false);
        isUsedCar = getIntent().getBooleanExtra("isUsedCar", false);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Audio handed over from voice car creation; the entries are only logged here and used
            // at the end of initView.
            audioBeanArrayList = bundle.getParcelableArrayList("localAssociateAudioBeanList");
            if (audioBeanArrayList != null) {
                X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList size=" + audioBeanArrayList.size());
                for (int i = 0; i < audioBeanArrayList.size(); i++) {
                    VoiceUpLoadRetryBean.AudioBean audio = audioBeanArrayList.get(i);
                    X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList[" + i + "] uploadId=" + audio.uploadId
                            + ", id=" + audio.id + ", resourceId=" + audio.resourceId + ", reductionResourceId=" + audio.reductionResourceId);
                }
            } else {
                X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList=null");
            }
            from_type = bundle.getString("from_type");
            X3LogUtils.e("VivioAiCreateCar_2", "initParams: from_type=" + from_type);
        } else {
            X3LogUtils.e("VivioAiCreateCar_2", "bundle 为空===");
        }

        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        tv_title.setText(getString(R.string.used_car_order_detail));
        ll_ai_op.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.x3_service_edite);
        title = getIntent().getStringExtra("title");
        vp_main.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        carUserAdapter = new ServiceInfoCarUserAdapter(this, receiveBaseId);
        vp_main.setAdapter(carUserAdapter);
        carUserAdapter.setiOnClickCarUser(this);

        // Keeps the highlight in step with swipes: page 0 highlights rl_car, any other page
        // highlights rl_user.
        vp_main.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                rl_user.setBackground(position == 0 ? null : ContextCompat.getDrawable(X3ServiceInfoActivity.this, R.mipmap.x3_car_or_user_select));
                rl_car.setBackground(position == 0 ? ContextCompat.getDrawable(X3ServiceInfoActivity.this, R.mipmap.x3_car_or_user_select) : null);
            }
        });

        // isFirst and isPlanNoShow start true, so the first check and the first plan result can
        // each be shown once.
        isFirst = true;
        isPlanNoShow = true;
        // Pull to refresh clears isFromPlan so dispatchTips may request plans again, then reloads.
        sl_view.setOnRefreshListener(refreshLayout -> {
            isFromPlan = false;
            requestInitData();
        });
        mobile = (String) SpHelper.getData("mobile", "");
        // Writes false to a per-mobile preference keyed with FIRST_ALONE_CAMERA on every open.
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, false);
        mPresenter.listCarCommonProblems(receiveBaseId);
        // showLoading is posted to the handler rather than called directly, so it runs after
        // initView returns.
        handler.post(() -> showLoading(""));
        requestInitData();
        handleHighTxtColor(tv_fault_ai_end_arrow);
        initQuoteMarkPayPickFile();

        // The customer notice is requested only when UserInfoHelper.isDaXing() holds or in a debug
        // build, and only while the preference built from SHOW_KEY, the login key and
        // receiveBaseId is still unset.
        if (UserInfoHelper.isDaXing()||BuildConfig.isDebug) {
            if (!(boolean) SpHelper.getData(X3DxCustomerNoticeDialog.SHOW_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + receiveBaseId, false)) {
                mPresenter.showReceiveNotice(receiveBaseId);
            }
        }
        // When opened from the voice additional-information car creation with audio attached,
        // generation for the whole list starts at once under receiveBaseId, and the analyzing
        // indicator stays in loading until the first finished polling result with an uploadId
        // clears the flag.
        if (CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type) && !X3StringUtils.isListEmpty(audioBeanArrayList)) {

            VoiceUpLoadRetryBean data = new VoiceUpLoadRetryBean();
            data.ifFinish = true;
            data.receiveBaseId = receiveBaseId;
            data.audioList = audioBeanArrayList;
            VivioAssociatedAudioPollingService.startGenerateTask(X3MyApp.getInstance().getApp(), data);
            isFromeCreateCarShowLoading = true;
        }
    }

    private void changeStaffList() {
        // Loads the brand image and the owner avatar, using a generated name avatar when there is
        // no image URL, then lays out staff. No staff shows the add button; one shows avatar and
        // name, two show two avatars, and more than two use the overlap strip with every portrait.
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.carBrandUrl), iv_car, R.mipmap.x3_car_icon_no);
        if (X3StringUtils.isEmpty(infoBean.imgUrl)) {
            X3GlideNewUtils.loadNormalImage(this, X3ModifyHeaderView.setName(infoBean.carOwnerName, "", this), iv_user, R.mipmap.x3_car_owner_header);
        } else {
            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.imgUrl), iv_user, R.mipmap.x3_car_owner_header);
        }
        if (X3StringUtils.isListEmpty(infoBean.staffBaseVOList)) {
            ll_staff_info_show.setVisibility(View.GONE);
            rll_add_staff.setVisibility(View.VISIBLE);
        } else {
            ll_staff_info_show.setVisibility(View.VISIBLE);
            rll_add_staff.setVisibility(View.GONE);
            if (infoBean.staffBaseVOList.size() == 1) {
                ll_one_staff.setVisibility(View.VISIBLE);
                ll_two_staff.setVisibility(View.GONE);
                iov_more.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(0).portrait), riv_one_staff, R.mipmap.x3_car_owner_header);
                tv_one_staff_name.setText(X3StringUtils.isEmpty(infoBean.staffBaseVOList.get(0).staffBaseName) ? "" : infoBean.staffBaseVOList.get(0).staffBaseName);
            }
            if (infoBean.staffBaseVOList.size() == 2) {
                ll_two_staff.setVisibility(View.VISIBLE);
                ll_one_staff.setVisibility(View.GONE);
                iov_more.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(0).portrait), riv_two_left_staff, R.mipmap.x3_car_owner_header);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(1).portrait), riv_two_right_staff, R.mipmap.x3_car_owner_header);
            }
            if (infoBean.staffBaseVOList.size() > 2) {
                iov_more.setVisibility(View.VISIBLE);
                ll_two_staff.setVisibility(View.GONE);
                ll_one_staff.setVisibility(View.GONE);
                List<String> list = new ArrayList<>();
                for (ServiceInfoBean.StaffBaseListBean staffBaseListBean : infoBean.staffBaseVOList) {
                    list.add(X3StringUtils.getImageUrl(staffBaseListBean.portrait));
                }
                iov_more.setData(list);
            }
        }
    }

    /**
     * 通知首页列表刷新
     */
    private void notifyRefreshHomeList() {
        // Posts ChangeCarBranRefreshListBean so subscribed lists reload.
        ChangeCarBranRefreshListBean bean = new ChangeCarBranRefreshListBean();
        EventBus.getDefault().post(bean);
    }

    /**
     * 按新的顺序重建tab
     */
    private void setRefreshTabOrderList(List<ServiceTabsOrderBean> list) {
        // Applies a tab order stored by onRefreshTabs. Existing sections are always removed; they
        // are rebuilt from the sorted list only when it is non-empty and fragment state has not
        // been saved, otherwise the page stays without sections until a load rebuilds them. The
        // argument is refreshTabOrderList itself, so sorting reorders that field before it is
        // cleared.
        needEditeTabOrder = false;
        removeAllTabs();
        if (!X3StringUtils.isListEmpty(list)) {
            Collections.sort(list);
            if (!getSupportFragmentManager().isStateSaved()) {
                showTabs(list, mServiceInfoBean);
            }
        }
        refreshTabOrderList.clear();
    }

    /**
     * Reloads the reception straight from the API with request tag 3304, bound to this activity's
     * lifecycle, and refreshes only the header areas through showCarOrderInfo. The section
     * structure, payStatus and infoBean are not touched, and errors are ignored.
     */
    private void refreshCarOrderInfo(long receiveId) {

        NetWorkHttp.getApi().getReceiveBaseForMechanicV221108(receiveId).compose(RxSchedulersHelper
                .defaultComposeRequest()).compose(this.bindToLife()).subscribe(new HttpCallBack<ServiceInfoBean>("3304") {
            @Override
            public void onDone(ServiceInfoBean bean) {
                showCarOrderInfo(bean);
            }

            @Override
            public void NoNetCallBack() {
                super.NoNetCallBack();
            }

            @Override
            public void showError(String errorMsg) {
            }
        });

    }

    private void showEmptyWork(boolean ifEmpty,List<ServiceInfoBean.WorkBaseBean> itemList) {

    }

    /**
     * Stops the foreground audio stream service through the application context.
     */
    private void stopAudioService() {
        X3MyApp.getInstance().getApp().stopService(new Intent( X3MyApp.getInstance().getApp(), X3AudioStreamFgService.class));
    }

    /**
     * The two requests behind every full reload: the reception details and the status list, whose
     * dialog getReceiveStatusListSuccess shows only after an explicit tap.
     */
    private void requestInitData() {
        mPresenter.getReceiveForMechanic(receiveBaseId);
        mPresenter.getReceiveStatusList(receiveBaseId);

        X3LogUtils.e("interface_call_tag", "serviceinfo_getDetectionFirstInfo_V230412");
    }

    /**
     * Sends the compressed photo to driving-licence recognition when the camera reported a
     * licence, otherwise to plate recognition.
     */
    private void requestPicData(File file) {
        if (null != mPresenter) {
            if (isDrivingLicense) {
                mPresenter.requestDriLicNum(file);
            } else {
                mPresenter.requestCarNum(file);
            }
        }
    }

    /**
     * Posts a DeleteFriends event of type refresh; onGetWork here has no case for that type, so
     * only other subscribers react.
     */
    private void refreshLastPage() {
        X3LogUtils.e("req_tag_", "refresh ========= 333333");
        DeleteFriends refresh = new DeleteFriends("refresh");
        EventBus.getDefault().post(refresh);
    }

    /**
     * 未签字时弹出签字确认框，已签字则提示重复签字
     */
    private void clickToSign(String signature, String storeName) {
        // An empty signature opens the pre-sign notice and, on confirm, the signature screen for
        // ALONE_SIGN_REQUEST; an existing signature only shows the repeat-sign toast.
        if (X3StringUtils.isEmpty(signature)) {
            X3AloneBeforeSignDialog dialog = new X3AloneBeforeSignDialog(this, notice);
            dialog.setiBtnClick(new X3AloneBeforeSignDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    Intent intent = new Intent(X3ServiceInfoActivity.this, X3ServiceSignActivity.class);
                    intent.putExtra("receiveBaseId", receiveBaseId);
                    intent.putExtra("storeName", storeName);
                    startActivityForResult(intent, X3Constent.ALONE_SIGN_REQUEST);
                }
            });
            dialog.show();
        } else {
            X3ToastUtils.showMessage(getString(R.string.x3_alone_sign_repeat));
        }
    }


    /**
     * Binds all views, then makes this activity the click listener for each clickable one. The
     * payStatus check here sees whatever the field holds at this moment, and getReceiveSuccess
     * sets the fault entrance again once data arrives. Ends by computing the analyzing indicator
     * from any records already stored for receiveBaseId.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        progress_elliptical = getFindView(R.id.progress_elliptical);
        fl_analyzing_circle = getFindView(R.id.fl_analyzing_circle);
        fl_digite_work_shop = getFindView(R.id.fl_digite_work_shop);
        fl_voice_main_entrance = getFindView(R.id.fl_voice_main_entrance);
        iv_bottom_audio_icon = getFindView(R.id.iv_bottom_audio_icon);
        mini_wave_view = getFindView(R.id.mini_wave_view);
        ll_audio_digital_workshop = getFindView(R.id.ll_audio_digital_workshop);
        tv_take_old = getFindView(R.id.tv_take_old);
        tv_title = getFindView(R.id.tv_title);
        rl_header = getFindView(R.id.rl_header);
        rl_bottom = getFindView(R.id.rl_bottom);
        rl_user = getFindView(R.id.rl_user);
        rl_car = getFindView(R.id.rl_car);
        vp_main = getFindView(R.id.vp_main);
        iv_user = getFindView(R.id.iv_user);
        iv_car = getFindView(R.id.iv_car);
        tv_special_note_content = getFindView(R.id.tv_special_note_content);
        rrl_special_note = getFindView(R.id.rrl_special_note);
        tv_hand_time_label = getFindView(R.id.tv_hand_time_label);
        tv_hand_car = getFindView(R.id.tv_hand_car);
        iv_hand_car = getFindView(R.id.iv_hand_car);
        iv_op_record = getFindView(R.id.iv_ai);
        ll_ai_op = getFindView(R.id.ll_ai_op);
        sl_view = getFindView(R.id.sl_view);
        rll_add_staff = getFindView(R.id.rll_add_staff);
        ll_staff_info_show = getFindView(R.id.ll_staff_info_show);
        ll_one_staff = getFindView(R.id.ll_one_staff);
        riv_one_staff = getFindView(R.id.riv_one_staff);
        tv_one_staff_name = getFindView(R.id.tv_one_staff_name);
        ll_two_staff = getFindView(R.id.ll_two_staff);
        riv_two_left_staff = getFindView(R.id.riv_two_left_staff);
        riv_two_right_staff = getFindView(R.id.riv_two_right_staff);
        iov_more = getFindView(R.id.iov_more);
        tv_convert_car = getFindView(R.id.tv_convert_car);
        rrl_convert_status = getFindView(R.id.rrl_convert_status);
        rll_hand_car = getFindView(R.id.rll_hand_car);
        rtv_un_count = getFindView(R.id.rtv_un_count);
        ll_owner_req_content = getFindView(R.id.ll_owner_req_content);
        rl_take_old_parts = getFindView(R.id.rl_take_old_parts);
        rl_wash_car = getFindView(R.id.rl_wash_car);
        rl_charge = getFindView(R.id.rl_charge);
        tv_wash_car = getFindView(R.id.tv_wash_car);
        tv_charge = getFindView(R.id.tv_charge);
        tv_other_req_label = getFindView(R.id.tv_other_req_label);
        ll_other_req = getFindView(R.id.ll_other_req);
        tv_special_note_tips = getFindView(R.id.tv_special_note_tips);
        ll_owner_re = getFindView(R.id.ll_owner_re);
        tv_sub_des = getFindView(R.id.tv_sub_des);
        tv_high_frequency_fault = getFindView(R.id.tv_high_frequency_fault);
        rl_high_frequency_fault = getFindView(R.id.rl_high_frequency_fault);
        iv_high_frequency_arrow = getFindView(R.id.iv_high_frequency_arrow);
        v_high_divider = getFindView(R.id.v_high_divider);
        ll_high_content = getFindView(R.id.ll_high_content);
        rll_check_all = getFindView(R.id.rll_check_all);
        iv_back = getFindView(R.id.iv_back);
        ll_enter_key = getFindView(R.id.ll_enter_key);
        rll_entry_key_share = getFindView(R.id.rll_entry_key_share);
        iv_right = getFindView(R.id.iv_right);
        iv_hide_special_note = getFindView(R.id.iv_hide_special_note);
        ll_certificate_root = getFindView(R.id.ll_certificate_root);
        tv_hand_time_op = getFindView(R.id.tv_hand_time_op);
        ll_certificate_date_root = getFindView(R.id.ll_certificate_date_root);
        ll_input_fault_entrance = getFindView(R.id.ll_input_fault_entrance);
        tv_fault_ai_end_arrow = getFindView(R.id.tv_fault_ai_end_arrow);
        scl_scroll = getFindView(R.id.scl_scroll);
        if (payStatus) {
            ll_input_fault_entrance.setVisibility(View.GONE);
        }
        iv_back.setOnClickListener(this);
        ll_enter_key.setOnClickListener(this);
        rrl_convert_status.setOnClickListener(this);
        rl_car.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rll_add_staff.setOnClickListener(this);
        ll_staff_info_show.setOnClickListener(this);
        iv_hide_special_note.setOnClickListener(this);
        rll_entry_key_share.setOnClickListener(this);
        rll_hand_car.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_op_record.setOnClickListener(this);
        iv_high_frequency_arrow.setOnClickListener(this);
        tv_hand_time_op.setOnClickListener(this);
        ll_input_fault_entrance.setOnClickListener(this);
        fl_digite_work_shop.setOnClickListener(this);
        fl_voice_main_entrance.setOnClickListener(this);
        fl_analyzing_circle.setOnClickListener(this);

        // When LanguageUtiles.isRU() is true, the single-staff name label is hidden.
        if (LanguageUtiles.isRU()) {
            tv_one_staff_name.setVisibility(View.GONE);
        }
        updateAnalyzingCircleUI();
    }

    /**
     * 录音音量变化时刷新录音弹窗的波形
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean bean) {
        // Feeds volume updates to the recording dialog's waveform only while the dialog is
        // showing.
        if (bean == null || voiceRecHelper == null || !voiceRecHelper.isShowing()) {
            return;
        }
        voiceRecHelper.onRmsChanged((float) bean.db);
    }

    /**
     * 监听语音 websocket 应答事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean event) {

        // Acknowledgements are ignored while the page is in the background. AUDIO_END reports the
        // end of recording, stores a parsing record and restores the bottom icon; AUDIO_COMPLATE
        // marks analysis done and may classify pictures and navigate; a local-only file-done event
        // uploads the recorded file in the background under a temporary id.
        if (isForeground) {
            // 录音完成
            if ("AUDIO_END".equals(event.type)) {
                if (mPresenter != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("receiveBaseId", receiveBaseId);
                    params.put("uploadId", event.uploadId);
                    // The uploadId is passed separately so onDetectionWorkAudioFinishSuccess can
                    // cache the returned workBaseId and type under it.
                    mPresenter.detectionWorkAudioFinishV2(params, event.uploadId);
                }
                saveVoiceRecordToLocal(event);
                hideRecordingWaveUI();
                updateAnalyzingCircleUI();
            } else if ("AUDIO_COMPLATE".equals(event.type)) {
                String uploadId = null;
                uploadId = event.uploadId;
                if (!X3StringUtils.isEmpty(uploadId)) {

                    // Per-uploadId debounce in audioCompleteLastProcessedTimeMap: a repeat within
                    // 2000 ms is dropped before any state changes. Example: an event at 10,000 ms
                    // is processed and stored; a repeat at 11,500 is ignored; one at 12,500 is
                    // processed and becomes the new reference. Events with an empty uploadId are
                    // never debounced, and map entries stay for the life of the activity.
                    long now = System.currentTimeMillis();
                    Long lastProcessedTime = audioCompleteLastProcessedTimeMap.get(uploadId);

                    if (lastProcessedTime != null && (now - lastProcessedTime) < 2000) {
                        X3LogUtils.e(TAG, "AUDIO_COMPLATE 防抖忽略, uploadId= " + uploadId);
                        return;
                    }
                    audioCompleteLastProcessedTimeMap.put(uploadId, now);
                }

                X3LogUtils.e(TAG, "解析完成，开始执行刷新,AUDIO_COMPLATE  uploadId= " + event.uploadId);

                ServiceInfoVoiceRecordHelper.getInstance().updateCompleteStatus(receiveBaseId, event.uploadId, true, "");

                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskCompleteStatus(event.uploadId, "");
                }
                updateAnalyzingCircleUI();
                if (!X3StringUtils.isEmpty(event.uploadId)) {
                    // Adding the id before the check lets photo uploads that already finished
                    // classify now; uploads that finish later run the same check again.
                    completedUploadIds.add(event.uploadId);
                    checkAndTriggerAutoClassification(event.uploadId);
                }
                VivioAudioAnalyzeResultRefreshBean vivioAudioAnalyzeResultRefreshBean = new VivioAudioAnalyzeResultRefreshBean();
                EventBus.getDefault().post(vivioAudioAnalyzeResultRefreshBean);
                checkExistWorkDetectionList();

                // Navigation runs last, so local records, dialogs and refresh events are all
                // updated before another screen opens.
                checkAndNavigateByUploadId(event.uploadId);
            } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(event.type) && event.isLocalOnlyMode) {
                // The temporary id replaces the websocket's uploadId for the stored record and the
                // upload task; handleUploadSuccess later moves a record from KEY_OLD_UPLOAD_ID to
                // KEY_NEW_UPLOAD_ID when the upload broadcast arrives.
                String tempUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e(TAG, "WS_FAIL_LOCAL_FILE_RECROD_DONE: 启动后台上传服务, receiveBaseId=" + receiveBaseId
                        + ", tempUploadId=" + tempUploadId + ", filePath=" + event.filePath);
                saveVoiceRecordForUpload(event, tempUploadId);
                hideRecordingWaveUI();
                updateAnalyzingCircleUI();

                VivioAssociatedAudioPollingService.startUploadTask(X3MyApp.getInstance().getApp(), receiveBaseId, event.filePath,tempUploadId);
            }
        }
    }
    
    /**
     * 录音准备就绪，建立录音上传通道
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedEvent(X3VoiceWebSocketConnectedBean bean) {
        // Starts the server-side audio session once the websocket is up, except in local mode. In
        // the foreground the work-voice function always uses mainEnterAudioStart and stops there.
        // Otherwise a workBaseId that parses as a long and no start from this handler within 3000
        // ms, tracked on iv_car, are required; then work-voice uses mainEnterAudioStart and other
        // sources use audioStart with the parsed id.
        X3LogUtils.e("detection_system_bt", "serviceinfoact=onVoiceWebSocketConnectedEvent。");
        if (("SERVICE_INFO_CREATE".equals(bean.sourceType) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType)
                || "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) && !bean.isLocalMode) {
            if(isForeground && mPresenter != null && "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)){
                HashMap<String, Object> map = new HashMap<>();
                map.put("uploadId",bean.upLoadId);
                map.put("receiveBaseId",receiveBaseId);
                mPresenter.mainEnterAudioStart(map,bean);
                return;
            }
            if (mPresenter != null && X3StringUtils.isLong(bean.workBaseId) && !X3Utils.isFrequentlyExecute(iv_car, 3000)) {
                X3LogUtils.e("vivio_activity2", "26666666666-onVoiceWebSocketConnectedEvent sourceType = " + bean.sourceType);
                X3LogUtils.e("detection_system_bt", "26666666666-onVoiceWebSocketConnectedEvent sourceType = " + bean.sourceType);
                if ("SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uploadId", bean.upLoadId);
                    map.put("receiveBaseId", receiveBaseId);
                    mPresenter.mainEnterAudioStart(map, bean);
                } else {
                    mPresenter.audioStart(bean.upLoadId, Long.parseLong(bean.workBaseId), bean);
                }
            }
        }
    }

    /**
     * 录音服务是否存活  如果息屏了再次亮屏 需要发起录音开启接口
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceWSisLivingEvent(X3VoiceRecrodServiceLivingBean bean) {
        // Starts the audio session again when the recording service reports it is alive.
        // Work-voice needs the page in the foreground and sends a minimal connected bean; other
        // sources need a workBaseId that parses as a long and copy workBaseId, receiveBaseId and
        // sourceType into the bean.
        X3LogUtils.e("detection_system_bt", "serviceinfoact=onServiceWSisLivingEvent。");
        if ("SERVICE_INFO_CREATE".equals(bean.sourceType) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType)
                || "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) {
            if("SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)){
                if(mPresenter != null && isForeground){
                    X3VoiceWebSocketConnectedBean connectedBean = new X3VoiceWebSocketConnectedBean();
                    connectedBean.serviceFunType = "SERVICE_INFO_DETECTION_WORK_VOICE";
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uploadId",bean.upLoadId);
                    map.put("receiveBaseId",receiveBaseId);
                    mPresenter.mainEnterAudioStart(map,connectedBean);
                }
            }else {
                if (mPresenter != null && X3StringUtils.isLong(bean.workBaseId)) {
                    X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                    X3VoiceWebSocketConnectedBean connectedBean = new X3VoiceWebSocketConnectedBean();
                    connectedBean.workBaseId = bean.workBaseId;
                    connectedBean.receiveBaseId = bean.receiveBaseId;
                    connectedBean.sourceType = bean.sourceType;
                    X3LogUtils.e("vivio_activity2", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                    X3LogUtils.e("detection_system_bt", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                    mPresenter.audioStart(bean.upLoadId, Long.parseLong(bean.workBaseId), connectedBean);
                }
                
            }
        }
    }


    /**
     * 从检测工单列表进入的WS监听
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionOrderListEnterVivioActivityEvent(X3DetectionOrderListEnterVivioActivityBean bean){
        // Shows loading, asks whether any recording of the work order is still parsing, then opens
        // detection in DETECTION_ORDER_LIST_RESUME mode with that flag; an empty list opens it
        // with false.
        showLoading("");
        new VoiceDetectionHelper().checkWorkParsing(bean.workBaseId, new VoiceDetectionHelper.OnCheckWorkParsingListener() {
            @Override
            public void onCheckWorkParsingListener(List<X3VivioAudioRecInfoBean> recInfoList) {
                hideLoading();
                if (!X3StringUtils.isListEmpty(recInfoList)) {
                    boolean hasParsing = false;
                    for (X3VivioAudioRecInfoBean item : recInfoList) {
                        if (item.parsingStatus) {
                            hasParsing = true;
                            break;
                        }
                    }
                    X3LogUtils.e("vivio_activity2", "3333333333333_onDetectionOrderListEnterVivioActivityEvent——111");
                    X3RouterCenter.startVivioDetection(bean.workBaseId, bean.receiveBaseId,carId,"DETECTION_ORDER_LIST_RESUME",hasParsing);
                } else {
                    X3LogUtils.e("vivio_activity2", "3333333333333_onDetectionOrderListEnterVivioActivityEvent——2222");
                    X3RouterCenter.startVivioDetection(bean.workBaseId, bean.receiveBaseId,carId,"DETECTION_ORDER_LIST_RESUME",false);
                }
            }
        });


    }

    /**
     * Always hides loading and asks the detection fragment to refresh. Navigation is skipped for
     * the detection order list (in either field), for a workBaseId that does not parse as a long,
     * and for a repeat within 1500 ms tracked on tv_title; otherwise detection opens with this
     * page's receiveBaseId and carId.
     */
    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean){
        hideLoading();
        X3CreateVoiceOrderRefreshDetectionFragmentBean detectionFragmentBean = new X3CreateVoiceOrderRefreshDetectionFragmentBean();
        EventBus.getDefault().post(detectionFragmentBean);
        if("CAR_INFO_DETECTION_ORDER_LIST".equals(bean.serviceFunType) || !X3StringUtils.isLong(bean.workBaseId) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType) ||
                X3Utils.isFrequentlyExecute(tv_title,1500)){
            return;
        }
        X3LogUtils.e("vivio_activity2", "22222222_sericeinfoactivity_audioStartSuc");
        X3RouterCenter.startVivioDetection(Long.parseLong(bean.workBaseId),receiveBaseId,carId);
    }

    @Override
    public void audioStartFail(){
        hideLoading();
    }

    /**
     * 接收拍照回调（语音检测拍照）
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // Only results with request code 3543, the code set on the recording helper, are handled,
        // and cameraData is cast to a list of path strings. Photos are previewed in the dialog
        // first, then stored and uploaded under the current recording uploadId; without an id they
        // are previewed but neither stored nor uploaded.
        if (cameraBean == null) {
            return;
        }

        // 处理语音检测的拍照回调
        if (cameraBean.requestCode == 3543) {
            List<String> photoList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(photoList)) {
                return;
            }

            // 1. 添加图片到助手（显示预览）
            if (voiceRecHelper != null) {
                voiceRecHelper.addPhotos(photoList);
                X3LogUtils.e(TAG, "语音检测拍照返回: 添加 " + photoList.size() + " 张图片到 Helper");
            }

            // 2. 获取当前正在录音的 uploadId
            String currentUploadId = getCurrentRecordingUploadId();
            if (!X3StringUtils.isEmpty(currentUploadId)) {
                saveVivioDetectionPhotos(photoList, currentUploadId);

                // 3. 启动上传服务（后台上传）
                startVivioUploadService(photoList);
            } else {
                X3LogUtils.e(TAG, "语音检测拍照: uploadId 为空，无法保存图片");
            }
        }
    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> beans) {
    }

    @Override
    public void showReceiveNoticeFail() {
    }

    /**
     * 获取问卷内容成功
     */
    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean aloneBean) {
    }

    /**
     * 获取问卷内容失败
     */
    @Override
    public void getQuestionListByWorkBaseIdFail(String msg) {
    }

    /**
     * Same caching rule as handleGenerateDone: a positive workBaseId and a non-empty type are
     * stored under uploadId, so a later completion can navigate and classify. A null bean or an
     * empty uploadId stores nothing.
     */
    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean bean) {
        X3LogUtils.e(TAG, "onDetectionWorkAudioFinishSuccess: uploadId=" + uploadId + ", workBaseId=" + (bean != null ? bean.workBaseId : 0L) + ", type=" + (bean != null ? bean.type : "null"));

        if (!X3StringUtils.isEmpty(uploadId) && bean != null) {
            // 保存映射关系
            if (bean.workBaseId > 0) {
                uploadIdWorkBaseIdMap.put(uploadId, bean.workBaseId);
            }

            // 保存 type
            if (!X3StringUtils.isEmpty(bean.type)) {
                uploadIdTypeMap.put(uploadId, bean.type);
            }

        }
    }

    /**
     * 上传录音文件成功回调
     */
    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String filePath, String oldUploadId, String newUploadId) {
        // After a retried file upload, the record and a visible task dialog move from oldUploadId
        // to newUploadId, the indicator is recalculated, and association restarts under the new
        // id.
        X3LogUtils.e(TAG, "onUploadVoiceFileSuccess: resourceId=" + resourceId + ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId);

        // 通知 Helper 更新对应的录音项
        ServiceInfoVoiceRecordHelper.getInstance().updateVoiceAfterUpload(receiveBaseId, oldUploadId, newUploadId, resourceId, filePath);

        // 通知 X3VivioVoiceOnlyTaskDialog 更新任务的 uploadId
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
        }

        // 更新分析圈圈 UI
        updateAnalyzingCircleUI();

        reAssoicate(resourceId,newUploadId);

    }

    /**
     * 上传录音文件失败回调
     */
    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
        // Ends the retry state for that task in a visible dialog and shows the generic
        // upload-failure toast.
        X3LogUtils.e(TAG, "onUploadVoiceFileFail: uploadId=" + uploadId + ", error=" + error);
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.finishRetry(uploadId);
        }
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload_fail));
    }

    /**
     * 校验工单是否存在成功回调
     *
     * @param orderId 工单ID
     * @param exists  true：工单存在，false：不存在
     */
    @Override
    public void onValidateWorkBaseSuccess(long orderId, boolean exists) {
        // Opens the work-process screen only when validation reports the work order exists; a
        // false answer does nothing.
        if (exists) {
            navigateToWorkProcessActivity(orderId);
        }
    }

    /**
     * 校验工单是否存在失败回调
     *
     * @param orderId 工单ID
     * @param error   错误信息
     */
    @Override
    public void onValidateWorkBaseFail(long orderId, String error) {

    }

    /**
     * Opens BgAudioLauncherActivity with the inspection's workBaseId as a string extra.
     */
    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean audioInspectionWorkBaseInfoBean) {
        Intent intent = new Intent(this, BgAudioLauncherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("workBaseId", audioInspectionWorkBaseInfoBean.workBaseId);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    /**
     * 可以通过tag去移除布局中可能存在的fragment以及view
     *
     * @param tag
     * @param locationId
     */
    public void removeFragmentAndViewByTag(String tag, int locationId) {
        // Used by removeAllTabs. The fragment removal uses commitAllowingStateLoss, so it does not
        // throw after state has been saved, and the container view is detached from whichever
        // parent holds it. Each part is skipped when its target is not found.
        FragmentManager queryMainFragmentManager = getSupportFragmentManager();
        Fragment workBaseIdFragment = queryMainFragmentManager.findFragmentByTag(tag);
        // fragment
        if (workBaseIdFragment != null) {
            queryMainFragmentManager.beginTransaction().remove(workBaseIdFragment).commitAllowingStateLoss();
        }

        // view
        View viewByLocation = findViewById(locationId);
        if (viewByLocation != null && viewByLocation.getParent() != null) {
            ((ViewGroup) viewByLocation.getParent()).removeView(viewByLocation);
        }
    }

    /**
     * 通过布局id移除对应的view
     *
     * @param locationId
     */
    public void removeViewById(int locationId) {
        // Detaches the view with this id from its parent; a view that is absent or has no parent
        // is left alone.
        View viewByLocation = findViewById(locationId);
        if (viewByLocation != null && viewByLocation.getParent() != null) {
            ((ViewGroup) viewByLocation.getParent()).removeView(viewByLocation);
        }
    }


    /**
     * 切换车辆也要将折叠状态进行更新
     *
     * @param tabsCollapseBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateServiceTabsCollapseEvent(UpdateServiceTabsCollapseBean tabsCollapseBean) {
        // Only stores the new collapse type; sections already shown keep their arrows until the
        // next showTabs.
        tabCollapseType = tabsCollapseBean.fold;
    }
    
    /**
     * Applies add-button visibility per section key. A paid reception always hides the button;
     * otherwise bean.showAdd decides. Keys whose section was not built have no addImgMap entry and
     * are ignored. For detection, the voice divider and icon end up hidden in every path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAddMoreServiceBeanEvent(ShowAddMoreServiceBean bean) {
        if ("initial_check".equals(bean.type)) {
            if (addImgMap.get("initial_check") != null) {
                if (payStatus) {
                    addImgMap.get("initial_check").setVisibility(View.GONE);
                } else {
                    addImgMap.get("initial_check").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("detection".equals(bean.type)) {
            if (addImgMap.get("detection") != null) {
                if (payStatus) {
                    addImgMap.get("detection").setVisibility(View.GONE);
                    voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                    voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                } else {
                    addImgMap.get("detection").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                    if (AiRateHelper.getInstance().isShow("AI_Entry_HealthCheck_AudioCheck")) {
                        voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                        voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                    } else {
                        voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                        voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                    }
                }
            }
        } else if ("construction".equals(bean.type)) {
            if (addImgMap.get("construction") != null) {
                if (payStatus) {
                    addImgMap.get("construction").setVisibility(View.GONE);
                } else {
                    addImgMap.get("construction").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("quoted_price".equals(bean.type)) {
            if (addImgMap.get("quoted_price") != null) {
                if (payStatus) {
                    addImgMap.get("quoted_price").setVisibility(View.GONE);
                } else {
                    addImgMap.get("quoted_price").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("trial_run".equals(bean.type)) {
            if (addImgMap.get("trial_run") != null) {
                if (payStatus) {
                    addImgMap.get("trial_run").setVisibility(View.GONE);
                } else {
                    addImgMap.get("trial_run").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        }
           
    }

    /**
     * Keeps each title arrow in step with its fragment: expanded sets tag allUnfold with the down
     * arrow, collapsed sets allFewer with the right arrow, so the next title tap flips from the
     * correct state. Sections not built are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftArrowStatusEvent(LeftArrowStatusBean bean) {
        if ("initial_check".equals(bean.type)) {
            if (arrowImgMap.get("initial_check") != null) {
                arrowImgMap.get("initial_check").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("initial_check").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("detection".equals(bean.type)) {
            if (arrowImgMap.get("detection") != null) {
                arrowImgMap.get("detection").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("detection").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("construction".equals(bean.type)) {
            if (arrowImgMap.get("construction") != null) {
                arrowImgMap.get("construction").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("construction").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("quoted_price".equals(bean.type)) {
            if (arrowImgMap.get("quoted_price") != null) {
                arrowImgMap.get("quoted_price").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("quoted_price").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
                X3LogUtils.e("quote_arrow","hasQuoteData 0000= "+bean.isExpand);

            }
        }else if ("trial_run".equals(bean.type)) {
            if (arrowImgMap.get("trial_run") != null) {
                arrowImgMap.get("trial_run").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("trial_run").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("quality_testing".equals(bean.type)) {
            if (arrowImgMap.get("quality_testing") != null) {
                arrowImgMap.get("quality_testing").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("quality_testing").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }
    }

    /**
     * Forwards AI brand and style recognition to the car dialog when it exists;
     * onCarAiIdentifyBean below receives the same event type and does the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceStatusEvent(CarAiIdentifyBean carAiIdentifyBean) {
        if (homeCarDialog != null) {
            homeCarDialog.setAiIdentifyCarBrandStyle(carAiIdentifyBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarAiIdentifyBean(CarAiIdentifyBean carAiIdentifyBean) {
        if (homeCarDialog != null) {
            homeCarDialog.setAiIdentifyCarBrandStyle(carAiIdentifyBean);
        }
    }


    /**
     * Supplies the presenter that the base class exposes as mPresenter.
     */
    @Override
    public X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    /**
     * Routes taps by view id; every branch after the back button leaves the page open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
           // isForeground is cleared before finishing, so websocket events delivered during
           // teardown are ignored.
           isForeground = false;
           finish();
            return;
        }else if (v.getId() == R.id.rl_user){
            vp_main.setCurrentItem(1);
            rl_user.setBackground(ContextCompat.getDrawable(this,R.mipmap.x3_car_or_user_select));
            rl_car.setBackground(null);

        }else if ( v.getId() == R.id.rl_car){
            vp_main.setCurrentItem(0);
            rl_car.setBackground(ContextCompat.getDrawable(this,R.mipmap.x3_car_or_user_select));
            rl_user.setBackground(null);

        }else if (v.getId() == R.id.rll_add_staff || v.getId() ==R.id.ll_staff_info_show){
            // Staff can be changed while the reception is unloaded or unpaid; after payment the
            // tap does nothing.
            if (infoBean==null||infoBean.payStatus==false){
                if (addStaffDialog == null) {
                    addStaffDialog = new X3BottomAddStaffDialog(this);
                    addStaffDialog.setiOnRefresh(this);
                }
                addStaffDialog.setCarflowupLimit(carflowupLimit);
                addStaffDialog.show();
                addStaffDialog.showAllStaff(carId);
            }


        }else if (v.getId() == R.id.iv_hide_special_note){
            isCarOwnerNoteExpand = !isCarOwnerNoteExpand;
            if (isCarOwnerNoteExpand) {
                ll_owner_req_content.setVisibility(View.VISIBLE);
            } else {
                ll_owner_req_content.setVisibility(View.GONE);
            }
            iv_hide_special_note.setImageResource(isCarOwnerNoteExpand ? R.mipmap.x3_car_info_up_arrow : R.mipmap.x3_car_info_down_arrow);
        }else if (v.getId() ==R.id.tv_hand_time_op){
            // The handover date dialog opens only for an unloaded or unpaid reception. The picked
            // value is shown at once, built as year-month-day plus time, and the same string is
            // sent through updatePredictCollectionTime.
            if (infoBean==null||infoBean.payStatus==false) {
                X3BottomHandDateDialog handDateDialog = new X3BottomHandDateDialog(X3ServiceInfoActivity.this, deliveTime, 10, 0, getString(R.string.x3_car_info_hand_time));
                handDateDialog.setOnSelectedDateListener(new X3BottomHandDateDialog.OnSelectedDateListener() {
                    @Override
                    public void onSelectedCarDate(String year, String month, String day, String time) {
                        deliveTime = year + "-" + month + "-" + day + " " + time;
                        tv_hand_time_label.setVisibility(View.VISIBLE);
                        tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_modify_label));
                        tv_hand_time_label.setText(nationDate(deliveTime));
                        adaptationRuUI();
                        if (mPresenter != null) {
                            mPresenter.updatePredictCollectionTime(receiveBaseId, year + "-" + month + "-" + day + " " + time);
                        }
                    }
                }, "");
                handDateDialog.show();
            }
        }else if (v.getId() ==R.id.ll_enter_key){

            digiteWorkShop();

        }else  if (v.getId() ==R.id.rll_entry_key_share){
            shareEntryKey();
        }else  if (v.getId() ==R.id.rll_hand_car){
            // Once paid, the button opens the handover record web page; before that it checks
            // maintenance plans first, and getCarPlanSuc goes on to handlePicCar when there are
            // none.
            if (payStatus){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark",true);
                bundle.putString("title", getString(R.string.x3_car_info_hand_car_record));
                bundle.putString("path", "pickcar/pick/index.html?id=" + receiveBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }else {
                getCarPlan();
            }
        }else  if (v.getId() ==R.id.iv_right){
            // Fast repeat taps on the same view are ignored.
            if (!X3Utils.isFastClickView(iv_right)) {
                showCarConfigDialog();
            }
        }else  if (v.getId() ==R.id.iv_ai){
            if (!X3Utils.isFastClickView(iv_op_record)){
                // Setting the flag makes the status list answer appear as a dialog, unlike the
                // same request made during reloads.
                isShowServiceStatus = true;
                showLoading("");
                mPresenter.getReceiveStatusList(receiveBaseId);
            }
        }else if (v.getId() ==R.id.rrl_convert_status){
            // Opens the convert-reason screen only when services were recommended, passing whether
            // reasons are filled and the replenish-delivery type.
            if (!X3Utils.isFastClickView(rrl_convert_status)){
               if (hasRecommendService){
                   Intent intent = new Intent(this, X3ConvertInfoActivity.class);
                   intent.putExtra("receiveBaseId", receiveBaseId);
                   intent.putExtra("hasUnCompleteReason",hasUnCompleteReason);
                   intent.putExtra("currentType", X3Constent.REPLENISH_SINGLE_DELIVERY_CAR);
                   startActivity(intent);
               }
            }
        }else if (v.getId() ==R.id.iv_high_frequency_arrow){
            isHighFrequencyExpand = !isHighFrequencyExpand;
            iv_high_frequency_arrow.setImageResource(isHighFrequencyExpand ? R.mipmap.x3_car_info_up_arrow : R.mipmap.x3_car_info_down_arrow);
            highFrequencyVisiable(isHighFrequencyExpand);
        } else if (v.getId() ==R.id.ll_input_fault_entrance) {
            // The AI diagnosis screen opens only when AiRateHelper reports the feature open; car
            // brand and style from the last load are passed along.
            if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_AIDiagnosis")) {
                Intent intent = new Intent(this, X3AiIssueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("receiveBaseId", receiveBaseId);
                bundle.putLong("carId", carId);
                bundle.putString("carBrandName", carBrandName);
                bundle.putString("carStyleName", carStyleName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else {
            if (v.getId() ==R.id.fl_digite_work_shop){
                digiteWorkShop();
            }else if (v.getId() ==R.id.fl_voice_main_entrance){
                // Report types are requested on every tap. While a recording is already running,
                // the existing dialog is brought back instead of starting a new one; otherwise,
                // unless tapped again within 1500 ms, permissions are checked and recording
                // begins.
                if (mPresenter != null) {
                    mPresenter.showReportType(receiveBaseId);//请求接口，获取报告车型
                }
                if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                    X3LogUtils.e(TAG,"fl_voice_main_entrance: 录音正在进行中，直接恢复显示弹窗");
                    resumeVoiceDetectionDialog();
                    return;
                }
                if (!X3Utils.isFastClickView(fl_voice_main_entrance, 1500)) {
                    checkAndRequestPermissions();
                }
            }else if (v.getId() ==R.id.fl_analyzing_circle){
                // The analyzing indicator opens the task list of this reception's recordings.
                showVoiceOnlyTaskDialog();
            }
        }
    }

    /**
     * Stores the types as returned; checkExistWorkDetectionList asks again only while this list is
     * empty, and getExistWorkDetectionList falls back to defaults in that case.
     */
    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> vivioSelectReportTypeBean) {
        existWorkDetectionList = vivioSelectReportTypeBean;

    }

    @Override
    public void showReportTypeFail(String msg) {

    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean bean) {
        // Main load result. Copies the reception into fields, updates the title, handover and
        // fault-entry areas, tells the sections the pay status, makes both work lists non-null,
        // refreshes staff, then builds tabs and header through getTabsSuccess. A null bean only
        // stops loading and the refresh indicator.
        X3LogUtils.e("hide_loading", "getReceiveSuccess 3333");
        hideLoading();
        sl_view.finishRefresh();
        if (bean != null) {
            // infoBean, mServiceInfoBean and the copied fields all come from this bean; infoBean
            // stays null until the first successful load, which is what the null checks in onClick
            // and iOnClickCarUser test.
            infoBean = bean;
            notice = bean.notice;
            carId = bean.carId;
            carNum = bean.carNum;
            entryReportUrl = bean.reportUrl;//维保报告
            curentStoreBaseName = bean.storeBaseName;
            haveQualityControl = bean.haveQualityControl;
            payStatus = bean.payStatus;
            aloneList = bean.workBaseVOListDetection;
            workList = bean.workBaseVOListMaintain;

            // The server's fold setting becomes the collapse type for the next showTabs and is
            // saved in X3CarServiceInfoTabHelper, from which onResume reads it back.
            tabCollapseType = bean.fold;
            X3CarServiceInfoTabHelper.getInstance().setCollapseType(bean.fold);

            tv_title.setText(carNum);
            if (payStatus) {
                ll_input_fault_entrance.setVisibility(View.GONE);
            } else {
                ll_input_fault_entrance.setVisibility(View.VISIBLE);
            }

            // Paid: the label reads as handed over and the edit action hides. Unpaid: a predicted
            // time is shown formatted with a modify action, or a no-date text with a set action.
            if (bean.payStatus) {
                tv_hand_time_label.setVisibility(View.VISIBLE);
                tv_hand_time_op.setVisibility(View.GONE);
                tv_hand_time_label.setText(getString(R.string.x3_car_info_has_hand_car));
            } else {
                if (!X3StringUtils.isEmpty(bean.predictCollectionTime)) {
                    deliveTime = bean.predictCollectionTime;
                    tv_hand_time_label.setText(nationDate(deliveTime));
                    tv_hand_time_label.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_modify_label));

                    adaptationRuUI();
                } else {
                    tv_hand_time_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_handle_car_no_date));
                    tv_hand_time_op.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_set));
                    adaptationRuUI();
                }
            }
            CarDeliverNotifyBean carDeliverNotifyBean = new CarDeliverNotifyBean();
            carDeliverNotifyBean.payStatus = payStatus;
            // Sections learn the pay status through this event.
            EventBus.getDefault().post(carDeliverNotifyBean);
            if (payStatus) {
                tv_hand_car.setText(getString(R.string.x3_service_hand_car_record));
                iv_hand_car.setImageResource(R.mipmap.x3_car_info_pick_car_record_icon);
            } else {
                iv_hand_car.setImageResource(R.mipmap.x3_car_qr);
            }
            if (X3StringUtils.isListEmpty(aloneList)) {
                aloneList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(workList)) {
                workList = new ArrayList<>();
            }
            changeStaffList();
            hasRequestReceive = true;
            mServiceInfoBean = bean;


            getTabsSuccess(bean);


            //换色，换车型
            if (bean.needUpdateCarStyle) {
                // When the server needs the car style updated, a car dialog opens unless one is
                // already showing, is switched to change-type mode, and the reception base is
                // requested to fill it.
                if (homeCarDialog == null || !homeCarDialog.isShowing()) {
                    homeCarDialog = new X3BottomCreateCarDialog(this, this);
                    homeCarDialog.show();
                    homeCarDialog.setReceiveId(receiveBaseId, bean.carNum);
                    homeCarDialog.setChangeCarType();
                    homeCarDialog.setiOnClick(this);
                    if (mPresenter != null) {
                        mPresenter.getReceiveBase(receiveBaseId);
                    }
                }
            }

        }
    }

    /**
     * 选择完车的绑定车主信息
     *
     * @param bindOwnerInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOwnerPhone(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        // Passes the chosen owner binding to the car dialog when it exists.
        if (homeCarDialog != null) {
            homeCarDialog.setBindOwnerInfo(bindOwnerInfo);
        }
    }


    /**
     * Tabs are built once per reset of initTabs: a non-empty list is sorted, shown unless state is
     * saved, and initTabs is set true even when the build was skipped for saved state. The header
     * always refreshes through showCarOrderInfo, which posts reload events to existing sections.
     */
    @Override
    public void getTabsSuccess(ServiceInfoBean bean) {
        if (!X3StringUtils.isListEmpty(bean.receiveTableVoList)) {
            if (!initTabs) {
                Collections.sort(bean.receiveTableVoList);
                if (!getSupportFragmentManager().isStateSaved()) {
                    showTabs(bean.receiveTableVoList, bean);
                }
                initTabs = true;
            }
        }
        showCarOrderInfo(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onX3GwOrderBeanEvent(X3GwOrderBean events) {

    }


    /**
     * Shows the status dialog only after the iv_ai tap set isShowServiceStatus, and only for a
     * non-empty list; the flag clears after showing. An empty list leaves the flag set, so the
     * next non-empty answer still opens the dialog.
     */
    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean bean) {
        if (bean != null) {
            if (X3StringUtils.isListEmpty(bean.receiveGraphEntityList)) {

            } else {
                if (!isShowServiceStatus) {
                    return;
                }
                X3BottomServiceStatusDialog statusDialog = new X3BottomServiceStatusDialog(this);
                statusDialog.setStatusList(bean.receiveGraphEntityList);
                statusDialog.setCarId(carId);
                statusDialog.setStoreBaseId(storeBaseId);
                statusDialog.show();
                isShowServiceStatus = false;
            }
        }
    }

    /**
     * Stores whether detection comes first, then waits for the car creation config and opens
     * X3AiCreateCarActivity in edit mode with that config, the reception's car data and
     * receiveBaseId; loading is hidden when the config arrives.
     */
    @Override
    public void getReceiveBase(HomeMainCarBean bean) {
        detectionFirstOrNot = bean.isDetectionFirstOrNot();
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        helper.setOnCreateCarShowConfigListener(carCreateConfig -> {

            hindLoading();
            Intent intent = new Intent(this, X3AiCreateCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("carCreateConfig", carCreateConfig);
            bundle.putSerializable("edite_receiveBaseCarInfo", bean);
            bundle.putString("from_type", CarCreateConfigHelper.EDITE_CAR_INFO);
            bundle.putLong("receiveBaseId", receiveBaseId);
            bundle.putBoolean("isEditeCarInfo", true);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        helper.getIfShowConfig(X3StringUtils.getSysUniqueId());
    }

    /**
     * After a car update the dialog closes. An edit from the car dialog triggers a full reload,
     * fresh common problems and a home list refresh, and clears isModifyCarInfo; any other update
     * only reloads the reception.
     */
    @Override
    public void updateCarTypeSuccess() {
        hindLoading();
        X3LogUtils.e("hide_loading", "updateCarTypeSuccess 2222");
        if (homeCarDialog != null) {
            homeCarDialog.dismiss();
        }
        if (mPresenter != null) {
            if (isModifyCarInfo) {
                requestInitData();
                mPresenter.listCarCommonProblems(receiveBaseId);
                notifyRefreshHomeList();
                isModifyCarInfo = false;
            } else
                mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    /**
     * Hides loading and calls resetBtn on the car dialog when it exists.
     */
    @Override
    public void updateCarTypeFail() {
        hindLoading();
        X3LogUtils.e("hide_loading", "updateCarTypeFail 4444");
        if (homeCarDialog != null) {
            homeCarDialog.resetBtn();
        }
    }

    /**
     * A null result shows the cut-failure toast and still passes null on to the dialog; a non-null
     * result goes to the dialog unchanged.
     */
    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean bean) {
        hindLoading();
        X3LogUtils.e("hide_loading", "uploadCarPicSuccess 5555");
        if (bean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_cut_fail));
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(null);
            }
        } else {
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(bean);
            }
        }
    }

    /**
     * An empty VIN shows the not-recognized toast; otherwise the car dialog receives the VIN when
     * it exists.
     */
    @Override
    public void getVin(String vin) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage(new StringBuilder().append("").append(getString(R.string.x3_no_recognize_vin)).toString());
        } else {
            if (homeCarDialog != null) {
                homeCarDialog.setVin(vin);
            }
        }
    }

    /**
     * 交车成功
     *
     * @param bean
     */
    @Override
    public void closeReceiveBaseSuccess(PickCarResBean bean) {
        // Reuses the pick-car success path, which clears initTabs and reloads so the sections
        // rebuild, then toasts and posts the delivery refresh string and the analysis refresh
        // event.
        onPickShowConvertEvent(new PickCarSucBean());
        X3ToastUtils.showMessage(getString(R.string.x3_service_hand_car_suc));
        EventBus.getDefault().post("DELIVERY_CAR_REFRESH_TYPE");
        VivioAudioAnalyzeResultRefreshBean refreshBean = new VivioAudioAnalyzeResultRefreshBean();
        EventBus.getDefault().post(refreshBean);
    }

    //接车成功通知,刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickShowConvertEvent(PickCarSucBean pickCarSucBean) {
        // Clearing initTabs makes the next getTabsSuccess rebuild every section.
        if (mPresenter != null) {
            initTabs = false;
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    /**
     * 通知刷新车辆工单信息接口
     *
     * @param noCloseFillReasonBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeliveryCarReason(NoCloseFillReasonBean noCloseFillReasonBean) {
        // Only the header is reloaded, through refreshCarOrderInfo.
        refreshCarOrderInfo(receiveBaseId);
    }


    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> beanList) {

    }

    @Override
    public void saveDetectionFirstInfoSuccess() {

    }

    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> opBeanList) {

    }

    @Override
    public void showTyreBrandFail(String message) {

    }

    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> aloneTyreBeanList) {

    }

    @Override
    public void getAllTyreParameterFail(String message) {

    }

    /**
     * Plan results count only in the foreground and while isPlanNoShow is set, which is cleared
     * after any handled result. Any plan or maintenance entry opens the all-plans screen. With
     * none, a newly created car not from the voice additional-information flow shows auto orders;
     * otherwise the screen opens only after a plan tap. A null bean follows the same new-car rule.
     */
    @Override
    public void getAllPlanSuc(X3AllPlanBean allPlanBean) {
        if (!isForeground) {
            return;
        }
        if (!isPlanNoShow) {
            return;
        }
        this.allPlanBean = allPlanBean;
        if (allPlanBean != null) {
            if (X3StringUtils.isListEmpty(allPlanBean.maintenanceList) && X3StringUtils.isListEmpty(allPlanBean.planList)) {
                //无计划
                if (isCarCreate && !CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                    //车辆信息完善部分已经判断
                    checkAutoShowVisiable(infoBean);
                } else {
                    if (isClickPlan) {//是否点击了计划
                        isClickPlan = false;
                        showAllPlan(allPlanBean);
                    }
                }
            } else {
                //有计划
                showAllPlan(allPlanBean);
            }
        } else {
            if (isCarCreate && !CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                //车辆信息完善部分已经判断
                checkAutoShowVisiable(infoBean);
            }
        }
        isPlanNoShow = false;
    }

    @Override
    public void getAllPlanFail(String message) {
    }

    /**
     * Turns the export data into one ProcessResBean per service: the car-confirm media (exceptions
     * caught and printed) plus each procedure template's media with its evaluation. It then posts
     * the completion summary at once, the resource list after 20 ms and the export broadcast after
     * 50 ms; the increasing delays on one handler keep that order.
     */
    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {
        if (bean == null) {
            return;
        }
        resBeanList.clear();
        List<String> serviceBaseNameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(bean.dataList)) {
            for (ProcessNewBean newBean : bean.dataList) {
                ProcessResBean resBean = new ProcessResBean();

                ArrayList<ProcessResBean.ProcessUrlComment> processUrlCommentsList = new ArrayList<>();
                processUrlCommentsList.clear();
                serviceBaseNameList.add(newBean.serviceBaseShort.serviceBaseName);
                //这个是环车评论的图片
                try {
                    handleResCommentList(processUrlCommentsList, newBean.workProcedureResourceEntity.carConfirmMimeTupleList, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (!X3StringUtils.isListEmpty(newBean.procedureTempletEntityList)) {
                    for (ProcessNewBean.ProcedureTempletEntityListDTO templetEntityListDTO : newBean.procedureTempletEntityList) {
                        handleResCommentList(processUrlCommentsList, templetEntityListDTO.mimeTupleList, templetEntityListDTO.evaluation);
                    }
                }
                resBean.itemName = newBean.serviceBaseShort.serviceBaseName;
                resBean.resCommentList = processUrlCommentsList;

                resBeanList.add(resBean);

            }

        }
        ProcessCompleteWorkBean completeWorkBean = new ProcessCompleteWorkBean();
        completeWorkBean.brandUrl = bean.brandUrl;
        completeWorkBean.carBrandName = bean.carBrandName;
        completeWorkBean.carStyleName = bean.carStyleName;
        completeWorkBean.storeBaseName = bean.storeBaseName;
        completeWorkBean.reportUrl = bean.reportUrl;
        completeWorkBean.storeBaseMobile = bean.storeBaseMobile;
        completeWorkBean.storeBaseAddress = bean.storeBaseAddress;
        completeWorkBean.completeTime = bean.completeTime;
        completeWorkBean.serviceBaseNameList = serviceBaseNameList;
        completeWorkBean.isOld = true;

        EventBus.getDefault().post(completeWorkBean);
        handler.postDelayed(() -> EventBus.getDefault().post(resBeanList), 20);

        handler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
            LocalBroadcastManager.getInstance(X3ServiceInfoActivity.this).sendBroadcast(intent);
        }, 50);
    }

    @Override
    public void getSyntheticVideoInfoFail(String message) {

    }

    /**
     * Shows the background-music choices; choosing one calls onSelectBGM, which requests the video
     * data for currentWorkBaseId.
     */
    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmBeans) {
        X3BottomBGMDialog bottomDialog = new X3BottomBGMDialog(this);
        bottomDialog.show();
        bottomDialog.showBgmList(bgmBeans);
        bottomDialog.setOnChangeStaffListener(this);

    }

    @Override
    public void getVideoBgmFail(String message) {

    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> beanList) {

    }


    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniProgramBean) {
        WxConfigHelper.getInstance().setWxConfig(miniProgramBean);
    }
    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {

    }

    @Override
    public void showDetectionFirstTypeFail(String message) {

    }

    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> bean) {

    }

    @Override
    public void showDetectionFirstTypeFaultFail(String message) {

    }

    /**
     * Calls the car dialog without a null check, so plate and licence recognition must only be
     * requested while homeCarDialog exists; onGetDriLicNum below does the same with the licence's
     * plate.
     */
    @Override
    public void getCarNum(String carNum) {
        homeCarDialog.setRecognitionCarNum(carNum);
    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean entity) {
        homeCarDialog.setRecognitionCarNum(entity.carNum);
    }

    /**
     * Only stores the list; no view is updated here.
     */
    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> highFrequencyFaultList) {
        this.highFrequencyFaultList = highFrequencyFaultList;
        if (!X3StringUtils.isListEmpty(highFrequencyFaultList)) {

        } else {

        }

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    /**
     * No plans leads straight to handover; otherwise the delivery-plan screen opens with the
     * plans, plate, carId and receiveBaseId.
     */
    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> mList) {
        hideLoading();
        if (X3StringUtils.isListEmpty(mList)) {
            handlePicCar();
            return;
        }
        Intent intent = new Intent(this, X3DeliverPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("carNum", carNum);
        bundle.putLong("carId", carId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putParcelableArrayList("mList", new ArrayList<>(mList));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);

    }

    /**
     * With QR pickup enabled, the QR handover page opens for this reception; otherwise the
     * pick-car dialog asks for confirmation, and confirming calls iBtnAffirmClick, which closes
     * the reception.
     */
    public void handlePicCar() {
        if (UserInfoHelper.isEnableQrPickCar()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHome", false);
            bundle.putLong("receiveBaseId", receiveBaseId);
            X3RouterCenter.startNavigate("/main/QrHandCarActivity", bundle);
        } else {
            X3PickCarDialog x3PickCarDialog = new X3PickCarDialog(this);
            x3PickCarDialog.show();
            x3PickCarDialog.setiBtnClick(this);
        }
    }

    /**
     * Lets other screens trigger the same handover choice through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliverPickCarEvent(X3PickCarEventBean bean) {
        handlePicCar();
    }

    @Override
    public void getCarPlanFail(String message) {
        hideLoading();
    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> visionOp, String photoRes, CameraBean cameraBean) {

    }

    @Override
    public void appearanceRecognitionAllFail(String message, CameraBean cameraBean) {

    }

    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> mList) {

    }

    @Override
    public void instrumentPanelRecognitionFail() {

    }

    /**
     * Serializes the config to JSON with fastjson and stores it under a key that ends with the
     * login key, so each logged-in account keeps its own copy.
     */
    @Override
    public void getConfigByTypeSuc(TencentASRConfig bean) {
        String json = JSON.toJSONString(bean);
        SpHelper.saveData("TENCENT_ASR_CONFIG" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), json);
    }

    @Override
    public void getConfigByTypeFail() {

    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean bean) {

    }

    @Override
    public void getAllTyreAgeFail() {

    }

    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean bean, List<TireIdentificationBean> data) {

    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean bean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> visionOp, String photoRes, AwsFileBean awsFileBean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {

    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> bean) {

    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }


    @Override
    public void startAudioInspectionFail() {
    }

    /**
     * Opens the health check or the work order through AutoX3SDK with the application-wide event
     * callback.
     */
    @Override
    public void iOnClickOrder(long workBaseId, boolean isHealthCheck) {
        if (isHealthCheck) {
            AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId, X3MyApp.getInstance().iAloneEventCallback);
        } else {
            AutoX3SDK.startWorkOrder(workBaseId, receiveBaseId, X3MyApp.getInstance().iAloneEventCallback);
        }

    }

    /**
     * Reuses one staff dialog, creating it on first use, and fills it with the work order and the
     * current isDetection flag.
     */
    @Override
    public void iOnSaveWork(ServiceInfoBean.WorkBaseBean bean) {
        if (staffDialog == null) {//默认创建分配员工
            staffDialog = new X3BottomStaffDialog(this);
            staffDialog.ifServiceListItemAddStaff = true;
            staffDialog.setiOnSaveWork(this);
        }
        staffDialog.show();
        staffDialog.giveServiceVariantBean(receiveBaseId, bean, isDetection);

    }

    /**
     * Always builds a new dialog, replacing the stored one, and opens it in assign mode for the
     * tapped order.
     */
    @Override
    public void iOnAssignStaff(ServiceInfoBean.WorkBaseBean bean) {
        X3BottomStaffDialog x3BottomStaffDialog = new X3BottomStaffDialog(this);
        staffDialog = x3BottomStaffDialog;
        x3BottomStaffDialog.ifServiceListItemAddStaff = true;
        x3BottomStaffDialog.setiOnSaveWork(this);
        x3BottomStaffDialog.show();
        x3BottomStaffDialog.assignStaffFromServiceDetail(bean, isDetection, true, true);
    }

    /**
     * Opens the report in the web container: detection reports by workBaseId and plate,
     * construction reports by workBaseId, each with its own fixed title.
     */
    @Override
    public void iOnJumpToReport(ServiceInfoBean.WorkBaseBean bean, boolean isDetection) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isDark", true);

        mBundle.putString("title", isDetection ? "查看检测报告页" : "查看施工报告页");
        mBundle.putString("path", isDetection ? "report/report-index.html?workBaseId=" + bean.workBaseId + "&carNum=" + carNum : "construction/detail/detail.html?id=" + bean.workBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", mBundle);

    }

    /**
     * Popup actions for one order. Re-assign uses position in aloneList and re-work uses position
     * in workList, so the position must be valid for the list chosen. Export stores workBaseId for
     * onSelectBGM and asks for music first.
     */
    @Override
    public void iOnClickReAlone(View anchorView, long workBaseId, int position, boolean isDetection, ServiceInfoBean.WorkBaseBean bean) {
        X3ReAloneWindow x3ReAloneWindow = new X3ReAloneWindow(this, isDetection);
        x3ReAloneWindow.setiOnPopClick(new X3ReAloneWindow.IPopClick() {
            @Override
            public void onPopDismiss() {
            }

            @Override
            public void reAlone() {
                staffDialog = new X3BottomStaffDialog(X3ServiceInfoActivity.this);
                staffDialog.ifServiceListItemAddStaff = true;
                staffDialog.setiOnSaveWork(X3ServiceInfoActivity.this);
                staffDialog.show();
                staffDialog.giveServiceVariantBean(receiveBaseId, aloneList.get(position), isDetection, true);
            }

            @Override
            public void reWork() {
                staffDialog = new X3BottomStaffDialog(X3ServiceInfoActivity.this);
                staffDialog.ifServiceListItemAddStaff = true;
                staffDialog.setiOnSaveWork(X3ServiceInfoActivity.this);
                staffDialog.show();
                staffDialog.giveServiceVariantBean(receiveBaseId, workList.get(position), isDetection, true);            }

            @Override
            public void exportVideo() {
                if (mPresenter != null) {
                    currentWorkBaseId = workBaseId;
                    mPresenter.getVideoBgm();
                }
            }
        });
        x3ReAloneWindow.showPopupWindow(anchorView, false);
    }

    /**
     * A brand change reloads common problems and refreshes the home list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCarBranRefreshFaultEvent(ChangeCarBranRefreshFaultBean bean) {
        mPresenter.listCarCommonProblems(receiveBaseId);
        notifyRefreshHomeList();
    }

    /**
     * Opens the first check again with the fuel type the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditeFirst(X3ServiceEditeFirstBean bean) {
        startToFirstAlone(bean.fuelType);
    }

    /**
     * Only records that work finished; dispatchTips reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFinish(WorkFinishBean bean) {
        isFromWorkFinish = true;
    }

    /**
     * Stores a new tab order to apply in onResume. Only entries with status true are cloned, so
     * switched-off tabs drop out, and a clone failure skips that entry. initTabs is cleared so a
     * later load can rebuild as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTabs(ServiceRefreshTabsOrderBean bean) {
        initTabs = false;
        needEditeTabOrder = true;
        refreshTabOrderList.clear();
        if (!X3StringUtils.isListEmpty(bean.mList)) {
            for (ServiceTabsOrderBean serviceTabsOrderBean : bean.mList) {
                try {
                    if (serviceTabsOrderBean.status) {
                        refreshTabOrderList.add(serviceTabsOrderBean.clone());
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Header-only reload, the same as onRefreshDeliveryCarReason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPlanQueCountEvent(CarRefreshPlanQuestionBean event) {
        refreshCarOrderInfo(receiveBaseId);
    }


    /**
     * Releases both local receivers, clears the shared page name, stops foreground handling,
     * resets currentFuelType and unregisters from EventBus before the base class tears down.
     */
    @Override
    public void onDestroy() {
        unregisterPollingReceiver();
        unregisterUploadPicReceiver();
        X3Constent.currentPageName = "";
        isForeground = false;
        currentFuelType = 0;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Marks that the page was reached from a plan, so dispatchTips does not request plans again on
     * the finished-work path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromPlan(X3FromPlanBean bean) {
        isFromPlan = true;
    }

    /**
     * Dispatches refresh requests by type. Task, ground, order and bind types refresh the previous
     * page, tell the sections to resume and reload the reception; Refresh_First_Alone only tells
     * the first check to resume; Refresh_Service resumes and reloads; Create_Work_Order announces
     * a creation and stores isDetection; CarCut uploads a new car image while the car dialog
     * exists. Other types, including refresh, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWork(DeleteFriends friends) {
        if (friends == null || X3StringUtils.isEmpty(friends.getType())) {
            return;
        }
        String type = friends.getType();
        switch (type) {
            case "REFRESH_TASK":
            case "REFRESH_GROUND":
            case "UPDATE_START_ORDER":
            case "UPDATE_CNACEL_ORDER":
            case "CREATE_TASK_START":
            case "CAR_BIND_CODE":
                refreshLastPage();
                if (mPresenter != null) {
                    X3LogUtils.e("check_first", "type 22= " + type);
                    X3ServiceOnResumeBean x3ServiceOnResumeBean = new X3ServiceOnResumeBean();
                    EventBus.getDefault().post(x3ServiceOnResumeBean);
                    mPresenter.getReceiveForMechanic(receiveBaseId);
                }
                break;
            case "Refresh_First_Alone":
                if (mPresenter != null) {
                    X3ServiceOnResumeRefreshFirstBean x3ServiceOnResumeRefreshFirstBean = new X3ServiceOnResumeRefreshFirstBean();
                    EventBus.getDefault().post(x3ServiceOnResumeRefreshFirstBean);
                    X3LogUtils.e("interface_call_tag", "serviceinfo_Refresh_First_Alone_getDetectionFirstInfoDetail_V230412");

                }
                break;
            case "Refresh_Service":
                if (mPresenter != null) {
                    X3LogUtils.e("check_first", "type = " + type);
                    X3ServiceOnResumeBean x3ServiceOnResumeBean = new X3ServiceOnResumeBean();
                    EventBus.getDefault().post(x3ServiceOnResumeBean);
                    mPresenter.getReceiveForMechanic(receiveBaseId);
                }
                break;
            case "Create_Work_Order":
                X3LogUtils.e("check_first", "type 333= " + type);

                X3LogUtils.e("table_tag_", "onGetWork = " + type + " content.isDetection = " + friends.isDetection);
                DetectionServiceCreateBean detectionServiceCreateBean = new DetectionServiceCreateBean();
                if (!friends.isDetection) {
                    // Detection leaves the bean's type unset; only work creation sets
                    // WORK_CREATE_ORDER_TYPE.
                    detectionServiceCreateBean.type = "WORK_CREATE_ORDER_TYPE";
                }
                EventBus.getDefault().post(detectionServiceCreateBean);

                isDetection = friends.isDetection;
                break;
            case "CarCut":
                String imgUrl = friends.getImgPath();
                // These locals shadow the carId and carNum fields, so the upload uses the ids
                // carried by the event.
                long carId = friends.getCarId();
                String carNum = friends.getCarNum();
                if (homeCarDialog != null) {
                    X3ToastUtils.showMessage(getString(R.string.x3_upload_car_cut_notice));
                    homeCarDialog.changeLastCarCut(imgUrl + "");
                    if (mPresenter != null) {
                        mPresenter.uploadCarPic(carId, imgUrl, carNum);
                    }
                }
                break;
        }
    }

    /**
     * Deleting a plan marks isFromPlan and reloads the reception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMainTainPlan(OptionMainTainPlan plan) {
        if (mPresenter != null) {
            isFromPlan = true;
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    /**
     * Ends page analytics for the title passed in the intent, if there is one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!X3StringUtils.isEmpty(title)) {
            MobclickAgent.onPageEnd(title);
        }

    }

    /**
     * Leaving the screen stops websocket acknowledgement and plan handling until onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * On return, the collapse type is read again from the tab helper, analytics resumes, the
     * adapter's pending state is cancelled, and any tab order stored by onRefreshTabs is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        X3Constent.currentPageName = "";
        isForeground = true;
        if (!X3StringUtils.isEmpty(title))
            MobclickAgent.onPageStart(title);
        if (carUserAdapter != null) {
            carUserAdapter.cancleSet();
        }
        if (needEditeTabOrder) {
            setRefreshTabOrderList(refreshTabOrderList);
        }

    }

    @Override
    public void iOnClikCameraVin() {
        X3RouterCenter.startVin(X3ServiceInfoActivity.this);
    }

    /**
     * An edit from the car dialog keeps this carId, sends the dialog's new plate and remembers the
     * edit so updateCarTypeSuccess does a full reload; any other update sends the current plate.
     */
    @Override
    public void iOnClickCarBtnNext(CarSelectBean bean, boolean isModifyCarInfo) {
        if (null != mPresenter) {
            if (isModifyCarInfo) {
                this.isModifyCarInfo = isModifyCarInfo;
                bean.carId = carId;
                mPresenter.updateReceiveCar(bean, bean.carNum, true);
            } else {
                mPresenter.updateReceiveCar(bean, carNum, false);
            }
        }
    }

    /**
     * Dismissing the car dialog this way closes the whole page.
     */
    @Override
    public void iOnClickDismiss(long receiveBaseId) {
        finish();
    }

    @Override
    public void iOnCancelCurrentPage() {

    }

    /**
     * Plate recognition from the car dialog goes through the camera flow in clickCameraToCarNum.
     */
    @Override
    public void onClickRecCarNum() {
        clickCameraToCarNum();
    }

    /**
     * Handles camera results that carry data; results without data are ignored. Photos are
     * compressed with Luban into the mechanic photo directory; Luban leaves files under 100 KB
     * uncompressed, and the filter rejects empty and GIF paths, judged on the path as passed in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        // The picked photo is compressed first and only reaches requestPicData on success; on
        // error the loading shown below is dismissed.
        if (requestCode == X3Constent.CODE_CAMERA_REQUEST) {
            String photoPath = data.getStringExtra("path");
            // Whether the photo shows a driving licence decides which recognition requestPicData
            // calls.
            isDrivingLicense = data.getBooleanExtra("isDrivingLicense", false);
            showLoading("");
            Luban.with(X3ServiceInfoActivity.this)
                    .load(photoPath)
                    .ignoreBy(100)
                    .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                    .filter(path -> {
                        return (!(TextUtils.isEmpty(photoPath) || photoPath.toLowerCase().endsWith(".gif")));
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            requestPicData(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure only hides loading; no recognition is
                            // attempted.
                            hideLoading();
                        }
                    }).launch();
        } else if (requestCode == X3Constent.CODE_CAMERA_VIN_REQUEST) {
            if (null != homeCarDialog) {
                // Inside China the VIN arrives already recognized; elsewhere the photo is
                // compressed and sent to VIN recognition, and a compression error is silently
                // dropped.
                if (X3Constent.isChina()) {
                    String vin4China = data.getStringExtra("vinResult");
                    System.out.println("识别vin码" + vin4China);
                    homeCarDialog.setVin(vin4China);
                } else {
                    String path = data.getStringExtra("path");
                    Luban.with(X3ServiceInfoActivity.this)
                            .load(path)
                            .ignoreBy(100)
                            .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                            .filter(filter -> {
                                return (!(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")));
                            })
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mPresenter != null) {
                                        mPresenter.requestVin(file);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                }
            }
        }
    }

    /**
     * After staff changes, the previous page refreshes, the sections resume and the reception
     * reloads.
     */
    @Override
    public void iOnRefreshStaff() {
        refreshLastPage();
        if (mPresenter != null) {
            X3LogUtils.e("check_first", "iOnRefreshStaff ");
            X3ServiceOnResumeBean bean = new X3ServiceOnResumeBean();
            EventBus.getDefault().post(bean);
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }


    /**
     * After staff is saved for a new order, a work order is first validated and then opened by
     * onValidateWorkBaseSuccess; a detection order opens the detection flow directly.
     */
    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        refreshLastPage();
        if (successBean == null) {
            return;
        }
        long workBaseId = successBean.workBaseId;

        if (!isDetection) {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=WORK, 跳转到施工页面, workBaseId=" + workBaseId);
            mPresenter.validateWorkBaseContainMe(workBaseId);
        } else {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=!WORK, 跳转检测页面, workBaseId=" + workBaseId);
            startVivioDetectionActivity(workBaseId);
        }

    }

    /**
     * Same routing as iOnSaveWorkSuccess for orders created elsewhere; a null success bean gives
     * workBaseId 0, which is what validation or detection then receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioCreateWorkDetectionEvent(VivioCreateWorkDetectionBean event) {
        SaveWorkSuccessBean successBean = event.successBean;
        boolean isDetection = event.isDetection;
        long workBaseId = successBean == null ? 0 : successBean.workBaseId;

        if (!isDetection) {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=WORK, 跳转到施工页面, workBaseId=" + workBaseId);
            mPresenter.validateWorkBaseContainMe(workBaseId);
        } else {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=!WORK, 跳转检测页面, workBaseId=" + workBaseId);
            startVivioDetectionActivity(workBaseId);
        }
    }

    /**
     * Full reload, used after an auto-order confirmation.
     */
    @Override
    public void iOnRefreshData() {
        requestInitData();
    }

    /**
     * Cancelling or completing an order reloads the reception.
     */
    @Override
    public void iOnCancelWork(long workBaseId, String reason) {
        if (mPresenter != null) {
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    @Override
    public void iOnCompleteWork(long workBaseId, String reason) {
        if (mPresenter != null) {
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    /**
     * Position 0 requests maintenance plans and marks them as user-requested, so getAllPlanSuc
     * opens the list even when it is empty, except on the new-car path. Position 2 writes a
     * preference keyed by receiveBaseId and opens the risk figure for carId. Other positions do
     * nothing.
     */
    @Override
    public void onSubViewClick(int position) {
        if (position == 0) {
            isPlanNoShow = true;
            X3LogUtils.e("check_first", "onSubViewClick=保养计划1");
            isClickPlan = true;
            mPresenter.getCarMaintenancePlanListV2(carId);
        } else if (position == 2) {
            SpHelper.saveData(receiveBaseId + "", true);
            Intent intent = new Intent(this, X3RiskFigureActivity.class);
            Bundle b = new Bundle();
            b.putLong("carId", carId);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Ignored before the first load and in SDK mode, and gated by X3Utils.isFastClick. Position 0
     * opens car detail; any other position opens binding when no owner mobile is known, otherwise
     * the customer detail page for the owner's user id.
     */
    @Override
    public void iOnClickCarUser(int position) {
        if (null == infoBean) return;
        if (isSdk) {
            return;
        }
        if (X3Utils.isFastClick()) {
            if (position == 0) {
                Bundle b = new Bundle();
                b.putLong("carId", carId);
                b.putLong("receiveBaseId", receiveBaseId);
                b.putInt("carflowupLimit", carflowupLimit);
                Intent intent = new Intent(this, X3CarDetailInfoActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                if (infoBean == null || X3StringUtils.isEmpty(this.infoBean.mobile)) {
                    Bundle b = new Bundle();
                    b.putLong("carId", carId);
                    X3RouterCenter.startNavigate("/carbind/CarBindCodeActivity", b);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDark", true);
                    bundle.putString("title", "客户详情页");
                    bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + this.infoBean.carOwnerUserId);
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                }
            }
        }
    }

    /**
     * Opens the first-check report web page for this reception.
     */
    public void iOnClickJumpFirst() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "初检报告");
        bundle.putString("path", "inspection/detail/index.html?id=" + receiveBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }


    /**
     * Requests export data for the order stored when export was chosen.
     */
    @Override
    public void onSelectBGM() {
        mPresenter.getSyntheticVideoInfo(currentWorkBaseId);
    }


    /**
     * Fragments ask for local PDF files through this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteMarkPaySelectFileEvent(X3QuoteSelectLocalFileBean bean) {
        quoteMarkPayPickMultipleFiles();
    }

    /*选择文件*/
    public void quoteMarkPayPickMultipleFiles() {
        // Offers only PDF documents; results go to the callback registered in
        // initQuoteMarkPayPickFile.
        openMultipleLauncher.launch(new String[]{
                "application/pdf",
        });
    }

    /**
     * Confirming in the pick-car dialog closes the reception; closeReceiveBaseSuccess then reloads
     * and rebuilds the sections.
     */
    @Override
    public void iBtnAffirmClick() {
        if (null != mPresenter) {
            mPresenter.closeReceiveBase(receiveBaseId);
        }
    }

    @Override
    public void iBtnCancleClick() {

    }

    /**
     * Non-static inner receiver, so it can compare against the activity's receiveBaseId and call
     * back into it; the private constructor leaves construction to this activity.
     */
    public class VivioUploadPicBroadcastReceiver extends BroadcastReceiver {

        private VivioUploadPicBroadcastReceiver() {
        }

        /**
         * Accepts only VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT broadcasts whose
         * VIVIO_BROADCAST_TYPE is 0; an absent type also reads as 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT".equals(action)) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                X3LogUtils.e(TAG, "VivioUploadPicReceiver: bundle is null");
                return;
            }

            int broadcastType = bundle.getInt("VIVIO_BROADCAST_TYPE", 0);
            if (broadcastType != 0) {
                return;
            }
            handleUploadResultBroadcast(bundle);
        }


        /**
         * Drops results for another reception, takes the uploaded file from the binder when there
         * is one, and forwards path, file and success flag to handleVivioUploadResult through
         * runOnUiThread, which runs at once when already on the UI thread. Without a binder the
         * file is null, which that method records as a failure.
         */
        private void handleUploadResultBroadcast(Bundle bundle) {
            String originPath = bundle.getString("VIVIO_ORIGIN_PATH");
            long receiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
            boolean isSuccess = bundle.getBoolean("VIVIO_UPLOAD_SUCCESS", false);
            if (receiveBaseId != X3ServiceInfoActivity.this.receiveBaseId) {
                return;
            }

            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder = (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            AwsFileBean awsFileBean = null;
            if (binder != null) {
                awsFileBean = binder.getAwsFileBean();
            }

            X3LogUtils.e(TAG, "VivioUploadPicReceiver: 收到上传结果, path=" + originPath + ", success=" + isSuccess + ", receiveBaseId=" + receiveBaseId);
            final AwsFileBean finalAwsFileBean = awsFileBean;
            runOnUiThread(() -> handleVivioUploadResult(originPath, finalAwsFileBean, isSuccess));
        }
    }
}
