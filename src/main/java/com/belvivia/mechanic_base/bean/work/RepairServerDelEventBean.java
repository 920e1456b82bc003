/*
 * Pairs a work-error id with the RepairServerBean reference it concerns.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 发送故障建议点击删除按钮后得到的对象，用来进行回调
 */
public class RepairServerDelEventBean {

    public long workErrorId;
    public WorkErrorsBean.RepairServerBean repairServerBean;


}
