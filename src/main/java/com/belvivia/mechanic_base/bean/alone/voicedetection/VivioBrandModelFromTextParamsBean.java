/*
 * Carries one public keyword string, with no accessors or checks.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class VivioBrandModelFromTextParamsBean {

    /**
     * keyword : 11
     */

    public String keyword;
}
