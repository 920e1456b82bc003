/*
 * Holds one camera capture: its file path, the camera mode used, and AI-recognition status.
 */
package com.belvivia.mechanic_base.bean.alone;

import com.otaliastudios.cameraview.controls.Mode;

/**
 * 调用摄像机后返回的
 *
 */
public class AlonePicVideoBean {

    public int aiIndentifyStatus; //判断当前图片是否能AI识别1是2否3未识别

    public Mode mode;

    public String path;
}
