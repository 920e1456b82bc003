/*
 * Holds one flag saying whether the VAT rate is switched on.
 */
package com.belvivia.mechanic_base.bean.quote;

public class QuoteVateStatusBean {
    public boolean vatRateStatus;
}
