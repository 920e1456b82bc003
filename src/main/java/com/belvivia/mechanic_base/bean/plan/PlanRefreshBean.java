/*
 * Holds one public type string, with no other state or behavior.
 */
package com.belvivia.mechanic_base.bean.plan;

/**
 * Des:用来更新计划
 */

public class PlanRefreshBean {
    public String type;
}
