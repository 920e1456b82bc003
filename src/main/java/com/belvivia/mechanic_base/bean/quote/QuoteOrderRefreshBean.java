package com.belvivia.mechanic_base.bean.quote;

/**
 * 完工 接车 施工 都有可能用到
 */
public class QuoteOrderRefreshBean {
}
