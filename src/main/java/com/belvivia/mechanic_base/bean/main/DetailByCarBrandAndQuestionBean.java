/*
 * Holds three lists of amount breakdowns, all built from one nested entry type.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class DetailByCarBrandAndQuestionBean {
    public List<BrandAmountVoBean> brandAmountVOList;
    public List<BrandAmountVoBean> itemAmountVOList;
    public List<BrandAmountVoBean> questionAmountVOList;

    /**
     * One shape serves all three lists, so an entry carries brand, question-base and
     * question-to-item fields side by side; whatever is left unset reads as 0, 0.0 or null.
     */
    public static class BrandAmountVoBean {
        public long carBrandAmount;
        public long carBrandId;
        public String carBrandName;
        public double percentValue;
        public long totalCarBrandAmount;
        public long questionBaseId;
        public long questionBaseAmount;
        public String questionBaseName;
        public long totalQuestionBaseAmount;
        public long questionToItemAmount;
        public long questionToItemId;
        public String questionToItemName;
        public long totalQuestionToItemAmount;
    }
}
