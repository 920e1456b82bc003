/*
 * Holds one page of audio records plus two totals and is Serializable as a whole. AudioBean
 * combines server fields with transient upload-state fields that exist only in memory.
 * createUploadingBean builds a local placeholder for a recording still being uploaded, and the
 * status constants and the isUploading and isUploadFailed checks let callers tell such entries
 * apart. getAudioUrl picks the playback address from the two URL fields. ResourceInfoBean follows
 * the same pattern, with its own transient status and local path.
 */
package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VivioMainAudioBean implements Serializable {
    /**
     * Fixed version id keeps previously serialized instances readable while field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int total;
    private int totalAmount;
    private List<AudioBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<AudioBean> getList() {
        return list;
    }

    public void setList(List<AudioBean> list) {
        this.list = list;
    }

    /**
     * One audio record; fields without transient are written by Java serialization, and the
     * upload-state fields below are not.
     */
    public static class AudioBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int audioLength;
        private Object brandId;
        private Object deleteStatus;
        private Object finishStatus;
        private long id;
        private String mgtCreate;
        private Object mgtModified;
        private int pictureAmount;
        private String reductionResourceId;
        private String reductionResourceUrl;
        private String resourceId;
        private String resourceUrl;
        private Object storeBaseId;
        private Object systemUserId;
        private String uploadId;
        private List<CommonResourceInfoBean> resourceInfoList;

        // ========== 上传状态相关字段 ==========
        private transient int uploadStatus; // 0-正常, 1-上传中, 2-上传失败
        /**
         * No range is enforced; createUploadingBean starts it at 0 and the setter accepts any int.
         */
        private transient int uploadProgress; // 上传进度
        private transient long uploadSpeed; // 上传速度
        /**
         * Local file paths are transient, so they are lost once the bean is serialized and read
         * back.
         */
        private transient String localFullFilePath;
        private transient String localVadFilePath;

        // 上传状态常量
        public static final int UPLOAD_STATUS_NORMAL = 0;
        /**
         * The status values 0, 1 and 2 are compared directly by isUploading and isUploadFailed, so
         * changing them changes what those checks report.
         */
        public static final int UPLOAD_STATUS_UPLOADING = 1;
        public static final int UPLOAD_STATUS_FAILED = 2;

        /**
         * Java deserialization does not run this constructor, but a transient int defaults to 0,
         * which equals UPLOAD_STATUS_NORMAL, so restored beans still report normal status.
         */
        public AudioBean() {
            this.uploadStatus = UPLOAD_STATUS_NORMAL;
            this.uploadProgress = 0;
            this.uploadSpeed = 0;
        }

        public int getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(int audioLength) {
            this.audioLength = audioLength;
        }

        public Object getBrandId() {
            return brandId;
        }

        public void setBrandId(Object brandId) {
            this.brandId = brandId;
        }

        public Object getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(Object deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public Object getFinishStatus() {
            return finishStatus;
        }

        public void setFinishStatus(Object finishStatus) {
            this.finishStatus = finishStatus;
        }

        public String getMgtCreate() {
            return mgtCreate;
        }

        public void setMgtCreate(String mgtCreate) {
            this.mgtCreate = mgtCreate;
        }

        public Object getMgtModified() {
            return mgtModified;
        }

        public void setMgtModified(Object mgtModified) {
            this.mgtModified = mgtModified;
        }

        public int getPictureAmount() {
            return pictureAmount;
        }

        public void setPictureAmount(int pictureAmount) {
            this.pictureAmount = pictureAmount;
        }

        public String getReductionResourceId() {
            return reductionResourceId;
        }

        public void setReductionResourceId(String reductionResourceId) {
            this.reductionResourceId = reductionResourceId;
        }

        public String getReductionResourceUrl() {
            return reductionResourceUrl;
        }

        public void setReductionResourceUrl(String reductionResourceUrl) {
            this.reductionResourceUrl = reductionResourceUrl;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public Object getStoreBaseId() {
            return storeBaseId;
        }

        public void setStoreBaseId(Object storeBaseId) {
            this.storeBaseId = storeBaseId;
        }

        public Object getSystemUserId() {
            return systemUserId;
        }

        public void setSystemUserId(Object systemUserId) {
            this.systemUserId = systemUserId;
        }

        public String getUploadId() {
            return uploadId;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public List<CommonResourceInfoBean> getResourceInfoList() {
            return resourceInfoList;
        }

        public void setResourceInfoList(List<CommonResourceInfoBean> resourceInfoList) {
            this.resourceInfoList = resourceInfoList;
        }

        // ========== 上传状态相关方法 ==========
        public int getUploadStatus() {
            return uploadStatus;
        }

        public void setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
        }

        public int getUploadProgress() {
            return uploadProgress;
        }

        public void setUploadProgress(int uploadProgress) {
            this.uploadProgress = uploadProgress;
        }

        public long getUploadSpeed() {
            return uploadSpeed;
        }

        public void setUploadSpeed(long uploadSpeed) {
            this.uploadSpeed = uploadSpeed;
        }

        public String getLocalFullFilePath() {
            return localFullFilePath;
        }

        public void setLocalFullFilePath(String localFullFilePath) {
            this.localFullFilePath = localFullFilePath;
        }

        public String getLocalVadFilePath() {
            return localVadFilePath;
        }

        public void setLocalVadFilePath(String localVadFilePath) {
            this.localVadFilePath = localVadFilePath;
        }

        /**
         * 判断是否为上传中状态
         */
        public boolean isUploading() {
            // True only for status 1; both normal and failed entries return false.
            return uploadStatus == UPLOAD_STATUS_UPLOADING;
        }

        /**
         * 判断是否为上传失败状态
         */
        public boolean isUploadFailed() {
            return uploadStatus == UPLOAD_STATUS_FAILED;
        }

        /**
         * 创建上传中的录音Bean
         */
        public static AudioBean createUploadingBean(String uploadId, String fullFilePath, String vadFilePath, int audioLength) {
            // The placeholder has no id and no resource URLs, so getAudioUrl returns null for it
            // until the server fields are filled in.
            AudioBean bean = new AudioBean();
            bean.setUploadId(uploadId);
            bean.setLocalFullFilePath(fullFilePath);
            bean.setLocalVadFilePath(vadFilePath);
            bean.setAudioLength(audioLength);
            bean.setUploadStatus(UPLOAD_STATUS_UPLOADING);
            bean.setUploadProgress(0);
            // 设置当前时间为创建时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            bean.setMgtCreate(sdf.format(new Date()));
            return bean;
        }

        /**
         * 获取录音播放URL，优先使用resourceUrl，为空时使用reductionResourceUrl
         */
        public String getAudioUrl() {
            if (resourceUrl != null && !resourceUrl.isEmpty()) {
                return resourceUrl.startsWith("http") ? resourceUrl : "https://" + resourceUrl;
            } else if (reductionResourceUrl != null && !reductionResourceUrl.isEmpty()) {
                // Fallback applies only when resourceUrl is null or empty, and the same prefix
                // rule is used.
                return reductionResourceUrl.startsWith("http") ? reductionResourceUrl : "https://" + reductionResourceUrl;
            }
            // Reached when both URLs are null or empty, for example on a bean just made by
            // createUploadingBean.
            return null;
        }
    }

    /**
     * A resource entry carrying server id and URL fields plus a transient upload status and local
     * path.
     */
    public static class ResourceInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private String resourceUrl;
        private String resourceId;
        // 上传状态相关字段
        public static final int STATUS_SUCCESS = 0; // 上传成功
        public static final int STATUS_UPLOADING = 1; // 上传中
        public static final int STATUS_FAILED = 2; // 上传失败

        private transient int uploadStatus; // 上传状态
        private transient String localPath; // 本地文件路径

        /**
         * As with AudioBean, deserialization skips this constructor, but the default 0 already
         * equals STATUS_SUCCESS.
         */
        public ResourceInfoBean() {
            this.uploadStatus = STATUS_SUCCESS; // 默认为上传成功状态
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public int getUploadStatus() {
            return uploadStatus;
        }

        public void setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
        }
    }
}
