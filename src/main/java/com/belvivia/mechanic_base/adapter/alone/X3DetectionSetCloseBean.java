/*
 * Plain data holder with one public string field, null until assigned.
 */
package com.belvivia.mechanic_base.adapter.alone;

public class X3DetectionSetCloseBean {
    public String type;
}
