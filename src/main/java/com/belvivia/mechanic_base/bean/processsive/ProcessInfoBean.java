/*
 * Holds a service name, a staff name and a brand image url for one item.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 工单个项信息
 */
public class ProcessInfoBean {
    public String serviceName;
    public String staff;
    public String brandUrl;
}
