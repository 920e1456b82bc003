/*
 * Has the same three public fields as PickCarResBean, plus a source type string.
 */
package com.belvivia.mechanic_base.bean.pickcar;

public class PickCarSucBean {

    /**
     * 来源类型
     */
    public String sourceType;

    public boolean unCompleteReasonRemind;
    public boolean hasUnCompleteReason;
    public long receiveBaseId;
}
