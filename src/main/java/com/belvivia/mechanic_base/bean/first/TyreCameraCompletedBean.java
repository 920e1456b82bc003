package com.belvivia.mechanic_base.bean.first;

/**
 * 屏幕识别完成
 */
public class TyreCameraCompletedBean {
}
