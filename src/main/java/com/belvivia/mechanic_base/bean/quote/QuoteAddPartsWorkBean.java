/*
 * Single-field bean; the type string is stored as given and never checked here.
 */
package com.belvivia.mechanic_base.bean.quote;

public class QuoteAddPartsWorkBean {
    public String type;//是零件 还是工时

}
