/*
 * Holds one selectable service: its id, name and charge as a double.
 */
package com.belvivia.mechanic_base.bean.main;

public class MainSelectServiceBean {
    public long id;
    public String name;
    public double charge;
}
