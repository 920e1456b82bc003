/*
 * Pairs a process state name with its numeric code, both set at construction.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 流程状态
 */
public class ProcessStateBean {

    public String processStateName;

    public int code;

    public ProcessStateBean(String name, int code) {
        this.processStateName = name;
        this.code = code;
    }
}
