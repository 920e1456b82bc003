/*
 * Holds one part-search hit: issue id and name, model key and name, plus partScore and priority as
 * doubles, in the shape of the sample values shown inside the class.
 */
package com.belvivia.mechanic_base.bean.first;

public class FirstSearchPartsBean {

    /**
     * commonIssuesId : 0
     * issuesName : 曲轴V带
     * modelKey : ENGINE_SYSTEM
     * modelName : null
     * partScore : 1.0
     * priority : 0.18
     */

    private int commonIssuesId;
    private String issuesName;
    private String modelKey;
    private String modelName;
    /**
     * Doubles, so sample values such as 1.0 and 0.18 keep their fractional parts.
     */
    private double partScore;
    private double priority;

    /**
     * Returns an int, while FirstReasonBean holds commonIssuesId as a long, so an id beyond the
     * int range would not fit here.
     */
    public int getCommonIssuesId() {
        return commonIssuesId;
    }

    public void setCommonIssuesId(int commonIssuesId) {
        this.commonIssuesId = commonIssuesId;
    }

    public String getIssuesName() {
        return issuesName;
    }

    public void setIssuesName(String issuesName) {
        this.issuesName = issuesName;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public double getPartScore() {
        return partScore;
    }

    public void setPartScore(double partScore) {
        this.partScore = partScore;
    }

    public double getPriority() {
        return priority;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }
}
