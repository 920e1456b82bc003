/*
 * Plain data holder with a nullable Long id, a boolean answered flag, a question id and two lookup
 * strings, each read and written through its own getter and setter pair.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * Entity stored by X3AloneProgressCacheBeanDao: whether one question of a detection has been
 * answered. key groups the rows of one detection and searchKey finds a single row.
 */
public class X3AloneProgressCacheBean {
    /**
     * Boxed so it can be null, as for a row not yet stored.
     */
    private Long id;
    private boolean answerOrNot;
    private int questionBaseId;
    private String searchKey;
    private String key;

    /**
     * Sets all five fields at once, in the same order as the fields are declared above.
     */
    public X3AloneProgressCacheBean(Long id, boolean answerOrNot, int questionBaseId, String searchKey, String key) {
        this.id = id;
        this.answerOrNot = answerOrNot;
        this.questionBaseId = questionBaseId;
        this.searchKey = searchKey;
        this.key = key;
    }

    /**
     * Leaves id and both strings null, answerOrNot false and questionBaseId 0, ready to be filled
     * through the setters.
     */
    public X3AloneProgressCacheBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getAnswerOrNot() {
        return this.answerOrNot;
    }

    public void setAnswerOrNot(boolean answerOrNot) {
        this.answerOrNot = answerOrNot;
    }

    public int getQuestionBaseId() {
        return this.questionBaseId;
    }

    public void setQuestionBaseId(int questionBaseId) {
        this.questionBaseId = questionBaseId;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
