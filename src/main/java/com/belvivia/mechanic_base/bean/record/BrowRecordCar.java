/*
 * Describes one car entry in a browsing record: brand name and brand image URL, car number, style
 * name, a quote id and a type string. Every field is private and reached only through plain
 * getters and setters, none of which checks, trims or converts values, so whatever is set is
 * returned unchanged.
 */
package com.belvivia.mechanic_base.bean.record;

public class BrowRecordCar {
    private String carBrandImgUrl;
    private String carBrandName;
    private String carNum;
    private String carStyleName;
    /**
     * Defaults to zero until set, so a zero value cannot tell an unset id from a real one.
     */
    private long quoteId;
    private String type;

    public String getCarBrandImgUrl() {
        return carBrandImgUrl;
    }

    public void setCarBrandImgUrl(String carBrandImgUrl) {
        this.carBrandImgUrl = carBrandImgUrl;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    public long getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(long quoteId) {
        this.quoteId = quoteId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
