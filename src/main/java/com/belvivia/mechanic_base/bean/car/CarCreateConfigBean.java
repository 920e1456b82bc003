/*
 * Holds which vehicle-record form fields are shown and which are required, plus option lists for
 * fuel types and owner salutations. The object travels between Android components through
 * Parcelable: the Parcel constructor reads values in exactly the order writeToParcel writes them,
 * with each boolean packed as one byte (1 for true, 0 for false). Nested FuelTypeListBean follows
 * the same pattern for one fuel-type option. Apart from serialization, every method only gets or
 * sets a field; nothing here checks that a required field is also shown.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Most flags come in Show and Required pairs; a pair only records two independent booleans, and
 * nothing here ties them together.
 */
public class CarCreateConfigBean implements Parcelable {


    //是否显示车档模板
    private boolean carTempletShow;
    //姓名是否必填
    private boolean firstNameRequired;
    //是否折叠显示
    private boolean foldingDisplay;
    //燃油类型数据字符串
    private String fuelTypeListStr;
    //是否显示燃油类型
    private boolean fuelTypeShow;
    //车主手机号是否必填
    private boolean mobileRequired;
    //车主称谓列表字符串
    private String salutationListStr;
    //车主称谓是否必填
    private boolean salutationRequired;
    //车主称谓是否显示
    private boolean salutationShow;
    //VIN码是否必填
    private boolean vinRequired;
    //VIN码是否显示
    private boolean vinShow;

    //燃油类型列表
    private List<FuelTypeListBean> fuelTypeList;

    /**
     * One selectable fuel-type option with a display label, an int value and a selection flag,
     * serialized on its own so the outer list can be written with writeTypedList.
     */
    public static class FuelTypeListBean implements Parcelable {
        private boolean isSelected;
        private String label;
        private int value;

        /**
         * Leaves label null, value 0 and isSelected false.
         */
        public FuelTypeListBean() {
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes label, then value, then isSelected as a byte; the Parcel constructor below must
         * read in this same order, or every later field would be read from the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeInt(this.value);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        /**
         * Mirrors writeToParcel: a byte other than 0 becomes true, so 1 reads back as true and 0
         * as false.
         */
        protected FuelTypeListBean(Parcel in) {
            this.label = in.readString();
            this.value = in.readInt();
            this.isSelected = in.readByte() != 0;
        }

        /**
         * Android looks up this static field by name to rebuild options from a Parcel;
         * createTypedArrayList in the outer class calls createFromParcel once per list element.
         */
        public static final Parcelable.Creator<FuelTypeListBean> CREATOR = new Parcelable.Creator<FuelTypeListBean>() {
            @Override
            public FuelTypeListBean createFromParcel(Parcel source) {
                return new FuelTypeListBean(source);
            }

            @Override
            public FuelTypeListBean[] newArray(int size) {
                return new FuelTypeListBean[size];
            }
        };
    }
    //车主称谓列表
    private List<String> salutationList;

    /**
     * 维修厂服务 ，是否显示
     */
    private boolean shopServiceShow;

    /**
     * 油表里程，是否显示
     */
    private boolean oilMileShow;
    /**
     * 维修厂服务,是否必填
     */
    private boolean shopServiceRequired;
    /**
     * 油表里程,是否必填
     */
    private boolean oilMileRequired;

    /**
     * Carried through the Parcel like the other flags but has no explaining comment; its meaning
     * is not evident from this class.
     */
    private boolean vinHideNumberRestrictions;

    /**
     * Leaves every flag false and both strings and both lists null; a config built this way and
     * parcelled writes null lists, which read back as null.
     */
    public CarCreateConfigBean() {
    }

    /**
     * Reads the fields in the same sequence writeToParcel writes them: eleven leading values, the
     * two lists, then the remaining flags. Adding a field means inserting the read and the write
     * at the same position in both methods; a mismatch shifts every later byte and garbles the
     * rest of the object.
     */
    protected CarCreateConfigBean(Parcel in) {
        this.carTempletShow = in.readByte() != 0;
        this.firstNameRequired = in.readByte() != 0;
        this.foldingDisplay = in.readByte() != 0;
        this.fuelTypeListStr = in.readString();
        this.fuelTypeShow = in.readByte() != 0;
        this.mobileRequired = in.readByte() != 0;
        this.salutationListStr = in.readString();
        this.salutationRequired = in.readByte() != 0;
        this.salutationShow = in.readByte() != 0;
        this.vinRequired = in.readByte() != 0;
        this.vinShow = in.readByte() != 0;
        // Pairs with writeTypedList: a null list was written as a length of -1 and comes back
        // null, and otherwise each element is rebuilt through FuelTypeListBean.CREATOR.
        this.fuelTypeList = in.createTypedArrayList(FuelTypeListBean.CREATOR);
        // Pairs with writeStringList; a null list comes back as null, not as an empty list.
        this.salutationList = in.createStringArrayList();

        // Fields from here on are read after both lists, matching their place in writeToParcel
        // after writeStringList.
        shopServiceShow = in.readByte() != 0;
        oilMileShow = in.readByte() != 0;
        shopServiceRequired = in.readByte() != 0;
        oilMileRequired = in.readByte() != 0;
        vinHideNumberRestrictions = in.readByte() != 0;
        // The public fields declared near the end of the class are serialized too, starting here,
        // in the same order as their declarations.
        this.billingTypeShow = in.readByte() != 0;
        this.billingTypeRequired = in.readByte() != 0;
        this.repairTypeShow = in.readByte() != 0;
        this.repairTypeRequired = in.readByte() != 0;
        // Ticket-type pair, read as Show then Required like every pair that follows.
        this.ticketTypeShow = in.readByte() != 0; //购票类型
        this.ticketTypeRequired = in.readByte() != 0;

        this.insuranceCompanyShow = in.readByte() != 0; //承保公司
        this.insuranceCompanyRequired = in.readByte() != 0;

        this.insurancePaymentShow = in.readByte() != 0; //保险金
        this.insurancePaymentRequired = in.readByte() != 0;

        this.washCarShow = in.readByte() != 0; //洗车
        this.washCarRequired = in.readByte() != 0;

        this.waitingCarShow = in.readByte() != 0; //等待提车
        this.waitingCarRequired = in.readByte() != 0;

        this.orderNumberShow = in.readByte() != 0; //订单号
        this.orderNumberRequired = in.readByte() != 0;

        this.oldInsuranceCompanyShow = in.readByte() != 0; //上次承保公司
        this.oldInsuranceCompanyRequired = in.readByte() != 0;
        this.oldWashCarShow = in.readByte() != 0; //上次洗车
        this.oldWashCarRequired = in.readByte() != 0;
        // Last two values in the Parcel; anything new appended here must also be appended at the
        // end of writeToParcel.
        this.specialNoteIsFirstShow = in.readByte() != 0; //备注信息
        this.specialNoteRequired = in.readByte() != 0;
    }

    /**
     * Each boolean becomes one byte, 1 for true and 0 for false, and is decoded in the constructor
     * as byte != 0; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.carTempletShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.firstNameRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.foldingDisplay ? (byte) 1 : (byte) 0);
        // Strings are written as they are, and null is allowed; Parcel.readString returns it as
        // null.
        dest.writeString(this.fuelTypeListStr);
        dest.writeByte(this.fuelTypeShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mobileRequired ? (byte) 1 : (byte) 0);
        dest.writeString(this.salutationListStr);
        dest.writeByte(this.salutationRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.salutationShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vinRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vinShow ? (byte) 1 : (byte) 0);
        // Writes the list size and each element through FuelTypeListBean.writeToParcel; a null
        // list is written as -1.
        dest.writeTypedList(this.fuelTypeList);
        dest.writeStringList(this.salutationList);
        // The flags after the lists start here; their order must match the reads after
        // createStringArrayList.
        dest.writeByte(this.shopServiceShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oilMileShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shopServiceRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oilMileRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vinHideNumberRestrictions ? (byte) 1 : (byte) 0);
        // The public field pairs begin here, written in declaration order to match the
        // constructor.
        dest.writeByte(this.billingTypeShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.billingTypeRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.repairTypeShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.repairTypeRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ticketTypeShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ticketTypeRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.insuranceCompanyShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.insuranceCompanyRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.insurancePaymentShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.insurancePaymentRequired ? (byte) 1 : (byte) 0);

        dest.writeByte(this.washCarShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.washCarRequired ? (byte) 1 : (byte) 0);

        dest.writeByte(this.waitingCarShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.waitingCarRequired ? (byte) 1 : (byte) 0);

        dest.writeByte(this.orderNumberShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderNumberRequired ? (byte) 1 : (byte) 0);

        dest.writeByte(this.oldInsuranceCompanyShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oldInsuranceCompanyRequired ? (byte) 1 : (byte) 0);

        dest.writeByte(this.oldWashCarShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oldWashCarRequired ? (byte) 1 : (byte) 0);

        // Final pair; it must stay last unless the matching reads move too.
        dest.writeByte(this.specialNoteIsFirstShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.specialNoteRequired ? (byte) 1 : (byte) 0);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field, found by its name, to rebuild instances from a Parcel and to size
     * typed arrays.
     */
    public static final Creator<CarCreateConfigBean> CREATOR = new Creator<CarCreateConfigBean>() {
        @Override
        public CarCreateConfigBean createFromParcel(Parcel source) {
            return new CarCreateConfigBean(source);
        }

        @Override
        public CarCreateConfigBean[] newArray(int size) {
            return new CarCreateConfigBean[size];
        }
    };

    /**
     * The accessors from here down only read or assign one field and do no validation or
     * conversion.
     */
    public boolean isCarTempletShow() {
        return carTempletShow;
    }

    public void setCarTempletShow(boolean carTempletShow) {
        this.carTempletShow = carTempletShow;
    }

    public boolean isFirstNameRequired() {
        return firstNameRequired;
    }

    public void setFirstNameRequired(boolean firstNameRequired) {
        this.firstNameRequired = firstNameRequired;
    }

    public boolean isFoldingDisplay() {
        return foldingDisplay;
    }

    public void setFoldingDisplay(boolean foldingDisplay) {
        this.foldingDisplay = foldingDisplay;
    }

    /**
     * Stored separately from fuelTypeList; neither accessor fills or updates the other.
     */
    public String getFuelTypeListStr() {
        return fuelTypeListStr;
    }

    /**
     * Only replaces the string; fuelTypeList is left unchanged.
     */
    public void setFuelTypeListStr(String fuelTypeListStr) {
        this.fuelTypeListStr = fuelTypeListStr;
    }

    public boolean isFuelTypeShow() {
        return fuelTypeShow;
    }

    public void setFuelTypeShow(boolean fuelTypeShow) {
        this.fuelTypeShow = fuelTypeShow;
    }

    public boolean isMobileRequired() {
        return mobileRequired;
    }

    public void setMobileRequired(boolean mobileRequired) {
        this.mobileRequired = mobileRequired;
    }

    /**
     * Also held apart from salutationList, with no conversion between the two here.
     */
    public String getSalutationListStr() {
        return salutationListStr;
    }

    public void setSalutationListStr(String salutationListStr) {
        this.salutationListStr = salutationListStr;
    }

    public boolean isSalutationRequired() {
        return salutationRequired;
    }

    public void setSalutationRequired(boolean salutationRequired) {
        this.salutationRequired = salutationRequired;
    }

    public boolean isSalutationShow() {
        return salutationShow;
    }

    public void setSalutationShow(boolean salutationShow) {
        this.salutationShow = salutationShow;
    }

    public boolean isVinRequired() {
        return vinRequired;
    }

    public void setVinRequired(boolean vinRequired) {
        this.vinRequired = vinRequired;
    }

    public boolean isVinShow() {
        return vinShow;
    }

    public void setVinShow(boolean vinShow) {
        this.vinShow = vinShow;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this config.
     */
    public List<FuelTypeListBean> getFuelTypeList() {
        return fuelTypeList;
    }

    /**
     * Keeps the caller's list reference without copying it; null is accepted and serializes as a
     * null list.
     */
    public void setFuelTypeList(List<FuelTypeListBean> fuelTypeList) {
        this.fuelTypeList = fuelTypeList;
    }

    /**
     * Returns the stored reference, which may be null when the object was built empty.
     */
    public List<String> getSalutationList() {
        return salutationList;
    }

    /**
     * Keeps the caller's list reference as it is, without copying.
     */
    public void setSalutationList(List<String> salutationList) {
        this.salutationList = salutationList;
    }

    public boolean isShopServiceShow() {
        return shopServiceShow;
    }

    public void setShopServiceShow(boolean shopServiceShow) {
        this.shopServiceShow = shopServiceShow;
    }

    public boolean isOilMileShow() {
        return oilMileShow;
    }

    public void setOilMileShow(boolean oilMileShow) {
        this.oilMileShow = oilMileShow;
    }

    public boolean isShopServiceRequired() {
        return shopServiceRequired;
    }

    public void setShopServiceRequired(boolean shopServiceRequired) {
        this.shopServiceRequired = shopServiceRequired;
    }

    public boolean isOilMileRequired() {
        return oilMileRequired;
    }

    public void setOilMileRequired(boolean oilMileRequired) {
        this.oilMileRequired = oilMileRequired;
    }

    /**
     * Read and written like the other flags, with no check of its own.
     */
    public boolean isVinHideNumberRestrictions() {
        return vinHideNumberRestrictions;
    }

    public void setVinHideNumberRestrictions(boolean vinHideNumberRestrictions) {
        this.vinHideNumberRestrictions = vinHideNumberRestrictions;
    }

    /**
     * These fields are public and also have accessor pairs below, so callers may use either form
     * with the same effect.
     */
    public boolean billingTypeShow;
    public boolean billingTypeRequired;
    public boolean repairTypeShow;
    public boolean repairTypeRequired;
    public boolean ticketTypeShow;
    public boolean ticketTypeRequired;
    //承保公司
    public boolean insuranceCompanyShow;
    public boolean insuranceCompanyRequired;
    //保险金
    public boolean insurancePaymentShow;
    public boolean insurancePaymentRequired;
    //洗车
    public boolean washCarShow;
    public boolean washCarRequired;
    //等待提车
    public boolean waitingCarShow;
    public boolean waitingCarRequired;
    //订单号
    public boolean orderNumberShow;
    public boolean orderNumberRequired;
    //上次承保公司
    public boolean oldInsuranceCompanyShow;
    public boolean oldInsuranceCompanyRequired;
    //上次洗车
    public boolean oldWashCarShow;
    public boolean oldWashCarRequired;
    //备注信息
    public boolean specialNoteIsFirstShow;
    public boolean specialNoteRequired;

    /**
     * Accessors for the public pairs follow the same one-field pattern as the private ones above.
     */
    public boolean isBillingTypeShow() {
        return billingTypeShow;
    }

    public void setBillingTypeShow(boolean billingTypeShow) {
        this.billingTypeShow = billingTypeShow;
    }

    public boolean isBillingTypeRequired() {
        return billingTypeRequired;
    }

    public void setBillingTypeRequired(boolean billingTypeRequired) {
        this.billingTypeRequired = billingTypeRequired;
    }

    public boolean isRepairTypeShow() {
        return repairTypeShow;
    }

    public void setRepairTypeShow(boolean repairTypeShow) {
        this.repairTypeShow = repairTypeShow;
    }

    public boolean isRepairTypeRequired() {
        return repairTypeRequired;
    }

    public void setRepairTypeRequired(boolean repairTypeRequired) {
        this.repairTypeRequired = repairTypeRequired;
    }

    public boolean isTicketTypeShow() {
        return ticketTypeShow;
    }

    public void setTicketTypeShow(boolean ticketTypeShow) {
        this.ticketTypeShow = ticketTypeShow;
    }

    public boolean isTicketTypeRequired() {
        return ticketTypeRequired;
    }

    public void setTicketTypeRequired(boolean ticketTypeRequired) {
        this.ticketTypeRequired = ticketTypeRequired;
    }

    public boolean isInsuranceCompanyShow() {
        return insuranceCompanyShow;
    }

    public void setInsuranceCompanyShow(boolean insuranceCompanyShow) {
        this.insuranceCompanyShow = insuranceCompanyShow;
    }

    public boolean isInsuranceCompanyRequired() {
        return insuranceCompanyRequired;
    }

    public void setInsuranceCompanyRequired(boolean insuranceCompanyRequired) {
        this.insuranceCompanyRequired = insuranceCompanyRequired;
    }

    public boolean isInsurancePaymentShow() {
        return insurancePaymentShow;
    }

    public void setInsurancePaymentShow(boolean insurancePaymentShow) {
        this.insurancePaymentShow = insurancePaymentShow;
    }

    public boolean isInsurancePaymentRequired() {
        return insurancePaymentRequired;
    }

    public void setInsurancePaymentRequired(boolean insurancePaymentRequired) {
        this.insurancePaymentRequired = insurancePaymentRequired;
    }

    public boolean isWashCarShow() {
        return washCarShow;
    }

    public void setWashCarShow(boolean washCarShow) {
        this.washCarShow = washCarShow;
    }

    public boolean isWashCarRequired() {
        return washCarRequired;
    }

    public void setWashCarRequired(boolean washCarRequired) {
        this.washCarRequired = washCarRequired;
    }

    public boolean isWaitingCarShow() {
        return waitingCarShow;
    }

    public void setWaitingCarShow(boolean waitingCarShow) {
        this.waitingCarShow = waitingCarShow;
    }

    public boolean isWaitingCarRequired() {
        return waitingCarRequired;
    }

    public void setWaitingCarRequired(boolean waitingCarRequired) {
        this.waitingCarRequired = waitingCarRequired;
    }

    public boolean isOrderNumberShow() {
        return orderNumberShow;
    }

    public void setOrderNumberShow(boolean orderNumberShow) {
        this.orderNumberShow = orderNumberShow;
    }

    public boolean isOrderNumberRequired() {
        return orderNumberRequired;
    }

    public void setOrderNumberRequired(boolean orderNumberRequired) {
        this.orderNumberRequired = orderNumberRequired;
    }

    /**
     * The old-prefixed pairs are separate from the insuranceCompany and washCar pairs and are
     * serialized as their own bytes.
     */
    public boolean isOldInsuranceCompanyShow() {
        return oldInsuranceCompanyShow;
    }

    public void setOldInsuranceCompanyShow(boolean oldInsuranceCompanyShow) {
        this.oldInsuranceCompanyShow = oldInsuranceCompanyShow;
    }

    public boolean isOldInsuranceCompanyRequired() {
        return oldInsuranceCompanyRequired;
    }

    public void setOldInsuranceCompanyRequired(boolean oldInsuranceCompanyRequired) {
        this.oldInsuranceCompanyRequired = oldInsuranceCompanyRequired;
    }

    public boolean isOldWashCarShow() {
        return oldWashCarShow;
    }

    public void setOldWashCarShow(boolean oldWashCarShow) {
        this.oldWashCarShow = oldWashCarShow;
    }

    public boolean isOldWashCarRequired() {
        return oldWashCarRequired;
    }

    public void setOldWashCarRequired(boolean oldWashCarRequired) {
        this.oldWashCarRequired = oldWashCarRequired;
    }

    /**
     * Returns the field as stored; no other flag is consulted.
     */
    public boolean isSpecialNoteIsFirstShow() {
        return specialNoteIsFirstShow;
    }

    public void setSpecialNoteIsFirstShow(boolean specialNoteIsFirstShow) {
        this.specialNoteIsFirstShow = specialNoteIsFirstShow;
    }

    public boolean isSpecialNoteRequired() {
        return specialNoteRequired;
    }

    /**
     * Last setter; changes made after the object is parcelled do not reach the copy that was
     * already written.
     */
    public void setSpecialNoteRequired(boolean specialNoteRequired) {
        this.specialNoteRequired = specialNoteRequired;
    }
}
