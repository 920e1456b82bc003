/*
 * Holds two independent lists of uncompleted plan entries behind getters and setters, with no
 * logic linking them.
 */
package com.belvivia.mechanic_base.bean.plan;

import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;

import java.util.List;

public class UpdateDeliveryPlanBean {
    private List<ServiceConvertBean.UnCompleteListBean> carPlanVoList;
    private List<ServiceConvertBean.UnCompleteListBean> entityList;

    /**
     * Both getters return the stored reference itself, so editing the returned list changes this
     * bean; each list stays null until its setter runs.
     */
    public List<ServiceConvertBean.UnCompleteListBean> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<ServiceConvertBean.UnCompleteListBean> entityList) {
        this.entityList = entityList;
    }

    public List<ServiceConvertBean.UnCompleteListBean> getCarPlanVoList() {
        return carPlanVoList;
    }

    public void setCarPlanVoList(List<ServiceConvertBean.UnCompleteListBean> carPlanVoList) {
        this.carPlanVoList = carPlanVoList;
    }
}
