/*
 * Carries one staff entry with its display fields and selection flags, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order and with matching types, because a Parcel stores no field names.
 * CREATOR is the static hook the framework uses to rebuild the object.
 */
package com.belvivia.mechanic_base.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffListBean implements Parcelable {

    public long id;
    public String portrait;
    public String firstName;
    public String lastName;
    public boolean selected;
    public boolean isWorker;
    public String name;
    public String postBaseName;
    public boolean isSelectedStaff;

    public boolean isNoSelected;
    public int isNoSelectedIcon;
    public boolean isNoArrangeSelected;
    public StaffListBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each boolean comes back from one byte, and
     * any nonzero byte means true.
     */
    protected StaffListBean(Parcel in) {
        id = in.readLong();
        portrait = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        selected = in.readByte() != 0;
        isWorker = in.readByte() != 0;
        name = in.readString();
        postBaseName = in.readString();
        isSelectedStaff = in.readByte() != 0;
        isNoSelected = in.readByte() != 0;
        // The only int among the flag-like fields, so it is read with readInt to match writeInt;
        // reading a byte here instead would shift every later field.
        isNoSelectedIcon = in.readInt();
        isNoArrangeSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(portrait);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isWorker ? 1 : 0));
        dest.writeString(name);
        dest.writeString(postBaseName);
        dest.writeByte((byte) (isSelectedStaff ? 1 : 0));
        dest.writeByte((byte) (isNoSelected ? 1 : 0));
        dest.writeInt(isNoSelectedIcon);
        dest.writeByte((byte) (isNoArrangeSelected ? 1 : 0));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaffListBean> CREATOR = new Creator<StaffListBean>() {
        @Override
        public StaffListBean createFromParcel(Parcel in) {
            return new StaffListBean(in);
        }

        @Override
        public StaffListBean[] newArray(int size) {
            return new StaffListBean[size];
        }
    };
}
