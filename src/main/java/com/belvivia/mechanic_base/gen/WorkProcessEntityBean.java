/*
 * Groups a list of WorkProcessEntity items under a work key, with a Long id. Accessors give plain
 * get and set access to all three fields.
 */
package com.belvivia.mechanic_base.gen;

import java.util.List;

public class WorkProcessEntityBean {
    /**
     * Stays null unless it is passed to the constructor or set through setId.
     */
    private Long id;
    public String workKey;
    public List<WorkProcessEntity> entityList;

    /**
     * Arguments are taken in the order id, work key, entity list.
     */
    public WorkProcessEntityBean(Long id, String workKey,
                                 List<WorkProcessEntity> entityList) {
        this.id = id;
        this.workKey = workKey;
        this.entityList = entityList;
    }

    public WorkProcessEntityBean() {
    }

    public List<WorkProcessEntity> getEntityList() {
        return this.entityList;
    }

    public void setEntityList(List<WorkProcessEntity> entityList) {
        this.entityList = entityList;
    }

    public String getWorkKey() {
        return this.workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
