/*
 * Holds car, owner and store details, flags that switch dialogs and icons, counters, staff, and
 * two lists of work stations split into maintenance and detection. Every class declared here is
 * Serializable and holds public fields or accessors only, so the whole graph can be passed as one
 * Serializable object; elements of every list, receiveTableVoList included, must be Serializable
 * too or Java serialization fails.
 */
package com.belvivia.mechanic_base.bean.create;

import java.io.Serializable;
import java.util.List;

public class ServiceInfoBean implements Serializable {

    public boolean hasReceivePrice;
    public int checkNum;
    public String carBrandUrl;
    public String carBrandName;
    public String carStyleName;
    public String carOwnerName;
    public String carNum;
    public String shareCarNum;
    public String mobile;
    public String notice;
    public String predictCollectionTime;//预计回款时间
    public String agreement;//协议名称
    public String fold;
    public String imgUrl;
    public long carOwnerUserId;
    /**
     * carOwnerUserId and carId are primitive longs, so an absent value reads as 0 rather than
     * null.
     */
    public long carId;
    public boolean payStatus;
    public boolean hasStyleQuestionInfo;
    public boolean needUpdateCarStyle;
    public boolean haveQualityControl;
    public boolean showPopUpWindow;//是否弹窗爆出自动下单弹窗
    public String autoOrderServiceDescription;//自动下单弹窗描述。
    public boolean showAllAutoOrderService;//是否展示全部/显示4个。

    public boolean hasRecommendService;//是否有推荐服务数据，是否展示ico
    public String reportUrl;

    /**
     * hasUnCompleteReason and unCompleteReasonAmount are set independently; nothing in the class
     * keeps the flag in step with the count.
     */
    public boolean hasUnCompleteReason;
    public int unCompleteReasonAmount;
    public List<ServiceTabsOrderBean> receiveTableVoList;
    public ReceiveBaseMore receiveBaseMore;

    /*
      每月最大进场台次   非“0”数字表示 达到该主题进场台次上限 禁单
     */
    public int carflowupLimit;

    // 燃料类型
    // 0 => 其他
    // 1 => 燃油
    // 3 => 纯电
    public int fuelType;

    public List<AutoOrderServiceBean> autoOrderServiceList;

    /**
     * 是否展示检测作业的图标
     */
    public boolean hasWorkingDetection;

    public String storeBaseName;

    /**
     * The amount counters mix types: four are long and maintenanceServiceAmount is int, so sums
     * across them should be done in long.
     */
    public long todoAmount;
    public long communicationAmount;
    public long questionAmount;
    public long maintenancePlanAmount;
    public int maintenanceServiceAmount;

    public long storeBaseId;

    public List<StaffBaseListBean> staffBaseVOList;

    /**
     * Both lists use WorkBaseBean, so one type describes maintenance and detection stations and
     * only the list they sit in tells them apart.
     */
    public List<WorkBaseBean> workBaseVOListMaintain;
    public List<WorkBaseBean> workBaseVOListDetection;

    public static class StaffBaseListBean implements Serializable {

        public long staffBaseId;
        public String staffBaseName;
        public String portrait;
        public String postBaseName;

    }

    public static class WorkBaseBean implements Serializable {

        /**
         * status is a long code with no named constants in this class.
         */
        public long status;
        public boolean payStatus;
        public String carNum;
        public boolean isReportHidden;
        public long workBaseId;
        /**
         * Kept as a String, not a boolean, so readers compare its text instead of testing it
         * directly.
         */
        public String containtMe;//是否包含我
        public String startTime;
        public long receiveVariantGroupNo;
        public List<StaffBaseBean> staffBaseList;
        public String shareCarNum;
        public boolean ownerWatch;
        public String reportUrl; //查看报告，报告URL
        /**
         * serviceBaseSn holds one sn while serviceBaseSnList holds several; the class does not
         * require the single value to appear in the list.
         */
        public String serviceBaseSn;
        public String serviceBaseNameItem;
        public long occupyDuration;
        public long deliveryDuration;
        public long carId;
        public List<String> serviceBaseSnList;

    }

    public static class StaffBaseBean implements Serializable {

        public long id;
        public String name;
        public String imgUrl;
    }

    public static class AutoOrderServiceBean implements Serializable {
        /**
         * selected is a public mutable flag, so whoever holds the list can mark entries in place.
         */
        public boolean selected;
        public String serviceBaseName;
        public String serviceBaseSn;
        public String serviceCategoryName;

    }

    /**
     * Unlike the other nested types it keeps private fields behind getters and setters, and every
     * field has a getter.
     */
    public static class ReceiveBaseMore implements Serializable {

        private long id;
        private long receiveBaseId;
        private long carId;

        private String insuranceBrandName;//保险品牌

        private String insuranceDate;//保险到期日期
        private boolean takeOld;//旧件
        private boolean recharge;//回电
        private boolean carWash;//洗车
        private long insuranceBrandId;
        private String subscribeName;//预约客服
        private String otherRequirements;//其他要求

        private String toStoreType;
        private String toStoreTypeDesc;
        private boolean bindingMobile;
        /**
         * subscribeId and phone are typed Object, so their runtime type depends on how the object
         * was filled, and readers must check it before casting.
         */
        private Object subscribeId;
        private Object phone;


        public boolean isBindingMobile() {
            return bindingMobile;
        }

        public void setBindingMobile(boolean bindingMobile) {
            this.bindingMobile = bindingMobile;
        }

        /**
         * Java picks this overload for int arguments and widens the value to long, so
         * setInsuranceBrandId(7) stores 7L, just as the long overload would.
         */
        public void setInsuranceBrandId(int insuranceBrandId) {
            this.insuranceBrandId = insuranceBrandId;
        }

        public String getInsuranceBrandName() {
            return insuranceBrandName;
        }

        public void setInsuranceBrandName(String insuranceBrandName) {
            this.insuranceBrandName = insuranceBrandName;
        }

        public String getInsuranceDate() {
            return insuranceDate;
        }

        public void setInsuranceDate(String insuranceDate) {
            this.insuranceDate = insuranceDate;
        }

        public String getOtherRequirements() {
            return otherRequirements;
        }

        public void setOtherRequirements(String otherRequirements) {
            this.otherRequirements = otherRequirements;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public long getCarId() {
            return carId;
        }

        public void setCarId(long carId) {
            this.carId = carId;
        }

        public boolean isCarWash() {
            return carWash;
        }

        public void setCarWash(boolean carWash) {
            this.carWash = carWash;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getInsuranceBrandId() {
            return insuranceBrandId;
        }

        /**
         * Chosen for long arguments such as 7L; it and the int version write the same field.
         */
        public void setInsuranceBrandId(long insuranceBrandId) {
            this.insuranceBrandId = insuranceBrandId;
        }

        public long getReceiveBaseId() {
            return receiveBaseId;
        }

        public void setReceiveBaseId(long receiveBaseId) {
            this.receiveBaseId = receiveBaseId;
        }

        public boolean isRecharge() {
            return recharge;
        }

        public void setRecharge(boolean recharge) {
            this.recharge = recharge;
        }

        public Object getSubscribeId() {
            return subscribeId;
        }

        public void setSubscribeId(Object subscribeId) {
            this.subscribeId = subscribeId;
        }

        public String getSubscribeName() {
            return subscribeName;
        }

        public void setSubscribeName(String subscribeName) {
            this.subscribeName = subscribeName;
        }

        public boolean isTakeOld() {
            return takeOld;
        }

        public void setTakeOld(boolean takeOld) {
            this.takeOld = takeOld;
        }

        public String getToStoreType() {
            return toStoreType;
        }

        public void setToStoreType(String toStoreType) {
            this.toStoreType = toStoreType;
        }

        public String getToStoreTypeDesc() {
            return toStoreTypeDesc;
        }

        public void setToStoreTypeDesc(String toStoreTypeDesc) {
            this.toStoreTypeDesc = toStoreTypeDesc;
        }
    }
}
