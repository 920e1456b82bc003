/*
 * Parcelable result of an AI assist request: a nested identification result followed by six
 * strings. The parcel constructor and readFromParcel both read the fields in the order
 * writeToParcel writes them, so a change to any one of the three must be made in all of them.
 */
package com.belvivia.mechanic_base.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;

public class X3AiAssistResultBean implements Parcelable {
    public AiIdentificationResultBean aiResultVO;
    public String tagWatermarkId;
    public String tagId;
    public String downloadUrl;
    public String id;
    public String tagUrl;
    public String locPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested result is written with its class name, so reading it needs a class loader
        // that can find AiIdentificationResultBean, as used at 155 and 168.
        dest.writeParcelable(this.aiResultVO, flags);
        dest.writeString(this.tagWatermarkId);
        dest.writeString(this.tagId);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.id);
        dest.writeString(this.tagUrl);
        dest.writeString(this.locPath);
    }

    /**
     * Refills this existing instance from a parcel positioned at data written by writeToParcel.
     * CREATOR does not use it; CREATOR goes through the constructor at 167.
     */
    public void readFromParcel(Parcel source) {
        this.aiResultVO = source.readParcelable(AiIdentificationResultBean.class.getClassLoader());
        this.tagWatermarkId = source.readString();
        this.tagId = source.readString();
        this.downloadUrl = source.readString();
        this.id = source.readString();
        this.tagUrl = source.readString();
        this.locPath = source.readString();
    }

    /**
     * Needed because declaring the parcel constructor removes the implicit one; every field starts
     * null.
     */
    public X3AiAssistResultBean() {
    }

    protected X3AiAssistResultBean(Parcel in) {
        this.aiResultVO = in.readParcelable(AiIdentificationResultBean.class.getClassLoader());
        this.tagWatermarkId = in.readString();
        this.tagId = in.readString();
        this.downloadUrl = in.readString();
        this.id = in.readString();
        this.tagUrl = in.readString();
        this.locPath = in.readString();
    }

    public static final Creator<X3AiAssistResultBean> CREATOR = new Creator<X3AiAssistResultBean>() {
        @Override
        public X3AiAssistResultBean createFromParcel(Parcel source) {
            return new X3AiAssistResultBean(source);
        }

        @Override
        public X3AiAssistResultBean[] newArray(int size) {
            return new X3AiAssistResultBean[size];
        }
    };
}
