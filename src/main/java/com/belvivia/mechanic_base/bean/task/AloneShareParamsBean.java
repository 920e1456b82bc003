/*
 * Parcelable holder of share parameters (platform type, report link, plate, work base id, store
 * name, title, description, logo and mini-program title) so they can be passed through an Android
 * Parcel. writeToParcel, the Parcel constructor and readFromParcel each handle the nine strings
 * first and then the long id, all in one fixed order. CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.belvivia.mechanic_base.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

public class AloneShareParamsBean implements Parcelable {

    public String type; // 平台
    public String reportUrl; // 链接
    public String carNum; // 车牌
    public String workBaseId;
    public String storeBaseName; // 门店名称
    public String shareTitle; // 分享标题
    public String shareDesc; // 分享描述
    public String shareLogo; // 分享logo
    public String appletTitle; // 小程序标题
    /**
     * id is the only non-string field and is written last, so it must also be read last.
     */
    public long id;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, so this order is the format. A new field must go into the
     * same position here, in readFromParcel and in the Parcel constructor, or every later value
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.reportUrl);
        dest.writeString(this.carNum);
        dest.writeString(this.workBaseId);
        dest.writeString(this.storeBaseName);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareLogo);
        dest.writeString(this.appletTitle);
        dest.writeLong(this.id);
    }

    /**
     * Refills an existing instance instead of creating one; it repeats the constructor's reads and
     * must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readString();
        this.reportUrl = source.readString();
        this.carNum = source.readString();
        this.workBaseId = source.readString();
        this.storeBaseName = source.readString();
        this.shareTitle = source.readString();
        this.shareDesc = source.readString();
        this.shareLogo = source.readString();
        this.appletTitle = source.readString();
        this.id = source.readLong();
    }

    public AloneShareParamsBean() {
    }

    protected AloneShareParamsBean(Parcel in) {
        this.type = in.readString();
        this.reportUrl = in.readString();
        this.carNum = in.readString();
        this.workBaseId = in.readString();
        this.storeBaseName = in.readString();
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareLogo = in.readString();
        this.appletTitle = in.readString();
        this.id = in.readLong();
    }

    /**
     * Android finds this static field by its exact name when unparcelling; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<AloneShareParamsBean> CREATOR = new Creator<AloneShareParamsBean>() {
        @Override
        public AloneShareParamsBean createFromParcel(Parcel source) {
            return new AloneShareParamsBean(source);
        }

        @Override
        public AloneShareParamsBean[] newArray(int size) {
            return new AloneShareParamsBean[size];
        }
    };
}
