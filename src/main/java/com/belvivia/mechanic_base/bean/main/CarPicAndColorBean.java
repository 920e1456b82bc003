/*
 * Holds a car picture template choice: template and colour ids, a colour type, colour code
 * strings, several resource URLs, the selection state, and the car id and number it applies to.
 * Each field has a plain getter and setter with no checks. toString reports just three fields,
 * carPicTempletId, colorId and waitingForCarPicTemplet, so log output leaves out the URLs, colours
 * and car data.
 */
package com.belvivia.mechanic_base.bean.main;

public class CarPicAndColorBean {


    private String brakeResourceUrl;
    /**
     * carPicTempletId and colorId are primitive long, so they read as 0 until set.
     */
    private long carPicTempletId;
    private long colorId;
    private long colourType;
    /**
     * colourRgb and colourRgbBak are kept as raw strings, and nothing here parses them into colour
     * values.
     */
    private String colourRgb;
    private String colourRgbBak;
    private String lightResourceUrl;
    private String moveJsonResourceUrl;
    private String picUrl;
    private String resourceUrl;
    /**
     * selected is typed Object, so any value can be stored, and a caller has to cast it when
     * reading it back.
     */
    private Object selected;
    private String type;
    private String tyreResourceUrl;
    /**
     * carId is a boxed Integer, unlike the long ids, so it is null until set. Unboxing a null
     * carId to int throws NullPointerException.
     */
    private Integer carId ;
    private String carNum;
    /**
     * waitingForCarPicTemplet defaults to false.
     */
    private boolean waitingForCarPicTemplet;

    public boolean isWaitingForCarPicTemplet() {
        return waitingForCarPicTemplet;
    }

    public void setWaitingForCarPicTemplet(boolean waitingForCarPicTemplet) {
        this.waitingForCarPicTemplet = waitingForCarPicTemplet;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    @Override
    public String toString() {
        return "{" +
                "\"carPicTempletId\":" + carPicTempletId +
                ", \"colorId\":" + colorId +
                ", \"waitingForCarPicTemplet\":" + waitingForCarPicTemplet +

                '}';
    }
    /**
     * The getter returns the boxed value, which may be null, so assigning it straight to an int
     * can throw.
     */
    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public long getColourType() {
        return colourType;
    }

    public void setColourType(long colourType) {
        this.colourType = colourType;
    }

    public String getBrakeResourceUrl() {
        return brakeResourceUrl;
    }

    public void setBrakeResourceUrl(String brakeResourceUrl) {
        this.brakeResourceUrl = brakeResourceUrl;
    }

    public long getCarPicTempletId() {
        return carPicTempletId;
    }

    public void setCarPicTempletId(long carPicTempletId) {
        this.carPicTempletId = carPicTempletId;
    }

    public long getColorId() {
        return colorId;
    }

    public void setColorId(long colorId) {
        this.colorId = colorId;
    }

    public String getColourRgb() {
        return colourRgb;
    }

    public void setColourRgb(String colourRgb) {
        this.colourRgb = colourRgb;
    }

    public String getColourRgbBak() {
        return colourRgbBak;
    }

    public void setColourRgbBak(String colourRgbBak) {
        this.colourRgbBak = colourRgbBak;
    }

    public String getLightResourceUrl() {
        return lightResourceUrl;
    }

    public void setLightResourceUrl(String lightResourceUrl) {
        this.lightResourceUrl = lightResourceUrl;
    }

    public String getMoveJsonResourceUrl() {
        return moveJsonResourceUrl;
    }

    public void setMoveJsonResourceUrl(String moveJsonResourceUrl) {
        this.moveJsonResourceUrl = moveJsonResourceUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * The getter returns the stored Object unchanged, with no type conversion.
     */
    public Object getSelected() {
        return selected;
    }

    public void setSelected(Object selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTyreResourceUrl() {
        return tyreResourceUrl;
    }

    public void setTyreResourceUrl(String tyreResourceUrl) {
        this.tyreResourceUrl = tyreResourceUrl;
    }
}
