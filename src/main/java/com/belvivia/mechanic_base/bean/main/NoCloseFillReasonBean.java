/*
 * Carries only the receive id the reason form is opened for.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * 点击 填写未完工原因
 */
public class NoCloseFillReasonBean {
    public long receiveBaseId;
}
