/*
 * Holds one tutorial study record: a boxed id, a source-type string, a study duration and the
 * tutorial's id, each behind a plain getter and setter.
 */
package com.belvivia.mechanic_base.bean.main;

public class X3SaveTutorialsRecordBean {
    /**
     * A boxed Long, so it can be null when unset, whereas tutorialsId is a primitive that defaults
     * to 0.
     */
    private Long id;
    private String saveTutorialsSourceType;
    private int studyDuration;
    private long tutorialsId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSaveTutorialsSourceType() {
        return saveTutorialsSourceType;
    }

    public void setSaveTutorialsSourceType(String saveTutorialsSourceType) {
        this.saveTutorialsSourceType = saveTutorialsSourceType;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public long getTutorialsId() {
        return tutorialsId;
    }

    public void setTutorialsId(long tutorialsId) {
        this.tutorialsId = tutorialsId;
    }
}
