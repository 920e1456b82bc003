/*
 * Status reply with a nullable boxed id, a pay flag and a quote count.
 */
package com.belvivia.mechanic_base.bean.quote;

public class QuotationStatusBean {


    /**
     * id : 1509522703655559168
     * payStatus : true
     * receivePriceCount : 0
     */

    public Long id;
    public boolean payStatus;
    public int receivePriceCount;
}
