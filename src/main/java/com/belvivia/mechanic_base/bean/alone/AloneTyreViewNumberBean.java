/*
 * Holds a tyre reading's current, shown and history values; current and history values start at
 * -1, and isEmpty starts true.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneTyreViewNumberBean {
    public boolean isEmpty =true;
    public double currentValue = -1;
    public double showValue;
    public double hisValue = -1;
    public boolean hasModify;
}
