/*
 * Records one payment against a price record: operator, pay type, amount and time as strings, plus
 * resource ids.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class X3QuoteMarkPayBean {
    public String remark;
    public String operatorName;
    public long receivePriceId;
    public String payType;
    public String payMoney;
    public String payTime;
    public List<Long> resourceIdList;
}
