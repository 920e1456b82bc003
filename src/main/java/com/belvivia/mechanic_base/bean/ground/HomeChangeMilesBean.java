/*
 * Public-field holder; mileage and date values stay strings and are never parsed here.
 */
package com.belvivia.mechanic_base.bean.ground;

public class HomeChangeMilesBean {

    public String currentMiles;
    public String perMiles;
    public String productionDate;
    public boolean customSet;
}
