/*
 * Holds two long ids, one receive base and one receive price, with no logic.
 */
package com.belvivia.mechanic_base.bean.quote;

/**
 * ai生成报价参数
 */

public class QuotationAiGenerateBean {
    public long receiveBaseId;
    public long receivePriceId;

}
