/*
 * Carries a list of strings through Android Parcels. writeToParcel writes the list, and both the
 * Parcel constructor and readFromParcel read it back with createStringArrayList, so a null list
 * comes back as null.
 */
package com.belvivia.mechanic_base.bean.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProcessName implements Parcelable {
    public List<String> names;

    public ProcessName() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.names);
    }

    /**
     * Replaces names on an existing instance instead of building a new one, reading the single
     * list that writeToParcel wrote.
     */
    public void readFromParcel(Parcel source) {
        this.names = source.createStringArrayList();
    }

    protected ProcessName(Parcel in) {
        this.names = in.createStringArrayList();
    }

    public static final Creator<ProcessName> CREATOR = new Creator<ProcessName>() {
        @Override
        public ProcessName createFromParcel(Parcel source) {
            return new ProcessName(source);
        }

        @Override
        public ProcessName[] newArray(int size) {
            return new ProcessName[size];
        }
    };
}
