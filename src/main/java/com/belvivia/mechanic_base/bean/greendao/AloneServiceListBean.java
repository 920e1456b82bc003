/*
 * Describes one service item through its question ids and descriptions, mileage values, amount,
 * car id and selection flag. Question and option ids are held two ways: as one pair in
 * questionBaseId and optionsId, and as a list of IdBean pairs. The class and IdBean both implement
 * Serializable, so whole instances, the pair list included, can go through Java serialization.
 * Apart from two chaining setters and two JSON-like toString methods, the members only store and
 * return values.
 */
package com.belvivia.mechanic_base.bean.greendao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 服务项目
 */
public class AloneServiceListBean implements Serializable {
    /**
     * A boxed Long, unlike the primitive ids, so it is null until set, and unboxing it into a long
     * while it is null throws NullPointerException.
     */
    private Long id;

    private String only_logo;

    private long workBaseId;
    private String touchServiceBaseName;
    private List<Long> touchQuestionBaseIdList;
    private List<String> touchQuestionBaseDescriptionList;
    private List<String> systemDescriptionList;
    /**
     * Declared as HashMap, which is Serializable, so the map is written along with the bean. Its
     * keys and values must be serializable too.
     */
    private HashMap<String, Integer> touchQuestionIdValueMap;
    private String touchServiceSn;
    /**
     * The mileage fields here are doubles, while AloneServiceNewBean holds currentMiles and
     * recommendSafeMiles as longs.
     */
    private double currentMiles;
    private double perMiles;
    private List<Integer> systemList;
    private double recommendSafeMiles;
    private String warningDate;
    private String reductionType;
    private String detectionPointName;
    private String serviceBaseImgUrl;
    /**
     * 服务项目金额
     */
    private String amount;

    /**
     * 是否选中
     */
    private boolean seleced;

    /**
     * 车辆id
     */
    private long carId;

    /**
     * The accessors drop the field's leading "is". JavaBeans-style tools therefore see a property
     * named aiFaultIndentifyRecommendService, while field-based tools see
     * isAiFaultIndentifyRecommendService.
     */
    public boolean isAiFaultIndentifyRecommendService() {
        return isAiFaultIndentifyRecommendService;
    }

    public void setAiFaultIndentifyRecommendService(boolean aiFaultIndentifyRecommendService) {
        isAiFaultIndentifyRecommendService = aiFaultIndentifyRecommendService;
    }

    /**
     * Defaults to false until set.
     */
    private boolean isAiFaultIndentifyRecommendService;

    private double recommandSafeMilesKm;

    /**
     * 问题 和 选项 集合
     */
    private List<IdBean> questionAndOptionIdVOList;


    public double getRecommandSafeMilesKm() {
        return recommandSafeMilesKm;
    }

    public void setRecommandSafeMilesKm(double recommandSafeMilesKm) {
        this.recommandSafeMilesKm = recommandSafeMilesKm;
    }

    public String getDetectionPointName() {
        return detectionPointName;
    }

    public void setDetectionPointName(String detectionPointName) {
        this.detectionPointName = detectionPointName;
    }

    public String getServiceBaseImgUrl() {
        return serviceBaseImgUrl;
    }

    public void setServiceBaseImgUrl(String serviceBaseImgUrl) {
        this.serviceBaseImgUrl = serviceBaseImgUrl;
    }

    public long getQuestionBaseId() {
        return this.questionBaseId;
    }

    /**
     * Returns this, unlike the other setters, so calls can be chained, as in
     * setQuestionBaseId(3).setOptionsId(4).
     */
    public AloneServiceListBean setQuestionBaseId(long questionBaseId) {
        this.questionBaseId = questionBaseId;
        return this;
    }

    public long getOptionsId() {
        return this.optionsId;
    }

    public AloneServiceListBean setOptionsId(long optionsId) {
        this.optionsId = optionsId;
        return this;
    }

    /**
     * This single pair is independent of questionAndOptionIdVOList: setting either one leaves the
     * other unchanged.
     */
    private long questionBaseId;
    private long optionsId;

    /**
     * Stored as text, with no numeric check, so arithmetic on it needs parsing by the caller, and
     * non-numeric text is accepted here.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isSeleced() {
        return seleced;
    }

    public void setSeleced(boolean seleced) {
        this.seleced = seleced;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    /**
     * Returns the stored list itself, so changes made through the result affect this bean and what
     * toString prints.
     */
    public List<IdBean> getQuestionAndOptionIdVOList() {
        return questionAndOptionIdVOList;
    }

    public void setQuestionAndOptionIdVOList(List<IdBean> questionAndOptionIdVOList) {
        this.questionAndOptionIdVOList = questionAndOptionIdVOList;
    }

    public double getRecommendSafeMiles() {
        return recommendSafeMiles;
    }

    public void setRecommendSafeMiles(double recommendSafeMiles) {
        this.recommendSafeMiles = recommendSafeMiles;
    }




    public List<Integer> getSystemList() {
        return systemList;
    }

    public void setSystemList(List<Integer> systemList) {
        this.systemList = systemList;
    }

    public double getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    public String getTouchServiceSn() {
        return touchServiceSn;
    }

    public void setTouchServiceSn(String touchServiceSn) {
        this.touchServiceSn = touchServiceSn;
    }

    public List<String> getTouchQuestionBaseDescriptionList() {
        return touchQuestionBaseDescriptionList;
    }

    public void setTouchQuestionBaseDescriptionList(List<String> touchQuestionBaseDescriptionList) {
        this.touchQuestionBaseDescriptionList = touchQuestionBaseDescriptionList;
    }

    public List<Long> getTouchQuestionBaseIdList() {
        return touchQuestionBaseIdList;
    }

    public void setTouchQuestionBaseIdList(List<Long> touchQuestionBaseIdList) {
        this.touchQuestionBaseIdList = touchQuestionBaseIdList;
    }

    public String getTouchServiceBaseName() {
        return touchServiceBaseName;
    }

    public void setTouchServiceBaseName(String touchServiceBaseName) {
        this.touchServiceBaseName = touchServiceBaseName;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getOnly_logo() {
        return this.only_logo;
    }

    public void setOnly_logo(String only_logo) {
        this.only_logo = only_logo;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public HashMap<String, Integer> getTouchQuestionIdValueMap() {
        return this.touchQuestionIdValueMap;
    }

    public void setTouchQuestionIdValueMap(HashMap<String, Integer> touchQuestionIdValueMap) {
        this.touchQuestionIdValueMap = touchQuestionIdValueMap;
    }

    /**
     * Builds a brace-wrapped key/value string from five fields only, with the name in single
     * quotes and the lists printed by their own toString. For name Oil, ids [1, 2], one IdBean(3,
     * 4), questionBaseId 5 and optionsId 6, it gives {"touchServiceBaseName":'Oil',
     * "touchQuestionBaseIdList":[1, 2], "questionAndOptionIdVOList":[{"questionBaseId":3,
     * "optionsId":4}], "questionBaseId":5, "optionsId":6}. A null name or list prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"touchServiceBaseName\":'" + touchServiceBaseName + '\'' +
                ", \"touchQuestionBaseIdList\":" + touchQuestionBaseIdList +
                ", "  + "\"questionAndOptionIdVOList\":" + questionAndOptionIdVOList +
                ", \"questionBaseId\":" + questionBaseId +
                ", \"optionsId\":" + optionsId +
                '}';
    }

    public String getReductionType() {
        return this.reductionType;
    }

    public void setReductionType(String reductionType) {
        this.reductionType = reductionType;
    }

    public String getWarningDate() {
        return this.warningDate;
    }

    public void setWarningDate(String warningDate) {
        this.warningDate = warningDate;
    }

    public List<String> getSystemDescriptionList() {
        return this.systemDescriptionList;
    }

    public void setSystemDescriptionList(List<String> systemDescriptionList) {
        this.systemDescriptionList = systemDescriptionList;
    }

    /**
     * Must be Serializable because its instances sit in questionAndOptionIdVOList. Otherwise,
     * serializing the outer bean with a non-empty list would fail with NotSerializableException.
     */
    public static class IdBean implements Serializable{
        public IdBean(long questionBaseId, long optionsId){
            this.questionBaseId = questionBaseId;
            this.optionsId = optionsId;
        }
        /**
         * Leaves both ids at 0, which cannot be told apart from a pair built with zeros.
         */
        public IdBean(){

        }
        private  long questionBaseId;
        private  long optionsId;

        public long getQuestionBaseId() {
            return questionBaseId;
        }

        public void setQuestionBaseId(long questionBaseId) {
            this.questionBaseId = questionBaseId;
        }

        public long getOptionsId() {
            return optionsId;
        }

        public void setOptionsId(long optionsId) {
            this.optionsId = optionsId;
        }

        /**
         * Prints IdBean(3, 4) as {"questionBaseId":3, "optionsId":4}, and the outer toString
         * embeds this text for each list element.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"questionBaseId\":" + questionBaseId +
                    ", \"optionsId\":" + optionsId +
                    '}';
        }
    }
}
