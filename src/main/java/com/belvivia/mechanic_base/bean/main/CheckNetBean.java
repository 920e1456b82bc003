/*
 * Plain record of five public string fields, with times and day counts kept as text.
 */
package com.belvivia.mechanic_base.bean.main;

public class CheckNetBean {
    public String starttime;    //如：1,或8...
    public String starttimestr; //如：07:45
    public String endtimestr;   //如：07:45
    public String spendtime;    //天数
    public String enttime;      //离开门店时间
}
