/*
 * Carries one display record that combines a car, its owner, a station name, service name and
 * serial lists, a status and time strings. Most fields are private with a getter and setter.
 * setCarStyleName is the only setter that returns this. serviceBaseNameList is package-private,
 * and isNoArrangeWork is public with no accessors. The list setters store the reference they
 * receive, so later changes a caller makes to that list show up through this record's getters.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class BottomShowBean {
    private long id;
    /**
     * The field has no private modifier, so other classes in this package can read or replace it
     * directly without going through the accessors.
     */
    List<String>  serviceBaseNameList ;
    private String serviceCategoryName;
    private String stationBaseName;
    private List<String> serviceBaseSnList;
    /**
     * startTime and completeTime are plain strings, and nothing here parses or orders them.
     */
    private String startTime;
    /**
     * status is a raw long with no named values defined in this class, and it defaults to 0 when
     * never set.
     */
    private long status;
    private String carNum;
    private String carOwnerFirstName;
    private String carOwnerGender;
    private String carOwnerName;
    /**
     * The boolean flags default to false until their setters run.
     */
    private boolean overTimeOrNot;
    private String carBrandName;
    private long receiveBaseId;
    private long carId;
    private boolean ifDetection;
    private long carBrandId;
    private String carBrandImgUrl;
    private String carStyleName;

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    /**
     * This setter returns this, so new BottomShowBean().setCarStyleName(name) yields the same bean
     * with the style set. Every other setter returns void, so a chain can go on with at most one
     * further call after it.
     */
    public BottomShowBean setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
        return this;
    }
    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }


    /**
     * completeTime is declared mid-class but behaves like the other private fields, through
     * getCompleteTime and setCompleteTime.
     */
    private String completeTime;
    /**
     * This is a public field with no getter or setter, read and written directly. The is prefix
     * belongs to the field name itself.
     */
    public boolean isNoArrangeWork;
    public String getCarBrandImgUrl() {
        return carBrandImgUrl;
    }

    public void setCarBrandImgUrl(String carBrandImgUrl) {
        this.carBrandImgUrl = carBrandImgUrl;
    }

    /**
     * The getter adds the is prefix to a field already named ifDetection, which produces
     * isIfDetection.
     */
    public boolean isIfDetection() {
        return ifDetection;
    }

    public void setIfDetection(boolean ifDetection) {
        this.ifDetection = ifDetection;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The getter returns the stored list itself, not a copy, and returns null if the list was
     * never set.
     */
    public List<String> getServiceBaseNameList() {
        return serviceBaseNameList;
    }

    public void setServiceBaseNameList(List<String> serviceBaseNameList) {
        this.serviceBaseNameList = serviceBaseNameList;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public String getStationBaseName() {
        return stationBaseName;
    }

    public void setStationBaseName(String stationBaseName) {
        this.stationBaseName = stationBaseName;
    }

    public List<String> getServiceBaseSnList() {
        return serviceBaseSnList;
    }

    public void setServiceBaseSnList(List<String> serviceBaseSnList) {
        this.serviceBaseSnList = serviceBaseSnList;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarOwnerFirstName() {
        return carOwnerFirstName;
    }

    public void setCarOwnerFirstName(String carOwnerFirstName) {
        this.carOwnerFirstName = carOwnerFirstName;
    }

    public String getCarOwnerGender() {
        return carOwnerGender;
    }

    public void setCarOwnerGender(String carOwnerGender) {
        this.carOwnerGender = carOwnerGender;
    }

    public boolean isOverTimeOrNot() {
        return overTimeOrNot;
    }

    public void setOverTimeOrNot(boolean overTimeOrNot) {
        this.overTimeOrNot = overTimeOrNot;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }
}
