/*
 * A tyre size as three strings (width, flat ratio and diameter), readable only through getters.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneTyreBean {
    private String tyreWidth;
    private String flatRatio;
    private String diameter;

    public String getTyreWidth() {
        return tyreWidth;
    }

    public String getFlatRatio() {
        return flatRatio;
    }

    public String getDiameter() {
        return diameter;
    }
}
