/*
 * Carries one quote's data as a mutable holder: counts of incomplete items, ids, money amounts,
 * two timestamp strings, a payment flag and a list of names. Every private field has a getter and
 * setter pair that returns or stores the value exactly as given, with no checks, copies or derived
 * values. Any consistency between the amounts or the counts must therefore come from whoever fills
 * the bean. Two fields are public, and storeBaseName is reachable only by direct field access.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class ServiceQuoteBean {

    /**
     * Public with no accessor pair, so it is read and written only as a field; it stays null until
     * assigned.
     */
    public String storeBaseName;

    /**
     * The incomplete counts and confirmCount default to 0 on a new instance; nothing here keeps
     * them non-negative or related to each other.
     */
    private int accIncompleteCount;
    private long brandId;
    private String carNum;
    private int confirmCount;
    private long id;
    private int manHoursIncompleteCount;
    /**
     * Both timestamps are kept as raw strings; this class neither parses nor formats them.
     */
    private String mgtCreate;
    private String mgtModified;
    private long operatorId;
    private int partsIncompleteCount;
    private boolean payStatus;
    /**
     * payTime and the other Object-typed fields accept any value, so readers must know and cast
     * the concrete type the producer stored; each is null until set.
     */
    private Object payTime;
    /**
     * Amounts are doubles defaulting to 0.0; the bean does no arithmetic, so priceTotal,
     * realPaymentPrice and vatPrice are not computed from preferential or from each other here.
     */
    private double preferential;
    private Object preferentialInfo;
    private Object preferentialInfoVOList;
    private int priceIncompleteCount;
    private double priceTotal;
    private double realPaymentPrice;
    private long receiveBaseId;
    private Object uncomplete;
    private double vatPrice;
    private int version;
    /**
     * Public yet also exposed through getSignUrl and setSignUrl, so direct writes and setter
     * writes change the same field.
     */
    public String signUrl;

    /**
     * Null until set; no empty list is created by default.
     */
    private List<String> serviceBaseNameList;

    public int getAccIncompleteCount() {
        return accIncompleteCount;
    }

    public void setAccIncompleteCount(int accIncompleteCount) {
        this.accIncompleteCount = accIncompleteCount;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public int getConfirmCount() {
        return confirmCount;
    }

    public void setConfirmCount(int confirmCount) {
        this.confirmCount = confirmCount;
    }

    public int getManHoursIncompleteCount() {
        return manHoursIncompleteCount;
    }

    public void setManHoursIncompleteCount(int manHoursIncompleteCount) {
        this.manHoursIncompleteCount = manHoursIncompleteCount;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public String getMgtModified() {
        return mgtModified;
    }

    public void setMgtModified(String mgtModified) {
        this.mgtModified = mgtModified;
    }

    public int getPartsIncompleteCount() {
        return partsIncompleteCount;
    }

    public void setPartsIncompleteCount(int partsIncompleteCount) {
        this.partsIncompleteCount = partsIncompleteCount;
    }

    /**
     * The boolean getter uses the is prefix, so bean introspection sees a property named
     * payStatus.
     */
    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public Object getPayTime() {
        return payTime;
    }

    public void setPayTime(Object payTime) {
        this.payTime = payTime;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    public Object getPreferentialInfo() {
        return preferentialInfo;
    }

    public void setPreferentialInfo(Object preferentialInfo) {
        this.preferentialInfo = preferentialInfo;
    }

    public Object getPreferentialInfoVOList() {
        return preferentialInfoVOList;
    }

    public void setPreferentialInfoVOList(Object preferentialInfoVOList) {
        this.preferentialInfoVOList = preferentialInfoVOList;
    }

    public int getPriceIncompleteCount() {
        return priceIncompleteCount;
    }

    public void setPriceIncompleteCount(int priceIncompleteCount) {
        this.priceIncompleteCount = priceIncompleteCount;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public double getRealPaymentPrice() {
        return realPaymentPrice;
    }

    public void setRealPaymentPrice(double realPaymentPrice) {
        this.realPaymentPrice = realPaymentPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public Object getUncomplete() {
        return uncomplete;
    }

    public void setUncomplete(Object uncomplete) {
        this.uncomplete = uncomplete;
    }

    public double getVatPrice() {
        return vatPrice;
    }

    public void setVatPrice(double vatPrice) {
        this.vatPrice = vatPrice;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<String> getServiceBaseNameList() {
        return serviceBaseNameList;
    }

    /**
     * Keeps the caller's reference as is; later edits to that list change this bean's contents.
     */
    public void setServiceBaseNameList(List<String> serviceBaseNameList) {
        this.serviceBaseNameList = serviceBaseNameList;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
