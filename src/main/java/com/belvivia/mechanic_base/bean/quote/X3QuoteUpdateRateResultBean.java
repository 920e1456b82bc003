/*
 * Holds only a price order id, which is zero until assigned.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteUpdateRateResultBean {

	public long priceOrderId;
}
