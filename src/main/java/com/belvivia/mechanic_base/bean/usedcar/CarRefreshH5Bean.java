package com.belvivia.mechanic_base.bean.usedcar;

/**
 * 打开二手车详情页面刷新数据
 */
public class CarRefreshH5Bean {
}
