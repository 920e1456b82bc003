/*
 * Tracks one local video for recording and upload: its local path, two lengths, the work and
 * upload resource ids, and a recording status. Three constructors set progressively more fields,
 * and each assigns its arguments directly. The object is Serializable, so it can be written whole
 * to object streams.
 */
package com.belvivia.mechanic_base.bean.live;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {

    public long contentLength;
    public long currentLength;
    public String upLoadFileName;
    public String  path; // 录制的或选择的本地地址

    public long workBaseId;
    public long uploadVideoResourceId;
    public long status; // 0 准备录制 1 正在录制 2 结束录制（录制完成）

    public String videoPreviewImgUrl; //本地视频封面


    /**
     * The first argument is currentLength and the second is contentLength, the reverse of the
     * field declaration order. This form leaves upLoadFileName and videoPreviewImgUrl null.
     */
    public VideoInfoBean(long currentLength, long contentLength, String path, long workBaseId, long uploadVideoResourceId, long status) {
        this.currentLength = currentLength;
        this.contentLength = contentLength;
        this.path = path;
        this.workBaseId = workBaseId;
        this.uploadVideoResourceId = uploadVideoResourceId;
        this.status = status;
    }

    /**
     * Same as the six-argument form, plus the upload file name; videoPreviewImgUrl stays null.
     */
    public VideoInfoBean(long currentLength, long contentLength, String path, long workBaseId, long uploadVideoResourceId, long status, String upLoadFileName) {
        this.currentLength = currentLength;
        this.contentLength = contentLength;
        this.upLoadFileName = upLoadFileName;
        this.path = path;
        this.workBaseId = workBaseId;
        this.uploadVideoResourceId = uploadVideoResourceId;
        this.status = status;
    }

    /**
     * The only constructor that sets all eight fields.
     */
    public VideoInfoBean(long currentLength, long contentLength, String path, long workBaseId, long uploadVideoResourceId, long status, String upLoadFileName, String videoPreviewImgUrl) {
        this.currentLength = currentLength;
        this.contentLength = contentLength;
        this.upLoadFileName = upLoadFileName;
        this.path = path;
        this.workBaseId = workBaseId;
        this.uploadVideoResourceId = uploadVideoResourceId;
        this.status = status;
        this.videoPreviewImgUrl = videoPreviewImgUrl;
    }

    @Override
    public String toString() {
        // Omits upLoadFileName and videoPreviewImgUrl, so two objects that differ only in those
        // print the same text.
        return "{" +
                "currentLength=" + currentLength +
                ", contentLength=" + contentLength +
                ", path='" + path + '\'' +
                ", workBaseId=" + workBaseId +
                ", uploadVideoResourceId=" + uploadVideoResourceId +
                ", status=" + status +
                '}';
    }
}
