/*
 * Plain label and value pair for one plan deletion reason.
 */
package com.belvivia.mechanic_base.bean.plan;

/**
 * Des:计划删除原因
 */

public class PlanDelBean {
    public String label;
    public String value;
}
