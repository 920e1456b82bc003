/*
 * One labour-hour item with its cost, task time, discount and VAT settings, plus a local selection
 * flag.
 */
package com.belvivia.mechanic_base.bean.quote;

import androidx.annotation.NonNull;

/**
 * 具体单个的数据
 */
public class QuoteWorkTypeBean implements Cloneable{
    public long id;
    public String workType;//名称
    public double unitCost;
    /**
     * Fractional hours are kept; the work page sample gives 0.30.
     */
    public double taskTime;
    public String workCatogray;
    public String serviceBaseSn;//产品编码

    public String discountType; //折扣类型
    public long uniqueId;//唯一id
    public boolean discountStatus;//是否享受开关
    public double  discountRate;//折扣数值
    public boolean discountShowStatus;//是否展示编辑
    public boolean vatStatus; //是否享受开关
    public double  vatRate; //税率
    public boolean vatShowStatus;//是否展示编辑



    /**
     * Not in any shown payload, so it defaults to false.
     */
    public boolean isCustomSelected;

    public String remark;

    @NonNull
    @Override
    public QuoteWorkTypeBean clone() throws CloneNotSupportedException {
        return (QuoteWorkTypeBean) super.clone();
    }
}
