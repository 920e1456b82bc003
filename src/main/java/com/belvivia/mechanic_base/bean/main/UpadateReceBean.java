/*
 * Carries a reception record's id, the car owner's names and image link, a first-detection flag
 * and a car id, each behind a plain getter and setter with no validation. Until set, both ids read
 * 0, the flag false and the strings null.
 */
package com.belvivia.mechanic_base.bean.main;

public class UpadateReceBean {

    private long receiveBaseId;
    private  String firstName;
    private  String lastName;
    private  String carOwnerUserImgUrl;
    private boolean detectionFirstOrNot;
    private long carId;

    /**
     * The boolean uses the is-prefix getter, so JavaBean-based mappers see the property as
     * detectionFirstOrNot.
     */
    public boolean isDetectionFirstOrNot() {
        return detectionFirstOrNot;
    }

    public void setDetectionFirstOrNot(boolean detectionFirstOrNot) {
        this.detectionFirstOrNot = detectionFirstOrNot;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCarOwnerUserImgUrl() {
        return carOwnerUserImgUrl;
    }

    public void setCarOwnerUserImgUrl(String carOwnerUserImgUrl) {
        this.carOwnerUserImgUrl = carOwnerUserImgUrl;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }
}
