/*
 * Parcelable group of car configuration options with a name, id, type code and type name, an added
 * flag and a list of CarConfigItemBean entries. The item list is nested with writeTypedList and
 * rebuilt with CarConfigItemBean.CREATOR, so each item parcels its own fields inside this object's
 * data.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarConfigBean implements Parcelable {
    public String name;
    /**
     * isAdd is declared second but parcelled last, after the item list. Readers follow the write
     * order, not the declaration order.
     */
    public boolean isAdd;
    public long id;
    public String typeCode;
    public String typeName;
    public List<CarConfigItemBean> typeData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeString(this.typeCode);
        dest.writeString(this.typeName);
        // writeTypedList writes a count and then each item. A null list is written as -1 and
        // createTypedArrayList returns null for it, so null survives the round trip, while an
        // empty list comes back as an empty list.
        dest.writeTypedList(this.typeData);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.id = source.readLong();
        this.typeCode = source.readString();
        this.typeName = source.readString();
        this.typeData = source.createTypedArrayList(CarConfigItemBean.CREATOR);
        this.isAdd = source.readByte() != 0;
    }

    public CarConfigBean() {
    }

    protected CarConfigBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readLong();
        this.typeCode = in.readString();
        this.typeName = in.readString();
        this.typeData = in.createTypedArrayList(CarConfigItemBean.CREATOR);
        this.isAdd = in.readByte() != 0;
    }

    public static final Creator<CarConfigBean> CREATOR = new Creator<CarConfigBean>() {
        @Override
        public CarConfigBean createFromParcel(Parcel source) {
            return new CarConfigBean(source);
        }

        @Override
        public CarConfigBean[] newArray(int size) {
            return new CarConfigBean[size];
        }
    };
}
