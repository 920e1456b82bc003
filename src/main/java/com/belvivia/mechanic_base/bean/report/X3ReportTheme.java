/*
 * Parcelable label entry with a name, a cover image URL, a selected flag and a colour value, which
 * lets it be passed between Android components. The write and read paths must keep the same field
 * order.
 */
package com.belvivia.mechanic_base.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

public class X3ReportTheme implements Parcelable {
    /**
     * 标签名称
     */
    public String label;
    /**
     * 标签封面
     */
    public String resourceUrl;

    /**
     * 是否选中 1：选中，0：不选中
     */
    public boolean select;

    /**
     * 颜色
     */
    public String value;




    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and one byte, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is label, resourceUrl, select, value; the constructor and readFromParcel
        // read in exactly this order, so any new field has to be added at the same position in all
        // three.
        dest.writeString(this.label);
        dest.writeString(this.resourceUrl);
        // The boolean goes out as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
    }

    /**
     * Refills an existing instance from a parcel written by writeToParcel, overwriting all four
     * fields.
     */
    public void readFromParcel(Parcel source) {
        this.label = source.readString();
        this.resourceUrl = source.readString();
        this.select = source.readByte() != 0;
        this.value = source.readString();
    }

    public X3ReportTheme() {
    }

    protected X3ReportTheme(Parcel in) {
        this.label = in.readString();
        this.resourceUrl = in.readString();
        this.select = in.readByte() != 0;
        this.value = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<X3ReportTheme> CREATOR = new Parcelable.Creator<X3ReportTheme>() {
        @Override
        public X3ReportTheme createFromParcel(Parcel source) {
            return new X3ReportTheme(source);
        }

        @Override
        public X3ReportTheme[] newArray(int size) {
            return new X3ReportTheme[size];
        }
    };
}
