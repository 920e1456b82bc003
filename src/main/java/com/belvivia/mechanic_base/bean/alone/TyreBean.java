/*
 * Public-field record in which pos is the only number; size and date fields such as tyreWidth and
 * tyreYear are Strings, so any arithmetic on them needs parsing first.
 */
package com.belvivia.mechanic_base.bean.alone;

public class TyreBean {

    public int pos;
    public String iconKey;
    public String brand;
    public String params;
    public String tyreWidth;
    public String tyreHeight;
    public String tyreRadius;
    public String tyreWeek;
    public String tyreYear;
    public String tyreWeekTen;
    public String tyreYearTen;

    public boolean isSetAll;

    public String age;
    public String url;
}
