package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 识别页面销毁的通知
 */
public class CarAiIdentifyCloseBean {
}
