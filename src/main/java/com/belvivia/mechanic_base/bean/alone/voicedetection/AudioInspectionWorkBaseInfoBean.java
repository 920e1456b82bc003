/*
 * Carries one order ID string, readable either directly through the public field or through its
 * getter and setter.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class AudioInspectionWorkBaseInfoBean {

    /**
     * workBaseId : 订单ID
     */
    public String workBaseId;

    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }
}
