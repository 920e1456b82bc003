package com.belvivia.mechanic_base.mvp.view.processnew;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This activity shows the work process steps and receives the presenter callbacks. It drives two
 * bubbles, one for audio and one for image classification, whose visibility waits until both list
 * requests have answered.
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    /**
     * This value is passed to the classification polling service together with the work base id.
     */
    private long receiveBaseId;
    private WorkProcessAdapter processAdapter;
    /**
     * Set to true after an image association is deleted.
     */
    private boolean isChange = false;
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    private List<X3VivioAudioRecInfoBean> audioInfoList = new ArrayList<>();
    private X3PhotoManualClassificationDialog currentClassificationDialog;

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {
        // With no classification dialog open, the error is only logged and the user sees nothing.
        hideLoading();
        // 回调当前弹窗失败
        if (currentClassificationDialog != null) {
            currentClassificationDialog.onSaveFailed(error);
        }
        // 不显示 Toast，错误提示交由弹窗处理
        X3LogUtils.e("x3_work_process", "saveImgClassificationRelevanceInfoFail: " + error);
    }

    X3EllipticalProgressView progress_elliptical_audio;
    X3EllipticalProgressView progress_elliptical_pic;

    // 音频气泡接口是否已返回
    private boolean isAudioListReturned = false;
    // 图片分类气泡接口是否已返回
    private boolean isClassifyListReturned = false;
    // 音频气泡接口返回的有效数量
    private int audioValidCount = 0;
    // 图片分类气泡接口返回的有效数量
    private int classifyValidCount = 0;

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
                // The merge runs only when the dialog already holds entries. An empty dialog list
                // simply receives the server list.
                mergeAudioListForDialog(audioInfoList, dialogList);
            }

            // 更新到 Dialog
            voiceOnlyTaskDialog.setAudioList(audioInfoList);
        }

        // 统计有效数量
        int validCount = 0;
        // Counting uses the server list, not audioInfoList, so anything the dialog merge
        // contributes does not change the badge.
        if (!X3StringUtils.isListEmpty(list)) {
            for (X3VivioAudioRecInfoBean bean : list) {
                if (bean != null && bean.completeStatus) {
                    validCount++;
                }
            }
        }
        X3LogUtils.e("x3_work_process", "listAudioInfoByWorkBaseIdSuc: total=" + (list == null ? 0 : list.size()) + ", validCount=" + validCount);

        // The count and the returned flag must be set before tryUpdateCircleVisibility, which
        // reads both.
        audioValidCount = validCount;
        isAudioListReturned = true;
        tryUpdateCircleVisibility();
    }

    /**
     * A failure still counts as an answer with zero items, so the bubble update is not left
     * waiting forever.
     */
    @Override
    public void listAudioInfoByWorkBaseIdFail() {
        X3LogUtils.e("x3_work_process", "listAudioInfoByWorkBaseIdFail");
        audioValidCount = 0;
        isAudioListReturned = true;
        tryUpdateCircleVisibility();
    }

    private List<X3VivioImgClassifyInfoBean> imgClassifyInfoList = new ArrayList<>();

    // 图片分类状态轮询标志
    private boolean isClassifyStatusPolling = false;
    // 首次进入页面的初始化请求标志
    // 只有初始化请求返回未完成时才启动轮询
    private boolean isInitRequest = false;

    // 待分类的图片列表
    private List<X3ClassifyPicUpLoadStatusBean> pendingUnclassifiedList = new ArrayList<>();

    /**
     * Server data always replaces the local list. Null entries count as neither complete nor
     * incomplete, so an empty list or an all-null list counts as all complete.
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

        // While polling with incomplete items left, execution falls through to
        // tryUpdateCircleVisibility. Its polling guard keeps the bubble visible and loading.
        if (isClassifyStatusPolling) {
            // 轮询中，如果所有分类已完成，停止 Service 轮询并进行轻量刷新
            if (incompleteCount == 0) {
                X3LogUtils.e("x3_work_process", "listClassifyInfoByWorkBaseIdSuc: 轮询中发现所有分类已完成，停止 Service 轮询并轻量刷新");
                // 停止 Service 后台轮询
                X3VivioUpLoadClassifiyImgService.stopPollingClassificationResult(this);
                // Polling is cleared before the failed-result request goes out. If that request
                // fails, the fail callback takes its non-polling branch and hides the tips.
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
                // This early return skips tryUpdateCircleVisibility, so the badges and bubble
                // visibility keep their last values until the next list response arrives.
                return;
            }
        }
        // 只有初始化请求发现未完成的任务时才启动轮询
        else if (isInitRequest && incompleteCount > 0) {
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

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {
        X3LogUtils.e("x3_work_process", "onUploadVoiceFileSuccess: resourceId=" + resourceId + ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId);

        // Loading starts before re-association. A list answer arriving in between then keeps the
        // audio bubble visible instead of hiding it for a zero count.
        showVoiceRecognitionLoading();

        // 更新 Dialog 内任务的 uploadId
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            // The dialog's task is switched from the old upload id to the new one before
            // re-association, so later callbacks that use the new id can find it.
            voiceOnlyTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
        }

        reAssoicate(resourceId, newUploadId);
    }

    /**
     * The record is kept. Only the dialog's retry state for this upload id is cleared.
     */
    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
        X3LogUtils.e("x3_work_process", "onUploadVoiceFileFail: uploadId=" + uploadId + ", error=" + error);

        // Dialog 内任务调用 finishRetry 来清除重试状态
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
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
        if (workBaseId <= 0) {
            X3LogUtils.e("x3_work_process", "checkImgClassificationStatusOnEnter: invalid workBaseId=" + workBaseId);
            return;
        }

        X3LogUtils.e("x3_work_process", "checkImgClassificationStatusOnEnter: 检查图片分类状态, workBaseId=" + workBaseId);

        // 构造请求参数
        X3PollingClassificationImgParamsBean params = new X3PollingClassificationImgParamsBean();
        params.workBaseId = workBaseId;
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
            // The pending list is replaced on every finished result and ends up empty when every
            // image was classified.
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
        // The lookup key is plain string concatenation of the work base id and the two serial
        // numbers. Work base id 12 with "A" and "B" gives "12AB". The fail path below must build
        // the same key, or it will update a different record.
        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        // Success and failure share updateUploadingStatus and differ only in the boolean flag.
        // Each starts with a new, empty list of images to add.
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
                            // An empty sn matches nothing, so the UI list is left unchanged. The
                            // inner break stops at the first matching item within each template,
                            // but every template is still searched.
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
        // Deleting an image counts as a change to the work order, so the submit state is reset.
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

    // 音频气泡与分类气泡
    private FrameLayout flAudioCircle;
    private FrameLayout flClassifyCircle;

}
