package com.belvivia.mechanic_base.bean.usedcar;

/**
 * 关闭创建同款或新建二手车车辆流程
 */
public class UseCarCloseCreateCarBean {
}
