/*
 * A reason option held as a value and its label, parcelled as two strings and cloneable;
 * writeToParcel, readFromParcel and the Parcel constructor all use the order label then value, the
 * reverse of the field declaration order.
 */
package com.belvivia.mechanic_base.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 类描述：
 * 服务转化原因
 */
public class ServiceConvertReasonBean implements Parcelable, Cloneable {
    /**
     * value : 爱惜车
     * label : 爱惜车
     */

    public String value;
    public String label;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    /**
     * Refills this instance in place, reading from the parcel's current position.
     */
    public void readFromParcel(Parcel source) {
        this.label = source.readString();
        this.value = source.readString();
    }

    public ServiceConvertReasonBean() {
    }

    protected ServiceConvertReasonBean(Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
    }

    public static final Creator<ServiceConvertReasonBean> CREATOR = new Creator<ServiceConvertReasonBean>() {
        @Override
        public ServiceConvertReasonBean createFromParcel(Parcel source) {
            return new ServiceConvertReasonBean(source);
        }

        @Override
        public ServiceConvertReasonBean[] newArray(int size) {
            return new ServiceConvertReasonBean[size];
        }
    };

    @NonNull
    @Override
    public ServiceConvertReasonBean clone() throws CloneNotSupportedException {
        // super.clone copies both String references; because Strings are immutable, reassigning a
        // field on the copy leaves the original unchanged.
        return (ServiceConvertReasonBean) super.clone();
    }
}
