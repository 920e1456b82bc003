/*
 * Wraps a single percentage; the sample value 10.12 shows fractional percents are kept.
 */
package com.belvivia.mechanic_base.bean.quote;

public class QuoteConfigPercentBean {

    /**
     * percent : 10.12
     */

    public double percent;
}
