/*
 * Carries one carId, zero until set, since it is a long.
 */
package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 车型弹窗点击后跳转详情
 */
public class H5ToCarDetailBean {
    public long carId;
}
