/*
 * Carries one delivered plan item between Android components as a Parcel: mileage, id, next
 * replacement cycle, recommendation flag, reduction type, service base name and warning date.
 * writeToParcel, the Parcel constructor and readFromParcel share one field order, and CREATOR
 * builds instances through the constructor.
 */
package com.belvivia.mechanic_base.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * des:方案交付实体类
 */
public class PlanDeliveryBean implements Parcelable {

    public int currentMiles;
    public long id;
    /**
     * nextReplaceCycleKm and warningDate are Strings here, so no number or date conversion happens
     * in this class.
     */
    public String nextReplaceCycleKm;
    public boolean recommend;
    public String reductionType;
    public String serviceBaseName;
    public String warningDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are read by position. This order must stay in step with readFromParcel and
        // the Parcel constructor.
        dest.writeInt(this.currentMiles);
        dest.writeLong(this.id);
        dest.writeString(this.nextReplaceCycleKm);
        // Parcel has no plain boolean write here, so true goes out as byte 1 and false as 0. The
        // readers treat any nonzero byte as true.
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.reductionType);
        dest.writeString(this.serviceBaseName);
        dest.writeString(this.warningDate);
    }

    /**
     * Overwrites every field of this instance using the same reads as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.currentMiles = source.readInt();
        this.id = source.readLong();
        this.nextReplaceCycleKm = source.readString();
        this.recommend = source.readByte() != 0;
        this.reductionType = source.readString();
        this.serviceBaseName = source.readString();
        this.warningDate = source.readString();
    }

    public PlanDeliveryBean() {
    }

    protected PlanDeliveryBean(Parcel in) {
        this.currentMiles = in.readInt();
        this.id = in.readLong();
        this.nextReplaceCycleKm = in.readString();
        this.recommend = in.readByte() != 0;
        this.reductionType = in.readString();
        this.serviceBaseName = in.readString();
        this.warningDate = in.readString();
    }

    public static final Parcelable.Creator<PlanDeliveryBean> CREATOR = new Parcelable.Creator<PlanDeliveryBean>() {
        @Override
        public PlanDeliveryBean createFromParcel(Parcel source) {
            return new PlanDeliveryBean(source);
        }

        @Override
        public PlanDeliveryBean[] newArray(int size) {
            return new PlanDeliveryBean[size];
        }
    };
}
