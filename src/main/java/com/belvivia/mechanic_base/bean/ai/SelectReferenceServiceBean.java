/*
 * Holds one selectable base service item as its sn and name, plus an earlier sn kept for page
 * logic, with no validation.
 */
package com.belvivia.mechanic_base.bean.ai;

/**
 * 选择下一服务基础项model
 */
public class SelectReferenceServiceBean {

    /**
     * 服务项基础项sn
     */
    private String serviceBaseSn;
    /**
     * 服务项基础项名称
     */
    private String serviceBaseName;
    /**
     * 服务项基础项sn旧值（用做页面逻辑使用）
     */
    private String serviceBaseSnOld;

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    public String getServiceBaseName() {
        return serviceBaseName;
    }

    public void setServiceBaseName(String serviceBaseName) {
        this.serviceBaseName = serviceBaseName;
    }

    /**
     * Each unset field reads as null, and nothing here keeps the old sn in step with the current
     * one.
     */
    public String getServiceBaseSnOld() {
        return serviceBaseSnOld;
    }

    public void setServiceBaseSnOld(String serviceBaseSnOld) {
        this.serviceBaseSnOld = serviceBaseSnOld;
    }
}
