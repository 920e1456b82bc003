package com.belvivia.mechanic_base.bean.camera;

/**
 * @Description: 相机更新裁剪数据
 */

public class DetectionCameraCropBean {
    // 唯一标识 detection.getUnique_id()
    public String path;
}
