package com.belvivia.mechanic_base.bean.app;

/**
 * @Description: 品牌配置信息
 */
public class BrandMechanicBean {

    // 是否开启水印
    public Boolean workThumbnail;
    // X3是否首次提醒
    public boolean workFirstRemind;
    // X3第一提醒文案
    public String workFirstRemark;
    // X3结单提醒
    public boolean workCompleteRemind;
    // X3结单提醒文案
    public String workCompleteRemark;

}
