/*
 * Carries one ordered process entry, with a label, service and step SNs, a template SN, a priority
 * and a sort value, and makes it sortable and passable between Android components. compareTo
 * orders by priority alone. writeToParcel and the Parcel constructor move all six fields in one
 * fixed order, which readFromParcel repeats for an existing instance.
 */
package com.belvivia.mechanic_base.bean.processsive;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkProcessOrderBean implements Comparable<WorkProcessOrderBean>, Parcelable {
    public String label;
    public String serviceSn;
    public String sn;
    public String procedureTempletSn;
    public int priority;
    public int sort;

    /**
     * Returns the difference of the two priorities, so an ascending sort puts the lower priority
     * first: 1 against 3 gives -2. Equal priorities compare as 0, whatever their sort values.
     */
    @Override
    public int compareTo(WorkProcessOrderBean o) {
        return this.priority - o.priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getServiceSn() {
        return serviceSn;
    }

    public void setServiceSn(String serviceSn) {
        this.serviceSn = serviceSn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay label, serviceSn, sn, procedureTempletSn, priority, sort, because
     * both readers consume values in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.serviceSn);
        dest.writeString(this.sn);
        dest.writeString(this.procedureTempletSn);
        dest.writeInt(this.priority);
        dest.writeInt(this.sort);
    }

    public void readFromParcel(Parcel source) {
        this.label = source.readString();
        this.serviceSn = source.readString();
        this.sn = source.readString();
        this.procedureTempletSn = source.readString();
        this.priority = source.readInt();
        this.sort = source.readInt();
    }

    public WorkProcessOrderBean() {
    }

    protected WorkProcessOrderBean(Parcel in) {
        this.label = in.readString();
        this.serviceSn = in.readString();
        this.sn = in.readString();
        this.procedureTempletSn = in.readString();
        this.priority = in.readInt();
        this.sort = in.readInt();
    }

    /**
     * Parcelable looks up this static CREATOR. newArray returns an array filled with nulls.
     */
    public static final Creator<WorkProcessOrderBean> CREATOR = new Creator<WorkProcessOrderBean>() {
        @Override
        public WorkProcessOrderBean createFromParcel(Parcel source) {
            return new WorkProcessOrderBean(source);
        }

        @Override
        public WorkProcessOrderBean[] newArray(int size) {
            return new WorkProcessOrderBean[size];
        }
    };
}
