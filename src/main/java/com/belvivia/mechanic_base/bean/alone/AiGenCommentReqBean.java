/*
 * Four string fields with setters and no getters, so callers fill them and nothing here reads them
 * back. options is a single string, so a set of options has to arrive already as text.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * Request body for the AI generated comment of one detection point.
 */
public class AiGenCommentReqBean {
    private String questionBaseName;
    private String questionBaseStatus;
    private String options;
    private String comment;

    public void setQuestionBaseName(String questionBaseName) {
        this.questionBaseName = questionBaseName;
    }

    public void setQuestionBaseStatus(String questionBaseStatus) {
        this.questionBaseStatus = questionBaseStatus;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
