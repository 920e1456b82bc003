/*
 * Parcelable holder for a list of image entries, each carrying one link string. The outer type
 * writes the list with writeTypedList and reads it back through the nested type's CREATOR, so both
 * types must keep their reads and writes in step.
 */
package com.belvivia.mechanic_base.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class GoogleImgBean implements Parcelable {
    public List<GoogleImg> items;

    protected GoogleImgBean(Parcel in) {
        // Mirrors writeTypedList at 86; a list written as null comes back null, not empty.
        items = in.createTypedArrayList(GoogleImg.CREATOR);
    }

    public static final Creator<GoogleImgBean> CREATOR = new Creator<GoogleImgBean>() {
        @Override
        public GoogleImgBean createFromParcel(Parcel in) {
            return new GoogleImgBean(in);
        }

        @Override
        public GoogleImgBean[] newArray(int size) {
            return new GoogleImgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static class GoogleImg implements Parcelable {

        public String link;

        protected GoogleImg(Parcel in) {
            // A single string, matching the one writeString at 116.
            link = in.readString();
        }

        public static final Creator<GoogleImg> CREATOR = new Creator<GoogleImg>() {
            @Override
            public GoogleImg createFromParcel(Parcel in) {
                return new GoogleImg(in);
            }

            @Override
            public GoogleImg[] newArray(int size) {
                return new GoogleImg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(link);
        }
    }

}
