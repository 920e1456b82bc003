/*
 * Carries one work step's full data as a plain object with 30 fields and no logic, validation or
 * copying. It has every field of WorkNewImageBean with the same types. It adds six more:
 * parentWorkKey, isAdd, isDelete, receiveVariantId, a list of ProcessAiBean and a list of
 * WorkErrorsBean. Every field except id is public, so callers can use direct field access or the
 * accessors interchangeably. Lists are stored and returned as the references given, so changes to
 * them are shared between the bean and its caller.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;

import java.util.List;

/**
 * Built either fully populated through the 30-argument constructor, or empty through the
 * no-argument one and then filled field by field.
 */
public class WorkProcessInfoBean {
    public List<AloneImageAndRecordBean> imageList;
    public List<ProcessNewBean.ServiceBaseShortBean> shortList;
    public List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList;
    public List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList;
    public WorkProcessBean.WorkEvaluation evaluationBean;
    public List<ProcessAiBean> workReportAIStepVOList;
    public List<WorkErrorsBean> workErrorsBeanList;
    public String location;
    public long evaluationSoundId;
    public String workComment;
    public String workKey;
    public String name;
    public String technicsSn;
    public String sn;
    /**
     * Backed by two accessor pairs, isCustomeProcess()/setCustomeProcess and
     * getIsCustomeProcess/setIsCustomeProcess, which read and write this same field.
     */
    public boolean isCustomeProcess;
    public String tmpName;
    /**
     * needPhoto and standardOrNot each have an is-style and a get-style reader over the same
     * field.
     */
    public boolean needPhoto;
    public boolean standardOrNot;
    public String processKey;
    public long workBaseId;
    public int customeCount;
    public String serviceBaseSn;
    public String technicTempletSn;
    public String technicTempletName;
    /**
     * Null under the no-argument constructor; nothing in this class relates it to workKey or
     * checks its value.
     */
    public String parentWorkKey;
    public int viewType;
    /**
     * isAdd and isDelete are independent booleans; nothing here keeps them mutually exclusive.
     */
    public boolean isAdd;
    public boolean isDelete;
    public String receiveVariantId;
    /**
     * The only private field and the only boxed number, so it stays null until the constructor or
     * setId assigns it. The primitive longs workBaseId and evaluationSoundId default to 0 instead.
     */
    private Long id;

    /**
     * Arguments come in an order unlike the field declarations. The three booleans after
     * technicsSn and the runs of consecutive Strings still compile when swapped, and isDelete and
     * isAdd sit apart from those flags, so callers must follow this exact sequence. Every argument
     * is stored as given, null lists included.
     */
    public WorkProcessInfoBean(Long id, String workKey, String parentWorkKey,
                               long workBaseId, String workComment, String location,
                               long evaluationSoundId, String processKey, String tmpName,
                               String name, String sn, String technicsSn,
                               boolean isCustomeProcess, boolean needPhoto,
                               boolean standardOrNot, int customeCount, boolean isDelete,
                               String receiveVariantId,
                               List<AloneImageAndRecordBean> imageList,
                               List<ProcessNewBean.ServiceBaseShortBean> shortList,
                               String serviceBaseSn, String technicTempletName,
                               String technicTempletSn,
                               List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList,
                               int viewType,
                               List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList,
                               WorkProcessBean.WorkEvaluation evaluationBean,
                               boolean isAdd,
                               List<ProcessAiBean> workReportAIStepVOList,
                               List<WorkErrorsBean> workErrorsBeanList) {
        this.id = id;
        this.workKey = workKey;
        this.parentWorkKey = parentWorkKey;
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
        this.isDelete = isDelete;
        this.receiveVariantId = receiveVariantId;
        this.imageList = imageList;
        this.shortList = shortList;
        this.serviceBaseSn = serviceBaseSn;
        this.technicTempletName = technicTempletName;
        this.technicTempletSn = technicTempletSn;
        this.workProcedureTemplateInfoList = workProcedureTemplateInfoList;
        this.viewType = viewType;
        this.workProcedureShortList = workProcedureShortList;
        this.evaluationBean = evaluationBean;
        this.isAdd = isAdd;
        this.workReportAIStepVOList = workReportAIStepVOList;
        this.workErrorsBeanList = workErrorsBeanList;
    }

    /**
     * Leaves every field at its Java default: null for objects including id, 0 for numbers and
     * false for all flags.
     */
    public WorkProcessInfoBean() {
    }

    /**
     * Reads the same field as getIsCustomeProcess; the two always agree.
     */
    public boolean isCustomeProcess() {
        return isCustomeProcess;
    }

    /**
     * Writes the same field as setIsCustomeProcess.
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
     * Returns the stored list itself, or null if it was never set; edits to the result change this
     * bean.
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
     * Same value as isStandardOrNot().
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
     * The only way to reach id from outside, since the field is private.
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

    public String getParentWorkKey() {
        return this.parentWorkKey;
    }

    public void setParentWorkKey(String parentWorkKey) {
        this.parentWorkKey = parentWorkKey;
    }

    /**
     * Only get-style readers exist for isAdd and isDelete; no is-style methods are declared for
     * them.
     */
    public boolean getIsAdd() {
        return this.isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Returns the stored ProcessAiBean list as it is, or null if it was never set.
     */
    public List<ProcessAiBean> getWorkReportAIStepVOList() {
        return workReportAIStepVOList;
    }

    public void setWorkReportAIStepVOList(List<ProcessAiBean> workReportAIStepVOList) {
        this.workReportAIStepVOList = workReportAIStepVOList;
    }

    /**
     * Returns the stored WorkErrorsBean list as it is, or null if it was never set.
     */
    public List<WorkErrorsBean> getWorkErrorsBeanList() {
        return workErrorsBeanList;
    }

    public void setWorkErrorsBeanList(List<WorkErrorsBean> workErrorsBeanList) {
        this.workErrorsBeanList = workErrorsBeanList;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getReceiveVariantId() {
        return this.receiveVariantId;
    }

    /**
     * Stored without checks, so null or any string is accepted.
     */
    public void setReceiveVariantId(String receiveVariantId) {
        this.receiveVariantId = receiveVariantId;
    }
}
