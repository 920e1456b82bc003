package com.belvivia.mechanic_base.bean.camera;

/**
 * @Description: 相机编辑数据
 */

public class DetectionCameraEditeBean {



    // 是否编辑过
    public boolean isEdite;

    // 当前图片路径
    public String path;
    // 原始图片路径
    public String originPath;
}
