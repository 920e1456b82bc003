/*
 * Three string fields: operation type, tag price text and recommendations.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CarH5CallbackBean {
    public String operateType;
    public String tagPrice;
    public String recommendations;
}
