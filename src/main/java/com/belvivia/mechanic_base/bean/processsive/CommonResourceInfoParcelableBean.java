/*
 * Parcelable holder of a resource id and a URL. writeToParcel writes resourceId then url, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable twin of CommonResourceInfoBean, for beans passed in Intents and Bundles.
 */
public class CommonResourceInfoParcelableBean implements Parcelable {
    private String resourceId;
    public String url;

    public CommonResourceInfoParcelableBean() {
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; swapping either side would
     * put the URL into resourceId.
     */
    protected CommonResourceInfoParcelableBean(Parcel in) {
        resourceId = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor; writeString accepts null, and readString
        // returns it as null.
        dest.writeString(resourceId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * The Android Parcel machinery finds this public static field by the name CREATOR to rebuild
     * instances and arrays.
     */
    public static final Creator<CommonResourceInfoParcelableBean> CREATOR = new Creator<CommonResourceInfoParcelableBean>() {
        @Override
        public CommonResourceInfoParcelableBean createFromParcel(Parcel in) {
            return new CommonResourceInfoParcelableBean(in);
        }

        @Override
        public CommonResourceInfoParcelableBean[] newArray(int size) {
            return new CommonResourceInfoParcelableBean[size];
        }
    };
}
