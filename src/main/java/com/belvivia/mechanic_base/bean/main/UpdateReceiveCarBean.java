/*
 * Gathers a car's identity, model, colour, mileage and owner details for one record, mostly in
 * private fields with getter and setter pairs. A block of supplementary fields, plus
 * isBindingMobile, is public and has no accessors, so callers assign those directly. No method
 * checks or converts a value; each setter stores what it is given, and the list and the nested
 * entity are kept by reference. toString reports only part of the state.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class UpdateReceiveCarBean {


    private String carOwnerName;
    private String  firstName;
    private String lastName;
    /**
     * This id is separate from the public carId field further down; nothing in this class keeps
     * the two in step.
     */
    private long id;
    private long carPicTempletId;//车色

    /**
     * The getter and setter come before the field they use, which Java allows. The setter keeps
     * the caller's list itself, so later changes to that list show through this object, and the
     * getter returns null until one is set.
     */
    public List<Long> getChatroomBaseIdList() {
        return chatroomBaseIdList;
    }

    public void setChatroomBaseIdList(List<Long> chatroomBaseIdList) {
        this.chatroomBaseIdList = chatroomBaseIdList;
    }

    private List<Long> chatroomBaseIdList;
    private String carColorDesc;
    private String carColorRgb;
    private long carBrandId;
    private String  carBrandName;
    private String carColor;
    private String carNum;
    private long carSeriesId;
    private String carSeriesName;
    private long carStyleId;
    private String carStyleName;
    private String carVin;
    private String carTypeChassisModel;
    private String carTypeEngineModel;
    private String carTypeGearBoxModel;
    private String mobile;
    /**
     * Mileage values and the production date are kept as strings, so any parsing or format check
     * falls to the code that reads them; oilMiles below is an Integer instead.
     */
    private String estimateCurrentMiles;
    private String carProductionDate;
    private String perMiles;
    private String gender;
    private long carTypeId;


    /**
     * colorId is held apart from carPicTempletId and the carColor, carColorDesc and carColorRgb
     * strings; no code here derives one from another, so callers must set each one they rely on.
     */
    private long colorId;

    private boolean waitingForCarPicTemplet;//选车色用的

    private String salutation;//尊称

    private boolean customSet;

    private String specialNote;


    //---------------------------------------补充(与接待补充)--------------------------------
    public String phoneNum;
    public String areaCode;
    /**
     * serviceMaintenance, serviceRepair and oilMiles are wrapper types that start as null rather
     * than false or 0, so unboxing one, such as in an if test or arithmetic, throws
     * NullPointerException until it is assigned.
     */
    public Boolean serviceMaintenance;
    public Boolean serviceRepair;
    public Integer oilMiles;
    /**
     * carId is a primitive long, so an unset value reads 0 rather than null, unlike the wrapper
     * fields beside it.
     */
    public long carId;
    //----------------------------------------补充--------------------------------------------

    //燃料类型
    private int fuelType;
    /**
     * Another public wrapper field with no accessor; like those above it is null until set, so
     * test it against null or compare with Boolean.TRUE before unboxing.
     */
    public Boolean isBindingMobile;

    public String getSpecialNote() {
        return specialNote;
    }

    public void setSpecialNote(String specialNote) {
        this.specialNote = specialNote;
    }

    public boolean isCustomSet() {
        return customSet;
    }

    public void setCustomSet(boolean customSet) {
        this.customSet = customSet;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public boolean isWaitingForCarPicTemplet() {
        return waitingForCarPicTemplet;
    }

    public void setWaitingForCarPicTemplet(boolean waitingForCarPicTemplet) {
        this.waitingForCarPicTemplet = waitingForCarPicTemplet;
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

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCarColorDesc() {
        return carColorDesc;
    }

    public void setCarColorDesc(String carColorDesc) {
        this.carColorDesc = carColorDesc;
    }

    public String getCarColorRgb() {
        return carColorRgb;
    }

    public void setCarColorRgb(String carColorRgb) {
        this.carColorRgb = carColorRgb;
    }

    public long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public long getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(long carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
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

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getCarTypeChassisModel() {
        return carTypeChassisModel;
    }

    public void setCarTypeChassisModel(String carTypeChassisModel) {
        this.carTypeChassisModel = carTypeChassisModel;
    }

    public String getCarTypeEngineModel() {
        return carTypeEngineModel;
    }

    public void setCarTypeEngineModel(String carTypeEngineModel) {
        this.carTypeEngineModel = carTypeEngineModel;
    }

    public String getCarTypeGearBoxModel() {
        return carTypeGearBoxModel;
    }

    public void setCarTypeGearBoxModel(String carTypeGearBoxModel) {
        this.carTypeGearBoxModel = carTypeGearBoxModel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEstimateCurrentMiles() {
        return estimateCurrentMiles;
    }

    public void setEstimateCurrentMiles(String estimateCurrentMiles) {
        this.estimateCurrentMiles = estimateCurrentMiles;
    }

    public String getCarProductionDate() {
        return carProductionDate;
    }

    public void setCarProductionDate(String carProductionDate) {
        this.carProductionDate = carProductionDate;
    }

    public String getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(String perMiles) {
        this.perMiles = perMiles;
    }

    /**
     * Builds a JSON-like string from 18 fields, carBrandId through gender in the order written.
     * Among those left out are firstName, lastName, carPicTempletId, colorId, carColorDesc,
     * carColorRgb, carTypeId, perMiles, fuelType, the public fields, the chatroom list and
     * receiveBaseMoreEntity. String values sit in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "\"carBrandId\":" + carBrandId +
                ", \"carBrandName\":'" + carBrandName + '\'' +
                ", \"carColor\":'" + carColor + '\'' +
                ", \"carNum\":'" + carNum + '\'' +
                ", \"carOwnerName\":'" + carOwnerName + '\'' +
                ", \"carSeriesId\":" + carSeriesId +
                ", \"carSeriesName\":'" + carSeriesName + '\'' +
                ", \"carStyleId\":" + carStyleId +
                ", \"carStyleName\":'" + carStyleName + '\'' +
                ", \"carVin\":'" + carVin + '\'' +
                ", \"carTypeChassisModel\":'" + carTypeChassisModel + '\'' +
                ", \"carTypeEngineModel\":'" + carTypeEngineModel + '\'' +
                ", \"carTypeGearBoxModel\":'" + carTypeGearBoxModel + '\'' +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"estimateCurrentMiles\":'" + estimateCurrentMiles + '\'' +
                ", \"carProductionDate\":'" + carProductionDate + '\'' +
                ", \"id\":" + id +
                ", \"gender\":'" + gender + '\'' +
                '}';
    }

    /**
     * Returns 0 when setFuelType has never been called, since the field is a primitive int.
     */
    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * Declared after the methods and typed by a nested class of CarSelectBean; it starts null and
     * the setter keeps the given reference.
     */
    private CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity;

    public CarSelectBean.ReceiveBaseMoreEntity getReceiveBaseMoreEntity() {
        return receiveBaseMoreEntity;
    }

    public void setReceiveBaseMoreEntity(CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity) {
        this.receiveBaseMoreEntity = receiveBaseMoreEntity;
    }
}
