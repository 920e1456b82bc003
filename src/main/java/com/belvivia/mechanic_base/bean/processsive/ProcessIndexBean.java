/*
 * Holds an index and service sn, plus an optional inner pair.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 总工单的索引维护
 */
public class ProcessIndexBean {

    public String serviceSn;
    public int index;
    /**
     * Defaults to -1, while index defaults to 0 when not assigned.
     */
    public int innerIndex = -1;
    public String innerServiceSn;
}
