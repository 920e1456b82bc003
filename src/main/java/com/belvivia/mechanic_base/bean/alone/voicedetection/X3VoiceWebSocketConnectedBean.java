/*
 * Carries five public identifier fields plus an isLocalMode flag, with getters and setters for
 * only three of them.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VoiceWebSocketConnectedBean {
    public String workBaseId ;
    public String upLoadId ;
    public long receiveBaseId ;
    public String sourceType ;
    public String serviceFunType ;
    /**
     * Set explicitly to false, which is also the default for a boolean field, and with no accessor
     * it is read and written directly.
     */
    public boolean isLocalMode = false;

    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getUpLoadId() {
        return upLoadId;
    }

    public void setUpLoadId(String upLoadId) {
        this.upLoadId = upLoadId;
    }

    /**
     * receiveBaseId is a primitive long, so it reads as 0 rather than null until it is set.
     */
    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }
}
