/*
 * Plain holder of a boolean named myself and a hint text, with no logic.
 */
package com.belvivia.mechanic_base.bean.processsive;

public class WorkProcessOwnerBean {
    public boolean myself;
    public String hintInfo;
}
