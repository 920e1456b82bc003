/*
 * Pairs a feedback type key with its label and selection flag.
 */
package com.belvivia.mechanic_base.bean.set;

public class X3FeedBackType {
    public String key;
    public String label;
    public boolean selected;
}
