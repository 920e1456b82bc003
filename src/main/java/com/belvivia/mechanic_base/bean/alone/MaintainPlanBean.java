/*
 * Holds a carNum string, a long id and an int amount, with both numbers 0 by default.
 */
package com.belvivia.mechanic_base.bean.alone;

public class MaintainPlanBean {

    public String carNum;

    public long id;
    public int amount;
}
