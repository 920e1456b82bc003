package com.belvivia.mechanic_base.app;

/**
 * 缓存相关常量
 */
public class X3Constance {

    //车辆颜色与图片模板列表的缓存key前缀，后面拼接carId
    public static final String CAR_PIC_AND_COLOR_BIG_DATA = "CAR_PIC_AND_COLOR_BIG_DATA";
}
