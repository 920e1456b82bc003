/*
 * Holds one oil brand choice, its name and sn plus the category sn it belongs to, and carries
 * these three strings across an Android Parcel in a fixed order that writeToParcel, readFromParcel
 * and the Parcel constructor all share.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆配件机油品牌
 */
public class PartsOilBrandBean implements Parcelable {
    /**
     * 机油品牌
     */
    public String carPartsBrandName;
    /**
     * 机油品牌id
     */
    public String carPartsBrandSn;
    /**
     * 机油品种id
     */
    public String productCategorySn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carPartsBrandName);
        dest.writeString(this.carPartsBrandSn);
        dest.writeString(this.productCategorySn);
    }

    /**
     * Overwrites this instance in place rather than building a new one, reading in write order.
     */
    public void readFromParcel(Parcel source) {
        this.carPartsBrandName = source.readString();
        this.carPartsBrandSn = source.readString();
        this.productCategorySn = source.readString();
    }

    public PartsOilBrandBean() {
    }

    protected PartsOilBrandBean(Parcel in) {
        this.carPartsBrandName = in.readString();
        this.carPartsBrandSn = in.readString();
        this.productCategorySn = in.readString();
    }

    /**
     * Used by Android to recreate brands and brand arrays from a Parcel.
     */
    public static final Parcelable.Creator<PartsOilBrandBean> CREATOR = new Parcelable.Creator<PartsOilBrandBean>() {
        @Override
        public PartsOilBrandBean createFromParcel(Parcel source) {
            return new PartsOilBrandBean(source);
        }

        @Override
        public PartsOilBrandBean[] newArray(int size) {
            return new PartsOilBrandBean[size];
        }
    };
}
