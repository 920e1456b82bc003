/*
 * Holds a name and a numeric id through plain getters and setters. Nothing is validated or
 * derived, so values are stored exactly as given.
 */
package com.belvivia.mechanic_base.bean.maintain;

public class CancelWorkBean {
    /**
     * 名称
     */
    private String serviceBaseName;
    /**
     * 服务项目变化id
     */
    private long receiveVariantId;

    public String getServiceBaseName() {
        return serviceBaseName;
    }

    public void setServiceBaseName(String serviceBaseName) {
        this.serviceBaseName = serviceBaseName;
    }

    /**
     * Because the id is a primitive long, it reads 0 when it was never set, not null.
     */
    public long getReceiveVariantId() {
        return receiveVariantId;
    }

    public void setReceiveVariantId(long receiveVariantId) {
        this.receiveVariantId = receiveVariantId;
    }
}
