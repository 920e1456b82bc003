/*
 * Pairs a local-mode flag, false by default, with an offline type string.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VivioNetChangedBean {
    public boolean isLocalMode;
    public String offLineType;
}
