/*
 * Request with a target id, a float price raise and a type string.
 */
package com.belvivia.mechanic_base.bean.quote;

public class QuoteEstimateRequestBean {
    public long id;
    public float raisePrice;
    public String type;
}
