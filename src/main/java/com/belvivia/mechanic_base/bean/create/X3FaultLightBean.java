/*
 * Holds one fault light entry, with an id, a name, a name key, an icon key and an icon URL, and
 * makes it Parcelable so it can be passed between Android components.
 */
package com.belvivia.mechanic_base.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

public class X3FaultLightBean implements Parcelable {

    public long id;
    public String nameKey;
    public String iconKey;
    public String iconUrl;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes iconUrl, iconKey, id, name and nameKey in that order, not declaration order.
     * readFromParcel and the Parcel constructor read the same order; any mismatch would put
     * strings into the wrong fields or misread the long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconKey);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameKey);

    }

    /**
     * Refills this existing instance, whereas CREATOR builds a new one through the protected
     * constructor.
     */
    public void readFromParcel(Parcel source) {
        this.iconUrl = source.readString();
        this.iconKey = source.readString();
        this.id = source.readLong();
        this.name = source.readString();
        this.nameKey = source.readString();

    }

    public X3FaultLightBean() {
    }

    protected X3FaultLightBean(Parcel in) {
        this.iconUrl = in.readString();
        this.iconKey = in.readString();
        this.id = in.readLong();
        this.name = in.readString();
        this.nameKey = in.readString();
    }

    public static final Parcelable.Creator<X3FaultLightBean> CREATOR = new Parcelable.Creator<X3FaultLightBean>() {
        @Override
        public X3FaultLightBean createFromParcel(Parcel source) {
            return new X3FaultLightBean(source);
        }

        @Override
        public X3FaultLightBean[] newArray(int size) {
            return new X3FaultLightBean[size];
        }
    };
}
