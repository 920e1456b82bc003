/*
 * Carries one work step's data as a plain object with 24 fields and no logic, validation or
 * copying. The all-argument constructor fills every field at once. The no-argument constructor
 * leaves them unset, and they are then filled one at a time: sixteen fields are public and can be
 * assigned directly, while eight are private and reachable only through their accessors. Some
 * booleans have two accessor pairs over the same field, so a change made through either pair is
 * seen by the other.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;

import java.util.List;

/**
 * Holds references, not copies: a list passed to the constructor or a setter is stored as given,
 * so a caller that later mutates that list changes what this bean returns.
 */
public class WorkNewImageBean {
    public List<AloneImageAndRecordBean> imageList;
    public String location;
    public long evaluationSoundId;
    public String workComment;
    public String workKey;
    public String name;
    public String technicsSn;
    public String sn;
    /**
     * Read and written by isCustomeProcess()/setCustomeProcess and by
     * getIsCustomeProcess/setIsCustomeProcess; all four use this one field.
     */
    public boolean isCustomeProcess;
    public String tmpName;
    /**
     * needPhoto and standardOrNot each have both an is-style and a get-style reader returning the
     * same field, but only one setter each.
     */
    public boolean needPhoto;
    public boolean standardOrNot;
    public List<ProcessNewBean.ServiceBaseShortBean> shortList;
    public String processKey;
    /**
     * A primitive long, so when unset it reads as 0, unlike id below, which stays null until
     * assigned.
     */
    public long workBaseId;
    public int customeCount;
    /**
     * From here on the fields are private, so code outside this class must use their getters and
     * setters instead of direct access.
     */
    private String serviceBaseSn;
    private String technicTempletSn;
    private String technicTempletName;
    private int viewType;
    private List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList;
    private List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList;
    private WorkProcessBean.WorkEvaluation evaluationBean;
    /**
     * Boxed Long so it can be null; only the full constructor and setId assign it.
     */
    private Long id;

    /**
     * Returns the same value as getIsCustomeProcess; the two readers always agree.
     */
    public boolean isCustomeProcess() {
        return isCustomeProcess;
    }

    /**
     * Writes the same field as setIsCustomeProcess, so either setter can be used.
     */
    public void setCustomeProcess(boolean customeProcess) {
        isCustomeProcess = customeProcess;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public boolean isStandardOrNot() {
        return standardOrNot;
    }

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    public String getTechnicTempletName() {
        return technicTempletName;
    }

    public void setTechnicTempletName(String technicTempletName) {
        this.technicTempletName = technicTempletName;
    }

    public String getTechnicTempletSn() {
        return technicTempletSn;
    }

    public void setTechnicTempletSn(String technicTempletSn) {
        this.technicTempletSn = technicTempletSn;
    }

    public List<ProcessNewBean.ServiceBaseShortBean> getShortList() {
        return shortList;
    }

    public void setShortList(List<ProcessNewBean.ServiceBaseShortBean> shortList) {
        this.shortList = shortList;
    }

    /**
     * Returns the stored list itself, or null if it was never set; adding to the result changes
     * this bean's contents.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<AloneImageAndRecordBean> imageList) {
        this.imageList = imageList;
    }

    public int getCustomeCount() {
        return customeCount;
    }

    public void setCustomeCount(int customeCount) {
        this.customeCount = customeCount;
    }

    /**
     * Same value as isStandardOrNot(); setStandardOrNot is the only setter for this field.
     */
    public boolean getStandardOrNot() {
        return this.standardOrNot;
    }

    public void setStandardOrNot(boolean standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    /**
     * Same value as isNeedPhoto().
     */
    public boolean getNeedPhoto() {
        return this.needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    public boolean getIsCustomeProcess() {
        return this.isCustomeProcess;
    }

    public void setIsCustomeProcess(boolean isCustomeProcess) {
        this.isCustomeProcess = isCustomeProcess;
    }

    public String getTechnicsSn() {
        return this.technicsSn;
    }

    public void setTechnicsSn(String technicsSn) {
        this.technicsSn = technicsSn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTmpName() {
        return tmpName;
    }

    public void setTmpName(String tmpName) {
        this.tmpName = tmpName;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public long getEvaluationSoundId() {
        return evaluationSoundId;
    }

    public void setEvaluationSoundId(long evaluationSoundId) {
        this.evaluationSoundId = evaluationSoundId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWorkComment() {
        return workComment;
    }

    public void setWorkComment(String workComment) {
        this.workComment = workComment;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getWorkKey() {
        return workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    /**
     * Returns null when the bean came from the no-argument constructor and setId was never called.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<WorkProcessBean.WorkProcedureTemplateInfoListBean> getWorkProcedureTemplateInfoList() {
        return workProcedureTemplateInfoList;
    }

    public void setWorkProcedureTemplateInfoList(List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList) {
        this.workProcedureTemplateInfoList = workProcedureTemplateInfoList;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<WorkProcessBean.WorkProcedureShortList> getWorkProcedureShortList() {
        return workProcedureShortList;
    }

    public void setWorkProcedureShortList(List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList) {
        this.workProcedureShortList = workProcedureShortList;
    }

    public WorkProcessBean.WorkEvaluation getEvaluationBean() {
        return evaluationBean;
    }

    public void setEvaluationBean(WorkProcessBean.WorkEvaluation evaluationBean) {
        this.evaluationBean = evaluationBean;
    }

    /**
     * Parameters come in an order unlike the field declarations, and same-typed runs such as the
     * three booleans after technicsSn or the consecutive Strings still compile when swapped.
     * Callers must therefore follow this exact sequence. Each of the 24 arguments is stored as
     * given, including null lists.
     */
    public WorkNewImageBean(Long id, String workKey, long workBaseId,
            String workComment, String location, long evaluationSoundId,
            String processKey, String tmpName, String name, String sn,
            String technicsSn, boolean isCustomeProcess, boolean needPhoto,
            boolean standardOrNot, int customeCount,
            List<AloneImageAndRecordBean> imageList,
            List<ProcessNewBean.ServiceBaseShortBean> shortList,
            String serviceBaseSn, String technicTempletName,
            String technicTempletSn,
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList,
            int viewType,
            List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList,
            WorkProcessBean.WorkEvaluation evaluationBean) {
        this.id = id;
        this.workKey = workKey;
        this.workBaseId = workBaseId;
        this.workComment = workComment;
        this.location = location;
        this.evaluationSoundId = evaluationSoundId;
        this.processKey = processKey;
        this.tmpName = tmpName;
        this.name = name;
        this.sn = sn;
        this.technicsSn = technicsSn;
        this.isCustomeProcess = isCustomeProcess;
        this.needPhoto = needPhoto;
        this.standardOrNot = standardOrNot;
        this.customeCount = customeCount;
        this.imageList = imageList;
        this.shortList = shortList;
        this.serviceBaseSn = serviceBaseSn;
        this.technicTempletName = technicTempletName;
        this.technicTempletSn = technicTempletSn;
        this.workProcedureTemplateInfoList = workProcedureTemplateInfoList;
        this.viewType = viewType;
        this.workProcedureShortList = workProcedureShortList;
        this.evaluationBean = evaluationBean;
    }

    /**
     * Leaves every field at its Java default: null for objects including the boxed id, 0 for
     * numbers and false for booleans.
     */
    public WorkNewImageBean() {
    }


}
