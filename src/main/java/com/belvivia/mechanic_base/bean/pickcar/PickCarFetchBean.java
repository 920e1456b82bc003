/*
 * Public-field holder for a business type and a flag that defaults to false.
 */
package com.belvivia.mechanic_base.bean.pickcar;

public class PickCarFetchBean {

    /**
     * 业务类型
     */
    public String businessType;
    /**
     * 是否强制扫码取车
     */
    public boolean compelEwmFetchCar;


}
