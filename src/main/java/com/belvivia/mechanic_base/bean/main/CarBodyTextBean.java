package com.belvivia.mechanic_base.bean.main;

/**
 * Carries one public remark string, which is null until assigned.
 */
public class CarBodyTextBean {
    public String remark;
}
