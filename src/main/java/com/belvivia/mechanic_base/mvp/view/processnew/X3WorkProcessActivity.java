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

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake,
        X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * posted work runs on that same thread.
     */
    Handler mHandler=  new Handler();

    /**
     * Picture waiting for deletion, with the position it was removed from.
     */
    private static class PendingDeletePicInfo {
        final long resourceId;
        final int outerIndex;
        final String serviceBaseSn;
        final int clickPosition;
        final String technicsTempletSn;
        final String sn;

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

    private boolean isChange = false;
    WorkProcessBean currentShowProcessBean;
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

    private boolean isShowRequired = true;
    private WorkProcessAdapter processAdapter;
    private X3BottomAloneImageDialog aloneImageDialog;
    private String imageName;
    private String currentServiceSn;
    private String picTechnicsTempletSn;
    private String picSn;
    private X3SelectPhotoDialog photoDialog;
    private int titleIndex;
    private int imageIndex;
    private X3BottomAloneImageNumDialog numDialog;
    private long carId;
    private LinearLayoutManager linearLayoutManager;
    private FusedLocationUtils fusedLocationUtils;
    private String title;
    private long leftPhotoAmount;
    private String workingProcedureName;
    private X3AloneLayoutUtils layoutUtils;
    private X3RecordErrorCameraUtils recordErrorsIssuesLayoutUtils;
    private X3PointDialog delDialog;
    private X3BottomCustomProcessDialog currentRenameDialog;
    private X3BottomCustomProcessDialog currentAddProcessDialog;
    private ProcessPointLocBean locationBean;
    private String mobile;
    private String carNum;
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    private ProcessResBean currentProcessResBean = new ProcessResBean();
    public List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
    private int currentIndex = -1;
    private X3AloneUpPicWarningDialog upPicWarningDialog;
    private List<String> upLoadingPicList = new ArrayList<>();
    private static final String TAG = "x3_work_process";
    private boolean isForeground;
    private String currentRecordingUploadId;
    private BroadcastReceiver vivioUploadReceiver;
    private boolean isUploadReceiverRegistered = false;
    private BroadcastReceiver voicePollingReceiver;
    private boolean isVoicePollingReceiverRegistered = false;
    private BroadcastReceiver associatedAudioPollingReceiver;
    private boolean isAssociatedAudioReceiverRegistered = false;
    private final Set<String> completedUploadIds = new HashSet<>();
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList = new ArrayList<>();
    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList = new ArrayList<>();
    private X3PhotoManualClassificationDialog currentClassificationDialog;
    private PendingDeletePicInfo pendingDeletePicInfo;
    private TextView tvAudioBadge;
    private TextView tvPicBadge;
    private FrameLayout flAudioCircle;
    private FrameLayout flClassifyCircle;
    private X3VivioImgClassifyTaskDialog imgClassifyTaskDialog;
    private List<X3VivioImgClassifyInfoBean> imgClassifyInfoList = new ArrayList<>();
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    private List<X3VivioAudioRecInfoBean> audioInfoList = new ArrayList<>();
    private boolean isAudioListReturned = false;
    private boolean isClassifyListReturned = false;
    private int audioValidCount = 0;
    private int classifyValidCount = 0;
    private boolean isClassifyStatusPolling = false;
    private boolean isInitRequest = false;
    private RoundLinearLayout slPhotoClassificationTips;
    private TextView tvPhotoTipsCount;
    private RoundImageView ivPhotoThumbnail1;
    private RoundImageView ivPhotoThumbnail2;
    private RoundImageView ivPhotoThumbnail3;
    private long workBaseStatus = 0L;
    private WorkBaseHeaderBean cachedWorkBaseHeaderBean = null;
    private String reportUrl;
    private int allUploadingPicCount;
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private List<WorkErrorsBean> mWorkErrorsBeanList;


    @Override

    protected int getLayoutId() {
        // EventBus throws if the same subscriber registers twice, so this registration relies on
        // getLayoutId being called only once per activity instance.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_work_process_show;
    }

    @Override
    protected WorkProcessPresenter createPresenter() {
        return new WorkProcessPresenter();
    }

    @Override
    protected void initView() {

        long workBaseId = getIntent().getLongExtra("workBaseId", 0);
        long intentReceiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        // A Throwable is built only so the call stack can be logged. Together with taskId and
        // hashCode, this records how this instance was started.
        X3LogUtils.e("work_process_start", "X3WorkProcessActivity.initView() 被调用, workBaseId=" + workBaseId +
                ", receiveBaseId=" + intentReceiveBaseId + ", taskId=" + getTaskId() +
                ", hashCode=" + hashCode() + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
        carNum = getIntent().getStringExtra("carNum");
        layoutUtils = new X3AloneLayoutUtils(this);

        layoutUtils.setCameraType(X3Constent.CameraType.WORK_CAMERA_TYPE);




        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mobile = (String) SpHelper.getData("mobile", "");
        // The top tip shows only on the first entry for this mobile. The flag is written right
        // after being read, so every later entry hides it.
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        if (hasShowMust){
            rl_top.setVisibility(View.GONE);
        }else {
            rl_top.setVisibility(View.VISIBLE);
        }
        SpHelper.saveData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, true);
        // This must be read before initRecyce, which hands isShowRequired to the adapter.
        isShowRequired = (boolean) SpHelper.getData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, false);


        fusedLocationUtils = new FusedLocationUtils(this);
        fusedLocationUtils.setiOnGetLocation(this);
        sb_set.setOnCheckedChangeListener(this);
        // The adapter has to exist before requestAll, because the responses are shown through
        // processAdapter.
        initRecyce();
        requestAll(true);
        // The entry is hidden unless AiRateHelper returns another visibility for this key.
        ll_record_error_issues.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Work_ReportIssues", View.GONE));
        
        // 检查工单缓存是否需要清理
        X3ClearWorkCacheHelper.getInstance().checkNeedClearCache(providerWorkBaseId());
        
        // 注册 Vivio 上传完成广播接收器
        registerUploadBroadcastReceiver();
        registerVoicePollingBroadcastReceiver();
        registerAssociatedAudioPollingBroadcastReceiver();
        
        // 初始化徽标
        tvAudioBadge = findViewById(R.id.tv_audio_badge);
        tvPicBadge = findViewById(R.id.tv_pic_badge);
        // These views are looked up by id and may be absent from the layout, so each use is
        // null-checked to keep initialisation going.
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
            flAudioCircle.setOnClickListener(v -> {
                // 点击音频循环按钮，显示弹窗
                showVoiceOnlyTaskDialog();
            });
        }
        if (flClassifyCircle != null) {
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
            slPhotoClassificationTips.setOnClickListener(v -> {
                onPhotoClassificationTipsClick();
            });
        }
        
        // 进入项目时检查图片分类状态
        checkImgClassificationStatusOnEnter();
    }



    private void handleRecordErrors(boolean adjust) {
        // Both branches go through the same handler with different delays, so the call scheduled
        // last is not always the one that wins. For example, adjust=true followed within 1.5 s by
        // adjust=false runs NOTHING at 5 ms, then PAN at 1500 ms, leaving PAN in force.
        mHandler.postDelayed(() -> {
            if (adjust) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }, adjust ? 1500 : 5);
    }

    private void showRecordErrorsIssues(int picCount) {
        // All five permissions are requested together. The record-errors screen opens only when
        // every one is granted. A partial grant or a denial sends the user to the permission
        // settings screen.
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
                            // The work base id and receive base id are passed in a bundle, so the
                            // record-errors screen gets them from this activity.
                            Intent recordIntent = new Intent(X3WorkProcessActivity.this, X3RecordErrorsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putLong("carId", carId);

                            mBundle.putLong("workBaseId", providerWorkBaseId());
                            mBundle.putLong("receiveBaseId", receiveBaseId);
                            recordIntent.putExtras(mBundle);
                            startActivity(recordIntent);


                        } else {
                            XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                    }
                });

    }

    /**
     * The no-argument form marks the request as a refresh rather than the first load.
     */
    private void requestAll() {
        requestAll(false);
    }

    /**
     * Every call re-reads index, resBeanList, carId and receiveBaseId from the intent, so
     * refreshes always restart from the launch extras rather than from any in-memory changes.
     */
    private void requestAll(boolean isInit) {
        isInitRequest = isInit;
        currentIndex = getIntent().getIntExtra("index", 0);
        resBeanList = getIntent().getParcelableArrayListExtra("resBeanList");
        carId = getIntent().getLongExtra("carId", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        if (mPresenter != null) {
            // Posted rather than called directly, so the loading view appears after the current
            // message, once the requests below have been issued.
            mHandler.post(() -> {
                showLoading("");
            });
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.getWorkProblem(providerWorkBaseId());
            mPresenter.getWorkBaseHeader(providerWorkBaseId(), false);
            // 初始化徽标（但不显示，等列表返回）
            resetCircleListFlags();
            // 进入项目时检查音频和图片分类列表是否有数据
            mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            // 获取图片分类关联信息（用于展示缩略图）
            mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
        }
        // The label becomes re-submit only when leftPhotoAmount is positive. Zero or negative
        // gives the normal submit text.
        tv_commit_label.setText(leftPhotoAmount > 0 ? getString(R.string.re_submit) : getString(R.string.x3_btn_submit));
        checkResBeanList(resBeanList);

    }

    private void checkResBeanList(ArrayList<ProcessResBean> resBeanList) {
        if (X3StringUtils.isListEmpty(resBeanList)) {
            return;
        }
        for (ProcessResBean processResBean : resBeanList) {
            // The match key is the work base id joined directly to the procedure name and compared
            // ignoring case. For example, id 123 and "Brake" give "123Brake". A null name joins as
            // "123null". Only the first match is used.
            if ((providerWorkBaseId() + workingProcedureName).equalsIgnoreCase(processResBean.id)) {
                try {
                    // The clone is stored so that setting index does not touch the entry in
                    // resBeanList. If clone throws, the previous currentProcessResBean stays in
                    // place.
                    currentProcessResBean = processResBean.clone();
                    currentProcessResBean.index = currentIndex;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            }
        }
    }

    private String shareCarNum;

    /**
     * Returns true and shows a blocking dialog while any picture is still uploading.
     * allUploadingPicCount is fixed here as the denominator for later progress updates.
     */
    private boolean checkPicUpLoading() {
        allUploadingPicCount = upLoadingPicList.size();
        if (!X3StringUtils.isListEmpty(upLoadingPicList)) {
            int upCount = 0;
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, upLoadingPicList.size(), upCount, getString(R.string.x3_work_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                // The cancel callback saves immediately without waiting for the pending uploads.
                // The ok callback only closes the dialog.
                @Override
                public void onClickPicWarningCancle() {
                    if (mPresenter != null) {
                        mPresenter.saveWorkProcedure(getSaveData());
                    }
                }

                @Override
                public void onClickPicWarningOk() {
                    upPicWarningDialog.dismiss();

                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(upCount, upLoadingPicList.size());

            return true;

        } else return false;
    }

    private void changeUploadPicProgress() {

        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {

            // Progress is finished pictures over the count snapshotted when the dialog opened.
            // With 5 at start and 2 still uploading, this shows 3 of 5.
            upPicWarningDialog.changeProgressDialog(allUploadingPicCount - upLoadingPicList.size(), allUploadingPicCount);
            // This holds only once upLoadingPicList is empty. Saving then runs automatically, and
            // only while the warning dialog is still showing.
            if (allUploadingPicCount - upLoadingPicList.size() == allUploadingPicCount) {
                upPicWarningDialog.dismiss();
                if (mPresenter != null) {
                    mPresenter.saveWorkProcedure(getSaveData());
                }

            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyce() {
        linearLayoutManager = new LinearLayoutManager(this);
        rlv_work.setLayoutManager(linearLayoutManager);
        processAdapter = new WorkProcessAdapter(this, linearLayoutManager);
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
                // The scroll callback can fire while the activity is finishing or before a layout
                // manager is set, so it returns early in those cases.
                if (isFinishing()){
                    return;
                }
                if (rlv_work == null){
                    return;
                }
                if (rlv_work.getLayoutManager() == null){
                    return;
                }
                // The cast assumes the layout manager is the LinearLayoutManager set in
                // initRecyce.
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

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition, so this activity closes without
        // animating.
        overridePendingTransition(0,0);
    }
}
