/*
 * Describes one item by index, name, serial and right-side label, plus a nested list of
 * ProcessBean stages that each count total and taken photos, and moves both levels through Android
 * Parcels. The outer writeToParcel writes its scalar fields first and the stage list last.
 * writeTypedList calls each ProcessBean.writeToParcel, and the reading side rebuilds the list
 * through ProcessBean.CREATOR. At each level the writer, the Parcel constructor and readFromParcel
 * must keep one field order, or later fields are read from the wrong bytes.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProcessItemPicInfoBean implements Parcelable {
    //项目名称对应下标
    public int index;
    //项目名称
    public String itemName;
    //项目sn
    public String serviceSn;
    //右侧展示的字符串
    public String rightLabel;
    //流程信息
    public List<ProcessBean> processBeanList;


    /**
     * The two counts are plain ints with no check here, so nothing keeps takePicCount between 0
     * and totalPicCount; for example, 7 taken of 5 is accepted as is.
     */
    public static class ProcessBean implements Parcelable {
        //流程总图片数
        public int totalPicCount;
        //流程均完成拍摄图片数
        public int takePicCount;
        //流程名称下标项
        public int index;
        //流程名称
        public String processName;
        //流程sn
        public String serviceSn;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes three ints, then two strings; ProcessBean(Parcel) and readFromParcel read in
            // this same order, so a new field must be added at the same place in all three.
            dest.writeInt(this.totalPicCount);
            dest.writeInt(this.takePicCount);
            dest.writeInt(this.index);
            dest.writeString(this.processName);
            dest.writeString(this.serviceSn);
        }

        public void readFromParcel(Parcel source) {
            this.totalPicCount = source.readInt();
            this.takePicCount = source.readInt();
            this.index = source.readInt();
            this.processName = source.readString();
            this.serviceSn = source.readString();
        }

        public ProcessBean() {
        }

        protected ProcessBean(Parcel in) {
            this.totalPicCount = in.readInt();
            this.takePicCount = in.readInt();
            this.index = in.readInt();
            this.processName = in.readString();
            this.serviceSn = in.readString();
        }

        public static final Creator<ProcessBean> CREATOR = new Creator<ProcessBean>() {
            @Override
            public ProcessBean createFromParcel(Parcel source) {
                return new ProcessBean(source);
            }

            @Override
            public ProcessBean[] newArray(int size) {
                return new ProcessBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.itemName);
        dest.writeString(this.serviceSn);
        dest.writeString(this.rightLabel);
        // Writes the stage list last with a length prefix; a null list is written as -1 and read
        // back as null, and an empty list comes back empty.
        dest.writeTypedList(this.processBeanList);
    }

    /**
     * Fills an existing object in place, overwriting all five fields and replacing processBeanList
     * with a freshly created list.
     */
    public void readFromParcel(Parcel source) {
        this.index = source.readInt();
        this.itemName = source.readString();
        this.serviceSn = source.readString();
        this.rightLabel = source.readString();
        this.processBeanList = source.createTypedArrayList(ProcessBean.CREATOR);
    }

    public ProcessItemPicInfoBean() {
    }

    protected ProcessItemPicInfoBean(Parcel in) {
        this.index = in.readInt();
        this.itemName = in.readString();
        this.serviceSn = in.readString();
        this.rightLabel = in.readString();
        this.processBeanList = in.createTypedArrayList(ProcessBean.CREATOR);
    }

    public static final Creator<ProcessItemPicInfoBean> CREATOR = new Creator<ProcessItemPicInfoBean>() {
        @Override
        public ProcessItemPicInfoBean createFromParcel(Parcel source) {
            return new ProcessItemPicInfoBean(source);
        }

        @Override
        public ProcessItemPicInfoBean[] newArray(int size) {
            return new ProcessItemPicInfoBean[size];
        }
    };
}
