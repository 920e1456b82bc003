package com.belvivia.mechanic_base.bean.work;

/**
 * 开启/生成工单的时候会判断机构是否还是体验机构
 * 本类是弹窗提示的对应bean
 */
public class WorkCountLimmitTipBean {
}
