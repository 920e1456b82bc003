/*
 * Holds a single type string, null until assigned, and nothing else.
 */
package com.belvivia.mechanic_base.bean.car;

public class RelationShipRefreshBean {
    public String type;
}
