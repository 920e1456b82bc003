/*
 * Groups part entries under one brand name, reusing the part model from quotation info.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuotePartsListBean {

    /**
     * brandName : BHC
     * partsInfoList : [{"brand":"BHC","code":"FM-mc03001","id":1589357165922242560,"name":"LOTS数码产品BH-电视LED-1.FM-mc03001","partsDescribe":"LOTS数码产品BH-电视LED-1.FM-mc03001","productCategoryName":"美的","productCategorySn":"B010102020000","type":"PRODUCT"},{"brand":"BHC","code":"aaa","id":1605180525169512448,"name":"单一属性零件","partsDescribe":"单一属性零件","productCategoryName":"测试数量","productCategorySn":"B010102020000","type":"PRODUCT"}]
     */

    public String brandName;
    /**
     * Null until assigned. The sample shows two entries of the same brand, each with its own id,
     * code and product category.
     */
    public List<QuotationInfo.PartsWorkInfo> partsInfoList;

}
