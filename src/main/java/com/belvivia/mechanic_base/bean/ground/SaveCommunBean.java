package com.belvivia.mechanic_base.bean.ground;

/**
 * Carries one public communication id string, null until assigned.
 */
public class SaveCommunBean {
    public String carowneruserCommunicationId;
}
