/*
 * Holds one quote issue as mutable data: a selected flag, a list of attached resource info
 * entries, and string fields for ids, status, descriptions, a report URL, a sign and a type. Every
 * field is public, and all but selected also have a getter and setter for that same field, so both
 * routes read and write one shared value. No method here checks, converts or copies anything.
 */
package com.belvivia.mechanic_base.bean.quote;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring its own serialization logic, so default field-by-field
 * serialization applies.
 */
public class X3QuoteCarIssueBean implements Serializable {
    /**
     * Has no accessor, so callers read and write the field directly; it is false until set.
     */
    public boolean selected;
    public List<CommonResourceInfoBean> resourceInfoList;

    public String evaluation;
    public String optionDescription;
    public String questionBaseDescription;
    /**
     * Ids and the status stay as strings and are never parsed here, so comparing them with numeric
     * ids needs an explicit conversion.
     */
    public String questionBaseId;
    public String questionBaseStatus;
    public String questionBaseStatusDesc;
    public String reportUrl;
    public String sign;
    public String type;
    public String workBaseId;

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getOptionDescription() {
        return optionDescription;
    }

    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }

    public String getQuestionBaseDescription() {
        return questionBaseDescription;
    }

    public void setQuestionBaseDescription(String questionBaseDescription) {
        this.questionBaseDescription = questionBaseDescription;
    }

    public String getQuestionBaseId() {
        return questionBaseId;
    }

    public void setQuestionBaseId(String questionBaseId) {
        this.questionBaseId = questionBaseId;
    }

    public String getQuestionBaseStatus() {
        return questionBaseStatus;
    }

    public void setQuestionBaseStatus(String questionBaseStatus) {
        this.questionBaseStatus = questionBaseStatus;
    }

    public String getQuestionBaseStatusDesc() {
        return questionBaseStatusDesc;
    }

    public void setQuestionBaseStatusDesc(String questionBaseStatusDesc) {
        this.questionBaseStatusDesc = questionBaseStatusDesc;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }

    public List<CommonResourceInfoBean> getResourceInfoList() {
        return resourceInfoList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * bean; null until set.
     */
    public void setResourceInfoList(List<CommonResourceInfoBean> resourceInfoList) {
        this.resourceInfoList = resourceInfoList;
    }
}
