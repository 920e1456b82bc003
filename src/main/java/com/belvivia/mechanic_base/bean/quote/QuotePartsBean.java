package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuotePartsBean {

    /**
     * applicable : applicable
     * brandName : rrttta7
     * group : group
     * hourAmount : 0.5
     * laborPrice : 500
     * name : 车列车多次出差长春4
     * page : {"pageNum":1,"pageSize":10,"size":1,"total":1,"pages":1}
     * partsInfoList : [{"brand":"rrttta7","code":"qwe004","id":1661784716977971200,"name":"车列车多次出差长春4","partsDescribe":"rrttta4","productCategoryName":"长春4","productCategorySn":"aaaa4","type":"PRODUCT","unitCost":500}]
     * price : 500
     * technologyDescription :
     */

    public String brandName;
    /**
     * Parts offered under brandName. The sample entry has type PRODUCT and a unitCost of 500,
     * equal to price.
     */
    public List<QuotationInfo.PartsWorkInfo> partsInfoList;

    public double price;
}
