package com.belvivia.mechanic_base.bean.main;

//  "detectionCountStatus": true,
//  "remaindVailidDays": 19,
//  "workCountStatus": true
public class MainDaysAndMobileBean {
    /**
     * The only field not in the sample above; it stays null until set.
     */
    public String contactMobile;
    public boolean detectionCountStatus;//没有限制次数使用错误
    public int remaindVailidDays;//已经0的时候展示购买试用
    public boolean workCountStatus;//没有限制次数使用错误
}
