package com.belvivia.mechanic_base.bean.create;

/**
 * 新建工单推送(点击铃铛后的实体)
 */
public class VivioCreateWorkDetectionBean {
    /**
     * 是否检测  是检测单为true  不是检测单为false进入无配件工单页面
     */
    public boolean isDetection;
    /**
     * 判断数据  根据ServiceNo判断   存在时 检测单 不存在时重新组装SaveWorkSuccessBean
     */
    public SaveWorkSuccessBean successBean;

}
