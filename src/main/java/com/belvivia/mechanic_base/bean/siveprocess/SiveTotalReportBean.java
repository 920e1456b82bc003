/*
 * Entity pairing a nullable Long id with a list of SiveReportBean. The list is stored and returned
 * as the same reference, so changes a caller makes to the returned list change this entity's data.
 */
package com.belvivia.mechanic_base.bean.siveprocess;

import java.util.List;

/**
 * Entity stored by SiveTotalReportBeanDao; siveReportBeanList goes into a single TEXT column
 * through SiveReportConverter.
 */
public class SiveTotalReportBean {
    /**
     * Null on a new entity; the no-argument constructor also leaves the list null, so
     * getSiveReportBeanList can return null.
     */
    private Long id;
    private List<SiveReportBean> siveReportBeanList;

    public SiveTotalReportBean(Long id, List<SiveReportBean> siveReportBeanList) {
        this.id = id;
        this.siveReportBeanList = siveReportBeanList;
    }

    public SiveTotalReportBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<SiveReportBean> getSiveReportBeanList() {
        return siveReportBeanList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here too.
     */
    public void setSiveReportBeanList(List<SiveReportBean> siveReportBeanList) {
        this.siveReportBeanList = siveReportBeanList;
    }
}
