/*
 * Turns a finished image-classification poll result into local upload-status beans and a display
 * bean, and builds the combined audio and photo task list. handlePollingClassificationResult is
 * the entry point. Once the result reports all finished, it writes a full per-image list back
 * through VoiceDetectionHelper, then builds the display bean and passes it to the single
 * registered listener. Each conversion matches server items to locally stored upload beans by
 * resourceId to carry over the original file path and binding flag. buildTaskList is static and
 * does not touch the listener; it merges server audio, locally stored voices and photo entries, in
 * that order.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class X3ClassificationImgHelper {
    private static final String TAG = "X3ClassificationImgHelper";
    /**
     * Only one listener is held. While it is null, a finished result is still written to the local
     * list, but no one is notified.
     */
    OnImageClassificationCompletedListener listener;

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees there is only one.
     */
    private static class SingleInstance {
        private static final X3ClassificationImgHelper mInstance = new X3ClassificationImgHelper();
    }

    public static X3ClassificationImgHelper getInstance() {
        return SingleInstance.mInstance;
    }
    public void handlePollingClassificationResult(   long workBaseId,
                                                     X3ClassificationImgResultBean result) {

        // A null result is ignored entirely.
        if (result == null) return;
        X3LogUtils.e(TAG, "333333handlePollingClassificationResult: allFinished="
                + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());

        // An unfinished result is only logged, so nothing is written or reported until the poll
        // sets allFinished. The local list is updated first and the display bean is built
        // afterwards. convertToSucAndFailClassifiedList asks VoiceDetectionHelper for the local
        // list again, so its resourceId lookups happen after the update.
        if (result.isAllFinished()) {
            // 1. 用所有图片的分类结果更新本地列表
            VoiceDetectionHelper.updateClassifyImgResult(workBaseId,convertToAllClassifiedList(workBaseId, result));
            //根据分类结果产出一个图片显示bean
            X3ClassificationImgShowBean  showClassifyImgBean =convertToSucAndFailClassifiedList(workBaseId,result);
            X3LogUtils.e(TAG, "4444444444: allFinished = 执行回调"
                     + result.isAllFinished() + ", workBaseId=" + result.getWorkBaseId());
            if (listener!=null) {
                X3LogUtils.e(TAG, "4444444444-22222: 回调不为空");
                // The callback runs synchronously on the thread that called this method.
                listener.onImageClassificationCompletedListener(showClassifyImgBean );
            } else {
                X3LogUtils.e(TAG, "4444444444-22222-1: 回调为空");
            }
        }
    }

    /**
     * Builds the display bean. allFinished mirrors the result, and isAllClassifiedSuc is true only
     * if every non-null item has classificationStatus true. unclassifiedList holds the failed
     * items as upload beans. For example, three items with statuses true, false, true give
     * isAllClassifiedSuc false and one entry in unclassifiedList. A null or empty result returns
     * at once with only allFinished set.
     */
    public X3ClassificationImgShowBean convertToSucAndFailClassifiedList(long workBaseId, X3ClassificationImgResultBean result) {
        X3ClassificationImgShowBean showClassifyImgBean =new X3ClassificationImgShowBean();
        showClassifyImgBean.allFinished=result != null && result.isAllFinished();
        List<String> sucImgPathList =new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (result == null || X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
            return showClassifyImgBean;
        } else {
            // Starts true and can only be cleared, so skipped null items never affect it.
            boolean allHasClassificationSuc=true;
            for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
                if (item == null) continue;
                // The local list is fetched again for every item. Lookups use the workBaseId
                // argument, while the new bean takes the result's own workBaseId.
                List<X3ClassifyPicUpLoadStatusBean> localList=VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId);
                // 3. 组装本地Bean
                X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean();
                bean.resourceId = item.resourceId;
                bean.itemId = item.itemId;
                bean.downloadUrl = item.url;
                bean.workBaseId = result.getWorkBaseId();
                bean.upLoadingStatus = 1;// 所有的文件上传状态为已经上传
                bean.isUpLoadSuc = true;// 所有的文件上传状态为已经上传成功
                // 5. 获取resourceId对应的原始文件路径做更新
                X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
                if (localBean != null) {
                    bean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                    bean.hasTriggerBinding = localBean.hasTriggerBinding;
                } else {
                    bean.originPath = "";
                }
                // Only failed items are collected as beans; successful ones add their url to
                // sucImgPathList.
                if (!item.classificationStatus) {
                    allHasClassificationSuc=false;
                    unclassifiedList.add(bean);
                }else {
                    //将识别到的成功的每张图片路径进行保存
                    sucImgPathList.add(item.url);
                }
                // This log runs for every non-null item, whether it succeeded or failed.
                X3LogUtils.e(TAG, "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                        + ", itemId=" + item.itemId + ", described=" + item.described);

            }
            showClassifyImgBean.isAllClassifiedSuc=allHasClassificationSuc;
            showClassifyImgBean.unclassifiedList=unclassifiedList;
            X3LogUtils.e(TAG, "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
            return  showClassifyImgBean;
        }
    }
    /**
     * 将轮询接口结果转换成本地 X3ClassifyPicUpLoadStatusBean 列表
     * 即筛选 classificationStatus = false (未分类) 的item
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToUnclassifiedList(  long workBaseId, X3ClassificationImgResultBean result) {
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();

        if (result == null || X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        } else {
            for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
                if (item == null) continue;
                // As in convertToSucAndFailClassifiedList, the local list is read again for every
                // item.
                List<X3ClassifyPicUpLoadStatusBean> localList=VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId);

                boolean allHasClassificationSuc=true;
                // 只筛选【未分类】的图片：classificationStatus = false
                if (!item.classificationStatus) {
                    allHasClassificationSuc=false;
                    X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean();
                    bean.resourceId = item.resourceId;
                    bean.itemId = item.itemId;
                    bean.downloadUrl = item.url;
                    bean.workBaseId = result.getWorkBaseId();
                    bean.upLoadingStatus = 1;// 所有的文件上传状态为已经上传
                    bean.isUpLoadSuc = true;// 所有的文件上传状态为已经上传成功
                    // 5. 获取resourceId对应的原始文件路径做更新
                    X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
                    if (localBean != null) {
                        bean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                        bean.hasTriggerBinding = localBean.hasTriggerBinding;
                    } else {
                        bean.originPath = "";
                    }
                    unclassifiedList.add(bean);
                    X3LogUtils.e(TAG, "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                            + ", itemId=" + item.itemId + ", described=" + item.described);
                }
            }
            X3LogUtils.e(TAG, "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
            return unclassifiedList;
        }
    }
    /**
     * Maps every non-null item, successful or failed, to a bean marked as uploaded, with
     * hasClassificationResult true and the server's classificationStatus, keeping server order.
     * handlePollingClassificationResult writes this list back. A null or empty result yields an
     * empty list, so nothing is marked.
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToAllClassifiedList(long workBaseId, X3ClassificationImgResultBean result) {
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (result == null || X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        } else {
            // Fetched once before the loop, unlike the other two conversions; the same list serves
            // every lookup.
            List<X3ClassifyPicUpLoadStatusBean> localList = VoiceDetectionHelper.getAllClassifyPicListUpLoad(workBaseId);
            for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
                if (item == null) continue;
                X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean();
                bean.resourceId = item.resourceId;
                bean.itemId = item.itemId;
                bean.downloadUrl = item.url;
                bean.workBaseId = result.getWorkBaseId();
                bean.upLoadingStatus = 1;// 所有的文件上传状态为已经上传
                bean.isUpLoadSuc = true;// 所有的文件上传状态为已经上传成功
                bean.hasClassificationResult = true;// 所有的文件已经获取到识别结果
                bean.classificationStatus = item.classificationStatus;
                // 5. 获取resourceId对应的原始文件路径做更新
                X3ClassifyPicUpLoadStatusBean localBean = findLocalBeanByResourceId(localList, item.resourceId);
                if (localBean != null) {
                    bean.originPath = X3StringUtils.getNoNUllStr(localBean.originPath);
                    bean.hasTriggerBinding = localBean.hasTriggerBinding;
                } else {
                    bean.originPath = "";
                }
                unclassifiedList.add(bean);
                X3LogUtils.e(TAG, "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId
                        + ", itemId=" + item.itemId + ", described=" + item.described  + ", originPath=" + bean.originPath);
            }
            X3LogUtils.e(TAG, "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
            return unclassifiedList;
        }
    }

    /**
     * 根据resourceId在本地Bean列表中查找对应的元素
     *
     * @param localList  本地的Bean列表
     * @param resourceId 要查找的resourceId
     * @return 对应的X3ClassifyPicUpLoadStatusBean，未找到返回null
     */
    private X3ClassifyPicUpLoadStatusBean findLocalBeanByResourceId(List<X3ClassifyPicUpLoadStatusBean> localList, long resourceId) {
        if (X3StringUtils.isListEmpty(localList) || resourceId <= 0) {
            return null;
        }
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean != null && bean.resourceId == resourceId) {
                return bean;
            }
        }
        return null;
    }
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnImageClassificationCompletedListener(OnImageClassificationCompletedListener listener){
             this.listener=listener;
    }
    public interface OnImageClassificationCompletedListener {
        void onImageClassificationCompletedListener(X3ClassificationImgShowBean showClassifyImgBean);
    }

    /**
     * 构建任务列表
     * 包含录音和拍照两种类型的任务，录音任务在前，拍照任务在后
     *
     * @param workBaseId   workBaseId
     * @param audioList    分类的录音列表
     * @param classifyList 分类的拍照列表
     * @return 任务列表
     */
    public static List<X3VivioTaskBean> buildTaskList(long workBaseId, List<X3VivioAudioRecInfoBean> audioList, List<X3VivioImgClassifyInfoBean> classifyList) {
        List<X3VivioTaskBean> taskList = new ArrayList<>();

        // 1. 从本地存储中获取音频列表
        DetectionVoiceStatusBean voiceStatusBean = X3VoiceFileStatusHelper.getDetectionVoiceStatusBean(workBaseId);
        List<DetectionVoiceStatusBean.VoiceBean> localVoiceList = voiceStatusBean != null
                ? voiceStatusBean.voiceUpLoadIdList
                : null;

        // 用于记录已处理的音频uploadId，避免重复添加
        Set<String> addedUploadIds = new HashSet<>();

        // 2. 处理录音：对比audioList和本地音频列表，设置本地音频存储路径
        if (!X3StringUtils.isListEmpty(audioList)) {
            for (X3VivioAudioRecInfoBean audio : audioList) {
                if (audio == null) continue;
                String uploadId = audio.getUploadId();
                boolean isCanceled = false;
                // 根据uploadId覆盖localFilePath
                if (!X3StringUtils.isListEmpty(localVoiceList) && !X3StringUtils.isEmpty(uploadId)) {
                    for (DetectionVoiceStatusBean.VoiceBean localVoice : localVoiceList) {
                        if (uploadId.equals(localVoice.uploadId) ) {
                            // 如果本地音频存储路径不为空，则覆盖audio的localFilePath
                            if (!X3StringUtils.isEmpty(localVoice.filePath)) {
                                audio.setLocalFilePath(localVoice.filePath);
                            }
                            //如果取消了该录音的分析
                            if (localVoice.cancelAnalyzed) {
                                isCanceled = true;
                            }
                            // Stops at the first match, so later local entries with the same
                            // uploadId are ignored.
                            break;
                        }else {
                            String homeAudioPath = (String) SpHelper.getData(
                                    "Local_Audio_Path" +uploadId,
                                    "");
                            if (!X3StringUtils.isEmpty(homeAudioPath)) {
                                audio.setLocalFilePath(homeAudioPath);
                            }
                        }
                    }
                }else {
                    String homeAudioPath = (String) SpHelper.getData(
                            "Local_Audio_Path" +uploadId,
                            "");
                    if (!X3StringUtils.isEmpty(homeAudioPath)) {
                        audio.setLocalFilePath(homeAudioPath);
                    }
                }

                // 如果未取消，将该录音转换为任务
                if (!isCanceled) {
                    X3VivioTaskBean task = X3VivioTaskBean.fromAudio(audio);
                    taskList.add(task);
                    // 记录已处理的uploadId
                    if (!X3StringUtils.isEmpty(uploadId)) {
                        addedUploadIds.add(uploadId);
                    }
                }
            }
        }

        // 3. 遍历本地录音列表，将audioList中不存在的录音也添加到taskList中
        if (!X3StringUtils.isListEmpty(localVoiceList)) {
            for (DetectionVoiceStatusBean.VoiceBean localVoice : localVoiceList) {
                if (localVoice == null) {
                    continue;
                }
                // 如果该录音已经添加过，则跳过
                if(!X3StringUtils.isEmpty(localVoice.uploadId)&&addedUploadIds.contains(localVoice.uploadId)){
                    continue;
                }
                //忽略已取消的音频,只添加语音状态为空或者Normal的语音
                if (!localVoice.cancelAnalyzed) {
                    String status = localVoice.status;
                    // Only an empty status or exactly "Normal" qualifies; any other status is
                    // skipped.
                    if(X3StringUtils.isEmpty(status) || "Normal".equals(status)){
                        // 转换为X3VivioAudioRecInfoBean
                        X3VivioAudioRecInfoBean audioBean = X3VivioAudioRecInfoBean.fromVoiceBean(localVoice);
                        // A null conversion result is skipped, so it adds no task.
                        if (audioBean != null) {
                            X3VivioTaskBean task = X3VivioTaskBean.fromAudio(audioBean);
                            taskList.add(task);
                        }
                    }
                }
            }
        }

        // 4. 处理拍照 - 转换为任务
        if (!X3StringUtils.isListEmpty(classifyList)) {
            // Photo tasks take no part in uploadId deduplication and keep classifyList order.
            for (X3VivioImgClassifyInfoBean classify : classifyList) {
                if (classify == null) continue;
                X3VivioTaskBean task = X3VivioTaskBean.fromImg(classify);
                taskList.add(task);
            }
        }

        X3LogUtils.e(TAG, "buildTaskList: 构建任务列表完成, workBaseId=" + workBaseId + ", size=" + taskList.size());
        return taskList;
    }
}
