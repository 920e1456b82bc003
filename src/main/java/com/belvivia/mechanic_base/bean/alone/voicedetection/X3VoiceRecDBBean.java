/*
 * Wraps one double value named db, which is 0.0 until it is assigned.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VoiceRecDBBean {
    public double db;
}
