/*
 * Models one recorded work problem and the repair services attached to it, both as Parcelable
 * beans that can be passed between Android components. The outer writeToParcel writes the scalar
 * fields, then the RepairServerBean list, then the resource list, then the two AI status strings.
 * The Parcel constructor reads them back in exactly that order. Each nested RepairServerBean goes
 * through its own writeToParcel and CREATOR via writeTypedList/createTypedArrayList. Fields are
 * public and also exposed through getters and setters that read or assign them directly, with no
 * copying or checks.
 */
package com.belvivia.mechanic_base.bean.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;

import java.util.List;

public class WorkErrorsBean implements Parcelable {
    public long id;
    public String operator;
    public String problemName;
    public boolean repairStatus;
    public String repairTime;
    public List<RepairServerBean> repairServer;
    public List<CommonResourceInfoParcelableBean> resourceInfoList;
    public String aiStatus;
    public String aiStatusDescribe;

    public WorkErrorsBean() {
    }

    /**
     * The read order mirrors writeToParcel line for line. The two lists sit between repairTime and
     * aiStatus, so moving either one on only one side would make aiStatus read list bytes.
     */
    protected WorkErrorsBean(Parcel in) {
        id = in.readLong();
        operator = in.readString();
        problemName = in.readString();
        // repairStatus travels as a single byte, and any nonzero value reads as true.
        repairStatus = in.readByte() != 0;
        repairTime = in.readString();
        // Returns null if a null list was written (count -1), otherwise a new ArrayList. After
        // unparcelling, repairServer and resourceInfoList can therefore be null.
        repairServer = in.createTypedArrayList(RepairServerBean.CREATOR);
        resourceInfoList = in.createTypedArrayList(CommonResourceInfoParcelableBean.CREATOR);
        aiStatus = in.readString();
        aiStatusDescribe = in.readString();
    }

    /**
     * The flags argument is ignored. Every change here must be repeated in the Parcel constructor
     * in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(operator);
        dest.writeString(problemName);
        dest.writeByte((byte) (repairStatus ? 1 : 0));
        dest.writeString(repairTime);
        // Writes the count and then each element through RepairServerBean.writeToParcel. A null
        // list becomes count -1.
        dest.writeTypedList(repairServer);
        dest.writeTypedList(resourceInfoList);
        dest.writeString(aiStatus);
        dest.writeString(aiStatusDescribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR, and createTypedArrayList in enclosing beans
     * relies on it.
     */
    public static final Creator<WorkErrorsBean> CREATOR = new Creator<WorkErrorsBean>() {
        @Override
        public WorkErrorsBean createFromParcel(Parcel in) {
            return new WorkErrorsBean(in);
        }

        @Override
        public WorkErrorsBean[] newArray(int size) {
            return new WorkErrorsBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public boolean isRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(boolean repairStatus) {
        this.repairStatus = repairStatus;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list also change this bean.
     */
    public List<RepairServerBean> getRepairServer() {
        return repairServer;
    }

    public void setRepairServer(List<RepairServerBean> repairServer) {
        this.repairServer = repairServer;
    }

    public List<CommonResourceInfoParcelableBean> getResourceInfoList() {
        return resourceInfoList;
    }

    public void setResourceInfoList(List<CommonResourceInfoParcelableBean> resourceInfoList) {
        this.resourceInfoList = resourceInfoList;
    }

    public String getAiStatus() {
        return aiStatus;
    }

    public void setAiStatus(String aiStatus) {
        this.aiStatus = aiStatus;
    }

    public String getAiStatusDescribe() {
        return aiStatusDescribe;
    }

    public void setAiStatusDescribe(String aiStatusDescribe) {
        this.aiStatusDescribe = aiStatusDescribe;
    }

    /**
     * One repair service linked to a work problem. The only constructor shown takes a Parcel, so
     * in this code instances are created through CREATOR.
     */
    public static class RepairServerBean implements Parcelable {
        public boolean hasServe;
        public long id;
        public String name;
        public String sn;
        public long workErrorId;
        public long brandId;
        public long carId;
        public long workBaseProblemId;
        public boolean isCustom;
        public boolean isHaveSaveWorkBase;
        public boolean isSaveWorkBase;
        public boolean isSelect;

        /**
         * Reads one flag byte, five longs and two strings, then four flag bytes, in the same
         * sequence writeToParcel writes them. Any reordering on one side misaligns every following
         * field.
         */
        protected RepairServerBean(Parcel in) {
            hasServe = in.readByte() != 0;
            id = in.readLong();
            name = in.readString();
            sn = in.readString();
            workErrorId = in.readLong();
            brandId = in.readLong();
            carId = in.readLong();
            workBaseProblemId = in.readLong();
            isCustom = in.readByte() != 0;
            isHaveSaveWorkBase = in.readByte() != 0;
            isSaveWorkBase = in.readByte() != 0;
            isSelect = in.readByte() != 0;
        }

        /**
         * Writes each boolean as 1 or 0 and must stay in the order the Parcel constructor reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (hasServe ? 1 : 0));
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(sn);
            dest.writeLong(workErrorId);
            dest.writeLong(brandId);
            dest.writeLong(carId);
            dest.writeLong(workBaseProblemId);
            dest.writeByte((byte) (isCustom ? 1 : 0));
            dest.writeByte((byte) (isHaveSaveWorkBase ? 1 : 0));
            dest.writeByte((byte) (isSaveWorkBase ? 1 : 0));
            dest.writeByte((byte) (isSelect ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RepairServerBean> CREATOR = new Creator<RepairServerBean>() {
            @Override
            public RepairServerBean createFromParcel(Parcel in) {
                return new RepairServerBean(in);
            }

            @Override
            public RepairServerBean[] newArray(int size) {
                return new RepairServerBean[size];
            }
        };

        public boolean isHasServe() {
            return hasServe;
        }

        public void setHasServe(boolean hasServe) {
            this.hasServe = hasServe;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public long getWorkErrorId() {
            return workErrorId;
        }

        public void setWorkErrorId(long workErrorId) {
            this.workErrorId = workErrorId;
        }

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public long getCarId() {
            return carId;
        }

        public void setCarId(long carId) {
            this.carId = carId;
        }

        public long getWorkBaseProblemId() {
            return workBaseProblemId;
        }

        public void setWorkBaseProblemId(long workBaseProblemId) {
            this.workBaseProblemId = workBaseProblemId;
        }

        public boolean isCustom() {
            return isCustom;
        }

        public void setCustom(boolean custom) {
            isCustom = custom;
        }

        public boolean isHaveSaveWorkBase() {
            return isHaveSaveWorkBase;
        }

        public void setHaveSaveWorkBase(boolean haveSaveWorkBase) {
            isHaveSaveWorkBase = haveSaveWorkBase;
        }

        public boolean isSaveWorkBase() {
            return isSaveWorkBase;
        }

        public void setSaveWorkBase(boolean saveWorkBase) {
            isSaveWorkBase = saveWorkBase;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
