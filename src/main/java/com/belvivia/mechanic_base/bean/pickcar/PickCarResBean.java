/*
 * Public fields for two boolean flags and a receive base id, each starting at its Java default.
 */
package com.belvivia.mechanic_base.bean.pickcar;

public class PickCarResBean {

    public boolean unCompleteReasonRemind;
    public boolean hasUnCompleteReason;
    public long receiveBaseId;

}
