/*
 * Describes one risk question found on a car, with linked service items, picture URLs and resource
 * records, and carries it across an Android Parcel. The nested service item type is itself
 * Parcelable so the outer list can be written and rebuilt as typed objects. The outer class's only
 * constructor takes a Parcel, so code outside the package and subclasses obtain instances through
 * CREATOR. Write and read order must match field for field.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.resource.ResourceBean;

import java.util.ArrayList;
import java.util.List;

public class CarRiskQuestionBean implements Parcelable {
    public String optionDescription;
    public String questionBaseStatus;
    public String questionBaseStatusDesc;
    public String serviceBaseName;
    public String toItemName;
    public String toSystemName;
    public String questionBaseDescription;
    public long questionBaseId;
    public String questionBaseType;
    public long workBaseId;
    public String workProcedureQuestionId;
    public List<ServiceBaseListBean> serviceBaseList;
    public List<String> urlList;
    /**
     * Declared as ArrayList to match the ArrayList returned by createTypedArrayList on read; its
     * element type must supply its own CREATOR.
     */
    public ArrayList<ResourceBean.ResourceInfoBean> resourceInfoList;
    public boolean isWorkProblem;// 是否工单问题

    /**
     * One service item linked to the question, a name paired with its sn, serialized in that
     * order.
     */
    public static class ServiceBaseListBean implements Parcelable {

        public String serviceBaseName;
        public String serviceBaseSn;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.serviceBaseName);
            dest.writeString(this.serviceBaseSn);
        }

        /**
         * Refills an existing item in the same order as writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.serviceBaseName = source.readString();
            this.serviceBaseSn = source.readString();
        }

        public ServiceBaseListBean() {
        }

        protected ServiceBaseListBean(Parcel in) {
            this.serviceBaseName = in.readString();
            this.serviceBaseSn = in.readString();
        }

        public static final Parcelable.Creator<ServiceBaseListBean> CREATOR = new Parcelable.Creator<ServiceBaseListBean>() {
            @Override
            public ServiceBaseListBean createFromParcel(Parcel source) {
                return new ServiceBaseListBean(source);
            }

            @Override
            public ServiceBaseListBean[] newArray(int size) {
                return new ServiceBaseListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionDescription);
        dest.writeString(this.questionBaseStatus);
        dest.writeString(this.questionBaseStatusDesc);
        dest.writeString(this.serviceBaseName);
        dest.writeString(this.toItemName);
        dest.writeString(this.toSystemName);
        dest.writeString(this.questionBaseDescription);
        dest.writeLong(this.questionBaseId);
        dest.writeString(this.questionBaseType);
        dest.writeLong(this.workBaseId);
        dest.writeString(this.workProcedureQuestionId);
        // writeTypedList and writeStringList record a null list distinctly from an empty one, and
        // the matching create calls return null again, so null lists survive the trip.
        dest.writeTypedList(this.serviceBaseList);
        dest.writeStringList(this.urlList);
        dest.writeTypedList(this.resourceInfoList);
        // Written as 1 or 0; read back as true for any nonzero byte.
        dest.writeByte((byte) (this.isWorkProblem ? 1 : 0));
    }

    protected CarRiskQuestionBean(Parcel in) {
        this.optionDescription = in.readString();
        this.questionBaseStatus = in.readString();
        this.questionBaseStatusDesc = in.readString();
        this.serviceBaseName = in.readString();
        this.toItemName = in.readString();
        this.toSystemName = in.readString();
        this.questionBaseDescription = in.readString();
        this.questionBaseId = in.readLong();
        this.questionBaseType = in.readString();
        this.workBaseId = in.readLong();
        this.workProcedureQuestionId = in.readString();
        // The CREATOR passed must match the element type that was written, or the list items are
        // decoded with the wrong layout.
        this.serviceBaseList = in.createTypedArrayList(ServiceBaseListBean.CREATOR);
        this.urlList = in.createStringArrayList();
        this.resourceInfoList = in.createTypedArrayList(ResourceBean.ResourceInfoBean.CREATOR);
        this.isWorkProblem = in.readByte() != 0;
    }

    /**
     * Entry point Android uses to rebuild the question from a Parcel.
     */
    public static final Parcelable.Creator<CarRiskQuestionBean> CREATOR = new Parcelable.Creator<CarRiskQuestionBean>() {
        @Override
        public CarRiskQuestionBean createFromParcel(Parcel in) {
            return new CarRiskQuestionBean(in);
        }

        @Override
        public CarRiskQuestionBean[] newArray(int size) {
            return new CarRiskQuestionBean[size];
        }
    };
}
