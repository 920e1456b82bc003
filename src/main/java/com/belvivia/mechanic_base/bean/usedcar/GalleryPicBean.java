/*
 * Parcelable record for one gallery image: URLs, creation time, height and width, MIME type,
 * platform, resource id and type, plus three UI flags. The Parcel methods carry the ten data
 * fields and only isEdited among the flags. The write method, the Parcel constructor and
 * readFromParcel use the same order.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPicBean implements Parcelable {

    public String coverResourceUrl;
    public String createTime;
    public int height;
    public int width;
    public long id;
    public String mimeType;
    public String platform;
    public long resourceId;
    public String resourceType;
    public String url;

    /**
     * All three flags start false. isLongPres and isSelected are never parcelled, so after
     * createFromParcel they are false no matter what they were before sending, and readFromParcel
     * leaves their current values as they were.
     */
    public boolean isEdited=false;//图片是否可编辑
    public boolean isLongPres=false;//图片是否有滑动删除事件
    public boolean isSelected=false;//图片是否有选中状态


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverResourceUrl);
        dest.writeString(this.createTime);
        // height is written before width; if the two reads were swapped, the dimensions would come
        // back transposed.
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeLong(this.id);
        dest.writeString(this.mimeType);
        dest.writeString(this.platform);
        dest.writeLong(this.resourceId);
        dest.writeString(this.resourceType);
        dest.writeString(this.url);
        dest.writeByte(this.isEdited ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.coverResourceUrl = source.readString();
        this.createTime = source.readString();
        this.height = source.readInt();
        this.width = source.readInt();
        this.id = source.readLong();
        this.mimeType = source.readString();
        this.platform = source.readString();
        this.resourceId = source.readLong();
        this.resourceType = source.readString();
        this.url = source.readString();
        this.isEdited = source.readByte() != 0;
    }

    public GalleryPicBean() {
    }

    protected GalleryPicBean(Parcel in) {
        this.coverResourceUrl = in.readString();
        this.createTime = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.id = in.readLong();
        this.mimeType = in.readString();
        this.platform = in.readString();
        this.resourceId = in.readLong();
        this.resourceType = in.readString();
        this.url = in.readString();
        this.isEdited = in.readByte() != 0;
    }

    public static final Creator<GalleryPicBean> CREATOR = new Creator<GalleryPicBean>() {
        @Override
        public GalleryPicBean createFromParcel(Parcel source) {
            return new GalleryPicBean(source);
        }

        @Override
        public GalleryPicBean[] newArray(int size) {
            return new GalleryPicBean[size];
        }
    };
}
