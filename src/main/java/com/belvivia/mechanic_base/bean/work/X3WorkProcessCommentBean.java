/*
 * Mutable bean for one process result comment, holding its text, an AI flag, a name and two
 * serial-number keys; every getter returns the stored field unchanged and every setter stores its
 * argument without checks, so null strings pass through.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 工序结果批语bean
 */
public class X3WorkProcessCommentBean {
    private String describe;
    /**
     * Because its getter is named isDescribeAi, JavaBeans-style mappers see this boolean as the
     * property describeAi.
     */
    private boolean describeAi;
    private String name;
    private String procedureTempletSn;
    private String serviceBaseSn;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isDescribeAi() {
        return describeAi;
    }

    public void setDescribeAi(boolean describeAi) {
        this.describeAi = describeAi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcedureTempletSn() {
        return procedureTempletSn;
    }

    public void setProcedureTempletSn(String procedureTempletSn) {
        this.procedureTempletSn = procedureTempletSn;
    }

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }
}
