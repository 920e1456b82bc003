/*
 * Two public long counters, totalAmount and finishAmount, and no methods.
 */
package com.belvivia.mechanic_base.bean.alone;

public class PictureRecogintionResultBean {
    public long totalAmount;
    public long finishAmount;
}
