/*
 * Pairs a status and message with a list of step entries.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.util.List;

public class ProcessAiResponseBean {
    public int status;
    public String message;
    public List<ProcessAiBean> reportStepList;
}
