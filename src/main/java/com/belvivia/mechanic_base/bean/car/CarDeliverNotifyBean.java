/*
 * Plain data holder exposing one public boolean field, payStatus, without methods.
 */
package com.belvivia.mechanic_base.bean.car;

public class CarDeliverNotifyBean {

    public boolean payStatus;
}
