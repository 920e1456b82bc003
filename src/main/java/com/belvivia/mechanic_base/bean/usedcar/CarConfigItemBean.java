/*
 * Parcelable single configuration option with a code, a name and two flags, selected and added;
 * CarConfigBean nests a list of these. The two strings go first, then each flag as one byte, where
 * 1 means true.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

public class CarConfigItemBean implements Parcelable {

    public String code;
    public String name;
    public boolean selected;
    public boolean isAdd;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CarConfigBean decodes its whole item list through this layout using CREATOR. A change here
     * must be matched in both read paths below, or every item after the first decodes wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.code = source.readString();
        this.name = source.readString();
        this.selected = source.readByte() != 0;
        this.isAdd = source.readByte() != 0;
    }

    public CarConfigItemBean() {
    }

    protected CarConfigItemBean(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
        this.isAdd = in.readByte() != 0;
    }

    public static final Creator<CarConfigItemBean> CREATOR = new Creator<CarConfigItemBean>() {
        @Override
        public CarConfigItemBean createFromParcel(Parcel source) {
            return new CarConfigItemBean(source);
        }

        @Override
        public CarConfigItemBean[] newArray(int size) {
            return new CarConfigItemBean[size];
        }
    };
}
