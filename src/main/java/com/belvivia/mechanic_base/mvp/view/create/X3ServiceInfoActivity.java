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

/**
 * Service information page for one receive base, reached through this router path. It also
 * receives voice upload and polling broadcasts and moves to the detection or work page once
 * analysis finishes.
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
    private static String TAG = "Serice_info";

    // 音频完成事件防抖时间（毫秒）
    private static final long AUDIO_COMPLETE_DEBOUNCE_MS = 2000;

    TextView tv_title;
    RelativeLayout rl_header;
    RelativeLayout ll_enter_key;
    LinearLayout rl_bottom;
    RelativeLayout rl_user;
    RelativeLayout rl_car;
    ViewPager2 vp_main;
    RoundImageView iv_user;
    ImageView iv_car;
    TextView tv_special_note_content;
    LinearLayout rrl_special_note;
    RoundLinearLayout rll_entry_key_share;
    TextView tv_hand_time_label, tv_hand_time_op, tv_hand_car;
    ImageView iv_hand_car, iv_right, iv_op_record;
    LinearLayout ll_ai_op;

    SmartRefreshLayout sl_view;
    RoundLinearLayout rll_add_staff;
    LinearLayout ll_staff_info_show, ll_one_staff, ll_two_staff;
    RoundImageView riv_one_staff, riv_two_left_staff, riv_two_right_staff;
    TextView tv_one_staff_name;
    X3ImageOverlapView iov_more;

    TextView tv_convert_car;
    RoundRelativeLayout rrl_convert_status;
    RoundLinearLayout rll_hand_car;
    RoundTextView rtv_un_count;
    LinearLayout ll_owner_req_content;
    RelativeLayout rl_take_old_parts;
    RelativeLayout rl_wash_car;
    RelativeLayout rl_charge;
    TextView tv_wash_car, tv_charge, tv_take_old, tv_other_req_label;
    LinearLayout ll_other_req;
    TextView tv_special_note_tips;
    LinearLayout ll_owner_re;
    TextView tv_sub_des,tv_high_frequency_fault;
    RelativeLayout rl_high_frequency_fault;
    ImageView iv_high_frequency_arrow;
    View v_high_divider;
    LinearLayout ll_high_content;
    RoundLinearLayout rll_check_all;
    ImageView iv_back,iv_hide_special_note;
    LinearLayout ll_certificate_date_root,ll_certificate_root;
    RelativeLayout ll_input_fault_entrance;
    TextView tv_fault_ai_end_arrow;
    ConsecutiveScrollerLayout scl_scroll;

    // 数字车间音频任务栏相关
    LinearLayout ll_audio_digital_workshop;
    X3EllipticalProgressView progress_elliptical;
    FrameLayout fl_analyzing_circle;
    FrameLayout fl_digite_work_shop;
    FrameLayout fl_voice_main_entrance;
    ImageView iv_bottom_audio_icon;
    X3MiniWaveView mini_wave_view;

    // 记录每个uploadId最近一次处理的时间戳
    private final Map<String, Long> audioCompleteLastProcessedTimeMap = new HashMap<>();
    /**
     * Members of the upload id sets and maps are keyed by upload id strings, so a repeated id
     * overwrites rather than duplicates its entry.
     */
    private final Set<String> completedUploadIds = new HashSet<>();
    // uploadId与workBaseId的映射，用于任务完成后的跳转
    private final Map<String, Long> uploadIdWorkBaseIdMap = new HashMap<>();
    // uploadId与type的映射，用于跳转逻辑判断
    private final Map<String, String> uploadIdTypeMap = new HashMap<>();

    // 当前正在录音的音频 uploadId
    private String currentRecordingUploadId;
    private VivioUploadPicBroadcastReceiver uploadPicReceiver;

    // 轮询广播接收器：按广播类型分发处理
    private final BroadcastReceiver pollingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The default of -1 makes a broadcast without a type match no branch.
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
     * This id keys the voice record updates and filters upload success broadcasts against this
     * page.
     */
    private long receiveBaseId;
    private List<ServiceInfoBean.WorkBaseBean> aloneList = new ArrayList<>();
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();

    //service info bean
    private ServiceInfoBean infoBean;
    private X3BottomStaffDialog staffDialog;
    private String title;
    private long carId;
    private boolean detectionFirstOrNot;
    private X3BottomCreateCarDialog homeCarDialog;
    private String carNum, shareCarNum, curentStoreBaseName, entryReportUrl;
    private X3BottomAddStaffDialog addStaffDialog;
    private X3BottomMaintainPlaneDialog maintainPlaneDialog;
    private boolean isSdk, isUsedCar;
    private X3AllPlanBean allPlanBean;
    public boolean isDetection = true;
    private ServiceInfoCarUserAdapter carUserAdapter;
    private boolean isFirst, isPlanNoShow, isClickPlan, isCarCreate;
    private X3PointDialog closeCarOrderDialog;
    private boolean isFirstAloneOpen = false;
    private boolean haveQualityControl;

    private boolean payStatus;
    private String deliveTime;
    private String notice;
    private boolean isFromPlan;
    private boolean isFromWorkFinish;

    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    long currentWorkBaseId;
    private List<ServiceTabsOrderBean> tabsValueList = new ArrayList<>();
    private boolean isShowServiceStatus;
    private String mobile;
    private boolean initTabs;
    private boolean hasUnCompleteReason;
    private boolean hasRecommendService;
    private long storeBaseId;
    private int carflowupLimit;
    private String carBrandName, carStyleName;
    /**
     * The collapse type is read once when the activity is constructed. Later changes in the helper
     * are not picked up by this field.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;
    private String from_type;
    private boolean isFromeCreateCarShowLoading;
    private List<String> gwOrderIndexTabsValueList = new ArrayList<>();
    private int currentFuelType;
    private List<ServiceTabsOrderBean> tabsLabelList = new ArrayList<>();
    X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    private Map<String, View> voiceDetectionImgMap = new HashMap<>();
    private Map<String, ImageView> addImgMap = new HashMap<>();
    private Map<String, ImageView> arrowImgMap = new HashMap<>();
    private List<VivioSelectReportTypeBean> existWorkDetectionList = new ArrayList<>();
    private boolean isCarOwnerNoteExpand = true;  // 车主情况是否展开
    private boolean isHighFrequencyExpand = true;     // 高频故障是否展开
    private boolean isDrivingLicense = false;     //是否为行驶证
    private boolean hasRequestReceive;
    private ServiceInfoBean mServiceInfoBean;
    private boolean isForeground= true; //记录 X3ServiceInfoActivity 是否在前台
    /**
     * Created during field initialization on the main thread, so the no-argument constructor binds
     * this handler to the main looper.
     */
    private Handler handler = new Handler();
    List<X3HighFrequencyBean> highFrequencyFaultList;
    private boolean needEditeTabOrder;
    private List<ServiceTabsOrderBean> refreshTabOrderList = new ArrayList<>();
    private boolean isModifyCarInfo;
    private ActivityResultLauncher<String[]> openMultipleLauncher;

    /**
     * 处理轮询完成事件
     *
     * @param intent 广播Intent
     */
    private void handlePollingFinished(Intent intent) {
        android.os.Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: bundle is null");
            return;
        }

        // 获取来源（如果是 X3WorkProcessActivity 触发的轮询，不处理跳转，只刷新UI）
        String source = bundle.getString("KEY_SOURCE", "DEFAULT");
        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        boolean isFromWorkProcess = "X3WorkProcessActivity".equals(source);
        
        // This branch only logs. Work-process polling still updates the record status, the task
        // dialog and the analyzing circle, and still posts the refresh event. The early exit comes
        // after those steps.
        if (isFromWorkProcess) {
            // 来源是 X3WorkProcessActivity，不进行跳转，只刷新UI
            X3LogUtils.e("X3ServiceInfoActivity", "handlePollingFinished: 来源是 X3WorkProcessActivity，跳过跳转处理, uploadId=" + uploadId);
        }

        // The result arrives as a binder stored in the extras, not as parcelled fields. Storing a
        // different binder type under this key would throw ClassCastException on the cast.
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

        // An unfinished result only produces the log above. No state, UI or event changes until
        // ifFinish is true.
        if (result.ifFinish) {

            // With an empty uploadId, the record, dialog and circle updates are skipped. The
            // refresh event is still posted, and navigation returns early.
            if (!X3StringUtils.isEmpty(uploadId)) {
                // 更新录音的完成状态
                ServiceInfoVoiceRecordHelper.getInstance().updateCompleteStatus(receiveBaseId, uploadId, true, null);

                // 更新任务弹窗中的任务状态
                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskCompleteStatus(uploadId, null);
                }
                // The loading flag is cleared before the circle UI is refreshed, so that refresh
                // sees it as off.
                isFromeCreateCarShowLoading = false;
                updateAnalyzingCircleUI();
            }

            // 发送分析结果刷新事件
            VivioAudioAnalyzeResultRefreshBean refreshBean = new VivioAudioAnalyzeResultRefreshBean();
            // Posted for every finished result, whatever the source and whether or not an uploadId
            // is present.
            EventBus.getDefault().post(refreshBean);

            // Returning here keeps polling started from the work process from ever navigating. It
            // also skips the detection list check, while every finished result has already
            // refreshed the UI and posted the event.
            if (isFromWorkProcess) {
                // 来源是 X3WorkProcessActivity，只刷新UI，不进行后续操作
                return;
            }

            // The existing detection list is checked before navigating, and both run only for
            // broadcasts not sourced from the work process.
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
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        // Navigation happens only for uploadIds recorded in uploadIdWorkBaseIdMap with a positive
        // workBaseId. Unknown ids post nothing and open nothing.
        Long workBaseId = uploadIdWorkBaseIdMap.get(uploadId);
        if (workBaseId != null && workBaseId > 0) {
            VivioHomeUpdateThreeDayArriveCarBean refreshBean = new VivioHomeUpdateThreeDayArriveCarBean();
            EventBus.getDefault().post(refreshBean);

            // 检查该uploadId对应的type是否为"WORK"
            String type = uploadIdTypeMap.get(uploadId);
            // Only an exact "WORK" type opens the work page. A missing or any other type opens
            // detection.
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
        // Checks the point state of the work base first, then either starts the health check or
        // opens the detection point page. The choice depends on isPoint and the available point
        // count.
        VoiceDetectionHelper voiceDetectionHelper = new VoiceDetectionHelper();
        voiceDetectionHelper.checkHasPoint(workBaseId, new VoiceDetectionHelper.OnCheckHasPointListener() {
            @Override
            public void onCheckHasPointListener(boolean isPoint, int availablePointNum, long receiveBaseId, long carId, WorkBaseHeaderBean workBaseHeaderBean) {
                // The callback's receiveBaseId and carId shadow the activity fields of the same
                // names. A zero receiveBaseId does nothing at all. isPoint true with
                // availablePointNum of zero or less also does nothing.
                if (receiveBaseId != 0) {
                    if (!isPoint) {
                        // The report URL takes carId from this activity's infoBean, not from the
                        // carId passed to the callback.
                        String reportUrl = "crm/vehicle/vehicle-detail.html?carId=" + X3ServiceInfoActivity.this.infoBean.carId;
                        AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId, reportUrl, X3MyApp.getInstance().iAloneEventCallback);
                    } else if (availablePointNum > 0) {
                        // 获取是否需要更新里程和日期
                        voiceDetectionHelper.getReceiveBaseInfo(receiveBaseId, new VoiceDetectionHelper.OnReceiveBaseInfoListener() {
                            // Runs only when isPoint is true and at least one point is available,
                            // so the detection point page is never opened without a point.
                            @Override
                            public void onReceiveBaseInfoListener(HomeMainCarBean homeMainCarBean) {
                                // 拼接全部选中的服务名称
                                String serviceBaseName = "";
                                // Empty names are removed from the list returned by the getter, so
                                // the join below never produces ", , " gaps.
                                List<String> selectServiceBaseNameList = workBaseHeaderBean.getServiceBaseNameList();
                                if (selectServiceBaseNameList != null && selectServiceBaseNameList.size() > 0) {
                                    // 先遍历删除为空的
                                    for (int i = 0; i < selectServiceBaseNameList.size(); i++) {
                                        if (X3StringUtils.isEmpty(selectServiceBaseNameList.get(i))) {
                                            selectServiceBaseNameList.remove(i);
                                            // Decrementing the index re-checks the element that
                                            // shifted into this slot after the removal. For ["A",
                                            // "", "", "B"], skipping the decrement would leave the
                                            // second empty entry in place.
                                            i--;
                                        }
                                    }

                                    // Builds the joined names, for example ["Oil", "Tyre"] gives
                                    // "Oil, Tyre". A null or empty list leaves serviceBaseName as
                                    // "".
                                    for (int i = 0; i < selectServiceBaseNameList.size(); i++) {
                                        if (i == 0) {
                                            serviceBaseName = selectServiceBaseNameList.get(i);
                                        } else {
                                            serviceBaseName = serviceBaseName + ", " + selectServiceBaseNameList.get(i);
                                        }
                                    }
                                }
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
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleUploadSuccess: bundle is null");
            return;
        }

        // Missing receive base and resource ids both default to 0, which the checks below reject
        // or treat as a mismatch.
        long broadcastReceiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
        String oldUploadId = bundle.getString("KEY_OLD_UPLOAD_ID");
        String newUploadId = bundle.getString("KEY_NEW_UPLOAD_ID");
        long resourceId = bundle.getLong("KEY_RESOURCE_ID", 0);
        String downloadUrl = bundle.getString("KEY_DOWNLOAD_URL");
        X3LogUtils.e(TAG, "handleUploadSuccess: receiveBaseId=" + broadcastReceiveBaseId + ", oldUploadId=" + oldUploadId
                + ", newUploadId=" + newUploadId + ", resourceId=" + resourceId);

        // Broadcasts for another receive base are dropped. A broadcast missing the key reads 0 and
        // passes only while this page's receiveBaseId is also 0.
        if (broadcastReceiveBaseId != receiveBaseId) {
            X3LogUtils.e(TAG, "handleUploadSuccess: receiveBaseId 不匹配, 广播的=" + broadcastReceiveBaseId
                    + ", 当前页面的=" + receiveBaseId);
            return;
        }
        // A missing or non-positive resourceId stops before the local record is touched or
        // reassociation runs.
        if (resourceId <= 0) {
            X3LogUtils.e(TAG, "handleUploadSuccess: resourceId 无效");
            return;
        }

        // The local record is rewritten only when the old id is known. reAssoicate still runs
        // without it, even if newUploadId is null.
        if (!X3StringUtils.isEmpty(oldUploadId)) {
            ServiceInfoVoiceRecordHelper.getInstance().updateVoiceAfterUpload(receiveBaseId, oldUploadId, newUploadId, resourceId, downloadUrl);
        }
        reAssoicate(resourceId, newUploadId);
    }

}
