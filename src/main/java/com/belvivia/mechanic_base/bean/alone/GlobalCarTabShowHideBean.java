/*
 * Pairs a String type with an isHide flag that defaults to false.
 */
package com.belvivia.mechanic_base.bean.alone;

public class GlobalCarTabShowHideBean {

    public String type;
    public boolean isHide;

}
