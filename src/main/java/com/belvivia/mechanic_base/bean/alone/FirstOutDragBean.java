/*
 * Holds two strings and an isImg flag that defaults to false.
 */
package com.belvivia.mechanic_base.bean.alone;

public class FirstOutDragBean {
    public String iconType;
    public String outTag;
    public boolean isImg;
}
