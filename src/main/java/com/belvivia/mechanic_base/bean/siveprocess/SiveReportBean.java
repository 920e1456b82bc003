/*
 * Holds a serializable report record with an id, currentId, name, sn, the answered and
 * standardOrNot flags, three long counters and two lists. It can be built in full through the
 * eleven-argument constructor, or built empty through the no-argument constructor and then filled
 * with setters. The getters and setters read and write the private fields directly, with no checks
 * or copying. toString renders every field in a JSON-like layout.
 */
package com.belvivia.mechanic_base.bean.siveprocess;

import java.io.Serializable;
import java.util.List;

public class SiveReportBean implements Serializable {

    /**
     * Pinned so that serialized instances still deserialize after compatible class changes;
     * changing it makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 2397838413066799298L;

    /**
     * A boxed Long, so it is null after the no-argument constructor, while the long counters start
     * at 0.
     */
    private Long id;
    private String currentId;
    private boolean answered;
    private boolean standardOrNot;
    private String name;
    private String sn;
    private long totalPath;
    private long procedureAmount;
    private long answerCount;
    /**
     * Both lists are stored and returned as the very references passed in, without copying, and
     * may be null.
     */
    private List<String> techanicsSnList;
    private List<SiveProBean> siveProBeanList;

    /**
     * Assigns each argument to its field as given; no argument is validated.
     */
    public SiveReportBean(Long id, String currentId, boolean answered, boolean standardOrNot, String name, String sn, long totalPath, long procedureAmount, long answerCount, List<String> techanicsSnList, List<SiveProBean> siveProBeanList) {
        this.id = id;
        this.currentId = currentId;
        this.answered = answered;
        this.standardOrNot = standardOrNot;
        this.name = name;
        this.sn = sn;
        this.totalPath = totalPath;
        this.procedureAmount = procedureAmount;
        this.answerCount = answerCount;
        this.techanicsSnList = techanicsSnList;
        this.siveProBeanList = siveProBeanList;
    }

    public SiveReportBean() {
    }

    @Override
    public String toString() {
        // Keys are double-quoted but string values use single quotes, null fields print as null,
        // and the lists print through their own toString.
        return "{" +
                "\"id\":" + id +
                ", \"currentId\":'" + currentId + '\'' +
                ", \"answered\":" + answered +
                ", \"standardOrNot\":" + standardOrNot +
                ", \"name\":'" + name + '\'' +
                ", \"sn\":'" + sn + '\'' +
                ", \"totalPath\":" + totalPath +
                ", \"procedureAmount\":" + procedureAmount +
                ", \"answerCount\":" + answerCount +
                ", \"techanicsSnList\":" + techanicsSnList +
                ", \"siveProBeanList\":" + siveProBeanList +
                '}';
    }

    public List<SiveProBean> getSiveProBeanList() {
        return siveProBeanList;
    }

    public void setSiveProBeanList(List<SiveProBean> siveProBeanList) {
        this.siveProBeanList = siveProBeanList;
    }

    public List<String> getTechanicsSnList() {
        return techanicsSnList;
    }

    public void setTechanicsSnList(List<String> techanicsSnList) {
        this.techanicsSnList = techanicsSnList;
    }

    public long getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(long answerCount) {
        this.answerCount = answerCount;
    }

    public long getProcedureAmount() {
        return procedureAmount;
    }

    public void setProcedureAmount(long procedureAmount) {
        this.procedureAmount = procedureAmount;
    }

    public long getTotalPath() {
        return totalPath;
    }

    public void setTotalPath(long totalPath) {
        this.totalPath = totalPath;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boolean getters use the get prefix instead of is.
     */
    public boolean getStandardOrNot() {
        return standardOrNot;
    }

    public void setStandardOrNot(boolean standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    public boolean getAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
