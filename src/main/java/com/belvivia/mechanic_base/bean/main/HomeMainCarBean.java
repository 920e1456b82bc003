/*
 * Serializable data holder describing a car together with its owner, visit and template details,
 * exposed mostly through getter and setter pairs over private fields. Several fields are public
 * and also have accessors, so they can be changed either directly or through the setter with the
 * same effect. Two getters derive a value: getCarProductionDate falls back to productionDate, and
 * CarPicTempletEntityBean.getColorRgbCode falls back to colourRgb. Reading those properties can
 * therefore return something other than what their setter stored. Similar-looking pairs such as
 * carVin and vin, or carColorRgb and carColorRgbBak, are stored independently with no code linking
 * them.
 */
package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so each non-null object held here,
 * including carPicTempletEntity and receiveBaseMoreEntity, must itself be serializable or writing
 * fails with NotSerializableException. The class declares no serialVersionUID, so the stream id is
 * computed from the class structure, and adding, removing or retyping a field makes earlier
 * serialized instances unreadable.
 */
public class HomeMainCarBean implements Serializable {

    /**
     * carBrandName and carBrandId are public and also reachable through their getters and setters;
     * both routes read and write the same field.
     */
    public String carBrandName;
    public long carBrandId;
    private long carPicTempletId;
    private long colorId;
    private String carColorRgb;
    private String carColor;
    private String carColorDesc;
    private String colorName;
    /**
     * Stored independently of carColorRgb; no method here copies one into the other.
     */
    private String carColorRgbBak;
    private long carColorType;
    private String carNum;
    private long carId;
    private long carOwnerId;
    /**
     * Primary production date; when it is empty, getCarProductionDate returns productionDate
     * instead.
     */
    private String carProductionDate;
    private long carSeriesId;
    private String carSeriesName;
    public long carStyleId;
    private long receiveBaseId;
    private long carOwnerUserId;
    public String carStyleName;
    /**
     * Serves as the fallback for getCarProductionDate and is also returned unchanged by
     * getProductionDate.
     */
    private String productionDate;
    private String carOwnerName;
    private String receiveBaseKey;
    private String carImgUrl;
    private String receiveBaseUnPayTime;
    private String carTypeChassisModel;
    private String carTypeEngineModel;
    private String carTypeGearBoxModel;
    public long carTypeId;
    public String carTypeName;
    /**
     * carVin and vin are two separate fields with their own accessors, so setting one leaves the
     * other untouched.
     */
    private String carVin;
    private String vin;
    /**
     * estimateCurrentMiles and currentMiles are separate strings; nothing here computes one from
     * the other or from perMiles.
     */
    private String estimateCurrentMiles;
    private String currentMiles;
    public String firstName;
    private String gender;
    private String mobile;
    public String lastName;
    private String imgUrl;
    private String carOwnerUserImgUrl;
    private String engineCode;
    private String capacity;
    private String power;
    private String modelYear;
    private String carBrandResourceUrl;//品牌商标
    /**
     * Reachable under two property names, carPicTempletEntity and carPicTempletEntityBean, because
     * both accessor pairs read and write this one field.
     */
    private CarPicTempletEntityBean carPicTempletEntity;
    /**
     * These primitive flags read false whenever they were never set.
     */
    private boolean needUpdateCarStyle;
    private boolean detectionFirstOrNot;
    private boolean needUpdateMileAndDate;
    private String salutation;

    /**
     * Boxed, so it has three states: null when never set, true or false. Callers that unbox it
     * must handle null.
     */
    private Boolean customSet;
    private boolean carTempletShow;

    private boolean exist;
    //每月公里数
    private String perMiles;
    /**
     * 车辆上牌时间
     */
    public String registrationDate;
    public String producedYear;
    //月份显示
    public String month;
    /**
     * Public and also wrapped by getFuelType and setFuelType; it is 0 when never assigned.
     */
    public int fuelType;


    /**
     * Public int with accessors; it is 0 until set.
     */
    public int times;
    private CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity;

    public String getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(String currentMiles) {
        this.currentMiles = currentMiles;
    }

    public String getReceiveBaseUnPayTime() {
        return receiveBaseUnPayTime;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setReceiveBaseUnPayTime(String receiveBaseUnPayTime) {
        this.receiveBaseUnPayTime = receiveBaseUnPayTime;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getReceiveBaseKey() {
        return receiveBaseKey;
    }

    public void setReceiveBaseKey(String receiveBaseKey) {
        this.receiveBaseKey = receiveBaseKey;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }


    public CarSelectBean.ReceiveBaseMoreEntity getReceiveBaseMoreEntity() {
        return receiveBaseMoreEntity;
    }

    public void setReceiveBaseMoreEntity(CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity) {
        this.receiveBaseMoreEntity = receiveBaseMoreEntity;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    /**
     * Returns the separate carProductionDateFirst field as is, without the empty check that
     * getCarProductionDate applies.
     */
    public String getCarProductionDateFirst() {
        return carProductionDateFirst;
    }

    public void setCarProductionDateFirst(String carProductionDateFirst) {
        this.carProductionDateFirst = carProductionDateFirst;
    }

    /**
     * Declared after its accessors; field position in the class has no effect on how they behave.
     */
    public String carProductionDateFirst;

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Returns the boxed isBindingMobile, which is null until set.
     */
    public Boolean getBindingMobile() {
        return isBindingMobile;
    }

    public void setBindingMobile(Boolean bindingMobile) {
        isBindingMobile = bindingMobile;
    }

    /**
     * The field is named isBindingMobile while its accessors are getBindingMobile and
     * setBindingMobile, so tools that map by accessor name see a property called bindingMobile,
     * and tools that map by field name see isBindingMobile.
     */
    public Boolean isBindingMobile;

    /**
     * Primitive, so a never-set value reads as false and cannot be told apart from an explicit
     * false.
     */
    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    //车主手机号
    public String phoneNum;
    /**
     * phoneNum and areaCode sit beside the private mobile field; each has its own accessors, and
     * none is derived from another.
     */
    public String areaCode;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }


    public boolean isCarTempletShow() {
        return carTempletShow;
    }

    public void setCarTempletShow(boolean carTempletShow) {
        this.carTempletShow = carTempletShow;
    }

    public Boolean getCustomSet() {
        return customSet;
    }

    public void setCustomSet(Boolean customSet) {
        this.customSet = customSet;
    }

    public String getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(String perMiles) {
        this.perMiles = perMiles;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public boolean isNeedUpdateMileAndDate() {
        return needUpdateMileAndDate;
    }

    public void setNeedUpdateMileAndDate(boolean needUpdateMileAndDate) {
        this.needUpdateMileAndDate = needUpdateMileAndDate;
    }

    public boolean isDetectionFirstOrNot() {
        return detectionFirstOrNot;
    }


    public void setDetectionFirstOrNot(boolean detectionFirstOrNot) {
        this.detectionFirstOrNot = detectionFirstOrNot;
    }

    public boolean isNeedUpdateCarStyle() {
        return needUpdateCarStyle;
    }

    public void setNeedUpdateCarStyle(boolean needUpdateCarStyle) {
        this.needUpdateCarStyle = needUpdateCarStyle;
    }

    public CarPicTempletEntityBean getCarPicTempletEntity() {
        return carPicTempletEntity;
    }

    public void setCarPicTempletEntity(CarPicTempletEntityBean carPicTempletEntity) {
        this.carPicTempletEntity = carPicTempletEntity;
    }

    /**
     * Alias of getCarPicTempletEntity that returns the same field, so both names always agree.
     */
    public CarPicTempletEntityBean getCarPicTempletEntityBean() {
        return carPicTempletEntity;
    }

    /**
     * Writes the same field as setCarPicTempletEntity, so whichever setter is called last wins.
     */
    public void setCarPicTempletEntityBean(CarPicTempletEntityBean carPicTempletEntityBean) {
        this.carPicTempletEntity = carPicTempletEntityBean;
    }

    public String getCarBrandResourceUrl() {
        return carBrandResourceUrl;
    }

    public void setCarBrandResourceUrl(String carBrandResourceUrl) {
        this.carBrandResourceUrl = carBrandResourceUrl;
    }

    public long getCarColorType() {
        return carColorType;
    }

    public void setCarColorType(long carColorType) {
        this.carColorType = carColorType;
    }

    public long getCarPicTempletId() {
        return carPicTempletId;
    }

    public void setCarPicTempletId(long carPicTempletId) {
        this.carPicTempletId = carPicTempletId;
    }

    public String getCarColorRgbBak() {
        return carColorRgbBak;
    }

    public void setCarColorRgbBak(String carColorRgbBak) {
        this.carColorRgbBak = carColorRgbBak;
    }


    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getModelYear() {
        return modelYear;
    }

    public void setModelYear(String modelYear) {
        this.modelYear = modelYear;
    }

    public String getCarOwnerUserImgUrl() {
        return carOwnerUserImgUrl;
    }


    public void setCarOwnerUserImgUrl(String carOwnerUserImgUrl) {
        this.carOwnerUserImgUrl = carOwnerUserImgUrl;
    }



    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public long getColorId() {
        return colorId;
    }

    public void setColorId(long colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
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

    public long getCarOwnerId() {
        return carOwnerId;
    }

    public void setCarOwnerId(long carOwnerId) {
        this.carOwnerId = carOwnerId;
    }

    /**
     * Example: if carProductionDate is empty and productionDate holds a value, that value is
     * returned. If both are empty, productionDate is returned as it stands, which may itself be
     * empty or null. What counts as empty is decided by X3StringUtils.isEmpty.
     */
    public String getCarProductionDate() {
        //生产日期为空时使用productionDate
        if (X3StringUtils.isEmpty(carProductionDate)) {
            return productionDate;
        }
        return carProductionDate;
    }

    /**
     * Stores the raw value, so a later get may still return productionDate if this value is empty.
     */
    public void setCarProductionDate(String carProductionDate) {
        this.carProductionDate = carProductionDate;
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

    public long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getEstimateCurrentMiles() {
        return estimateCurrentMiles;
    }

    public void setEstimateCurrentMiles(String estimateCurrentMiles) {
        this.estimateCurrentMiles = estimateCurrentMiles;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    /**
     * Boxed types, so each of these three stays null until assigned and must be null-checked
     * before unboxing.
     */
    public Double oilMiles;
    public Boolean serviceMaintenance;
    public Boolean serviceRepair;

    /*车型模板数据*/
    public static class CarPicTempletEntityBean implements Serializable {
        /**
         * Template data that is Serializable, which lets it be written as part of an enclosing
         * HomeMainCarBean's serialized state.
         */
        private String colorResourceUrl;
        private String type;
        /*车型模板部分色值*/
        public String colorRgbCode;
        /**
         * Spelled colourRgb and distinct from colorRgbCode; within this class it is read only as
         * the fallback in getColorRgbCode.
         */
        public String colourRgb;
        public String brakeResourceUrl;
        public String lightResourceUrl;
        public String moveJsonResourceUrl;
        public String tyreResourceUrl;

        /**
         * Example: an empty colorRgbCode with colourRgb set returns colourRgb, while a non-empty
         * colorRgbCode is returned and colourRgb is ignored. Serializers that read the field
         * directly see the raw colorRgbCode, not this fallback.
         */
        public String getColorRgbCode() {
            //值为空时沿用colourRgb
            return X3StringUtils.isEmpty(colorRgbCode) ? colourRgb : colorRgbCode;
        }

        /**
         * Stores the raw value, so getColorRgbCode may return colourRgb right after this is given
         * an empty value.
         */
        public void setColorRgbCode(String colorRgbCode) {
            this.colorRgbCode = colorRgbCode;
        }

        public String getBrakeResourceUrl() {
            return brakeResourceUrl;
        }

        public void setBrakeResourceUrl(String brakeResourceUrl) {
            this.brakeResourceUrl = brakeResourceUrl;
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

        public String getTyreResourceUrl() {
            return tyreResourceUrl;
        }

        public void setTyreResourceUrl(String tyreResourceUrl) {
            this.tyreResourceUrl = tyreResourceUrl;
        }

        /**
         * colorResourceUrl and type are private, unlike the other template fields, so code outside
         * this nested class and its enclosing class reaches them only through these accessors.
         */
        public String getColorResourceUrl() {
            return colorResourceUrl;
        }

        public void setColorResourceUrl(String colorResourceUrl) {
            this.colorResourceUrl = colorResourceUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
