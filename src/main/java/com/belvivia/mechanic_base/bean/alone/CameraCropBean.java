/*
 * Camera result to crop or recognise: image path, previous path, picture id, camera list and
 * processing type code.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class CameraCropBean {
    //0:OCR识别 1：车险识别2:无视频无OCR识别3错误用法
    public long type;

    public String tag;//视频
    public List<String> cameraList;

    public String path;//图片路径

    public String beforePath;

    public long picId;

}
