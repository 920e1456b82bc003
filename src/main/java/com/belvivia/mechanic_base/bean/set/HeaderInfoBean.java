/*
 * Holds a single public, mutable path string with no behaviour.
 */
package com.belvivia.mechanic_base.bean.set;

public class HeaderInfoBean {

    public String path;

}
