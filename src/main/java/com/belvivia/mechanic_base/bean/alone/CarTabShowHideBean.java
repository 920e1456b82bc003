/*
 * Says whether the vehicle info tab identified by type should be hidden.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * 控制车辆信息，tab页显示和隐藏
 *
 */
public class CarTabShowHideBean {

    public boolean isHide;// 是否隐藏

    public String type;
}
