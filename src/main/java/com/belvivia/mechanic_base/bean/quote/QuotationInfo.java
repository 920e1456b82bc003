/*
 * Data model for a repair quotation: order-level totals and discounts, a list of quoted service
 * lines, and, per line, parts and labour entries that share the PartsWorkInfo type. The clone
 * methods are shallow copies. Only QuotationInfo.clone and ReceivePriceDetailVoListBean.clone give
 * the copy its own list, one list each, so callers that edit a copy while keeping the original
 * must copy any other nested list or element themselves.
 */
package com.belvivia.mechanic_base.bean.quote;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuotationInfo implements Cloneable{


    /**
     * Boxed, so an id can be null, unlike receiveBaseId and carId, which default to 0.
     */
    public Long id;
    public long receiveBaseId;
    public boolean payStatus;
    public double realPaymentPrice;
    public double preferential;
    public double manHoursPriceTotal;
    public double priceTotal;
    public double accessoriesPriceTotal;
    public double vatPrice;
    public boolean isUpdateLabourPrice;
    public boolean isUpdatePrice;
    public List<Long> deletePriceDetailIdList;
    /**
     * Not copied by clone(): the original and any clone share this list and every line object in
     * it.
     */
    public List<ReceivePriceDetailVoListBean> receivePriceDetailVoList;
    public List<PreferentialBean> preferentialInfoVoList;

    public boolean laborPriceIsCeil;
    public String laborPriceCeilType;
    public long carId;

    @NonNull
    @Override
    public QuotationInfo clone() throws CloneNotSupportedException {
        // Object.clone copies every field by reference. Because this class implements Cloneable,
        // the call does not throw, but the signature still forces callers to handle
        // CloneNotSupportedException.
        QuotationInfo clone=(QuotationInfo)super.clone();
        // Only a non-empty discount list gets a new ArrayList; otherwise the clone keeps the same
        // list reference as the original. Example: with two PreferentialBean entries, removing one
        // from the clone's list leaves the original with two, but changing
        // clone.preferentialInfoVoList.get(0).preferential also changes the original's entry,
        // because the elements are not cloned.
        if(!X3StringUtils.isListEmpty(preferentialInfoVoList)){
            clone.preferentialInfoVoList=new ArrayList<>(preferentialInfoVoList);
        }
        return clone;
    }

    public static class PreferentialBean implements Cloneable{

        public double preferential;
        public String reason;

        @NonNull
        @Override
        public PreferentialBean clone() throws CloneNotSupportedException {
            // All fields are a double and an immutable String, so this shallow copy is fully
            // independent of the original.
            return (PreferentialBean) super.clone();
        }
    }

    /**
     * One quoted service line. Parts and labour entries both use PartsWorkInfo, kept in two
     * separate lists.
     */
    public static class ReceivePriceDetailVoListBean implements Serializable,Cloneable {

        public Long id;
        public long receiveBaseId;
        public Long receivePriceId;
        public String vin;
        public String serverBaseSn;
        public String serverBaseName;
        public String serviceBaseSn;
        public String serviceBaseName;
        public double price;
        public double manHoursPrice;
        public double accessoriesPrice;
        public double vatPrice;
        public double varPriceTotal;
        public String aiEstimateType;
        public String showType;
        public String aiEstimateFailInfo;
        public long carId;
        public long brandId;
        public String aiGenRecommendedReasonType;
        public String recommendedReason;
        public List<X3QuoteCarIssueBean> vehicleIssuesList;
        public List<CommonResourceInfoBean> resourceInfoList;
        public List<PartsWorkInfo> quotationPartsInfoVOList;
        public List<PartsWorkInfo> quotationWorkInfoVOList;
        public List<PartSubItemBean> columnList;//附加子项，用于承载同步后的分组信息
        public List<String> resourceIdList;
        public double originalTotalPrice;
        public boolean discountStatus;
        public String remark;
        public boolean needWriteRecommendation;
        public double originalUnitCost;

        public ReceivePriceDetailVoListBean(){
        }
        @NonNull
        @Override
        public ReceivePriceDetailVoListBean clone() throws CloneNotSupportedException {
            // Of the lists here, only resourceInfoList is copied, and only when it is non-empty.
            // vehicleIssuesList, both PartsWorkInfo lists, columnList and resourceIdList stay
            // shared with the original, so editing them through the clone changes the source line.
            ReceivePriceDetailVoListBean clone=(ReceivePriceDetailVoListBean)super.clone();
            if(!X3StringUtils.isListEmpty(resourceInfoList)){
                clone.resourceInfoList=new ArrayList<>(resourceInfoList);
            }
            return clone;
        }


    }

    /**
     * Holds the labour-side fields that PartsWorkInfo also carries between its labour field
     * markers.
     */
    public static class QuotationWorkInfoVOBean {

        public long workTypeId;
        public String workType;
        public double taskTime;
        public double manHoursPrice;
        public double vatRate;
        public boolean vatStatus;
        public double unitCost;


    }

    /**
     * Holds the parts-side fields that PartsWorkInfo also carries, as one flat entry.
     */
    public static class QuotationPartsInfoVOListBean {

        public long id;
        public String partsNo;
        public String name;
        public double partsAmount;
        public String partsDescribe;
        public double unitCost;
        public double totalPrice;
        public String brand;
        public long partsId;
        public String productCategorySn;
        public String productCategoryName;



    }

    /**
     * One parts or labour entry of a quoted line. Most fields are public and also have plain
     * getters and setters, while type, the discounted prices, columnList and uniqueId are private
     * and can be reached only through their accessors.
     */
    public static class PartsWorkInfo implements Serializable, Cloneable {

        public long id;
        public double unitCost;
        public double totalPrice;
        public double partsAmount;
        public double vatRate;
        public String brand;
        public String name;
        public String ledName;
        public String ledProductCategoryName;
        public String ledBrand;
        public String ledPartsDescribe;
        public String ledPartsNo;
        public String partsNo;
        public String partsDescribe;
        public String productCategoryName;
        public String productCategorySn;
        /**
         * 是否是二级配件，true为二级配件，false为三级配件
         */
        public boolean isParts;

        private String type;//配件-配件  工时-工时
        public boolean discountStatus;//是否打折 折扣状态
        public boolean discountShowStatus;
        public boolean vatShowStatus;

        /**
         * 折扣类型(减免金额:P_AMOUNT,按工时折扣: LABOUR_RATE,按配件折扣:PARTS_RATE)
         */
        public String discountType;
        public double discountRate;//折扣比率

        /**
         * Kept separately from totalPrice and unitCost; nothing in this class derives one from the
         * other.
         */
        private double discountedTotalPrice;
        private double discountedUnitCost;

        public double originalUnitCost;// 原始成本价    给后台回传

        public boolean vatStatus;


        private List<PartSubItemBean> columnList;//附加子项，用于承载同步后的分组信息

        /**
         * 应用于单个item的删除和撤销功能增加的唯一标识
         */
        private long uniqueId;

        public String discountReason;
        public String discountReasonDesc;

        /************************工时字段开始********************/
        public double manHoursPrice;//收费金额
        public double taskTime;//任务时间(工时)


        public String workType;//工时类型(工时-保养...)
        public long workTypeId;//工时id
        /************************工时字段结束********************/

        public String remark;//备注

        public boolean isParts() {
            return isParts;
        }

        public void setParts(boolean parts) {
            isParts = parts;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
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

        public String getLedName() {
            return ledName;
        }

        public void setLedName(String ledName) {
            this.ledName = ledName;
        }

        public String getLedProductCategoryName() {
            return ledProductCategoryName;
        }

        public void setLedProductCategoryName(String ledProductCategoryName) {
            this.ledProductCategoryName = ledProductCategoryName;
        }

        public String getLedBrand() {
            return ledBrand;
        }

        public void setLedBrand(String ledBrand) {
            this.ledBrand = ledBrand;
        }

        public String getLedPartsDescribe() {
            return ledPartsDescribe;
        }

        public void setLedPartsDescribe(String ledPartsDescribe) {
            this.ledPartsDescribe = ledPartsDescribe;
        }

        public String getLedPartsNo() {
            return ledPartsNo;
        }

        public void setLedPartsNo(String ledPartsNo) {
            this.ledPartsNo = ledPartsNo;
        }

        public double getPartsAmount() {
            return partsAmount;
        }

        public void setPartsAmount(double partsAmount) {
            this.partsAmount = partsAmount;
        }

        public String getPartsDescribe() {
            return partsDescribe;
        }

        public void setPartsDescribe(String partsDescribe) {
            this.partsDescribe = partsDescribe;
        }

        public String getPartsNo() {
            return partsNo;
        }

        public void setPartsNo(String partsNo) {
            this.partsNo = partsNo;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public void setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
        }

        public String getProductCategorySn() {
            return productCategorySn;
        }

        public void setProductCategorySn(String productCategorySn) {
            this.productCategorySn = productCategorySn;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getUnitCost() {
            return unitCost;
        }

        public void setUnitCost(double unitCost) {
            this.unitCost = unitCost;
            // Each call also writes the new value to the error log under the tag "unitCost_tag".
            X3LogUtils.e("unitCost_tag", "33333= " + unitCost);
        }

        public List<PartSubItemBean> getColumnList() {
            return columnList;
        }

        public void setColumnList(List<PartSubItemBean> columnList) {
            this.columnList = columnList;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isDiscountStatus() {
            return discountStatus;
        }

        public void setDiscountStatus(boolean discountStatus) {
            this.discountStatus = discountStatus;
        }

        public double getDiscountedTotalPrice() {
            return discountedTotalPrice;
        }

        public void setDiscountedTotalPrice(double discountedTotalPrice) {
            this.discountedTotalPrice = discountedTotalPrice;
        }

        public double getDiscountedUnitCost() {
            return discountedUnitCost;
        }

        public void setDiscountedUnitCost(double discountedUnitCost) {
            this.discountedUnitCost = discountedUnitCost;
        }

        public double getOriginalUnitCost() {
            return originalUnitCost;
        }

        public void setOriginalUnitCost(double originalUnitCost) {
            this.originalUnitCost = originalUnitCost;
        }

        public long getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(long uniqueId) {
            this.uniqueId = uniqueId;
        }

        public double getManHoursPrice() {
            return manHoursPrice;
        }

        public void setManHoursPrice(double manHoursPrice) {
            this.manHoursPrice = manHoursPrice;
        }

        public double getTaskTime() {
            return taskTime;
        }

        public void setTaskTime(double taskTime) {
            this.taskTime = taskTime;
        }

        public double getVatRate() {
            return vatRate;
        }

        public void setVatRate(double vatRate) {
            this.vatRate = vatRate;
        }

        public boolean isVatStatus() {
            return vatStatus;
        }

        public void setVatStatus(boolean vatStatus) {
            this.vatStatus = vatStatus;
        }

        public String getWorkType() {
            return workType;
        }

        public void setWorkType(String workType) {
            this.workType = workType;
        }

        public long getWorkTypeId() {
            return workTypeId;
        }

        public void setWorkTypeId(long workTypeId) {
            this.workTypeId = workTypeId;
        }

        @NonNull
        @Override
        public PartsWorkInfo clone() throws CloneNotSupportedException {
            // Field-by-field copy: the clone shares columnList with the original, so adding to or
            // removing from that list through either object affects both. Strings and numbers are
            // independent.
            PartsWorkInfo clone= (PartsWorkInfo)super.clone();

            return clone;
        }
    }
}
