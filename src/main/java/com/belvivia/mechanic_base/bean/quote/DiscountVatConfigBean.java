/*
 * Holds one discount switch and one VAT switch with its rate as public fields. The getters and
 * setters only read or write each field, with no checks.
 */
package com.belvivia.mechanic_base.bean.quote;

public class DiscountVatConfigBean {

    /**
     * discountStatus : true  //折扣开关
     * vatRate : 9.0  //税率
     * vatStatus : true  //税开关
     */

    public boolean discountStatus;
    /**
     * Stored exactly as given. The sample value is 9.0, and nothing here limits its range or turns
     * it into a fraction.
     */
    public double vatRate;
    public boolean vatStatus;

    public boolean isDiscountStatus() {
        return discountStatus;
    }

    public void setDiscountStatus(boolean discountStatus) {
        this.discountStatus = discountStatus;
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
}
