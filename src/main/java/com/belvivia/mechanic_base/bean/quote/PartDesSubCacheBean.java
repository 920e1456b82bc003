/*
 * Plain holder of a label plus one value slot per input kind: number, text, radio, pull-down with
 * its description, and count.
 */
package com.belvivia.mechanic_base.bean.quote;

public class PartDesSubCacheBean {
    public String label;

    public double numValue;
    public String txtValue;
    public String radioValue;
    public String pullDownValue;
    public String pullDownValueDes;
    public double countValue;
}
