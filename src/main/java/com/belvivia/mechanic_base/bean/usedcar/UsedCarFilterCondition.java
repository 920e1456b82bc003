/*
 * Paged filter: status, snNum, page number and size.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class UsedCarFilterCondition {
    public String status;
    public String snNum;
    public int pageNum;
    public int pageSize;
}
