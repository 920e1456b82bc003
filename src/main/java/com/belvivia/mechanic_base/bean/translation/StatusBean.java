/*
 * Single public string field holding a status value, null until assigned.
 */
package com.belvivia.mechanic_base.bean.translation;

public class StatusBean {
    public String status;
}
