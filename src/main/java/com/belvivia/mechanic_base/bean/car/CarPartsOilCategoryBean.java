/*
 * Holds one oil category entry for a car, including local bookkeeping (locUUID, isClear, isEdit)
 * and project codes, and can be shallow-copied or sent through an Android Parcel. writeToParcel
 * sets the field order, which readFromParcel and the Parcel constructor repeat. No equals or
 * hashCode is defined, so instances compare by identity and a clone is never equal to its source.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 车辆配件机油品种
 */
public class CarPartsOilCategoryBean implements Parcelable, Cloneable {

    /**
     * 品牌
     */
    public String brand;

    public String name;
    public String partsDescribe;
    public String partsNo;
    public String productCategoryName;
    public String productCategorySn;
    public String type;
    /**
     * Nullable boxed id, written with writeValue so a null value is kept across the Parcel.
     */
    public Long id;
    public String locUUID;
    public boolean isClear;
    public boolean isEdit;// 是推荐还是初始化是否编辑过
    public String serviceBaseSn; // 保养项目code
    public String procedureTempletSn; // 保养项目模板code
    /**
     * Stored as a String, so the codes noted are text values such as "0", not integers.
     */
    public String partsOpType; // 项目类型 0非工单 1工单，

    /**
     * Shallow copy through Object.clone, permitted by Cloneable; fields are primitives, Strings
     * and a Long, so nothing mutable is shared.
     */
    @NonNull
    @Override
    public CarPartsOilCategoryBean clone() throws CloneNotSupportedException {
        return (CarPartsOilCategoryBean) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.name);
        dest.writeString(this.partsDescribe);
        dest.writeString(this.partsNo);
        dest.writeString(this.productCategoryName);
        dest.writeString(this.productCategorySn);
        dest.writeString(this.type);
        dest.writeValue(this.id);
        dest.writeString(this.locUUID);
        // Booleans travel as one byte each: true is written as 1 and read back as true, because
        // any nonzero byte maps to true.
        dest.writeByte(this.isClear ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.serviceBaseSn);
        dest.writeString(this.procedureTempletSn);
        dest.writeString(this.partsOpType);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel, including the two boolean
     * bytes between locUUID and serviceBaseSn.
     */
    public void readFromParcel(Parcel source) {
        this.brand = source.readString();
        this.name = source.readString();
        this.partsDescribe = source.readString();
        this.partsNo = source.readString();
        this.productCategoryName = source.readString();
        this.productCategorySn = source.readString();
        this.type = source.readString();
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.locUUID = source.readString();
        this.isClear = source.readByte() != 0;
        this.isEdit = source.readByte() != 0;
        this.serviceBaseSn = source.readString();
        this.procedureTempletSn=source.readString();
        this.partsOpType=source.readString();
    }

    public CarPartsOilCategoryBean() {
    }

    protected CarPartsOilCategoryBean(Parcel in) {
        this.brand = in.readString();
        this.name = in.readString();
        this.partsDescribe = in.readString();
        this.partsNo = in.readString();
        this.productCategoryName = in.readString();
        this.productCategorySn = in.readString();
        this.type = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.locUUID = in.readString();
        this.isClear = in.readByte() != 0;
        this.isEdit = in.readByte() != 0;
        this.serviceBaseSn = in.readString();
        this.procedureTempletSn=in.readString();
        this.partsOpType=in.readString();
    }

    /**
     * Creator Android calls to rebuild instances from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<CarPartsOilCategoryBean> CREATOR = new Parcelable.Creator<CarPartsOilCategoryBean>() {
        @Override
        public CarPartsOilCategoryBean createFromParcel(Parcel source) {
            return new CarPartsOilCategoryBean(source);
        }

        @Override
        public CarPartsOilCategoryBean[] newArray(int size) {
            return new CarPartsOilCategoryBean[size];
        }
    };
}
