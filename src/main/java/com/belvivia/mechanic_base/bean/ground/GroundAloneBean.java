/*
 * Bare data holder with public fields and no methods; the ids default to 0.
 */
package com.belvivia.mechanic_base.bean.ground;

public class GroundAloneBean {
    public long receiveBaseId;
    public String oil;
    public String sn;
    public long carId;
    public String toSystem;
}
