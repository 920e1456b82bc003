/*
 * Holds one oil part record for a car and supports shallow copying, value comparison and transfer
 * through an Android Parcel. Equality is decided by four descriptive fields and the hash by three
 * of them, so records for different cars or with different ids can still be equal. writeToParcel
 * fixes the field order that readFromParcel and the Parcel constructor must both follow.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 车辆配件机油
 */
public class CarPartsOilBean implements Parcelable, Cloneable {
    public long carId;
    public String carPartsBrandName;
    public String carPartsName;
    public String carPartsSn;
    public String carPartsSpec;
    /**
     * Boxed so it can be null; written with writeValue, which stores a type tag so that a null id
     * survives the Parcel round trip.
     */
    public Long id;
    public String mgtModified;
    public String operator;
    public String productCategoryName;
    public String productCategorySn;
    public String updatePartsDate;
    public String carPartsBrandSn;

    /**
     * Shallow copy via Object.clone, allowed because the class implements Cloneable; all fields
     * are primitives, Strings or a Long, so the copy shares only immutable values.
     */
    @NonNull
    @Override
    public CarPartsOilBean clone() throws CloneNotSupportedException {
        return (CarPartsOilBean) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CarPartsOilBean that = (CarPartsOilBean) o;
        // carId, id, carPartsName, the dates, operator and the other fields are ignored, so two
        // records whose brand name, sn, spec and category sn match are equal.
        return  Objects.equals(carPartsBrandName, that.carPartsBrandName) &&
                Objects.equals(carPartsSn, that.carPartsSn) &&
                Objects.equals(carPartsSpec, that.carPartsSpec) &&
                Objects.equals(productCategorySn, that.productCategorySn);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the equality fields, which keeps equal objects on equal hashes; adding
        // a field here that equals does not compare would break HashMap and HashSet lookups.
        return Objects.hash(carPartsBrandName, carPartsSn, carPartsSpec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.carId);
        dest.writeString(this.carPartsBrandName);
        dest.writeString(this.carPartsName);
        dest.writeString(this.carPartsSn);
        dest.writeString(this.carPartsSpec);
        dest.writeValue(this.id);
        dest.writeString(this.mgtModified);
        dest.writeString(this.operator);
        dest.writeString(this.productCategoryName);
        dest.writeString(this.productCategorySn);
        dest.writeString(this.updatePartsDate);
        dest.writeString(this.carPartsBrandSn);
    }

    /**
     * Overwrites this instance's fields in the same order as writeToParcel; reading out of order
     * would put values into the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.carId = source.readLong();
        this.carPartsBrandName = source.readString();
        this.carPartsName = source.readString();
        this.carPartsSn = source.readString();
        this.carPartsSpec = source.readString();
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.mgtModified = source.readString();
        this.operator = source.readString();
        this.productCategoryName = source.readString();
        this.productCategorySn = source.readString();
        this.updatePartsDate = source.readString();
        this.carPartsBrandSn = source.readString();
    }

    public CarPartsOilBean() {
    }

    protected CarPartsOilBean(Parcel in) {
        this.carId = in.readLong();
        this.carPartsBrandName = in.readString();
        this.carPartsName = in.readString();
        this.carPartsSn = in.readString();
        this.carPartsSpec = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.mgtModified = in.readString();
        this.operator = in.readString();
        this.productCategoryName = in.readString();
        this.productCategorySn = in.readString();
        this.updatePartsDate = in.readString();
        this.carPartsBrandSn = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, delegating to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CarPartsOilBean> CREATOR = new Parcelable.Creator<CarPartsOilBean>() {
        @Override
        public CarPartsOilBean createFromParcel(Parcel source) {
            return new CarPartsOilBean(source);
        }

        @Override
        public CarPartsOilBean[] newArray(int size) {
            return new CarPartsOilBean[size];
        }
    };
}
