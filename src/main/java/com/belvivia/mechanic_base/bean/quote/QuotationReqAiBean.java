/*
 * Carries a receive base id with either a single resource id or a list of them.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuotationReqAiBean {

    /**
     * receiveBaseId : 1509279275519225856
     * resourceIdList : [1428868782212460544]
     * resourceId:1
     */

    public long receiveBaseId;
    public long resourceId;
    /**
     * Null until assigned. Boxed Long entries hold ids beyond int range, as in the sample.
     */
    public List<Long> resourceIdList;

}
