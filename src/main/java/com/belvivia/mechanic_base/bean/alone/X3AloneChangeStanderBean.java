/*
 * Mutable holder of a boxed id, two primitive question ids and a search key, with a full
 * constructor and an empty one. currentQuestionId, replaceQuestionId and searchKey are public and
 * also have accessors, so both routes write the same fields.
 */
package com.belvivia.mechanic_base.bean.alone;

public class X3AloneChangeStanderBean {
    /**
     * Boxed Long, so id can be null, and getId then returns null; the primitive question ids
     * default to 0 instead.
     */
    private Long id;

    /**
     * A null id is allowed because the parameter is boxed, but both question ids must be given as
     * primitive values.
     */
    public X3AloneChangeStanderBean(Long id, long currentQuestionId, long replaceQuestionId, String searchKey) {
        this.id = id;
        this.currentQuestionId = currentQuestionId;
        this.replaceQuestionId = replaceQuestionId;
        this.searchKey = searchKey;
    }

    /**
     * Leaves id null, both question ids at 0 and searchKey null.
     */
    public X3AloneChangeStanderBean() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long currentQuestionId;
    public long replaceQuestionId;

    public long getCurrentQuestionId() {
        return currentQuestionId;
    }

    public void setCurrentQuestionId(long currentQuestionId) {
        this.currentQuestionId = currentQuestionId;
    }

    public long getReplaceQuestionId() {
        return replaceQuestionId;
    }

    public void setReplaceQuestionId(long replaceQuestionId) {
        this.replaceQuestionId = replaceQuestionId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String searchKey;

}
