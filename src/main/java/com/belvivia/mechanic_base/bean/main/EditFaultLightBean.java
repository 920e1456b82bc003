/*
 * Holds a name and a selection flag, both public and mutable.
 */
package com.belvivia.mechanic_base.bean.main;

public class EditFaultLightBean {
    /**
     * 故障灯名
     */
    public String name;
    /**
     * 是否选中
     */
    public boolean isSelect;
}
