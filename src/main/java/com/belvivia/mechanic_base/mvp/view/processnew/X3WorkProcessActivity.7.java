package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.WorkProcessPicUploadHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View
        , WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation
        , View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess
        , WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    X3EllipticalProgressView progress_elliptical_pic;

    private long receiveBaseId;

    private String currentRecordingUploadId;

    private BroadcastReceiver vivioUploadReceiver;

    private boolean isUploadReceiverRegistered = false;

    private BroadcastReceiver voicePollingReceiver;

    private boolean isVoicePollingReceiverRegistered = false;

    private BroadcastReceiver associatedAudioPollingReceiver;

    private boolean isAssociatedAudioReceiverRegistered = false;

    private final Set<String> completedUploadIds = new HashSet<>();

    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;

    private X3VivioDetectionRecordDialogHelper voiceRecHelper;

    /**
     * This prefers the helper's static upload id while voiceRecHelper exists and the id is
     * non-empty, and caches it. After the helper is gone, the last cached id is still returned, or
     * null if none was ever seen.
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

    /**
     * Photos are recorded under the pair (workBaseId, uploadId). The upload status updates and the
     * classification gate look them up by that same pair, so both values must match the ones used
     * there.
     */
    private void saveWorkProcessPhotos(List<String> photoList, String uploadId) {
        if (X3StringUtils.isListEmpty(photoList) || X3StringUtils.isEmpty(uploadId)) {
            return;
        }

        long workBaseId = providerWorkBaseId();

        X3LogUtils.e("x3_work_process", "saveWorkProcessPhotos: workBaseId=" + workBaseId
                + ", uploadId=" + uploadId + ", picCount=" + photoList.size());

        WorkProcessPicUploadHelper.getInstance().saveOrUpdatePicList(workBaseId, uploadId, photoList);
    }

    private void startWorkProcessUploadService(List<String> photoList) {
        if (X3StringUtils.isListEmpty(photoList)) {
            X3LogUtils.e("x3_work_process", "startWorkProcessUploadService: 图片列表为空，不启动上传");
            return;
        }

        try {
            // Each start gets a new request code, so separate batches sent to the service can be
            // told apart.
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            long workBaseId = providerWorkBaseId();

            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // The list is copied into a new ArrayList because putStringArrayList needs an
            // ArrayList. This also means later changes to the caller's list do not reach the
            // service.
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
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: Activity 已销毁，忽略回调");
            return;
        }

        // The result is filed under the current recording's upload id, not under an id carried
        // with the result. Results that arrive after a new recording has started are therefore
        // filed under the new id.
        String uploadId = getCurrentRecordingUploadId();
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e("x3_work_process", "handleWorkProcessUploadResult: uploadId 为空");
            return;
        }

        X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean(oriPath, 0L, isSuccess);

        // A success flag without an AwsFileBean is stored as a failure (status 2), so it never
        // contributes a resource id.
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

        // Every single photo result re-runs the gate, so whichever result completes the set is the
        // one that starts classification.
        checkAndTriggerAutoClassification(uploadId);
    }

    /**
     * Classification starts only when all of these hold, checked in this order: the uploadId is in
     * completedUploadIds, photos are recorded for it, none of them is still uploading, and at
     * least one has a resource id. Any gate that fails just returns, and a later call retries the
     * whole check.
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

        // The ids are marked before the service is asked to start, and they stay marked even when
        // startBatchClassification returns false.
        WorkProcessPicUploadHelper.getInstance().markBindingTriggered(workBaseId, uploadId, resourceIdList);

        boolean isStarted = X3VivioUpLoadClassifiyImgService.startBatchClassification(this,
                false,
                workBaseId,
                receiveBaseId,
                resourceIdList);

        if (isStarted) {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 批量分类服务启动成功");
            // The progress view may not be bound yet. Loading is shown only when the service
            // actually started.
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(true);
            }
        } else {
            X3LogUtils.e("x3_work_process", "checkAndTriggerAutoClassification: 批量分类服务启动失败");
        }
    }

    private void registerUploadBroadcastReceiver() {
        // The flag makes repeated calls register only one receiver.
        if (isUploadReceiverRegistered) {
            return;
        }

        vivioUploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The type lives in the extras, so an intent without extras cannot be routed.
                if (intent == null || intent.getExtras() == null) {
                    return;
                }

                Bundle bundle = intent.getExtras();
                // One action carries four message kinds told apart by this extra. A missing type
                // reads as 0 and is handled as an upload result, and unknown types are ignored.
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
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(X3WorkProcessActivity.this).registerReceiver(vivioUploadReceiver, filter);
        isUploadReceiverRegistered = true;

        X3LogUtils.e("x3_work_process", "registerUploadBroadcastReceiver: 广播接收器注册成功");
    }

    private void unregisterUploadBroadcastReceiver() {
        // The flag and the field are cleared only when unregistering does not throw. Calling this
        // while nothing is registered does nothing.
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
                // The filter already limits delivery to this action, so this check is a second
                // guard.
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

    /**
     * Type 1 stores an upload-to-resource mapping, 2 marks the analysis as done, 3 is ignored, and
     * 4 marks the analysis as failed. Nothing is processed once the activity is finishing or
     * destroyed.
     */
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

        int broadcastType = bundle.getInt("KEY_BROADCAST_TYPE", 0);
        long receivedBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0L);
        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        boolean success = bundle.getBoolean("KEY_SUCCESS", false);

        // The filter is on the order's receiveBaseId, even though the extra is named
        // KEY_WORK_BASE_ID. A broadcast without that extra reads as 0 and is dropped unless
        // receiveBaseId is also 0.
        if (receivedBaseId != receiveBaseId) {
            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 非当前工单，忽略, 收到的receiveBaseId="
                    + receivedBaseId + ", 当前receiveBaseId=" + receiveBaseId);
            return;
        }

        X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: type=" + broadcastType
                + ", receiveBaseId=" + receivedBaseId + ", uploadId=" + uploadId + ", success=" + success);

        switch (broadcastType) {
            case 1:
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 生成接口调用完成");
                // The result object travels as an IBinder inside the bundle. The instanceof check
                // skips a missing binder or one of another type, and the mapping is then not
                // saved.
                IBinder generateBinderObj = bundle.getBinder("KEY_RESULT_BINDER");
                if (generateBinderObj instanceof VivioAssociatedAudioPollingService.GenerateResultBinder) {
                    VivioAssociatedAudioPollingService.GenerateResultBinder generateBinder =
                            (VivioAssociatedAudioPollingService.GenerateResultBinder) generateBinderObj;
                    VivioAssociateAudioResultBean resultBean = generateBinder.getAssociateAudioResultBean();
                    if (resultBean != null) {
                        String saveUploadId = resultBean.getUploadId();
                        String saveResourceId = resultBean.getResourceId();
                        if (!X3StringUtils.isEmpty(saveUploadId) && !X3StringUtils.isEmpty(saveResourceId)) {
                            // The key is the prefix followed by the upload id, so a later result
                            // for the same upload id overwrites the stored resource id. Nothing is
                            // saved if either id is empty.
                            String key = "RE_ASSOISTE_RESID" + saveUploadId;
                            SpHelper.saveData(key, saveResourceId);
                            X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 保存映射关系, uploadId="
                                    + saveUploadId + ", resourceId=" + saveResourceId);
                        }
                    }
                }
                break;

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
                // Status and dialog updates are posted to the UI thread.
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

            case 4:
                // A missing error message is logged as an empty string.
                String errorMsg = bundle.getString("KEY_ERROR_MSG", "");
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 任务失败, error=" + errorMsg);
                final String failedUploadId = uploadId;
                runOnUiThread(() -> {
                    updateAudioInfoListStatus(failedUploadId, false, null);
                    if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                        voiceOnlyTaskDialog.finishRetry(failedUploadId);
                        voiceOnlyTaskDialog.notifyTaskStatusChanged(failedUploadId);
                    }
                    // The failure toast is shown whether or not the task dialog is open.
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analysis_failed));
                });
                break;

            default:
                X3LogUtils.e("x3_work_process", "handleAssociatedAudioPollingBroadcast: 未知的广播类型 - " + broadcastType);
                break;
        }
    }

}
