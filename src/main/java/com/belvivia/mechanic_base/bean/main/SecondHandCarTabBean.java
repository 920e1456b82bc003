/*
 * One tab entry with a status name and value, a car count, a request code and a selection flag,
 * serializable along with its fields.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

public class SecondHandCarTabBean implements Serializable {


    /**
     * carAmount : 0
     * code : 0
     * statusName : 待处理
     * statusValue : NEW
     */

    public long carAmount;
    public int code; //请求code
    public String statusName;
    public String statusValue;
    public boolean selected;

}
