/*
 * Serializable record of one video upload: source name and URL, raw and formatted size, MIME type,
 * progress, speed, work and camera ids, status and resulting resource id and preview image. The
 * status field holds one of the STATUS_ constants: 0 uploading, 1 failed, 2 succeeded, 3
 * preparing.
 */
package com.belvivia.mechanic_base.bean.common;

import java.io.Serializable;

/**
 * Implements Serializable so the record can be passed as a serialized object; its instance fields
 * are public and mutable.
 */
public class UploadVideoBean implements Serializable {
    public String originName;

    public String videoUrl;

    /**
     *  资源大小
     */
    public long fileSize;

    /**
     * 文件大小
     */
    public String fileSizeFormat;

    /**
     * 文件单位
     */
    public String fileSizeFormatUnit;

    public String mimeType;
    /**
     * 上传进度
     * */
    public long progress;

    /**
     * 上传速度
     * */
    public String speed;
    /** 工单ID */
    public long workBaseId;

    /** 摄像机ID */
    public long liveCameraId;

    /** 描述 */
    public String description;

    /**
     * 上传多少大小
     */
    public String uploadSize;
    /**
     * 上传状态
     * */
    public long status;

    /**
     * 视频预览图像的URL
     * */
    public String videoPreviewImgUrl;

    /**
     * 资源ID
     * */
    public long resourceId;

    /** 上传中 */
    public static final int STATUS_UPLOADING = 0;

    /** 上传失败 */
    public static final int STATUS_UPLOAD_FAILED = 1;

    /** 上传成功 */
    public static final int STATUS_UPLOAD_SUCCESS = 2;

    /** 准备上传中 */
    public static final int STATUS_PREPARING = 3;


}
