/*
 * Public-field holder for one service entry with its name, code, sort letters and prices.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneReplaceBean {
    public String serviceBaseName;
    public String sortLetters;
    public String serviceBaseSn;
    /**
     * These boxed Double fields may be null, and unboxing a null one throws.
     */
    public Double price;
    public boolean hasFee;
    public Double accessoriesPrice;
    public Double manHoursPrice;
}
