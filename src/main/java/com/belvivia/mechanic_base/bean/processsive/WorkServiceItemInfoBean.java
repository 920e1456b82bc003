/*
 * Public fields for a service item's name, serial and selection flag, with no behaviour.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 服务项目信息
 */
public class WorkServiceItemInfoBean {
    public String serviceName;
    public String serviceSn;
    //是否选中
    public boolean isSelected;
}
