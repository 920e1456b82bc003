/*
 * Holds the data of one work order's process as plain fields with getters and setters: order ids,
 * procedure templates, service items, car-check resources, the owner's evaluation and work-order
 * part entries. Each WorkProcedureTemplateListBean groups one template's steps as
 * WorkProcedureTemplateInfoListBean entries, alongside AI step results, error codes, an evaluation
 * object and its own short list. No method computes anything: getters hand back the stored
 * references and setters replace them, so lists are shared with callers, not copied. Unset lists
 * and strings read as null, numbers as 0 and flags as false. Only WorkProcedureShortList adds
 * behaviour, a shallow clone.
 */
package com.belvivia.mechanic_base.bean.processsive;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;

import java.io.Serializable;
import java.util.List;

public class WorkProcessBean {
    /**
     * Plain int constants with distinct values 100 to 103. An int field such as
     * WorkProcedureTemplateListBean.viewType can hold them, but nothing in this class checks that
     * a stored value is one of these four.
     */
    public interface ViewType {
        int Car_Confirm = 100;//查车
        int Maintenance_Plan = 101;//养护方案
        int Comment = 102;//备注
        int Error_Issues = 103;//故障码
    }

    private long workCommonInfoId; //工单id

    private List<WorkProcedureTemplateListBean> workProcedureTemplateList;
    /**
     * The String id list and carConfirmResourceInfoList are independent fields. Nothing here keeps
     * them the same length or content, so a change to one is not reflected in the other.
     */
    private List<String> carConfirmResourceInfoIdList;

    private String carConfirmLocation;//电子围栏定位id
    private String evaluation;//车主评价
    /**
     * Like workCommonInfoId, this long defaults to 0 when never set, so a 0 read back cannot be
     * told apart from an id that was never filled in.
     */
    private long workBaseId;
    /**
     * Kept as a raw String; no parsing or format check happens in this class.
     */
    private String operationTime;
    private List<ServiceBaseListBean> serviceBaseList;
    private List<CommonResourceInfoBean> carConfirmResourceInfoList;
    /**
     * This outer list is separate from the workProcedureShortList inside each
     * WorkProcedureTemplateListBean. Setting one leaves the others untouched.
     */
    private List<WorkProcedureShortList> workProcedureShortList;

    public String getCarConfirmLocation() {
        return carConfirmLocation;
    }

    public void setCarConfirmLocation(String carConfirmLocation) {
        this.carConfirmLocation = carConfirmLocation;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public long getWorkCommonInfoId() {
        return workCommonInfoId;
    }

    public void setWorkCommonInfoId(long workCommonInfoId) {
        this.workCommonInfoId = workCommonInfoId;
    }

    public List<WorkProcedureShortList> getWorkProcedureShortList() {
        return workProcedureShortList;
    }

    public void setWorkProcedureShortList(List<WorkProcedureShortList> workProcedureShortList) {
        this.workProcedureShortList = workProcedureShortList;
    }

    public List<String> getCarConfirmResourceInfoIdList() {
        return carConfirmResourceInfoIdList;
    }

    public void setCarConfirmResourceInfoIdList(List<String> carConfirmResourceInfoIdList) {
        this.carConfirmResourceInfoIdList = carConfirmResourceInfoIdList;
    }

    public List<CommonResourceInfoBean> getCarConfirmResourceInfoList() {
        return carConfirmResourceInfoList;
    }

    public void setCarConfirmResourceInfoList(List<CommonResourceInfoBean> carConfirmResourceInfoList) {
        this.carConfirmResourceInfoList = carConfirmResourceInfoList;
    }

    public List<ServiceBaseListBean> getServiceBaseList() {
        return serviceBaseList;
    }

    public void setServiceBaseList(List<ServiceBaseListBean> serviceBaseList) {
        this.serviceBaseList = serviceBaseList;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean.
     * It returns null if the list was never set, because no default list is created.
     */
    public List<WorkProcedureTemplateListBean> getWorkProcedureTemplateList() {
        return workProcedureTemplateList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits through that reference
     * show up in this bean too.
     */
    public void setWorkProcedureTemplateList(List<WorkProcedureTemplateListBean> workProcedureTemplateList) {
        this.workProcedureTemplateList = workProcedureTemplateList;
    }


    //特殊模版的工单流程
    public static class WorkProcedureTemplateListBean {
        private String serviceBaseSn; //服务项目SN
        //流程片段名称
        private String technicTempletName;
        private String technicTempletSn;//流程片段SN
        private List<WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList;//流程片段步骤集合
        /**
         * Both lists stay null until set. Readers must allow for null as well as for an empty
         * list.
         */
        private List<ProcessAiBean> workReportAIStepVOList;
        private List<WorkErrorsBean> workErrorsBeanList;
        /**
         * The status is a String, so it compares by text such as "2" rather than as a number. The
         * field is public, so it can be written directly as well as through setAiGenProcessStatus,
         * which does nothing beyond the assignment.
         */
        public String aiGenProcessStatus; //'0:未生成 1:生成中 2:完成 3:失败',
        /**
         * This evaluation object is separate from the outer evaluation String and is null until
         * set. Reading evaluationBean.evaluation therefore needs a null check on evaluationBean
         * first.
         */
        private WorkEvaluation evaluationBean; //保养总结 评语
        private List<WorkProcedureShortList> workProcedureShortList;
        /**
         * The accessors follow boolean naming, isDelete() and setDelete(boolean), so the property
         * they expose is named delete while the public field is named isDelete. Writing the field
         * directly and calling the setter have the same effect.
         */
        public boolean isDelete;
        private String receiveVariantId;

        /**
         * Defaults to 0, which lies outside the ViewType constants 100 to 103 until a value is
         * set.
         */
        private int viewType;
        /**
         * Public and also reachable through isShowYoutubeVideo/setShowYoutubeVideo. Both paths
         * touch the same field and defaults to false.
         */
        public boolean showYoutubeVideo;

        public boolean isShowYoutubeVideo() {
            return showYoutubeVideo;
        }

        public void setShowYoutubeVideo(boolean showYoutubeVideo) {
            this.showYoutubeVideo = showYoutubeVideo;
        }

        public String getAiGenProcessStatus() {
            return aiGenProcessStatus;
        }

        public void setAiGenProcessStatus(String aiGenProcessStatus) {
            this.aiGenProcessStatus = aiGenProcessStatus;
        }

        public String getReceiveVariantId() {
            return receiveVariantId;
        }

        public void setReceiveVariantId(String receiveVariantId) {
            this.receiveVariantId = receiveVariantId;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public List<WorkErrorsBean> getWorkErrorsBeanList() {
            return workErrorsBeanList;
        }

        public void setWorkErrorsBeanList(List<WorkErrorsBean> workErrorsBeanList) {
            this.workErrorsBeanList = workErrorsBeanList;
        }

        public WorkEvaluation getEvaluationBean() {
            return evaluationBean;
        }

        public void setEvaluationBean(WorkEvaluation evaluationBean) {
            this.evaluationBean = evaluationBean;
        }


        public List<WorkProcedureShortList> getWorkProcedureShortList() {
            return workProcedureShortList;
        }

        public void setWorkProcedureShortList(List<WorkProcedureShortList> workProcedureShortList) {
            this.workProcedureShortList = workProcedureShortList;
        }

        public List<ProcessAiBean> getWorkReportAIStepVOList() {
            return workReportAIStepVOList;
        }

        public void setWorkReportAIStepVOList(List<ProcessAiBean> workReportAIStepVOList) {
            this.workReportAIStepVOList = workReportAIStepVOList;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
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

        public List<WorkProcedureTemplateInfoListBean> getWorkProcedureTemplateInfoList() {
            return workProcedureTemplateInfoList;
        }

        public void setWorkProcedureTemplateInfoList(List<WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList) {
            this.workProcedureTemplateInfoList = workProcedureTemplateInfoList;
        }
    }

    //服务项目集合bean
    public static class ServiceBaseListBean {
        private String serviceBaseSn;
        private String serviceBaseName;

        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public void setServiceBaseName(String serviceBaseName) {
            this.serviceBaseName = serviceBaseName;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }
    }

    //工整流程片段步骤
    public static class WorkProcedureTemplateInfoListBean {
        /**
         * Each step carries its own serviceBaseSn and technicsTempletSn. They are not filled from
         * the enclosing WorkProcedureTemplateListBean, whose template SN field is spelled
         * technicTempletSn, so the two levels must be set separately.
         */
        private String serviceBaseSn; //服务项目SN
        private String technicsTempletSn;//流程片段SN
        private String sn;//步骤SN

        /**
         * resourceIdList and resourceInfoList are independent. Setting one neither fills nor
         * clears the other.
         */
        private List<String> resourceIdList;
        private String name;//步骤名称
        /**
         * needPhoto, standardOrNot, updateDescribe and describeAi all default to false when the
         * server or caller never sets them.
         */
        private boolean needPhoto;//拍照
        private String describe;//注释
        private boolean updateDescribe;// 当没有注释并且 注释不能编辑时进行提示
        private boolean standardOrNot;//方案一致
        /**
         * Public field with accessors as well. Direct writes and setUrlList store the same
         * reference in the same way.
         */
        public List<AloneImageAndRecordBean> urlList;
        private List<CommonResourceInfoBean> resourceInfoList;
        private boolean describeAi;
        private String executionMethod; //执行方法
        //步骤所需配件、机油类别列表
        private List<CarPartsOilCategoryBean> workProcedureStepPartsInfoVoList;
        /**
         * This long is independent of the outer WorkProcessBean.workBaseId and defaults to 0.
         * Nothing copies the outer value into each step.
         */
        public long workBaseId;
        public boolean isExpandGuide;
        /**
         * The field and its getter share the name isCustomProcess, which Java allows because
         * fields and methods live in separate namespaces. The setter is named setCustomProcess.
         */
        public boolean isCustomProcess; //是否自定义流程 true是表示自定义流程 false非自定义流程

        public boolean isCustomProcess() {
            return isCustomProcess;
        }

        public void setCustomProcess(boolean customProcess) {
            isCustomProcess = customProcess;
        }

        public boolean isExpandGuide() {
            return isExpandGuide;
        }

        public void setExpandGuide(boolean expandGuide) {
            isExpandGuide = expandGuide;
        }


        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public boolean isDescribeAi() {
            return describeAi;
        }

        public void setDescribeAi(boolean describeAi) {
            this.describeAi = describeAi;
        }

        public String getExecutionMethod() {
            return executionMethod;
        }

        public void setExecutionMethod(String executionMethod) {
            this.executionMethod = executionMethod;
        }

        public List<CarPartsOilCategoryBean> getWorkProcedureStepPartsInfoVoList() {
            return workProcedureStepPartsInfoVoList;
        }

        public void setWorkProcedureStepPartsInfoVoList(List<CarPartsOilCategoryBean> workProcedureStepPartsInfoVoList) {
            this.workProcedureStepPartsInfoVoList = workProcedureStepPartsInfoVoList;
        }

        public boolean isUpdateDescribe() {
            return updateDescribe;
        }

        public void setUpdateDescribe(boolean updateDescribe) {
            this.updateDescribe = updateDescribe;
        }

        public List<AloneImageAndRecordBean> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<AloneImageAndRecordBean> urlList) {
            this.urlList = urlList;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNeedPhoto() {
            return needPhoto;
        }

        public void setNeedPhoto(boolean needPhoto) {
            this.needPhoto = needPhoto;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isStandardOrNot() {
            return standardOrNot;
        }

        public void setStandardOrNot(boolean standardOrNot) {
            this.standardOrNot = standardOrNot;
        }

        public String getTechnicsTempletSn() {
            return technicsTempletSn;
        }

        public void setTechnicsTempletSn(String technicsTempletSn) {
            this.technicsTempletSn = technicsTempletSn;
        }

        public List<String> getResourceIdList() {
            return resourceIdList;
        }

        public void setResourceIdList(List<String> resourceIdList) {
            this.resourceIdList = resourceIdList;
        }

        public List<CommonResourceInfoBean> getResourceInfoList() {
            return resourceInfoList;
        }

        public void setResourceInfoList(List<CommonResourceInfoBean> resourceInfoList) {
            this.resourceInfoList = resourceInfoList;
        }
    }

    /**
     * Holds one public String with no accessors. A new instance has evaluation null.
     */
    public static class WorkEvaluation {
        public String evaluation;
    }

    //工单配件
    public static class WorkProcedureShortList implements Serializable, Cloneable {
        private boolean recommend;
        private String fulfilServiceBaseName;//服务项目名
        private String fulfilServiceBaseSn;
        /**
         * Stored as text with no date parsing, while the distance below is an int that defaults to
         * 0 when absent.
         */
        private String warningDate;//更换周期
        private int nextReplaceCycleKm;//到期公里数
        /**
         * Holds a plain boolean selection flag. Because clone copies it, a cloned entry can be
         * toggled without changing the original.
         */
        private boolean selected;
        private String serviceBaseName;//服务项目名
        private String serviceBaseSn;

        public String getFulfilServiceBaseName() {
            return fulfilServiceBaseName;
        }

        public void setFulfilServiceBaseName(String fulfilServiceBaseName) {
            this.fulfilServiceBaseName = fulfilServiceBaseName;
        }

        public String getFulfilServiceBaseSn() {
            return fulfilServiceBaseSn;
        }

        public void setFulfilServiceBaseSn(String fulfilServiceBaseSn) {
            this.fulfilServiceBaseSn = fulfilServiceBaseSn;
        }

        public int getNextReplaceCycleKm() {
            return nextReplaceCycleKm;
        }

        public void setNextReplaceCycleKm(int nextReplaceCycleKm) {
            this.nextReplaceCycleKm = nextReplaceCycleKm;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }


        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public void setServiceBaseName(String serviceBaseName) {
            this.serviceBaseName = serviceBaseName;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public String getWarningDate() {
            return warningDate;
        }

        public void setWarningDate(String warningDate) {
            this.warningDate = warningDate;
        }

        /**
         * Object.clone copies each field as is. Every field here is a primitive or an immutable
         * String, so the copy can be edited, for instance with setSelected, without affecting the
         * original. The class implements Cloneable, so the exception is not raised, but the
         * signature still makes callers catch or declare it.
         */
        @Override
        @NonNull
        public WorkProcedureShortList clone() throws CloneNotSupportedException {
            return (WorkProcedureShortList) super.clone();
        }
    }
}
