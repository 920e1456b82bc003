/*
 * Passes three ids as strings rather than longs, with no logic.
 */
package com.belvivia.mechanic_base.bean.quote;

/**
 * @description
 * 优惠券，挂账，组件信息对象
 */

public class QuoteH5ParamsBean {

    public String workBaseId;
    public String receiveBaseId;
    public String id;
}
