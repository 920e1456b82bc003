/*
 * Read-only result of a plate lookup: VIN, int ids and names for brand, style and type, a
 * production date, a last MOT date and the last MOT mileage. Only getters exist, and an unset int
 * reads as 0, so 0 can't be told apart from a missing id or mileage.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * Car data found for a recognised plate number.
 */
public class CarNumRecognitionBean {
    private String vin;
    private int carBrandId;
    private String carBrandName;
    private int carStyleId;
    private String carStyleName;
    private int carTypeId;
    private String carTypeName;
    /**
     * Both dates are kept as the raw strings stored; no parsing or format check happens in this
     * class.
     */
    private String productionDate;
    private String lastMotDate;
    /**
     * A plain int; its getter returns it unchanged with no unit conversion.
     */
    private int lastMotMiles;

    public String getVin() {
        return vin;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public int getCarStyleId() {
        return carStyleId;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public String getLastMotDate() {
        return lastMotDate;
    }

    public int getLastMotMiles() {
        return lastMotMiles;
    }
}
