/*
 * Mutable holder of three public String fields, each null until assigned.
 */
package com.belvivia.mechanic_base.mvp.view.share;

public class X3ShareSendSmsNotifyBean {

    public String mobile;
    public String areaCode;
    public String bzId;
}
