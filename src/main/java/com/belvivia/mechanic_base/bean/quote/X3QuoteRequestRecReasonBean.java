/*
 * Request data naming a service, a price detail id, a car id and URLs.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class X3QuoteRequestRecReasonBean {
    public String serverBaseName;
    public long receivePriceDetailId;
    public long carId;
    public List<String> urlList;
}
