/*
 * Tracks the upload and classification state of one photo from the capture page, identified by its
 * original local path. isSamePic compares only that path. isDifferentFrom also compares upload
 * success, resource id and download URL, so a caller can tell whether an entry with the same path
 * has changed. The bean is Serializable with a fixed version id.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述：拍照页面图片上传状态
 * 初始化需要保证{@link #isUpLoadSuc}和{@link #originPath}正确，之后会自动填充
 * 差异判断通过{@link #isDifferentFrom}，
 * 唯一标识通过{@link #originPath}字段
 */
public class X3ClassifyPicUpLoadStatusBean implements Serializable {

    /**
     * Java serialization checks this id. Changing it makes previously serialized instances fail to
     * load.
     */
    private static final long serialVersionUID = 3L;

    //0 其中一个标识上传中，就是上传中
    //1 两个都是上传成功，才会是成功
    //2 三个都是上传失败，才会是失败
    public int upLoadingStatus;
    public boolean isUpLoadSuc;
    public String originPath;
    public long resourceId;
    public boolean classificationStatus;
    public String downloadUrl ;
    public long itemId;
    public long id;
    public long uploadTime;
    private boolean ifDetection;//是否是单诊断项
    //自动填充
    public long workBaseId;
    public boolean hasTriggerBinding;//是否已触发数据绑定
    public boolean hasClassificationResult;//是否已经触发解析结果展示

    public X3ClassifyPicUpLoadStatusBean() {
    }

    public boolean isIfDetection() {
        return ifDetection;
    }

    public void setIfDetection(boolean ifDetection) {
        this.ifDetection = ifDetection;
    }

    /**
     * Stamps uploadTime with the current wall-clock time in milliseconds; the no-argument
     * constructor leaves it at zero and leaves originPath null.
     */
    public X3ClassifyPicUpLoadStatusBean(String originPath, long workBaseId, boolean isUpLoadSuc) {
        this.originPath = originPath;
        this.workBaseId = workBaseId;
        this.isUpLoadSuc = isUpLoadSuc;
        uploadTime = System.currentTimeMillis();
    }

    /**
     * 粗略判断是不是相同图片，相等标识由{@link #originPath}唯一确认
     *
     * @param target
     * @return true，原始路径不为空且与目标原始路径一致，否则返回false
     */
    public boolean isSamePic(X3ClassifyPicUpLoadStatusBean target) {
        // A null target or an empty own path counts as not the same, so two beans with null or
        // empty paths never match here.
        if (target == null || TextUtils.isEmpty(originPath)) {
            return false;
        } else if (TextUtils.equals(originPath, target.originPath)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 字段比对去确认图片是否相同
     *
     * @param target
     * @return false 表示图片完全一致，true表示不一致，里面可能存在非业务变量的修改
     */
    public boolean isDifferentFrom(X3ClassifyPicUpLoadStatusBean target) {
        // Checks fields in a fixed order and returns at the first mismatch. itemId, id,
        // uploadTime, classificationStatus, ifDetection and the two trigger flags are not
        // compared, so a change to those alone still returns false. Two null paths count as equal
        // here, unlike in isSamePic.
        if (target == null) {
            return true;//对象为空
        } else if (!TextUtils.equals(originPath, target.originPath)) {
            return true;//原始路径不一致
        } else if (isUpLoadSuc != target.isUpLoadSuc) {
            return true;//上传状态不一致
        } else if (resourceId != target.resourceId) {//资源id不一致
            return true;
        } else if (!TextUtils.equals(downloadUrl, target.downloadUrl)) {
            return true;//资源地址不一致
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, so two beans that print alike may still differ in
        // fields such as itemId or classificationStatus.
        return "X3ClassifyPicUpLoadStatusBean{" +
                "isUpLoadSuc=" + isUpLoadSuc +
                ", originPath='" + originPath + '\'' +
                ", resourceId=" + resourceId +
                ", workBaseId=" + workBaseId +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
