/*
 * One page of part results: paging counters, a sort flag, a timestamp and the part entries, which
 * reuse the quotation info model.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuoteAllPartsBean {

    /**
     * size : 1
     * list : [{"name":"单条件全合成机油1-270V1.0-sddpi1.F2V","partsDescribe":"单条件全合成机油1-270V1.0-sddpi1.F2V","productCategoryName":"mc031","productCategorySn":"BH080031","brand":"BHC","partsNo":"z24120239","partsAmount":1,"unitCost":100,"totalPrice":100}]
     * total : 1
     * pageNum : 1
     * pageSize : 10
     * pages : 1
     * orderByStatus : true
     */

    public int size;
    /**
     * Held as a double, while the work page bean keeps its total as an int. The sample gives 1.
     */
    public double total;
    public int pageNum;
    public int pageSize;
    public int pages;
    /**
     * Not in the sample payload, so it stays 0 unless it is set.
     */
    public long timestamp;
    public boolean orderByStatus;
    public List<QuotationInfo.PartsWorkInfo> list;
}
