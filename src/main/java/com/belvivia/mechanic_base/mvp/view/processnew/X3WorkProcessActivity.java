/*
 * Runs the construction-work screen for one work order whose ids come from the launching Intent.
 * It requests process steps, the problem list, the header, and the audio and classification lists,
 * and shows steps and problems as one adapter list once both have arrived. Step photos appear
 * locally first and upload through the presenter. They are then swapped for the uploaded version
 * in the adapter list and in a local record keyed by work order id, template sn and step sn. Voice
 * recording and photo classification run in services that answer through EventBus and local
 * broadcasts. Two main-thread Handler loops poll AI results, and onDestroy stops both.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.work.X3ClearWorkCacheHelper;
import com.belvivia.mechanic_base.utils.work.X3RecordErrorCameraUtils;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImgClassifyTaskDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomCustomProcessDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.VivioHomeRecordVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.belvivia.mechanic_base.widget.work.X3MaintenancePlanPopUpWindow;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Looper;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.DelErrorResourceEventBean;
import com.belvivia.mechanic_base.bean.work.EditeWorkErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RefreshNewRecordErrorEventBean;
import com.belvivia.mechanic_base.bean.work.RepairRequestWorkEventBean;
import com.belvivia.mechanic_base.bean.work.RepairServerDelEventBean;
import com.belvivia.mechanic_base.bean.work.RepairUpdateErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RetryGenSolutionEventBean;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.service.X3VivioUploadPollingVoiceService;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.utils.work.WorkRepairHelper;
import com.belvivia.mechanic_base.bean.processsive.ProcessItemPicInfoBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.WorkProcessInfoBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessIndexBean;
import com.belvivia.mechanic_base.bean.processsive.WorkEvaluationInfoBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;
import com.belvivia.mechanic_base.bean.processsive.X3WorkPartsOilOpBean;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.widget.work.X3WorkPartsOilSearchDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkProcessDelDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkProcessOpPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import java.util.Iterator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import android.widget.EditText;
import androidx.annotation.Nullable;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.main.AddMorWorkServiceUpdateEventBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderUpdateBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.bean.work.DeleteAllWorkServiceEventBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.vivio.X3VivioClassifyPicAllSucCompleteDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkYoutubeDialog;
import java.io.Serializable;
import android.content.Context;
import android.content.IntentFilter;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.voicedetection.WorkProcessPicUploadHelper;
import android.app.Activity;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImageClassificationCompletedDialog;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessDesBean;
import com.belvivia.mechanic_base.gen.WorkNewImageBean;
import java.io.File;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.QuickCameraFinishBean;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessShowMustBean;
import com.belvivia.mechanic_base.bean.work.X3WorkServiceAllCancelBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import io.reactivex.disposables.Disposable;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiResponseBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYoutubeDto;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

/**
 * Besides the presenter contract, it receives callbacks from the step adapter, the picture-picking
 * dialogs, fused location and the show-required switch. Most user actions on a step therefore
 * arrive here as interface calls carrying row index, step index, service sn, template sn and step
 * sn.
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake,
        X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {
    /**
     * Created during construction on the UI thread, so it posts to the main looper. It is used for
     * posted loading indicators, the short camera delay and the per-picture upload starts.
     */
    Handler mHandler=  new Handler();

    /**
     * Picture waiting for deletion, with the position it was removed from.
     */
    private static class PendingDeletePicInfo {
        /**
         * Server id of the picture. saveImgClassificationRelevanceInfoSuc deletes this resource
         * from its step once the classification save succeeds.
         */
        final long resourceId;
        /**
         * Adapter row of the service. It becomes the index argument of the delete request, which
         * delWorkProcedureResourceIdSuc uses to redraw that row.
         */
        final int outerIndex;
        final String serviceBaseSn;
        /**
         * Position of the tapped picture in the step's image list, forwarded as the delete
         * request's position argument.
         */
        final int clickPosition;
        /**
         * Together with the work order id, the template sn and step sn form the local record key
         * that the delete callback uses to drop the picture from the stored copy.
         */
        final String technicsTempletSn;
        final String sn;

        /**
         * Captures the whole context of the tap. The classification dialog can be saved long after
         * the tap that opened it, when the click-related fields of the activity may already point
         * at another step.
         */
        PendingDeletePicInfo(long resourceId, int outerIndex, String serviceBaseSn, int clickPosition,
                String technicsTempletSn, String sn) {
            this.resourceId = resourceId;
            this.outerIndex = outerIndex;
            this.serviceBaseSn = serviceBaseSn;
            this.clickPosition = clickPosition;
            this.technicsTempletSn = technicsTempletSn;
            this.sn = sn;
        }
    }

    /**
     * Set after a picture link is deleted and after a legacy image record is rewritten in
     * addRefreshList.
     */
    private boolean isChange = false;
    /**
     * Last process data from the server. Problem-list arrivals, order events, step deletions,
     * description changes and the show-required toggle patch or rebuild from this object instead
     * of refetching.
     */
    WorkProcessBean currentShowProcessBean;
    /**
     * Receive id from the Intent, re-read on every requestAll. It goes into recording,
     * classification, retry and navigation requests, and associated-audio broadcasts carrying
     * another value are dropped.
     */
    private long receiveBaseId;

   
    TextView tv_commit_label;
    FrameLayout fl_back;
    ImageView iv_set;
    RecyclerView rlv_work;
    RelativeLayout rl_header;
    LinearLayout ll_commit;
    SwitchButton sb_set;
    RoundLinearLayout rl_top;
    FrameLayout fl_root;
    LinearLayout ll_record_error_issues;




    LinearLayout ll_add_work_service;
    LinearLayout ll_work_progress;

    LinearLayout ll_bottom_pic_category;
    LinearLayout ll_bottom_voice_rec;
    FrameLayout fl_upload_live_video;
    ImageView iv_bottom_voice;

        X3MiniWaveView mini_wave_view;

        X3EllipticalProgressView progress_elliptical_audio;
        X3EllipticalProgressView progress_elliptical_pic;
    TextView tv_publish_report;

    /**
     * When true, filterShowOrHideMust keeps only steps that need a photo. It is loaded per mobile
     * in initView and written back by the switch listener and by ProcessShowMustBean events.
     */
    private boolean isShowRequired = true;
    private WorkProcessAdapter processAdapter;
    X3BottomAloneImageDialog aloneImageDialog;
    /**
     * Name of the image slot from the last picture action. It is part of the legacy
     * WorkNewImageBean keys built in addRefreshList and in the remove and delete callbacks.
     */
    private String imageName;
    private String currentServiceSn;
    /**
     * Template sn and step sn of the step whose camera or picker was opened last. dealCameraPic
     * and iOnSelectImage build the local record key from these fields, so a new picture click
     * before earlier results arrive changes where those results are written.
     */
    private String picTechnicsTempletSn;
    private String picSn;
    X3SelectPhotoDialog photoDialog;
    /**
     * Adapter row and step index of the last take-picture click. New pictures are inserted at
     * these positions and that row is redrawn.
     */
    private int titleIndex;
    private int imageIndex;
    private X3BottomAloneImageNumDialog numDialog;
    /**
     * Car id from the Intent. It is sent with problem records, the report picker and the video
     * request.
     */
    long carId;
    private LinearLayoutManager linearLayoutManager;
    private FusedLocationUtils fusedLocationUtils;
    private String title;
    private long leftPhotoAmount;
    private String workingProcedureName;
    X3AloneLayoutUtils layoutUtils;
    private X3RecordErrorCameraUtils recordErrorsIssuesLayoutUtils;
    private X3PointDialog delDialog;
    private X3BottomCustomProcessDialog currentRenameDialog;
    private X3BottomCustomProcessDialog currentAddProcessDialog;
    private ProcessPointLocBean locationBean;
    String mobile;
    private String carNum;
    /**
     * Parcelable list passed in the Intent. checkResBeanList copies the entry matching this work
     * order into currentProcessResBean.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    private ProcessResBean currentProcessResBean = new ProcessResBean();
    public List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
    /**
     * Row to scroll to after the next merge. requestAll sets it from the Intent's index extra
     * (default 0), and mergeProcessAndWorkErrorsData resets it to -1 once it has scrolled.
     */
    private int currentIndex = -1;
    private X3AloneUpPicWarningDialog upPicWarningDialog;
    /**
     * Local paths whose upload has started and not yet been answered. Submitting is held back
     * while this is non-empty, and updateUploadingStatus removes each path when its result
     * arrives, whether it succeeded or failed.
     */
    private List<String> upLoadingPicList = new ArrayList<>();
    private static final String TAG = "x3_work_process";
    /**
     * True between onResume and onStop (and false again in onDestroy). WebSocket acknowledgements
     * are ignored while it is false.
     */
    private boolean isForeground;
    /**
     * Last non-empty upload id read from the recording helper. It is kept so photo results can
     * still be matched to a recording after the helper no longer reports an id.
     */
    private String currentRecordingUploadId;
    private BroadcastReceiver vivioUploadReceiver;
    private boolean isUploadReceiverRegistered = false;
    private BroadcastReceiver voicePollingReceiver;
    private boolean isVoicePollingReceiverRegistered = false;
    private BroadcastReceiver associatedAudioPollingReceiver;
    private boolean isAssociatedAudioReceiverRegistered = false;
    /**
     * Upload ids whose voice analysis reported AUDIO_COMPLATE. checkAndTriggerAutoClassification
     * refuses to classify a recording's photos until its id is in this set.
     */
    private final Set<String> completedUploadIds = new HashSet<>();
    /**
     * Pictures the server could not classify. This list feeds the tips bar count and thumbnails
     * and is the starting list of the manual classification dialog.
     */
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList = new ArrayList<>();
    /**
     * Classification targets from the server, passed to every manual classification dialog.
     * getImgClassificationRelevanceInfoSuc refills it in place.
     */
    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList = new ArrayList<>();
    private X3PhotoManualClassificationDialog currentClassificationDialog;
    /**
     * Picture chosen in the big-picture view. A successful classification save consumes it, and
     * cancelling that dialog clears it.
     */
    private PendingDeletePicInfo pendingDeletePicInfo;
    private TextView tvAudioBadge;
    private TextView tvPicBadge;
    private FrameLayout flAudioCircle;
    private FrameLayout flClassifyCircle;
    private X3VivioImgClassifyTaskDialog imgClassifyTaskDialog;
    private List<X3VivioImgClassifyInfoBean> imgClassifyInfoList = new ArrayList<>();
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    private List<X3VivioAudioRecInfoBean> audioInfoList = new ArrayList<>();
    /**
     * This flag, its classify counterpart and the two valid counts form one round.
     * tryUpdateCircleVisibility changes the bubbles only once both list requests of the round have
     * answered, and resetCircleListFlags starts a new round.
     */
    private boolean isAudioListReturned = false;
    private boolean isClassifyListReturned = false;
    private int audioValidCount = 0;
    private int classifyValidCount = 0;
    /**
     * True while the classification service is polling for results. While it is set, the classify
     * bubble is kept visible and loading regardless of counts.
     */
    private boolean isClassifyStatusPolling = false;
    /**
     * True only for the first requestAll, from initView. If that round's classification list has
     * unfinished tasks, service polling starts; the flag is cleared once the list answers either
     * way.
     */
    private boolean isInitRequest = false;
    private RoundLinearLayout slPhotoClassificationTips;
    private TextView tvPhotoTipsCount;
    private RoundImageView ivPhotoThumbnail1;
    private RoundImageView ivPhotoThumbnail2;
    private RoundImageView ivPhotoThumbnail3;
    /**
     * Status from the header response, forwarded to the settings screen. It stays 0 until a header
     * arrives.
     */
    private long workBaseStatus = 0L;
    /**
     * Header from the last successful header request. When present, the settings button navigates
     * at once instead of requesting again.
     */
    private WorkBaseHeaderBean cachedWorkBaseHeaderBean = null;
    private String reportUrl;
    /**
     * Size of upLoadingPicList when the warning dialog opened. The progress shown is this total
     * minus the paths still pending.
     */
    private int allUploadingPicCount;
    /**
     * Created on first use by showVoiceDetectionDialog. While it is null,
     * getCurrentRecordingUploadId falls back to the cached upload id.
     */
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    /**
     * Null until the first problem response. The normal merge waits for it, so the list stays
     * empty while the problem request is outstanding.
     */
    private List<WorkErrorsBean> mWorkErrorsBeanList;


    @Override

    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_work_process_show;
    }

    @Override
    protected WorkProcessPresenter createPresenter() {
        return new WorkProcessPresenter();
    }

    /**
     * Reads the Intent, restores per-mobile settings, wires the list and starts the first request
     * round with isInit true. It then registers the three local broadcast receivers and ends by
     * asking for failed classifications, so the tips bar can appear on entry.
     */
    @Override
    protected void initView() {

        // The work order id and receive id read here only feed the diagnostic log. Later code
        // reads them through providerWorkBaseId and requestAll.
        long workBaseId = getIntent().getLongExtra("workBaseId", 0);
        long intentReceiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        X3LogUtils.e("work_process_start", "X3WorkProcessActivity.initView() 被调用, workBaseId=" + workBaseId +
                ", receiveBaseId=" + intentReceiveBaseId + ", taskId=" + getTaskId() +
                ", hashCode=" + hashCode() + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
        carNum = getIntent().getStringExtra("carNum");
        // Camera helper for step photos. The work camera type set here is reset to -1 in onDestroy
        // before the helper is torn down.
        layoutUtils = new X3AloneLayoutUtils(this);

        layoutUtils.setCameraType(X3Constent.CameraType.WORK_CAMERA_TYPE);




        X3StatusBarUtil.darkMode(this);
        // Pads the header by the status bar height so its content sits below the status bar.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mobile = (String) SpHelper.getData("mobile", "");
        // The top tip shows only on the first entry for this mobile. The flag is written when
        // the screen stops, so every later entry hides it.
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        if (hasShowMust){
            rl_top.setVisibility(View.GONE);
        }else {
            rl_top.setVisibility(View.VISIBLE);
        }
        // Read before initRecyce because the adapter takes its show-required setting from this
        // field when it is created.
        isShowRequired = (boolean) SpHelper.getData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, false);


        fusedLocationUtils = new FusedLocationUtils(this);
        // Location results come back through the iOnGetLocation callbacks near the end of the
        // class.
        fusedLocationUtils.setiOnGetLocation(this);
        sb_set.setOnCheckedChangeListener(this);
        // The adapter must exist before requestAll, because every response is written into
        // processAdapter.
        initRecyce();
        requestAll(true);
        // Shows the record-problem entry according to the AI rate setting for this key, and hides
        // it by default.
        ll_record_error_issues.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Work_ReportIssues", View.GONE));
        
        // 检查工单缓存是否需要清理
        X3ClearWorkCacheHelper.getInstance().checkNeedClearCache(providerWorkBaseId());
        
        // 注册 Vivio 上传完成广播接收器
        registerUploadBroadcastReceiver();
        // There are three separate receivers: upload and classification results, voice upload
        // polling, and associated-audio polling. Each has an isRegistered flag, so a second
        // registration is a no-op.
        registerVoicePollingBroadcastReceiver();
        registerAssociatedAudioPollingBroadcastReceiver();
        
        // 初始化徽标
        tvAudioBadge = findViewById(R.id.tv_audio_badge);
        tvPicBadge = findViewById(R.id.tv_pic_badge);
        // findViewById returns null when the id is absent from the inflated layout, so the badge
        // and bubble views are null-checked before use here and everywhere else.
        if (tvAudioBadge != null) {
            tvAudioBadge.setVisibility(View.GONE);
        }
        if (tvPicBadge != null) {
            tvPicBadge.setVisibility(View.GONE);
        }
        
        // 初始化圆形按钮
        flAudioCircle = findViewById(R.id.fl_audio_circle);
        flClassifyCircle = findViewById(R.id.fl_classify_circle);
        
        // 设置点击监听器
        if (flAudioCircle != null) {
            // The audio bubble opens the audio task list. That method does nothing while the audio
            // list is empty.
            flAudioCircle.setOnClickListener(v -> {
                // 点击音频循环按钮，显示弹窗
                showVoiceOnlyTaskDialog();
            });
        }
        if (flClassifyCircle != null) {
            // The classify bubble opens the classification task list, again only when that list
            // has entries.
            flClassifyCircle.setOnClickListener(v -> {
                // 点击图片分类循环按钮，显示弹窗
                showImgClassifyTaskDialog();
            });
        }
        
        // 初始化照片分类完成提示
        slPhotoClassificationTips = findViewById(R.id.sl_photo_classification_tips);
        tvPhotoTipsCount = findViewById(R.id.tv_photo_tips_count);
        ivPhotoThumbnail1 = findViewById(R.id.iv_photo_thumbnail_1);
        ivPhotoThumbnail2 = findViewById(R.id.iv_photo_thumbnail_2);
        ivPhotoThumbnail3 = findViewById(R.id.iv_photo_thumbnail_3);
        
        // 设置照片分类提示点击监听器
        if (slPhotoClassificationTips != null) {
            // Tapping the tips bar opens the manual classification dialog for the pending
            // unclassified pictures.
            slPhotoClassificationTips.setOnClickListener(v -> {
                onPhotoClassificationTipsClick();
            });
        }
        
        // 进入项目时检查图片分类状态
        checkImgClassificationStatusOnEnter();
    }



    /**
     * Switches the window's soft-input mode after a delay: 1500 ms before turning on pan, 5 ms
     * before turning it off.
     */
    private void handleRecordErrors(boolean adjust) {
        mHandler.postDelayed(() -> {
            if (adjust) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }, adjust ? 1500 : 5);
    }

    private void showRecordErrorsIssues(int picCount) {
        // Asks for camera, media and audio permissions. Only a full grant opens the record-problem
        // screen, and any denial sends the user to the app's permission settings.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .permission(Manifest.permission.READ_MEDIA_VIDEO)
                .permission(Manifest.permission.READ_MEDIA_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        if (all) {
                            // Passes car id, work order id and receive id so the new problem is
                            // tied to this work order.
                            Intent recordIntent = new Intent(X3WorkProcessActivity.this, X3RecordErrorsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putLong("carId", carId);

                            mBundle.putLong("workBaseId", providerWorkBaseId());
                            mBundle.putLong("receiveBaseId", receiveBaseId);
                            recordIntent.putExtras(mBundle);
                            startActivity(recordIntent);


                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                    }
                });

    }

    /**
     * Refresh without the initial flag, so an unfinished classification list found now does not
     * start service polling.
     */
    private void requestAll() {
        requestAll(false);
    }

    /**
     * Re-reads index, resBeanList, carId and receiveBaseId from the Intent on every call. A
     * refresh therefore also restores currentIndex, and the next merge scrolls back to the
     * Intent's row.
     */
    private void requestAll(boolean isInit) {
        isInitRequest = isInit;
        currentIndex = getIntent().getIntExtra("index", 0);
        resBeanList = getIntent().getParcelableArrayListExtra("resBeanList");
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        if (mPresenter != null) {
            // Posted instead of called directly, so the indicator shows on the main thread after
            // the current message.
            mHandler.post(() -> {
                showLoading("");
            });
            // The process and problem requests answer independently. mergeProcessAndWorkErrors
            // builds the list when the second one lands.
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.getWorkProblem(providerWorkBaseId());
            // Header request without navigation. It only caches the header, status, report url and
            // car number used later by the settings and finish screens.
            mPresenter.getWorkBaseHeader(providerWorkBaseId(), false);
            // 初始化徽标（但不显示，等列表返回）
            resetCircleListFlags();
            // 进入项目时检查音频和图片分类列表是否有数据
            mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
            // The audio and classification lists are requested right after resetCircleListFlags,
            // so the bubbles update only once both answers of this round are in.
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            // 获取图片分类关联信息（用于展示缩略图）
            mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
        }
        // Shows the re-submit label when leftPhotoAmount is above zero and the submit label
        // otherwise.
        tv_commit_label.setText(leftPhotoAmount > 0 ? getString(R.string.re_submit) : getString(R.string.x3_btn_submit));
        checkResBeanList(resBeanList);

    }

    /**
     * Finds the entry whose id equals the work order id concatenated with workingProcedureName,
     * compared case-insensitively. An empty or null list leaves currentProcessResBean unchanged.
     */
    private void checkResBeanList(ArrayList<ProcessResBean> resBeanList) {
        if (X3StringUtils.isListEmpty(resBeanList)) {
            return;
        }
        for (ProcessResBean processResBean : resBeanList) {
            if ((providerWorkBaseId() + workingProcedureName).equalsIgnoreCase(processResBean.id)) {
                try {
                    // The match is cloned so setting its index does not alter the list read from
                    // the Intent. A clone failure is only printed, and the previous value stays.
                    currentProcessResBean = processResBean.clone();
                    currentProcessResBean.index = currentIndex;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            }
        }
    }

    /**
     * Car number from the header, passed on to the finish screen.
     */
    private String shareCarNum;

    /**
     * Set when a new problem (not an edit) comes back, so the next merge scrolls to the final row
     * of the list.
     */
    private boolean isNeedShowNewProblem = false;
    /**
     * Guards startAiSolutionPolling against posting a second runnable, and makes
     * checkUpdateSolutionUI act only during polling.
     */
    private boolean isAiSolutionPolling;

    private boolean isAiSolutionResultChange;

    // ========== AI方案轮询相关变量 ==========
    private Handler aiSolutionHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run sends one problem-list request and reschedules itself 8000 ms later. It stops only
     * when stopAiSolutionPolling removes the pending callback: checkAiSolutionPolling does so once
     * no problem is generating, and onDestroy does so on exit.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            performPollingTask();
            // 安排下次轮询
            aiSolutionHandler.postDelayed(this, 8000);
        }
    };

    // ========== 默认/自定义工作流程 comment 轮询相关变量 ==========
    private boolean isDefaultProcessCommentPolling = false;
    /**
     * Ticks of the step-description poll since its last reset. It is reset to 0 when the limit is
     * hit or when all descriptions have arrived.
     */
    private int commentPollingCount = 0;
    /**
     * Set by additionalConstructionItemSuc so the next merge scrolls to the newly added service.
     */
    private boolean isAddNewWorkService;

    /**
     * Scroll target for a newly added service, computed by getLocCacheData. The value -1 means no
     * scroll is pending.
     */
    private int addNewWorkServiceIndex = -1;

    private Handler defaultProcessCommentHandler = new Handler(Looper.getMainLooper());
    /**
     * Limit trace: startDefaultProcessCommentPolling posts the first tick after 5000 ms. Ticks
     * with count 0, 1, 2 and 3 each send one status request and raise the count. The fifth tick,
     * about 25 seconds after start, finds 4, resets it, stops and clears every AI-generating flag
     * through setGenCommentStatus.
     */
    private Runnable pollingDefaultProcessCommentRunnable = new Runnable() {
        @Override
        public void run() {
            //轮询次数用完后 停止并取消AI生成状态
            if (commentPollingCount > 3) {
                commentPollingCount = 0;
                stopDefaultProcessCommentPolling();
                setGenCommentStatus();
            } else {
                commentPollingCount = commentPollingCount + 1;
                performDefaultProcessCommentPollingTask();
                defaultProcessCommentHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Reset right after the first scroll to the jump index in mergeProcessAndWorkErrorsData.
     */
    private boolean carConfirmHasPic = false;

    /**
     * Descriptions keyed by service sn directly followed by step sn, filled by
     * addDefaultProcessComment.
     */
    private Map<String, String> defaultProcessDesMap = new HashMap<>();
    /**
     * Set by smoothMoveToPosition when the target lies below the visible rows.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Services already on the work order, rebuilt each time the add-service screen opens. The sn
     * list next to it is what onActivityResult filters against.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> addServiceList = new ArrayList<>();
    private List<String> addServiceCurrentSnList = new ArrayList<>();
    private List<ProcessSiveTempLetBean> addServiceAllList = new ArrayList<>();

    /**
     * Kept so showAudioCompleteDialog can skip creating a second dialog while one is showing.
     */
    X3VivioClassifyPicAllSucCompleteDialog classifyPicAllSucCompleteDialog;


    private int addCustomeCount = 0;
    /**
     * Open AI step-generation requests, keyed by row index, service sn, template sn and service
     * name joined with underscores, so a cancel can dispose the matching request.
     */
    private Map<String, Disposable> aiGenWorkProcessDisposableMap = new HashMap<>();


    /**
     * Name that the last title rename dialog was opened with.
     */
    private String oldName = "";

    /**
     * Returns false when nothing is uploading, which lets the caller save at once. Otherwise it
     * snapshots the pending count, shows a progress dialog starting at 0 done and returns true;
     * changeUploadPicProgress saves automatically when the count drains. Example: three pending
     * paths show 0/3.
     */
    private boolean checkPicUpLoading() {
        allUploadingPicCount = upLoadingPicList.size();
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int upCount = 0;
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, upLoadingPicList.size(), upCount, getString(R.string.x3_work_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    // The cancel button saves at once without waiting for the remaining uploads.
                    if (mPresenter != null) {
                        mPresenter.saveWorkProcedure(getSaveData());
                    }
                }

                @Override
                public void onClickPicWarningOk() {
                    // Closing with ok means no automatic save later, because
                    // changeUploadPicProgress acts only while the dialog is showing.
                    upPicWarningDialog.dismiss();

                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(upCount, upLoadingPicList.size());

            return true;

        } else return false;
    }

    /**
     * Called each time an upload answers. Done is the snapshot total minus what is still pending.
     * Example: total 5 with 2 pending shows 3/5; with 0 pending it shows 5/5, closes the dialog
     * and saves.
     */
    private void changeUploadPicProgress() {

        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {

            upPicWarningDialog.changeProgressDialog(allUploadingPicCount - upLoadingPicList.size(), allUploadingPicCount);
            // This condition holds exactly when upLoadingPicList is empty.
            if (allUploadingPicCount - upLoadingPicList.size() == allUploadingPicCount) {
                upPicWarningDialog.dismiss();
                if (mPresenter != null) {
                    mPresenter.saveWorkProcedure(getSaveData());
                }

            }
        }
    }

    /**
     * Builds the list with a vertical LinearLayoutManager that is also handed to the adapter, then
     * routes the adapter's picture, custom-step and delete-service callbacks to this activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecyce() {
        linearLayoutManager = new LinearLayoutManager(this);
        rlv_work.setLayoutManager(linearLayoutManager);
        processAdapter = new WorkProcessAdapter(this, linearLayoutManager);
        // The adapter gets the work order id and the show-required flag before any data arrives.
        processAdapter.setWorkBaseId(providerWorkBaseId());
        processAdapter.setShowRequired(isShowRequired);
        rlv_work.setAdapter(processAdapter);
        processAdapter.setiOnClickTake(this);
        processAdapter.setIOnClickCustomProcess(this);
        processAdapter.setOnClickDeleteWorkServiceListener(this);
        rlv_work.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll listener bails out while finishing, before the manager exists, and
                // until process data has loaded.
                if (isFinishing()){
                    return;
                }
                if (rlv_work == null){
                    return;
                }
                if (rlv_work.getLayoutManager() == null){
                    return;
                }
                int visiblePosition = ((LinearLayoutManager) rlv_work.getLayoutManager()).findFirstVisibleItemPosition();
                if (currentShowProcessBean == null) {
                    return;
                }
                try {

                    if (X3StringUtils.isListEmpty(processAdapter.getmList()) || processAdapter.getmList().size() <= visiblePosition) {
                    }else {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every finish drops the transition animation. The back button calls overridePendingTransition
     * again right after finish, and that later call sets the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Binds the header and bottom bar views and their click listeners. The badge, bubble and tips
     * views are looked up later in initView.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        fl_back = getFindView(R.id.fl_back);
        rlv_work = getFindView(R.id.rlv_work);
        rl_header = getFindView(R.id.rl_header);
        ll_commit = getFindView(R.id.ll_commit);
        sb_set = getFindView(R.id.sb_set);
        rl_top = getFindView(R.id.rl_top);
        fl_root = getFindView(R.id.x3_layout_root);
        iv_set = getFindView(R.id.iv_set);
        tv_commit_label = getFindView(R.id.tv_commit_label);
        ll_add_work_service = getFindView(R.id.ll_add_work_service);
        ll_work_progress = getFindView(R.id.ll_work_progress);
        ll_bottom_pic_category = getFindView(R.id.ll_bottom_pic_category);
        ll_bottom_voice_rec = getFindView(R.id.ll_bottom_voice_rec);
        fl_upload_live_video = getFindView(R.id.fl_upload_live_video);
        progress_elliptical_audio = getFindView(R.id.progress_elliptical_audio);
        progress_elliptical_pic = getFindView(R.id.progress_elliptical_pic);
        tv_publish_report = getFindView(R.id.tv_publish_report);
        ll_record_error_issues = getFindView(R.id.ll_record_error_issues);

        fl_back.setOnClickListener(this);
        ll_commit.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        ll_record_error_issues.setOnClickListener(this);
        ll_add_work_service.setOnClickListener(this);
        ll_work_progress.setOnClickListener(this);
        ll_bottom_pic_category.setOnClickListener(this);
        ll_bottom_voice_rec.setOnClickListener(this);
        fl_upload_live_video.setOnClickListener(this);
        tv_publish_report.setOnClickListener(this);

        // 椭圆进度视图初始化为不加载状态
        progress_elliptical_audio.setLoading(false);
        // Both elliptical progress views start idle with the track visible. Recording and
        // classification events turn loading on.
        progress_elliptical_audio.setShowTrack(true);
        progress_elliptical_pic.setLoading(false);
        progress_elliptical_pic.setShowTrack(true);
    }

    /**
     * Single click handler for the header and bottom bar. Each branch starts one flow that is
     * described at its target method.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_back) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (view.getId() == R.id.ll_commit) {
            if (mPresenter != null) {
                // Saves immediately only when no picture upload is pending. Otherwise the dialog
                // from checkPicUpLoading decides when the save happens.
                if (!checkPicUpLoading()) {
                    mPresenter.saveWorkProcedure(getSaveData());
                }
            }
        } else if (view.getId() == R.id.ll_work_progress) {
            // Ignores repeated taps on the progress button.
            if (X3Utils.isFastClickView(ll_work_progress)) {
                return;
            }
            Intent navIntent = new Intent(this, X3ProcessNavActivity.class);
            Bundle mBundle = new Bundle();
            // getLocCacheData builds the navigation list from the adapter rows and, as a side
            // effect, also recomputes addNewWorkServiceIndex.
            mBundle.putParcelableArrayList("navList", getLocCacheData());
            navIntent.putExtras(mBundle);
            startActivity(navIntent);
            overridePendingTransition(R.anim.activity_enter, 0);
        } else if (view.getId() == R.id.ll_record_error_issues) {
            // The record-problem entry does nothing when the AI rate check for its key is off.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Work_ReportIssues")) {
                return;
            }
            releaseWorkCamera();
            showRecordErrorsIssues(0);
        } else if (view.getId() == R.id.ll_add_work_service) {
            if (mPresenter != null) {
                //查询作业服务list
                showLoading("");
                // Passing true makes getWorkServerListSuc open the service selection screen
                // instead of refreshing the home list.
                mPresenter.getWorkServer(providerWorkBaseId(), true);
            }
        } else if (view.getId() == R.id.ll_bottom_pic_category) {
            // 图片分类按钮点击事件
            if (progress_elliptical_pic != null && progress_elliptical_pic.isLoading()) {
                // 正在分类（椭圆总开关 = true），显示任务列表弹窗
                X3LogUtils.e("x3_work_process", "底部图片分类按钮: 图片分类进行中，显示任务弹窗");
                // While the classification progress view is loading, this shows the task list.
                // Otherwise the camera opens with request code 3544, which onGetPictureOrVideo
                // matches to start a batch upload.
                showImgClassifyTaskDialog();
            } else {
                // 还未分类（椭圆总开关 = false），打开 VIVIO 拍摄/相册界面
                X3RouterCenter.startVivioCamera(3544);
            }
        } else if (view.getId() == R.id.ll_bottom_voice_rec) {
            // 检查权限并打开语音录入
            checkAndRequestPermissions();
        } else if (view.getId() == R.id.iv_set) {
            // 使用缓存数据打开工单流程设置界面
            if (cachedWorkBaseHeaderBean != null) {
                // With a cached header the settings screen opens at once. Without one, the header
                // is requested and the screen opens when it answers, whether it succeeds or fails.
                navigateToProcessSetActivity();
            } else {
                // 如果缓存为空，重新请求一次（降级方案）
                requestWorkBaseHeaderAndNavigate();
            }
        } else if (view.getId() == R.id.fl_upload_live_video) {
            navigateToUploadVideoPage();
        } else if (view.getId() == R.id.tv_publish_report) {
            // Publishing runs as a chain: maintenance plan list, then parts list, then the
            // complete request. Each step moves on when its list is empty or its request fails.
            showLoading("");
            mPresenter.getWorkMaintenancePlanList(providerWorkBaseId());
        }
    }

    @Override
    public void getWorkMaintenancePlanListSuc(ManageMaintenanceBean maintenanceBean) {
        hideLoading();
        // With no plan entries the chain moves straight to the parts list. Otherwise the plan
        // popup shows, and its listener moves on when the user is done.
        if (maintenanceBean == null || X3StringUtils.isListEmpty(maintenanceBean.workProcedureShortList)) {
            mPresenter.getWorkPartsList(providerWorkBaseId());
        } else {
            X3MaintenancePlanPopUpWindow planPopUpWindow = new X3MaintenancePlanPopUpWindow(this, providerWorkBaseId(), maintenanceBean);
            planPopUpWindow.show();
            planPopUpWindow.setManageMaintenancePlanListener(new X3MaintenancePlanPopUpWindow.ManageMaintenancePlanListener() {
                @Override
                public void manageMaintenancePlanListener() {
                    mPresenter.getWorkPartsList(providerWorkBaseId());
                }
            });
        }
    }

    @Override
    public void getWorkMaintenancePlanListFail(String error) {
        hideLoading();
        mPresenter.getWorkPartsList(providerWorkBaseId());
    }

    @Override
    public void getWorkPartsListSuc(List<CarPartsOilCategoryBean> list) {
        // A non-empty parts list opens the parts popup. doPublish then runs from
        // onPublishRefreshPartsOilEvent when a PublishRefreshPartsOilBean event arrives.
        if (!X3StringUtils.isListEmpty(list)) {
            X3PublishPartsOilPopUpWindow popUpWindow = new X3PublishPartsOilPopUpWindow(this, list, "work");
            popUpWindow.show();
        } else {
            doPublish();
        }
    }

    @Override
    public void getWorkPartsListFail(String error) {
        doPublish();
    }

    /**
     * Last step of the publish chain. obtainCompleteWorkVivioSuc opens the finish screen and
     * closes this one, while a failure only hides loading.
     */
    private void doPublish() {
        showLoading("");
        if (mPresenter != null) {

            mPresenter.obtainCompleteWorkVivio(providerWorkBaseId(), 2);
        }
    }

    /**
     * Continuation point after the parts popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishRefreshPartsOilEvent(PublishRefreshPartsOilBean bean) {
        doPublish();
    }

    /**
     * 导航到工单流程设置界面
     */
    private void navigateToProcessSetActivity() {
        // Passes work order id, receive id, header status and type 1. The status is 0 if no header
        // has arrived yet.
        Intent mIntent = new Intent(this, X3ProcessSetActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putLong("workBaseId", providerWorkBaseId());
        mBundle.putLong("receiveBaseId", receiveBaseId);
        mBundle.putLong("workBaseStatus", workBaseStatus);
        mBundle.putInt("type", 1);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 请求工单头部接口并导航到工单流程设置界面
     */
    private void requestWorkBaseHeaderAndNavigate() {
        // Without a presenter there is nothing to request, so it navigates straight away.
        if (mPresenter == null) {
            navigateToProcessSetActivity();
            return;
        }
        showLoading("");
        // Passing true makes the header callbacks, success or failure, hide loading and navigate.
        mPresenter.getWorkBaseHeader(providerWorkBaseId(), true);
    }

    //上传实时视频
    private void navigateToUploadVideoPage() {
        // A 1500 ms window blocks double taps.
        if (X3Utils.isFastClickView(fl_upload_live_video, 1500)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
    }

    /**
     * 检查权限并请求
     */
    private void checkAndRequestPermissions() {
        // Needs record audio, media and Bluetooth connect permissions. With all of them granted, a
        // connected headset starts recording at once; otherwise a dialog offers the speaker. A
        // denial opens the permission settings.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT"
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3WorkProcessActivity.this)) {
                                createVoiceDetection();
                            } else {
                                showHeadsetNotConnectedDialog();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                    }
                });
    }

    /**
     * 显示蓝牙未连接弹窗
     */
    private void showHeadsetNotConnectedDialog() {
        X3HeadsetNotConnectedDialogFragment dialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        // Choosing the speaker continues into the same recording path as a connected headset.
        dialog.setOnUseSpeakerClickListener(() -> createVoiceDetection());
        dialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 创建语音录入 - 始终以非首次模式显示弹窗
     */
    private void createVoiceDetection() {
        // 判断是否是首次使用语音模式（仅记录日志）
        boolean isFirstVoice = VivioHomeRecordVoiceHelper.isFirstVoiceMode();
        // isFirstVoice is only logged. The dialog is always shown in non-first mode, so the
        // recording service starts each time.
        X3LogUtils.e("x3_work_process", "createVoiceDetection: isFirstVoice=" + isFirstVoice);

        showVoiceDetectionDialog(false);
    }

    /**
     * 显示语音录入弹窗
     */
    private void showVoiceDetectionDialog(boolean isFirstVoice) {
        // Nothing is shown while the activity is finishing.
        if (isFinishing()) {
            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Activity is null or finishing, abort");
            return;
        }
        X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: isFirstVoice=" + isFirstVoice);

        if (voiceRecHelper == null) {
            // Created once and reused. Its camera request code 3545 routes photos taken during
            // recording to the 3545 branch of onGetPictureOrVideo.
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            // 设置独立拍摄请求码
            voiceRecHelper.setCameraRequestCode(3545);
        }

        // A second tap while the dialog is up returns here, before the recording service could be
        // started again.
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }

        // For a non-first call, the try block resets the recording state and starts the recording
        // service with type WORK_BOTTOM_WORK_VOICE, the value the connected and living events are
        // filtered on. It then marks voice mode as used, sets swipe and back dismissal, hides the
        // wave so the microphone icon shows under the dialog, and shows it. Any exception is only
        // logged.
        try {
            // 首次使用时不在这里启动服务
            if (!isFirstVoice) {
                // 重置录音状态为未录音
                X3VivioDetectionRecordDialogHelper.initRecordingState(false);
                // 启动录音服务
                voiceRecHelper.startServiceInfoMainAudioService(
                        providerWorkBaseId() + "", // 工单ID
                        "WORK_BOTTOM_WORK_VOICE", // 服务类型
                        X3VivioDetectionRecordDialogHelper.getCurrentUploadId(), // 上传任务ID
                        carNum, // 车牌号
                        receiveBaseId //车单ID
                );
            }

            // 标记已使用过语音录入
            VivioHomeRecordVoiceHelper.markFirstVoiceUsed();
            // Touches do not pass through the dialog, and its background stays opaque.
            voiceRecHelper.setEnableTouchThrough(false);
            voiceRecHelper.setEnableTransparentBackground(false);
            // 允许下拉关闭弹窗
            voiceRecHelper.setAllowSwipeDismiss(true);
            // 允许返回键关闭弹窗
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);

            // 返回键按下事件监听器
            voiceRecHelper.setOnBackPressedListener(() -> {
                // Returning true consumes the back key inside the dialog.
                X3LogUtils.e("x3_work_process", "收到弹窗的返回键事件通知");
                // 返回 true 表示消费事件
                return true;
            });

            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSlideOffset(float slideOffset) {
                }

                @Override
                public void onStateChanged(int newState) {
                }

                @Override
                public void onSwipeDownIntent() {

                }

                @Override
                public void onSwipeToDismiss() {
                    // 弹窗被关闭时，如果正在录音，显示波浪UI
                    if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                        X3LogUtils.e("x3_work_process", "onSwipeToDismiss: 录音进行中，显示波浪 UI");
                        showRecordingWaveUI();
                    }
                }
            });

            // 首次语音模式开始监听：记录日志
            voiceRecHelper.setOnFirstVoiceStartListener(() -> X3LogUtils.e("x3_work_process",
                    "首次使用语音录入：点击开始朗读，开始录音"));

            // 在 show() 之前先隐藏波浪UI
            hideRecordingWaveUI();

            // 使用统一的 show 方法，传入动态值
            voiceRecHelper.show(
                    providerWorkBaseId(),
                    carId,
                    receiveBaseId,
                    isFirstVoice
            );

            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Dialog shown successfully");
        } catch (Exception e) {
            // 捕获显示弹窗时的任何异常
            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Failed to show dialog: " + e.getMessage());
        }
    }

    /**
     * 显示录音状态下的波浪UI（底部麦克风区域显示波浪）
     */
    private void showRecordingWaveUI() {
        // The wave is started only when it switches from not visible, so repeated calls do not
        // restart it. Both views are null-checked, and a null view is left alone.
        X3LogUtils.e("x3_work_process", "showRecordingWaveUI");
        if (iv_bottom_voice != null && iv_bottom_voice.getVisibility() != View.GONE) {
            iv_bottom_voice.setVisibility(View.GONE);
        }
        if (mini_wave_view != null && mini_wave_view.getVisibility() != View.VISIBLE) {
            mini_wave_view.setVisibility(View.VISIBLE);
            mini_wave_view.start();
        }
    }

    /**
     * 隐藏录音状态下的波浪UI（恢复显示麦克风）
     */
    private void hideRecordingWaveUI() {
        // Stops the wave before hiding it, then brings the microphone icon back.
        X3LogUtils.e("x3_work_process", "hideRecordingWaveUI");
        if (mini_wave_view != null) {
            mini_wave_view.stop();
            if (mini_wave_view.getVisibility() != View.GONE) {
                mini_wave_view.setVisibility(View.GONE);
            }
        }
        if (iv_bottom_voice != null && iv_bottom_voice.getVisibility() != View.VISIBLE) {
            iv_bottom_voice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The main recording socket has connected. For this screen's voice type, the audio start
     * request is sent unless the recording runs in local mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedEvent(X3VoiceWebSocketConnectedBean bean) {
        // 主Socket连接成功，开始录音
        X3LogUtils.e("detection_system_bt", "11serviceinfoact=onVoiceWebSocketConnectedEvent。");

        // Other screens post the same event class with their own serviceFunType, so only
        // WORK_BOTTOM_WORK_VOICE is handled here.
        if ("WORK_BOTTOM_WORK_VOICE".equals(bean.serviceFunType)) {
            if (!bean.isLocalMode) { // 仅在非本地模式下启动后台录音流
                // The request map carries upload, receive and work order ids. The event bean
                // itself is passed along so audioStartSuc can log its upload id.
                Map<String, Object> map = new HashMap<>();
                map.put("uploadId", bean.upLoadId);
                map.put("receiveBaseId", bean.receiveBaseId);
                map.put("workBaseId", bean.workBaseId);
                mPresenter.audioStart(map, bean);
            }
        }
    }

    /**
     * The recording service was still running when this screen asked for it, so audio start is
     * requested again with a rebuilt bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceWSisLivingEvent(X3VoiceRecrodServiceLivingBean bean) {
        X3LogUtils.e("detection_system_bt", "11serviceinfoact=onServiceWSisLivingEvent。");
        // 录音服务仍在运行时，再次开启录音
        if ("WORK_BOTTOM_WORK_VOICE".equals(bean.serviceFunType)) {
            if (mPresenter != null) {
                X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                X3VoiceWebSocketConnectedBean connectedBean = new X3VoiceWebSocketConnectedBean();
                connectedBean.workBaseId = bean.workBaseId;
                connectedBean.receiveBaseId = bean.receiveBaseId;
                connectedBean.sourceType = bean.sourceType;
                X3LogUtils.e("vivio_activity2", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                X3LogUtils.e("detection_system_bt", "11777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                // The upload id goes only into the request map; connectedBean carries just the work,
                // receive and source fields.
                Map<String, Object> map = new HashMap<>();
                map.put("uploadId", bean.upLoadId);
                map.put("receiveBaseId", bean.receiveBaseId);
                map.put("workBaseId", bean.workBaseId);
                mPresenter.audioStart(map, connectedBean);
            }
        }
    }

    /**
     * 录音解析状态的 WebSocket 回执
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean bean) {
        // 只有当 Activity 在前台时才处理
        if (!isForeground) {
            return;
        }
        // AUDIO_END means recording stopped. The finish request goes out, the audio bubble shows
        // loading and the microphone icon returns.
        if ("AUDIO_END".equals(bean.type)) {
            // 调用 AudioFinish 接口
            if (mPresenter != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("receiveBaseId", receiveBaseId);
                map.put("uploadId", bean.uploadId);
                map.put("workBaseId", providerWorkBaseId());
                // The upload id is passed both in the map and on its own, so the finish callback
                // can report which upload it was.
                mPresenter.audioFinishV2Map(map, bean.uploadId);
            }
            showVoiceRecognitionLoading();
            hideRecordingWaveUI();
        } else if ("AUDIO_COMPLATE".equals(bean.type)) {
            X3LogUtils.e("x3_work_process", "解析完成，开始执行刷新,AUDIO_COMPLATE  uploadId= " + bean.uploadId);
            if (progress_elliptical_audio != null) {
                progress_elliptical_audio.setLoading(false);
                progress_elliptical_audio.setShowTrack(true);
            }

            if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                voiceOnlyTaskDialog.updateTaskCompleteStatus(bean.uploadId,null);
            }

            // 音频解析完成后，自动触发 CLASSIFY 分类（前台广播流程）
            if(!X3StringUtils.isEmpty(bean.uploadId)){
                // Recorded before the check so the check's first gate passes. If some photos are
                // still uploading, the last upload result triggers classification instead.
                completedUploadIds.add(bean.uploadId);
                checkAndTriggerAutoClassification(bean.uploadId);
            }

            if (mPresenter != null) {
                mHandler.post(() -> {
                    showLoading("");
                });
                // 重新拉取作业流程、问题诊断、语音记录以及分类信息
                mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
                mPresenter.getWorkProblem(providerWorkBaseId());
                // New bubble round, so the refreshed audio and classification lists decide the
                // bubbles together.
                resetCircleListFlags();
                mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
                mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            }
        } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(bean.type)) {
            // LOCAL_FILE_RECROD_DONE: 在线识别失败的降级完成消息
            // 这里需要启动后台服务进行上传和轮询
            if (bean.isLocalOnlyMode) {
                // WS_FAIL_LOCAL_FILE_RECROD_DONE in local-only mode means online recognition
                // failed, so the service uploads the local file and polls for the result. A fresh
                // upload id comes from VoiceDetectionHelper, the receive id is passed as 0, and
                // the final true selects local mode.
                String upLoadVoiceId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e("x3_work_process", "LOCAL_FILE_RECROD_DONE: 启动后台上传和轮询服务, workBaseId=" + providerWorkBaseId() + ", uploadId=" + upLoadVoiceId + ", filePath=" + bean.filePath);
                // 启动 X3VivioUploadPollingVoiceService 上传并轮询结果
                X3VivioUploadPollingVoiceService.startUploadTask(
                        X3WorkProcessActivity.this, providerWorkBaseId(), bean.filePath, upLoadVoiceId, 0L, true);// 本地模式
            }
        }else if("AUDIO_END_RE_PARSE".equals(bean.type)){
        }

    }


    private void releaseErrorIssuesCamera() {
    }

    private void releaseWorkCamera() {
    }

    private void initWorkCamera() {
    }

    /**
     * Cleanup order: exit cache check, both Handler polls, the classification flag, the three
     * receivers, service-side classification polling, EventBus, adapter and camera helpers, and
     * then the static camera buffer and the animation record, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        isForeground = false;

        // 检查是否需要清除缓存（出口检查）
        X3ClearWorkCacheHelper.getInstance().checkNeedClearCache(providerWorkBaseId());

        // 停止AI方案轮询（Activity销毁）
        stopAiSolutionPolling();
        
        // 停止默认/自定义工作流程 comment 轮询（Activity 销毁时）
        stopDefaultProcessCommentPolling();
        
        // 停止分类状态轮询（如果正在轮询）
        if (isClassifyStatusPolling) {
            isClassifyStatusPolling = false;
        }
        
        // 注销上传广播接收器
        unregisterUploadBroadcastReceiver();
        
        // 注销上传轮询广播接收器
        unregisterVoicePollingBroadcastReceiver();

        // 注销关联的音频轮询广播接收器
        unregisterAssociatedAudioPollingBroadcastReceiver();

        // 停止图片分类结果轮询
        X3VivioUpLoadClassifiyImgService.stopPollingClassificationResult(this);


        EventBus.getDefault().unregister(this);
        // The adapter's destoryIat and the camera helper's teardown run only for objects that were
        // created.
        if(processAdapter!=null){
            processAdapter.destoryIat();
        }
        if(layoutUtils!=null){
            // The camera type is reset to -1 before the helper is torn down.
            layoutUtils.setCameraType(-1);
            layoutUtils.onDestory();
        }
        // cameraBeanList is static, so it is cleared to keep this screen's buffered camera results
        // from reaching another screen.
        WorkProcessPlanHelper.cameraBeanList.clear();
        WorkRepairHelper.getInstance().clearHasPlayAnimation();
        super.onDestroy();

    }


    /**
     * Entry point for a step's camera button. The step fields are stored first because the
     * permission callback, the source dialog and the camera result all run later and read them.
     */
    @Override
    public void iOnClickTakePicture(int index, String title, int imageIndex, String imageName, String serviceSn, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String technicsTempletSn, String sn) {
        this.titleIndex = index;
        this.imageIndex = imageIndex;
        this.imageName = imageName;
        this.currentServiceSn = serviceSn;
        this.picTechnicsTempletSn = technicsTempletSn;
        this.picSn = sn;
        this.title = title;
        // A step holds at most 9 pictures, and the camera and picker are offered 9 minus the
        // current count. For example, 4 existing pictures leave 5.
        if (imageNum >= 9) return;

        // 释放故障诊断页的相机
        releaseErrorIssuesCamera();
        // 初始化作业流程页的相机
        initWorkCamera();
        // Camera and media permissions. A partial grant returns without opening anything, and a
        // denial opens the permission settings.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        // If either per-mobile report setting is on, a source dialog (report,
                        // camera, construction pictures) appears. With neither set, the camera
                        // opens directly.
                        boolean isTakePictureFromReportAlone = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_ALONE_REPORT", false);
                        boolean isTakePictureFromReportWork = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_WORK_REPORT", false);
                        if (isTakePictureFromReportAlone || isTakePictureFromReportWork) {
                            // Leaves when X3Utils.isFastClick() returns false.
                            if (!X3Utils.isFastClick()) {
                                return;
                            }

                            // The source dialog is created once and reused; its listener is set
                            // again on every show.
                            if (photoDialog == null) {
                                photoDialog = new X3SelectPhotoDialog(X3WorkProcessActivity.this);
                            }
                            photoDialog.show();
                            photoDialog.setWorkProcessVisiable();
                            photoDialog.setIonSelectOnclick(new X3SelectPhotoDialog.IonSelectOnclickListener() {
                                @Override
                                public void iOnselectFromReport() {
                                    // Each source clears the static camera buffer first, so only
                                    // results of this session are processed when the quick camera
                                    // finishes.
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    if (aloneImageDialog == null) {
                                        aloneImageDialog = new X3BottomAloneImageDialog(X3WorkProcessActivity.this);
                                        aloneImageDialog.setiOnClickAloneImage(X3WorkProcessActivity.this);
                                    }
                                    aloneImageDialog.show();
                                    aloneImageDialog.setImgList(imgList);
                                    // The report picker gets car id, current picture count, row
                                    // and step index, the existing pictures and the work flag.
                                    aloneImageDialog.showCarWork(carId, imageNum, index, imageIndex, isWork);
                                }

                                @Override
                                public void iOnselectFromphotoOrCamera() {
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    // Opens the camera for the remaining slots with request code
                                    // 30010. Those results are buffered by onGetPictureOrVideo and
                                    // processed together when a QuickCameraFinishBean arrives.
                                    layoutUtils.startCamera(X3WorkProcessActivity.this, fl_root, 0L, providerWorkBaseId(), (9 - imageNum), "", true, bean -> {
                                        onGetPictureOrVideo(bean);
                                    }, 30010);
                                }

                                @Override
                                public void iOnselectFromConstruction() {
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    // Construction pictures come from the number picker, whose
                                    // selection returns through iOnSelectImage.
                                    showImageList(providerWorkBaseId(), false, imageNum, "", index, imageIndex, imgList, isWork);
                                }
                            });

                        } else {
                            WorkProcessPlanHelper.cameraBeanList.clear();
                            // The camera start is delayed 10 ms on the main handler.
                            mHandler.postDelayed(() -> layoutUtils.startCamera(X3WorkProcessActivity.this, fl_root, 0L, providerWorkBaseId(), (9 - imageNum), "", true, bean -> {
                                onGetPictureOrVideo(bean);
                            }, 30010), 10L);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // 获取权限失败，跳转到应用权限系统设置页面
                       XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                    }
                });

        resetSubmitFlag();
    }

    /**
     * Stores the process data and hides loading. The merge runs only if the problem list has
     * already arrived; otherwise the problem callback performs it.
     */
    @Override
    public void getWorkProcedureInfoByWorkBaseIdSuc(WorkProcessBean processBean) {
        hideLoading();
        currentShowProcessBean = processBean;
        mergeProcessAndWorkErrors("");

    }

    /**
     * 问题诊断列表获取成功
     */
    @Override
    public void getWorkProblemSuc(List<WorkErrorsBean> list) {
        // 请求后台数据，如果数据列表不为空的话
        if (!X3StringUtils.isListEmpty(list)) {
            // 遍历数据列表并为每个维修项赋相应问题的ID
            for (WorkErrorsBean workErrorsBean : list) {
                // 列出维修项列表
                List<WorkErrorsBean.RepairServerBean> repairServerList = workErrorsBean.repairServer;
                // 将workErrorsBean的ID赋值给维修项
                if (!X3StringUtils.isListEmpty(repairServerList)) {
                    // Each repair item gets the id of its problem, so later edit and delete events
                    // can find the parent.
                    for (WorkErrorsBean.RepairServerBean repairServerBean : repairServerList) {
                        repairServerBean.workErrorId = workErrorsBean.id;
                    }
                }
            }
        }


        // 检查是否需要轮询：如果有 aiStatus 为 "InProduction" 或 "notGenerate" 的 WorkError，需要进行轮询
        checkAiSolutionPolling(list);
        // 轮询中时用新数据刷新问题列表
        checkUpdateSolutionUI(list);

        // Stored after the polling checks, so checkUpdateSolutionUI compares against the rows
        // currently in the adapter rather than against the new list.
        mWorkErrorsBeanList = list;
        mergeProcessAndWorkErrors("");
    }

    /**
     * Retry of a failed solution. Polling starts before the request so the changed status is
     * picked up by the next problem-list poll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryGenSolutionEvent(RetryGenSolutionEventBean mRetryGenSolutionEventBean) {
        if (mRetryGenSolutionEventBean == null) return;
        if (mRetryGenSolutionEventBean.mWorkErrorsBean == null) return;

        // 重试生成方案：启动AI方案的轮询
        startAiSolutionPolling();

        if (mPresenter != null) {
            // Rebuilds the problem payload from the event: car id, problem id, work order id,
            // problem name and resource urls.
            AiCommitErrorsBean aiCommitErrorsBean = new AiCommitErrorsBean();
            aiCommitErrorsBean.carId = carId;
            aiCommitErrorsBean.id = mRetryGenSolutionEventBean.mWorkErrorsBean.id;
            aiCommitErrorsBean.workBaseId = providerWorkBaseId();
            aiCommitErrorsBean.problemName = mRetryGenSolutionEventBean.mWorkErrorsBean.problemName;
            // Only resource urls are sent. An empty resource list leaves resourceUrlList unset.
            if (!X3StringUtils.isListEmpty(mRetryGenSolutionEventBean.mWorkErrorsBean.resourceInfoList)) {
                List<String> urlList = new ArrayList<>();
                for (CommonResourceInfoParcelableBean resourceInfoBean : mRetryGenSolutionEventBean.mWorkErrorsBean.resourceInfoList) {
                    urlList.add(resourceInfoBean.getUrl());
                }
                aiCommitErrorsBean.resourceUrlList = urlList;
            }

            mPresenter.saveWorkProblemServer(aiCommitErrorsBean);
        }

    }

    /**
     * 编辑故障问题
     *
     * @param mEditeWorkErrorsEventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditeWorkErrorsEvent(EditeWorkErrorsEventBean mEditeWorkErrorsEventBean) {

        // Opens the same record screen used for a new problem, adding the problem bean under
        // workErrorsBean.
        Intent intent = new Intent(this, X3RecordErrorsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putParcelable("workErrorsBean", mEditeWorkErrorsEventBean.mWorkErrorsBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Removes one resource from the cached problem list by problem id and resource id. The event's
     * numeric resource id is turned into a string because stored resource ids are strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelErrorResourceEventBean(DelErrorResourceEventBean mDelErrorResourceEventBean) {
        if (!X3StringUtils.isListEmpty(mWorkErrorsBeanList)) {
            for (WorkErrorsBean workErrorsBean : mWorkErrorsBeanList) {
                if (mDelErrorResourceEventBean.errorId == workErrorsBean.id) {
                    //被删除的问题类
                    if (!X3StringUtils.isListEmpty(workErrorsBean.resourceInfoList)) {
                        for (CommonResourceInfoParcelableBean commonResourceInfoBean : workErrorsBean.resourceInfoList) {
                            if ((mDelErrorResourceEventBean.resId + "").equals(commonResourceInfoBean.getResourceId())) {
                                //需要被删除的资源
                                workErrorsBean.resourceInfoList.remove(commonResourceInfoBean);
                                // Leaving right after the removal keeps the enhanced for loop from
                                // stepping over the list it just modified.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNewRecordErrorEvent(RefreshNewRecordErrorEventBean mRefreshNewRecordErrorEventBean) {
        if (mPresenter != null) {
            // Only a new problem, not an edit, asks the next merge to scroll to the bottom.
            if (!mRefreshNewRecordErrorEventBean.isEdite) {
                //不是编辑问题，url数据是新建的数据
                isNeedShowNewProblem = true;
            }
            // The problem list is refetched, and its callback merges again.
            mPresenter.getWorkProblem(providerWorkBaseId());
        }
    }

    /**
     * 作业完成推送消息刷新
     *
     * @param mRepairRequestWorkEventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairRequestWorkEvent(RepairRequestWorkEventBean mRepairRequestWorkEventBean) {
        // A work-complete push reloads process data, problems and both bubble lists.
        if (mPresenter != null) {
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.getWorkProblem(providerWorkBaseId());
            // 拉取最新的语音记录和分类信息
            resetCircleListFlags();
            mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
        }
    }

    /**
     * 设置维修方案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairUpdateErrorEvent(RepairUpdateErrorsEventBean mRepairUpdateErrorsEventBean) {
        // Updates the repair plan and repair time of the matching problem in the cached list. No
        // request or adapter refresh happens here.
        if (mRepairUpdateErrorsEventBean == null) return;
        if (X3StringUtils.isListEmpty(mWorkErrorsBeanList)) return;
        for (WorkErrorsBean errorsBean : mWorkErrorsBeanList) {
            if (mRepairUpdateErrorsEventBean.workErrorId == errorsBean.id) {
                //找到相应的问题数据，更新维修方案
                errorsBean.repairServer = mRepairUpdateErrorsEventBean.repairServerBeanList;
                errorsBean.repairTime = mRepairUpdateErrorsEventBean.repairTime;
            }
        }
    }


    /**
     * 删除维修方案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelRepairSolutionEvent(RepairServerDelEventBean mRepairServerDelEventBean) {
        // Removes the repair item with the event's id from the matching problem. The loop breaks
        // right after the removal.
        if (mRepairServerDelEventBean == null) return;
        if (X3StringUtils.isListEmpty(mWorkErrorsBeanList)) return;
        for (WorkErrorsBean errorsBean : mWorkErrorsBeanList) {
            if (mRepairServerDelEventBean.workErrorId == errorsBean.id) {

                //找到相应的问题数据，删除维修方案
                List<WorkErrorsBean.RepairServerBean> repairServerList = errorsBean.repairServer;
                if (!X3StringUtils.isListEmpty(repairServerList)) {
                    for (WorkErrorsBean.RepairServerBean repairBean : repairServerList) {
                        if (repairBean.id == mRepairServerDelEventBean.repairServerBean.id) {
                            repairServerList.remove(repairBean);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 轮询中时，对比新旧问题的 aiStatus，并用轮询到的问题数据刷新问题列表
     */
    private void checkUpdateSolutionUI(List<WorkErrorsBean> poolingErrorList) {
        // 目前不在轮询中，则不进行状态的比较
        if (!isAiSolutionPolling) {
            // Outside polling, the adapter rows are left as they are.
            return;
        }

        boolean needHasUpdateUI = false;
        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
        // 遍历主列表寻找问题诊断类型（103）的项
        if (!X3StringUtils.isListEmpty(mList)) {
            // Every row of view type 103 (the problem row dealData appends) whose old list is
            // non-empty gets the polled list and an item redraw.
            for (int errorIndex = 0; errorIndex < mList.size(); errorIndex++) {
                WorkProcessBean.WorkProcedureTemplateListBean templateListBean = mList.get(errorIndex);
                if (103 == templateListBean.getViewType()) {
                    List<WorkErrorsBean> oldErrosList = templateListBean.getWorkErrorsBeanList();
                    //如果存在需要要被替换的数据
                    if (!X3StringUtils.isListEmpty(oldErrosList)) {
                        for (WorkErrorsBean oldErrorsBean : oldErrosList) {
                            if (!needHasUpdateUI && oldErrorsBean != null
                                    && !X3StringUtils.isListEmpty(poolingErrorList)) {
                                for (WorkErrorsBean pollingErrorsBean : poolingErrorList) {
                                    // 找到对应的问题数据，两条问题数据都存在 aiStatus 且不一致
                                    if (oldErrorsBean.id == pollingErrorsBean.id
                                            && !X3StringUtils.isEmpty(oldErrorsBean.aiStatus)
                                            && !X3StringUtils.isEmpty(pollingErrorsBean.aiStatus)
                                            && !oldErrorsBean.aiStatus.equals(pollingErrorsBean.aiStatus)) {
                                        needHasUpdateUI = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // 替换整个列表
                        templateListBean.setWorkErrorsBeanList(poolingErrorList);
                        // 通知适配器对应的项已更新
                        processAdapter.notifyItemChanged(errorIndex);

                    }
                }
            }
        }
    }

    /**
     * 检查是否需要启动AI方案轮询
     *
     * @param errorList 问题诊断列表
     */
    private void checkAiSolutionPolling(List<WorkErrorsBean> errorList) {
        // Example: a list with one InProduction or notGenerate entry starts polling if it is not
        // running. A list with none of those statuses, or an empty or null list, stops polling.
        if (!X3StringUtils.isListEmpty(errorList)) {
            boolean isAllError = true; // 所有问题的方案都已生成完毕
            for (WorkErrorsBean errorsBean : errorList) {
                if ("InProduction".equals(errorsBean.aiStatus) || "notGenerate".equals(errorsBean.aiStatus)) {
                    if (!isAiSolutionPolling) {
                        startAiSolutionPolling();
                    }
                    isAllError = false;
                    break;
                }
            }
            // 问题数据全部都没有处于生成中的状态，则停止轮询
            if (isAllError) {
                stopAiSolutionPolling();
            }
        }else {
            stopAiSolutionPolling();
        }
    }

    /**
     * 启动AI方案轮询
     */
    public void startAiSolutionPolling() {
        // Only the first call posts; later calls while polling see the flag and return. The first
        // poll runs 8000 ms after start.
        if (!isAiSolutionPolling) {
            isAiSolutionPolling = true;
            // 启动定时轮询
            aiSolutionHandler.postDelayed(pollingRunnable, 8000);
        }
    }

    /**
     * Calling it when not polling only clears the flag again.
     */
    public void stopAiSolutionPolling() {
        isAiSolutionPolling = false;
        aiSolutionHandler.removeCallbacks(pollingRunnable);
    }

    private void performPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            mPresenter.getWorkProblem(providerWorkBaseId());
        }
    }


    private void mergeProcessAndWorkErrors(String errorType) {
        // If the process fetch fails, the loading indicator is hidden and, when a process bean is
        // already loaded, the merge still runs without the error-list check so the page can render.
        if ("getWorkProcedureInfoByWorkBaseIdFail".equals(errorType)) {
            hideLoading();
            if (currentShowProcessBean == null) return;
            mergeProcessAndWorkErrorsData(currentShowProcessBean);
            return;
        }
        // Normal path: returns until both process data and problem list exist, so whichever
        // response arrives second performs the merge and hides loading.
        if (mWorkErrorsBeanList == null || currentShowProcessBean == null) return;
        hideLoading();
        mergeProcessAndWorkErrorsData(currentShowProcessBean);
    }

    private void mergeProcessAndWorkErrorsData(WorkProcessBean workProcessBean) {
        // dealData edits the process bean in place: it appends the problem and comment rows when
        // missing and fills each step's pictures.
        processAdapter.setDate(dealData(workProcessBean, mWorkErrorsBeanList));

        // This calls dealData a second time. The rows appended by the first pass are found, so
        // none are added twice.
        checkAiGenDefaultProcessComment(workProcessBean);

        if (isAddNewWorkService) {
            isAddNewWorkService = false;
            //服务工序类新增之后滚动到新增位置
            getLocCacheData();
            if (addNewWorkServiceIndex != -1) {
                //延迟滚动，等待列表布局完成
                rlv_work.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //这种滚法，能保证要滚的item在可视区最上沿
                            ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(addNewWorkServiceIndex, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reset after the attempt, even when scrolling threw.
                        addNewWorkServiceIndex = -1;
                    }
                }, 250);
            }
        }
        //显示界面后 滚动到焦点位置
        if (currentIndex != -1) {
            ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(currentIndex, 0);
            // After the first scroll the jump index is used up, so later merges keep the current
            // position until requestAll reads the Intent again.
            currentIndex = -1;
            //上述代码处理完后 需要重置标志位
            carConfirmHasPic = false;
        }
        if (isNeedShowNewProblem) {
            // Scrolls to the final row once, then clears the flag.
            isNeedShowNewProblem = false; //重置状态
            //滚动到新增问题
            try {
                ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(processAdapter.getItemCount() - 1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 生成导航数据，并计算新增服务项的滚动位置
     */
    private ArrayList<ProcessItemPicInfoBean> getLocCacheData() {
        // Builds the navigation list. Ordinary services come first, each with one entry per step
        // giving taken and maximum picture counts; the problem and comment rows go at the end, and
        // car and maintenance rows are left out.
        ArrayList<ProcessItemPicInfoBean> navList = new ArrayList<>();
        //故障问题、评价放数组末尾
        ArrayList<ProcessItemPicInfoBean> lastList = new ArrayList<>();


        List<WorkProcessBean.WorkProcedureTemplateListBean> processList = null;
        if (processAdapter != null) {
            processList = processAdapter.getmList();
        }
        if (X3StringUtils.isListEmpty(processList)) {
            // With no rows, a new service will be the first row.
            addNewWorkServiceIndex = 0;
            return navList;
        }
        // Starts at the row count and drops one for each car, maintenance, problem or comment row,
        // leaving the number of ordinary services. Example: 6 rows including a car, a problem and
        // a comment row give 3.
        addNewWorkServiceIndex = processList.size();

        for (int i = 0; i < processList.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateListBean prInfoBean = processList.get(i);
            if (prInfoBean == null) continue;
            String serviceBaseSn = prInfoBean.getServiceBaseSn();
            if ("car_service_sn".equals(serviceBaseSn)) {
                addNewWorkServiceIndex--;
                continue;
            }
            if ("maintenance_service_sn".equals(serviceBaseSn)) {
                //跳过保养提醒
                addNewWorkServiceIndex--;
                continue;
            }
            //记录故障问题
            if ("Record_Errors_Issues".equals(serviceBaseSn)) {
                ProcessItemPicInfoBean carBean = new ProcessItemPicInfoBean();
                carBean.itemName = getString(R.string.x3_record_errors_issues);
                carBean.index = i;
                carBean.serviceSn = serviceBaseSn;
                lastList.add(carBean);
                addNewWorkServiceIndex--;
                continue;
            }


            if ("comment_service_sn".equals(serviceBaseSn)) {
                ProcessItemPicInfoBean carBean = new ProcessItemPicInfoBean();
                carBean.itemName = getString(R.string.x3_user_comments);
                carBean.index = i;
                carBean.serviceSn = serviceBaseSn;
                lastList.add(carBean);
                addNewWorkServiceIndex--;
                continue;
            }

            ProcessItemPicInfoBean pInfoBean = new ProcessItemPicInfoBean();
            pInfoBean.itemName = prInfoBean.getTechnicTempletName();
            pInfoBean.index = i;
            List<ProcessItemPicInfoBean.ProcessBean> processBeanList = new ArrayList<>();

            //内部的细步骤
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = prInfoBean.getWorkProcedureTemplateInfoList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                for (int k = 0; k < workProcedureTemplateInfoList.size(); k++) {
                    WorkProcessBean.WorkProcedureTemplateInfoListBean lb = workProcedureTemplateInfoList.get(k);
                    if (lb == null) continue;
                    ProcessItemPicInfoBean.ProcessBean pInnerBean = new ProcessItemPicInfoBean.ProcessBean();
                    // 9 matches the per-step picture limit in iOnClickTakePicture.
                    pInnerBean.totalPicCount = 9;
                    pInnerBean.takePicCount = X3StringUtils.isListEmpty(lb.getUrlList()) ? 0 : lb.getUrlList().size();
                    pInnerBean.index = k;
                    // Steps that need a photo get the required-mark suffix in their navigation
                    // name.
                    pInnerBean.processName = lb.getName() + (lb.isNeedPhoto() ? getString(R.string.x3_work_voice_comment_need_des) : "");
                    pInnerBean.serviceSn = serviceBaseSn;
                    processBeanList.add(pInnerBean);
                }
            }
            pInfoBean.processBeanList = processBeanList;
            pInfoBean.serviceSn = serviceBaseSn;
            navList.add(pInfoBean);
        }

        //故障问题、评价放数组末尾
        navList.addAll(lastList);
        return navList;
    }

    /**
     * 默认工序的描述正在由AI生成时，开始轮询
     */
    private void checkAiGenDefaultProcessComment(WorkProcessBean workProcessBean) {
        // Works on dealData's result, so steps hidden by the show-required filter are not checked.
        // A step counts as generating when its sn starts with work_step_default_name, its
        // description is empty and its AI flag is set.
        List<WorkProcessBean.WorkProcedureTemplateListBean> tmpList = dealData(workProcessBean, mWorkErrorsBeanList);
        if (X3StringUtils.isListEmpty(tmpList)) {
            return;
        }
        for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : tmpList) {
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> tmpProcessBeanList = templateBean.getWorkProcedureTemplateInfoList();
            if (X3StringUtils.isListEmpty(tmpProcessBeanList)) {
                continue;
            }
            for (WorkProcessBean.WorkProcedureTemplateInfoListBean tmpProcessInfoBean : tmpProcessBeanList) {
                if (!X3StringUtils.isEmpty(tmpProcessInfoBean.getSn()) &&
                        tmpProcessInfoBean.getSn().startsWith("work_step_default_name") &&
                        X3StringUtils.isEmpty(tmpProcessInfoBean.getDescribe()) && tmpProcessInfoBean.isDescribeAi()) {
                    //AI生成中
                    stopDefaultProcessCommentPolling();
                    // Stop followed by start replaces any pending tick with a fresh 5000 ms delay.
                    // commentPollingCount is not reset here.
                    startDefaultProcessCommentPolling();
                    return;
                }
            }
        }
    }

    /**
     * Posts the first tick after 5000 ms unless polling is already on.
     */
    public void startDefaultProcessCommentPolling() {
        if (!isDefaultProcessCommentPolling) {
            isDefaultProcessCommentPolling = true;
            defaultProcessCommentHandler.postDelayed(pollingDefaultProcessCommentRunnable, 5000);
        }
    }

    public void stopDefaultProcessCommentPolling() {
        isDefaultProcessCommentPolling = false;
        defaultProcessCommentHandler.removeCallbacks(pollingDefaultProcessCommentRunnable);
    }

    private void performDefaultProcessCommentPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            // Asks for the AI status of every step. getProcedureAIStatusSuc stops polling once
            // none is still generating.
            mPresenter.getProcedureAIStatus(providerWorkBaseId());
        }
    }

    /**
     * Runs when polling gives up. It clears the AI-generating flag on every step in the adapter
     * and redraws the whole list.
     */
    private void setGenCommentStatus() {
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                    for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                        infoListBean.setDescribeAi(false);
                    }
                }
            }
        }
        processAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the submit payload from the locally stored expanded process records rather than from
     * the adapter list. Car, maintenance and problem rows are skipped, the comment row supplies
     * only the evaluation, and every other record becomes one service entry with its steps.
     */
    private WorkProcessBean getSaveData() {
        WorkProcessBean saveBean = new WorkProcessBean();

        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = new ArrayList<>();
        workProcedureTemplateList.clear();
        for (WorkProcessInfoBean prInfoBean : processList) {
            if ("car_service_sn".equals(prInfoBean.serviceBaseSn)) {//车辆确认单不处理
                continue;
            }
            if ("maintenance_service_sn".equals(prInfoBean.serviceBaseSn)) {//保养提醒不处理
                continue;
            }
            if ("comment_service_sn".equals(prInfoBean.serviceBaseSn)) {
                // A missing evaluation bean or empty evaluation text sends an empty string.
                if (prInfoBean.getEvaluationBean() != null) {
                    saveBean.setEvaluation(X3StringUtils.isEmpty(prInfoBean.getEvaluationBean().evaluation) ? "" : prInfoBean.getEvaluationBean().evaluation);
                } else {
                    saveBean.setEvaluation("");
                }
                continue;
            }
            //记录故障问题
            if ("Record_Errors_Issues".equals(prInfoBean.serviceBaseSn)) {
                //记录问题无需处理
                continue;
            }
            // Each saved service keeps its service sn, template sn, name and the stored step list.
            WorkProcessBean.WorkProcedureTemplateListBean tmpListBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            tmpListBean.setServiceBaseSn(prInfoBean.getServiceBaseSn());
            tmpListBean.setTechnicTempletSn(prInfoBean.getTechnicTempletSn());
            tmpListBean.setTechnicTempletName(prInfoBean.getTechnicTempletName());
            tmpListBean.setWorkProcedureTemplateInfoList(prInfoBean.getWorkProcedureTemplateInfoList());
            workProcedureTemplateList.add(tmpListBean);
        }
        saveBean.setWorkBaseId(providerWorkBaseId());
        saveBean.setWorkProcedureTemplateList(workProcedureTemplateList);

        return saveBean;
    }

    /**
     * 整理展示数据：补充故障问题与评价项，并填充工序图片
     */
    private List<WorkProcessBean.WorkProcedureTemplateListBean> dealData(WorkProcessBean workProcessBean, List<WorkErrorsBean> workErrorsBeanList) {
        // The process bean's own list is edited and returned, so the appended rows stay on
        // currentShowProcessBean.
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = workProcessBean.getWorkProcedureTemplateList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            // The shared helper list is replaced with one name and sn entry per service, but only
            // when the server list is non-empty.
            WorkProcessPlanHelper.getInstance().getmList().clear();
            for (WorkProcessBean.WorkProcedureTemplateListBean tb : workProcedureTemplateList) {
                WorkServiceItemInfoBean infoBean = new WorkServiceItemInfoBean();
                infoBean.serviceName = tb.getTechnicTempletName();
                infoBean.serviceSn = tb.getTechnicTempletSn();
                WorkProcessPlanHelper.getInstance().getmList().add(infoBean);
            }
        }
        boolean hasErrorIssues = false;
        boolean hasStaffComment = false;
        for (WorkProcessBean.WorkProcedureTemplateListBean existBean : workProcedureTemplateList) {
            if (existBean == null) continue;
            if ("Record_Errors_Issues".equals(existBean.getServiceBaseSn())) {
                hasErrorIssues = true;
                // The problem row receives the current problem list, which is still null when the
                // problem request has failed.
                existBean.setWorkErrorsBeanList(workErrorsBeanList);
            }
            if ("comment_service_sn".equals(existBean.getServiceBaseSn())) {
                hasStaffComment = true;
                WorkProcessBean.WorkEvaluation existEBean = existBean.getEvaluationBean();
                if (existEBean == null) {
                    existEBean = new WorkProcessBean.WorkEvaluation();
                }
                // The comment row's evaluation is overwritten with the evaluation held at process
                // level.
                existEBean.evaluation = workProcessBean.getEvaluation();
                existBean.setEvaluationBean(existEBean);
            }
        }
        //没有故障问题项时补上
        if (!hasErrorIssues) {
            // A missing problem row is appended with view type 103. updatePartsDataLocally and
            // checkUpdateSolutionUI rely on these special view types.
            WorkProcessBean.WorkProcedureTemplateListBean issuesTempBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            issuesTempBean.setTechnicTempletName(X3StringUtils.getInstance().getResourcesString(R.string.x3_record_errors_issues));
            issuesTempBean.setServiceBaseSn("Record_Errors_Issues");
            issuesTempBean.setWorkErrorsBeanList(workErrorsBeanList);
            issuesTempBean.setViewType(103);
            workProcedureTemplateList.add(issuesTempBean);
        }
        //没有评价项时补上
        if (!hasStaffComment) {
            // A missing comment row is appended with view type 102, after the problem row.
            WorkProcessBean.WorkProcedureTemplateListBean commentBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            commentBean.setTechnicTempletName(getString(R.string.x3_user_comments));
            commentBean.setServiceBaseSn("comment_service_sn");
            WorkProcessBean.WorkEvaluation eBean = new WorkProcessBean.WorkEvaluation();
            eBean.evaluation = workProcessBean.getEvaluation();
            commentBean.setEvaluationBean(eBean);
            commentBean.setViewType(102);
            workProcedureTemplateList.add(commentBean);
        }
        for (int i = 0; i < workProcedureTemplateList.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateListBean wtb = workProcedureTemplateList.get(i);
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                    // Each step's picture list is rebuilt from its server resources plus its
                    // unfinished local pictures.
                    infoBean.setUrlList(getWorkPic(infoBean));
                }
            }
        }
        // Filtering runs last, on the full list.
        return filterShowOrHideMust(workProcedureTemplateList);
    }

    //保存工序已有的描述
    private void addDefaultProcessComment(WorkProcessBean workProcessBean) {
        // Keys are the service sn directly followed by the step sn, so svcA and step1 give
        // svcAstep1. Steps without a description are skipped.
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = workProcessBean.getWorkProcedureTemplateList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                    for (WorkProcessBean.WorkProcedureTemplateInfoListBean innerBean : workProcedureTemplateInfoList) {
                        if (!X3StringUtils.isEmpty(innerBean.getDescribe())) {
                            defaultProcessDesMap.put(innerBean.getServiceBaseSn() + "" + innerBean.getSn(), innerBean.getDescribe());
                        }
                    }
                }
            }
        }
    }

    private void insertDB(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList) {
        insertDB(workProcedureTemplateList, false);
    }

    private void insertDB(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList, boolean add) {
    }

    /**
     * 数据展示前 过滤出必拍与非必拍
     *
     * @param workProcedureTemplateList
     */
    private List<WorkProcessBean.WorkProcedureTemplateListBean> filterShowOrHideMust(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList) {
        // Special rows keep all their content, and ordinary rows keep only steps needing a photo.
        // The filtered list replaces the step list on the row object itself. With the flag off,
        // the list is returned untouched.
        if (isShowRequired && !X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean tb : workProcedureTemplateList) {
                if (!"maintenance_service_sn".equals(tb.getServiceBaseSn())
                        && !"car_service_sn".equals(tb.getServiceBaseSn())
                        && !"comment_service_sn".equals(tb.getServiceBaseSn())
                        && !"Record_Errors_Issues".equals(tb.getServiceBaseSn())//记录故障问题
                ) {

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = tb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> tmpInfoList = new ArrayList<>();
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            //只保留必拍
                            if (isShowRequired && infoBean.isNeedPhoto()) {
                                tmpInfoList.add(infoBean);
                            }
                        }
                        // Example: three steps of which only the second needs a photo leave a
                        // one-entry list.
                        tb.setWorkProcedureTemplateInfoList(tmpInfoList);
                    }
                }
            }
        }
        return workProcedureTemplateList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsOptionEvent(CarPartsOilCategoryBean bean) {
        //去掉搜索高亮标签
        String tmpName = bean.name;
        // Removes the opening and closing em tags left by search highlighting, so a highlighted
        // part name comes back as plain text.
        tmpName = tmpName.replaceAll("<em>", "").replaceAll("</em>", "");
        bean.name = tmpName;
        // Deletion goes to the server first and updates the list in delWorkProcedurePartsSuc,
        // while addition only changes the local list. The del check ignores case; the add check
        // does not.
        if ("del".equalsIgnoreCase(bean.partsOpType)) {
            if (mPresenter != null) {
                showLoading("");
                mPresenter.delWorkProcedureParts(bean);
            }
        } else if ("add".equals(bean.partsOpType)) {
            updatePartsDataLocally(bean, true);
        }
    }

        private void updatePartsDataLocally(CarPartsOilCategoryBean bean, boolean isAdd) {
                // Applies to the first step, in row order, whose service sn and step sn match the
                // part, ignoring case.
                if (bean == null || processAdapter == null) return;
                boolean updated = false;
                List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
                if (X3StringUtils.isListEmpty(mList)) return;

                for (WorkProcessBean.WorkProcedureTemplateListBean tb : mList) {
                        if (updated) break;
                        // Rows with view type 100 or more, such as the appended comment (102) and
                        // problem (103) rows, carry no parts.
                        if (tb.getViewType() >= 100) continue;

                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = tb.getWorkProcedureTemplateInfoList();
                        if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) continue;

                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean ib : workProcedureTemplateInfoList) {
                                if (updated) break;
                                if (X3StringUtils.safeEqualsIgnoreCase(bean.serviceBaseSn, ib.getServiceBaseSn()) &&
                                        X3StringUtils.safeEqualsIgnoreCase(bean.procedureTempletSn, ib.getSn())) {

                                        List<CarPartsOilCategoryBean> workProcedureStepPartsInfoVoList = ib.getWorkProcedureStepPartsInfoVoList();
                                        // A step without a parts list gets a new one, which is
                                        // attached by the setter below.
                                        if (workProcedureStepPartsInfoVoList == null) {
                                                workProcedureStepPartsInfoVoList = new ArrayList<>();
                                        }

                                        if (isAdd) {
                                                // 添加新项
                                                workProcedureStepPartsInfoVoList.add(bean);
                                        } else {
                                                // 删除项：在List中删除
                                                if (!X3StringUtils.isListEmpty(workProcedureStepPartsInfoVoList)) {
                                                        for (Iterator<CarPartsOilCategoryBean> mIterator = workProcedureStepPartsInfoVoList.listIterator(); mIterator.hasNext(); ) {
                                                                CarPartsOilCategoryBean tccp = mIterator.next();
                                                                // A part is removed when local id, part number,
                                                                // category sn and brand all match. The iterator
                                                                // removes every such entry.
                                                                if (X3StringUtils.safeEqualsIgnoreCase(bean.locUUID, tccp.locUUID) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.partsNo, tccp.partsNo) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.productCategorySn, tccp.productCategorySn) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.brand, tccp.brand)) {
                                                                        mIterator.remove();
                                                                }
                                                        }
                                                }
                                        }
                                        ib.setWorkProcedureStepPartsInfoVoList(workProcedureStepPartsInfoVoList);
                                        // The same list object is handed back to the adapter to
                                        // redraw.
                                        processAdapter.setDate(mList); // 更新adapter数据
                                        updated = true;
                                        break; // 内层循环更新完成，跳出内层循环
                                }
                        }
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPartsOilEvent(X3WorkPartsOilOpBean bean) {
                if (bean.isAdd) {
                        // Opens the parts search for the step named in the event. Events with
                        // isAdd false are ignored.
                        X3WorkPartsOilSearchDialog oilSearchDialog = new X3WorkPartsOilSearchDialog(X3WorkProcessActivity.this
                                , bean.procedureName
                                , providerWorkBaseId(), bean.serviceBaseSn, bean.procedureTempletSn);
                        oilSearchDialog.show();
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShortChangeEvent(WorkProcessBean.WorkProcedureShortList bean) {
        }

        /**
         * 处理评价变更事件
         * @param bean 评价信息实体
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvaluationChangeEvent(WorkEvaluationInfoBean bean) {
                // Empty evaluation text is ignored, so this event cannot clear the text.
                if (bean == null || X3StringUtils.isEmpty(bean.evaluation)) {
                        return;
                }
                // 1. 本地组装数据源：只更新车辆确认工序的评价内容
                syncCarConfirmEvaluationToDataSource(bean.evaluation);

                // 2. 调用保存车辆确认的评价内容接口
                if (mPresenter != null) {
                        // The server save follows the local update. saveCarConfirmEvaluationFail
                        // only shows the error and keeps the local text.
                        mPresenter.saveCarConfirmEvaluation(bean.evaluation, providerWorkBaseId());
                }
        }

        /**
         * 同步评价内容到当前页面的数据源（仅更新车辆确认工序）
         * @param evaluation 评价内容
         */
        private void syncCarConfirmEvaluationToDataSource(String evaluation) {
                // 更新当前页面数据源
                if (currentShowProcessBean != null) {
                        // Both the stored process bean and the adapter's comment row are updated,
                        // so a later dealData keeps the new text.
                        currentShowProcessBean.setEvaluation(evaluation);
                }

                // 只更新车辆确认工序的评价（comment_service_sn）
                if (processAdapter != null) {
                        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
                        if (!X3StringUtils.isListEmpty(mList)) {
                                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : mList) {
                                        // Only the first comment row found is updated.
                                        if (templateBean != null && "comment_service_sn".equals(templateBean.getServiceBaseSn())) {
                                                WorkProcessBean.WorkEvaluation evaluationBean = templateBean.getEvaluationBean();
                                                if (evaluationBean == null) {
                                                        evaluationBean = new WorkProcessBean.WorkEvaluation();
                                                }
                                                evaluationBean.evaluation = evaluation;
                                                templateBean.setEvaluationBean(evaluationBean);
                                                break;
                                        }
                                }
                        }
                }
        }


        private List<AloneImageAndRecordBean> getWorkPic(WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean) {
                // Server resources come first, then unfinished local pictures. Example: two server
                // resources plus a local record with statuses 1, 0 and 2 give four pictures, the
                // two local ones marked 2.
                List<CommonResourceInfoBean> resourceInfoList = infoBean.getResourceInfoList();
                List<AloneImageAndRecordBean> imgList = new ArrayList<>();
                if (X3StringUtils.isListEmpty(resourceInfoList)) {
                        return imgList;
                }
                for (int index = 0; index < resourceInfoList.size(); index++) {
                        CommonResourceInfoBean picInfo = resourceInfoList.get(index);
                        // Resources without an id are skipped, and an id that does not parse as a
                        // number drops that resource.
                        if (picInfo == null || X3StringUtils.isEmpty(picInfo.getResourceId()))
                                continue;
                        long resourceId;
                        try {
                                resourceId = Long.parseLong(picInfo.getResourceId());
                                // Server pictures get status 1, with the url used as both local
                                // and remote path.
                                imgList.add(new AloneImageAndRecordBean(picInfo.getUrl(), picInfo.getUrl(), resourceId, 1));
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                // Local record key: work order id, template sn and step sn concatenated.
                VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean
                        (providerWorkBaseId() + infoBean.getTechnicsTempletSn() + infoBean.getSn());
                if (vivioWorkProcessInfoBean != null) {
                        List<AloneImageAndRecordBean> localImageList = vivioWorkProcessInfoBean.getImageList();
                        if (!X3StringUtils.isListEmpty(localImageList)) {
                                for (AloneImageAndRecordBean localImg : localImageList) {
                                        // 已上传成功的本地图片不再重复添加，其余标记为上传失败
                                        if (localImg == null || localImg.uploadStatus == 1)
                                                continue;
                                        localImg.setUploadStatus(2);
                                        imgList.add(localImg);
                                }
                        }
                }
                return imgList;
        }

        @Override
        public void iOnOpClickListener(int index, String title, int imageIndex, String imageTitle, String serviceSn,
                                       String sn, View anchorView, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList, int opType) {
                // opType 2 renames, 3 deletes, and 1 opens a menu whose items 0, 1 and 2 are
                // rename, reorder and delete.
                if (2 == opType) {
                        reNameProcess(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView);
                } else if (3 == opType) {
                        // checkPicListIsEmpty returns true when the step has pictures. Only then
                        // does a confirmation dialog come first; an empty step is deleted straight
                        // away.
                        if (checkPicListIsEmpty(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView, infoList)) {
                                X3WorkProcessDelDialog delDialog = new X3WorkProcessDelDialog(X3WorkProcessActivity.this);
                                delDialog.show();
                                // The dialog shows the delete title and a message naming the step.
                                delDialog.changePassDialog(getString(R.string.x3_process_del), String.format
                                        (getString(R.string.x3_process_del_content), imageTitle), false);
                                delDialog.setiBtnClick(() -> {
                                        if (mPresenter != null) {
                                                showLoading("");
                                                mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                        }
                                });
                        } else {
                                if (mPresenter != null) {
                                        showLoading("");
                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                }
                        }
                } else if (1 == opType) {
                        X3WorkProcessOpPopup opPopup = new X3WorkProcessOpPopup(X3WorkProcessActivity.this);
                        opPopup.setOnOPItemClickListener((opIndex, type) -> {
                                if (opIndex == 0) {
                                        reNameProcess(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView);
                                } else if (opIndex == 1) {
                                        Intent mIntent = new Intent(X3WorkProcessActivity.this, X3ProcessOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        // Only custom steps go to the order screen.
                                        ArrayList<WorkProcessOrderBean> orderList = new ArrayList<>();
                                        String technicsTempletSn = "";
                                        if (!X3StringUtils.isListEmpty(infoList)) {
                                                for (int i = 0; i < infoList.size(); i++) {
                                                        WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = infoList.get(i);
                                                        // The template sn is taken from the first step that
                                                        // has one.
                                                        if (X3StringUtils.isEmpty(technicsTempletSn)) {
                                                                technicsTempletSn = infoBean.getTechnicsTempletSn();
                                                        }
                                                        if (infoBean.isStandardOrNot())
                                                                continue;
                                                        WorkProcessOrderBean orderBean = new WorkProcessOrderBean();
                                                        orderBean.label = infoBean.getName();
                                                        orderBean.serviceSn = infoBean.getServiceBaseSn();
                                                        orderBean.sn = infoBean.getSn();
                                                        orderBean.procedureTempletSn = infoBean.getSn();
                                                        // Priority and sort come from the position in the
                                                        // full list, standard steps included. Example: two
                                                        // standard steps followed by a custom one give the
                                                        // custom step 3.
                                                        orderBean.priority = i + 1;
                                                        orderBean.sort = i + 1;
                                                        orderList.add(orderBean);
                                                }
                                        }
                                        // The order screen gets the custom steps, the title,
                                        // service sn, template sn, work order id and row index.
                                        bundle.putParcelableArrayList("orderList", orderList);
                                        bundle.putString("title", title);
                                        bundle.putString("serviceSn", serviceSn);
                                        bundle.putString("technicsTempletSn", technicsTempletSn);
                                        bundle.putLong("workBaseId", providerWorkBaseId());
                                        bundle.putInt("index", index);
                                        mIntent.putExtras(bundle);
                                        startActivity(mIntent);
                                        overridePendingTransition(R.anim.activity_enter, 0);
                                } else if (opIndex == 2) {
                                        // 删除项目
                                        if (checkPicListIsEmpty(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView, infoList)) {
                                                X3WorkProcessDelDialog confirmDialog = new X3WorkProcessDelDialog(X3WorkProcessActivity.this);
                                                confirmDialog.show();
                                                confirmDialog.changePassDialog(getString(R.string.x3_process_del), String.format
                                                        (getString(R.string.x3_process_del_content), imageTitle), false);
                                                confirmDialog.setiBtnClick(new X3WorkProcessDelDialog.IBtnClick() {
                                                        @Override
                                                        public void iBtnAffirmClick() {
                                                                if (mPresenter != null) {
                                                                        showLoading("");
                                                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                                                }
                                                        }
                                                });
                                        } else {
                                                if (mPresenter != null) {
                                                        showLoading("");
                                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                                }
                                        }
                                }
                        });
                        // The menu is anchored to the tapped view, 20 dp lower, without a shadow,
                        // and destroyed on dismiss.
                        new XPopup.Builder(X3WorkProcessActivity.this).isDestroyOnDismiss(true).atView(anchorView).isViewMode(true).offsetY(UIUtil.dip2px(this, 20))
                                .setPopupCallback(new SimpleCallback() {
                                        @Override
                                        public void beforeDismiss(BasePopupView popupView) {
                                                super.beforeDismiss(popupView);
                                        }
                                })
                                .hasShadowBg(false).asCustom(opPopup).show();
                }
        }

        /**
         * 处理查看大图点击事件
         *
         * @param imgList        图片列表
         * @param clickPosition  点击位置
         * @param outerIndex     外层index
         * @param innerIndex     内层index
         * @param serviceName    服务名称
         * @param serviceBaseSn  服务基础编号
         * @param technicsTempletSn 工艺模板编号
         * @param sn            序列号
         */
        @Override
        public void iOnClickShowBigImg(List<AloneImageAndRecordBean>
                                               imgList, int clickPosition, int outerIndex, int innerIndex, String
                                               serviceName, String serviceBaseSn, String technicsTempletSn,
                                       String sn) {
                onClickShowBigImgForWork(imgList, clickPosition, outerIndex,
                        innerIndex,
                        serviceName,
                        serviceBaseSn,
                        technicsTempletSn,
                        sn);
        }

        /**
         * 工单查看大图逻辑处理
         *
         * @param imgList        原始图片列表
         * @param clickPosition  点击位置
         * @param outerIndex     外层index
         * @param innerIndex     内层index
         * @param serviceName    服务名称
         * @param serviceBaseSn  服务基础编号
         * @param technicsTempletSn 工艺模板编号
         * @param sn            序列号
         */
        private void onClickShowBigImgForWork(List<AloneImageAndRecordBean> imgList, int clickPosition, int 
                outerIndex, int innerIndex, String serviceName, String serviceBaseSn, String technicsTempletSn, String 
                sn) {
                // 1. 边界检查
                if (X3StringUtils.isListEmpty(imgList)) return;
                
                // 2. 获取当前点击的图片
                AloneImageAndRecordBean recordBean = imgList.get(clickPosition);
                
                // 3. 转换数据 - 创建新的集合进行转换
                List<X3ClassifyPicUpLoadStatusBean> photoList = new ArrayList<>();
                // Only the tapped picture becomes a dialog entry, marked as already uploaded with
                // its local and remote paths and resource id.
                X3ClassifyPicUpLoadStatusBean classifyImgBean = new X3ClassifyPicUpLoadStatusBean();
                classifyImgBean.originPath = recordBean.getPath();
                classifyImgBean.downloadUrl = recordBean.getHttpPath();
                classifyImgBean.resourceId = recordBean.getId();
                classifyImgBean.workBaseId = providerWorkBaseId();
                classifyImgBean.uploadTime = System.currentTimeMillis();
                classifyImgBean.isUpLoadSuc = true;
                photoList.add(classifyImgBean);
                
                // 确保启动位置在有效范围内
                int safePosition = Math.max(0, Math.min(clickPosition, photoList.size() - 1));
                
                // 4. 记录待删除的图片信息
                pendingDeletePicInfo = new PendingDeletePicInfo(recordBean.getId(), outerIndex, serviceBaseSn, clickPosition, technicsTempletSn, sn);
                
                // The photo list holds one entry, so the start position clamps to 0. The picture
                // is recorded for deletion before the dialog opens: saving a classification here
                // removes the picture from its step in saveImgClassificationRelevanceInfoSuc, and
                // cancelling keeps it.
                X3PhotoManualClassificationDialog dialog = X3PhotoManualClassificationDialog.newInstance(
                        photoList,
                        imgClassificationRelevanceInfoList,
                        safePosition,
                        "SHOW_BIG_PIC");
                dialog.setWorkType("WORK");
                // 5. 监听分类操作
                dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
                        @Override
                        public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean photoBean, X3PointSortImgBean point) {
                                // 处理分类确认 - 不做任何操作
                        }

                        @Override
                        public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> associatedList, X3PhotoManualClassificationDialog dialogInstance) {
                                // 保存分类映射关系
                                currentClassificationDialog = dialogInstance;
                                // The dialog instance is stored so the save callbacks can report
                                // success or failure to it.
                                showLoading("");
                                if (mPresenter != null) {
                                        if (!X3StringUtils.isListEmpty(associatedList)) {
                                                for (X3ClassifyPicUpLoadStatusBean bean : associatedList) {
                                                        // Each entry is sent as not detected, with itemId
                                                        // copied from id.
                                                        bean.setIfDetection(false);
                                                        bean.itemId = bean.id; // 使用id作为itemId
                                                }
                                        }
                                        mPresenter.saveImgClassificationRelevanceInfo(associatedList);
                                } else {
                                        // Without a presenter, the dialog is told the save failed.
                                        dialogInstance.onSaveFailed("");
                                }
                        }

                        @Override
                        public void onAllClassificationCompleted() {
                                X3LogUtils.e("x3_work_process", "图片分类保存成功");
                        }

                        @Override
                        public void onClassificationCancelled() {
                                // 清除待删除信息
                                pendingDeletePicInfo = null;
                        }
                });
                dialog.showSafely(getSupportFragmentManager());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onProcessOrderEvent(ProcessIndexBean bean) {
                // Scrolls the row picked in the navigation screen to the top. The event's index is
                // the row index that getLocCacheData stored.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_work.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(bean.index, 0);
        }

        private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
                // Three cases: a target above the visible rows is smooth-scrolled to; one inside
                // them is scrolled by its top offset so it lands at the top; one below them is
                // smooth-scrolled to and recorded for a second pass.
                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                if (position < firstItem) {
                        mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                        int movePosition = position - firstItem;
                        if (0 <= movePosition && movePosition < mRecyclerView.getChildCount()) {
                                int top = mRecyclerView.getChildAt(movePosition).getTop();
                                mRecyclerView.smoothScrollBy(0, top);
                        }
                } else {
                        mRecyclerView.smoothScrollToPosition(position);
                        mToPosition = position;
                        mShouldScroll = true;
                }
        }

    /**
     * 流程排序变更通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDateProcessOrderEvent(WorkProcessOrderUpdateBean updateBean) {
        // Reorders one service's steps. Standard steps keep their order at the front, then custom
        // steps follow in the order list's order. Example: standard S1, S2 and custom C1, C2 with
        // order [C2, C1] give S1, S2, C2, C1; a custom step missing from the order list is
        // dropped.
        if (updateBean == null || X3StringUtils.isEmpty(updateBean.serviceSn) || X3StringUtils.isListEmpty(updateBean.mList))
            return;

        String targetServiceBaseSn = updateBean.serviceSn;
        List<WorkProcessOrderBean> mList = updateBean.mList;

        // 更新 currentShowProcessBean
        if (currentShowProcessBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean workProcedureTemplateListBean : workProcedureTemplateList) {
                    if (workProcedureTemplateListBean == null) {
                        continue;
                    }
                    String serviceBaseSn = workProcedureTemplateListBean.getServiceBaseSn();
                    if (targetServiceBaseSn.equals(serviceBaseSn)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                                workProcedureTemplateListBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> normalList = new ArrayList<>();
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> customList = new ArrayList<>();
                            // 规则项
                            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                boolean standardOrNot = infoListBean.isStandardOrNot();
                                if (standardOrNot) {
                                    normalList.add(infoListBean);
                                }
                            }
                            for (WorkProcessOrderBean workProcessOrderBean : mList) {
                                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                    // sn matching ignores case, and the first matching step is
                                    // taken.
                                    if (!X3StringUtils.isEmpty(workProcessOrderBean.sn) && workProcessOrderBean.sn.equalsIgnoreCase(infoListBean.getSn())) {
                                        customList.add(infoListBean);
                                        break;
                                    }
                                }
                            }
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> list = new ArrayList<>();
                            list.addAll(normalList);
                            list.addAll(customList);
                            workProcedureTemplateListBean.setWorkProcedureTemplateInfoList(list);
                        }
                        break;
                    }
                }
            }
        }
        // 更新 adapter
        if (processAdapter != null) {
            // The same reordering is applied to the adapter row with that service sn, which is
            // then redrawn alone.
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList2 = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList2)) {
                for (int i = 0; i < mList2.size(); i++) {
                    WorkProcessBean.WorkProcedureTemplateListBean workProcedureTemplateListBean = mList2.get(i);
                    if (workProcedureTemplateListBean == null) {
                        continue;
                    }
                    String serviceBaseSn = workProcedureTemplateListBean.getServiceBaseSn();
                    if (targetServiceBaseSn.equals(serviceBaseSn)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                                workProcedureTemplateListBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> normalList = new ArrayList<>();
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> customList = new ArrayList<>();
                            // 规则项
                            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                boolean standardOrNot = infoListBean.isStandardOrNot();
                                if (standardOrNot) {
                                    normalList.add(infoListBean);
                                }
                            }
                            for (WorkProcessOrderBean workProcessOrderBean : mList) {
                                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                    if (!X3StringUtils.isEmpty(workProcessOrderBean.sn) && workProcessOrderBean.sn.equalsIgnoreCase(infoListBean.getSn())) {
                                        customList.add(infoListBean);
                                        break;
                                    }
                                }
                            }
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> list = new ArrayList<>();
                            list.addAll(normalList);
                            list.addAll(customList);
                            workProcedureTemplateListBean.setWorkProcedureTemplateInfoList(list);
                        }
                        processAdapter.changeDate(mList2, i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when the step whose sn matches, ignoring case, has at least one picture. An
     * empty list, an empty sn or no match gives false.
     */
    private boolean checkPicListIsEmpty(int serverType, String basePictureBeanSn,
                                        int position, String itemName, String serviceBaseSn,
                                        String workProcedureTemplateSn, View view,
                                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoListBeans) {
        if (X3StringUtils.isListEmpty(workProcedureTemplateInfoListBeans) || X3StringUtils.isEmpty(workProcedureTemplateSn)) return false;
        for (int i = 0; i < workProcedureTemplateInfoListBeans.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateInfoListBean itemList = workProcedureTemplateInfoListBeans.get(i);
            if (itemList == null) continue;
            if (workProcedureTemplateSn.equalsIgnoreCase(itemList.getSn())) {
                return !X3StringUtils.isListEmpty(itemList.getUrlList());
            }
        }
        return false;
    }

    /**
     * Opens the bottom rename dialog filled with the current step name. Confirming sends the
     * rename request with the row index and step index.
     */
    private void reNameProcess(int serverType, String basePictureBeanSn, int position, String nodeDescribe,
                               String serviceBaseSn, String procedureTempletSn, View view) {
        X3BottomCustomProcessDialog mRenameDialog = new X3BottomCustomProcessDialog(this);
        mRenameDialog.setOldName(nodeDescribe);
        mRenameDialog.setWorkBaseId(providerWorkBaseId());
        mRenameDialog.setServiceBaseSn(serviceBaseSn);
        mRenameDialog.setModifyIndex(position);
        mRenameDialog.setModify(true);
        mRenameDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) mRenameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        mRenameDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {

            }

            @Override
            public void iOnClickOk(String content, int type) {

            }

            @Override
            public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean mBean) {
            }

            @Override
            public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {
                // Kept so updateWorkProcedureNameSuc can close it and the failure callback can
                // reset its button.
                currentRenameDialog = dialog;
                if (mPresenter != null) {
                    // The row index and step index come back in updateWorkProcedureNameSuc, which
                    // uses them to find the step to rename locally.
                    mPresenter.updateWorkProcedureName(newName, providerWorkBaseId(), serviceBaseSn, serverType, position, procedureTempletSn);
                }
            }

            @Override
            public void onAddProcessConfirm(String title, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean mAiProcessBean, X3BottomCustomProcessDialog simpleAddProcessDialog) {

            }
        });
    }


    /**
     * Upload answer for a step picture. With no file bean the picture is marked failed right away.
     * Otherwise the resource is linked to the step, and that link's callbacks mark the picture
     * uploaded or failed.
     */
    @Override
    public void getAwsSoundIdSuccess(AwsFileBean awsFileBean, String serviceBaseSn, int nodeType,
                                     String nodeName, int workProcedureTemplateType, String workPicturePath, String imagePath, boolean fromWorkExplain, String workProcedureTemplateSn, String justSn) {
        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + workProcedureTemplateSn + justSn);

        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (null == awsFileBean) {
            // An empty addImageList and suc false replace the matching local picture with a failed
            // entry.
            updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, imagePath, awsFileBean, nodeType, workProcedureTemplateType, false, workProcedureTemplateSn, justSn);
            return;
        }

        if (mPresenter != null) mPresenter.saveWorkProcedureResourceId(awsFileBean.id, providerWorkBaseId(), serviceBaseSn, justSn, workProcedureTemplateSn, imagePath, nodeType, workProcedureTemplateType, awsFileBean);

    }


    @Override
    public void saveWorkProcedureSuc(WorkProcessOwnerBean bean) {
        // myself true closes at once. Otherwise the hint is shown if present, the owner bean is
        // posted on EventBus and the screen closes.
        if (bean.myself) {
            finish();
        } else {
            if (!X3StringUtils.isEmpty(bean.hintInfo)) {
                X3ToastUtils.showMessage(bean.hintInfo);
            }
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    @Override
    public void saveWorkProcedureFail(String message) {

    }

    @Override
    public void getWorkProblemFail() {
        // A failed problem request still lets the page render from process data, without problems.
        mergeProcessAndWorkErrors("getWorkProcedureInfoByWorkBaseIdFail");
    }

    /**
     * Removes the cancelled service's row, then requests the service list again with false. That
     * answer either refreshes the home list or closes the screen when no service remains.
     */
    @Override
    public void obtainCancelWorkSuc(String serviceBaseSn, int position) {
        hideLoading();
        boolean bResult = false;
        if (processAdapter != null && !X3StringUtils.isEmpty(serviceBaseSn)) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList)) {
                for (Iterator<WorkProcessBean.WorkProcedureTemplateListBean> it = mList.iterator(); it.hasNext();) {
                    WorkProcessBean.WorkProcedureTemplateListBean servOuterBean = it.next();
                    if (servOuterBean == null) {
                        continue;
                    }
                    String serviceBaseSn1 = servOuterBean.getServiceBaseSn();
                    if (serviceBaseSn.equals(serviceBaseSn1)) {
                        // Only the first row with that service sn is removed.
                        it.remove();
                        bResult = true;
                        break;
                    }
                }
            }
        }
        if (bResult && processAdapter != null) {
            processAdapter.notifyDataSetChanged();
        }
        if (mPresenter != null) mPresenter.getWorkServer(providerWorkBaseId(), false);
    }

    @Override
    public void obtainCancelWorkFail() {
        hideLoading();
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_work_fail));
    }

    @Override
    public void getWorkServerListSuc(List<ProcessSiveTempLetBean> workLetBeans, boolean isType) {
        hideLoading();
        // true means the user wants to add services. The current services are passed to the
        // selection screen and remembered, so only new ones are submitted.
        if (isType) {
            // An empty list opens nothing.
            if (X3StringUtils.isListEmpty(workLetBeans)) return;
            addServiceList.clear();
            addServiceCurrentSnList.clear();
            addServiceAllList.clear();
            addServiceAllList.addAll(workLetBeans);
            if (!X3StringUtils.isListEmpty(workLetBeans)) {
                for (ProcessSiveTempLetBean workLetBean : workLetBeans) {
                    if (!X3StringUtils.isEmpty(workLetBean.sn)) {
                        SelectWorkBean.ServiceBaseEntityBean bean = new SelectWorkBean.ServiceBaseEntityBean();
                        bean.sn = workLetBean.sn;
                        bean.name = workLetBean.name;
                        addServiceList.add(bean);
                        addServiceCurrentSnList.add(workLetBean.sn);
                    }
                }
            }
            Intent intent = new Intent(this, SelectWorkActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", false);
            intent.putExtra("isAddMore", true);
            List<SelectWorkBean.ServiceBaseEntityBean> mList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(addServiceList)) {
                for (SelectWorkBean.ServiceBaseEntityBean serviceBaseEntityBean : addServiceList) {
                    try {
                        // Clones are passed so the selection screen works on copies of the entries
                        // in addServiceList. A failed clone drops that entry.
                        mList.add(serviceBaseEntityBean.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            intent.putExtra("sList", (Serializable) mList);
            // The result returns through onActivityResult with this request code.
            startActivityForResult(intent, X3CameraConstant.Work_Add_More_Process_REQUEST_CODE);
        } else {
            // false means this answer follows a cancellation. No services left posts a delete-all
            // event and closes; otherwise a home-list refresh event is posted.
            if (X3StringUtils.isListEmpty(workLetBeans)) {
                DeleteAllWorkServiceEventBean deleteAllWorkServiceEventBean = new DeleteAllWorkServiceEventBean();
                EventBus.getDefault().post(deleteAllWorkServiceEventBean);
                finish();
            } else {
                X3LogUtils.e("getNotWorkList_", "55555555-2222222 发送刷新 EventBus刷新");
                MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                EventBus.getDefault().post(unWorkBean);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == X3CameraConstant.Work_Add_More_Process_REQUEST_CODE) {
                List<SelectWorkBean.ServiceBaseEntityBean> list = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
                if (X3StringUtils.isListEmpty(list)) return;
                List<String> currentSnList = new ArrayList<>();
                currentSnList.clear();
                WorkAddProgressBean mBean = new WorkAddProgressBean();
                mBean.workBaseId = providerWorkBaseId();
                List<String> mList = new ArrayList<>();
                for (SelectWorkBean.ServiceBaseEntityBean selectBean : list) {
                    // Only sns not already on the work order are sent. Example: existing A and B
                    // with selected A, B and C send only C. Nothing new means no request.
                    if (!addServiceCurrentSnList.contains(selectBean.sn)) {
                        mList.add(selectBean.sn);
                    }
                }
                mBean.serviceBaseSn = mList;
                if (!X3StringUtils.isListEmpty(mList)) {
                    if (mPresenter != null) {
                        showLoading("");
                        mPresenter.additionalConstructionItem(mBean);
                    }
                }
            }
        }
    }

    @Override
    public void getWorkServerListFail() {
        hideLoading();
    }

    @Override
    public void additionalConstructionItemSuc() {
        // The flag makes the next merge scroll to the new service. requestAll reloads everything,
        // and the home screen is told a service was added.
        isAddNewWorkService = true;
        requestAll();
        AddMorWorkServiceUpdateEventBean bean = new AddMorWorkServiceUpdateEventBean();
        EventBus.getDefault().post(bean);
        if (mPresenter != null) mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
    }

    @Override
    public void additionalConstructionItemFail() {
        hideLoading();
    }

    @Override
    public void getProcedureAIStatusSuc(List<X3WorkProcessCommentBean> workProcessCommentBeans){
        // An empty answer leaves polling running.
        if(X3StringUtils.isListEmpty(workProcessCommentBeans)) return;
        // Any step still flagged as AI-generating keeps the poll running. Only when none is
        // flagged does the loop below copy texts in and stop.
        boolean isGenOver = true;
        for(X3WorkProcessCommentBean processCommentBean : workProcessCommentBeans){
            if(processCommentBean!=null && processCommentBean.isDescribeAi()){
                isGenOver = false;
                break;
            }
        }
        if(isGenOver){
            // 停止轮询
            commentPollingCount = 0;
            stopDefaultProcessCommentPolling();
            // 通知ui
            List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = processAdapter.getmList();
            if(!X3StringUtils.isListEmpty(workProcedureTemplateList)){
                for(WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList){
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if(!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)){
                        for(WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList){
                            for(X3WorkProcessCommentBean processCommentBean : workProcessCommentBeans) {
                                // A step takes a text when it is still flagged and empty, its step
                                // sn matches the answer's template sn, its service sn matches the
                                // answer's (both ignoring case), and the answer text is non-empty.
                                if (infoListBean.isDescribeAi()
                                        && X3StringUtils.isEmpty(infoListBean.getDescribe())
                                        && !X3StringUtils.isEmpty(infoListBean.getSn())
                                        && infoListBean.getSn().equalsIgnoreCase(processCommentBean.getProcedureTempletSn())
                                        && !X3StringUtils.isEmpty(processCommentBean.getServiceBaseSn())
                                        && processCommentBean.getServiceBaseSn().equalsIgnoreCase(infoListBean.getServiceBaseSn())
                                        && !X3StringUtils.isEmpty(processCommentBean.getDescribe())) { // 命中
                                    infoListBean.setDescribeAi(false);
                                    infoListBean.setDescribe(processCommentBean.getDescribe());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            processAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getProcedureAIStatusFail(){

    }

    @Override
    public void getWorkYoutubeVideoSuc(X3WorkYouTubeResult youTubeResult) {
        hideLoading();
        if (youTubeResult == null) return;
        // A null answer opens nothing; otherwise the video dialog for this service opens.
        X3WorkYoutubeDialog youtubeDialog = new X3WorkYoutubeDialog(this, youTubeResult);
        youtubeDialog.show();
    }

    @Override
    public void getWorkYoutubeVideoFail() {
        hideLoading();
    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean reqeBean) {
        X3LogUtils.e("x3_work_process", "audioStartSuc: uploadId=" + reqeBean.upLoadId);
    }

    @Override
    public void audioStartFail() {
        X3LogUtils.e("x3_work_process", "audioStartFail");
    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean bean) {
        X3LogUtils.e("x3_work_process", "onDetectionWorkAudioFinishSuccess: uploadId=" + uploadId + ", workBaseId=" + (bean != null ? bean.workBaseId : 0L));
    }

    @Override
    public void onDetectionWorkAudioFinishFail() {
        X3LogUtils.e("x3_work_process", "onDetectionWorkAudioFinishFail");
        // A failed finish request stops the audio bubble's loading.
        if (progress_elliptical_audio != null) {
            progress_elliptical_audio.setLoading(false);
            progress_elliptical_audio.setShowTrack(true);
        }
    }

    /**
     * Prefers the helper's current upload id and caches it. When the helper is missing or has no
     * id, the cached id from the last successful read is returned, which may be null.
     */
    private String getCurrentRecordingUploadId() {
        if (voiceRecHelper != null) {
            String uploadId = X3VivioDetectionRecordDialogHelper.getCurrentUploadId();
            if (!X3StringUtils.isEmpty(uploadId)) {
                currentRecordingUploadId = uploadId;
                return uploadId;
            }
        }
        return currentRecordingUploadId;
    }

    private void saveWorkProcessPhotos(List<String> photoList, String uploadId) {
        if (X3StringUtils.isListEmpty(photoList) || X3StringUtils.isEmpty(uploadId)) {
            return;
        }

        long workBaseId = providerWorkBaseId();

        X3LogUtils.e("x3_work_process", "saveWorkProcessPhotos: workBaseId=" + workBaseId
                + ", uploadId=" + uploadId + ", picCount=" + photoList.size());

        // Records the photos under the work order id and upload id, so later upload results and
        // the classification gate can find them.
        WorkProcessPicUploadHelper.getInstance().saveOrUpdatePicList(workBaseId, uploadId, photoList);
    }

    private void startWorkProcessUploadService(List<String> photoList) {
        if (X3StringUtils.isListEmpty(photoList)) {
            X3LogUtils.e("x3_work_process", "startWorkProcessUploadService: 图片列表为空，不启动上传");
            return;
        }

        try {
            // Each batch gets a unique request code from UniqueIdHelper.
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            long workBaseId = providerWorkBaseId();

            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // The service receives paths, save directory, work order id, receive id and request
            // code in one bundle. A start failure is only logged.
            bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST", new ArrayList<>(photoList));
            bundle.putString("VIVIO_SAVE_FILE_PATH", X3FileUtils.VOICE_PIC_PATH);
            bundle.putLong("VIVIO_WORK_BASE_ID", workBaseId);
            bundle.putLong("KEY_RECEIVE_BASE_ID", receiveBaseId);
            bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
            intent.putExtras(bundle);

            startService(intent);

            X3LogUtils.e("x3_work_process", "startWorkProcessUploadService: 启动上传服务, 图片数量="
                    + photoList.size() + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode);
        } catch (Exception e) {
            X3LogUtils.e("x3_work_process", "startWorkProcessUploadService: 启动服务异常 - " + e.getMessage());
        }
    }

    private void handleWorkProcessUploadResult(String oriPath, AwsFileBean awsFileBean, boolean isSuccess) {
        // Broadcasts can arrive while the screen closes, and those results are dropped.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: Activity 已销毁，忽略回调");
            return;
        }

        // Results are filed under the current recording's upload id. Without one, the result is
        // dropped.
        String uploadId = getCurrentRecordingUploadId();
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: uploadId 为空");
            return;
        }

        // Status 1 on success with a file bean, carrying its resource id and url; status 2
        // otherwise.
        X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean(oriPath, 0L, isSuccess);

        if (isSuccess && awsFileBean != null) {
            bean.resourceId = awsFileBean.id;
            bean.downloadUrl = awsFileBean.downloadUrl;
            bean.upLoadingStatus = 1;
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: 图片上传成功 - "
                    + oriPath + ", resourceId=" + bean.resourceId);
        } else {
            bean.upLoadingStatus = 2;
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: 图片上传失败 - " + oriPath);
        }

        WorkProcessPicUploadHelper.getInstance().updatePicStatus(providerWorkBaseId(), uploadId, bean);

        // Every result re-runs the gate, so the last photo to finish triggers classification once
        // the recording is done.
        checkAndTriggerAutoClassification(uploadId);
    }

    /**
     * Starts batch classification of one recording's photos only when all gates pass: its analysis
     * is complete, it has photos, none is still uploading, and at least one uploaded resource id
     * exists. It runs after analysis completes and after each photo upload result, so whichever
     * comes last triggers it.
     */
    private void checkAndTriggerAutoClassification(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }

        long workBaseId = providerWorkBaseId();

        if (!completedUploadIds.contains(uploadId)) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 尚未完成，等待语音识别完成");
            return;
        }

        if (!WorkProcessPicUploadHelper.getInstance().hasPicData(workBaseId, uploadId)) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 无图片数据");
            return;
        }

        if (WorkProcessPicUploadHelper.getInstance().hasUploadingPic(workBaseId, uploadId)) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 还有图片正在上传，等待...");
            return;
        }

        List<Long> resourceIdList = WorkProcessPicUploadHelper.getInstance().getUploadedResourceIds(workBaseId, uploadId);

        if (X3StringUtils.isListEmpty(resourceIdList)) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 没有需要分类的资源");
            return;
        }

        X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 触发批量分类, workBaseId=" + workBaseId
                + ", resourceIds.size=" + resourceIdList.size());

        // The resource ids are marked as triggered before the service start, whether or not the
        // start succeeds.
        WorkProcessPicUploadHelper.getInstance().markBindingTriggered(workBaseId, uploadId, resourceIdList);

        boolean isStarted = X3VivioUpLoadClassifiyImgService.startBatchClassification(this,
                false,
                workBaseId,
                receiveBaseId,
                resourceIdList);

        // A successful start turns the classification progress view to loading. Results arrive on
        // the upload receiver.
        if (isStarted) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 批量分类服务启动成功");
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(true);
            }
        } else {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 批量分类服务启动失败");
        }
    }

    private void registerUploadBroadcastReceiver() {
        if (isUploadReceiverRegistered) {
            return;
        }

        // One receiver for the classification upload action. VIVIO_BROADCAST_TYPE selects single
        // upload (0, also the default), polling result (1), batch classification (2) or batch
        // upload (3); other values are ignored.
        vivioUploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) {
                    return;
                }

                Bundle bundle = intent.getExtras();
                int broadcastType = bundle.getInt("VIVIO_BROADCAST_TYPE", 0);

                switch (broadcastType) {
                    case 0:
                        handleUploadBroadcast(bundle);
                        break;
                    case 1:
                        handlePollingResultBroadcast(bundle);
                        break;
                    case 2:
                        handleBatchClassificationBroadcast(bundle);
                        break;
                    case 3:
                        handleBatchUploadResultBroadcast(bundle);
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT");
        // LocalBroadcastManager keeps these broadcasts inside the app process.
        LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).registerReceiver(vivioUploadReceiver, filter);
        isUploadReceiverRegistered = true;

        X3LogUtils.e("x3_work_process", "registerUploadBroadcastReceiver: 广播接收器注册成功");
    }

    private void unregisterUploadBroadcastReceiver() {
        // The flag and reference are cleared only when unregistering succeeds. An exception is
        // logged.
        if (isUploadReceiverRegistered && vivioUploadReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).unregisterReceiver(vivioUploadReceiver);
                isUploadReceiverRegistered = false;
                vivioUploadReceiver = null;
                X3LogUtils.e("x3_work_process", "unregisterUploadBroadcastReceiver: 广播接收器注销成功");
            } catch (Exception e) {
                X3LogUtils.e("x3_work_process", "unregisterUploadBroadcastReceiver: 异常 - " + e.getMessage());
            }
        }
    }

    private void registerVoicePollingBroadcastReceiver() {
        if (isVoicePollingReceiverRegistered) {
            return;
        }

        voicePollingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;

                String action = intent.getAction();
                // The action is checked again, although the filter already limits delivery to this
                // action.
                if (!"VIVIO_VOICE_UPLOAD_POLLING_RESULT".equals(action)) {
                    return;
                }

                handleVoicePollingBroadcast(intent);
            }
        };

        IntentFilter filter = new IntentFilter("VIVIO_VOICE_UPLOAD_POLLING_RESULT");
        LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).registerReceiver(voicePollingReceiver, filter);
        isVoicePollingReceiverRegistered = true;

        X3LogUtils.e("x3_work_process", "registerVoicePollingBroadcastReceiver: 注册成功");
    }

    private void unregisterVoicePollingBroadcastReceiver() {
        if (isVoicePollingReceiverRegistered && voicePollingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).unregisterReceiver(voicePollingReceiver);
                isVoicePollingReceiverRegistered = false;
                voicePollingReceiver = null;
                X3LogUtils.e("x3_work_process", "unregisterVoicePollingBroadcastReceiver: 注销成功");
            } catch (Exception e) {
                X3LogUtils.e("x3_work_process", "unregisterVoicePollingBroadcastReceiver: 异常 - " + e.getMessage());
            }
        }
    }

    /**
     * Same pattern as the other two registrations, for associated-audio polling results.
     */
    private void registerAssociatedAudioPollingBroadcastReceiver() {
        if (isAssociatedAudioReceiverRegistered) {
            return;
        }

        associatedAudioPollingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (!"VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT".equals(action)) {
                    return;
                }

                handleAssociatedAudioPollingBroadcast(intent);
            }
        };

        IntentFilter filter = new IntentFilter("VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT");
        LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).registerReceiver(associatedAudioPollingReceiver, filter);
        isAssociatedAudioReceiverRegistered = true;

        X3LogUtils.e("x3_work_process", "registerAssociatedAudioPollingBroadcastReceiver: 注册成功");
    }

    private void unregisterAssociatedAudioPollingBroadcastReceiver() {
        if (isAssociatedAudioReceiverRegistered && associatedAudioPollingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).unregisterReceiver(associatedAudioPollingReceiver);
                isAssociatedAudioReceiverRegistered = false;
                associatedAudioPollingReceiver = null;
                X3LogUtils.e("x3_work_process", "unregisterAssociatedAudioPollingBroadcastReceiver: 注销成功");
            } catch (Exception e) {
                X3LogUtils.e("x3_work_process", "unregisterAssociatedAudioPollingBroadcastReceiver: 异常 - " + e.getMessage());
            }
        }
    }

    private void handleAssociatedAudioPollingBroadcast(Intent intent) {
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: Activity is finishing or destroyed");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: bundle is null");
            return;
        }

        // The id read from the broadcast under KEY_WORK_BASE_ID must equal this screen's
        // receiveBaseId, or the broadcast is dropped.
        int broadcastType = bundle.getInt("KEY_BROADCAST_TYPE", 0);
        long receivedBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0L);
        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        boolean success = bundle.getBoolean("KEY_SUCCESS", false);

        if (receivedBaseId != receiveBaseId) {
            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 非当前工单，忽略, 收到的receiveBaseId="
                    + receivedBaseId + ", 当前receiveBaseId=" + receiveBaseId);
            return;
        }

        X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: type=" + broadcastType
                + ", receiveBaseId=" + receivedBaseId + ", uploadId=" + uploadId + ", success=" + success);

        switch (broadcastType) {
            // Type 1 means the generate call finished. The binder's result maps upload id to
            // resource id in preferences, so a later retry can still find the resource when the
            // local file is gone.
            case 1:
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 生成接口调用完成");
                IBinder generateBinderObj = bundle.getBinder("KEY_RESULT_BINDER");
                // The instanceof checks skip a missing binder or one of another type.
                if (generateBinderObj instanceof VivioAssociatedAudioPollingService.GenerateResultBinder) {
                    VivioAssociatedAudioPollingService.GenerateResultBinder generateBinder =
                            (VivioAssociatedAudioPollingService.GenerateResultBinder) generateBinderObj;
                    VivioAssociateAudioResultBean resultBean = generateBinder.getAssociateAudioResultBean();
                    if (resultBean != null) {
                        String saveUploadId = resultBean.getUploadId();
                        String saveResourceId = resultBean.getResourceId();
                        if (!X3StringUtils.isEmpty(saveUploadId) && !X3StringUtils.isEmpty(saveResourceId)) {
                            // This key prefix matches the one restoreAudioResourceIdFromCache
                            // reads.
                            String key = "RE_ASSOISTE_RESID" + saveUploadId;
                            SpHelper.saveData(key, saveResourceId);
                            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 保存映射关系, uploadId="
                                    + saveUploadId + ", resourceId=" + saveResourceId);
                        }
                    }
                }
                break;

            // Type 2 means analysis finished. The task is marked complete with its text left
            // unchanged, an open dialog is told, and the page reloads.
            case 2:
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 语音分析完成, uploadId=" + uploadId);
                X3LogUtils.e("work_process_start", "POLLING_FINISHED 广播收到, Activity hashCode=" + this.hashCode() + ", uploadId=" + uploadId);

                String fullText = null;
                IBinder resultBinderObj = bundle.getBinder("KEY_RESULT_BINDER");
                if (resultBinderObj instanceof VivioAssociatedAudioPollingService.VoiceResultBinder) {
                    VivioAssociatedAudioPollingService.VoiceResultBinder resultBinder =
                            (VivioAssociatedAudioPollingService.VoiceResultBinder) resultBinderObj;
                    resultBinder.getAnswerStreamRestBean();
                }

                final String finalFullText = fullText;
                final String finalUploadId = uploadId;
                // The list, dialog and reload updates run on the main thread through
                // runOnUiThread.
                runOnUiThread(() -> {
                    updateAudioInfoListStatus(finalUploadId, true, finalFullText);

                    if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                        voiceOnlyTaskDialog.updateTaskCompleteStatus(finalUploadId, finalFullText);
                    }

                    refreshAfterVoiceAnalysisComplete();
                });
                break;

            case 3:
                break;

            // Type 4 means failure. The task is marked not complete, an open dialog ends its retry
            // state and redraws the task, and a toast reports it.
            case 4:
                String errorMsg = bundle.getString("KEY_ERROR_MSG", "");
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 任务失败, error=" + errorMsg);
                final String failedUploadId = uploadId;
                runOnUiThread(() -> {
                    updateAudioInfoListStatus(failedUploadId, false, null);
                    if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                        voiceOnlyTaskDialog.finishRetry(failedUploadId);
                        voiceOnlyTaskDialog.notifyTaskStatusChanged(failedUploadId);
                    }
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analysis_failed));
                });
                break;

            default:
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 未知的广播类型 - " + broadcastType);
                break;
        }
    }

    /**
     * Results from the voice upload polling service, filtered by work order id. Type 1 (upload
     * done) shows the audio loading, 3 (analysis done) stops loading and reloads, and 5 (failure)
     * stops loading and toasts; 2 only logs and 4 does nothing.
     */
    private void handleVoicePollingBroadcast(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: bundle is null");
            return;
        }
        int broadcastType = bundle.getInt("KEY_BROADCAST_TYPE", 0);
        long workBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        boolean success = bundle.getBoolean("KEY_SUCCESS", false);

        if (workBaseId != providerWorkBaseId()) {
            X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 非当前工单，忽略, 收到的workBaseId=" + workBaseId
                    + ", 当前workBaseId=" + providerWorkBaseId());
            return;
        }
        X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: type=" + broadcastType + ", workBaseId=" + workBaseId
                + ", uploadId=" + uploadId + ", success=" + success);

        switch (broadcastType) {
            case 1:
                X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 语音上传完成");
                showVoiceRecognitionLoading();
                break;
            case 2:
                X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 语音生成接口调用完成");
                break;
            case 3:
                X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 语音分析完成, uploadId=" + uploadId);
                runOnUiThread(() -> {
                    if (progress_elliptical_audio != null) {
                        progress_elliptical_audio.setLoading(false);
                    }
                    refreshAfterVoiceAnalysisComplete();
                });
                break;
            case 4:
                break;
            case 5: {
                String errorMsg = bundle.getString("KEY_ERROR_MSG", "");
                X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 任务失败, error=" + errorMsg);
                runOnUiThread(() -> {
                    if (progress_elliptical_audio != null) {
                        progress_elliptical_audio.setLoading(false);
                    }
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_upload_failed));
                });
                break;
            }
            default:
                X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 未知的广播类型 - " + broadcastType);
                break;
        }
    }

    /**
     * Refresh Work Process data after voice analysis completes.
     */
    private void refreshAfterVoiceAnalysisComplete() {
        // Same reload as AUDIO_COMPLATE: process data, problems and a new bubble round.
        if (mPresenter != null) {
            mHandler.post(() -> showLoading(""));
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.getWorkProblem(providerWorkBaseId());
            resetCircleListFlags();
            mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
        }
    }

    private void handleUploadBroadcast(Bundle bundle) {
        try {
            // The upload binder carries path, file bean and success flag. A result for another
            // work order, or one with no file bean, is ignored, and a cast failure is caught and
            // logged.
            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder =
                    (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            if (binder != null) {
                String originPath = binder.getOriginPath();
                AwsFileBean awsFileBean = binder.getAwsFileBean();
                boolean uploadSuccess = binder.isSuccess();
                if (awsFileBean != null && awsFileBean.workBaseId == providerWorkBaseId()) {
                    handleWorkProcessUploadResult(originPath, awsFileBean, uploadSuccess);
                } else {
                    X3LogUtils.e("x3_work_process", "handleUploadBroadcast: workBaseId 不匹配，忽略");
                }
            }
        } catch (Exception e) {
            X3LogUtils.e("x3_work_process", "handleUploadBroadcast: 处理异常 - " + e.getMessage());
        }
    }

    private void handleBatchClassificationBroadcast(Bundle bundle) {
        long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
        boolean success = bundle.getBoolean("VIVIO_BATCH_CLASSIFICATION_SUCCESS", false);

        // Another work order's result is ignored.
        if (workBaseId != providerWorkBaseId()) {
            return;
        }

        // Success only logs, because the polling result finishes the flow. A failed batch
        // classification stops the loading view.
        if (success) {
            X3LogUtils.e("x3_work_process", "handleBatchClassificationBroadcast: 批量分类成功, workBaseId=" + workBaseId);
        } else {
            String errorMsg = bundle.getString("VIVIO_BATCH_CLASSIFICATION_ERROR", "");
            X3LogUtils.e("x3_work_process", "handleBatchClassificationBroadcast: 批量分类失败, workBaseId=" + workBaseId + ", error=" + errorMsg);
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(false);
                progress_elliptical_pic.setShowTrack(true);
            }
        }
    }

    private void handleBatchUploadResultBroadcast(Bundle bundle) {
        long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
        boolean success = bundle.getBoolean("VIVIO_BATCH_UPLOAD_SUCCESS", false);

        if (workBaseId != providerWorkBaseId()) {
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: workBaseId 不匹配，忽略");
            return;
        }
        X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: success=" + success + ", workBaseId=" + workBaseId);

        // A successful batch upload starts service polling for results, which come back as type 1
        // broadcasts.
        if (success) {
            // Start polling after a successful upload
            X3VivioUpLoadClassifiyImgService.startPollingClassificationResult(
                    this, workBaseId, receiveBaseId, null, null);
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: 启动轮询");
        } else {
            // A failed upload stops the loading view and shows a toast.
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(false);
                progress_elliptical_pic.setShowTrack(true);
            }
            String errorMsg = bundle.getString("VIVIO_BATCH_UPLOAD_ERROR", "");
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: 上传失败, error=" + errorMsg);
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_batch_upload_pic_fail));
        }
    }

    private void handlePollingResultBroadcast(Bundle bundle) {
        long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
        boolean allFinished = bundle.getBoolean("VIVIO_POLLING_ALL_FINISHED", false);

        if (workBaseId != providerWorkBaseId()) {
            return;
        }
        X3LogUtils.e("x3_work_process", "handlePollingResultBroadcast: workBaseId=" + workBaseId + ", allFinished=" + allFinished);

        X3VivioUpLoadClassifiyImgService.PollingResultBinder binder =
                (X3VivioUpLoadClassifiyImgService.PollingResultBinder)
                        bundle.getBinder("vivio_polling_result_binder");
        // Only a binder that carries a result is handled.
        if (binder != null && binder.getResult() != null) {
            X3LogUtils.e("x3_work_process", "handlePollingResultBroadcast: 收到轮询分类结果");
            handlePollingClassificationResult(binder.getResult());
        }
    }

    /**
     * Acts only when every picture is finished. Polling state and loading end, unclassified
     * pictures are collected, and for this work order the links, the completion dialog and both
     * lists are refreshed. The failed-result query runs at the end.
     */
    private void handlePollingClassificationResult(X3ClassificationImgResultBean result) {
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "handlePollingClassificationResult: 1111 Activity 已销毁，忽略回调");
            return;
        }

        if (result == null) {
            return;
        }
        long nowId = providerWorkBaseId();
        X3LogUtils.e("x3_work_process", "handlePollingClassificationResult: 1111 allFinished=" + result.isAllFinished()
                + ", workBaseId=" + result.getWorkBaseId());

        if (result.isAllFinished()) {
            isClassifyStatusPolling = false;
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(false);
                progress_elliptical_pic.setShowTrack(true);
            }

            // Whether any image was classified successfully
            boolean hasSuccessClassification = false;
            if (!X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
                for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
                    if (item != null && item.classificationStatus) {
                        hasSuccessClassification = true;
                        break;
                    }
                }
            }

            X3ClassificationImgHelper helper = new X3ClassificationImgHelper();
            // The helper splits the result into classified and unclassified lists for this work
            // order id.
            X3ClassificationImgShowBean showDialogBean = helper.convertToSucAndFailClassifiedList(
                    nowId, result);
            // The pending list is replaced, and it stays empty when nothing is unclassified.
            pendingUnclassifiedList.clear();
            if (showDialogBean != null && !X3StringUtils.isListEmpty(showDialogBean.unclassifiedList)) {
                pendingUnclassifiedList.addAll(showDialogBean.unclassifiedList);
            }

            // Only handle when the workBaseId matches the current page
            if (result.getWorkBaseId() == nowId) {
                if (mPresenter != null) {
                    mPresenter.getImgClassificationRelevanceInfo(nowId);
                }
                showImageClassificationCompletedDialog(showDialogBean);
                mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
                mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            }
            // Asks the server again for failed classifications, which also updates the tips bar.
            checkImgClassificationStatusOnEnter();
        }
    }

    private void showImageClassificationCompletedDialog(X3ClassificationImgShowBean showClassifyImgBean) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (showClassifyImgBean == null) {
            return;
        }

        // Only a finished or fully successful result reloads the page. With no unclassified
        // pictures, the tips bar hides and the success dialog shows on the top activity. Otherwise
        // the tips bar shows up to three thumbnails, and a dialog offers to classify now.
        if (showClassifyImgBean.allFinished || showClassifyImgBean.isAllClassifiedSuc) {
            requestAll();
            if (X3StringUtils.isListEmpty(showClassifyImgBean.unclassifiedList)) {
                // All classified - hide tips and show completion dialog
                hidePhotoClassificationTips();
                X3LogUtils.e("x3_work_process", "showImageClassificationCompletedDialog: 全部分类成功，隐藏提示条");
                showAudioCompleteDialog();
            } else {
                // Has unclassified items - show tips and popup
                updatePhotoClassificationTipsUI(showClassifyImgBean.unclassifiedList);
                X3LogUtils.e("x3_work_process", "showImageClassificationCompletedDialog: 有 " + showClassifyImgBean.unclassifiedList.size() + " 张图片未分类，显示提示条");
                // Show dialog
                X3VivioImageClassificationCompletedDialog dialog =
                        new X3VivioImageClassificationCompletedDialog(this, showClassifyImgBean);
                dialog.setiBtnClick(new X3VivioImageClassificationCompletedDialog.IBtnClick() {
                    @Override
                    public void onClickViewNow() {
                        X3LogUtils.e("x3_work_process", "图片分类完成弹窗: 点击立即查看");
                        // View now opens the manual classification dialog for the pending
                        // pictures; later only logs.
                        onPhotoClassificationTipsClick();
                    }

                    @Override
                    public void onClickLater() {
                        X3LogUtils.e("x3_work_process", "图片分类完成弹窗: 点击稍后处理");
                    }
                });
                dialog.show();
                X3LogUtils.e("x3_work_process", "showImageClassificationCompletedDialog: 显示弹窗");
            }
        }
    }

    private void showAudioCompleteDialog() {
        // The dialog goes on whatever activity is on top, so it appears even when another screen
        // is in front of this one.
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        X3LogUtils.e("x3_work_process", "showAudioCompleteDialog: topActivity=" +
                (topActivity != null ? topActivity.getClass().getSimpleName() : "null"));
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            X3LogUtils.e("x3_work_process", "showAudioCompleteDialog: topActivity is null or finishing or destroyed, skip");
            return;
        }

        // Re-entrancy guard: if the dialog is already showing, skip creating another one
        if (classifyPicAllSucCompleteDialog != null && classifyPicAllSucCompleteDialog.isShowing()) {
            X3LogUtils.e("x3_work_process", "showAudioCompleteDialog: dialog is already showing, skip");
            return;
        }

        X3LogUtils.e("x3_work_process", "showAudioCompleteDialog: creating and showing dialog on " +
                topActivity.getClass().getSimpleName());
        // A new dialog is created on each call that passes the guards.
        classifyPicAllSucCompleteDialog = new X3VivioClassifyPicAllSucCompleteDialog(topActivity);
        classifyPicAllSucCompleteDialog.safeShow();
    }

    /**
     * An empty pending list opens nothing. The dialog starts from a copy of the pending list, and
     * its save uses the same request as the big-picture view.
     */
    private void onPhotoClassificationTipsClick() {
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            X3LogUtils.e("x3_work_process", "onPhotoClassificationTipsClick: 无待分类图片");
            return;
        }
        List<X3ClassifyPicUpLoadStatusBean> initialAssociated = new ArrayList<>(pendingUnclassifiedList);
        X3PhotoManualClassificationDialog dialog = X3PhotoManualClassificationDialog.newInstance(initialAssociated, imgClassificationRelevanceInfoList);
        dialog.setWorkType("WORK");
        dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean picBean, X3PointSortImgBean sortBean) {
            }

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> associatedList, X3PhotoManualClassificationDialog classificationDialog) {
                currentClassificationDialog = classificationDialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(associatedList)) {
                        for (X3ClassifyPicUpLoadStatusBean bean : associatedList) {
                            bean.setIfDetection(false);
                            bean.itemId = bean.id;
                        }
                    }
                    mPresenter.saveImgClassificationRelevanceInfo(associatedList);
                } else {
                    classificationDialog.onSaveFailed("");
                }
            }

            @Override
            public void onAllClassificationCompleted() {
                X3LogUtils.e("x3_work_process", "图片分类完成");
            }
        });
        dialog.showSafely(getSupportFragmentManager());
    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> imgClassificationRelevanceInfoList) {
        // Contents are replaced in place, so the field keeps the same list object. A null or empty
        // answer leaves it empty.
        this.imgClassificationRelevanceInfoList.clear();
        if (!X3StringUtils.isListEmpty(imgClassificationRelevanceInfoList)) {
            this.imgClassificationRelevanceInfoList.addAll(imgClassificationRelevanceInfoList);
        }
        X3LogUtils.e("x3_work_process", "getImgClassificationRelevanceInfoSuc: 工序列表大小=" + this.imgClassificationRelevanceInfoList.size());
    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {
        X3LogUtils.e("x3_work_process", "getImgClassificationRelevanceInfoFail");
    }

    @Override
    public void saveImgClassificationRelevanceInfoSuc() {
        hideLoading();
        // The pending deletion is taken and cleared before the requests, so it is used at most
        // once.
        PendingDeletePicInfo deleteInfo = pendingDeletePicInfo;
        pendingDeletePicInfo = null;
        if (currentClassificationDialog != null) {
            // The dialog is told the save succeeded, then the reference is dropped.
            currentClassificationDialog.onSaveSuccess(null);
            currentClassificationDialog = null;
        }
        if (deleteInfo != null && mPresenter != null) {
            // The picture leaves its step after classification. 0 is passed as the step-index
            // argument.
            mPresenter.delWorkProcedureResourceId(deleteInfo.resourceId, providerWorkBaseId(),
                    deleteInfo.serviceBaseSn, deleteInfo.outerIndex, 0,
                    deleteInfo.clickPosition, deleteInfo.technicsTempletSn, deleteInfo.sn);
        }
        // Process data, the classification list and the failed-result state reload afterwards.
        if (mPresenter != null) {
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            checkImgClassificationStatusOnEnter();
        }
        X3LogUtils.e("x3_work_process", "saveImgClassificationRelevanceInfoSuc: 保存成功");
    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {
        // The dialog reference is kept so the user can retry, and the error is shown by the dialog
        // only.
        hideLoading();
        // 回调当前弹窗失败
        if (currentClassificationDialog != null) {
            currentClassificationDialog.onSaveFailed(error);
        }
        // 不显示 Toast，错误提示交由弹窗处理
        X3LogUtils.e("x3_work_process", "saveImgClassificationRelevanceInfoFail: " + error);
    }

    /**
     * Replaces the audio list with the server's, merges it with an open dialog's list, counts
     * completed entries for the badge, and marks this half of the bubble round as answered.
     */
    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> list) {
        // 使用接口返回的数据覆盖本地列表
        audioInfoList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            audioInfoList.addAll(list);
        }

        // 每次接口返回后，同步最新数据到正在显示的 Dialog
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            // 获取当前 Dialog 中的列表
            List<X3VivioAudioRecInfoBean> dialogList = voiceOnlyTaskDialog.getAudioList();

            // 合并 Dialog 中的列表与接口数据
            if (!X3StringUtils.isListEmpty(dialogList)) {
                // Dialog entries that still have a local file path replace their server entry, so
                // a retry can re-upload the file.
                mergeAudioListForDialog(audioInfoList, dialogList);
            }

            // 更新到 Dialog
            voiceOnlyTaskDialog.setAudioList(audioInfoList);
        }

        // 统计有效数量
        int validCount = 0;
        // Only completed entries count. Example: entries with completeStatus true, false and true
        // give 2.
        if (!X3StringUtils.isListEmpty(list)) {
            for (X3VivioAudioRecInfoBean bean : list) {
                if (bean != null && bean.completeStatus) {
                    validCount++;
                }
            }
        }
        X3LogUtils.e("x3_work_process", "listAudioInfoByWorkBaseIdSuc: total=" + (list == null ? 0 : list.size()) + ", validCount=" + validCount);

        audioValidCount = validCount;
        isAudioListReturned = true;
        tryUpdateCircleVisibility();
    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {
        X3LogUtils.e("x3_work_process", "listAudioInfoByWorkBaseIdFail");
        // A failed request counts as answered with 0, so the classify half can still update the
        // bubbles.
        audioValidCount = 0;
        isAudioListReturned = true;
        tryUpdateCircleVisibility();
    }

    /**
     * Replaces the classification list and counts completed and unfinished tasks, then decides
     * polling. While polling, zero unfinished tasks stops the service and asks for failures; on
     * the first request, unfinished tasks start polling; otherwise the first-request flag is
     * cleared.
     */
    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> list) {
        // 使用接口返回的数据覆盖本地列表
        imgClassifyInfoList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            imgClassifyInfoList.addAll(list);
        }

        // 统计有效数量和未完成数量
        int validCount = 0;
        int incompleteCount = 0;
        if (!X3StringUtils.isListEmpty(list)) {
            for (X3VivioImgClassifyInfoBean bean : list) {
                if (bean != null) {
                    if (bean.isCompleteStatus()) {
                        validCount++;
                    } else {
                        incompleteCount++;
                    }
                }
            }
        }
        X3LogUtils.e("x3_work_process", "listClassifyInfoByWorkBaseIdSuc: total=" + (list == null ? 0 : list.size())
                + ", validCount=" + validCount + ", incompleteCount=" + incompleteCount
                + ", isInitRequest=" + isInitRequest + ", isPolling=" + isClassifyStatusPolling);

        classifyValidCount = validCount;
        isClassifyListReturned = true;

        if (isClassifyStatusPolling) {
            // 轮询中，如果所有分类已完成，停止 Service 轮询并进行轻量刷新
            if (incompleteCount == 0) {
                // All tasks finished while polling: service polling stops, the loading view goes
                // idle and failures are fetched. The method returns here, so this answer does not
                // update the bubble round.
                X3LogUtils.e("x3_work_process", "listClassifyInfoByWorkBaseIdSuc: 轮询中发现所有分类已完成，停止 Service 轮询并轻量刷新");
                // 停止 Service 后台轮询
                X3VivioUpLoadClassifiyImgService.stopPollingClassificationResult(this);
                isClassifyStatusPolling = false;

                if (progress_elliptical_pic != null) {
                    progress_elliptical_pic.setLoading(false);
                    // 所有分类完成，显示圆环轨道
                    progress_elliptical_pic.setShowTrack(true);
                }

                // 所有分类完成后，查询分类失败结果，检查是否有失败的图片
                long workBaseId = providerWorkBaseId();
                if (workBaseId > 0 && mPresenter != null) {
                    X3PollingClassificationImgParamsBean params = new X3PollingClassificationImgParamsBean();
                    params.workBaseId = workBaseId;
                    params.failedFlag = true;
                    mPresenter.getDetectionImgClassificationFailedResult(params);
                }
                return;
            }
        }
        // 只有初始化请求发现未完成的任务时才启动轮询
        else if (isInitRequest && incompleteCount > 0) {
            // First-request case: service polling starts, and the classify bubble is forced
            // visible and loading.
            X3LogUtils.e("x3_work_process", "listClassifyInfoByWorkBaseIdSuc: 初始化发现有 " + incompleteCount + " 个未完成的分类任务，启动 Service 轮询");
            // 重置标志位，后续刷新不再视为初始化
            isInitRequest = false;
            // 使用 Service 进行后台轮询
            X3VivioUpLoadClassifiyImgService.startPollingClassificationResult(this, providerWorkBaseId(), receiveBaseId, null, null);
            isClassifyStatusPolling = true;

            // 启动轮询时显示气泡并开启加载动画
            if (flClassifyCircle != null && flClassifyCircle.getVisibility() != View.VISIBLE) {
                flClassifyCircle.setVisibility(View.VISIBLE);
            }
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(true);
            }
        }
        else {
            // 重置 isInitRequest 标志位
            isInitRequest = false;
        }

        // 尝试更新气泡可见性（如果两个接口都返回了）
        tryUpdateCircleVisibility();
    }

    /**
     * 图片分类列表接口失败回调
     */
    @Override
    public void listClassifyInfoByWorkBaseIdFail() {
        X3LogUtils.e("x3_work_process", "listClassifyInfoByWorkBaseIdFail, isPolling=" + isClassifyStatusPolling);

        // Counts as answered with 0. A failure on the first request never starts polling.
        classifyValidCount = 0;
        isClassifyListReturned = true;

        // 重置 isInitRequest
        if (isInitRequest) {
            isInitRequest = false;
        }

        // 尝试更新气泡可见性（如果两个接口都返回了）
        tryUpdateCircleVisibility();
    }

    /**
     * 重置两个接口的返回状态
     */
    private void resetCircleListFlags() {
        // Called before each pair of list requests, so the bubbles then wait for both answers.
        isAudioListReturned = false;
        isClassifyListReturned = false;
        audioValidCount = 0;
        classifyValidCount = 0;
    }

    /**
     * 显示语音识别加载动画
     */
    private void showVoiceRecognitionLoading() {
        // 显示音频气泡
        if (flAudioCircle != null && flAudioCircle.getVisibility() != View.VISIBLE) {
            // Shows the audio bubble and starts its loading unless it is already loading.
            flAudioCircle.setVisibility(View.VISIBLE);
        }

        // 开启音频气泡的加载动画
        if (progress_elliptical_audio != null && !progress_elliptical_audio.isLoading()) {
            progress_elliptical_audio.setLoading(true);
        }
    }

    /**
     * 尝试更新气泡可见性
     * 只有当两个接口都返回了，才根据接口返回结果来更新
     * 轮询中的气泡保护：不允许通过常规逻辑隐藏轮询中的气泡
     */
    private void tryUpdateCircleVisibility() {
        // 处理气泡显示逻辑：只有两个接口都返回了，才更新
        if (isAudioListReturned && isClassifyListReturned) {
            // The audio bubble shows while loading or when at least one recording is complete. The
            // classify bubble shows when at least one task is complete, and is forced visible and
            // loading while polling. Both badges follow the counts.
            X3LogUtils.e("x3_work_process", "tryUpdateCircleVisibility: 两个接口都已返回, audioCount=" + audioValidCount + ", classifyCount=" + classifyValidCount);

            // === 处理音频气泡 ===
            if (flAudioCircle != null) {
                // 如果音频气泡正在加载中，不允许隐藏
                int targetVisibility = View.GONE;
                if (progress_elliptical_audio != null && progress_elliptical_audio.isLoading()) {
                    // 正在加载中，强制显示
                    targetVisibility = View.VISIBLE;
                } else {
                    // 根据接口结果判断是否显示
                    targetVisibility = audioValidCount > 0 ? View.VISIBLE : View.GONE;
                }

                // Visibility is set only when it changes.
                if (flAudioCircle.getVisibility() != targetVisibility) {
                    flAudioCircle.setVisibility(targetVisibility);
                }
            }

            // === 处理分类气泡 ===
            if (flClassifyCircle != null) {
                int confirmVisibility = classifyValidCount > 0 ? View.VISIBLE : View.GONE;
                if (flClassifyCircle.getVisibility() != confirmVisibility) {
                    flClassifyCircle.setVisibility(confirmVisibility);
                }
            }

            // 更新角标数字（总是要更新）
            updateAudioBadgeCount(audioValidCount);
            updatePicBadgeCount(classifyValidCount);

            // 轮询保护：如果正在轮询，强制确保气泡可见且加载状态开启
            if (isClassifyStatusPolling) {
                // Polling protection applied after the count-based rule, which may just have
                // hidden the bubble.
                if (flClassifyCircle != null && flClassifyCircle.getVisibility() != View.VISIBLE) {
                    flClassifyCircle.setVisibility(View.VISIBLE);
                }
                if (progress_elliptical_pic != null && !progress_elliptical_pic.isLoading()) {
                    progress_elliptical_pic.setLoading(true);
                }
            }
        } else {
            X3LogUtils.e("x3_work_process", "tryUpdateCircleVisibility: 等待另一个接口返回, audioReturned=" + isAudioListReturned + ", classifyReturned=" + isClassifyListReturned);
        }
    }

    /**
     * Re-upload of a retried recording succeeded. Loading shows, an open dialog swaps the old
     * upload id for the new one, and the associated-audio service starts with the new resource id.
     */
    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {
        X3LogUtils.e("x3_work_process", "onUploadVoiceFileSuccess: resourceId=" + resourceId + ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId);

        showVoiceRecognitionLoading();

        // 更新 Dialog 内任务的 uploadId
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
        }

        reAssoicate(resourceId, newUploadId);
    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
        X3LogUtils.e("x3_work_process", "onUploadVoiceFileFail: uploadId=" + uploadId + ", error=" + error);

        // Dialog 内任务调用 finishRetry 来清除重试状态
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            // The record is kept so the user can retry again; only the dialog's retry state ends.
            voiceOnlyTaskDialog.finishRetry(uploadId);
        }

        // 只显示 Toast，不删除记录
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload_fail));
    }

    /**
     * 进入页面时检查图片的分类状态
     */
    private void checkImgClassificationStatusOnEnter() {
        if (mPresenter == null) {
            X3LogUtils.e("x3_work_process", "checkImgClassificationStatusOnEnter: mPresenter is null");
            return;
        }

        long workBaseId = providerWorkBaseId();
        // A missing work order id (0 by default) sends no request.
        if (workBaseId <= 0) {
            X3LogUtils.e("x3_work_process", "checkImgClassificationStatusOnEnter: invalid workBaseId=" + workBaseId);
            return;
        }

        X3LogUtils.e("x3_work_process", "checkImgClassificationStatusOnEnter: 检查图片分类状态, workBaseId=" + workBaseId);

        // 构造请求参数
        X3PollingClassificationImgParamsBean params = new X3PollingClassificationImgParamsBean();
        params.workBaseId = workBaseId;
        // failedFlag true asks only for failed classifications.
        params.failedFlag = true;

        // 调用接口获取失败结果
        mPresenter.getDetectionImgClassificationFailedResult(params);
    }

    /**
     * 图片分类失败结果回调
     * 全部完成时汇总未分类图片，并显示或隐藏分类提示
     */
    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean result) {
        if (result == null) {
            X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultSuc: result is null");
            return;
        }

        X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultSuc: allFinished=" + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());

        // 只有全部完成时，才汇总未分类图片信息
        if (result.isAllFinished()) {
            // 汇总未分类图片信息
            List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = convertToUnclassifiedList(result);

            // 保存待分类列表
            pendingUnclassifiedList.clear();
            pendingUnclassifiedList.addAll(unclassifiedList);

            // 仅当有未分类图片时，显示分类提示
            if (!X3StringUtils.isListEmpty(unclassifiedList)) {
                updatePhotoClassificationTipsUI(unclassifiedList);
                X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultSuc: 有 " + unclassifiedList.size() + " 张图片未分类");
            } else {
                // 没有未分类图片，隐藏分类提示
                hidePhotoClassificationTips();
                X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultSuc: 所有图片分类成功");
            }
        } else {
            X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultSuc: 分类未完成");
        }
    }

    /**
     * 图片分类失败结果接口失败回调
     */
    @Override
    public void getDetectionImgClassificationFailedResultFail(String error) {
        X3LogUtils.e("x3_work_process", "getDetectionImgClassificationFailedResultFail: error=" + error);

        // 轮询中只更新气泡，否则隐藏分类提示
        if (isClassifyStatusPolling) {
            isClassifyListReturned = true;
            classifyValidCount = 0;
            tryUpdateCircleVisibility();
        } else {
            hidePhotoClassificationTips();
        }
    }

    /**
     * 保存工单流程与图片资源的关联关系 - 成功
     */
    @Override
    public void saveWorkProcedureResourceIdSuc(VivioWorkAssociateImageResultBean result, String path, AwsFileBean awsFileBean, int titleIndex, int imageIndex, String picTechnicsTempletSn, String picSn) {
        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, path, awsFileBean, titleIndex, imageIndex, true, picTechnicsTempletSn, picSn);
    }

    /**
     * 保存工单流程与图片资源的关联关系 - 失败
     */
    @Override
    public void saveWorkProcedureResourceIdFail(String error, String path, AwsFileBean awsFileBean, int titleIndex, int imageIndex, String picTechnicsTempletSn, String picSn) {

        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, path, awsFileBean, titleIndex, imageIndex, false, picTechnicsTempletSn, picSn);
    }

    /**
     * 删除流程图片 - 成功
     */
    @Override
    public void delWorkProcedureResourceIdSuc(VivioWorkDelImgBean result, long resourceId, int index, int imageIndex, int mPosition, String serviceSn, String technicsTempletSn, String sn) {
        // 同步删除本地数据库中的资源
        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + technicsTempletSn + sn);
        if (vivioWorkProcessInfoBean != null) {
            List<AloneImageAndRecordBean> imageList = vivioWorkProcessInfoBean.getImageList();
            if (!X3StringUtils.isListEmpty(imageList)) {
                Iterator<AloneImageAndRecordBean> iterator = imageList.iterator();
                while (iterator.hasNext()) {
                    AloneImageAndRecordBean item = iterator.next();
                    if (item.getId() == resourceId) {
                        iterator.remove();
                        break;
                    }
                }
                vivioWorkProcessInfoBean.setImageList(imageList);
                DaoSessionUtils.getInstance().upsertVivioWorkProcess(vivioWorkProcessInfoBean);
            }
        }

        // 更新 UI 列表：从缓存列表中找到对应的项并删除
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> showWorkList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(showWorkList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showWorkList) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean processBean : infoList) {
                            if (!X3StringUtils.isEmpty(sn) && sn.equals(processBean.getSn())) {
                                // 直接从缓存列表中删除图片
                                List<AloneImageAndRecordBean> urlList = processBean.getUrlList();
                                if (!X3StringUtils.isListEmpty(urlList)) {
                                    Iterator<AloneImageAndRecordBean> it = urlList.iterator();
                                    while (it.hasNext()) {
                                        AloneImageAndRecordBean item = it.next();
                                        if (item.getId() == resourceId) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                    // 更新缓存
                                    processBean.setUrlList(urlList);
                                    // 同时更新 resourceIdList
                                    List<String> resourceIdList = new ArrayList<>();
                                    for (AloneImageAndRecordBean ab : urlList) {
                                        resourceIdList.add(ab.getId() + "");
                                    }
                                    processBean.setResourceIdList(resourceIdList);
                                }
                                break;
                            }
                        }
                    }
                }
                // 刷新 UI
                processAdapter.changeDate(showWorkList, index);
            }
        }

        // 标记工单已修改（删除了图片关联）
        isChange = true;
        resetSubmitFlag();
    }

    /**
     * 删除流程图片 - 失败
     */
    @Override
    public void delWorkProcedureResourceIdFail(String error, long resourceId, int index, int imageIndex, int mPosition, String serviceSn, String technicsTempletSn, String sn) {
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> showWorkList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(showWorkList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showWorkList) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean processBean : infoList) {
                            if (!X3StringUtils.isEmpty(sn) && sn.equals(processBean.getSn())) {
                                List<AloneImageAndRecordBean> urlList = processBean.getUrlList();
                                if (!X3StringUtils.isListEmpty(urlList)) {
                                    // 恢复图片的上传状态
                                    for (AloneImageAndRecordBean item : urlList) {
                                        if (item.getId() == resourceId) {
                                            item.setUploadStatus(1);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                processAdapter.changeDate(showWorkList, index);
            }
        }
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        } else {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.vivio_batch_delete_failed));
        }
    }

    @Override
    public void updateWorkProcedureNameSuc(VivioWorkRenameProcessResultBean result, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {
        // 在内存数据源中替换工序名称
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                if (wtb != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList) && imageIndex < workProcedureTemplateInfoList.size()) {
                        WorkProcessBean.WorkProcedureTemplateInfoListBean ib = workProcedureTemplateInfoList.get(imageIndex);
                        ib.setName(newName);
                        workProcedureTemplateInfoList.remove(imageIndex);
                        workProcedureTemplateInfoList.add(imageIndex, ib);
                        wtb.setWorkProcedureTemplateInfoList(workProcedureTemplateInfoList);
                        mList.remove(index);
                        mList.add(index, wtb);
                        processAdapter.changeDate(mList, index);
                    }
                }
            }
        }
        // 通知对话框更新成功状态
        if (currentRenameDialog != null) {
            currentRenameDialog.dismissOnSuccess(newName);
            currentRenameDialog = null;
        }
    }

    @Override
    public void updateWorkProcedureNameFail(String error, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {
        // 通知对话框重置提交按钮
        if (currentRenameDialog != null) {
            currentRenameDialog.onApiFailed();
        }
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    @Override
    public void addWorkProcedureSuc(VivioWorkAddProcessResultBean result, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addBeanList, int index, boolean isAiAdd) {
        //要将数据添加到对应位置的工序列表中
        String firstProcessName = "";
        if (!X3StringUtils.isListEmpty(addBeanList)) {
            firstProcessName = addBeanList.get(0).getName();
        }
        if (isAiAdd) {
            //aiGen
            aiGenWorkProcessResult(index, addBeanList, "GEN_SUC");
        } else {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                if (wtb == null) {
                    // 数据异常，直接通知对话框完成
                    if (currentAddProcessDialog != null) {
                        currentAddProcessDialog.dismissOnSuccess(firstProcessName);
                        currentAddProcessDialog = null;
                    }
                    return;
                }
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
                if (workProcedureTemplateInfoList == null) {
                    workProcedureTemplateInfoList = new ArrayList<>();
                    wtb.setWorkProcedureTemplateInfoList(workProcedureTemplateInfoList);
                }
                workProcedureTemplateInfoList.addAll(addBeanList);
                if (processAdapter != null) {
                    processAdapter.changeDate(mList, index);
                }
            }
            if (currentAddProcessDialog != null) {
                currentAddProcessDialog.dismissOnSuccess(firstProcessName);
                currentAddProcessDialog = null;
            }
        }
    }

    @Override
    public void addWorkProcedureFail(String error, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> dtoList, int index, boolean isAiAdd) {
        if (isAiAdd) {
            //aiGen
            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
        } else {
            // 通知对话框重置提交按钮
            if (currentAddProcessDialog != null) {
                currentAddProcessDialog.onApiFailed();
            }
            if (!X3StringUtils.isEmpty(error)) {
                X3ToastUtils.showMessage(error);
            }
        }
    }
    @Override
    public void updateWorkProcedureSortSuc(String serviceSn, int index) {
    }

    @Override
    public void updateWorkProcedureSortFail(String error) {
    }

    @Override
    public void updateWorkProcedureEvaluationSuc(String evaluation, String serviceBaseSn, String procedureTempletSn) {

        // 更新 currentShowProcessBean 中对应描述
        syncEvaluationToDataSource(evaluation, serviceBaseSn, procedureTempletSn);


    }

    @Override
    public void updateWorkProcedureEvaluationFail(String error) {
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }




    @Override
    public void delWorkProcedurePartsSuc(CarPartsOilCategoryBean partsBean) {
        hideLoading();
        updatePartsDataLocally(partsBean, false);

    }

    @Override
    public void delWorkProcedurePartsFail(String error) {
        hideLoading();
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    @Override
    public void delWorkProcedureSuc(int index, String title, int imageIndex, String imageTitle, String serviceSn, String sn, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList) {
        hideLoading();
        //在内存中移除已删除的工序项，从当前展示的流程数据中定位并删除
        if (currentShowProcessBean != null && !X3StringUtils.isEmpty(serviceSn) && !X3StringUtils.isEmpty(sn)) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> sourceList = currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(sourceList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean sourceTemplateBean : sourceList) {
                    if (sourceTemplateBean != null && serviceSn.equals(sourceTemplateBean.getServiceBaseSn())) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> sourceInfoList = sourceTemplateBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(sourceInfoList)) {
                            Iterator<WorkProcessBean.WorkProcedureTemplateInfoListBean> iterator = sourceInfoList.iterator();
                            while (iterator.hasNext()) {
                                WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = iterator.next();
                                if (infoBean != null && sn.equalsIgnoreCase(infoBean.getSn())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index >= 0 && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                if (wtb != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                            wtb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        Iterator<WorkProcessBean.WorkProcedureTemplateInfoListBean> iterator = workProcedureTemplateInfoList.iterator();
                        while (iterator.hasNext()) {
                            WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = iterator.next();
                            if (infoBean != null && sn.equalsIgnoreCase(infoBean.getSn())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    processAdapter.changeDate(mList, index);
                }
            }
        }

    }

    @Override
    public void delWorkProcedureFail(String error) {
        hideLoading();
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    @Override
    public void saveCarConfirmEvaluationSuc(String evaluation) {

    }

    @Override
    public void saveCarConfirmEvaluationFail(String error) {
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    @Override
    public void getWorkBaseHeaderInfoSuc(WorkBaseHeaderBean headerBean, boolean navigateAfterRequest) {
        cachedWorkBaseHeaderBean = headerBean;
        workBaseStatus=headerBean.getWorkBaseStatus();
        reportUrl=headerBean.getReportUrl();
        shareCarNum=headerBean.starNum;
        if (navigateAfterRequest) {
            hideLoading();
            navigateToProcessSetActivity();
        }
    }

    @Override
    public void getWorkBaseHeaderInfoFail(boolean navigateAfterRequest) {
        cachedWorkBaseHeaderBean = null;
        if (navigateAfterRequest) {
            hideLoading();
            navigateToProcessSetActivity();
        }
    }

    @Override
    public void obtainCompleteWorkVivioSuc(ProcessCompleteWorkBean bean) {
        hideLoading();
        EventBus.getDefault().post(bean);
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", shareCarNum);
        bundle.putString("reportUrl", reportUrl);
        bundle.putString("aloneNames", "施工");
        X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivityNew", bundle);
        X3LogUtils.e("req_tag_", "++++++++++++++发送——请求工单5555555");
        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
        EventBus.getDefault().post(simpleModelRefreshHomeListBean);
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        finish();
    }

    @Override
    public void obtainCompleteWorkVivioFail(String error) {
        hideLoading();
    }

    /**
     * 将服务端确认的描述结果同步到当前数据源。
     */
    private void syncEvaluationToDataSource(String evaluation,
                                            String serviceBaseSn,
                                            String procedureTempletSn) {
        if (X3StringUtils.isEmpty(serviceBaseSn) || X3StringUtils.isEmpty(procedureTempletSn)) {
            return;
        }

        if (currentShowProcessBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> sourceList =
                    currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(sourceList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : sourceList) {
                    if (templateBean == null
                            || !serviceBaseSn.equals(templateBean.getServiceBaseSn())) {
                        continue;
                    }

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList =
                            templateBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            if (infoBean == null
                                    || !procedureTempletSn.equals(infoBean.getSn())) {
                                continue;
                            }
                            infoBean.setDescribe(evaluation);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> adapterList =
                    processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(adapterList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : adapterList) {
                    if (templateBean == null
                            || !serviceBaseSn.equals(templateBean.getServiceBaseSn())) {
                        continue;
                    }

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList =
                            templateBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            if (infoBean == null
                                    || !procedureTempletSn.equals(infoBean.getSn())) {
                                continue;
                            }
                            infoBean.setDescribe(evaluation);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 将分类结果中的未分类图片转换为前端统一的数据结构。
     *
     * @param result 分类结果
     * @return 未分类图片列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToUnclassifiedList(X3ClassificationImgResultBean result) {
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (result == null || X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        }

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
            if (item == null || item.classificationStatus) {
                continue;
            }

            X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean();
            bean.resourceId = item.resourceId;
            bean.itemId = item.itemId;
            bean.downloadUrl = item.url;
            bean.workBaseId = result.getWorkBaseId();
            bean.isUpLoadSuc = true;
            unclassifiedList.add(bean);

            X3LogUtils.e("x3_work_process",
                    "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId +
                    ", itemId=" + item.itemId);
        }

        X3LogUtils.e("x3_work_process",
                "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
        return unclassifiedList;
    }

    // ==================== 照片分类提示区相关方法 ====================

    /**
     * 更新照片分类提示区UI
     *
     * 根据未分类图片数量决定是否显示提示区：
     * - 数量 > 0：显示提示区，更新数量文案和缩略图
     * - 数量 = 0：隐藏提示区
     *
     * @param unclassifiedList 未分类图片实体列表
     */
    private void updatePhotoClassificationTipsUI(List<X3ClassifyPicUpLoadStatusBean> unclassifiedList) {
        if (slPhotoClassificationTips == null) return;

        int photoCount = X3StringUtils.isListEmpty(unclassifiedList) ? 0 : unclassifiedList.size();

        if (photoCount <= 0) {
            // 无未分类图片，隐藏整个提示区
            hidePhotoClassificationTips();
            return;
        }

        // 有未分类图片，显示提示区
        if (slPhotoClassificationTips.getVisibility() != View.VISIBLE) {
            slPhotoClassificationTips.setVisibility(View.VISIBLE);
        }

        // 更新数量文案
        if (tvPhotoTipsCount != null) {
            String countText = String.format(
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_photo_pending_count),
                    photoCount);
            tvPhotoTipsCount.setText(countText);
        }

        // 更新缩略图（最多显示前 3 张）
        updatePhotoThumbnails(unclassifiedList);
    }

    /**
     * 隐藏照片分类提示区
     */
    private void hidePhotoClassificationTips() {
        if (slPhotoClassificationTips != null && slPhotoClassificationTips.getVisibility() != View.GONE) {
            slPhotoClassificationTips.setVisibility(View.GONE);
        }
    }

    /**
     * 更新照片缩略图
     *
     * 显示前 1~3 张图片的缩略图，不足的位置隐藏
     *
     * @param photoList 未分类图片实体列表
     */
    private void updatePhotoThumbnails(List<X3ClassifyPicUpLoadStatusBean> photoList) {
        int count = X3StringUtils.isListEmpty(photoList) ? 0 : photoList.size();

        // 第 1 张缩略图
        if (ivPhotoThumbnail1 != null) {
            if (count >= 1) {
                ivPhotoThumbnail1.setVisibility(View.VISIBLE);
                String url = photoList.get(0).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail1);
                }
            } else {
                ivPhotoThumbnail1.setVisibility(View.GONE);
            }
        }

        // 第 2 张缩略图
        if (ivPhotoThumbnail2 != null) {
            if (count >= 2) {
                ivPhotoThumbnail2.setVisibility(View.VISIBLE);
                String url = photoList.get(1).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail2);
                }
            } else {
                ivPhotoThumbnail2.setVisibility(View.GONE);
            }
        }

        // 第 3 张缩略图
        if (ivPhotoThumbnail3 != null) {
            if (count >= 3) {
                ivPhotoThumbnail3.setVisibility(View.VISIBLE);
                String url = photoList.get(2).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail3);
                }
            } else {
                ivPhotoThumbnail3.setVisibility(View.GONE);
            }
        }
    }

    // ==================== 小红点相关方法 ====================

    /**
     * 更新录音数量小红点
     *
     * - count > 0：显示数字（最大99+）
     * - count <= 0：隐藏小红点
     *
     * @param count 录音文件数量
     */
    private void updateAudioBadgeCount(int count) {
        updateBadgeCount(tvAudioBadge, count);
    }

    /**
     * 更新照片数量小红点
     *
     * - count > 0：显示数字（最大99+）
     * - count <= 0：隐藏小红点
     *
     * @param count 图片数量
     */
    private void updatePicBadgeCount(int count) {
        updateBadgeCount(tvPicBadge, count);
    }

    /**
     * 通用小红点更新方法
     *
     * <p>
     * 根据数量显示/隐藏小红点，数量超过99时显示"99+"。
     * </p>
     *
     * @param badge 小红点 TextView
     * @param count 数量
     */
    private void updateBadgeCount(TextView badge, int count) {
        if (badge == null) return;

        if (count <= 0) {
            // 数量为0，隐藏小红点
            if (badge.getVisibility() != View.GONE) {
                badge.setVisibility(View.GONE);
            }
        } else {
            // 数量大于0，显示数字
            String text = count > 99 ? "99+" : String.valueOf(count);
            badge.setText(text);
            if (badge.getVisibility() != View.VISIBLE) {
                badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示通用声音检测任务列表弹窗
     */
    private void showVoiceOnlyTaskDialog() {
        // 1、检查Activity状态，防止Activity已销毁时弹窗导致崩溃
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "showVoiceOnlyTaskDialog: Activity is finishing or destroyed");
            return;
        }

        // 2、如果audioInfoList为空，不显示弹窗
        if (X3StringUtils.isListEmpty(audioInfoList)) {
            X3LogUtils.e("x3_work_process", "showVoiceOnlyTaskDialog: audioInfoList is empty");
            return;
        }

        // 3、恢复音频任务的 resourceId（从 SP 缓存中获取）
        restoreAudioResourceIdFromCache(audioInfoList);

        X3LogUtils.e("x3_work_process", "showVoiceOnlyTaskDialog: workBaseId=" + providerWorkBaseId() + ", audioInfoList.size=" + audioInfoList.size());

        // 4、创建弹窗
        voiceOnlyTaskDialog = X3VivioVoiceOnlyTaskDialog.newInstance(receiveBaseId);

        // 5、更新任务列表
        voiceOnlyTaskDialog.setAudioList(audioInfoList);

        // 6、设置点击监听
        voiceOnlyTaskDialog.setOnTaskActionListener(new X3VivioVoiceOnlyTaskDialog.OnTaskActionListener() {
            @Override
            public void onTaskClick(X3VivioAudioRecInfoBean audioBean, int position) {
                X3LogUtils.e("x3_work_process", "voiceOnlyTaskDialog onTaskClick: position=" + position);
            }

            @Override
            public void onRetryTask(X3VivioAudioRecInfoBean audioBean, int position) {
                X3LogUtils.e("x3_work_process", "voiceOnlyTaskDialog onRetryTask: position=" + position);
                handleVoiceRetry(audioBean);
            }
        });

        // 7、显示弹窗
        voiceOnlyTaskDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 处理语音重试
     * 1. 如果本地文件存在：重新上传文件重新识别
     * 2. 如果本地文件不存在但有 resourceId：直接调用重新识别接口
     *
     * @param audioBean 音频识别信息
     */
    private void handleVoiceRetry(X3VivioAudioRecInfoBean audioBean) {
        if (audioBean == null) {
            return;
        }

        String uploadId = audioBean.getUploadId();
        String localFilePath = audioBean.getLocalFilePath();
        String resourceIdStr = audioBean.getResourceId();
        X3LogUtils.e("x3_work_process", "handleVoiceRetry: uploadId=" + uploadId + ", localFilePath=" + localFilePath + ", resourceId=" + resourceIdStr);

        // 1. 检查本地文件是否存在
        boolean localFileValid = false;
        if (!X3StringUtils.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            localFileValid = file.exists() && file.length() > 0;
        }

        // 2. 如果本地文件不存在， 但有 resourceId，直接调用重新识别接口
        if (!localFileValid) {
            if (!X3StringUtils.isEmpty(resourceIdStr)) {
                try {
                    long resourceId = Long.parseLong(resourceIdStr);
                    // 生成新的 uploadId
                    String newUploadId = VoiceDetectionHelper.getUpLoadId();

                    X3LogUtils.e("x3_work_process", "handleVoiceRetry: 本地文件不存在，使用 resourceId 直接重新识别, newUploadId=" + newUploadId);

                    // 更新弹窗中的 uploadId，显示新的识别中状态
                    if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                        voiceOnlyTaskDialog.updateTaskUploadId(uploadId, newUploadId);
                    }

                    // 更新本地音频列表中的 uploadId
                    updateAudioInfoListUploadId(uploadId, newUploadId);
                    reAssoicate(resourceId,newUploadId);
                    return;
                } catch (NumberFormatException e) {
                    X3LogUtils.e("x3_work_process", "handleVoiceRetry: resourceId 格式错误: " + resourceIdStr);
                }
            }
            // resourceId 也无效，提示用户
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
            // 结束弹窗中的重试状态
            if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                voiceOnlyTaskDialog.finishRetry(uploadId);
            }
            return;
        }

        // 3. 本地文件存在，重新上传
        if (mPresenter != null) {
            mPresenter.uploadVoiceFile(localFilePath, uploadId);
        }
    }

    /**
     * 重新识别
     */
    private void reAssoicate(long resourceId, String uploadId) {
        // 生成音频关联任务
        VoiceUpLoadRetryBean associateBean = new VoiceUpLoadRetryBean();
        associateBean.ifFinish = true;
        associateBean.workBaseId = providerWorkBaseId();
        associateBean.resourceId = resourceId;
        associateBean.uploadId = uploadId;
        associateBean.receiveBaseId = receiveBaseId;

        // 启动 VivioAssociatedAudioPollingService
        VivioAssociatedAudioPollingService.startGenerateTask(X3MyApp.getInstance().getApp(), associateBean, "X3WorkProcessActivity");
    }

    /**
     * 更新音频列表中指定任务的 completeStatus 字段
     *
     * @param uploadId         上传 ID
     * @param isComplete       是否识别完成
     * @param fullText         识别文本（可选，为空时不更新）
     */
    private void updateAudioInfoListStatus(String uploadId, boolean isComplete, String fullText) {
        if (X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(audioInfoList)) {
            return;
        }
        for (X3VivioAudioRecInfoBean bean : audioInfoList) {
            if (bean != null && uploadId.equals(bean.getUploadId())) {
                bean.setCompleteStatus(isComplete);
                bean.parsingStatus = !isComplete;
                // 更新识别文本（如果有）
                if (!X3StringUtils.isEmpty(fullText)) {
                    bean.setFullText(fullText);
                }
                X3LogUtils.e("x3_work_process", "updateAudioInfoListStatus: 更新成功, uploadId=" + uploadId + ", isComplete=" + isComplete);
                break;
            }
        }
    }

    /**
     * 更新音频列表中指定任务的 uploadId
     *
     * @param oldUploadId 旧的 uploadId（查找用）
     * @param newUploadId 新的 uploadId（更新用）
     */
    private void updateAudioInfoListUploadId(String oldUploadId, String newUploadId) {
        if (X3StringUtils.isEmpty(oldUploadId) || X3StringUtils.isEmpty(newUploadId) || X3StringUtils.isListEmpty(audioInfoList)) {
            return;
        }
        for (X3VivioAudioRecInfoBean bean : audioInfoList) {
            if (bean != null && oldUploadId.equals(bean.getUploadId())) {
                bean.setUploadId(newUploadId);
                X3LogUtils.e("x3_work_process", "updateAudioInfoListUploadId: 更新成功, old=" + oldUploadId + ", new=" + newUploadId);
                break;
            }
        }
    }

    /**
     * 恢复音频任务的 resourceId
     * <p>本地文件路径和 resourceId 都为空时，尝试从 SP 缓存中恢复 resourceId</p>
     *
     * @param audioInfoList 音频识别信息列表
     */
    private void restoreAudioResourceIdFromCache(List<X3VivioAudioRecInfoBean> audioInfoList) {
        if (X3StringUtils.isListEmpty(audioInfoList)) {
            return;
        }
        for (X3VivioAudioRecInfoBean bean : audioInfoList) {
            if (bean == null) {
                continue;
            }
            String localFilePath = bean.getLocalFilePath();
            String resourceId = bean.getResourceId();
            String uploadId = bean.getUploadId();
            // 本地文件路径和 resourceId 都为空，尝试从 SP 缓存恢复
            if (X3StringUtils.isEmpty(localFilePath) && X3StringUtils.isEmpty(resourceId) && !X3StringUtils.isEmpty(uploadId)) {
                String cachedResourceId = (String) SpHelper.getData("RE_ASSOISTE_RESID" + uploadId, "");
                if (!X3StringUtils.isEmpty(cachedResourceId)) {
                    bean.setResourceId(cachedResourceId);
                    X3LogUtils.e("x3_work_process", "restoreAudioResourceIdFromCache: 恢复 resourceId, uploadId=" + uploadId + ", resourceId=" + cachedResourceId);
                }
            }
        }
    }

    /**
     * 合并对话框中已存在的完整记录
     * <p>对话框列表中有本地文件路径的记录时，保留该记录，只用服务器数据更新其状态和文本</p>
     *
     * @param serverList 服务器返回的列表
     * @param dialogList 对话框中当前的列表
     */
    private void mergeAudioListForDialog(List<X3VivioAudioRecInfoBean> serverList, List<X3VivioAudioRecInfoBean> dialogList) {
        if (X3StringUtils.isListEmpty(serverList) || X3StringUtils.isListEmpty(dialogList)) {
            return;
        }
        // 构建 dialogList 中 uploadId -> bean 的映射
        Map<String, X3VivioAudioRecInfoBean> dialogUploadIdMap = new HashMap<>();
        for (X3VivioAudioRecInfoBean dialogBean : dialogList) {
            if (dialogBean != null && !X3StringUtils.isEmpty(dialogBean.getUploadId())) {
                dialogUploadIdMap.put(dialogBean.getUploadId(), dialogBean);
            }
        }
        // 遍历 serverList，替换为对话框中的完整记录
        for (int i = 0; i < serverList.size(); i++) {
            X3VivioAudioRecInfoBean serverBean = serverList.get(i);
            if (serverBean == null) {
                continue;
            }
            String serverUploadId = serverBean.getUploadId();
            if (X3StringUtils.isEmpty(serverUploadId)) {
                continue;
            }
            X3VivioAudioRecInfoBean dialogBean = dialogUploadIdMap.get(serverUploadId);
            if (dialogBean != null) {
                String dialogLocalPath = dialogBean.getLocalFilePath();
                String serverLocalPath = serverBean.getLocalFilePath();
                // 如果对话框有本地路径而服务器没有（完整记录），使用对话框的完整记录
                if (!X3StringUtils.isEmpty(dialogLocalPath) && X3StringUtils.isEmpty(serverLocalPath)) {
                    dialogBean.setCompleteStatus(serverBean.isCompleteStatus());
                    dialogBean.setFullText(serverBean.getFullText());
                    dialogBean.parsingStatus = serverBean.parsingStatus;
                    serverList.set(i, dialogBean);
                    X3LogUtils.e("x3_work_process", "mergeAudioListForDialog: 保留 Dialog 记录, uploadId=" + serverUploadId);
                }
            }
        }
    }

    /**
     * 展示图片分类任务列表弹窗
     */
    private void showImgClassifyTaskDialog() {
        // 1、检查Activity状态，防止Activity已销毁时弹窗导致崩溃
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "showImgClassifyTaskDialog: Activity is finishing or destroyed");
            return;
        }

        // 2、如果imgClassifyInfoList为空，不显示弹窗
        if (X3StringUtils.isListEmpty(imgClassifyInfoList)) {
            X3LogUtils.e("x3_work_process", "showImgClassifyTaskDialog: imgClassifyInfoList is empty");
            return;
        }
        X3LogUtils.e("x3_work_process", "showImgClassifyTaskDialog: workBaseId=" + providerWorkBaseId() + ", imgClassifyInfoList.size=" + imgClassifyInfoList.size());

        // 3、创建弹窗
        imgClassifyTaskDialog = X3VivioImgClassifyTaskDialog.newInstance(providerWorkBaseId());

        imgClassifyTaskDialog.setImgClassifyList(imgClassifyInfoList);

        // 4、显示弹窗
        imgClassifyTaskDialog.showSafely(getSupportFragmentManager());
    }

    private void updateUploadingStatus(VivioWorkProcessInfoBean vivioWorkProcessInfoBean, List<AloneImageAndRecordBean> addImageList, String path, AwsFileBean awsFileBean, int titleIndex, int subIndex, boolean suc, String picTechnicsTempletSn, String picSn) {
        updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, path, awsFileBean, titleIndex, subIndex, suc, false, picTechnicsTempletSn, picSn);
    }

    private void updateUploadingStatus(VivioWorkProcessInfoBean vivioWorkProcessInfoBean, List<AloneImageAndRecordBean> addImageList, String path, AwsFileBean awsFileBean, int titleIndex, int subIndex, boolean suc, boolean isFromReport, String picTechnicsTempletSn, String picSn) {
        upLoadingPicList.remove(path);
        changeUploadPicProgress();

        if (vivioWorkProcessInfoBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> showWorkList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(showWorkList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showWorkList) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean processBean : workProcedureTemplateInfoList) {
                            if (!X3StringUtils.isEmpty(picSn) && picSn.equals(processBean.getSn())) {
                                List<AloneImageAndRecordBean> processShowRrlList = updateImageListData(processBean.getUrlList(), addImageList, isFromReport, path, awsFileBean, suc);
                                if (processShowRrlList == null) {
                                    return;
                                }
                                processBean.setUrlList(processShowRrlList);
                                break;
                            }
                        }
                    }
                }
            }
            if (processAdapter != null) {
                processAdapter.changeDate(showWorkList, titleIndex);
            }
            List<AloneImageAndRecordBean> urlList = vivioWorkProcessInfoBean.getImageList();
            urlList = updateImageListData(urlList, addImageList, isFromReport, path, awsFileBean, suc);
            if (urlList == null) {
                return;
            }
            vivioWorkProcessInfoBean.setImageList(urlList);
            DaoSessionUtils.getInstance().upsertVivioWorkProcess(vivioWorkProcessInfoBean);
        }
    }

    /**
     * 整理新增工序在列表中的位置
     *
     * @param processList
     */
    private void sortAppendList(List<WorkProcessInfoBean> processList) {
        List<WorkProcessInfoBean> addProcessTmpList = new ArrayList<>();
        for (WorkProcessInfoBean wpib : processList) {
            if (wpib.isAdd) {
                addProcessTmpList.add(wpib);
            }
        }
        Iterator<WorkProcessInfoBean> iterator = processList.iterator();
        while (iterator.hasNext()) {
            WorkProcessInfoBean item = iterator.next();
            if (item.isAdd) {
                iterator.remove(); // 删除当前项
            }
        }
        int insertIndex = -1;
        for (int i = 0; i < processList.size(); i++) {
            WorkProcessInfoBean bean = processList.get(i);
        }
        if (insertIndex - 1 > -1) {
            processList.addAll(insertIndex, addProcessTmpList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessChangeDesEvent(ProcessDesBean processDesBean) {
        if (processDesBean == null) {
            return;
        }
        String evaluation = processDesBean.des;
        String serviceBaseSn = processDesBean.serviceBaseSn;
        String procedureTempletSn = processDesBean.sn;
        if (!X3StringUtils.isEmpty(serviceBaseSn) && !X3StringUtils.isEmpty(procedureTempletSn)) {
            syncEvaluationToDataSource(evaluation, serviceBaseSn, procedureTempletSn);
            if (mPresenter != null) {
                mPresenter.updateWorkProcedureEvaluation(evaluation, providerWorkBaseId(), serviceBaseSn, procedureTempletSn);
            }
        }
    }

    /**
     * 将新增图片加入图片列表并刷新
     */
    private void addPicRefreshList(VivioWorkProcessInfoBean vivioWorkProcessInfoBean, List<AloneImageAndRecordBean> addImageList, int titleIndex, int subIndex) {
        if (vivioWorkProcessInfoBean != null) {
            List<AloneImageAndRecordBean> infoList = vivioWorkProcessInfoBean.getImageList();
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            if (!X3StringUtils.isListEmpty(addImageList)) {
                infoList.addAll(addImageList);
            }
            vivioWorkProcessInfoBean.setImageList(infoList);
            DaoSessionUtils.getInstance().upsertVivioWorkProcess(vivioWorkProcessInfoBean);
        }
        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            if (titleIndex >= mList.size()) {
                return;
            }
            WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(titleIndex);
            if (wtb == null) {
                return;
            }
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
            WorkProcessBean.WorkProcedureTemplateInfoListBean ib = workProcedureTemplateInfoList.get(subIndex);
            List<AloneImageAndRecordBean> urlList = ib.getUrlList();
            if (urlList == null) {
                urlList = new ArrayList<>();
            }
            urlList.addAll(addImageList);
            ib.setUrlList(urlList);
            workProcedureTemplateInfoList.remove(subIndex);
            workProcedureTemplateInfoList.add(subIndex, ib);
            wtb.setWorkProcedureTemplateInfoList(workProcedureTemplateInfoList);
            mList.remove(titleIndex);
            mList.add(titleIndex, wtb);
            if (processAdapter != null) {
                processAdapter.changeDate(mList, titleIndex);
            }
        }
    }

    /**
     * 更新集合数据,并刷新
     *
     * @param imageBean
     * @param addImageList
     */
    private void addRefreshList(WorkNewImageBean imageBean, List<AloneImageAndRecordBean> addImageList, int titleIndex, int imageIndex, boolean isWork) {
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            if (isWork) {
                imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(6) + imageName;
            } else {
                imageBean.workKey = providerWorkBaseId() + workingProcedureName + title + imageName;
            }
            imageBean.imageList = addImageList;
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            List<AloneImageAndRecordBean> imageList = imageBean.getImageList();
            if (X3StringUtils.isListEmpty(imageList)) {
                imageList = new ArrayList<>();
            }
            imageList.addAll(addImageList);
            imageBean.imageList = imageList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
        //刷新数据
        if (isWork) {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(6) + imageName);
        } else {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + title + imageName);
        }
        if (imageBean == null) {
            return;
        }
        isChange = true;
    }


    private List<AloneImageAndRecordBean> getInitImageList(List<AloneImageAndRecordBean> imageList) {
        List<AloneImageAndRecordBean> afterList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(imageList)) {
            return afterList;
        }

        for (int i = 0; i < imageList.size(); i++) {
            AloneImageAndRecordBean aloneBean = imageList.get(i);
            if (0 == aloneBean.getUploadStatus()) {
                //0本身代表没有上传过的
                aloneBean.setUploadStatus(2);
            }
            afterList.add(aloneBean);
        }
        return afterList;
    }

    /**
     * 获取非工艺图片
     *
     * @param shortList
     * @return
     */
    private List<ProcessNewBean.ServiceBaseShortBean> getSortlList(List<ProcessNewBean.ServiceBaseShortBean> shortList, int i) {
        List<ProcessNewBean.ServiceBaseShortBean> imgList = new ArrayList<>();

        if (shortList == null) {
            return imgList;
        }

        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(i));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();

            imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(i);
            imageBean.shortList = shortList;
            imgList = shortList;
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imgList = imageBean.shortList;

        }


        return imgList;
    }

    /**
     * 获取当前模版的所有图片
     *
     * @param mimeTupleList
     * @return
     */
    private List<AloneImageAndRecordBean> getWorkNewImageTuple(List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple > mimeTupleList) {
        List<AloneImageAndRecordBean> imgList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mimeTupleList)) {
            return imgList;
        }

        for (int index = 0; index < mimeTupleList.size(); index++) {

            ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple imageTuple = mimeTupleList.get(index);
            if (imageTuple != null) {
                imgList.add(new AloneImageAndRecordBean(imageTuple.value, imageTuple.value,imageTuple.key,1));
            }
        }


        return imgList;
    }

    public long providerWorkBaseId() {
        return getIntent().getLongExtra("workBaseId", 0);
    }

    /**
     * 按序号取流程标题
     *
     * @param index
     * @return
     */
    private String getProcessTitle(int index) {
        switch (index) {
            case 0:
                return getString(R.string.x3_car_take_photo);
            case 1:
                return getString(R.string.x3_product_confirmation);
            case 2:
                return getString(R.string.x3_situation_before_construction);
            case 3:
                return getString(R.string.x3_situation_after_construction);
            case 4:
                //施工确认
                return getString(R.string.situation_affirm);
            case 5:
                return getString(R.string.x3_user_comments);
            case 6:
                return getString(R.string.x3_situation_construction);
            case 7:
                return getString(R.string.situation_go_plan);
        }
        return "";
    }

    private void resetSubmitFlag() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMustShow(ProcessShowMustBean bean) {
        this.isShowRequired = bean.isShow;
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, bean.isShow);

        processAdapter.setDate(dealData(currentShowProcessBean,mWorkErrorsBeanList));
    }
    /**
     * 拍照回调
     *
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        if (X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE == cameraBean.requestCode) {

        } else if (3544 == cameraBean.requestCode) {
            // 底部图片分类：拍照完成→启动批量上传
            if (cameraBean.cameraData == null) {
                return;
            }
            List<String> classiList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(classiList)) {
                return;
            }
            classifyValidCount++;
            updatePicBadgeCount(classifyValidCount);

            // 拍照后立即显示光圈
            if (flClassifyCircle != null && flClassifyCircle.getVisibility() != View.VISIBLE) {
                flClassifyCircle.setVisibility(View.VISIBLE);
            }
            // 更新光圈状态为loading
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(true);
            }

            // 只启动批量上传到云端
            X3VivioUpLoadClassifiyImgService.startBatchUploadPictures(
                    this,
                    classiList,
                    providerWorkBaseId()
            );

            X3LogUtils.e("x3_work_process", "底部图片分类拍照返回: 启动批量上传, 图片数=" + classiList.size());
        } else if (3545 == cameraBean.requestCode) {
            // 语音施工拍照完成→保存到数据库 + 启动上传 + 添加到内存Helper
            if (cameraBean.cameraData == null) {
                return;
            }
            List<String> classiList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(classiList)) {
                return;
            }

            // 添加到内存Helper，让界面立即显示
            if (voiceRecHelper != null) {
                voiceRecHelper.addPhotos(classiList);
                X3LogUtils.e("x3_work_process", "语音施工拍照返回: 添加 " + classiList.size() + " 张图片到 Helper");
            }

            // 保存到数据库
            String uploadId = getCurrentRecordingUploadId();
            if (!X3StringUtils.isEmpty(uploadId)) {
                saveWorkProcessPhotos(classiList, uploadId);
                // 启动上传
                startWorkProcessUploadService(classiList);
            } else {
                X3LogUtils.e("x3_work_process", "语音施工拍照: uploadId 为空，无法保存图片");
            }
        } else if (30010 == cameraBean.requestCode) {
            WorkProcessPlanHelper.cameraBeanList.add(cameraBean);
        } else if (X3Constent.CameraRequestCode.Work_All_Camera == cameraBean.requestCode) {

            dealCameraPic(cameraBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickCameraFinishEvent(QuickCameraFinishBean bean) {
        if (X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE == bean.requestCode) {

        } else {

            if (!X3StringUtils.isListEmpty(WorkProcessPlanHelper.cameraBeanList)) {
                for (CameraBean cameraBean : WorkProcessPlanHelper.cameraBeanList) {
                    dealCameraPic(cameraBean);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkServiceAllCancelEvent(X3WorkServiceAllCancelBean bean) {
        finish();
    }

    private synchronized void dealCameraPic(CameraBean cameraBean) {
        switch ((int) cameraBean.resultCode) {
            case 161:
            case 160:
                if (cameraBean.cameraData == null) {
                    return;
                }
                boolean isWork = cameraBean.isWork;
                VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
                if (vivioWorkProcessInfoBean == null) {
                    vivioWorkProcessInfoBean = new VivioWorkProcessInfoBean();
                }
                if (X3StringUtils.isEmpty(vivioWorkProcessInfoBean.getWorkKey())) {
                    vivioWorkProcessInfoBean.setWorkKey(providerWorkBaseId() + picTechnicsTempletSn + picSn);
                }
                List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
                List<String> pList = (List<String>) cameraBean.cameraData;
                for (String path : pList) {
                    if (!X3StringUtils.isEmpty(path)) {
                        Log.e("up_load_", "path =" + path);
                        addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                        upLoadingPicList.add(path);
                        synchronized(this){
                            mHandler.postDelayed(() -> mPresenter.uploadWavAws(new File(path), currentServiceSn, titleIndex, title, imageIndex, imageName, providerWorkBaseId(), path, isWork, picTechnicsTempletSn, picSn), 1);
                        }
                        if (161 == cameraBean.resultCode) {
                            boolean syn = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                            if (syn) {
                                WorkPoolHelper.getInstance().insert(path);
                            }
                        }
                    }
                }

                addPicRefreshList(vivioWorkProcessInfoBean, addImageList, titleIndex, imageIndex);

                break;
        }
    }


    /**
     * 单项检测查看图片拍照回调
     *
     * @param detectionBean
     * @param imageNum
     * @param title
     * @param imgList
     * @param isWork
     */
    @Override
    public void iOnClickAloneImage(AloneDetectionBean detectionBean, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        showImageList(detectionBean.id, true, imageNum, title, titleIndex, imageIndex, imgList, isWork);
    }

    void showImageList(long id, boolean isAlone, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        numDialog = new X3BottomAloneImageNumDialog(this);
        numDialog.setiOnSelectImage(this);
        numDialog.show();
        numDialog.getImageList(9 - imageNum, id, isAlone, title, titleIndex, imageIndex, imgList, isWork);
    }

    @Override
    public void iOnSelectImage(List<AloneImageAndRecordBean> pathList, int titleIndex, int imageIndex, boolean isWork) {
        if (aloneImageDialog != null && aloneImageDialog.isShowing()) {
            aloneImageDialog.dismiss();
        }

        //单项检测拍照list
        VivioWorkProcessInfoBean aiMainToast = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
        updateUploadingStatus(aiMainToast, pathList, "", null, titleIndex, imageIndex, true, true, picTechnicsTempletSn, picSn);
    }


    @Override
    public void iOnRemoveImage(AloneImageAndRecordBean aloneImageAndRecordBean, int titleIndex, int imageIndex, boolean isWork) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + title + imageName);
        if (imageBean == null) {
            return;
        }

        List<AloneImageAndRecordBean> imageList = imageBean.imageList;
        if (imageList == null) {
            return;
        }

        int curIndex = -1;

        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).getId() == aloneImageAndRecordBean.getId()) {
                curIndex = i;
            }
        }

        if (curIndex != -1) {
            imageList.remove(curIndex);
        }

        imageBean.imageList = imageList;
        DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        WorkNewImageBean ib = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + title + imageName);
        addRefreshList(ib, new ArrayList<>(), titleIndex, imageIndex, isWork);
    }


    @Override
    public void iOnClickRemovePicture(long resourceId, int index, String title, int imageIndex, String imageTitle, int imageNum, int mPosition, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
        imageName = imageTitle;
        if (mPresenter != null) {
            mPresenter.delWorkProcedureResourceId(resourceId, providerWorkBaseId(), serviceSn, index, imageIndex, mPosition, technicsTempletSn, sn);
        }
    }

    /**
     * 是否至少有一张图片上传成功
     */
    public boolean isUpLoadSuccessOne(List<AloneImageAndRecordBean> carmageList) {

        for (int i = 0; i < carmageList.size(); i++) {
            if (carmageList.get(i).getUploadStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重传
     */
    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, String title, int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
        imageName = imageTitle;
        if (mPresenter != null) {
            mPresenter.uploadWavAws(new File(path), serviceSn, titleIndex, title, imageIndex, imageTitle, providerWorkBaseId(), path, isWork, technicsTempletSn, sn);
        }
        resetSubmitFlag();
    }


    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, String imageName, boolean isWork) {
        WorkNewImageBean imageBean;
        if (isWork) {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(6) + imageName);
        } else {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(titleIndex));
        }

        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.imageList = mList;
            imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(titleIndex);
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.imageList = mList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }

        resetSubmitFlag();
    }


    @Override
    public void iOnGetLocation() {
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }
        if (null != locationBean) {
            iOnGetLocationSuccess(locationBean);
        } else {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.startLocation();
            }
        }
    }

    @Override
    public void iOnGetLocation(boolean isOnlyLoc) {
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }

        if (fusedLocationUtils != null) {
            fusedLocationUtils.startLocation();
        }
    }

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean locationBean) {
        System.out.println("定位" + locationBean);
        this.locationBean = locationBean;
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }

        if (locationBean != null && !X3StringUtils.isEmpty(locationBean.locName)) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }

            if (processAdapter != null) {
                processAdapter.changeLocation(null, 2, locationBean);
            }
        }

    }

    @Override
    public void iOnGetLocationFailed() {
        if (isFinishing()) {
            fusedLocationUtils.onDestory();
            return;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        MobclickAgent.onPageStart("施工工艺页");
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        if (hasShowMust) {
            rl_top.setVisibility(View.GONE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("施工工艺页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        SpHelper.saveData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isShowRequired = isChecked;
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, isChecked);
        if (processAdapter != null) {
            processAdapter.changeShowRequired(isShowRequired);
        }
    }

    @Override
    public void iOnClickAddProcess(int index, int ImageIndex, String serviceSn, String technicsTempletSn, String serviceName, String type, List<ProcessAiBean> workReportAIStepVOList) {
        if ("ai_add_cancel".equalsIgnoreCase(type)) {
            if (aiGenWorkProcessDisposableMap.containsKey(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName)) {
                Disposable oldDisposable = aiGenWorkProcessDisposableMap.get(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
                if (oldDisposable != null) {
                    oldDisposable.dispose();
                }
                aiGenWorkProcessDisposableMap.remove(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
            }
        } else if ("ai_add".equalsIgnoreCase(type)) {
            
            NetWorkHttp.getApi().getWorkServer(serviceName, providerWorkBaseId()).compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<ProcessAiResponseBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateWorkStepV2")) {
                        @Override
                        protected void onDone(ProcessAiResponseBean aiProcessBean) {
                            if (aiProcessBean == null || (aiProcessBean != null && aiProcessBean.status != 1)) {
                                if (aiProcessBean != null && !X3StringUtils.isEmpty(aiProcessBean.message)) {
                                    X3ToastUtils.showMessage(X3StringUtils.getNoNUllStr(aiProcessBean.message));
                                }

                                aiGenWorkProcessResult(index, null, "GEN_FAIL");
                            }

                            if (aiProcessBean != null && !X3StringUtils.isListEmpty(aiProcessBean.reportStepList)) {
                                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = new ArrayList<>();
                                WorkProcessBean.WorkProcedureTemplateInfoListBean addBean;
                                for (ProcessAiBean aiBean : aiProcessBean.reportStepList) {
                                    addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
                                    addBean.setName(aiBean.stepName);
                                    addBean.setServiceBaseSn(serviceSn);
                                    addBean.setTechnicsTempletSn(technicsTempletSn);
                                    addBean.setDescribe(aiBean.remark);
                                    addBean.setExecutionMethod(aiBean.executionMethod);
                                    addBean.setUpdateDescribe(true);
                                    addBean.setStandardOrNot(false);
                                    addBean.setNeedPhoto(false);
                                    addBean.setWorkBaseId(providerWorkBaseId());
                                    addBean.setCustomProcess(true);

                                    addBean.setSn(serviceSn + "_" + X3Utils.getUUID());
                                    infoList.add(addBean);
                                }

                                if (mPresenter != null) {
                                    mPresenter.addWorkProcedure(infoList, index, true);
                                }
                            }


                        }

                        @Override
                        protected void onCancelNet(Disposable disposable) {
                            super.onCancelNet(disposable);
                            if (aiGenWorkProcessDisposableMap.containsKey(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName)) {
                                Disposable oldDisposable = aiGenWorkProcessDisposableMap.get(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
                                if (oldDisposable != null) {
                                    oldDisposable.dispose();
                                }
                            }

                            aiGenWorkProcessDisposableMap.put(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName, disposable);
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
                        }

                        @Override
                        protected void showError(String error) {
                            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
                        }
                    });
        } else if ("add_his".equalsIgnoreCase(type)) {
            if (!X3StringUtils.isListEmpty(workReportAIStepVOList)) {
                List<WorkProcessBean.WorkProcedureTemplateListBean> showList = processAdapter.getmList();
                WorkProcessBean.WorkProcedureTemplateListBean tempServiceBean = null;
                if (!X3StringUtils.isListEmpty(showList)) {
                    for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showList) {
                        if (!X3StringUtils.isEmpty(serviceSn)) {
                            if (serviceSn.equals(templateListBean.getServiceBaseSn())) {
                                tempServiceBean = templateListBean;
                                break;
                            }
                        }
                    }

                    if (tempServiceBean != null) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = new ArrayList<>();
                        WorkProcessBean.WorkProcedureTemplateInfoListBean addBean;
                        for (ProcessAiBean aiBean : workReportAIStepVOList) {
                            addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
                            addBean.setName(aiBean.stepName);
                            addBean.setServiceBaseSn(tempServiceBean.getServiceBaseSn());
                            addBean.setTechnicsTempletSn(tempServiceBean.getTechnicTempletSn());
                            addBean.setDescribe(aiBean.remark);
                            addBean.setUpdateDescribe(true);
                            addBean.setStandardOrNot(false);
                            addBean.setNeedPhoto(false);

                            addBean.setSn(tempServiceBean.getServiceBaseSn() + "_" + X3Utils.getUUID());
                            infoList.add(addBean);
                        }

                        if (!X3StringUtils.isListEmpty(showList) && index < showList.size()) {
                            WorkProcessBean.WorkProcedureTemplateListBean wtb = showList.get(index);
                            if (wtb == null) {
                                return;
                            }
                            wtb.setWorkProcedureTemplateInfoList(infoList);
                            showList.remove(index);
                            showList.add(index, wtb);
                            if (processAdapter != null) {
                                processAdapter.changeDate(showList, index);
                            }
                        }
                    }
                }
            }
        } else {
            final X3BottomCustomProcessDialog customProcessDialog = new X3BottomCustomProcessDialog(this);
            customProcessDialog.setWorkBaseId(providerWorkBaseId());
            customProcessDialog.setServiceBaseSn(serviceSn);
            customProcessDialog.setTechnicsTempletSn(technicsTempletSn);
            customProcessDialog.setWaitForAddApi(true);

            customProcessDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                    .setAutoShowInputMethod(customProcessDialog.findViewById(R.id.ed_input), false)
                    .setAdjustInputMode(R.id.ed_input, 655360)
                    .showPopupWindow();
            customProcessDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
                @Override
                public void iOnClickOk(String content) {

                }

                @Override
                public void iOnClickOk(String content, int index) {

                }

                @Override
                public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean aiProcessBean) {

                }

                @Override
                public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {

                }

                @Override
                public void onAddProcessConfirm(String content, X3BottomCustomProcessDialog dialog) {
                    currentAddProcessDialog = dialog;
                    handleCustomProcess(index, serviceSn, technicsTempletSn, content, "", "");
                }

                @Override
                public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean aiProcessBean, X3BottomCustomProcessDialog dialog) {
                    currentAddProcessDialog = dialog;
                    handleCustomProcess(index, serviceSn, technicsTempletSn, aiProcessBean.getProcessName(), aiProcessBean.getExecutionMethod(), aiProcessBean.getRemark());
                }
            });
        }
    }

    private void aiGenWorkProcessResult(int index, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList, String aiStatus) {
        List<WorkProcessBean.WorkProcedureTemplateListBean> showList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(showList) && index < showList.size()) {
            WorkProcessBean.WorkProcedureTemplateListBean wtb = showList.get(index);
            if (wtb == null) {
                return;
            }

            if (!X3StringUtils.isListEmpty(infoList)) {
                wtb.setWorkProcedureTemplateInfoList(infoList);
            }

            showList.remove(index);
            showList.add(index, wtb);
            wtb.setAiGenProcessStatus(aiStatus);

            if (processAdapter != null) {
                processAdapter.changeDate(showList, index);
            }

        }
    }

    private void handleCustomProcess(int index, String serviceBaseSn, String technicTempletSn, String processName, String executionMethod, String remark) {
        WorkProcessBean.WorkProcedureTemplateInfoListBean addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
        addBean.setName(processName);
        addBean.setServiceBaseSn(serviceBaseSn);
        addBean.setTechnicsTempletSn(technicTempletSn);
        addBean.setUpdateDescribe(true);
        addBean.setCustomProcess(true);

        addBean.setStandardOrNot(false);
        addBean.setNeedPhoto(false);

        addBean.setExecutionMethod(X3StringUtils.getNoNUllStr(executionMethod));
        addBean.setDescribe(X3StringUtils.getNoNUllStr(remark));

        addBean.setSn(serviceBaseSn + "_" + X3Utils.getUUID());

        addBean.setWorkBaseId(providerWorkBaseId());
        if (mPresenter != null) {
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addList = new ArrayList<>();
            addList.add(addBean);
            mPresenter.addWorkProcedure(addList, index, false);
        }
    }

    private void checkWorkProcessList(List<ProcessNewBean.ProcedureTempletEntityListDTO> pList, boolean isStart) {
        if (X3StringUtils.isListEmpty(pList)) {
            return;
        }

        if (pList.size() == 1 && X3StringUtils.isEmpty(pList.get(0).name) && isStart) {
            return;
        }

        Iterator<ProcessNewBean.ProcedureTempletEntityListDTO> iterator = pList.iterator();
        while (iterator.hasNext()) {
            ProcessNewBean.ProcedureTempletEntityListDTO next = iterator.next();
            if (X3StringUtils.isEmpty(next.name)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void iOnClickTitle(int index, String name, String serviceBaseSn) {
        oldName = name;
        X3BottomCustomProcessDialog nameDialog = new X3BottomCustomProcessDialog(this);
        nameDialog.setOldName(name);
        nameDialog.setWorkBaseId(providerWorkBaseId());
        nameDialog.setServiceBaseSn(serviceBaseSn);
        nameDialog.setModify(true);
        nameDialog.setModifyIndex(index);
        nameDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                .setAutoShowInputMethod(nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {

            }

            @Override
            public void iOnClickOk(String content, int index) {

            }

            @Override
            public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean aiProcessBean) {

            }

            @Override
            public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAddProcessConfirm(String content, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean aiProcessBean, X3BottomCustomProcessDialog dialog) {

            }
        });
    }


    @Override
    public void inOnClickDelete(String imageName, boolean isHavePicture) {
        if (isHavePicture) {
            if (delDialog == null) {
                delDialog = new X3PointDialog(this, "",
                        getString(R.string.x3_construction_process_delete_tips),
                        getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
            }
            delDialog.show();
            delDialog.setRightClick(v -> {
                delDialog.dismiss();
                deleteProcess(imageName);

            });
        } else {
            deleteProcess(imageName);
        }
    }

    private void deleteProcess(String imageName) {

    }

    @Override
    public void getWorkProcedureInfoByWorkBaseIdFail(String error) {
        hideLoading();
        mergeProcessAndWorkErrors("getWorkProcedureInfoByWorkBaseIdFail");
    }


    /**
     * Delete the service event
     *
     * @param bean     プロジェクトデータ
     * @param position 位置
     */
    @Override
    public void OnClickDeleteWorkServiceListener(WorkProcessBean.WorkProcedureTemplateListBean bean, int position) {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_del_work_warning), X3StringUtils.getNoNUllStr(bean.getTechnicTempletName())),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_delete));
        opDialog.setOkColor(ContextCompat.getColor(this, R.color.bg_red_common));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                if (mPresenter != null) {
                    if (bean == null || X3StringUtils.isEmpty(bean.getReceiveVariantId())) {
                        return;
                    }
                    List<Long> idList = new ArrayList<>();
                    if (X3StringUtils.isLong(bean.getReceiveVariantId())) {
                        idList.add(Long.valueOf(Long.parseLong(bean.getReceiveVariantId())));
                    }
                    showLoading("");
                    mPresenter.obtainCancelWork(idList, bean.getServiceBaseSn(), position);
                }

            }

            @Override
            public void onClickCancel() {

            }
        });

    }

    @Override
    public void OnClickWorkServiceYoutubeListener(WorkProcessBean.WorkProcedureTemplateListBean bean, int position) {
        if (mPresenter != null) {
            X3WorkYoutubeDto youTubeBean = new X3WorkYoutubeDto();
            youTubeBean.carId = carId;
            youTubeBean.serverBaseName = bean.getTechnicTempletName();
            showLoading("");
            mPresenter.getWorkYoutubeVideo(youTubeBean);
        }
    }

    
    private List<AloneImageAndRecordBean> updateImageListData(List<AloneImageAndRecordBean> targetList, List<AloneImageAndRecordBean> addImageList, boolean isFromReport, String path, AwsFileBean awsFileBean, boolean suc) {
        if (targetList == null) {
            targetList = new ArrayList<>();
        }
        if (!isFromReport) {
            int matchIndex = -1; 
            for (int i = 0; i < targetList.size(); i++) {
                AloneImageAndRecordBean item = targetList.get(i);
                if (item.getId() > 0 && awsFileBean != null) {
                    if (item.getPath().equals(path) && item.getId() == awsFileBean.id) {
                        matchIndex = i;
                        break;
                    }
                } else if (item.getPath().equals(path)) {
                    matchIndex = i;
                    break;
                }

            }
            if (matchIndex == -1) return null;
            
            targetList.remove(matchIndex);
            if (suc) {
                targetList.add(matchIndex, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));
            } else {
                targetList.add(matchIndex, new AloneImageAndRecordBean(path, path, 0L, 2));
            }

        } else {
            targetList.addAll(addImageList);
        }
        return targetList;
    }
}
