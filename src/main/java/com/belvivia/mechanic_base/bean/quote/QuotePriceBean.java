package com.belvivia.mechanic_base.bean.quote;

/**
 * 具体价格的报价改变，例如折扣，维修付费方等
 */
public class QuotePriceBean {
}
