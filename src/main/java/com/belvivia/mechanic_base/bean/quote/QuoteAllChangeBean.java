package com.belvivia.mechanic_base.bean.quote;

/**
 * 所有的价格改变都在这里发送
 */
public class QuoteAllChangeBean {
}
