/*
 * Holds mileage figures as doubles and date and next-mile values as strings; toString is its only
 * behaviour.
 */
package com.belvivia.mechanic_base.bean.ground;

public class MileOrTimeBean {
    public String reductionType;
    public double currentMiles;
    public double perMiles;
    public String date;
    public String nextMile;
    public double nextReplaceCycleKm;
    public String type;


    /**
     * Doubles print through Double.toString, so a currentMiles of 5000 appears as 5000.0; string
     * fields are wrapped in single quotes, and a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "\"reductionType\":'" + reductionType + '\'' +
                ", \"currentMiles\":" + currentMiles +
                ", \"perMiles\":" + perMiles +
                ", \"date\":'" + date + '\'' +
                ", \"nextMile\":'" + nextMile + '\'' +
                ", \"nextReplaceCycleKm\":" + nextReplaceCycleKm +
                ", \"type\":'" + type + '\'' +
                '}';
    }
}
