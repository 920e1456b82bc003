package com.belvivia.mechanic_base.bean.alone;

/**
 * 在有单模式下，点击开始检查，在首页显示的工单
 */
public class BusinessModelRefreshHomeListBean {
}
