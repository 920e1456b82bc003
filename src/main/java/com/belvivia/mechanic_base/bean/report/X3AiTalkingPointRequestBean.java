/*
 * Request data: a work id, a car owner type and a regenerate flag.
 */
package com.belvivia.mechanic_base.bean.report;

public class X3AiTalkingPointRequestBean {
    public long workBaseId;
    public String carOwnerType;
    public boolean regenerate;
}
