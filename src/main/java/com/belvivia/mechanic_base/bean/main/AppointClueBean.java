/*
 * Holds eight mutable fields: owner, car, brand and style ids, a style name, a mobile number, and
 * date and time strings. Each one has a plain getter and setter that stores the value with no
 * checks or conversion.
 */
package com.belvivia.mechanic_base.bean.main;

public class AppointClueBean {
    /**
     * The four ids are primitive long, so an unset id reads as 0 and can't be told apart from an
     * explicit zero.
     */
    private long carOwnerUserId;
    /**
     * Date and time are kept as two separate strings, and nothing here parses them or checks their
     * format.
     */
    private String aspirationDate;
    private String aspirationTimeStr;
    private long carBrandId;
    private long carId;
    private long carStyleId;
    private String carStyleName;
    /**
     * Unlike the ids, the string fields stay null until their setters run.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    public String getAspirationDate() {
        return aspirationDate;
    }

    public void setAspirationDate(String aspirationDate) {
        this.aspirationDate = aspirationDate;
    }

    public String getAspirationTimeStr() {
        return aspirationTimeStr;
    }

    public void setAspirationTimeStr(String aspirationTimeStr) {
        this.aspirationTimeStr = aspirationTimeStr;
    }

    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(long carStyleId) {
        this.carStyleId = carStyleId;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

}
