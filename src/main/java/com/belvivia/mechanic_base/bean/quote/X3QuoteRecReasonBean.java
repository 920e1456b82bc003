/*
 * Holds a result message, a status flag and a recommended reason text.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteRecReasonBean {
    public String message;
    public boolean status;
    public String recommendedReason;
}
