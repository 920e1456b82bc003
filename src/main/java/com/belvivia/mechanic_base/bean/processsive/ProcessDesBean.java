/*
 * Holds a description text keyed by sn, service base sn and sub-index.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 工单详细过程的描述展示
 */
public class ProcessDesBean {


    public String sn;
    public String serviceBaseSn;
    public String des;
    public int subIndex;
}
