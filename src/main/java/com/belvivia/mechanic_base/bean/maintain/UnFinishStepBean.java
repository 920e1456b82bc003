/*
 * Pairs a name with a boolean flag, exposed through getters and setters that store values
 * unchanged.
 */
package com.belvivia.mechanic_base.bean.maintain;

public class UnFinishStepBean {

    /**
     * 是否重点检测项
     */
    private boolean standardOrNot;
    /**
     * 名称
     */
    private String name;

    /**
     * Returns false when the setter was never called.
     */
    public boolean isStandardOrNot() {
        return standardOrNot;
    }

    public void setStandardOrNot(boolean standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
