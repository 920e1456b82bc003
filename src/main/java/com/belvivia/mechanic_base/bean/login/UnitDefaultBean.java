/*
 * Holds the default mileage unit and currency settings as three private strings whose getters and
 * setters neither validate nor convert.
 */
package com.belvivia.mechanic_base.bean.login;

public class UnitDefaultBean {
    private String defaultMileageUnit;
    private String defaultCurrencySymbol;
    /**
     * A separate string from defaultCurrencySymbol; the two are stored and returned independently,
     * so setting one never changes the other.
     */
    private String defaultCurrencySymbolSymbol;

    public String getDefaultCurrencySymbolSymbol() {
        return defaultCurrencySymbolSymbol;
    }

    public void setDefaultCurrencySymbolSymbol(String defaultCurrencySymbolSymbol) {
        this.defaultCurrencySymbolSymbol = defaultCurrencySymbolSymbol;
    }

    public String getDefaultMileageUnit() {
        return defaultMileageUnit;
    }

    public void setDefaultMileageUnit(String defaultMileageUnit) {
        this.defaultMileageUnit = defaultMileageUnit;
    }

    public String getDefaultCurrencySymbol() {
        return defaultCurrencySymbol;
    }

    public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
        this.defaultCurrencySymbol = defaultCurrencySymbol;
    }
}
