/*
 * Bundles an estimated current mileage, a count, a list of maintenance entries and a list of plan
 * entries so they can be passed between Android components as a Parcelable. The outer
 * writeToParcel and both readers, the Parcel constructor and readFromParcel, process
 * estimateCurrentMiles, maintenanceList, planList and size in that order, which differs from
 * declaration order. Each nested class follows the same pattern: a writer, a reader method, a
 * Parcel constructor and a CREATOR, all touching fields in one fixed order. readFromParcel fills
 * an existing instance, while the constructor builds a new one through CREATOR.
 */
package com.belvivia.mechanic_base.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.plan.PlanListBean;

import java.util.ArrayList;
import java.util.List;

public class X3AllPlanBean implements Parcelable {

    public int estimateCurrentMiles;
    public int size;
    public List<MaintenanceListDTO> maintenanceList;
    public List<PlanListBean> planList;

    /**
     * One maintenance item. recommendedCycleKm is its only int; the other fields are strings, and
     * a null string is written and read back as null.
     */
    public static class MaintenanceListDTO implements Parcelable {

        public String lastReplaceKm;
        public String lastReplaceTime;
        public int recommendedCycleKm;
        public String recommendedCycleTime;
        public String reductionType;
        public String serviceBaseName;
        public String serviceBaseSn;
        public String url;
        public String urlId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.lastReplaceKm);
            dest.writeString(this.lastReplaceTime);
            dest.writeInt(this.recommendedCycleKm);
            dest.writeString(this.recommendedCycleTime);
            dest.writeString(this.reductionType);
            dest.writeString(this.serviceBaseName);
            dest.writeString(this.serviceBaseSn);
            dest.writeString(this.url);
            dest.writeString(this.urlId);
        }

        /**
         * Follows the same sequence as the Parcel constructor below. A field added to any one of
         * the writer, this method or the constructor must be added to the other two at the same
         * position.
         */
        public void readFromParcel(Parcel source) {
            this.lastReplaceKm = source.readString();
            this.lastReplaceTime = source.readString();
            this.recommendedCycleKm = source.readInt();
            this.recommendedCycleTime = source.readString();
            this.reductionType = source.readString();
            this.serviceBaseName = source.readString();
            this.serviceBaseSn = source.readString();
            this.url = source.readString();
            this.urlId = source.readString();
        }

        public MaintenanceListDTO() {
        }

        protected MaintenanceListDTO(Parcel in) {
            this.lastReplaceKm = in.readString();
            this.lastReplaceTime = in.readString();
            this.recommendedCycleKm = in.readInt();
            this.recommendedCycleTime = in.readString();
            this.reductionType = in.readString();
            this.serviceBaseName = in.readString();
            this.serviceBaseSn = in.readString();
            this.url = in.readString();
            this.urlId = in.readString();
        }

        public static final Creator<MaintenanceListDTO> CREATOR = new Creator<MaintenanceListDTO>() {
            @Override
            public MaintenanceListDTO createFromParcel(Parcel source) {
                return new MaintenanceListDTO(source);
            }

            @Override
            public MaintenanceListDTO[] newArray(int size) {
                return new MaintenanceListDTO[size];
            }
        };
    }

    /**
     * A plan item with its own parcel layout. perMiles and recommend are boxed so they can be
     * null; they go through writeValue and readValue, which record a type tag before the value and
     * so preserve null, unlike the primitive ints and longs.
     */
    public static class PlanListDTO implements Parcelable {

        public int currentMiles;
        public int expiredDays;
        public int expiredMiles;
        public long id;
        public int nextReplaceCycleKm;
        public Double perMiles;
        public Boolean recommend;
        public String reductionType;
        public String reductionTypeDesc;
        public String serviceBaseName;
        public String serviceBaseSn;
        public String toSystem;
        public String warningDate;
        public long workBaseId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.currentMiles);
            dest.writeInt(this.expiredDays);
            dest.writeInt(this.expiredMiles);
            dest.writeLong(this.id);
            dest.writeInt(this.nextReplaceCycleKm);
            dest.writeValue(this.perMiles);
            dest.writeValue(this.recommend);
            dest.writeString(this.reductionType);
            dest.writeString(this.reductionTypeDesc);
            dest.writeString(this.serviceBaseName);
            dest.writeString(this.serviceBaseSn);
            dest.writeString(this.toSystem);
            dest.writeString(this.warningDate);
            dest.writeLong(this.workBaseId);
        }

        public void readFromParcel(Parcel source) {
            this.currentMiles = source.readInt();
            this.expiredDays = source.readInt();
            this.expiredMiles = source.readInt();
            this.id = source.readLong();
            this.nextReplaceCycleKm = source.readInt();
            // readValue returns Object, so the cast restores the boxed Double; a null written
            // above comes back as null and passes through the cast unchanged.
            this.perMiles = (Double) source.readValue(Double.class.getClassLoader());
            this.recommend = (Boolean) source.readValue(Boolean.class.getClassLoader());
            this.reductionType = source.readString();
            this.reductionTypeDesc = source.readString();
            this.serviceBaseName = source.readString();
            this.serviceBaseSn = source.readString();
            this.toSystem = source.readString();
            this.warningDate = source.readString();
            this.workBaseId = source.readLong();
        }

        public PlanListDTO() {
        }

        protected PlanListDTO(Parcel in) {
            this.currentMiles = in.readInt();
            this.expiredDays = in.readInt();
            this.expiredMiles = in.readInt();
            this.id = in.readLong();
            this.nextReplaceCycleKm = in.readInt();
            this.perMiles = (Double) in.readValue(Double.class.getClassLoader());
            this.recommend = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.reductionType = in.readString();
            this.reductionTypeDesc = in.readString();
            this.serviceBaseName = in.readString();
            this.serviceBaseSn = in.readString();
            this.toSystem = in.readString();
            this.warningDate = in.readString();
            this.workBaseId = in.readLong();
        }

        public static final Creator<PlanListDTO> CREATOR = new Creator<PlanListDTO>() {
            @Override
            public PlanListDTO createFromParcel(Parcel source) {
                return new PlanListDTO(source);
            }

            @Override
            public PlanListDTO[] newArray(int size) {
                return new PlanListDTO[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.estimateCurrentMiles);
        // writeTypedList stores each element through its own writeToParcel without a class name,
        // so the reader must supply MaintenanceListDTO.CREATOR. A null list is written as a length
        // of -1.
        dest.writeTypedList(this.maintenanceList);
        // planList uses writeList instead, which stores each element through writeValue with its
        // type recorded, so reading it back relies on the class loader passed to readList.
        dest.writeList(this.planList);
        dest.writeInt(this.size);
    }

    public void readFromParcel(Parcel source) {
        this.estimateCurrentMiles = source.readInt();
        // Returns null when the written length was -1, so a null maintenanceList survives the
        // round trip as null.
        this.maintenanceList = source.createTypedArrayList(MaintenanceListDTO.CREATOR);
        // readList fills a list it is given rather than creating one, so an empty ArrayList is
        // made first. A null planList, written as -1, therefore comes back as this empty list
        // rather than null.
        this.planList = new ArrayList<PlanListBean>();
        source.readList(this.planList, PlanListBean.class.getClassLoader());
        // size is read last because writeToParcel writes it last, after both lists.
        this.size = source.readInt();
    }

    public X3AllPlanBean() {
    }

    protected X3AllPlanBean(Parcel in) {
        this.estimateCurrentMiles = in.readInt();
        this.maintenanceList = in.createTypedArrayList(MaintenanceListDTO.CREATOR);
        this.planList = new ArrayList<PlanListBean>();
        in.readList(this.planList, PlanListBean.class.getClassLoader());
        this.size = in.readInt();
    }

    public static final Parcelable.Creator<X3AllPlanBean> CREATOR = new Parcelable.Creator<X3AllPlanBean>() {
        @Override
        public X3AllPlanBean createFromParcel(Parcel source) {
            return new X3AllPlanBean(source);
        }

        @Override
        public X3AllPlanBean[] newArray(int size) {
            return new X3AllPlanBean[size];
        }
    };
}
