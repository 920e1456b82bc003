/*
 * Carries a single type string, which stays null until it is assigned.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VivioShopCarUpdateBean {

    public String type;
}
