/*
 * Groups five separate lists of X3OpItemBean; none is initialized, so each stays null until
 * assigned.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

/**
 * key 匹配取值 单独取值
 */
public class X3FirstAloneKVBean {
    public List<X3OpItemBean> detectionFirstFaultTime;
    public List<X3OpItemBean> detectionFirstFaultType;
    public List<X3OpItemBean> detectionFirstFaultCarStatus;
    public List<X3OpItemBean> detectionFirstFaultCarSpeed;
    public List<X3OpItemBean> detectionFirstFaultRoadType;
}
