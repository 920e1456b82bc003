package com.belvivia.mechanic_base.bean.quote;

/**
 * 用于刷新平台项目
 */
public class QuotePriceStatusChangeBean {
}
