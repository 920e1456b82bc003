/*
 * Holds one nearby place (feature name, distance, detail address and a first-holder flag) and
 * copies it through Android Parcels in the fixed order string, double, string, byte.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessNearByPointLocBean implements Parcelable {
    //周边地址名（建筑或小区名称）
    public String featureName;
    //距离
    public double distance;
    //详细地址
    public String detailName;
    //是否显示首标（地址名/距离）
    public boolean isFirstHolder;

    public ProcessNearByPointLocBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.featureName);
        dest.writeDouble(this.distance);
        dest.writeString(this.detailName);
        // Stores the flag as one byte, 1 for true and 0 for false; both readers treat any non-zero
        // byte as true.
        dest.writeByte(this.isFirstHolder ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.featureName = source.readString();
        this.distance = source.readDouble();
        this.detailName = source.readString();
        this.isFirstHolder = source.readByte() != 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR builds through this
     * constructor, while readFromParcel repeats the same reads on an existing object.
     */
    protected ProcessNearByPointLocBean(Parcel in) {
        this.featureName = in.readString();
        this.distance = in.readDouble();
        this.detailName = in.readString();
        this.isFirstHolder = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ProcessNearByPointLocBean> CREATOR = new Parcelable.Creator<ProcessNearByPointLocBean>() {
        @Override
        public ProcessNearByPointLocBean createFromParcel(Parcel source) {
            return new ProcessNearByPointLocBean(source);
        }

        @Override
        public ProcessNearByPointLocBean[] newArray(int size) {
            return new ProcessNearByPointLocBean[size];
        }
    };
}
