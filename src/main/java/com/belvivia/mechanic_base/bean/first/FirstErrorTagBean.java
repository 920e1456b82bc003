/*
 * Holds one issue tag: its key, name and a boolean status.
 */
package com.belvivia.mechanic_base.bean.first;

public class FirstErrorTagBean {
    public String issuesKey;
    public String issuesName;
    public boolean status;
}
