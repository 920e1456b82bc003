/*
 * Models conversion data as three lists of one item type: unfinished entries, expired-plan entries
 * and completed entries. Each UnCompleteListBean records whether a service was done, mileage
 * figures, and the reasons or operation type chosen for it; PlanOperateType supplies the dropdown
 * options and ServiceConvertReasonBean the reason entries. The outer class is not Parcelable, but
 * the item and option types are, so single items can be handed between Android components. Their
 * writeToParcel, readFromParcel and Parcel constructor all depend on one shared field order.
 */
package com.belvivia.mechanic_base.bean.create;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：售中转化Bean
 */
public class ServiceConvertBean {

    /**
     * All three lists hold the same item type; which list an item sits in is its only grouping,
     * and each list stays null until its setter is called.
     */
    private List<UnCompleteListBean> unCompleteList;
    private List<UnCompleteListBean> expirePlanList;
    private List<UnCompleteListBean> completeList;

    public List<UnCompleteListBean> getUnCompleteList() {
        return unCompleteList;
    }

    public void setUnCompleteList(List<UnCompleteListBean> unCompleteList) {
        this.unCompleteList = unCompleteList;
    }

    public List<UnCompleteListBean> getExpirePlanList() {
        return expirePlanList;
    }

    public void setExpirePlanList(List<UnCompleteListBean> expirePlanList) {
        this.expirePlanList = expirePlanList;
    }

    public List<UnCompleteListBean> getCompleteList() {
        return completeList;
    }

    public void setCompleteList(List<UnCompleteListBean> completeList) {
        this.completeList = completeList;
    }

    /**
     * One selectable operation type: an enum name and its display text, parcelled as two strings.
     */
    public static class PlanOperateType implements Parcelable{
        public String planOperateTypeEnum;
        public String planOperateTypeEnumDesc;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the enum name before its description; readFromParcel and the Parcel constructor
         * read in that same order, and swapping either side would put the description into the
         * enum field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.planOperateTypeEnum);
            dest.writeString(this.planOperateTypeEnumDesc);
        }

        /**
         * Refills an existing instance instead of creating one, so it must be called at the parcel
         * position where writeToParcel's output starts.
         */
        public void readFromParcel(Parcel source) {
            this.planOperateTypeEnum = source.readString();
            this.planOperateTypeEnumDesc = source.readString();
        }

        public PlanOperateType() {
        }

        /**
         * Called by CREATOR below; reads the two strings in the order writeToParcel wrote them.
         */
        protected PlanOperateType(Parcel in) {
            this.planOperateTypeEnum = in.readString();
            this.planOperateTypeEnumDesc = in.readString();
        }

        /**
         * Lets Parcel.readParcelable and createTypedArrayList rebuild instances;
         * UnCompleteListBean relies on it for currentOperateType and planOperateTypeVoList.
         */
        public static final Parcelable.Creator<PlanOperateType> CREATOR = new Parcelable.Creator<PlanOperateType>() {
            @Override
            public PlanOperateType createFromParcel(Parcel source) {
                return new PlanOperateType(source);
            }

            @Override
            public PlanOperateType[] newArray(int size) {
                return new PlanOperateType[size];
            }
        };
    }


    /**
     * One conversion entry for a service. Besides its data fields it holds fields not filled from
     * the interface response, such as opStatusIndex and currentOperateType, and every field,
     * including the nested objects and lists, is carried through a parcel.
     */
    public static class UnCompleteListBean implements Parcelable {
        private boolean complete;//是否做完
        private boolean completeInDay;
        private long id;
        private String touchServiceName;
        private String serviceBaseName; //该转化信息所在项目的名称

        private String touchServiceSn;
        private String unCompleteOtherReason;//备注
        private String unCompleteReason;//原因
        private long workBaseId;

        //新增字段，底盘换油使用，需注意其他项目不能使用
        private int currentMiles;//当前行驶里程
        /**
         * currentMiles is an int while perMiles and nextReplaceCycleKm are doubles, so the first
         * is parcelled with writeInt/readInt and the other two with writeDouble/readDouble.
         */
        private double perMiles;//本次执行里程
        private double nextReplaceCycleKm;//下次保养里程
        private String reductionType;//精减方式
        private String warningDate;//预计到期时间
        private String warningDes;//描述

        // 用于维保项目转化标志，判断是否需要填写原因 true 需要 false 不需要
        private boolean recommend;

        // ===============operationType 新增 label ==============
        private String otherCause;
        private String delCause;
        private String planOperateTypeEnum;
        private ServiceConvertReasonBean noOperateDelReasonBean;
        //接口非回来字段
        private int opStatusIndex = -1;
        /**
         * 当前选中值
         */
        private PlanOperateType currentOperateType;
        /**
         * 下拉操作类型
         */
        private List<PlanOperateType> planOperateTypeVoList;
        /**
         * 维保计划类型枚举
         */
        private String planType;



        // ===============charge===============
        /**
         * 收费项目填写原因
         */
        public List<ServiceConvertReasonBean> reasonList = new ArrayList<>();


        /**
         * reasonList starts as an empty ArrayList, but after setReasonList(null), or after a
         * parcel round trip of an instance whose list was null, it is null, so callers should not
         * assume a list.
         */
        public List<ServiceConvertReasonBean> getReasonList() {
            return reasonList;
        }

        /**
         * Stores the caller's list itself, so later changes the caller makes to that list show up
         * here and in what writeToParcel writes.
         */
        public void setReasonList(List<ServiceConvertReasonBean> reasonList) {
            this.reasonList = reasonList;
        }

        /**
         * planOperateTypeEnum is a separate string from currentOperateType's enum field; setting
         * one does not update the other.
         */
        public String getPlanOperateTypeEnum() {
            return planOperateTypeEnum;
        }

        public void setPlanOperateTypeEnum(String planOperateTypeEnum) {
            this.planOperateTypeEnum = planOperateTypeEnum;
        }

        public ServiceConvertReasonBean getNoOperateDelReasonBean() {
            return noOperateDelReasonBean;
        }

        public void setNoOperateDelReasonBean(ServiceConvertReasonBean noOperateDelReasonBean) {
            this.noOperateDelReasonBean = noOperateDelReasonBean;
        }

        public String getDelCause() {
            return delCause;
        }

        public void setDelCause(String delCause) {
            this.delCause = delCause;
        }

        public String getOtherCause() {
            return otherCause;
        }

        public void setOtherCause(String otherCause) {
            this.otherCause = otherCause;
        }

        public String getPlanType() {
            return planType;
        }

        public void setPlanType(String planType) {
            this.planType = planType;
        }

        /**
         * currentOperateType is held by reference, and nothing here requires it to be one of the
         * objects in planOperateTypeVoList.
         */
        public PlanOperateType getCurrentOperateType() {
            return currentOperateType;
        }

        public void setCurrentOperateType(PlanOperateType currentOperateType) {
            this.currentOperateType = currentOperateType;
        }

        public List<PlanOperateType> getPlanOperateTypeVoList() {
            return planOperateTypeVoList;
        }

        public void setPlanOperateTypeVoList(List<PlanOperateType> planOperateTypeVoList) {
            this.planOperateTypeVoList = planOperateTypeVoList;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public void setServiceBaseName(String serviceBaseName) {
            this.serviceBaseName = serviceBaseName;
        }

        public String getWarningDes() {
            return warningDes;
        }

        public void setWarningDes(String warningDes) {
            this.warningDes = warningDes;
        }

        public int getCurrentMiles() {
            return currentMiles;
        }

        public void setCurrentMiles(int currentMiles) {
            this.currentMiles = currentMiles;
        }

        public double getPerMiles() {
            return perMiles;
        }

        public void setPerMiles(double perMiles) {
            this.perMiles = perMiles;
        }

        public double getNextReplaceCycleKm() {
            return nextReplaceCycleKm;
        }

        public void setNextReplaceCycleKm(double nextReplaceCycleKm) {
            this.nextReplaceCycleKm = nextReplaceCycleKm;
        }

        public String getReductionType() {
            return reductionType;
        }

        public void setReductionType(String reductionType) {
            this.reductionType = reductionType;
        }

        public String getWarningDate() {
            return warningDate;
        }

        public void setWarningDate(String warningDate) {
            this.warningDate = warningDate;
        }

        /**
         * Starts at -1 until a setter stores another value, and that value survives a parcel round
         * trip because it is written and read as a plain int.
         */
        public int getOpStatusIndex() {
            return opStatusIndex;
        }

        public void setOpStatusIndex(int opStatusIndex) {
            this.opStatusIndex = opStatusIndex;
        }

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public boolean isCompleteInDay() {
            return completeInDay;
        }

        public void setCompleteInDay(boolean completeInDay) {
            this.completeInDay = completeInDay;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTouchServiceName() {
            return touchServiceName;
        }

        public void setTouchServiceName(String touchServiceName) {
            this.touchServiceName = touchServiceName;
        }

        public String getTouchServiceSn() {
            return touchServiceSn;
        }

        public void setTouchServiceSn(String touchServiceSn) {
            this.touchServiceSn = touchServiceSn;
        }

        public String getUnCompleteOtherReason() {
            return unCompleteOtherReason;
        }

        public void setUnCompleteOtherReason(String unCompleteOtherReason) {
            this.unCompleteOtherReason = unCompleteOtherReason;
        }

        public String getUnCompleteReason() {
            return unCompleteReason;
        }

        public void setUnCompleteReason(String unCompleteReason) {
            this.unCompleteReason = unCompleteReason;
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        /**
         * No-arg constructor for code that fills fields through setters; fields keep Java
         * defaults, except opStatusIndex at -1 and reasonList as an empty list.
         */
        public UnCompleteListBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 25 values in a fixed order: flags as bytes, ids as longs, texts as strings,
         * mileage as an int and doubles, nested objects with writeParcelable and lists with
         * writeTypedList. readFromParcel and the Parcel constructor read the same sequence, so a
         * new field must go at the same position in all three, or every later value is read from
         * the wrong offset.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // For complete true and completeInDay false, the parcel starts with bytes 1 then 0,
            // and reading back with != 0 restores true and false.
            dest.writeByte(this.complete ? (byte) 1 : (byte) 0);
            dest.writeByte(this.completeInDay ? (byte) 1 : (byte) 0);
            dest.writeLong(this.id);
            dest.writeString(this.touchServiceName);
            dest.writeString(this.serviceBaseName);
            dest.writeString(this.touchServiceSn);
            dest.writeString(this.unCompleteOtherReason);
            dest.writeString(this.unCompleteReason);
            dest.writeLong(this.workBaseId);
            dest.writeInt(this.currentMiles);
            dest.writeDouble(this.perMiles);
            dest.writeDouble(this.nextReplaceCycleKm);
            dest.writeString(this.reductionType);
            dest.writeString(this.warningDate);
            dest.writeString(this.warningDes);
            dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
            dest.writeString(this.otherCause);
            dest.writeString(this.delCause);
            dest.writeString(this.planOperateTypeEnum);
            // writeParcelable also records the object's class name, and a null reference is
            // written as a null marker, so a missing reason reads back as null.
            dest.writeParcelable(this.noOperateDelReasonBean, flags);
            dest.writeInt(this.opStatusIndex);
            dest.writeParcelable(this.currentOperateType, flags);
            // writeTypedList writes the list size and then each element without class names, so
            // the reader must supply PlanOperateType.CREATOR; a null list is written as size -1.
            dest.writeTypedList(this.planOperateTypeVoList);
            dest.writeString(this.planType);
            dest.writeTypedList(this.reasonList);
        }

        /**
         * Overwrites every field of this instance, including replacing reasonList with a fresh
         * list from the parcel, so the previous list object is no longer referenced.
         */
        public void readFromParcel(Parcel source) {
            this.complete = source.readByte() != 0;
            this.completeInDay = source.readByte() != 0;
            this.id = source.readLong();
            this.touchServiceName = source.readString();
            this.serviceBaseName = source.readString();
            this.touchServiceSn = source.readString();
            this.unCompleteOtherReason = source.readString();
            this.unCompleteReason = source.readString();
            this.workBaseId = source.readLong();
            this.currentMiles = source.readInt();
            this.perMiles = source.readDouble();
            this.nextReplaceCycleKm = source.readDouble();
            this.reductionType = source.readString();
            this.warningDate = source.readString();
            this.warningDes = source.readString();
            this.recommend = source.readByte() != 0;
            this.otherCause = source.readString();
            this.delCause = source.readString();
            this.planOperateTypeEnum = source.readString();
            // readParcelable needs a class loader that can resolve the class name written by
            // writeParcelable; the class's own loader is passed for that.
            this.noOperateDelReasonBean = source.readParcelable(ServiceConvertReasonBean.class.getClassLoader());
            this.opStatusIndex = source.readInt();
            this.currentOperateType = source.readParcelable(PlanOperateType.class.getClassLoader());
            // createTypedArrayList builds a new ArrayList with the given CREATOR, or returns null
            // when the writer stored a null list.
            this.planOperateTypeVoList = source.createTypedArrayList(PlanOperateType.CREATOR);
            this.planType = source.readString();
            this.reasonList = source.createTypedArrayList(ServiceConvertReasonBean.CREATOR);
        }

        /**
         * Makes the same reads as readFromParcel, but as a constructor so CREATOR can build a new
         * instance in one step; both copies must change together with writeToParcel.
         */
        protected UnCompleteListBean(Parcel in) {
            this.complete = in.readByte() != 0;
            this.completeInDay = in.readByte() != 0;
            this.id = in.readLong();
            this.touchServiceName = in.readString();
            this.serviceBaseName = in.readString();
            this.touchServiceSn = in.readString();
            this.unCompleteOtherReason = in.readString();
            this.unCompleteReason = in.readString();
            this.workBaseId = in.readLong();
            this.currentMiles = in.readInt();
            this.perMiles = in.readDouble();
            this.nextReplaceCycleKm = in.readDouble();
            this.reductionType = in.readString();
            this.warningDate = in.readString();
            this.warningDes = in.readString();
            this.recommend = in.readByte() != 0;
            this.otherCause = in.readString();
            this.delCause = in.readString();
            this.planOperateTypeEnum = in.readString();
            this.noOperateDelReasonBean = in.readParcelable(ServiceConvertReasonBean.class.getClassLoader());
            this.opStatusIndex = in.readInt();
            this.currentOperateType = in.readParcelable(PlanOperateType.class.getClassLoader());
            this.planOperateTypeVoList = in.createTypedArrayList(PlanOperateType.CREATOR);
            this.planType = in.readString();
            this.reasonList = in.createTypedArrayList(ServiceConvertReasonBean.CREATOR);
        }

        /**
         * Rebuilds items from a parcel, including items inside Intent or Bundle extras; newArray
         * supplies the typed array Android needs for arrays of this type.
         */
        public static final Creator<UnCompleteListBean> CREATOR = new Creator<UnCompleteListBean>() {
            @Override
            public UnCompleteListBean createFromParcel(Parcel source) {
                return new UnCompleteListBean(source);
            }

            @Override
            public UnCompleteListBean[] newArray(int size) {
                return new UnCompleteListBean[size];
            }
        };
    }
}
