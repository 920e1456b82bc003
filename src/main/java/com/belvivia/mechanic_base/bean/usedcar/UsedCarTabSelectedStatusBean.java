/*
 * Holds one public String type field, null until assigned, with no logic.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class UsedCarTabSelectedStatusBean {
    public String type;
}
