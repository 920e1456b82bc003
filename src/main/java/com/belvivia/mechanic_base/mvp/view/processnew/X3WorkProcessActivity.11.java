package com.belvivia.mechanic_base.mvp.view.processnew;
import android.view.View;
import android.widget.CompoundButton;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessDesBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.gen.WorkNewImageBean;
import com.belvivia.mechanic_base.gen.WorkProcessInfoBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioImgClassifyTaskDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter>
        implements WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake,
        X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage,
        FusedLocationUtils.IOnGetLocation, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ConstructionProcessAdapter.IOnClickTitle,
        WorkProcessAdapter.IOnClickCustomProcess,
        WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    private boolean isChange = false;//是否有修改
    private String workingProcedureName;//工序名称
    private String imageName;
    private WorkProcessAdapter processAdapter;//存放工序的adapter
    private String title;//工序名称
    private long receiveBaseId; // 接车单Id

    private List<String> upLoadingPicList = new ArrayList<>();//正在上传中的图片
    /**********************语音检测数据*********************/
    // 图片分类任务列表弹窗
    private X3VivioImgClassifyTaskDialog imgClassifyTaskDialog;

    private List<X3VivioImgClassifyInfoBean> imgClassifyInfoList = new ArrayList<>();

    /**
     * 通用声音检测任务列表弹窗
     */
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;

    /**
     * 保存通用声音检测任务列表
     */
    private List<X3VivioAudioRecInfoBean> audioInfoList = new ArrayList<>();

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
            // A zero-length file counts as missing, so the retry takes the resourceId path instead
            // of re-uploading an empty file.
            localFileValid = file.exists() && file.length() > 0;
        }

        // 2. 如果本地文件不存在， 但有 resourceId，直接调用重新识别接口
        if (!localFileValid) {
            if (!X3StringUtils.isEmpty(resourceIdStr)) {
                try {
                    // The id is parsed before a new uploadId is generated. A malformed id leaves
                    // the dialog and the list untouched and falls through to the toast below.
                    long resourceId = Long.parseLong(resourceIdStr);
                    // 生成新的 uploadId
                    String newUploadId = VoiceDetectionHelper.getUpLoadId();

                    X3LogUtils.e("x3_work_process", "handleVoiceRetry: 本地文件不存在，使用 resourceId 直接重新识别, newUploadId=" + newUploadId);

                    // 更新弹窗中的 uploadId，显示新的识别中状态
                    if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                        // The dialog and the list both switch to the new uploadId. Later status
                        // updates matched by uploadId can then find this task.
                        voiceOnlyTaskDialog.updateTaskUploadId(uploadId, newUploadId);
                    }

                    // 更新本地音频列表中的 uploadId
                    updateAudioInfoListUploadId(uploadId, newUploadId);
                    // The service starts with the new uploadId, so its results match the renamed
                    // task rather than the old one.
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
                // No new uploadId exists on this path, so the retry state is ended under the
                // original one.
                voiceOnlyTaskDialog.finishRetry(uploadId);
            }
            return;
        }

        // 3. 本地文件存在，重新上传
        if (mPresenter != null) {
            // A re-upload keeps the original uploadId. Only the resourceId path generates a new
            // one.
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
                // parsingStatus is always set to the opposite of completeStatus, so a finished
                // task is never shown as still parsing.
                bean.parsingStatus = !isComplete;
                // 更新识别文本（如果有）
                if (!X3StringUtils.isEmpty(fullText)) {
                    bean.setFullText(fullText);
                }
                X3LogUtils.e("x3_work_process", "updateAudioInfoListStatus: 更新成功, uploadId=" + uploadId + ", isComplete=" + isComplete);
                // Only the first bean with this uploadId is updated, so uploadIds in audioInfoList
                // are expected to be unique.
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
                // The cache key is the fixed prefix plus the uploadId. The "" default means a
                // missing entry leaves resourceId empty.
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
        // If either list is empty, serverList is left exactly as it was.
        if (X3StringUtils.isListEmpty(serverList) || X3StringUtils.isListEmpty(dialogList)) {
            return;
        }
        // 构建 dialogList 中 uploadId -> bean 的映射
        Map<String, X3VivioAudioRecInfoBean> dialogUploadIdMap = new HashMap<>();
        for (X3VivioAudioRecInfoBean dialogBean : dialogList) {
            if (dialogBean != null && !X3StringUtils.isEmpty(dialogBean.getUploadId())) {
                // If dialogList holds the same uploadId twice, the later bean wins.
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
                    // Unlike updateAudioInfoListStatus, the server text is copied even when empty.
                    dialogBean.setFullText(serverBean.getFullText());
                    dialogBean.parsingStatus = serverBean.parsingStatus;
                    // The replacement keeps index i. For example, a server entry "a" at index 2
                    // without a path becomes the dialog's bean "a" with its path, still at index
                    // 2, so both lists now share that object.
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
        // This overload passes isFromReport as false.
        updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, path, awsFileBean, titleIndex, subIndex, suc, false, picTechnicsTempletSn, picSn);
    }

    private void updateUploadingStatus(VivioWorkProcessInfoBean vivioWorkProcessInfoBean, List<AloneImageAndRecordBean> addImageList, String path, AwsFileBean awsFileBean, int titleIndex, int subIndex, boolean suc, boolean isFromReport, String picTechnicsTempletSn, String picSn) {
        // The path leaves the uploading list and progress refreshes before anything else. This
        // happens on failure and when the bean is null as well.
        upLoadingPicList.remove(path);
        changeUploadPicProgress();

        if (vivioWorkProcessInfoBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> showWorkList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(showWorkList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showWorkList) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean processBean : workProcedureTemplateInfoList) {
                            // The entry is matched by picSn, not by titleIndex or subIndex. The
                            // break only leaves the inner loop, so later templates are still
                            // scanned for the same sn.
                            if (!X3StringUtils.isEmpty(picSn) && picSn.equals(processBean.getSn())) {
                                List<AloneImageAndRecordBean> processShowRrlList = updateImageListData(processBean.getUrlList(), addImageList, isFromReport, path, awsFileBean, suc);
                                if (processShowRrlList == null) {
                                    // A null result aborts everything after it, so neither the
                                    // adapter refresh nor the database write happens.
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
            // A null result skips setImageList and the upsert, leaving the stored record
            // unchanged.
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
        // The added items are collected first and keep their relative order for reinsertion.
        for (WorkProcessInfoBean wpib : processList) {
            if (wpib.isAdd) {
                addProcessTmpList.add(wpib);
            }
        }
        // Removal goes through the iterator, so the list can shrink during traversal without a
        // ConcurrentModificationException.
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

    /**
     * This handler is delivered on the main thread because it changes data the adapter shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessChangeDesEvent(ProcessDesBean processDesBean) {
        if (processDesBean == null) {
            return;
        }
        String evaluation = processDesBean.des;
        String serviceBaseSn = processDesBean.serviceBaseSn;
        String procedureTempletSn = processDesBean.sn;
        // Both sns are required, but the evaluation itself is not checked. An empty description is
        // still synced and sent.
        if (!X3StringUtils.isEmpty(serviceBaseSn) && !X3StringUtils.isEmpty(procedureTempletSn)) {
            // The local data is updated before the presenter request, so the screen reflects the
            // change whether or not the request succeeds.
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
            // A record with no image list gets a new one, so the added images are always stored.
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            if (!X3StringUtils.isListEmpty(addImageList)) {
                infoList.addAll(addImageList);
            }
            vivioWorkProcessInfoBean.setImageList(infoList);
            // The database write happens before the index checks below. An out-of-range titleIndex
            // still leaves the images persisted.
            DaoSessionUtils.getInstance().upsertVivioWorkProcess(vivioWorkProcessInfoBean);
        }
        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            // titleIndex is only checked against the upper bound.
            if (titleIndex >= mList.size()) {
                return;
            }
            WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(titleIndex);
            if (wtb == null) {
                return;
            }
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
            // subIndex is used as given and must be a valid position in this template's list.
            WorkProcessBean.WorkProcedureTemplateInfoListBean ib = workProcedureTemplateInfoList.get(subIndex);
            List<AloneImageAndRecordBean> urlList = ib.getUrlList();
            if (urlList == null) {
                urlList = new ArrayList<>();
            }
            // addImageList is added here without the empty check used at 438, so it must not be
            // null.
            urlList.addAll(addImageList);
            ib.setUrlList(urlList);
            // The remove and add at the same index keep the entry in its original position.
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
                // This key must match the one searched for at 500. Both are built from the same
                // fields in the same order, or the lookup misses.
                imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(6) + imageName;
            } else {
                // The non-work key uses the title field in place of getProcessTitle(6), and must
                // match the search at 502.
                imageBean.workKey = providerWorkBaseId() + workingProcedureName + title + imageName;
            }
            imageBean.imageList = addImageList;
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            List<AloneImageAndRecordBean> imageList = imageBean.getImageList();
            // An empty stored list is replaced with a new one before appending.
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
        // isChange is only set when the record can be read back under the same key.
        if (imageBean == null) {
            return;
        }
        isChange = true;
    }

}
