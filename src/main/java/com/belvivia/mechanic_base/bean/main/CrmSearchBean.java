/*
 * Search request fields; the paging values are primitive longs, so unset means 0.
 */
package com.belvivia.mechanic_base.bean.main;

public class CrmSearchBean {
    public String keyword;
    public String indexType;
    public long pageNum;
    public long pageSize;
}
