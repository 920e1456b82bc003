/*
 * Bundles a type string with showAdd and payStatus flags, both false by default.
 */
package com.belvivia.mechanic_base.bean.car;

public class ServiceStatusBean {
    public boolean showAdd;
    public String type;
    public boolean payStatus;
}
