/*
 * Selectable entry of sn, name and remark text; selected starts false.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3FirstRemarkBean {
    public String questionToSystemSn;//隐患Sn
    public String name;
    public String remark;
    public boolean selected;
}
