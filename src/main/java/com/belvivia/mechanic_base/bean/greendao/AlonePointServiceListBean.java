/*
 * Carries service data as fifteen public fields. They can be filled in one step through the full
 * constructor or one at a time through setters, and read either directly or through getters.
 * Nothing is computed, converted or checked, and every getter returns exactly what was stored.
 */
package com.belvivia.mechanic_base.bean.greendao;

/**
 * The fields are public, so writes can bypass the setters, and any check added to a setter would
 * not cover direct field assignments.
 */
public class AlonePointServiceListBean {
    public double recommandSafeMilesKm;
    public double restSafeMilesKm;
    public String serviceBaseName;
    public String serviceBaseSn;
    public String detectionPointName;
    public String reductionType;
    public long amount;
    /**
     * An int, while the other distance values are doubles. Copying a double into it needs a cast
     * that drops the fraction, so 12.9 becomes 12, and values beyond the int range cannot be held.
     */
    public int currentMiles;
    public long externalServiceId;
    public double nextReplaceCycleKm;
    public double perMiles;
    public long serviceBasePictureId;
    public String serviceBasePictureUrl;
    public long touchQuestionBaseId;
    /**
     * Kept as plain text, with no parsing or format check, so any string is accepted.
     */
    public String warningDate;

    /**
     * Arguments are positional, and neighbours often share a type: the first two doubles, the
     * three strings after them, and nextReplaceCycleKm with perMiles. Swapping two of them still
     * compiles but stores the values in the wrong fields, and the assignments below follow the
     * parameter order one to one.
     */
    public AlonePointServiceListBean(double recommandSafeMilesKm,
            double restSafeMilesKm, String serviceBaseName, String serviceBaseSn,
            String detectionPointName, String reductionType, long amount,
            int currentMiles, long externalServiceId, double nextReplaceCycleKm,
            double perMiles, long serviceBasePictureId,
            String serviceBasePictureUrl, long touchQuestionBaseId,
            String warningDate) {
        this.recommandSafeMilesKm = recommandSafeMilesKm;
        this.restSafeMilesKm = restSafeMilesKm;
        this.serviceBaseName = serviceBaseName;
        this.serviceBaseSn = serviceBaseSn;
        this.detectionPointName = detectionPointName;
        this.reductionType = reductionType;
        this.amount = amount;
        this.currentMiles = currentMiles;
        this.externalServiceId = externalServiceId;
        this.nextReplaceCycleKm = nextReplaceCycleKm;
        this.perMiles = perMiles;
        this.serviceBasePictureId = serviceBasePictureId;
        this.serviceBasePictureUrl = serviceBasePictureUrl;
        this.touchQuestionBaseId = touchQuestionBaseId;
        this.warningDate = warningDate;
    }

    /**
     * Leaves every number at 0 and every string null, for callers that fill the object through
     * setters or direct field writes afterwards.
     */
    public AlonePointServiceListBean() {
    }

    public double getRecommandSafeMilesKm() {
        return this.recommandSafeMilesKm;
    }

    public void setRecommandSafeMilesKm(double recommandSafeMilesKm) {
        this.recommandSafeMilesKm = recommandSafeMilesKm;
    }

    public double getRestSafeMilesKm() {
        return this.restSafeMilesKm;
    }

    public void setRestSafeMilesKm(double restSafeMilesKm) {
        this.restSafeMilesKm = restSafeMilesKm;
    }

    public String getServiceBaseName() {
        return this.serviceBaseName;
    }

    public void setServiceBaseName(String serviceBaseName) {
        this.serviceBaseName = serviceBaseName;
    }

    public String getServiceBaseSn() {
        return this.serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    public String getDetectionPointName() {
        return this.detectionPointName;
    }

    public void setDetectionPointName(String detectionPointName) {
        this.detectionPointName = detectionPointName;
    }

    public String getReductionType() {
        return this.reductionType;
    }

    public void setReductionType(String reductionType) {
        this.reductionType = reductionType;
    }

    public long getAmount() {
        return this.amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getCurrentMiles() {
        return this.currentMiles;
    }

    public void setCurrentMiles(int currentMiles) {
        this.currentMiles = currentMiles;
    }

    public long getExternalServiceId() {
        return this.externalServiceId;
    }

    public void setExternalServiceId(long externalServiceId) {
        this.externalServiceId = externalServiceId;
    }

    public double getNextReplaceCycleKm() {
        return this.nextReplaceCycleKm;
    }

    public void setNextReplaceCycleKm(double nextReplaceCycleKm) {
        this.nextReplaceCycleKm = nextReplaceCycleKm;
    }

    public double getPerMiles() {
        return this.perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public long getServiceBasePictureId() {
        return this.serviceBasePictureId;
    }

    public void setServiceBasePictureId(long serviceBasePictureId) {
        this.serviceBasePictureId = serviceBasePictureId;
    }

    public String getServiceBasePictureUrl() {
        return this.serviceBasePictureUrl;
    }

    public void setServiceBasePictureUrl(String serviceBasePictureUrl) {
        this.serviceBasePictureUrl = serviceBasePictureUrl;
    }

    public long getTouchQuestionBaseId() {
        return this.touchQuestionBaseId;
    }

    public void setTouchQuestionBaseId(long touchQuestionBaseId) {
        this.touchQuestionBaseId = touchQuestionBaseId;
    }

    public String getWarningDate() {
        return this.warningDate;
    }

    public void setWarningDate(String warningDate) {
        this.warningDate = warningDate;
    }

}
