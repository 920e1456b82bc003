/*
 * Row object for one work process record: a work key, a list of image and record beans, and a
 * free-text comment. Its DAO binds it to SQLite and reads it back using the getters, setters and
 * full constructor.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.List;

public class VivioWorkProcessInfoBean {
    /**
     * Null until the row is inserted; the DAO then writes the new row id here.
     */
    private Long id;
    public String workKey;
    /**
     * Held in the database as one TEXT column produced by the DAO's converter.
     */
    public List<AloneImageAndRecordBean> imageList;
    public String workComment;

    /**
     * The parameter order must match the column order that the DAO reads in readEntity.
     */
    public VivioWorkProcessInfoBean(Long id, String workKey,
            List<AloneImageAndRecordBean> imageList, String workComment) {
        this.id = id;
        this.workKey = workKey;
        this.imageList = imageList;
        this.workComment = workComment;
    }

    public VivioWorkProcessInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWorkKey() {
        return this.workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return this.imageList;
    }

    public void setImageList(List<AloneImageAndRecordBean> imageList) {
        this.imageList = imageList;
    }

    public String getWorkComment() {
        return this.workComment;
    }

    public void setWorkComment(String workComment) {
        this.workComment = workComment;
    }
}
