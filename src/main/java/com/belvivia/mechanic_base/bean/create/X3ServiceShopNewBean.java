/*
 * Holds a variant id and a status flag; toString prints them as a JSON object, e.g.
 * {"serviceVariantId":5, "standardStatus":true}.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3ServiceShopNewBean {

    public long serviceVariantId;
    public boolean standardStatus;

    @Override
    public String toString() {
        return "{" +
                "\"serviceVariantId\":" + serviceVariantId +
                ", \"standardStatus\":" + standardStatus +
                '}';
    }

}
