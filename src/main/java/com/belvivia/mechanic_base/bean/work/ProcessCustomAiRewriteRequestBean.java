/*
 * Fields: a work-base id, a process name and a service-base serial string.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 流程自定义智能版，重写请求体
 */
public class ProcessCustomAiRewriteRequestBean {

    public long workBaseId;
    public String processName;
    public String serviceBaseSn;

}
