/*
 * Parcelable wrapper around a list of question entries, each holding a name, a status string and a
 * numeric id. The outer type parcels only the list and hands each element to QuestionBean's
 * writeToParcel and CREATOR.
 */
package com.belvivia.mechanic_base.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class X3ListSampleImagesBean implements Parcelable {

    public List<QuestionBean> questionList;

    public X3ListSampleImagesBean() {

    }
    public static class QuestionBean implements Parcelable {
        public String questionBaseName;
        public String status;
        /**
         * Leaves both strings null and the id 0.
         */
        public QuestionBean() {
        }
        /**
         * Declared between the constructors but parcelled last, after the two strings.
         */
        public long questionBaseId;
        /**
         * Reads the name, then the status, then the id, the same order writeToParcel uses;
         * reordering either side shifts every later value.
         */
        protected QuestionBean(Parcel in) {
            questionBaseName = in.readString();
            status = in.readString();
            questionBaseId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionBaseName);
            dest.writeString(status);
            dest.writeLong(questionBaseId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
            @Override
            public QuestionBean createFromParcel(Parcel in) {
                return new QuestionBean(in);
            }

            @Override
            public QuestionBean[] newArray(int size) {
                return new QuestionBean[size];
            }
        };
    }

    protected X3ListSampleImagesBean(Parcel in) {
        // Each element is built by QuestionBean.CREATOR; a list written as null is read back as
        // null.
        questionList = in.createTypedArrayList(QuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(questionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<X3ListSampleImagesBean> CREATOR = new Creator<X3ListSampleImagesBean>() {
        @Override
        public X3ListSampleImagesBean createFromParcel(Parcel in) {
            return new X3ListSampleImagesBean(in);
        }

        @Override
        public X3ListSampleImagesBean[] newArray(int size) {
            return new X3ListSampleImagesBean[size];
        }
    };
}
