/*
 * Holds one AI fault-light answer: the question's id, name and nameKey, the answer text and an
 * aiComment, in the shape of the sample record shown inside the class.
 */
package com.belvivia.mechanic_base.bean.first;

public class AiFaultLightBean {

    /**
     * aiComment : 检查确认是否需要处理
     * answer : 有故障灯，故障灯类型：转向故障灯，自动驾驶故障灯
     * nameKey : ERRITEM153
     * questionId : 153
     * questionName : 是否有故障灯
     */

    private String aiComment;
    private String answer;
    private String nameKey;
    /**
     * Primitive long, so a missing questionId reads 0; in the sample, 153 is also the number at
     * the end of nameKey ERRITEM153.
     */
    private long questionId;
    private String questionName;

    public String getAiComment() {
        return aiComment;
    }

    public void setAiComment(String aiComment) {
        this.aiComment = aiComment;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
