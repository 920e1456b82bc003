package com.belvivia.mechanic_base.bean.main;

/**
 * Carries two public boxed Long ids, which stay null rather than 0 until assigned.
 */
public class VlideCarNumBean {
    public Long receiveBaseId;
    public Long workBaseId;
}
