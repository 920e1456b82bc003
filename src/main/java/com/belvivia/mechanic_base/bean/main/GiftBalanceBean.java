/*
 * Holds a car owner's contact fields, a daily remaining limit and a list of entries, each with
 * image, operator, period text and amount. Unlike the neighbouring beans, every field is private
 * behind a getter and setter pair that reads or writes it directly.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

/**
 * 车行宝用户赠送汽充余额
 */
public class GiftBalanceBean {

    private String areaCode;
    private String carOwnerName;
    private String imgUrl;
    private String mobile;
    /**
     * A primitive double, so it reads 0.0 until set rather than null.
     */
    private double presentLimitDailyRemainder;
    private String verificationType;
    /**
     * Null until setCreditPresentVoList is called.
     */
    private List<CreditPresentVoListBean> creditPresentVoList;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getPresentLimitDailyRemainder() {
        return presentLimitDailyRemainder;
    }

    public void setPresentLimitDailyRemainder(double presentLimitDailyRemainder) {
        this.presentLimitDailyRemainder = presentLimitDailyRemainder;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this bean.
     */
    public List<CreditPresentVoListBean> getCreditPresentVoList() {
        return creditPresentVoList;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list are seen here.
     */
    public void setCreditPresentVoList(List<CreditPresentVoListBean> creditPresentVoList) {
        this.creditPresentVoList = creditPresentVoList;
    }

    /**
     * One entry in the list; like the outer class, each field has a direct getter and setter with
     * no validation.
     */
    public static class CreditPresentVoListBean {
        /**
         * periodDesc : 本年度
         * presentMoney : 0.2
         */

        private String imgUrl;
        private String operatorName;
        private String periodDesc;
        /**
         * Primitive double, so a missing amount reads 0.0, the same as a zero amount.
         */
        private double presentMoney;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getPeriodDesc() {
            return periodDesc;
        }

        public void setPeriodDesc(String periodDesc) {
            this.periodDesc = periodDesc;
        }

        public double getPresentMoney() {
            return presentMoney;
        }

        public void setPresentMoney(double presentMoney) {
            this.presentMoney = presentMoney;
        }
    }

}
