package com.belvivia.mechanic_base.bean.ground;

/**
 * Carries a single public long carId, which is 0 until assigned.
 */
public class CarIdinfoBean {
    public long carId;
}
