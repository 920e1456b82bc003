/*
 * Holds two doubles, currentMiles and perMiles, a productionDate string and a needConfirm flag
 * that is false by default.
 */
package com.belvivia.mechanic_base.bean.alone;

public class X3BeforeCompleteValidateCarInfoBean {

    public double currentMiles;
    public double perMiles;
    public String productionDate;
    public boolean needConfirm;

}
