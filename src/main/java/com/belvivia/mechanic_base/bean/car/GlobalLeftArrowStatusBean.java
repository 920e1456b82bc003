/*
 * Holds only a type string; it has no behaviour of its own.
 */
package com.belvivia.mechanic_base.bean.car;

public class GlobalLeftArrowStatusBean {
    public String type;
}
