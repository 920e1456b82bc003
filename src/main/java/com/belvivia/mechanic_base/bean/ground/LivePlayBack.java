package com.belvivia.mechanic_base.bean.ground;

/**
 * Carries one public int roomId, which is 0 until assigned.
 */
public class LivePlayBack {
    public int roomId;
}
