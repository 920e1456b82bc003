/*
 * Three public strings, name, type and value, with no behaviour.
 */
package com.belvivia.mechanic_base.bean.ground;

public class VehicleInfoBean{


    public String name;
    public String type;
    public String value;

}
