/*
 * Carries an id with separate labor and parts VAT rates as doubles.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteUpdateRateBean {
    public long id;
    public double laborVatRate;
    public double partsVatRate;
}
