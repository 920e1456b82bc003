/*
 * Pairs a tagName string with a long questionBaseId that defaults to 0.
 */
package com.belvivia.mechanic_base.bean.alone;

public class EditeTagBean {

    public String tagName;
    public long questionBaseId;
}
