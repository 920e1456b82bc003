/*
 * Groups owner contact details and car identifiers into one mutable object built through setters,
 * and every getter returns the stored value unchanged. It performs no checks, so empty or null
 * strings pass through as given.
 */
package com.belvivia.mechanic_base.bean.ground;

public class GroundPushBean {
    private String mobile;
    private String areaCode;
    private String carOwnerName;
    private String carNum;
    /**
     * These ids are kept as strings, unlike carPicTempletId and colorId below, so a caller holding
     * a numeric id must convert it before setting.
     */
    private String carListId;
    private String carId;

    private String carStyleId;
    /**
     * Primitive longs default to 0, so an unset template or colour id reads as 0 and cannot be
     * told from a real 0.
     */
    private long carPicTempletId;
    private long colorId;


    public long getColorId() {
        return colorId;
    }

    public void setColorId(long colorId) {
        this.colorId = colorId;
    }

    public long getCarPicTempletId() {
        return carPicTempletId;
    }

    public void setCarPicTempletId(long carPicTempletId) {
        this.carPicTempletId = carPicTempletId;
    }

    public String getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(String carStyleId) {
        this.carStyleId = carStyleId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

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

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarListId() {
        return carListId;
    }

    public void setCarListId(String carListId) {
        this.carListId = carListId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
