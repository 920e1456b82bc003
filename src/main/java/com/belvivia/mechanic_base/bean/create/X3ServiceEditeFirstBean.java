/*
 * Carries one int, fuelType, which stays 0 until assigned.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3ServiceEditeFirstBean {

    public int fuelType;
}
