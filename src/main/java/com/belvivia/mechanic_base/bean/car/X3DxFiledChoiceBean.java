/*
 * Holds seven lists of string choices for form fields, kept private behind getters and setters,
 * and carries them across an Android Parcel. The Parcel constructor reads the lists in the same
 * order writeToParcel writes them; a null list round-trips as null, because writeStringList marks
 * it and createStringArrayList returns null for that mark.
 */
package com.belvivia.mechanic_base.bean.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class X3DxFiledChoiceBean implements Parcelable {

    private List<String> billingTypeList;
    private List<String> insuranceCompanyList;
    private List<String> insurancePaymentList;
    private List<String> repairTypeList;
    private List<String> ticketTypeList;
    private List<String> waitingCarList;
    private List<String> washCarList;


    /**
     * Leaves every list null until its setter is called.
     */
    public X3DxFiledChoiceBean() {
    }

    /**
     * Each list is rebuilt as a new ArrayList, so the restored bean shares no list with the one
     * that was written.
     */
    protected X3DxFiledChoiceBean(Parcel in) {
        billingTypeList = in.createStringArrayList();
        insuranceCompanyList = in.createStringArrayList();
        insurancePaymentList = in.createStringArrayList();
        repairTypeList = in.createStringArrayList();
        ticketTypeList = in.createStringArrayList();
        waitingCarList = in.createStringArrayList();
        washCarList = in.createStringArrayList();
    }

    /**
     * Swapping two lines here without the same swap in the constructor would put each list into
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(billingTypeList);
        dest.writeStringList(insuranceCompanyList);
        dest.writeStringList(insurancePaymentList);
        dest.writeStringList(repairTypeList);
        dest.writeStringList(ticketTypeList);
        dest.writeStringList(waitingCarList);
        dest.writeStringList(washCarList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refers to Parcelable.Creator by its simple name, which the class inherits from Parcelable.
     */
    public static final Creator<X3DxFiledChoiceBean> CREATOR = new Creator<X3DxFiledChoiceBean>() {
        @Override
        public X3DxFiledChoiceBean createFromParcel(Parcel in) {
            return new X3DxFiledChoiceBean(in);
        }

        @Override
        public X3DxFiledChoiceBean[] newArray(int size) {
            return new X3DxFiledChoiceBean[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean and in what is later written to a Parcel.
     */
    public List<String> getBillingTypeList() {
        return billingTypeList;
    }

    /**
     * Keeps the caller's list reference; later changes to that list change this bean.
     */
    public void setBillingTypeList(List<String> billingTypeList) {
        this.billingTypeList = billingTypeList;
    }

    public List<String> getInsuranceCompanyList() {
        return insuranceCompanyList;
    }

    public void setInsuranceCompanyList(List<String> insuranceCompanyList) {
        this.insuranceCompanyList = insuranceCompanyList;
    }

    public List<String> getInsurancePaymentList() {
        return insurancePaymentList;
    }

    public void setInsurancePaymentList(List<String> insurancePaymentList) {
        this.insurancePaymentList = insurancePaymentList;
    }

    public List<String> getRepairTypeList() {
        return repairTypeList;
    }

    public void setRepairTypeList(List<String> repairTypeList) {
        this.repairTypeList = repairTypeList;
    }

    public List<String> getTicketTypeList() {
        return ticketTypeList;
    }

    public void setTicketTypeList(List<String> ticketTypeList) {
        this.ticketTypeList = ticketTypeList;
    }

    public List<String> getWaitingCarList() {
        return waitingCarList;
    }

    public void setWaitingCarList(List<String> waitingCarList) {
        this.waitingCarList = waitingCarList;
    }

    public List<String> getWashCarList() {
        return washCarList;
    }

    public void setWashCarList(List<String> washCarList) {
        this.washCarList = washCarList;
    }
}
