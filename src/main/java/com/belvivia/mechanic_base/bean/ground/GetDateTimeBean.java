/*
 * Carries one time window as two strings, a low bound and a high bound, plus a canAppoint flag;
 * the strings are kept as given and are never parsed or compared here.
 */
package com.belvivia.mechanic_base.bean.ground;

public class GetDateTimeBean {
    private String timeHignRange;
    private boolean canAppoint;
    private String timeLowRange;

    public String getTimeHignRange() {
        return timeHignRange;
    }

    public void setTimeHignRange(String timeHignRange) {
        this.timeHignRange = timeHignRange;
    }

    public boolean isCanAppoint() {
        return canAppoint;
    }

    public void setCanAppoint(boolean canAppoint) {
        this.canAppoint = canAppoint;
    }

    public String getTimeLowRange() {
        return timeLowRange;
    }

    public void setTimeLowRange(String timeLowRange) {
        this.timeLowRange = timeLowRange;
    }
}
