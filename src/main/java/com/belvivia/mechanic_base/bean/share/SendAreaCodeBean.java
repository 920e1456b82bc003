/*
 * Holds a country's name, country code and area code as strings.
 */
package com.belvivia.mechanic_base.bean.share;

public class SendAreaCodeBean {
    public String countryName;
    public String areaCode;
    public String countryCode;
}
