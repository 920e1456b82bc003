package com.belvivia.mechanic_base.bean.quote;

public class QuotationProduct {

    /**
     * productCategorySn : B010102020000
     * productCategoryName : 燃油滤清器
     * type : MATERIAL
     */

    public String productCategorySn;
    public String productCategoryName;
    /**
     * The sample type is MATERIAL, the same label that appears in PartsWorkInfo.type.
     */
    public String type;
}
