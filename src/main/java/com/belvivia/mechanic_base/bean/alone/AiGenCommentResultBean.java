/*
 * Wraps one private string whose getter and setter read and write it directly, with no validation.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AiGenCommentResultBean {

    /**
     * aiComment : no
     */

    private String aiComment;

    public String getAiComment() {
        return aiComment;
    }

    public void setAiComment(String aiComment) {
        this.aiComment = aiComment;
    }
}
