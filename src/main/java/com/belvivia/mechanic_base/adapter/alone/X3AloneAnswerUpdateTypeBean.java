/*
 * Mutable holder pairing a source string with an answer-type string.
 */
package com.belvivia.mechanic_base.adapter.alone;

public class X3AloneAnswerUpdateTypeBean {
    /**
     * Public fields without validation; each stays null until assigned.
     */
    public String source;
    public String answerType;
}
