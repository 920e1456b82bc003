/*
 * Three nested levels of media data, each Parcelable and Cloneable: a ProcessResBean holds
 * ProcessUrlComment entries, and each of those holds ResBean resources plus a comment, start and
 * end frames and subtitle paths. Writing descends level by level through writeTypedList, and
 * reading rebuilds each list through the inner type's CREATOR, so each class's writer and readers
 * must keep one field order. All three clone methods call Object.clone, which copies fields one to
 * one, so a clone shares its lists with the source; a change made through one list is seen through
 * the other.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ProcessResBean implements Parcelable, Cloneable {

    //流程名称
    public String itemName;
    //加载到界面上的资源大小
    public List<ProcessUrlComment> resCommentList;
    //流程名称下标项
    public int index;
    //当前数据的唯一id
    public String id;


    /**
     * One media file described by several path forms; all six fields are Strings, and they are
     * parceled in declaration order.
     */
    public static class ResBean implements Parcelable, Cloneable {
        //返回的资源地址
        public String url;
        //文件类型 image 图片 video 视频 comment 评论
        public String type;
        //七牛保存的部分地址（不包含七牛的域名）
        public String savePath;
        /**
         * 资源最初始的路径
         */
        public String preSaveFileName;
        /**
         * 压缩后保存的路径
         */
        public String saveFilePath;
        /**
         * 视频文件单独保存一个名字，
         * {@link #saveFilePath }截取到视频第一帧，然后加载到界面上
         */
        public String saveVideoName;

        /**
         * Declared protected, so only this class, subclasses and the same package can call it;
         * because every field is an immutable String, the copy shares nothing that can change.
         */
        @NonNull
        @Override
        protected ResBean clone() throws CloneNotSupportedException {
            return (ResBean) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.type);
            dest.writeString(this.savePath);
            dest.writeString(this.preSaveFileName);
            dest.writeString(this.saveFilePath);
            dest.writeString(this.saveVideoName);
        }

        public void readFromParcel(Parcel source) {
            this.url = source.readString();
            this.type = source.readString();
            this.savePath = source.readString();
            this.preSaveFileName = source.readString();
            this.saveFilePath = source.readString();
            this.saveVideoName = source.readString();
        }

        public ResBean() {
        }

        protected ResBean(Parcel in) {
            this.url = in.readString();
            this.type = in.readString();
            this.savePath = in.readString();
            this.preSaveFileName = in.readString();
            this.saveFilePath = in.readString();
            this.saveVideoName = in.readString();
        }

        public static final Parcelable.Creator<ResBean> CREATOR = new Parcelable.Creator<ResBean>() {
            @Override
            public ResBean createFromParcel(Parcel source) {
                return new ResBean(source);
            }

            @Override
            public ResBean[] newArray(int size) {
                return new ResBean[size];
            }
        };
    }

    /**
     * One displayed segment holding its resources, a text comment, an int frame range and subtitle
     * paths; nothing here checks that startTime is not after endTime.
     */
    public static class ProcessUrlComment implements Parcelable, Cloneable {
        //资源绩效表
        public List<ResBean> resList;
        //评论
        public String comment;
        //开始显示帧
        public int startTime;
        //结尾显示帧
        public int endTime;
        /**
         * 字幕保存的路径名
         */
        public List<String> subTitlePath = new ArrayList<>();

        /**
         * The ResBean objects inside resList are not cloned here, so changing a resource reached
         * through the clone also changes the source.
         */
        @NonNull
        @Override
        protected ProcessUrlComment clone() throws CloneNotSupportedException {
            return (ProcessUrlComment) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the resource list first and the subtitle list last; both readers follow this
            // order, and a null list on either end comes back as null rather than as the empty
            // default.
            dest.writeTypedList(this.resList);
            dest.writeString(this.comment);
            dest.writeInt(this.startTime);
            dest.writeInt(this.endTime);
            dest.writeStringList(this.subTitlePath);
        }

        public void readFromParcel(Parcel source) {
            this.resList = source.createTypedArrayList(ResBean.CREATOR);
            this.comment = source.readString();
            this.startTime = source.readInt();
            this.endTime = source.readInt();
            this.subTitlePath = source.createStringArrayList();
        }

        public ProcessUrlComment() {
        }

        protected ProcessUrlComment(Parcel in) {
            this.resList = in.createTypedArrayList(ResBean.CREATOR);
            this.comment = in.readString();
            this.startTime = in.readInt();
            this.endTime = in.readInt();
            this.subTitlePath = in.createStringArrayList();
        }

        public static final Parcelable.Creator<ProcessUrlComment> CREATOR = new Parcelable.Creator<ProcessUrlComment>() {
            @Override
            public ProcessUrlComment createFromParcel(Parcel source) {
                return new ProcessUrlComment(source);
            }

            @Override
            public ProcessUrlComment[] newArray(int size) {
                return new ProcessUrlComment[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        // The entry list sits between itemName and index, so a new field here must be read at the
        // same spot in both the constructor and readFromParcel.
        dest.writeTypedList(this.resCommentList);
        dest.writeInt(this.index);
        dest.writeString(this.id);
    }

    /**
     * Does the same four reads as the Parcel constructor, but on an object that already exists,
     * overwriting every field.
     */
    public void readFromParcel(Parcel source) {
        this.itemName = source.readString();
        this.resCommentList = source.createTypedArrayList(ProcessUrlComment.CREATOR);
        this.index = source.readInt();
        this.id = source.readString();
    }

    public ProcessResBean() {
    }

    protected ProcessResBean(Parcel in) {
        this.itemName = in.readString();
        this.resCommentList = in.createTypedArrayList(ProcessUrlComment.CREATOR);
        this.index = in.readInt();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<ProcessResBean> CREATOR = new Parcelable.Creator<ProcessResBean>() {
        @Override
        public ProcessResBean createFromParcel(Parcel source) {
            return new ProcessResBean(source);
        }

        @Override
        public ProcessResBean[] newArray(int size) {
            return new ProcessResBean[size];
        }
    };

    /**
     * Public, unlike the two inner clone methods. It does not clone the entries of resCommentList,
     * so the copy and the source hold the same ProcessUrlComment objects.
     */
    @NonNull
    @Override
    public ProcessResBean clone() throws CloneNotSupportedException {
        return (ProcessResBean) super.clone();
    }
}
