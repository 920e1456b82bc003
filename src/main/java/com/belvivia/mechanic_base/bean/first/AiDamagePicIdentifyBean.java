/*
 * Holds a long resource id and a resource URL that callers fill through setters; the class offers
 * no getter to read either value back.
 */
package com.belvivia.mechanic_base.bean.first;

public class AiDamagePicIdentifyBean {
    private long resourceId;
    private String resourceUrl;

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
