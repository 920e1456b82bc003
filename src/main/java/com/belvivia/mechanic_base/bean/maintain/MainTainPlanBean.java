/*
 * Holds one maintenance plan entry and passes it between Android components as a Parcel. The entry
 * is the last replacement mileage and time, the recommended cycle in mileage and time, a service
 * base name and serial, and a url. writeToParcel, the Parcel constructor and readFromParcel each
 * handle the same seven fields in one fixed order. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.belvivia.mechanic_base.bean.maintain;

import android.os.Parcel;
import android.os.Parcelable;

public class MainTainPlanBean implements Parcelable {
    /**
     * These two are boxed Integers, so they can be null; writeValue and readValue carry that null
     * through the parcel, which writeInt and readInt could not.
     */
    public Integer lastReplaceKm;
    public Integer lastReplaceTime;
    public long recommendedCycleKm;
    public long recommendedCycleTime;
    public String serviceBaseName;
    public String serviceBaseSn;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position. This write order must match readFromParcel and the
        // Parcel constructor field for field, and a new field has to be added to all three.
        dest.writeValue(this.lastReplaceKm);
        dest.writeValue(this.lastReplaceTime);
        dest.writeLong(this.recommendedCycleKm);
        dest.writeLong(this.recommendedCycleTime);
        dest.writeString(this.serviceBaseName);
        dest.writeString(this.serviceBaseSn);
        dest.writeString(this.url);
    }

    /**
     * Refills an existing instance in place with the same reads as the Parcel constructor,
     * overwriting every field.
     */
    public void readFromParcel(Parcel source) {
        this.lastReplaceKm = (Integer) source.readValue(Integer.class.getClassLoader());
        this.lastReplaceTime = (Integer) source.readValue(Integer.class.getClassLoader());
        this.recommendedCycleKm = source.readLong();
        this.recommendedCycleTime = source.readLong();
        this.serviceBaseName = source.readString();
        this.serviceBaseSn = source.readString();
        this.url = source.readString();
    }

    public MainTainPlanBean() {
    }

    protected MainTainPlanBean(Parcel in) {
        this.lastReplaceKm = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastReplaceTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recommendedCycleKm = in.readLong();
        this.recommendedCycleTime = in.readLong();
        this.serviceBaseName = in.readString();
        this.serviceBaseSn = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<MainTainPlanBean> CREATOR = new Parcelable.Creator<MainTainPlanBean>() {
        @Override
        public MainTainPlanBean createFromParcel(Parcel source) {
            return new MainTainPlanBean(source);
        }

        @Override
        public MainTainPlanBean[] newArray(int size) {
            return new MainTainPlanBean[size];
        }
    };
}
