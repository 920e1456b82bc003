/*
 * Pairs a numeric order ID with a finished flag, both public.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3AnswerStreamRestBean {

    public long workBaseId;
    public boolean ifFinish;

}
