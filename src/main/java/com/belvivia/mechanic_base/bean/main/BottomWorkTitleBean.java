/*
 * Holds two public strings, count and title; count is text, not a number.
 */
package com.belvivia.mechanic_base.bean.main;

public class BottomWorkTitleBean {

    public String count;
    public String title;
}
