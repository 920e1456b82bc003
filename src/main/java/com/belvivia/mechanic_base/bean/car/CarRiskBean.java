/*
 * Holds a car style's mileage range, car count and per-question tallies as public fields. Numbers
 * default to zero and the list to null until filled.
 */
package com.belvivia.mechanic_base.bean.car;

import java.util.List;

public class CarRiskBean {

    /**
     * Typed as Object, so any value can be stored here.
     */
    public Object questionInfo;
    public long id;
    public String carBrandName;
    public String mileArea;
    public String carStyleName;
    public int carAmount;
    public int endMile;
    public int startMile;
    public List<QuestionInfoListBean> questionInfoList;

    /**
     * One question's tally; unNormalPercent is stored as given, not computed from the two counts.
     */
    public static class QuestionInfoListBean {

        public String description;
        public int unNormalAmount;
        public double unNormalPercent;
        public int totalAmount;
    }
}
