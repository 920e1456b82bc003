/*
 * Holds only an isRelease flag, which is false until set.
 */
package com.belvivia.mechanic_base.bean.alone;

public class FirstOutDragResetBean {

    public boolean isRelease;
}
