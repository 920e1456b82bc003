/*
 * Describes one audio recording for a work order. It is either filled with server fields such as
 * URL, resource id and full text, or built from a local recording by fromVoiceBean, which marks it
 * complete and local-only. The bean is Serializable, but tmpUniqueId is transient, so it is lost
 * when an instance is serialized and restored.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.io.Serializable;

public class X3VivioAudioRecInfoBean implements Serializable {
    /**
     * Java serialization checks this id, so changing it breaks loading of previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    private String mgtModified;
    private String workBaseId;
    private String uploadId;
    private String url;
    public String playUrl;
    private String resourceId;
    /**
     * audioPartList and uploading are typed Object, so their content depends on whoever sets them
     * and callers must check the type before casting.
     */
    private Object audioPartList;
    private String originalFileName;
    private Object uploading;
    private String fullText;
    public boolean completeStatus;

    public boolean isOnlyLocVoice() {
        return isOnlyLocVoice;
    }

    public void setOnlyLocVoice(boolean onlyLocVoice) {
        isOnlyLocVoice = onlyLocVoice;
    }

    /**
     * 本地路径
     */
    public String localFilePath;
    /**
     * Within this class it is set to true only by fromVoiceBean, marking a recording that has a
     * local path but no server data such as url or fullText.
     */
    public boolean isOnlyLocVoice;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public Object getAudioPartList() {
        return audioPartList;
    }

    public void setAudioPartList(Object audioPartList) {
        this.audioPartList = audioPartList;
    }

    public boolean isCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(boolean completeStatus) {
        this.completeStatus = completeStatus;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getMgtModified() {
        return mgtModified;
    }

    public void setMgtModified(String mgtModified) {
        this.mgtModified = mgtModified;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public Object getUploading() {
        return uploading;
    }

    public void setUploading(Object uploading) {
        this.uploading = uploading;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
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
     * True only for a non-null, non-empty id; after deserialization it is always false because the
     * field is transient.
     */
    public boolean hasTmpUniqueId() {
        return tmpUniqueId != null && !tmpUniqueId.isEmpty();
    }


    /**
     * parsingStatus defaults to false, while notificationStatus is a Boolean that stays null until
     * set, so it must be null-checked before unboxing or it throws NullPointerException.
     */
    public boolean parsingStatus;//是否在解析

    public Boolean notificationStatus;//是否在通知


    /**
     * Returns null for a null input. It copies the upload id, file name, local path, modified date
     * and work id. The work id is turned into text with String.valueOf, so a numeric 1024 becomes
     * "1024". url, playUrl, resourceId and fullText stay null, which is why the result is flagged
     * as local-only.
     */
    public static X3VivioAudioRecInfoBean fromVoiceBean(DetectionVoiceStatusBean.VoiceBean bean) {
        if (null == bean) {
            return null;
        }
        // 创建实体对象
        X3VivioAudioRecInfoBean infoBean = new X3VivioAudioRecInfoBean();
        // uploadId
        infoBean.setUploadId(bean.uploadId);
        // 文件名称
        infoBean.setOriginalFileName(bean.fileName);
        // 录音文件本地路径
        infoBean.setLocalFilePath(bean.filePath);
        // 录音时间
        infoBean.setMgtModified(bean.mgtDate);
        // 工单号
        infoBean.setWorkBaseId(String.valueOf(bean.workBaseId));
        // 标记为已完成
        infoBean.setCompleteStatus(true);
        // 标记当前是从本地导入，没有从服务器获取，就一个本地录音路径
        infoBean.isOnlyLocVoice = true;
        return infoBean;
    }
}
