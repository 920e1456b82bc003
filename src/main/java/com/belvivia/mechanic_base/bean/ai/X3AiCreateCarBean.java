package com.belvivia.mechanic_base.bean.ai;

/**
 * 创建完成车辆的基础项
 */
public class X3AiCreateCarBean {

}
