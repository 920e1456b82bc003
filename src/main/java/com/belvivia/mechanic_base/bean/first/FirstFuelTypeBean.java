package com.belvivia.mechanic_base.bean.first;

/**
 * fuelType defaults to 0, which the comment below maps to electric.
 */
public class FirstFuelTypeBean {

    /**
     * fuelType : 1 //0：电车   1：油车
     */

    public int fuelType;
}
