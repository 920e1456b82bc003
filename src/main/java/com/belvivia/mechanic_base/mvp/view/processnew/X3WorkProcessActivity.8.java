package com.belvivia.mechanic_base.mvp.view.processnew;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3ClassificationImgHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import com.belvivia.mechanic_base.widget.vivio.X3VivioClassifyPicAllSucCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImageClassificationCompletedDialog;
import java.util.ArrayList;
import java.util.List;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess,
        WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    X3EllipticalProgressView progress_elliptical_audio;
    X3EllipticalProgressView progress_elliptical_pic;

    private long receiveBaseId;

    /**
     * The procedure list offered as targets in the manual classification dialog. It is refilled by
     * getImgClassificationRelevanceInfoSuc.
     */
    private List<X3PointSortImgBean> imgClassificationRelevanceInfoList = new ArrayList<>();

    private boolean isClassifyStatusPolling = false;

    Handler mHandler = new Handler();

    // Track a pending delete after classification relevance is saved.
    private static class PendingDeletePicInfo {
        final long resourceId;
        final int outerIndex;
        final String serviceBaseSn;
        final int clickPosition;
        final String technicsTempletSn;
        final String sn;

        PendingDeletePicInfo(long resourceId, int outerIndex, String serviceBaseSn,
                               int clickPosition, String technicsTempletSn, String sn) {
            this.resourceId = resourceId;
            this.outerIndex = outerIndex;
            this.serviceBaseSn = serviceBaseSn;
            this.clickPosition = clickPosition;
            this.technicsTempletSn = technicsTempletSn;
            this.sn = sn;
        }
    }

    /**
     * Routes voice upload and analysis broadcasts for this work order by KEY_BROADCAST_TYPE.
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

        // A bundle without KEY_WORK_BASE_ID reads as 0. Any broadcast whose id differs from this
        // page's work order is dropped before its type is looked at.
        if (workBaseId != providerWorkBaseId()) {
            X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: 非当前工单，忽略, 收到的workBaseId=" + workBaseId
                    + ", 当前workBaseId=" + providerWorkBaseId());
            return;
        }
        X3LogUtils.e("x3_work_process", "handleVoicePollingBroadcast: type=" + broadcastType + ", workBaseId=" + workBaseId
                + ", uploadId=" + uploadId + ", success=" + success);

        // Types 2 and 4 only log. Type 1 turns on the recognition loading, type 3 stops the audio
        // spinner and reloads, and type 5 stops it and shows the failure toast.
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
                // Types 3 and 5 touch views, so they go through runOnUiThread.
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
        if (mPresenter != null) {
            // The loading view is posted to the handler's looper, so it shows after the current
            // work, and the requests below go out without waiting for it.
            mHandler.post(() -> showLoading(""));
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.getWorkProblem(providerWorkBaseId());
            // The flags are reset after the procedure and problem requests and before the audio
            // and classify lists are requested again.
            resetCircleListFlags();
            mPresenter.listAudioInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
        }
    }

    /**
     * Images left unclassified by the last finished polling round. The tips click and the dialog's
     * view-now button read it.
     */
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList = new ArrayList<>();

    private void handleUploadBroadcast(Bundle bundle) {
        // Any failure here, including a binder of another type that fails the cast, is only
        // logged.
        try {
            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder =
                    (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            if (binder != null) {
                String originPath = binder.getOriginPath();
                AwsFileBean awsFileBean = binder.getAwsFileBean();
                boolean uploadSuccess = binder.isSuccess();
                // Upload results with no AwsFileBean, or one for another work order, are ignored.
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

    /**
     * A batch classification result for this work order. It only affects the UI on failure.
     */
    private void handleBatchClassificationBroadcast(Bundle bundle) {
        long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
        boolean success = bundle.getBoolean("VIVIO_BATCH_CLASSIFICATION_SUCCESS", false);

        if (workBaseId != providerWorkBaseId()) {
            return;
        }

        if (success) {
            X3LogUtils.e("x3_work_process", "handleBatchClassificationBroadcast: 批量分类成功, workBaseId=" + workBaseId);
        } else {
            String errorMsg = bundle.getString("VIVIO_BATCH_CLASSIFICATION_ERROR", "");
            X3LogUtils.e("x3_work_process", "handleBatchClassificationBroadcast: 批量分类失败, workBaseId=" + workBaseId + ", error=" + errorMsg);
            // Only failure needs UI work here: the pic progress stops loading and shows its track
            // again. On success the progress keeps loading until polling reports a result.
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(false);
                progress_elliptical_pic.setShowTrack(true);
            }
        }
    }

    /**
     * When the batch upload succeeds, classification polling starts. When it fails, the pic
     * progress is reset and a toast is shown.
     */
    private void handleBatchUploadResultBroadcast(Bundle bundle) {
        long workBaseId = bundle.getLong("VIVIO_WORK_BASE_ID", 0);
        boolean success = bundle.getBoolean("VIVIO_BATCH_UPLOAD_SUCCESS", false);

        if (workBaseId != providerWorkBaseId()) {
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: workBaseId 不匹配，忽略");
            return;
        }
        X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: success=" + success + ", workBaseId=" + workBaseId);

        if (success) {
            // Start polling after a successful upload
            X3VivioUpLoadClassifiyImgService.startPollingClassificationResult(
                    this, workBaseId, receiveBaseId, null, null);
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: 启动轮询");
        } else {
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(false);
                progress_elliptical_pic.setShowTrack(true);
            }
            String errorMsg = bundle.getString("VIVIO_BATCH_UPLOAD_ERROR", "");
            X3LogUtils.e("x3_work_process", "handleBatchUploadResultBroadcast: 上传失败, error=" + errorMsg);
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_batch_upload_pic_fail));
        }
    }

    /**
     * Passes the polling result for this work order on to handlePollingClassificationResult.
     */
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
        // The bundle's all-finished flag is only logged. The decision comes from the result
        // object, and a missing binder or result is ignored.
        if (binder != null && binder.getResult() != null) {
            X3LogUtils.e("x3_work_process", "handlePollingResultBroadcast: 收到轮询分类结果");
            handlePollingClassificationResult(binder.getResult());
        }
    }

    private void handlePollingClassificationResult(X3ClassificationImgResultBean result) {
        // Polling results can arrive after the page is closed, so nothing is touched once the
        // activity is finishing or destroyed.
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

        // Partial results change nothing here. The progress view keeps loading until a round
        // reports all finished.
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
            X3ClassificationImgShowBean showDialogBean = helper.convertToSucAndFailClassifiedList(
                    nowId, result);
            // The list is emptied on every finished round, even when the helper returns null, so
            // the tips click never offers images left over from an earlier round.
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
            // This runs whether or not the result's id matched, so the status check follows every
            // finished round.
            checkImgClassificationStatusOnEnter();
        }
    }

    /**
     * With nothing left unclassified, the tips are hidden and the completion dialog is shown.
     * Otherwise the tips are updated and a dialog offers manual classification.
     */
    private void showImageClassificationCompletedDialog(X3ClassificationImgShowBean showClassifyImgBean) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (showClassifyImgBean == null) {
            return;
        }

        // With neither flag set, no reload and no dialog happen.
        if (showClassifyImgBean.allFinished || showClassifyImgBean.isAllClassifiedSuc) {
            // This reloads before the dialog choice, whether or not images remain unclassified.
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

    X3VivioClassifyPicAllSucCompleteDialog classifyPicAllSucCompleteDialog;

    private void showAudioCompleteDialog() {
        // The dialog is shown on whatever activity is on top, because the user may have left this
        // page while classification was polling.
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
        classifyPicAllSucCompleteDialog = new X3VivioClassifyPicAllSucCompleteDialog(topActivity);
        classifyPicAllSucCompleteDialog.safeShow();
    }

    private X3PhotoManualClassificationDialog currentClassificationDialog;
    private PendingDeletePicInfo pendingDeletePicInfo;

    private void onPhotoClassificationTipsClick() {
        if (X3StringUtils.isListEmpty(pendingUnclassifiedList)) {
            X3LogUtils.e("x3_work_process", "onPhotoClassificationTipsClick: 无待分类图片");
            return;
        }
        // The dialog gets its own list, so its changes don't alter pendingUnclassifiedList. The
        // bean objects are still shared, and the loop at 366 edits them in place.
        List<X3ClassifyPicUpLoadStatusBean> initialAssociated = new ArrayList<>(pendingUnclassifiedList);
        X3PhotoManualClassificationDialog dialog = X3PhotoManualClassificationDialog.newInstance(initialAssociated, imgClassificationRelevanceInfoList);
        dialog.setWorkType("WORK");
        dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
            @Override
            public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean picBean, X3PointSortImgBean sortBean) {
            }

            @Override
            public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> associatedList, X3PhotoManualClassificationDialog classificationDialog) {
                // Kept so the save-success callback can tell this dialog that the save finished,
                // then drop it.
                currentClassificationDialog = classificationDialog;
                showLoading("");
                if (mPresenter != null) {
                    if (!X3StringUtils.isListEmpty(associatedList)) {
                        // Every image saved from this dialog is marked as not a detection image,
                        // and its itemId is set to its own id.
                        for (X3ClassifyPicUpLoadStatusBean bean : associatedList) {
                            bean.setIfDetection(false);
                            bean.itemId = bean.id;
                        }
                    }
                    mPresenter.saveImgClassificationRelevanceInfo(associatedList);
                } else {
                    // Without a presenter, the dialog is told at once that the save failed.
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
        // The list is refilled in place, so it stays the same object that was handed to the manual
        // classification dialog. A null or empty result leaves it empty.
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
        // The pending delete is read and cleared before anything else, so one save can trigger it
        // at most once, even if this callback fires again.
        PendingDeletePicInfo deleteInfo = pendingDeletePicInfo;
        pendingDeletePicInfo = null;
        if (currentClassificationDialog != null) {
            currentClassificationDialog.onSaveSuccess(null);
            currentClassificationDialog = null;
        }
        if (deleteInfo != null && mPresenter != null) {
            // The delete uses the position and serial numbers captured when it was queued, not the
            // current adapter state.
            mPresenter.delWorkProcedureResourceId(deleteInfo.resourceId, providerWorkBaseId(),
                    deleteInfo.serviceBaseSn, deleteInfo.outerIndex, 0,
                    deleteInfo.clickPosition, deleteInfo.technicsTempletSn, deleteInfo.sn);
        }
        if (mPresenter != null) {
            // After a save, the procedures and the classify list are reloaded and the
            // classification status is checked again.
            mPresenter.getWorkProcedureInfoByWorkBaseId(providerWorkBaseId());
            mPresenter.listClassifyInfoByWorkBaseId(providerWorkBaseId());
            checkImgClassificationStatusOnEnter();
        }
        X3LogUtils.e("x3_work_process", "saveImgClassificationRelevanceInfoSuc: 保存成功");
    }
}
