package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.DelErrorResourceEventBean;
import com.belvivia.mechanic_base.bean.work.EditeWorkErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RefreshNewRecordErrorEventBean;
import com.belvivia.mechanic_base.bean.work.RepairRequestWorkEventBean;
import com.belvivia.mechanic_base.bean.work.RepairServerDelEventBean;
import com.belvivia.mechanic_base.bean.work.RepairUpdateErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RetryGenSolutionEventBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.service.X3VivioUploadPollingVoiceService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.utils.work.WorkRepairHelper;
import com.belvivia.mechanic_base.utils.work.X3ClearWorkCacheHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for one work order's process steps, problem diagnosis list and voice records. Most state
 * is refreshed by re-requesting everything from the presenter rather than by patching it locally.
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage
        , X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle
        , WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {


    FrameLayout fl_root;

    X3EllipticalProgressView progress_elliptical_audio;


    private WorkProcessAdapter processAdapter;
    private X3BottomAloneImageDialog aloneImageDialog;
    /**
     * These fields hold the slot of the last photo tap so that picture callbacks arriving later
     * know where the result belongs.
     */
    private String imageName;
    private String currentServiceSn;
    private String picTechnicsTempletSn;
    private String picSn;
    private X3SelectPhotoDialog photoDialog;
    private int titleIndex;
    private int imageIndex;
    private long carId;
    private long receiveBaseId;
    private String title;

    private X3AloneLayoutUtils layoutUtils;
    private String mobile;
    private boolean isForeground;
    // 记录已完成解析的 uploadId
    private final Set<String> completedUploadIds = new HashSet<>();

    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;

    private boolean isClassifyStatusPolling = false;

    WorkProcessBean currentShowProcessBean;
    private List<WorkErrorsBean> mWorkErrorsBeanList;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    Handler mHandler = new Handler();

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
        // AUDIO_END means recording stopped. The server is told it may finish, and the wave UI is
        // swapped for a loading state.
        if ("AUDIO_END".equals(bean.type)) {
            // 调用 AudioFinish 接口
            if (mPresenter != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("receiveBaseId", receiveBaseId);
                map.put("uploadId", bean.uploadId);
                map.put("workBaseId", providerWorkBaseId());
                // The uploadId goes both in the request map and as a separate argument.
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
                completedUploadIds.add(bean.uploadId);
                checkAndTriggerAutoClassification(bean.uploadId);
            }

            if (mPresenter != null) {
                // Posted rather than called directly, so the loading view appears on a later loop
                // pass, after the four requests below have been sent.
                mHandler.post(() -> {
                    showLoading("");
                });
                // 重新拉取作业流程、问题诊断、语音记录以及分类信息
                mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
                mPresenter.getWorkProblem(providerWorkBaseId());
                // Reset before the audio and classify lists are requested, in the same order as
                // onRepairRequestWorkEvent.
                resetCircleListFlags();
                mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
                mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            }
        } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(bean.type)) {
            // LOCAL_FILE_RECROD_DONE: 在线识别失败的降级完成消息
            // 这里需要启动后台服务进行上传和轮询
            if (bean.isLocalOnlyMode) {
                // The upload id comes from VoiceDetectionHelper, not from the message.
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

    @Override
    protected void onDestroy() {
        // Cleared first so socket messages delivered during teardown are ignored.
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


        // Unregistered before the adapter and camera helpers are released, so no subscriber method
        // runs against released objects.
        EventBus.getDefault().unregister(this);
        if(processAdapter!=null){
            processAdapter.destoryIat();
        }
        if(layoutUtils!=null){
            layoutUtils.setCameraType(-1);
            layoutUtils.onDestory();
        }
        // This list is reached through the class rather than an instance and outlives the screen,
        // so it is emptied here to keep stale picks out of the next screen.
        WorkProcessPlanHelper.cameraBeanList.clear();
        WorkRepairHelper.getInstance().clearHasPlayAnimation();
        // Super runs last, after every helper of this screen has been stopped.
        super.onDestroy();

    }


    @Override
    public void iOnClickTakePicture(int index, String title, int imageIndex, String imageName, String serviceSn, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String technicsTempletSn, String sn) {
        // The slot is stored even when the cap below returns early.
        this.titleIndex = index;
        this.imageIndex = imageIndex;
        this.imageName = imageName;
        this.currentServiceSn = serviceSn;
        this.picTechnicsTempletSn = technicsTempletSn;
        this.picSn = sn;
        this.title = title;
        // At most 9 images per slot. The camera is then allowed 9 - imageNum more, e.g. with 3
        // images already present it accepts up to 6.
        if (imageNum >= 9) return;

        // 释放故障诊断页的相机
        releaseErrorIssuesCamera();
        // 初始化作业流程页的相机
        initWorkCamera();
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant is treated like a denial: the user is sent to the system
                        // settings page and nothing opens.
                        if (!all) {
                            XXPermissions.startPermissionActivity(X3WorkProcessActivity.this, permissions);
                            return;
                        }
                        // Keys are prefixed with the current mobile, so the choice is kept per
                        // user.
                        boolean isTakePictureFromReportAlone = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_ALONE_REPORT", false);
                        boolean isTakePictureFromReportWork = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_WORK_REPORT", false);
                        if (isTakePictureFromReportAlone || isTakePictureFromReportWork) {
                            if (!X3Utils.isFastClick()) {
                                return;
                            }

                            // Created once and reused across taps. The listener is set again on
                            // each tap so it captures the current slot's values.
                            if (photoDialog == null) {
                                photoDialog = new X3SelectPhotoDialog(X3WorkProcessActivity.this);
                            }
                            photoDialog.show();
                            photoDialog.setWorkProcessVisiable();
                            photoDialog.setIonSelectOnclick(new X3SelectPhotoDialog.IonSelectOnclickListener() {
                                @Override
                                public void iOnselectFromReport() {
                                    // Every path empties the shared camera list before picking, so
                                    // picks from an earlier slot are not carried over.
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    if (aloneImageDialog == null) {
                                        aloneImageDialog = new X3BottomAloneImageDialog(X3WorkProcessActivity.this);
                                        aloneImageDialog.setiOnClickAloneImage(X3WorkProcessActivity.this);
                                    }
                                    aloneImageDialog.show();
                                    aloneImageDialog.setImgList(imgList);
                                    aloneImageDialog.showCarWork(carId, imageNum, index, imageIndex, isWork);
                                }

                                @Override
                                public void iOnselectFromphotoOrCamera() {
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    layoutUtils.startCamera(X3WorkProcessActivity.this, fl_root, 0L, providerWorkBaseId(), (9 - imageNum), "", true, bean -> {
                                        onGetPictureOrVideo(bean);
                                    }, 30010);
                                }

                                @Override
                                public void iOnselectFromConstruction() {
                                    WorkProcessPlanHelper.cameraBeanList.clear();
                                    showImageList(providerWorkBaseId(), false, imageNum, "", index, imageIndex, imgList, isWork);
                                }
                            });

                        } else {
                            WorkProcessPlanHelper.cameraBeanList.clear();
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

        // This runs right after the permission request is issued, not after its result. It is
        // skipped when the cap returns early.
        resetSubmitFlag();
    }

    @Override
    public void getWorkProcedureInfoByWorkBaseIdSuc(WorkProcessBean processBean) {
        hideLoading();
        // Both this and getWorkProblemSuc finish by merging, so the view is rebuilt whichever
        // response arrives last.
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
                    // Each repair item is stamped with its parent problem's id, so later edits and
                    // deletes can find the owning problem.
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

        // The list is kept so local edit and delete events can change it in place.
        mWorkErrorsBeanList = list;
        mergeProcessAndWorkErrors("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryGenSolutionEvent(RetryGenSolutionEventBean mRetryGenSolutionEventBean) {
        if (mRetryGenSolutionEventBean == null) return;
        if (mRetryGenSolutionEventBean.mWorkErrorsBean == null) return;

        // 重试生成方案：启动AI方案的轮询
        startAiSolutionPolling();

        if (mPresenter != null) {
            AiCommitErrorsBean aiCommitErrorsBean = new AiCommitErrorsBean();
            aiCommitErrorsBean.carId = carId;
            aiCommitErrorsBean.id = mRetryGenSolutionEventBean.mWorkErrorsBean.id;
            aiCommitErrorsBean.workBaseId = providerWorkBaseId();
            aiCommitErrorsBean.problemName = mRetryGenSolutionEventBean.mWorkErrorsBean.problemName;
            if (!X3StringUtils.isListEmpty(mRetryGenSolutionEventBean.mWorkErrorsBean.resourceInfoList)) {
                List<String> urlList = new ArrayList<>();
                for (CommonResourceInfoParcelableBean resourceInfoBean : mRetryGenSolutionEventBean.mWorkErrorsBean.resourceInfoList) {
                    urlList.add(resourceInfoBean.getUrl());
                }
                // With no resources, resourceUrlList is not set at all.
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

        Intent intent = new Intent(this, X3RecordErrorsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", receiveBaseId);
        // The whole problem is handed over as a Parcelable for the record screen to edit.
        bundle.putParcelable("workErrorsBean", mEditeWorkErrorsEventBean.mWorkErrorsBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelErrorResourceEventBean(DelErrorResourceEventBean mDelErrorResourceEventBean) {
        if (!X3StringUtils.isListEmpty(mWorkErrorsBeanList)) {
            for (WorkErrorsBean workErrorsBean : mWorkErrorsBeanList) {
                // The ids are compared as numbers, but resId is turned into a string to match
                // getResourceId().
                if (mDelErrorResourceEventBean.errorId == workErrorsBean.id) {
                    //被删除的问题类
                    if (!X3StringUtils.isListEmpty(workErrorsBean.resourceInfoList)) {
                        for (CommonResourceInfoParcelableBean commonResourceInfoBean : workErrorsBean.resourceInfoList) {
                            if ((mDelErrorResourceEventBean.resId + "").equals(commonResourceInfoBean.getResourceId())) {
                                //需要被删除的资源
                                workErrorsBean.resourceInfoList.remove(commonResourceInfoBean);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isNeedShowNewProblem = false;
    private boolean isAiSolutionPolling;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNewRecordErrorEvent(RefreshNewRecordErrorEventBean mRefreshNewRecordErrorEventBean) {
        if (mPresenter != null) {
            // Only newly created problems set the flag. Edits just refetch.
            if (!mRefreshNewRecordErrorEventBean.isEdite) {
                //不是编辑问题，url数据是新建的数据
                isNeedShowNewProblem = true;
            }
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
        if (mRepairUpdateErrorsEventBean == null) return;
        if (X3StringUtils.isListEmpty(mWorkErrorsBeanList)) return;
        // There is no break, so every problem with this id gets the new repair list reference and
        // time. No view refresh happens here.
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
        if (mRepairServerDelEventBean == null) return;
        if (X3StringUtils.isListEmpty(mWorkErrorsBeanList)) return;
        for (WorkErrorsBean errorsBean : mWorkErrorsBeanList) {
            if (mRepairServerDelEventBean.workErrorId == errorsBean.id) {

                //找到相应的问题数据，删除维修方案
                List<WorkErrorsBean.RepairServerBean> repairServerList = errorsBean.repairServer;
                if (!X3StringUtils.isListEmpty(repairServerList)) {
                    for (WorkErrorsBean.RepairServerBean repairBean : repairServerList) {
                        if (repairBean.id == mRepairServerDelEventBean.repairServerBean.id) {
                            // As above, the break keeps the loop from advancing after a removal.
                            // Matching is by repair id within the problem only.
                            repairServerList.remove(repairBean);
                            break;
                        }
                    }
                }
            }
        }
    }

    private boolean isAiSolutionResultChange;

    /**
     * 轮询中时，对比新旧问题的 aiStatus，并用轮询到的问题数据刷新问题列表
     */
    private void checkUpdateSolutionUI(List<WorkErrorsBean> poolingErrorList) {
        // 目前不在轮询中，则不进行状态的比较
        if (!isAiSolutionPolling) {
            return;
        }

        boolean needHasUpdateUI = false;
        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
        // 遍历主列表寻找问题诊断类型（103）的项
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int errorIndex = 0; errorIndex < mList.size(); errorIndex++) {
                WorkProcessBean.WorkProcedureTemplateListBean templateListBean = mList.get(errorIndex);
                // View type 103 marks problem diagnosis rows.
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
        // An empty list and a list with nothing still being generated both stop polling.
        if (!X3StringUtils.isListEmpty(errorList)) {
            boolean isAllError = true; // 所有问题的方案都已生成完毕
            for (WorkErrorsBean errorsBean : errorList) {
                // Only InProduction and notGenerate keep polling alive. Any other value, including
                // null, counts as finished.
                if ("InProduction".equals(errorsBean.aiStatus) || "notGenerate".equals(errorsBean.aiStatus)) {
                    // The guard keeps an already running chain from being started twice.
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

    // ========== AI方案轮询相关变量 ==========
    private Handler aiSolutionHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnable reschedules itself every 8000 ms until it is removed from aiSolutionHandler. A
     * second post would start a second parallel chain.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            performPollingTask();
            // 安排下次轮询
            aiSolutionHandler.postDelayed(this, 8000);
        }
    };

    /**
     * 启动AI方案轮询
     */
    public void startAiSolutionPolling() {
        // The flag is the only guard against double scheduling. The first tick runs 8 s after
        // start, not at once.
        if (!isAiSolutionPolling) {
            isAiSolutionPolling = true;
            // 启动定时轮询
            aiSolutionHandler.postDelayed(pollingRunnable, 8000);
        }
    }

    // ========== 默认/自定义工作流程 comment 轮询相关变量 ==========
    private boolean isDefaultProcessCommentPolling = false;
    private int commentPollingCount = 0;


}
