package com.belvivia.mechanic_base.bean.car;

/**
 * Description: 下拉刷新车辆状态
 */
public class CarPullRefreshBean {
}
