/*
 * Carries a plan quote as a Parcel: current and per-unit mileage, two ids and a list of
 * PlanInfoListBean items, each of which is Parcelable too. The outer writeToParcel writes its
 * scalar fields and then the list through writeTypedList. The reader builds the list with
 * createTypedArrayList and the nested CREATOR, so each item's own writeToParcel and Parcel
 * constructor run in turn. Outer and nested classes each keep one fixed field order shared by
 * their writer, constructor and readFromParcel.
 */
package com.belvivia.mechanic_base.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 方案报价实体类
 */
public class PlaneInQuoteBean implements Parcelable {

    /**
     * The outer currentMiles and perMiles are separate from the same-named fields on each item;
     * nothing here keeps them in sync.
     */
    public int currentMiles;
    public double perMiles;
    public long receiveBaseId;
    public long receivePriceId;
    public List<PlanInfoListBean> planInfoList;

    /**
     * One plan line within the quote. It holds the ids that tie it to a maintenance plan and a
     * price detail, the cycle and warning data, the operation status and deletion reasons as
     * Strings, and its own mileage.
     */
    public static class PlanInfoListBean implements Parcelable {

        public long carMaintenancePlanId;
        /**
         * A double here, while PlanDeliveryBean keeps the same value as a String.
         */
        public double nextReplaceCycleKm;
        public long receivePriceDetailId;
        public long receivePriceId;
        public boolean recommend;
        public String reductionType;
        public String serviceBaseName;
        public String serviceBaseSn;
        public String warningDate;
        public String priceOperationStatusEnum;
        public String delCause;
        public String delCauseDesc;
        public String noActReason;
        public int currentMiles;
        public double perMiles;
        public String warningDes;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order follows this method, not declaration order: warningDes goes right after
            // noActReason, and currentMiles and perMiles come last. readFromParcel and the Parcel
            // constructor read in exactly this order.
            dest.writeLong(this.carMaintenancePlanId);
            dest.writeDouble(this.nextReplaceCycleKm);
            dest.writeLong(this.receivePriceDetailId);
            dest.writeLong(this.receivePriceId);
            dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
            dest.writeString(this.reductionType);
            dest.writeString(this.serviceBaseName);
            dest.writeString(this.serviceBaseSn);
            dest.writeString(this.warningDate);
            dest.writeString(this.priceOperationStatusEnum);
            dest.writeString(this.delCause);
            dest.writeString(this.delCauseDesc);
            dest.writeString(this.noActReason);
            dest.writeString(this.warningDes);
            dest.writeInt(this.currentMiles);
            dest.writeDouble(this.perMiles);
        }

        /**
         * Refills this item in place with the same reads, in the same order, as the Parcel
         * constructor.
         */
        public void readFromParcel(Parcel source) {
            this.carMaintenancePlanId = source.readLong();
            this.nextReplaceCycleKm = source.readDouble();
            this.receivePriceDetailId = source.readLong();
            this.receivePriceId = source.readLong();
            this.recommend = source.readByte() != 0;
            this.reductionType = source.readString();
            this.serviceBaseName = source.readString();
            this.serviceBaseSn = source.readString();
            this.warningDate = source.readString();
            this.priceOperationStatusEnum = source.readString();
            this.delCause = source.readString();
            this.delCauseDesc = source.readString();
            this.noActReason = source.readString();
            this.warningDes = source.readString();
            this.currentMiles = source.readInt();
            this.perMiles = source.readDouble();
        }

        public PlanInfoListBean() {
        }

        protected PlanInfoListBean(Parcel in) {
            this.carMaintenancePlanId = in.readLong();
            this.nextReplaceCycleKm = in.readDouble();
            this.receivePriceDetailId = in.readLong();
            this.receivePriceId = in.readLong();
            this.recommend = in.readByte() != 0;
            this.reductionType = in.readString();
            this.serviceBaseName = in.readString();
            this.serviceBaseSn = in.readString();
            this.warningDate = in.readString();
            this.priceOperationStatusEnum = in.readString();
            this.delCause = in.readString();
            this.delCauseDesc = in.readString();
            this.noActReason = in.readString();
            this.warningDes = in.readString();
            this.currentMiles = in.readInt();
            this.perMiles = in.readDouble();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each list element.
         */
        public static final Parcelable.Creator<PlanInfoListBean> CREATOR = new Parcelable.Creator<PlanInfoListBean>() {
            @Override
            public PlanInfoListBean createFromParcel(Parcel source) {
                return new PlanInfoListBean(source);
            }

            @Override
            public PlanInfoListBean[] newArray(int size) {
                return new PlanInfoListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentMiles);
        dest.writeDouble(this.perMiles);
        dest.writeLong(this.receiveBaseId);
        dest.writeLong(this.receivePriceId);
        // writeTypedList writes the list size and then each element; a null list is written as -1,
        // and createTypedArrayList turns that back into null. Each non-null element is written
        // through its own writeToParcel.
        dest.writeTypedList(this.planInfoList);
    }

    /**
     * Replaces every field of this instance. planInfoList becomes a new list built from the
     * parcel, not an update of the old one.
     */
    public void readFromParcel(Parcel source) {
        this.currentMiles = source.readInt();
        this.perMiles = source.readDouble();
        this.receiveBaseId = source.readLong();
        this.receivePriceId = source.readLong();
        this.planInfoList = source.createTypedArrayList(PlanInfoListBean.CREATOR);
    }

    public PlaneInQuoteBean() {
    }

    /**
     * Reads in the same order as writeToParcel. The list must come last because it follows the
     * four scalar fields in the parcel.
     */
    protected PlaneInQuoteBean(Parcel in) {
        this.currentMiles = in.readInt();
        this.perMiles = in.readDouble();
        this.receiveBaseId = in.readLong();
        this.receivePriceId = in.readLong();
        this.planInfoList = in.createTypedArrayList(PlanInfoListBean.CREATOR);
    }

    /**
     * Rebuilds the whole quote, nested items included, through the Parcel constructor.
     */
    public static final Parcelable.Creator<PlaneInQuoteBean> CREATOR = new Parcelable.Creator<PlaneInQuoteBean>() {
        @Override
        public PlaneInQuoteBean createFromParcel(Parcel source) {
            return new PlaneInQuoteBean(source);
        }

        @Override
        public PlaneInQuoteBean[] newArray(int size) {
            return new PlaneInQuoteBean[size];
        }
    };
}
