/*
 * Carries one numeric receive ID, which stays zero after the empty constructor until the setter or
 * a direct assignment changes it.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class StartAudioInspectionReqBean {

    /**
     * receiveBaseId : 9047779608756226
     */

    public long receiveBaseId;
    public StartAudioInspectionReqBean() {

    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }
}
