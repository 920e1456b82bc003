/*
 * Holds six long counts and ranks, is Java-serializable, and renders them as JSON-style text.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

/**
 * 下班页面排名
 */
public class DetectionRankInfo implements Serializable {

    /**
     * carAmount : 1
     * workBaseAmount : 1
     * unNormalQuestionAmount : 5
     * workBaseAmountToday : 1
     * systemUserRank : 1
     * workDetectionRank : 1
     */

    public long carAmount;
    public long workBaseAmount;
    public long unNormalQuestionAmount;
    public long workBaseAmountToday;
    public long systemUserRank;
    public long workDetectionRank;

    @Override
    public String toString() {
        // Builds the text by plain concatenation in field order; every value is a long, so nothing
        // needs quoting, and the sample values give {"carAmount":1, "workBaseAmount":1, ...} with
        // a space after each comma.
        return "{" +
                "\"carAmount\":" + carAmount +
                ", \"workBaseAmount\":" + workBaseAmount +
                ", \"unNormalQuestionAmount\":" + unNormalQuestionAmount +
                ", \"workBaseAmountToday\":" + workBaseAmountToday +
                ", \"systemUserRank\":" + systemUserRank +
                ", \"workDetectionRank\":" + workDetectionRank +
                '}';
    }
}
