/*
 * Holds detection settings as private nullable fields. Each field is read and written only through
 * a plain getter and setter pair, with no checks and no defaults.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VivioDetectionSetRequestBean {

    /**
     * Every field uses a wrapper type, so each one starts as null and stays null until its setter
     * runs, and callers must tell an unset value apart from false or zero.
     */
    private Boolean aiAutoQuotationEnabled;
    private String aiAutoQuotationPartsType;
    /**
     * Integer rather than int, so an unset raise price reads back as null, and unboxing it
     * straight into arithmetic would throw NullPointerException.
     */
    private Integer aiAutoQuotationRaisePrice;
    private Boolean aiCommentEnabled;
    private Boolean aiCommentUserMemory;
    private String aiCommentUserMemoryMsg;
    /**
     * Held as a String rather than a number, so any text is accepted here and parsing is left to
     * whoever reads it.
     */
    private String aiCommentWordCount;
    private String aiCommentWordCountDesc;
    private Boolean aiGeneratedProjectQuotesEnabled;
    private Boolean aiPaddingPhotoUseBrandEnabled;
    private Boolean aiTouch;
    private Boolean onlyBrand;
    private Boolean overrideAutoRecommendationByText;
    private Boolean recommendedServer;
    /**
     * No range is enforced, so any Integer, including a negative one, is stored exactly as given.
     */
    private Integer sellLevel;
    private Boolean similarityPhoneEnabled;
    private String whisperLang;


    /**
     * Returns the stored Boolean as is, and testing it directly in an if unboxes it, which throws
     * NullPointerException when the setter was never called.
     */
    public Boolean getAiAutoQuotationEnabled() {
        return aiAutoQuotationEnabled;
    }

    /**
     * Stores the argument without validation, so passing null clears a previously set value.
     */
    public void setAiAutoQuotationEnabled(Boolean aiAutoQuotationEnabled) {
        this.aiAutoQuotationEnabled = aiAutoQuotationEnabled;
    }

    public String getAiAutoQuotationPartsType() {
        return aiAutoQuotationPartsType;
    }

    public void setAiAutoQuotationPartsType(String aiAutoQuotationPartsType) {
        this.aiAutoQuotationPartsType = aiAutoQuotationPartsType;
    }

    public Integer getAiAutoQuotationRaisePrice() {
        return aiAutoQuotationRaisePrice;
    }

    public void setAiAutoQuotationRaisePrice(Integer aiAutoQuotationRaisePrice) {
        this.aiAutoQuotationRaisePrice = aiAutoQuotationRaisePrice;
    }

    public Boolean getAiCommentEnabled() {
        return aiCommentEnabled;
    }

    public void setAiCommentEnabled(Boolean aiCommentEnabled) {
        this.aiCommentEnabled = aiCommentEnabled;
    }

    public Boolean getAiCommentUserMemory() {
        return aiCommentUserMemory;
    }

    public void setAiCommentUserMemory(Boolean aiCommentUserMemory) {
        this.aiCommentUserMemory = aiCommentUserMemory;
    }

    public String getAiCommentUserMemoryMsg() {
        return aiCommentUserMemoryMsg;
    }

    public void setAiCommentUserMemoryMsg(String aiCommentUserMemoryMsg) {
        this.aiCommentUserMemoryMsg = aiCommentUserMemoryMsg;
    }

    public String getAiCommentWordCount() {
        return aiCommentWordCount;
    }

    public void setAiCommentWordCount(String aiCommentWordCount) {
        this.aiCommentWordCount = aiCommentWordCount;
    }

    public String getAiCommentWordCountDesc() {
        return aiCommentWordCountDesc;
    }

    public void setAiCommentWordCountDesc(String aiCommentWordCountDesc) {
        this.aiCommentWordCountDesc = aiCommentWordCountDesc;
    }

    public Boolean getAiGeneratedProjectQuotesEnabled() {
        return aiGeneratedProjectQuotesEnabled;
    }

    public void setAiGeneratedProjectQuotesEnabled(Boolean aiGeneratedProjectQuotesEnabled) {
        this.aiGeneratedProjectQuotesEnabled = aiGeneratedProjectQuotesEnabled;
    }

    public Boolean getAiPaddingPhotoUseBrandEnabled() {
        return aiPaddingPhotoUseBrandEnabled;
    }

    public void setAiPaddingPhotoUseBrandEnabled(Boolean aiPaddingPhotoUseBrandEnabled) {
        this.aiPaddingPhotoUseBrandEnabled = aiPaddingPhotoUseBrandEnabled;
    }

    public Boolean getAiTouch() {
        return aiTouch;
    }

    public void setAiTouch(Boolean aiTouch) {
        this.aiTouch = aiTouch;
    }

    public Boolean getOnlyBrand() {
        return onlyBrand;
    }

    public void setOnlyBrand(Boolean onlyBrand) {
        this.onlyBrand = onlyBrand;
    }

    public Boolean getOverrideAutoRecommendationByText() {
        return overrideAutoRecommendationByText;
    }

    public void setOverrideAutoRecommendationByText(Boolean overrideAutoRecommendationByText) {
        this.overrideAutoRecommendationByText = overrideAutoRecommendationByText;
    }

    public Boolean getRecommendedServer() {
        return recommendedServer;
    }

    public void setRecommendedServer(Boolean recommendedServer) {
        this.recommendedServer = recommendedServer;
    }

    /**
     * Returns null rather than zero when unset, so a caller that needs an int must check first.
     */
    public Integer getSellLevel() {
        return sellLevel;
    }

    public void setSellLevel(Integer sellLevel) {
        this.sellLevel = sellLevel;
    }

    public Boolean getSimilarityPhoneEnabled() {
        return similarityPhoneEnabled;
    }

    public void setSimilarityPhoneEnabled(Boolean similarityPhoneEnabled) {
        this.similarityPhoneEnabled = similarityPhoneEnabled;
    }

    /**
     * Returns the stored language text unchanged, or null if setWhisperLang was never called.
     */
    public String getWhisperLang() {
        return whisperLang;
    }

    public void setWhisperLang(String whisperLang) {
        this.whisperLang = whisperLang;
    }
}
