package com.belvivia.mechanic_base.bean.alone;

/**
 * Entity stored by AloneItemCommentBeanDao: the local comment of one detection point, keyed by
 * commentId (workBaseId_systemId_itemId_questionBaseId), with the id of its recorded evaluation
 * sound (0 when none).
 */
public class AloneItemCommentBean {
    private Long id;
    private String commentId;
    private String comment;
    private long evaluationSoundId;

    public AloneItemCommentBean(Long id, String commentId, String comment, long evaluationSoundId) {
        this.id = id;
        this.commentId = commentId;
        this.comment = comment;
        this.evaluationSoundId = evaluationSoundId;
    }

    public AloneItemCommentBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEvaluationSoundId() {
        return this.evaluationSoundId;
    }

    public void setEvaluationSoundId(long evaluationSoundId) {
        this.evaluationSoundId = evaluationSoundId;
    }
}
