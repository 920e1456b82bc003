/*
 * Pairs a long id with a status string; nothing checks the status value.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneAnswerStatusBean {

    public long questionBaseId;
    public String questionBaseStatus;

}
