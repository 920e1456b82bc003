/*
 * Mutable template record with a name, an sn, a procedure count and two flags, all set through
 * accessors after construction.
 */
package com.belvivia.mechanic_base.bean.process;

/**
 * Desc：工艺模板
 */

public class WorkBaseTechnicsTempletBean {
    private String name;
    private String sn;
    private long procedureAmount;
    //是否标准工艺
    private boolean standardOrNot;
    //是否做过这个
    protected boolean answer;


    /**
     * Only name and sn are set here; procedureAmount starts at 0 and both flags at false until
     * their setters run.
     */
    public WorkBaseTechnicsTempletBean(String name, String sn) {
        this.name = name;
        this.sn = sn;
    }

    public long getProcedureAmount() {
        return procedureAmount;
    }

    public void setProcedureAmount(long procedureAmount) {
        this.procedureAmount = procedureAmount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isStandardOrNot() {
        return standardOrNot;
    }

    public void setStandardOrNot(boolean standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    /**
     * answer is protected, so subclasses can read and change it directly without this accessor.
     */
    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }
}
