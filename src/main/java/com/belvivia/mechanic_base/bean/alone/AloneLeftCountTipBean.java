/*
 * Private fields with plain getters and setters mirroring the JSON sample in its comment, plus a
 * count field the sample lacks; every setter stores its value unchanged.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneLeftCountTipBean {

    /**
     * haveToast : true
     * toastType : CUSTOMER_VALIDITY_DATE
     * validityDate : 2018-04-21 11:20:03
     * validityDayCount : 0
     */

    private boolean haveToast;
    private String toastType;
    /**
     * Kept as a raw string in the format the sample shows; nothing here parses or checks it.
     */
    private String validityDate;
    /**
     * Primitive int, so it reads 0 both when never set and when the sample's zero value arrives.
     */
    private int validityDayCount;

    private int detectionCount;

    public boolean isHaveToast() {
        return haveToast;
    }

    public void setHaveToast(boolean haveToast) {
        this.haveToast = haveToast;
    }

    public String getToastType() {
        return toastType;
    }

    public void setToastType(String toastType) {
        this.toastType = toastType;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public int getValidityDayCount() {
        return validityDayCount;
    }

    public void setValidityDayCount(int validityDayCount) {
        this.validityDayCount = validityDayCount;
    }

    public int getDetectionCount() {
        return detectionCount;
    }

    public void setDetectionCount(int detectionCount) {
        this.detectionCount = detectionCount;
    }
}
