/*
 * Bundles the current location name with a list of nearby places and copies both through Android
 * Parcels, leaving each list element to ProcessNearByPointLocBean through its CREATOR.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProcessPointLocBean implements Parcelable {
    //当前位置名（建筑或小区名称）
    public String locName;
    //地址名
    public List<ProcessNearByPointLocBean> pList = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.locName);
        // Writes the name first and the list second; both readers must keep this order.
        dest.writeTypedList(this.pList);
    }

    /**
     * Replaces pList outright, so the empty default list from field initialization is discarded,
     * and a list written as null comes back as null.
     */
    public void readFromParcel(Parcel source) {
        this.locName = source.readString();
        this.pList = source.createTypedArrayList(ProcessNearByPointLocBean.CREATOR);
    }

    public ProcessPointLocBean() {
    }

    protected ProcessPointLocBean(Parcel in) {
        this.locName = in.readString();
        this.pList = in.createTypedArrayList(ProcessNearByPointLocBean.CREATOR);
    }

    public static final Parcelable.Creator<ProcessPointLocBean> CREATOR = new Parcelable.Creator<ProcessPointLocBean>() {
        @Override
        public ProcessPointLocBean createFromParcel(Parcel source) {
            return new ProcessPointLocBean(source);
        }

        @Override
        public ProcessPointLocBean[] newArray(int size) {
            return new ProcessPointLocBean[size];
        }
    };
}
