/*
 * Holds one selected car with its owner and service details, and does nothing beyond storing
 * values. Public fields and private fields behind getters and setters are mixed. Two nested
 * holders group related data: BindOwnerInfo repeats the binding flag, phone and area code as a
 * separate object, and ReceiveBaseMoreEntity carries extra intake options and is the only
 * Serializable type here. Several flags are Boolean rather than boolean so that null can mean a
 * value was never sent, as distinct from false.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

public class CarSelectBean {
    public String carNum;    //车牌号
    public String phoneNum;//手机号,已绑定车主业主手机号
    public String areaCode;
    /**
     * A wrapper type, so null, true and false are three distinct states. Unboxing it into a
     * boolean while it is null throws a NullPointerException.
     */
    public Boolean isBindingMobile;//true  表示是该车主已绑定手机号，并且手机号不为空
    public long carId;          //选择的车辆id
    public Boolean serviceMaintenance;//true:已经享受了保养服务,其他字段默认为null
    /**
     * Integer rather than int so it can stay null when no maintenance record exists. Unboxing a
     * null value into an int throws.
     */
    public Integer oilMiles;//如果享受过保养,下次更换的里程数（单位KM）
    private String estimateCurrentMiles;//如果享受过保养,估计车辆当前里程数
    public Boolean serviceRepair;//true:已经享受了维修服务,其他字段默认为null

    private long carStyleId;
    private String carStyleName;//车型名字
    private long id;
    private long carTypeId;//车类别
    private String vin;    //车架号
    private String carYear;      //汽车年款
    /**
     * Mileage values here are Strings with no numeric check, so they can hold any text and must be
     * parsed and validated by the caller.
     */
    private String carMiles;      //行驶里程
    private String carColor;    //汽车颜色
    private String carProductionDate;    //送修车辆的生产时间  yyyy-mm
    private String engine;    //排量
    private String gear;    //变速箱
    private String chassis;    //车辆底盘号
    private String carBrand;    //汽车品牌
    private String carOwnerName;  //车主姓名
    private String gender;  //车主性别
    private String mobile;  //车主手机
    private String carColorDesc;
    private String carColorRgb;
    private String lastName;
    private String firstName;
    private String perMiles;
    /**
     * Separate from vin. Setting one does not update the other, so code reading the frame number
     * must use the field the data was stored in.
     */
    private String carVin;
    private long carBrandId;
    private long colorId;//汽车颜色id
    private boolean customSet;//是否自定义车型
    private boolean waitingForCarPicTemplet;//是否车模板图片
    private long carPicTempletId;//汽车图标模板id
    private String salutation;//尊称
    private String specialNote;//特殊说明

    /**
     * Separate holder for three values that also exist as public fields on CarSelectBean. The two
     * copies are not linked, and changing one leaves the other as it was.
     */
    public static class BindOwnerInfo {
        public Boolean isBindingMobile;
        public String phoneNum;
        public String areaCode;
    }

    private ReceiveBaseMoreEntity receiveBaseMoreEntity;
    /**
     * An int, so it reads 0 when never set. This class does not define what each number means.
     */
    private int fuelType;//燃油类型

    /**
     * Every field is a primitive, a wrapper or a String, so default Java serialization covers all
     * of them. CarSelectBean itself does not implement Serializable, so a whole CarSelectBean
     * cannot be serialized this way, only this nested object.
     */
    public static class ReceiveBaseMoreEntity implements Serializable{
        /**
         * Boolean flags in this class can be null as well as true or false. washCar further down
         * is a separate String field and is not derived from this one.
         */
        public Boolean carWash;//hasNew 是否需要洗车 false：不洗车  true:洗车
        public long id;
        public long insuranceBrandId;
        public String insuranceBrandName;
        public String insuranceDate;//hasNew ：投保时间
        public String otherRequirements;
        public long receiveBaseId;
        public Boolean recharge;//充值
        public long subscribeId;
        public String subscribeName;
        public Boolean takeOld;//hasNew 是否需要旧件 false：不带走旧件，true：带走旧件

        public Boolean bindingMobile;//hasNew是否绑定车主手机号
        public String toStoreType;//hasNew到店方式:自驾 拖车 代驾
        public String phone;//车主手机号码
        public String billingType; //开单方式
        public String repairType;//hasNew 是否返修
        public String ticketType;//hasNew 发票类型
        public String insuranceCompany; // hasNew 投保公司，文字
        public String insurancePayment; //hasNew 保险支付方式，文字
        public String washCar;//hasNew 洗车否
        public String waitingCar;//hasNew 是否等
        public String orderNumber;//hasNew 预约单号
        public String oldInsuranceCompany;  //hasNew 旧车保险公司
        public String oldWashCar;//hasNew洗车否
        public String specialNoteText;//备注
    }

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public ReceiveBaseMoreEntity getReceiveBaseMoreEntity() {
        return receiveBaseMoreEntity;
    }

    public void setReceiveBaseMoreEntity(ReceiveBaseMoreEntity receiveBaseMoreEntity) {
        this.receiveBaseMoreEntity = receiveBaseMoreEntity;
    }

    public String getSpecialNote() {
        return specialNote;
    }

    public void setSpecialNote(String specialNote) {
        this.specialNote = specialNote;
    }

    /**
     * getCustomSet and isCustomSet both return the same customSet field, so either accessor gives
     * the same value.
     */
    public boolean getCustomSet() {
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

    public long getColorId() {
        return colorId;
    }

    public long getCarPicTempletId() {
        return carPicTempletId;
    }

    public void setCarPicTempletId(long carPicTempletId) {
        this.carPicTempletId = carPicTempletId;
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

    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public long getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(long carStyleId) {
        this.carStyleId = carStyleId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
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

    public String getCarProductionDate() {
        return carProductionDate;
    }

    public void setCarProductionDate(String carProductionDate) {
        this.carProductionDate = carProductionDate;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarMiles() {
        return carMiles;
    }

    public void setCarMiles(String carMiles) {
        this.carMiles = carMiles;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    public String getCarYear() {
        return carYear;
    }

    public void setCarYear(String carYear) {
        this.carYear = carYear;
    }

    public String getPerMiles() {
        return perMiles;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setPerMiles(String perMiles) {
        this.perMiles = perMiles;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public boolean isCustomSet() {
        return customSet;
    }

    /**
     * Reads and writes the public isBindingMobile field, so direct field access and these
     * accessors always see the same value. It may return null.
     */
    public Boolean getBindingMobile() {
        return isBindingMobile;
    }


    public void setBindingMobile(Boolean bindingMobile) {
        isBindingMobile = bindingMobile;
    }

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

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public String getEstimateCurrentMiles() {
        return estimateCurrentMiles;
    }

    public void setEstimateCurrentMiles(String estimateCurrentMiles) {
        this.estimateCurrentMiles = estimateCurrentMiles;
    }

    /**
     * Series id and name are public fields with no accessors, unlike carBrandName, which is
     * private and read through its getter.
     */
    public long carSeriesId;
    public String carSeriesName;
    private String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }
}
