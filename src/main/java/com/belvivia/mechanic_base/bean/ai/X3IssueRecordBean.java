/*
 * Holds the issues an AI detection service returns: an initial issue string, structured inspection
 * entries, detected issues, and lists of high-frequency and standard repair problems. Each field
 * is read and written through plain getters and setters that store and return the given reference
 * without copying or checks. The nested InspectInfoBean keeps each inspection entry's key,
 * bilingual name and answer values, and X3AiRecordBean reuses that type for its inferred
 * inspection list.
 */
package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

//AI检测服务提供的问题对象
public class X3IssueRecordBean {

    /**
     * 初始问题
     */
    private  String initialIssueVo;
    /**
     * Each element is an InspectInfoBean, and the list is null until it is set.
     */
    private List<InspectInfoBean> inspectionInfoList;

    /**
     * 检测问题
     */
    private  List<String> detectionIssueVo;
    /**
     * 车辆型号下高频故障问题
     */
    public  List<String> carStyleFailureProblem;
    /**
     * 标准维修问题
     */
    public  List<String>  historyFailureProblem;

    public List<InspectInfoBean> getInspectionInfoList() {
        return inspectionInfoList;
    }

    public void setInspectionInfoList(List<InspectInfoBean> inspectionInfoList) {
        this.inspectionInfoList = inspectionInfoList;
    }

    public String getInitialIssueVo() {
        return initialIssueVo;
    }

    public void setInitialIssueVo(String initialIssueVo) {
        this.initialIssueVo = initialIssueVo;
    }

    public List<String> getDetectionIssueVo() {
        return detectionIssueVo;
    }

    public void setDetectionIssueVo(List<String> detectionIssueVo) {
        this.detectionIssueVo = detectionIssueVo;
    }

    public List<String> getCarStyleFailureProblem() {
        return carStyleFailureProblem;
    }

    public void setCarStyleFailureProblem(List<String> carStyleFailureProblem) {
        this.carStyleFailureProblem = carStyleFailureProblem;
    }

    public List<String> getHistoryFailureProblem() {
        return historyFailureProblem;
    }

    public void setHistoryFailureProblem(List<String> historyFailureProblem) {
        this.historyFailureProblem = historyFailureProblem;
    }

    /**
     * Static, so entries can exist without any enclosing X3IssueRecordBean instance.
     */
    public static class InspectInfoBean{
        /**
         * 此处多语言成对返回,通过"-"区分
         * questionKey  为 检修历史：maint-i-m-si
         *               车辆故障问题：fault-p-x
         */
        private String questionKey;

        /**
         * 此处多语言成对返回,通过"-"区分内容
         * 示例：questionName :检修里程-Maintenance-i-m-si
         *
         * questionName,questionKey,分割取中时，前面是要显示的语言内容，后面是对应的问题
         */
        private String questionName;

        /**
         * 此处检测到为数组
         * 检修问题：是数组，存在单选和多选，看检测方描述设计，存在单选/多选 或者 可能多项
         */
        private  List<String> questionValueList;

        public String getQuestionKey() {
            return questionKey;
        }


        public void setQuestionKey(String questionKey) {
            this.questionKey = questionKey;
        }


        /**
         * Returns the raw combined string, and splitting it at the dash into display text and
         * question is left to callers.
         */
        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        /**
         * Holds one value for a single-choice question or several for a multi-choice one, and is
         * null until set.
         */
        public List<String> getQuestionValueList() {
            return questionValueList;
        }

        public void setQuestionValueList(List<String> questionValueList) {
            this.questionValueList = questionValueList;
        }
    }
}
