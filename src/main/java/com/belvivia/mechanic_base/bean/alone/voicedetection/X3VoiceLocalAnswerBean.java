/*
 * Holds an answer, a status and a point name, all as public strings.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * 本地答案
 */

public class X3VoiceLocalAnswerBean {
    public String answer;
    public String status;
    public String pointName;
}
