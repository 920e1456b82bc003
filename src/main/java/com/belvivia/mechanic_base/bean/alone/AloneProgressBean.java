/*
 * Parcelable holder of a group record (id, name, other id) with its list of question entries, so
 * the whole tree can pass through an Android Parcel. Each class writes its fields in a fixed order
 * in writeToParcel and reads them back in that same order, both in its Parcel constructor and in
 * readFromParcel. The outer class hands the list to QuestionListBean.CREATOR, so adding or
 * reordering a field means changing all three places in the same class together.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AloneProgressBean implements Parcelable {

    public long id;
    public String name;
    public long otherId;
    public List<QuestionListBean> questionList;


    public static class QuestionListBean implements Parcelable {

        public boolean answerOrNot;
        public String description;
        public long id;
        public String mgtCreate;
        public long questionDetectionTempletItemId;
        public long questionDetectionTempletSystemId;
        public long questionToItemId;
        public long questionToSystemId;
        public String sn;
        public String toItemDesc;
        public String toSystemDesc;
        public String systemName;
        public int innerIndex;

        /**
         * Returns 0 because none of the written values is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A boolean travels as one byte: true is written as 1, and readers treat any nonzero
            // byte as true.
            dest.writeByte(this.answerOrNot ? (byte) 1 : (byte) 0);
            dest.writeString(this.description);
            dest.writeLong(this.id);
            dest.writeString(this.mgtCreate);
            dest.writeLong(this.questionDetectionTempletItemId);
            dest.writeLong(this.questionDetectionTempletSystemId);
            dest.writeLong(this.questionToItemId);
            dest.writeLong(this.questionToSystemId);
            dest.writeString(this.sn);
            dest.writeString(this.toItemDesc);
            dest.writeString(this.toSystemDesc);
            dest.writeString(this.systemName);
            dest.writeInt(this.innerIndex);
        }

        /**
         * Refills an existing instance with the same read sequence as the Parcel constructor. Any
         * mismatch with writeToParcel shifts every later field, for example reading a long where a
         * String was written.
         */
        public void readFromParcel(Parcel source) {
            this.answerOrNot = source.readByte() != 0;
            this.description = source.readString();
            this.id = source.readLong();
            this.mgtCreate = source.readString();
            this.questionDetectionTempletItemId = source.readLong();
            this.questionDetectionTempletSystemId = source.readLong();
            this.questionToItemId = source.readLong();
            this.questionToSystemId = source.readLong();
            this.sn = source.readString();
            this.toItemDesc = source.readString();
            this.toSystemDesc = source.readString();
            this.systemName = source.readString();
            this.innerIndex = source.readInt();
        }

        public QuestionListBean() {
        }

        protected QuestionListBean(Parcel in) {
            this.answerOrNot = in.readByte() != 0;
            this.description = in.readString();
            this.id = in.readLong();
            this.mgtCreate = in.readString();
            this.questionDetectionTempletItemId = in.readLong();
            this.questionDetectionTempletSystemId = in.readLong();
            this.questionToItemId = in.readLong();
            this.questionToSystemId = in.readLong();
            this.sn = in.readString();
            this.toItemDesc = in.readString();
            this.toSystemDesc = in.readString();
            this.systemName = in.readString();
            this.innerIndex = in.readInt();
        }

        /**
         * Must be a public static final field named CREATOR so that Parcel and
         * createTypedArrayList can rebuild entries; newArray only allocates an empty array.
         */
        public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
            @Override
            public QuestionListBean createFromParcel(Parcel source) {
                return new QuestionListBean(source);
            }

            @Override
            public QuestionListBean[] newArray(int size) {
                return new QuestionListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.otherId);
        // writeTypedList writes the size, or -1 for a null list, then each element through its own
        // writeToParcel, so a null questionList reads back as null rather than as an empty list.
        dest.writeTypedList(this.questionList);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.name = source.readString();
        this.otherId = source.readLong();
        // Rebuilds the list element by element through QuestionListBean.CREATOR, mirroring
        // writeTypedList above.
        this.questionList = source.createTypedArrayList(QuestionListBean.CREATOR);
    }

    public AloneProgressBean() {
    }

    protected AloneProgressBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.otherId = in.readLong();
        this.questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    /**
     * Used by the platform and by Bundle and Intent extras to recreate the object through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<AloneProgressBean> CREATOR = new Parcelable.Creator<AloneProgressBean>() {
        @Override
        public AloneProgressBean createFromParcel(Parcel source) {
            return new AloneProgressBean(source);
        }

        @Override
        public AloneProgressBean[] newArray(int size) {
            return new AloneProgressBean[size];
        }
    };
}
