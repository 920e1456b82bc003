/*
 * Holds a single boolean, isDetection, which is false until set.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3GwOrderBean {

    public boolean isDetection;

}
