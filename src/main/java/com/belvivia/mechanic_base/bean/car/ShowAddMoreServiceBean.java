/*
 * Like ServiceStatusBean but without payStatus: a type string and a showAdd flag.
 */
package com.belvivia.mechanic_base.bean.car;

public class ShowAddMoreServiceBean {
    public boolean showAdd;
    public String type;
}
