package com.belvivia.mechanic_base.bean.quote;

/**
 * 例如添加零部件 工时 等事件引起的价格改变。
 */
public class QuoteShopChangeBean {
}
