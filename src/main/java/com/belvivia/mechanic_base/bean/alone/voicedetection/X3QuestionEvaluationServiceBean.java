/*
 * Holds evaluation and service progress for a work item. It has a list of question items, each
 * with evaluation and service flags and a list of touch-base entries. It also has separate counts
 * of unfinished evaluations, photos and services. The nested classes are plain field holders with
 * no logic.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

public class X3QuestionEvaluationServiceBean {
    public List<QuestionItemIdListBean> questionItemIdList;

    /**
     * These counts are stored as given; nothing in this class derives them from
     * questionItemIdList, so they can disagree with the list.
     */
    public int unfinishedEvaluationCount;
    public int unfinishedPhotoCount;
    public int unfinishedServerCount;//服务未确定

    public List<QuestionItemIdListBean> getQuestionItemIdList() {
        return questionItemIdList;
    }

    public void setQuestionItemIdList(List<QuestionItemIdListBean> questionItemIdList) {
        this.questionItemIdList = questionItemIdList;
    }

    public static class QuestionItemIdListBean {

        public long id;
        public String evaluation;
        public boolean evaluationStatus;//评价状态,true代表该项已结束评价
        public boolean serverStatus;//是否已成功服务
        public List<QuestionTouchBaseListBean> questionTouchBaseList;
    }

    public static class QuestionTouchBaseListBean {

        public int currentMiles;
        public String warningDate;
        public int nextReplaceCycleKm;
        public int restSafeMilesKm;
        public int recommandSafeMilesKm;
        public int recommendSafeMiles;
        public double perMiles;
        public boolean recommend;
        public int recommendType;
        public String detectionPointName;
        public String reductionType;
        public String serviceBaseName;
        /**
         * Fields typed as Object carry no fixed type, so callers must check the runtime type
         * before casting any of them.
         */
        public Object serviceBasePictureId;
        public String serviceBaseSn;
        public String touchQuestionBaseId;
        public String id;
        public Object payStatus;
        public Object price;
        public Object receivePriceDetailId;
        public Object receivePriceId;
        public Object serviceBasePictureUrl;
        public Object externalServiceId;
        public Object amount;
        public Object repairPrice;
        public Object repairSuggestions;
        public Object repairSuggestionsDescription;
        public Object isAnswerAutoRecommend;
    }
}
