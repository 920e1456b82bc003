package com.belvivia.mechanic_base.bean.maintain;

/**
 * Holds a public long status plus start and complete times kept as strings, which are read through
 * getters only.
 */
public class AdvanceTimeBean {
    public long status;
    private String startTime;
    private String completeTime;

    public String getStartTime() {
        return startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }
}
