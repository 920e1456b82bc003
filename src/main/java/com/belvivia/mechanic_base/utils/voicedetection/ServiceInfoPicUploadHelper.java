/*
 * Keeps a persistent list of picture upload records for each logged-in account, order id and
 * upload module, stored as a JSON array under one SpHelper key built by getStorageKey. Every
 * operation reads the whole list through getLocalListInternal, changes it in memory and, when
 * something changed, writes the whole list back through saveListToLocal. saveOrUpdatePicList adds
 * records for new paths with status 0, and updatePicStatus copies upload results onto the record
 * with the same originPath. getUploadedResourceIds picks records with status 1, a positive
 * resourceId and no binding yet; markBindingTriggered sets that binding flag so the same ids are
 * not returned again. clearPicList blanks the stored list.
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
 * 服务信息图片上传工具类
 * 在本地持久化图片上传状态
 *
 * 使用方式：
 * 1. 上传前调用 saveOrUpdatePicList() 保存/更新图片列表
 * 2. 上传过程中调用 updatePicStatus() 更新单张图片的上传状态
 * 3. 下次进入页面时调用 getPicList() 获取已保存的图片列表
 * 4. 上传完成后可以调用 clearPicList() 清除数据
 */
public class ServiceInfoPicUploadHelper {

    private static final String TAG = "ServiceInfoPicUploadHelper";


    // 最大保存250条
    private static final int MAX_LOCAL_LIST_SIZE = 250;
    private static final String KEY_PREFIX = "_receiveBase_";
    private static final String KEY_UPLOAD_PREFIX = "_upload_";
    private static final String KEY_SUFFIX = "_pic_list";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile ServiceInfoPicUploadHelper sInstance;

    private ServiceInfoPicUploadHelper() {
    }

    public static ServiceInfoPicUploadHelper getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ServiceInfoPicUploadHelper.class) {
                if (sInstance == null) {
                    sInstance = new ServiceInfoPicUploadHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 生成存储key
     * 格式: {账号编号}_receiveBase_{receiveBaseId}_upload_{uploadId}_pic_list
     */
    private String getStorageKey(long receiveBaseId, String uploadId) {
        // For example, receiveBaseId 42 and uploadId a1 give the
        // getLoginEnterpriseCodeAreaCodeMobile string followed by
        // _receiveBase_42_upload_a1_pic_list, so each account, order and module keeps a separate
        // list.
        return UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() +
                KEY_PREFIX +
                receiveBaseId +
                KEY_UPLOAD_PREFIX +
                uploadId +
                KEY_SUFFIX;
    }

    /**
     * 保存或更新图片列表（关键方法，先判断是否存在）
     *
     * @param receiveBaseId      订单id
     * @param uploadId           上传图片的模块id
     * @param newPicPathList     新的图片路径地址
     */
    public void saveOrUpdatePicList(long receiveBaseId, String uploadId,
                                    List<String> newPicPathList) {
        // Invalid arguments leave storage untouched and only log.
        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId) ||
                X3StringUtils.isListEmpty(newPicPathList)) {
            X3LogUtils.e(TAG, "saveOrUpdatePicList: 参数无效");
            return;
        }

        X3LogUtils.e(TAG, "saveOrUpdatePicList: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + uploadId + ", picCount=" + newPicPathList.size());

        // 1. 获取本地已有数据
        List<X3ClassifyPicUpLoadStatusBean> existingList = getLocalListInternal(receiveBaseId, uploadId);

        // 2. 遍历新图片，找出在新图片列表里本地列表没有的图片，并添加到本地图片列表里
        //  该遍历的目的就是对本地列表进行增量合并，避免数据错乱问题
        for (String newPath : newPicPathList) {
            // 跳过无效路径
            if (X3StringUtils.isEmpty(newPath)) {
                continue;
            }

            // Matching is by exact originPath, so existing records keep their status. A path
            // repeated in newPicPathList is added only once, because the first copy is already in
            // existingList when the second is checked. Paths missing from the new list are kept,
            // so this method only adds.
            boolean exists = false;
            // 检查是否已存在
            for (X3ClassifyPicUpLoadStatusBean existBean : existingList) {
                if (newPath.equals(existBean.originPath)) {
                    exists = true;
                    break;
                }
            }
            // 不存在则新增，状态默认为0（未上传）
            if (!exists) {
                X3ClassifyPicUpLoadStatusBean newBean = new X3ClassifyPicUpLoadStatusBean(
                        newPath,
                        0, false);
                // Status and the detection flag are set explicitly after construction, so each new
                // record starts as status 0 with detection set to true.
                newBean.upLoadingStatus = 0;
                newBean.setIfDetection(true);
                existingList.add(newBean);
            }
        }

        //3. 控制列表长度
        while (existingList.size() > MAX_LOCAL_LIST_SIZE) {
            // Removal is from the front, where the oldest records sit because new ones are
            // appended; for example, 248 stored plus 5 new gives 253, and the first 3 are dropped
            // whatever their status.
            existingList.remove(0);
        }

        //将所有的信息添加到本地图片地址列表里
        saveListToLocal(receiveBaseId, uploadId, existingList);
    }

    /**
     * 更新单个图片上传状态
     * @param receiveBaseId      订单id
     * @param uploadId           上传图片的模块id
     * @param picBean            图片信息（包含原始路径和上传状态等）
     * @return 是否更新成功
     */
    public boolean updatePicStatus(long receiveBaseId, String uploadId,
                                   X3ClassifyPicUpLoadStatusBean picBean) {
        // Returns false without reading storage when the arguments are invalid.
        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId) || picBean == null) {
            return false;
        }

        //获取保存在本地的图片列表
        List<X3ClassifyPicUpLoadStatusBean> picList = getLocalListInternal(receiveBaseId, uploadId);
        boolean updated = false;

        for (int i = 0; i < picList.size(); i++) {
            X3ClassifyPicUpLoadStatusBean bean = picList.get(i);
            // 通过原始路径匹配
            if (bean.originPath != null && bean.originPath.equals(picBean.originPath)) {
                // Only the first record with an equal originPath is updated; a stored record with
                // a null originPath never matches, and neither does a picBean whose originPath is
                // null.
                bean.isUpLoadSuc = picBean.isUpLoadSuc;
                bean.resourceId = picBean.resourceId;
                bean.downloadUrl = picBean.downloadUrl;
                // 更新状态 1=已上传
                bean.upLoadingStatus = picBean.upLoadingStatus;
                // uploadTime comes from the local clock at this call, not from picBean.
                bean.uploadTime = System.currentTimeMillis();
                updated = true;
                X3LogUtils.e(TAG, "updatePicStatus: 更新成功, path=" +
                        picBean.originPath + ", status=" + picBean.upLoadingStatus);
                break;
            }
        }

        //将更新了图片上传状态的列表保存到本地
        if (updated) {
            // Nothing is written when no record matched, and the false result tells the caller
            // that the path is not in the stored list, for example because saveOrUpdatePicList
            // never added it.
            saveListToLocal(receiveBaseId, uploadId, picList);
        }

        return updated;
    }

    /**
     * 获取保存在本地的图片上传状态列表
     */
    public List<X3ClassifyPicUpLoadStatusBean> getPicList(long receiveBaseId, String uploadId) {
        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            return new ArrayList<>();
        }
        // Each call returns a fresh list; editing it does not change storage, which only
        // saveListToLocal writes.
        return getLocalListInternal(receiveBaseId, uploadId);
    }

    /**
     * 检查是否有未完成的上传图片（状态为0）
     */
    public boolean hasUploadingPic(long receiveBaseId, String uploadId) {
        List<X3ClassifyPicUpLoadStatusBean> picList = getPicList(receiveBaseId, uploadId);
        for (X3ClassifyPicUpLoadStatusBean bean : picList) {
            // Any record still at status 0 makes this true, including records that
            // saveOrUpdatePicList added and that never began uploading.
            if (bean.upLoadingStatus == 0 ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有已上传且未触发绑定的图片ID列表
     */
    public List<Long> getUploadedResourceIds(long receiveBaseId, String uploadId) {
        List<Long> resourceIds = new ArrayList<>();
        List<X3ClassifyPicUpLoadStatusBean> picList = getPicList(receiveBaseId, uploadId);

        // For example, records with status, resourceId and binding flag of (1, 7, false), (1, 0,
        // false) and (1, 9, true) yield only 7.
        for (X3ClassifyPicUpLoadStatusBean bean : picList) {
            // 状态为1 且 未触发过绑定 才需要处理
            if (bean.upLoadingStatus == 1 &&
                    bean.resourceId > 0 &&
                    !bean.hasTriggerBinding) {
                resourceIds.add(bean.resourceId);
            }
        }

        return resourceIds;
    }

    /**
     * 标记指定的图片ID已触发绑定
     */
    public void markBindingTriggered(long receiveBaseId, String uploadId, List<Long> resourceIds) {
        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId) ||
                X3StringUtils.isListEmpty(resourceIds)) {
            return;
        }

        // 获取所有记录
        List<X3ClassifyPicUpLoadStatusBean> picList = getLocalListInternal(receiveBaseId, uploadId);
        boolean updated = false;

        // 标记已触发绑定
        for (X3ClassifyPicUpLoadStatusBean bean : picList) {
            // A record changes only if its resourceId is in the given list and it is not yet
            // flagged, so repeating a call with the same ids does not rewrite storage.
            if (resourceIds.contains(bean.resourceId) && !bean.hasTriggerBinding) {
                bean.hasTriggerBinding = true;
                updated = true;
            }
        }

        if (updated) {
            saveListToLocal(receiveBaseId, uploadId, picList);
            // The logged count is the size of resourceIds, which can be larger than the number of
            // records actually flagged.
            X3LogUtils.e(TAG, "markBindingTriggered: 已标记 " + resourceIds.size() + " 个资源为已触发绑定");
        }
    }

    /**
     * 检查是否存在图片列表
     */
    public boolean hasPicData(long receiveBaseId, String uploadId) {
        return !getPicList(receiveBaseId, uploadId).isEmpty();
    }

    /**
     * 获取图片数量
     */
    public int getPicCount(long receiveBaseId, String uploadId) {
        return getPicList(receiveBaseId, uploadId).size();
    }

    /**
     * 清除指定的图片列表数据（上传完成后使用）
     */
    public void clearPicList(long receiveBaseId, String uploadId) {
        if (receiveBaseId > 0 && !X3StringUtils.isEmpty(uploadId)) {
            String key = getStorageKey(receiveBaseId, uploadId);
            // Stores an empty string rather than removing the key; getLocalListInternal reads an
            // empty string as an empty list, so hasPicData then returns false.
            SpHelper.saveData(key, "");
            X3LogUtils.e(TAG, "clearPicList: receiveBaseId=" + receiveBaseId +
                    ", uploadId=" + uploadId);
        }
    }

    /**
     * 从本地拿取保存到本地的图片列表到内存里
     */
    private List<X3ClassifyPicUpLoadStatusBean> getLocalListInternal(long receiveBaseId, String uploadId) {
        String key = getStorageKey(receiveBaseId, uploadId);
        // The empty-string default makes a missing key and a cleared key behave the same.
        String existingStr = (String) SpHelper.getData(key, "");

        if (!X3StringUtils.isEmpty(existingStr)) {
            try {
                List<X3ClassifyPicUpLoadStatusBean> oldList =
                        JSON.parseArray(existingStr, X3ClassifyPicUpLoadStatusBean.class);
                // Copying into a new ArrayList gives callers a list that supports their add and
                // remove(0) calls, and a null parse result becomes an empty list.
                return oldList != null ? new ArrayList<>(oldList) : new ArrayList<>();
            } catch (Exception e) {
                // Unparseable data yields an empty list, and the next save for this key replaces
                // the stored text.
                X3LogUtils.e(TAG, "getLocalListInternal: JSON 解析错误: " + e.getMessage());
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 将最新的图片上传状态列表保存到本地
     */
    private void saveListToLocal(long receiveBaseId, String uploadId,
                                 List<X3ClassifyPicUpLoadStatusBean> picList) {
        String key = getStorageKey(receiveBaseId, uploadId);
        // The whole list is serialized and replaces what was stored under the key, so after this
        // only the records in picList remain.
        String saveJson = JSON.toJSONString(picList);
        SpHelper.saveData(key, saveJson);
        X3LogUtils.e(TAG, "saveListToLocal: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + uploadId + ", 保存 " + picList.size() + " 条记录");
    }
}
