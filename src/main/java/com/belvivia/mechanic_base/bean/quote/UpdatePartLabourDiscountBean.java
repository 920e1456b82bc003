/*
 * Request to change a parts or labour discount on one priced item, with a rate and reasons.
 */
package com.belvivia.mechanic_base.bean.quote;

public class UpdatePartLabourDiscountBean {
    public String type; // 折扣类型，PARTS-配件折扣  LABOUR-工时折扣
    public double discountRate; // 折扣比例
    public String discountType; // 折扣类型
    public String discountReason; // 折扣理由
    public String discountReasonDesc; // 折扣具体理由
    /**
     * Used with priceDetailId to pick the item; both are 0 when unset.
     */
    public long uniqueId;
    public long priceDetailId;
}
