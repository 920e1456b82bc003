/*
 * Data holder for the whole-order discount summary parsed from a reply like the sample below. It
 * holds totals, tax rates and discount amounts, a list of reduction reasons, and per-type tax
 * entries. In the sample, the three reductions (33000 + 400 + 500) add up to preferential 33900,
 * and priceTotal 45000 minus 33900 gives realPaymentPrice 11100. No code in this class computes or
 * checks those sums.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

/**
 * 全单减免说明 bean
 *
 */
public class QuoteAllDiscountDesBean {


    /**
     * id : 29
     * priceTotal : 45000.0
     * realPaymentPrice : 11100.0
     * preferential : 33900.0
     * partsPrice : 17500.0
     * labourPrice : 17500.0
     * vatStatus : true
     * totalVatPrice : 1600.0
     * taxableAmountPrice : 0.0
     * laborVatRate : 0.06
     * partsVatRate : 0.16
     * preferentialInfoVOList : [{"preferential":33000,"reason":"abc"},{"preferential":400,"reason":"测试减免"},{"preferential":500,"reason":"1"}]
     * taxableAmountList : [{"vatRate":0.06,"type":"LABOUR","vatPrice":3.4},{"vatRate":0.16,"type":"ACCESSORIES","vatPrice":28},{"vatRate":0.06,"type":"LABOUR","vatPrice":3.4}]
     * discountPrice : 4300.0
     * partsDiscountPrice : 1400.0
     * labourDiscountPrice : 400.0
     */

    public long id;
    public double priceTotal;
    public double realPaymentPrice;
    public double preferential;
    public double partsPrice;
    public double labourPrice;
    public boolean vatStatus;
    public double totalVatPrice;
    public double taxableAmountPrice;
    public double laborVatRate;
    public double partsVatRate;
    public double discountPrice;
    public double partsDiscountPrice;
    public double labourDiscountPrice;
    public List<PreferentialInfoVOListBean> preferentialInfoVOList;
    /**
     * Entries are keyed by a type string such as LABOUR or ACCESSORIES, and the same type may
     * appear more than once, as in the sample.
     */
    public List<TaxableAmountListBean> taxableAmountList;

    public static class PreferentialInfoVOListBean {
        /**
         * preferential : 33000
         * reason : abc
         */

        public double preferential;
        public String reason;
    }

    public static class TaxableAmountListBean {
        /**
         * vatRate : 0.06
         * type : LABOUR
         * vatPrice : 3.4
         */

        public double vatRate;
        public String type;
        public double vatPrice;
    }
}
