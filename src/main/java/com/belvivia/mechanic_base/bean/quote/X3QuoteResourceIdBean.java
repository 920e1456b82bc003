/*
 * Wraps a single numeric id, which is zero until assigned.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteResourceIdBean {
    public long id;
}
