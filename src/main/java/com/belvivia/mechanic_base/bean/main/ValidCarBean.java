/*
 * Carries the answer of a car check as one mutable record: the exist flag, owner contact details,
 * the car's identity and catalog ids with their display names, specification and date strings, and
 * a set of receive-base fields. The class holds no logic. Fields are filled and read one at a time
 * through the paired accessors, in any order, and none is derived from another. An unset field
 * keeps its Java default: 0 for ids and counts, 0.0 for the two doubles, false for exist and null
 * for every String. A zero id therefore cannot be told apart from one that was never set.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * 车辆验证 车辆结果信息
 */
public class ValidCarBean {
    /**
     * Primitive boolean, so a fresh instance reads false; setting it to false does not clear or
     * reset any of the other fields.
     */
    private boolean exist;

    private long times;
    /**
     * Belongs with the receive-base fields declared further down; each is set on its own and
     * nothing keeps them consistent with each other.
     */
    private long receiveBaseId;
    /**
     * The owner's name is stored both whole here and split into lastName and firstName; the class
     * never builds one from the others, so they can disagree.
     */
    private String carOwnerName;
    private String engineModel;
    /**
     * color, colorName and colorId are three separate values; colorId is a String while the other
     * ids are long, so it is matched as text, and changing one never updates the rest.
     */
    private String color;
    private long carOwnerUserId;
    /**
     * Catalog ids such as carId, carBrandId, carSeriesId and carStyleId are primitive longs,
     * defaulting to 0 when not set.
     */
    private long carId;
    private long carBrandId;
    private String lastName;
    private String firstName;
    /**
     * Mileage is text here but perMiles is a double, so currentMiles must be parsed before any
     * arithmetic, and parsing null or a non-numeric value throws.
     */
    private String currentMiles;
    private String colorName;
    private String colorId;
    private String areaCode;
    private String mobile;
    private String gender;
    private String carTypeName;
    private long carTypeId;
    private String carNum;
    private double perMiles;
    private String carBrandName;
    /**
     * imgUrl and carImgUrl are independent strings; neither getter falls back to the other when
     * one is null.
     */
    private String imgUrl;
    private String carStyleName;
    private String carImgUrl;
    private String chassisModel;
    /**
     * Dates, like registrationDate below, are kept as plain strings, so no format check or parsing
     * happens in this class.
     */
    private String productionDate;
    private long carSeriesId;
    private String gearBoxModel;
    private long carStyleId;
    /**
     * Stored exactly as given, with no length or character check.
     */
    private String vin;
    private String carSeriesName;

    /**
     * A double, so money sums pick up binary rounding: adding 0.1 and 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double receiveBaseUnPayExpenses;
    private String receiveBaseUnPayTime;
    private String receiveBaseKey;
    private String registrationDate;

    /**
     * Each getter returns the field as stored and each setter overwrites it without a null check
     * or any side effect on other fields.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getReceiveBaseKey() {
        return receiveBaseKey;
    }

    public void setReceiveBaseKey(String receiveBaseKey) {
        this.receiveBaseKey = receiveBaseKey;
    }

    public double getReceiveBaseUnPayExpenses() {
        return receiveBaseUnPayExpenses;
    }

    public void setReceiveBaseUnPayExpenses(double receiveBaseUnPayExpenses) {
        this.receiveBaseUnPayExpenses = receiveBaseUnPayExpenses;
    }

    public String getReceiveBaseUnPayTime() {
        return receiveBaseUnPayTime;
    }

    public void setReceiveBaseUnPayTime(String receiveBaseUnPayTime) {
        this.receiveBaseUnPayTime = receiveBaseUnPayTime;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(String currentMiles) {
        this.currentMiles = currentMiles;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public void setEngineModel(String engineModel) {
        this.engineModel = engineModel;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public double getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getChassisModel() {
        return chassisModel;
    }

    public void setChassisModel(String chassisModel) {
        this.chassisModel = chassisModel;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public long getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(long carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public String getGearBoxModel() {
        return gearBoxModel;
    }

    public void setGearBoxModel(String gearBoxModel) {
        this.gearBoxModel = gearBoxModel;
    }

    public long getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(long carStyleId) {
        this.carStyleId = carStyleId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }
}
