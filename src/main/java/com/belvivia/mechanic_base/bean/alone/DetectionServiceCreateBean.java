/*
 * Carries a single public String, type, which is null until set.
 */
package com.belvivia.mechanic_base.bean.alone;

public class DetectionServiceCreateBean {

    public String type;
}
