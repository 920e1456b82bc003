/*
 * Three public configuration strings with no accessors, each null until set.
 */
package com.belvivia.mechanic_base.bean.main;

public class X3XiaoErTongConfigBean {
    public String h5script;
    public String xiaoeknow;
    public String domain;
}
