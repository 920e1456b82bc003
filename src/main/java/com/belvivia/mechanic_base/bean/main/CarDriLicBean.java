package com.belvivia.mechanic_base.bean.main;

/**
 * Fields read from a driving licence photo.
 */
public class CarDriLicBean {
    public String carNum;
    public String carVin;
    public String firstName;
    public String lastName;
    public String registrationDate;
}
