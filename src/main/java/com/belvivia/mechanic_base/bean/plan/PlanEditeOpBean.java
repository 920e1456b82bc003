/*
 * Label and value pair with a mutable selection flag.
 */
package com.belvivia.mechanic_base.bean.plan;

public class PlanEditeOpBean {
    public String label;
    public String value;
    public boolean isSelected;
}
