/*
 * Holds public, unvalidated fields, with workBaseId and upLoadId as text and receiveBaseId as a
 * long.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VoiceRecrodServiceLivingBean {

    public String workBaseId ;
    public String upLoadId ;
    public long receiveBaseId ;
    public String sourceType ;
    public String serviceFunType ;
}
