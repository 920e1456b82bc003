/*
 * Pairs problem and description strings with an isMileageMatched flag that is false by default.
 */
package com.belvivia.mechanic_base.bean.alone;

public class X3HighFrequencyBean {

    public String problem;
    public String description;
    public boolean isMileageMatched;
}
