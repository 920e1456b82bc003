/*
 * Pairs a type string with an isExpand flag that defaults to false.
 */
package com.belvivia.mechanic_base.bean.car;

public class LeftArrowStatusBean {
    public boolean isExpand;
    public String type;
}
