/*
 * Holds an isRelease flag and an int moveY, false and 0 by default.
 */
package com.belvivia.mechanic_base.bean.alone;

public class FirstOutDragIngBean {

    public boolean isRelease;
    public int moveY;
}
