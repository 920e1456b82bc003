/*
 * Carries a car owner's user id, area code, mobile number and a connect count behind private
 * fields with plain getters and setters. None of the setters validate or transform, so each getter
 * returns exactly the last value set, or 0 or null if none was.
 */
package com.belvivia.mechanic_base.bean.im;

public class IMGetUserDataBen {
    private String areaCode;
    private long carOwnerUserId;
    private String mobile;
    private long connectAmount;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getConnectAmount() {
        return connectAmount;
    }

    public void setConnectAmount(long connectAmount) {
        this.connectAmount = connectAmount;
    }
}
