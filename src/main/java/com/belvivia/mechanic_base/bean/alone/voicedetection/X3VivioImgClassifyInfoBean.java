/*
 * Describes image classification progress for a work order: success and total counts, a completion
 * flag, a creation time and a work id. It stores no upload id of its own; getUploadId derives one
 * from the work id and creation time. Like the audio bean, it carries a transient temporary unique
 * id.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.io.Serializable;

/**
 *
 * 图片分类信息：用于通用页面状态管理，必须区分录音和图片
 */
public class X3VivioImgClassifyInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int successAmount;
    private int totalAmount;
    private boolean completeStatus;
    private String mgtCreate;
    private String workBaseId;

    public int getSuccessAmount() {
        return successAmount;
    }

    public void setSuccessAmount(int successAmount) {
        this.successAmount = successAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(boolean completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }


    /**
     * Joins the two fields with an underscore, so work id "W1" and create time "T1" give "W1_T1".
     * A null field appears as the text "null".
     */
    public String getUploadId() {
        return workBaseId + "_" + mgtCreate;
    }

    /**
     * 临时存储一个uniqueId
     */
    private transient String tmpUniqueId;

    public String getTmpUniqueId() {
        return tmpUniqueId;
    }

    public void setTmpUniqueId(String tmpUniqueId) {
        this.tmpUniqueId = tmpUniqueId;
    }

    /**
     * False for null or empty, and always false right after deserialization because the field is
     * transient.
     */
    public boolean hasTmpUniqueId() {
        return tmpUniqueId != null && !tmpUniqueId.isEmpty();
    }
}
