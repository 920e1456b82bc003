/*
 * Holds the result of choosing diagnosis items: two lists of classified image entries, a flag for
 * whether all are finished, and a work id. getAllDetectionImgClassificationList merges both lists
 * into a fresh list so callers can walk every entry at once. Changing the merged list does not
 * change the stored lists.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择诊断项返回参数
 */
public class X3ClassificationImgResultBean {
    private List<DetectionImgClassificationListBean> detectionImgClassificationList;
    public List<DetectionImgClassificationListBean> notDetectionImgClassificationList;//非单诊断项的数据集合
    private boolean allFinished;
    private long workBaseId;

    public List<DetectionImgClassificationListBean> getDetectionImgClassificationList() {
        return detectionImgClassificationList;
    }

    /**
     * Builds a new ArrayList with the main entries first and the other entries after them,
     * skipping any list that isListEmpty reports as empty. For example, 2 main entries and 1 other
     * entry give a list of 3 in that order. If both lists are empty the result is an empty list,
     * never null. The entries themselves are shared by reference, so editing one through the
     * merged list changes it here too.
     */
    public List<DetectionImgClassificationListBean> getAllDetectionImgClassificationList() {
        List<DetectionImgClassificationListBean> tmpList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(detectionImgClassificationList)) {
            tmpList.addAll(detectionImgClassificationList);
        }
        if (!X3StringUtils.isListEmpty(notDetectionImgClassificationList)) {
            tmpList.addAll(notDetectionImgClassificationList);
        }
        return tmpList;
    }

    public boolean isAllFinished() {
        return allFinished;
    }

    public void setAllFinished(boolean allFinished) {
        this.allFinished = allFinished;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public void setDetectionImgClassificationList(List<DetectionImgClassificationListBean> detectionImgClassificationList) {
        this.detectionImgClassificationList = detectionImgClassificationList;
    }

    /**
     * One image entry with its path, file key, item id and name, resource id, display URL and
     * whether classification succeeded; it is a plain holder with no logic.
     */
    public static class DetectionImgClassificationListBean {

        public String described;//图片路径
        public String fileKey;//文件的key
        public long itemId;//单诊断项id
        public String itemName;//单诊断项名称
        public long resourceId;

        public String getDescribed() {
            return described;
        }

        public void setDescribed(String described) {
            this.described = described;
        }

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public String url;//图片展示路径
        public boolean classificationStatus;//是否分类成功
    }
}
