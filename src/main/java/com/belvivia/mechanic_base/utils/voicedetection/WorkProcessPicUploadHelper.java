/*
 * Keeps, for each pair of workBase id and step (uploadId), a list of picture upload states in
 * SpHelper storage as a JSON array, scoped to the logged-in account. Each method reloads the list
 * from storage, edits that copy and rewrites the whole list, so nothing is cached between calls. A
 * path enters through saveOrUpdatePicList with status 0 (uploading). updatePicStatus then records
 * the outcome: 1 for success, 2 for failure. getUploadedResourceIds and markBindingTriggered
 * together hand out each successful resource id for binding once. The count and query methods read
 * the same list.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流程页图片上传统一管理类
 * <p>
 * 本地存储：维护所有图片的上传状态列表（upload_id → List<X3ClassifyPicUpLoadStatusBean>）
 * <p>
 * 通过SP本地缓存，每个列表最多保存250条
 */
public class WorkProcessPicUploadHelper {

    private static final String TAG = "WorkProcessPicUploadHelper";

    /**
     * When the list is over the limit, entries are cut from the end, so new paths beyond 250 are
     * dropped and older ones kept.
     */
    private static final int MAX_LOCAL_LIST_SIZE = 250;
    private static final String KEY_PREFIX = "_workProcess_";
    private static final String KEY_UPLOAD_PREFIX = "_upload_";
    private static final String KEY_SUFFIX = "_pic_list";

    private static volatile WorkProcessPicUploadHelper sInstance;

    private WorkProcessPicUploadHelper() {
    }

    public static WorkProcessPicUploadHelper getInstance() {
        if (sInstance == null) {
            synchronized (WorkProcessPicUploadHelper.class) {
                if (sInstance == null) {
                    sInstance = new WorkProcessPicUploadHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * If the account prefix is P, workBaseId 7 and uploadId "s1" give P +
     * "_workProcess_7_upload_s1_pic_list". Another login therefore sees separate lists.
     */
    private String getStorageKey(long workBaseId, String uploadId) {
        return UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() +
                KEY_PREFIX + workBaseId + KEY_UPLOAD_PREFIX + uploadId + KEY_SUFFIX;
    }

    // ==================== 外部调用接口 ====================

    /**
     * 保存或更新图片列表
     * 已存在的图片跳过，不存在则新增
     *
     * @param workBaseId  workBase ID
     * @param uploadId    步骤标识
     * @param picPathList 图片路径列表
     */
    public void saveOrUpdatePicList(long workBaseId, String uploadId, List<String> picPathList) {
        // Invalid input returns before storage is read or written.
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(picPathList)) {
            X3LogUtils.e(TAG, "saveOrUpdatePicList: 参数无效, workBaseId=" + workBaseId +
                    ", uploadId=" + uploadId + ", picList=" + (picPathList != null ? picPathList.size() : 0));
            return;
        }

        X3LogUtils.e(TAG, "saveOrUpdatePicList: workBaseId=" + workBaseId +
                ", uploadId=" + uploadId + ", picCount=" + picPathList.size());

        List<X3ClassifyPicUpLoadStatusBean> localList = getLocalListInternal(workBaseId, uploadId);
        
        // 追加新增的图片，避免重复
        for (String path : picPathList) {
            // Empty paths are skipped.
            if (X3StringUtils.isEmpty(path)) continue;
            
            boolean exists = false;
            // The lookup covers entries added earlier in this same loop, so a path repeated within
            // picPathList is stored only once.
            for (X3ClassifyPicUpLoadStatusBean bean : localList) {
                if (path.equals(bean.originPath)) {
                    exists = true;
                    break;
                }
            }
            
            if (!exists) {
                // New entries start as uploading and not yet detected.
                X3ClassifyPicUpLoadStatusBean statusBean = new X3ClassifyPicUpLoadStatusBean(path, 0L, false);
                // 0: 上传中
                statusBean.upLoadingStatus = 0;
                statusBean.setIfDetection(false);
                localList.add(statusBean);
            }
        }

        // For example, 248 stored entries plus 5 new paths make 253. The last 3 are removed, and
        // those are 3 of the newly added ones.
        while (localList.size() > MAX_LOCAL_LIST_SIZE) {
            localList.remove(localList.size() - 1);
        }

        saveListToLocal(workBaseId, uploadId, localList);
    }

    /**
     * This matches the first entry with the same originPath. It copies the success flag, resource
     * id, download URL and status, and stamps uploadTime with the current time rather than any
     * time from the caller. hasTriggerBinding is left unchanged. If nothing matches, it writes
     * nothing and returns false.
     */
    public boolean updatePicStatus(long workBaseId, String uploadId, X3ClassifyPicUpLoadStatusBean statusBean) {
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId) || statusBean == null) {
            X3LogUtils.e(TAG, "updatePicStatus: 参数无效");
            return false;
        }

        List<X3ClassifyPicUpLoadStatusBean> localList = getLocalListInternal(workBaseId, uploadId);
        boolean updated = false;

        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            if (bean.originPath != null && bean.originPath.equals(statusBean.originPath)) {
                bean.isUpLoadSuc = statusBean.isUpLoadSuc;
                bean.resourceId = statusBean.resourceId;
                bean.downloadUrl = statusBean.downloadUrl;
                bean.upLoadingStatus = statusBean.upLoadingStatus;
                bean.uploadTime = System.currentTimeMillis();
                updated = true;
                X3LogUtils.e(TAG, "updatePicStatus: 更新成功, path=" + statusBean.originPath +
                        ", status=" + statusBean.upLoadingStatus + ", resourceId=" + statusBean.resourceId);
                break;
            }
        }

        if (updated) {
            saveListToLocal(workBaseId, uploadId, localList);
        } else {
            X3LogUtils.e(TAG, "updatePicStatus: 未找到图片, path=" + statusBean.originPath);
        }

        return updated;
    }

    /**
     * 获取完整图片列表（天然去重）
     *
     * @param workBaseId workBase ID
     * @param uploadId   步骤标识
     * @return 图片列表，永不返回null
     */
    public List<X3ClassifyPicUpLoadStatusBean> getPicList(long workBaseId, String uploadId) {
        // Invalid arguments give an empty list. Valid ones give the stored list or an empty one,
        // so the result is never null.
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            return new ArrayList<>();
        }
        return getLocalListInternal(workBaseId, uploadId);
    }

    public boolean hasUploadingPic(long workBaseId, String uploadId) {
        List<X3ClassifyPicUpLoadStatusBean> localList = getPicList(workBaseId, uploadId);
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            // 0: 上传中
            if (bean.upLoadingStatus == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * This collects only entries with status 1, a positive resourceId and no binding yet. Passing
     * the result to markBindingTriggered stops the same ids from being returned again.
     */
    public List<Long> getUploadedResourceIds(long workBaseId, String uploadId) {
        List<Long> resourceIds = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> localList = getPicList(workBaseId, uploadId);
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            // 1: 上传成功
            if (bean.upLoadingStatus == 1 
                    && bean.resourceId > 0 
                    && !bean.hasTriggerBinding) {
                resourceIds.add(bean.resourceId);
            }
        }
        X3LogUtils.e(TAG, "getUploadedResourceIds: workBaseId=" + workBaseId +
                ", uploadId=" + uploadId + ", count=" + resourceIds.size());
        return resourceIds;
    }

    /**
     * 标记指定的图片为已触发绑定
     * 
     * @param workBaseId  workBase ID
     * @param uploadId    步骤标识
     * @param resourceIds 需要标记的资源ID列表
     */
    public void markBindingTriggered(long workBaseId, String uploadId, List<Long> resourceIds) {
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(resourceIds)) {
            return;
        }
        
        List<X3ClassifyPicUpLoadStatusBean> localList = getLocalListInternal(workBaseId, uploadId);
        boolean updated = false;
        
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            // The primitive resourceId is boxed to Long for contains, which compares by value.
            // Entries that are already marked are skipped, so a call that marks nothing new does
            // not rewrite storage.
            if (resourceIds.contains(bean.resourceId) && !bean.hasTriggerBinding) {
                bean.hasTriggerBinding = true;
                updated = true;
            }
        }
        
        if (updated) {
            saveListToLocal(workBaseId, uploadId, localList);
            // The logged count is the number of ids requested, not the number of entries actually
            // marked.
            X3LogUtils.e(TAG, "markBindingTriggered: 已标记 " + resourceIds.size() + " 个资源为已触发绑定");
        }
    }

    public boolean hasPicData(long workBaseId, String uploadId) {
        return !getPicList(workBaseId, uploadId).isEmpty();
    }

    public int getPicCount(long workBaseId, String uploadId) {
        return getPicList(workBaseId, uploadId).size();
    }

    public int getUploadedSuccessCount(long workBaseId, String uploadId) {
        List<X3ClassifyPicUpLoadStatusBean> localList = getPicList(workBaseId, uploadId);
        int count = 0;
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            // 1: 上传成功
            if (bean.upLoadingStatus == 1) {
                count++;
            }
        }
        return count;
    }

    public int getUploadFailedCount(long workBaseId, String uploadId) {
        List<X3ClassifyPicUpLoadStatusBean> localList = getPicList(workBaseId, uploadId);
        int count = 0;
        for (X3ClassifyPicUpLoadStatusBean bean : localList) {
            // 2: 上传失败
            if (bean.upLoadingStatus == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * 清除图片列表
     *
     * @param workBaseId workBase ID
     * @param uploadId   步骤标识
     */
    public void clearPicList(long workBaseId, String uploadId) {
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            return;
        }

        String key = getStorageKey(workBaseId, uploadId);
        // The key is set to an empty string, and getLocalListInternal reads that back as an empty
        // list.
        SpHelper.saveData(key, "");
        X3LogUtils.e(TAG, "clearPicList: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    private List<X3ClassifyPicUpLoadStatusBean> getLocalListInternal(long workBaseId, String uploadId) {
        String key = getStorageKey(workBaseId, uploadId);
        // The stored value is cast to String with an empty default, so a missing key means no
        // list.
        String jsonStr = (String) SpHelper.getData(key, "");

        if (!X3StringUtils.isEmpty(jsonStr)) {
            try {
                List<X3ClassifyPicUpLoadStatusBean> list = JSON.parseArray(jsonStr, X3ClassifyPicUpLoadStatusBean.class);
                // The parsed list is copied into a new ArrayList so callers can add and remove
                // from it freely. If parsing fails, an empty list is returned, and the next save
                // overwrites the unreadable data.
                return list != null ? new ArrayList<>(list) : new ArrayList<>();
            } catch (Exception e) {
                X3LogUtils.e(TAG, "getLocalListInternal: JSON 解析错误: " + e.getMessage());
                return new ArrayList<>();
            }
        }

        return new ArrayList<>();
    }

    private void saveListToLocal(long workBaseId, String uploadId, List<X3ClassifyPicUpLoadStatusBean> list) {
        String key = getStorageKey(workBaseId, uploadId);
        // The whole list is serialized on every write, including when only one entry changed.
        String jsonStr = JSON.toJSONString(list);
        SpHelper.saveData(key, jsonStr);
        X3LogUtils.e(TAG, "saveListToLocal: workBaseId=" + workBaseId + ", uploadId=" + uploadId +
                ", 保存 " + list.size() + " 条记录");
    }

}
