/*
 * Holds a car brand name and a car style name as private strings, reachable only through their
 * paired setters and getters.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class VivioBrandModelFromTextBean {

    /**
     * carBrandName : BMW宝马
     * carStyleName : 宝马IX3
     */

    private String carBrandName;
    /**
     * Both fields stay null until their setters run.
     */
    private String carStyleName;

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    public String getCarStyleName() {
        return carStyleName;
    }
}
