/*
 * Parcelable summary row for a group of questions. It holds system and item descriptions and ids,
 * counts of items, questions, finished, minor and urgent entries, a submit flag, a creation
 * string, a user-added flag and a group id. Some fields are public and also have accessors, while
 * others are reachable only through accessors; both kinds go into the Parcel. writeToParcel, the
 * Parcel constructor and readFromParcel must list all fifteen fields in the same order and with
 * the same widths, since Parcel data carries no field names.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

public class AloneTitleBean implements Parcelable {

    private boolean ifSubmit;
    private String toSystemDesc;

    private long questionToSystemId;
    private long itemAmount;
    /**
     * finishAmount is a long but minorAmount and urgentAmount are ints. The Parcel calls follow
     * these widths, so changing a type means changing writeLong or writeInt and both readers
     * together.
     */
    public long finishAmount;
    public int minorAmount;
    public int urgentAmount;
    public String toItemDesc;
    public long questionDetectionTempletItemId;
    public long questionToItemId;
    private long questionAmount;
    public long id;
    private String mgtCreate;
    public boolean userAdd;
    public long itemGroupId;


    public boolean isIfSubmit() {
        return ifSubmit;
    }

    public void setIfSubmit(boolean ifSubmit) {
        this.ifSubmit = ifSubmit;
    }

    public String getToSystemDesc() {
        return toSystemDesc;
    }

    public void setToSystemDesc(String toSystemDesc) {
        this.toSystemDesc = toSystemDesc;
    }

    public long getQuestionToSystemId() {
        return questionToSystemId;
    }

    public void setQuestionToSystemId(long questionToSystemId) {
        this.questionToSystemId = questionToSystemId;
    }

    public long getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(long itemAmount) {
        this.itemAmount = itemAmount;
    }

    public long getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(long finishAmount) {
        this.finishAmount = finishAmount;
    }

    public int getMinorAmount() {
        return minorAmount;
    }

    public void setMinorAmount(int minorAmount) {
        this.minorAmount = minorAmount;
    }

    public int getUrgentAmount() {
        return urgentAmount;
    }

    public void setUrgentAmount(int urgentAmount) {
        this.urgentAmount = urgentAmount;
    }

    public String getToItemDesc() {
        return toItemDesc;
    }

    public void setToItemDesc(String toItemDesc) {
        this.toItemDesc = toItemDesc;
    }

    public long getQuestionDetectionTempletItemId() {
        return questionDetectionTempletItemId;
    }

    public void setQuestionDetectionTempletItemId(long questionDetectionTempletItemId) {
        this.questionDetectionTempletItemId = questionDetectionTempletItemId;
    }

    public long getQuestionToItemId() {
        return questionToItemId;
    }

    public void setQuestionToItemId(long questionToItemId) {
        this.questionToItemId = questionToItemId;
    }

    public long getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(long questionAmount) {
        this.questionAmount = questionAmount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public boolean isUserAdd() {
        return userAdd;
    }

    public void setUserAdd(boolean userAdd) {
        this.userAdd = userAdd;
    }

    public long getItemGroupId() {
        return itemGroupId;
    }

    public void setItemGroupId(long itemGroupId) {
        this.itemGroupId = itemGroupId;
    }

    /**
     * Returns 0 because no file descriptor is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 1 for true and 0 for false; readers map any nonzero byte to true.
        dest.writeByte(this.ifSubmit ? (byte) 1 : (byte) 0);
        dest.writeString(this.toSystemDesc);
        dest.writeLong(this.questionToSystemId);
        dest.writeLong(this.itemAmount);
        dest.writeLong(this.finishAmount);
        // Two ints sit between longs here; reading either one as a long would consume eight bytes
        // and misalign every later field.
        dest.writeInt(this.minorAmount);
        dest.writeInt(this.urgentAmount);
        dest.writeString(this.toItemDesc);
        dest.writeLong(this.questionDetectionTempletItemId);
        dest.writeLong(this.questionToItemId);
        dest.writeLong(this.questionAmount);
        dest.writeLong(this.id);
        dest.writeString(this.mgtCreate);
        // Second boolean, encoded the same way as ifSubmit.
        dest.writeByte(this.userAdd ? (byte) 1 : (byte) 0);
        dest.writeLong(this.itemGroupId);
    }

    /**
     * Refills this instance in place with the exact sequence writeToParcel produced. For example,
     * a row written with ifSubmit true and minorAmount 3 reads back as true and 3 only if no read
     * before them changed.
     */
    public void readFromParcel(Parcel source) {
        this.ifSubmit = source.readByte() != 0;
        this.toSystemDesc = source.readString();
        this.questionToSystemId = source.readLong();
        this.itemAmount = source.readLong();
        this.finishAmount = source.readLong();
        this.minorAmount = source.readInt();
        this.urgentAmount = source.readInt();
        this.toItemDesc = source.readString();
        this.questionDetectionTempletItemId = source.readLong();
        this.questionToItemId = source.readLong();
        this.questionAmount = source.readLong();
        this.id = source.readLong();
        this.mgtCreate = source.readString();
        this.userAdd = source.readByte() != 0;
        this.itemGroupId = source.readLong();
    }

    public AloneTitleBean() {
    }

    /**
     * Called by CREATOR; it must stay in step with readFromParcel and writeToParcel.
     */
    protected AloneTitleBean(Parcel in) {
        this.ifSubmit = in.readByte() != 0;
        this.toSystemDesc = in.readString();
        this.questionToSystemId = in.readLong();
        this.itemAmount = in.readLong();
        this.finishAmount = in.readLong();
        this.minorAmount = in.readInt();
        this.urgentAmount = in.readInt();
        this.toItemDesc = in.readString();
        this.questionDetectionTempletItemId = in.readLong();
        this.questionToItemId = in.readLong();
        this.questionAmount = in.readLong();
        this.id = in.readLong();
        this.mgtCreate = in.readString();
        this.userAdd = in.readByte() != 0;
        this.itemGroupId = in.readLong();
    }

    /**
     * Must be public static final and named CREATOR so that Parcel can rebuild instances and
     * arrays of this class.
     */
    public static final Creator<AloneTitleBean> CREATOR = new Creator<AloneTitleBean>() {
        @Override
        public AloneTitleBean createFromParcel(Parcel source) {
            return new AloneTitleBean(source);
        }

        @Override
        public AloneTitleBean[] newArray(int size) {
            return new AloneTitleBean[size];
        }
    };
}
