/*
 * Entity with a nullable Long id and a tag string; AddTagBeanDao builds it through the
 * two-argument constructor and refills it through the setters.
 */
package com.belvivia.mechanic_base.bean.greendao;

/**
 * Entity stored by AddTagBeanDao: one saved tag text.
 */
public class AddTagBean {
    /**
     * Null on a new entity; AddTagBeanDao.updateKeyAfterInsert sets it to the row id after insert.
     */
    private Long id;
    private String tag;

    public AddTagBean(Long id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public AddTagBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
