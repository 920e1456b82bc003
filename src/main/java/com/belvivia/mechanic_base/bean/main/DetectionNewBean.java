/*
 * Plain data holder for a detection record: all state sits in public fields that callers read and
 * write directly, with no validation or derived values. Items of type QuestionToItemDetectionBean
 * hold lists of QuestionListBean answers, and the same item type is nested both at the top level
 * and inside each InspectionIssuesVoList entry. The toString methods chain: the outer one prints
 * its item list, which prints each item, which in turn prints its questions, giving JSON-like
 * text.
 */
package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;

import java.util.List;

public class DetectionNewBean {

    public String questionToSystemSn;
    public String toSystem;
    public String url;
    public List<QuestionToItemDetectionBean> questionToItemDetectionFirstVOList;
    public List<AloneReplaceBean> receiveFirstDetectionPriceDetailVoList;

    public List<InspectionIssuesVoList> inspectionIssuesVoList;
    public List<CommonResourceInfoBean> itemResourceList;
    public long sign;
    public String watermark;
    public List<String> urlList;
    public List<String> urlIdList;
    /**
     * Starts true for every new instance, so a source that never sets it leaves it true rather
     * than the false default of the other boolean fields.
     */
    public boolean isImg = true;

    /**
     * Boxed Double, so each total stays null until assigned, and unboxing a null total throws
     * NullPointerException.
     */
    public Double totalAccessoriesPrice;
    public Double totalManHoursPrice;
    public Double totalPrice;
    //是否有异常题
    public boolean hasExceptionQuestion;

    public int fuelType;

    public static class InspectionIssuesVoList {

        public String modelKey;
        public String modelName;
        public String issuesName;
        public long id;
        public long commonIssuesId;
        public String receiveBaseId;
        /**
         * Typed as Object, so its shape is whatever was stored, and callers must check the runtime
         * type before casting.
         */
        public Object questionBaseIds;
        public int reasonAmount;
        public List<Object> questionBaseList;
        public List<QuestionToItemDetectionBean> questionToItemDetectionFirstVOList;
    }

    @Override
    public String toString() {
        // Prints only four fields; keys are double-quoted but string values are wrapped in single
        // quotes, so a null string prints as 'null'. The list is rendered by its own toString,
        // which calls each item's toString below.
        return "{" +
                "\"questionToSystemSn\":'" + questionToSystemSn + '\'' +
                ", \"toSystem\":'" + toSystem + '\'' +
                ", \"url\":'" + url + '\'' +
                ", \"questionToItemDetectionFirstVOList\":" + questionToItemDetectionFirstVOList +
                '}';
    }

    public static class QuestionToItemDetectionBean {

        public String itemName;
        public String sn;
        public List<QuestionListBean> questionList;
        public String remark;
        public String itemUrl;
        public List<String> itemUrlList;
        public List<String> urlIdList;

        public String iconType;
        public String iconUrl;

        public String type;
        public boolean isAiIdentify;

        public boolean isInnerAi;

        //品牌
        public String brand;
        public String model;


        public List<CommonResourceInfoBean> itemResourceList;

        /**
         * Boxed, so unlike QuestionListBean.selected it can be null as a third, unset state.
         */
        public Boolean selected;

        public String itemUrlListitemUrl;

        @Override
        public String toString() {
            return "{" +
                    "\"itemName\":'" + itemName + '\'' +
                    ", \"sn\":'" + sn + '\'' +
                    ", \"questionList\":" + questionList +
                    '}';
        }

        public static class QuestionListBean {

            public String answer;
            public String iconKey;
            public String nameKey;
            public String iconUrl;
            public int iconRes;

            @Override
            public String toString() {
                // Only answer is printed, so two questions with equal answers but different sn or
                // selection look identical in this output.
                return "{" +
                        "\"answer\":'" + answer + '\'' +
                        '}';
            }

            public boolean selected;

            public boolean isLocalAdd;
            public boolean isNotSubMitNewAdd;
            //提交前临时存储内容
            public String tmpAnswer;

            public String sn;

            public String answerDesc;

            /**
             * Sets only four fields; sn, answerDesc, tmpAnswer, iconKey, nameKey and the other
             * flags keep their Java defaults of null or false.
             */
            public QuestionListBean(String answer, int iconRes, String iconUrl, boolean selected) {
                this.answer = answer;
                this.iconRes = iconRes;
                this.iconUrl = iconUrl;
                this.selected = selected;
            }

            /**
             * Needed for no-argument construction, because declaring the four-argument constructor
             * removes the implicit default one.
             */
            public QuestionListBean() {
            }
        }
    }
}
