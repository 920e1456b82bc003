/*
 * Public fields for ids, a name and an int mileage. The numeric fields read 0 when unset.
 */
package com.belvivia.mechanic_base.bean.pickcar;

public class PickCarPreBean {

    /**
     * 工单id
     */
    public long id;
    /**
     * 当前里程数
     */
    public int startMiles;
    /**
     * 运营id
     */
    public long operatorId;
    /**
     * 运营姓名
     */
    public String operatorName;
    /**
     * 当前登录用户id
     */
    public long principalId;
}
