/*
 * Carries one AI camera shot: the picture path, whether it was identified, and its identification
 * status code.
 */
package com.belvivia.mechanic_base.bean.camera;

/**
 * @Description: ai相机拍照返回实体类
 */
public class AiCameraPicBean {
    // 是否识别
    //false:没有识别    true:识别
    public boolean isAiIdentify;
    //识别状态
    public int identifyStatus;//1、已存在（复用之前图片及识别结果，无需重新识别）;2、待识别;3、暂不进行识别

    public String path;

    /**
     * Sets all three fields directly from the arguments.
     */
    public AiCameraPicBean(String path, boolean isAiIdentify, int IdentifyStatus) {
        this.path = path;
        this.isAiIdentify = isAiIdentify;
        this.identifyStatus = IdentifyStatus;
    }
}
