/*
 * Holds the header data of one work order: car, owner, mileage, status, times, the staff list and
 * a long run of feature flags. It is a plain mutable holder with no logic beyond one status check.
 * Some fields are private behind getters and setters, and others are public and read or set
 * directly. Two nested types help it: WorkStatusType holds a static status check, and
 * StaffBaseEntityListBean describes one staff member with a selection flag.
 */
package com.belvivia.mechanic_base.bean.maintain;

import java.util.List;

public class WorkBaseHeaderBean {

    /**
     * Time values here and below are plain Strings; nothing in this class parses or checks their
     * format.
     */
    private String receiveBaseTime;//报价开始时间

    private String externalInspectionOrderId;//外检id

    private long liveRoomId;

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    private String carBrandName;

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    private String carStyleName;
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public String starNum; // 客户星级

    /**
     * The field is named isQuickCheck while its accessor pair is isQuickCheck/setQuickCheck, so an
     * accessor-based mapper sees the property quickCheck. A mapper that reads fields sees the name
     * isQuickCheck.
     */
    public boolean isQuickCheck() {
        return isQuickCheck;
    }

    public void setQuickCheck(boolean quickCheck) {
        isQuickCheck = quickCheck;
    }

    //快检
    private boolean isQuickCheck;

    //可报价时间点
    private boolean isCanApplyForPoint;

    private String carBrandImgUrl;

    private long reportStatus;//报告状态

    //车主ID
    private long carOwnerUserId;

    private long receiveBaseId;

    /**
     * A field whose name starts with get, so its accessors come out as getGetWorkBaseHeadInfo and
     * setGetWorkBaseHeadInfo.
     */
    private long getWorkBaseHeadInfo;

    /**
     * Mileage values are doubles here. The calibrated reading is kept apart in the public
     * estimateCurrentMiles field.
     */
    private double currentMiles;

    private double perMiles;

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    public double getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        this.carOwnerName = carOwnerName;
    }

    //车主姓名
    private String carOwnerName;

    //是否推荐服务
    private boolean recommendedServer;

    /**
     * List fields start as null until set. Their getters hand back the stored reference itself, so
     * a caller that changes the returned list changes this bean.
     */
    private List<String> serviceBaseSnList;

    private long carId;
    private long workBaseStatus;
    private String completeTime;
    private String carNum;
    private String startTime;
    private String nowTime;
    private List<StaffBaseEntityListBean> staffBaseEntityList;
    private List<String> serviceBaseNameList;

    private boolean autoComment;

    /**
     * Public and also behind getter and setter; both routes reach the same field.
     */
    public String reportUrl;

   public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public boolean videoHead;

    public boolean isVideoHead() {
        return videoHead;
    }

    public void setVideoHead(boolean videoHead) {
        this.videoHead = videoHead;
    }

    public String videoHeadUrl;

    /**
     * freeTemplate and freeTemplateCheckPointAmount are public with accessors as well; they
     * default to false and 0 until set.
     */
    public boolean freeTemplate;

    public int freeTemplateCheckPointAmount;

    public boolean isFreeTemplate() {
        return freeTemplate;
    }

    public String getVideoHeadUrl() {
        return videoHeadUrl;
    }

    public void setVideoHeadUrl(String videoHeadUrl) {
        this.videoHeadUrl = videoHeadUrl;
    }

    public void setFreeTemplate(boolean freeTemplate) {
        this.freeTemplate = freeTemplate;
    }

    public int getFreeTemplateCheckPointAmount() {
        return freeTemplateCheckPointAmount;
    }

    public void setFreeTemplateCheckPointAmount(int freeTemplateCheckPointAmount) {
        this.freeTemplateCheckPointAmount = freeTemplateCheckPointAmount;
    }

    /**
     * 车型匹配机构
     */
    public String mechVieModel;

    //校准最新里程
    public double estimateCurrentMiles;

    /**
     * The only setter here that returns this, so it can be chained; the others return void.
     */
    public WorkBaseHeaderBean setExternalInspectionOrderId(String externalInspectionOrderId) {
        this.externalInspectionOrderId = externalInspectionOrderId;
        return this;
    }

    public String getExternalInspectionOrderId() {
        return externalInspectionOrderId;
    }


    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }


    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }
    /**
     * Public flag with no accessor; false unless set.
     */
    public boolean prioritySelf;
    private int sellLevel;

    public int getSellLevel() {
        return sellLevel;
    }

    public void setSellLevel(int sellLevel) {
        this.sellLevel = sellLevel;
    }


    public boolean isRecommendedServer() {
        return recommendedServer;
    }

    public void setRecommendedServer(boolean recommendedServer) {
        this.recommendedServer = recommendedServer;
    }

    public boolean isAutoComment() {
        return autoComment;
    }

    public void setAutoComment(boolean autoComment) {
        this.autoComment = autoComment;
    }

    public boolean isCanApplyForPoint() {
        return isCanApplyForPoint;
    }

    public void setCanApplyForPoint(boolean canApplyForPoint) {
        isCanApplyForPoint = canApplyForPoint;
    }



    public long getGetWorkBaseHeadInfo() {
        return getWorkBaseHeadInfo;
    }

    public void setGetWorkBaseHeadInfo(long getWorkBaseHeadInfo) {
        this.getWorkBaseHeadInfo = getWorkBaseHeadInfo;
    }

    public long getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(long reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getCarBrandImgUrl() {
        return carBrandImgUrl;
    }

    public void setCarBrandImgUrl(String carBrandImgUrl) {
        this.carBrandImgUrl = carBrandImgUrl;
    }

    public List<String> getServiceBaseSnList() {
        return serviceBaseSnList;
    }

    public void setServiceBaseSnList(List<String> serviceBaseSnList) {
        this.serviceBaseSnList = serviceBaseSnList;
    }

    public long getCarId() {
        return carId;
    }

    /**
     * enableShowStartNow is true only for a status of exactly 0. For example, getWorkBaseStatus()
     * returning 0 gives true, and 1 or -1 gives false.
     */
    public static class WorkStatusType {
        public static boolean enableShowStartNow(long status) {
            return status == 0;
        }

    }

    public void setCarId(long carId) {
        this.carId = carId;
    }


    public long getWorkBaseStatus() {
        return workBaseStatus;
    }

    public void setWorkBaseStatus(long workBaseStatus) {
        this.workBaseStatus = workBaseStatus;
    }

    public String getReceiveBaseTime() {
        return receiveBaseTime;
    }

    public void setReceiveBaseTime(String receiveBaseTime) {
        this.receiveBaseTime = receiveBaseTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * Returns the stored list, not a copy; it may be null.
     */
    public List<StaffBaseEntityListBean> getStaffBaseEntityList() {
        return staffBaseEntityList;
    }

    public void setStaffBaseEntityList(List<StaffBaseEntityListBean> staffBaseEntityList) {
        this.staffBaseEntityList = staffBaseEntityList;
    }



    public List<String> getServiceBaseNameList() {
        return serviceBaseNameList;
    }

    public void setServiceBaseNameList(List<String> serviceBaseNameList) {
        this.serviceBaseNameList = serviceBaseNameList;
    }

    /**
     * One staff entry. Name and portrait go through accessors, while selected is a public flag
     * that callers toggle directly and that starts false.
     */
    public static class StaffBaseEntityListBean {
        private String name;
        private String portrait;
        public boolean selected;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }

    public boolean aiCommentEnabled;
    /**
     * The word count is kept as a String, not a number, so callers must convert it themselves.
     */
    public String aiCommentWordCount;

    /**
     * The remaining public booleans are switches with no accessors; each is false until something
     * sets it.
     */
    public boolean isAIGenerated;
    public boolean ifClearWorkCache;

    public boolean useOldCamera;
    public boolean routerReference;
    public boolean aiGeneratedProjectQuotesEnabled;
    public boolean aiPaddingPhotoUseBrandEnabled;
    public boolean similarityPhoneEnabled;

    public boolean onlyBrand;

    public boolean aiTouch;
}
