/*
 * Holds one label/value pair with a selected flag and an untyped extra, and moves it between
 * Android components as a Parcelable; writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.belvivia.mechanic_base.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：
 * key/value 数据结构
 */
public class CommonKVParamBeanParcelable implements Parcelable {
    public String label;
    public String value;
    public boolean selected;
    /**
     * kwParam is not written to the parcel, so an instance rebuilt through CREATOR has it null.
     */
    public Object kwParam;

    public CommonKVParamBeanParcelable() {
    }

    protected CommonKVParamBeanParcelable(Parcel in) {
        label = in.readString();
        value = in.readString();
        // selected travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<CommonKVParamBeanParcelable> CREATOR = new Creator<CommonKVParamBeanParcelable>() {
        @Override
        public CommonKVParamBeanParcelable createFromParcel(Parcel in) {
            return new CommonKVParamBeanParcelable(in);
        }

        @Override
        public CommonKVParamBeanParcelable[] newArray(int size) {
            return new CommonKVParamBeanParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
