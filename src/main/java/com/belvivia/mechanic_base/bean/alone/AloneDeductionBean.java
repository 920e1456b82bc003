/*
 * Public fields: a long id, three strings and a boolean; the amount is kept as a string, so any
 * numeric use needs parsing by the caller.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneDeductionBean {

    /**
     * id : 1056829947472429010
     * deductionType : ADD_SUB
     * deductionPercentOrAmount : 10
     */

    public long id;
    public String deductionType;
    public String deductionPercentOrAmount;
    public String status;
    public boolean aiTouch;

}
