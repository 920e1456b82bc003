package com.belvivia.mechanic_base.bean.ground;

/**
 * Carries one public contact string, which is null until assigned.
 */
public class GetCarAfterBean {
    public String contact;
}
