/*
 * Pairs two long identifiers, workBaseId and receiveBaseId, as public fields that default to zero.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3RequestClassImgParamsBean {
    public long workBaseId;
    public long receiveBaseId;
}
