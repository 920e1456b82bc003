/*
 * Event-style object whose constructors each set a different subset of fields: type alone, sum
 * with type, type with isDetection, type with image path and car details, or sum alone. Fields a
 * constructor skips keep their defaults of 0, false or null. A reader therefore cannot tell an
 * unset sum or carId from a real 0, and a String field left unset is null.
 */
package com.belvivia.mechanic_base.bean.even;

public class DeleteFriends {
    private long sum;
    private String type;

    private String imgPath;

    private long carId;

    private String carNum;
    /**
     * Public with no accessor, and only the (type, isDetection) constructor sets it.
     */
    public boolean isDetection;

    public DeleteFriends( String type) {
        this.type = type;
    }
    public DeleteFriends(long sum, String type) {
        this.sum = sum;
        this.type = type;
    }

    public DeleteFriends( String type,  boolean isDetection) {
        this.type = type;
        this.isDetection = isDetection;
    }

    public DeleteFriends( String type, String imgPath,  long  carId, String carNum) {
        this.type = type;
        this.imgPath = imgPath;
        this.carId = carId;
        this.carNum = carNum;
    }

    public DeleteFriends(long sum) {
        this.sum = sum;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }
}
