package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VivioHomeRecordVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.work.X3MaintenancePlanPopUpWindow;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业流程（新）
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle,
        WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    /* BindView */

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
    X3MiniWaveView mini_wave_view; // 麦克风区域的波浪动画视图
    X3EllipticalProgressView progress_elliptical_audio; // 语音录入椭圆进度视图
    X3EllipticalProgressView progress_elliptical_pic; // 图片分类椭圆进度视图
    TextView tv_commit_label;
    TextView tv_publish_report;

    /* 全局变量 */
    /**
     * 工单状态
     */
    private long workBaseStatus = 0;
    /**
     * 车辆id
     */
    private long carId;
    /**
     * 接车id
     */
    private long receiveBaseId;
    /**
     * 车牌
     */
    private String carNum;

    /**
     * 语音录入助手
     */
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;

    /**
     * 缓存的头部信息
     */
    private WorkBaseHeaderBean cachedWorkBaseHeaderBean = null;

    @Override
    protected void initializationViews() {
        // super runs first so the base class has the layout ready before views are looked up; the
        // root view uses the x3_layout_root id.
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
        progress_elliptical_audio.setShowTrack(true);
        progress_elliptical_pic.setLoading(false);
        progress_elliptical_pic.setShowTrack(true);
    }

    /**
     * Single click handler for every bottom and header control wired in initializationViews;
     * dispatch is by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_back) {
            // The pending transition is set right after finish() so this screen's exit uses the
            // custom animation.
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (view.getId() == R.id.ll_commit) {
            if (mPresenter != null) {
                // Saving is refused while pictures are still uploading, so a save cannot send
                // half-uploaded data.
                if (!checkPicUpLoading()) {
                    mPresenter.saveWorkProcedure(getSaveData());
                }
            }
        } else if (view.getId() == R.id.ll_work_progress) {
            // Debounced so that a double tap does not open the navigation screen twice.
            if (X3Utils.isFastClickView(ll_work_progress)) {
                return;
            }
            Intent navIntent = new Intent(this, X3ProcessNavActivity.class);
            Bundle mBundle = new Bundle();
            // The navigation screen gets a snapshot of the locally cached process data taken at
            // tap time.
            mBundle.putParcelableArrayList("navList", getLocCacheData());
            navIntent.putExtras(mBundle);
            startActivity(navIntent);
            overridePendingTransition(R.anim.activity_enter, 0);
        } else if (view.getId() == R.id.ll_record_error_issues) {
            // The issue recorder is available only when the AI entry key is enabled. The work
            // camera is released before the recorder opens.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Work_ReportIssues")) {
                return;
            }
            releaseWorkCamera();
            showRecordErrorsIssues(0);
        } else if (view.getId() == R.id.ll_add_work_service) {
            if (mPresenter != null) {
                //查询作业服务list
                showLoading("");
                mPresenter.getWorkServer(providerWorkBaseId(), true);
            }
        } else if (view.getId() == R.id.ll_bottom_pic_category) {
            // 图片分类按钮点击事件
            if (progress_elliptical_pic != null && progress_elliptical_pic.isLoading()) {
                // 正在分类（椭圆总开关 = true），显示任务列表弹窗
                X3LogUtils.e("x3_work_process", "底部图片分类按钮: 图片分类进行中，显示任务弹窗");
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
                navigateToProcessSetActivity();
            } else {
                // 如果缓存为空，重新请求一次（降级方案）
                requestWorkBaseHeaderAndNavigate();
            }
        } else if (view.getId() == R.id.fl_upload_live_video) {
            navigateToUploadVideoPage();
        } else if (view.getId() == R.id.tv_publish_report) {
            showLoading("");
            mPresenter.getWorkMaintenancePlanList(providerWorkBaseId());
        }
    }

    /**
     * Publish chain, step two: a maintenance-plan list that is null or has no short procedures
     * goes straight to the parts check. Otherwise the plan popup is shown, and its callback
     * continues to the parts check.
     */
    @Override
    public void getWorkMaintenancePlanListSuc(ManageMaintenanceBean maintenanceBean) {
        hideLoading();
        if (maintenanceBean == null || X3StringUtils.isListEmpty(maintenanceBean.workProcedureShortList)) {
            mPresenter.getWorkPartsList(providerWorkBaseId());
        } else {
            X3MaintenancePlanPopUpWindow planPopUpWindow = new X3MaintenancePlanPopUpWindow(this, providerWorkBaseId(), maintenanceBean);
            planPopUpWindow.show();
            // The listener is attached after show(), so the popup must not call it while it is
            // being shown.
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
        // A failed plan request does not stop publishing; the chain moves on to the parts check.
        hideLoading();
        mPresenter.getWorkPartsList(providerWorkBaseId());
    }

    /**
     * Publish chain, step three: an empty parts list publishes immediately. A non-empty one opens
     * the parts popup, and publishing waits for the refresh event.
     */
    @Override
    public void getWorkPartsListSuc(List<CarPartsOilCategoryBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            X3PublishPartsOilPopUpWindow popUpWindow = new X3PublishPartsOilPopUpWindow(this, list, "work");
            popUpWindow.show();
        } else {
            doPublish();
        }
    }

    @Override
    public void getWorkPartsListFail(String error) {
        // A failed parts request still publishes, so neither lookup can block the report.
        doPublish();
    }

    private void doPublish() {
        showLoading("");
        if (mPresenter != null) {

            // Final step of every publish path. The loading indicator goes up before the presenter
            // check, so it is shown even when no request is sent.
            mPresenter.obtainCompleteWorkVivio(providerWorkBaseId(), 2);
        }
    }

    /**
     * Resumes publishing whenever a PublishRefreshPartsOilBean arrives on the main thread. Any
     * such event publishes, whether or not this screen opened the parts popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishRefreshPartsOilEvent(PublishRefreshPartsOilBean bean) {
        doPublish();
    }

    /**
     * 导航到工单流程设置界面
     */
    private void navigateToProcessSetActivity() {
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
        // With no presenter, navigation still happens, using the ids and status already held in
        // the fields.
        if (mPresenter == null) {
            navigateToProcessSetActivity();
            return;
        }
        showLoading("");
        mPresenter.getWorkBaseHeader(providerWorkBaseId(), true);
    }

    //上传实时视频
    private void navigateToUploadVideoPage() {
        // Debounced with a 1500 ms window so the upload page is not pushed twice.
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
                        // A partial grant is treated like a denial and opens the system permission
                        // settings for the affected permissions.
                        if (all) {
                            // Without a headset, the dialog offers the phone speaker instead, and
                            // choosing it follows the same createVoiceDetection path.
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3WorkProcessActivity.this)) {
                                createVoiceDetection();
                            } else {
                                showHeadsetNotConnectedDialog();
                            }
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
     * 显示蓝牙未连接弹窗
     */
    private void showHeadsetNotConnectedDialog() {
        X3HeadsetNotConnectedDialogFragment dialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        dialog.setOnUseSpeakerClickListener(() -> createVoiceDetection());
        dialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 创建语音录入 - 始终以非首次模式显示弹窗
     */
    private void createVoiceDetection() {
        // 判断是否是首次使用语音模式（仅记录日志）
        boolean isFirstVoice = VivioHomeRecordVoiceHelper.isFirstVoiceMode();
        X3LogUtils.e("x3_work_process", "createVoiceDetection: isFirstVoice=" + isFirstVoice);

        // The first-use flag is only logged. False is always passed, so the recording service is
        // started every time the dialog opens from here.
        showVoiceDetectionDialog(false);
    }

    /**
     * 显示语音录入弹窗
     */
    private void showVoiceDetectionDialog(boolean isFirstVoice) {
        if (isFinishing()) {
            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Activity is null or finishing, abort");
            return;
        }
        X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: isFirstVoice=" + isFirstVoice);

        // The helper is built once and reused. Request code 3545 keeps its camera results apart
        // from the picture-category camera, which uses 3544.
        if (voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            // 设置独立拍摄请求码
            voiceRecHelper.setCameraRequestCode(3545);
        }

        // Returning before the service start keeps a repeated tap from restarting recording while
        // the dialog is already up.
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e("x3_work_process", "showVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }

        // Any failure while starting the service or showing the dialog is only logged, and the
        // screen stays usable.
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
            // The dialog is opaque and blocks touches to the activity underneath. It can be closed
            // by swiping down or by pressing back.
            voiceRecHelper.setEnableTouchThrough(false);
            voiceRecHelper.setEnableTransparentBackground(false);
            // 允许下拉关闭弹窗
            voiceRecHelper.setAllowSwipeDismiss(true);
            // 允许返回键关闭弹窗
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);

            // 返回键按下事件监听器
            voiceRecHelper.setOnBackPressedListener(() -> {
                // Consuming back here means the activity does not also handle the same press.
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
        X3LogUtils.e("x3_work_process", "showRecordingWaveUI");
        // Both wave and microphone views are null-checked, so these toggles do nothing until the
        // views are assigned. Visibility is only changed when it differs, and start() runs only on
        // the hidden-to-visible transition.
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
        X3LogUtils.e("x3_work_process", "hideRecordingWaveUI");
        // stop() runs even when the wave is already hidden, so the animation is always halted.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedEvent(X3VoiceWebSocketConnectedBean bean) {
        // 主Socket连接成功，开始录音
        X3LogUtils.e("detection_system_bt", "11serviceinfoact=onVoiceWebSocketConnectedEvent。");

        // Only events tagged with the service type passed to startServiceInfoMainAudioService are
        // handled. Both strings must stay identical, or recording never starts from this screen.
        if ("WORK_BOTTOM_WORK_VOICE".equals(bean.serviceFunType)) {
            // In local mode the backend audio stream is not started, so audioStart is skipped.
            if (!bean.isLocalMode) { // 仅在非本地模式下启动后台录音流
                Map<String, Object> map = new HashMap<>();
                map.put("uploadId", bean.upLoadId);
                map.put("receiveBaseId", bean.receiveBaseId);
                map.put("workBaseId", bean.workBaseId);
                mPresenter.audioStart(map, bean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceWSisLivingEvent(X3VoiceRecrodServiceLivingBean bean) {
        X3LogUtils.e("detection_system_bt", "11serviceinfoact=onServiceWSisLivingEvent。");
        // 录音服务仍在运行时，再次开启录音
        if ("WORK_BOTTOM_WORK_VOICE".equals(bean.serviceFunType)) {
            if (mPresenter != null) {
                X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                X3VoiceWebSocketConnectedBean bean1 = new X3VoiceWebSocketConnectedBean();
                bean1.workBaseId = bean.workBaseId;
                bean1.receiveBaseId = bean.receiveBaseId;
                bean1.sourceType = bean.sourceType;
                X3LogUtils.e("vivio_activity2", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                X3LogUtils.e("detection_system_bt", "11777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                // The upload id goes only into the request map; bean1 carries just the work,
                // receive and source fields.
                Map<String, Object> map = new HashMap<>();
                map.put("uploadId", bean.upLoadId);
                map.put("receiveBaseId", bean.receiveBaseId);
                map.put("workBaseId", bean.workBaseId);
                mPresenter.audioStart(map, bean1);
            }
        }
    }

}
