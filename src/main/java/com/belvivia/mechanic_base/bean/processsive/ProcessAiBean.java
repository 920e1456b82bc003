/*
 * Holds one step entry: its index, remark, step name and execution method.
 */
package com.belvivia.mechanic_base.bean.processsive;

public class ProcessAiBean {
    public int index;
    public String remark;
    public String stepName;
    public String executionMethod;
}
