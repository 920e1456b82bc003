/*
 * Collects the paging, search, sort and filter settings for one list query: page number and size,
 * a keyword, on/off flags, two ids, two strings and several string lists. Every field is private
 * behind a plain getter and setter with no checks, so a caller fills in what it needs and leaves
 * the rest at 0, false or null. toString reports only part of these settings.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class UserBodyBean {

    /**
     * pageSize and pageNum are longs with no default set here, so both read 0 until assigned.
     */
    private long pageSize;
    private boolean hasMark;
    private String keyword;
    private boolean onlyMe;
    private long pageNum;
    private boolean expireDate;
    private boolean recentlyUntil;
    private boolean expeiration;
    /**
     * Five flags declared together; each has its own is-getter and setter below and starts false.
     */
    private boolean hasBrandAmbassador,hasChatroom,hasPromo,myVisit,neverVisit;
    /**
     * Both are free strings; nothing here limits them to known values or checks their format.
     */
    private String orderBy,receiveTimeRange;
    private boolean myhasWx;
    private List<String> serviceBaseSnList;
    /**
     * carMileRangeList and carAgeRangeList are distinct from carMileRangeFilterList and
     * carAgeRangeFilterList further down; no code copies between them, so setting one leaves the
     * other as it was.
     */
    private List<String> carMileRangeList;
    private List<String> carAgeRangeList;
    /**
     * Holds entries of the SortingGroupList type nested in ShowCarOrderBean; this setter, like
     * every list setter here, keeps the caller's list reference.
     */
    private List<ShowCarOrderBean.SortingGroupList> sortingGroupList;
    private List<String> carBrandStyleFilterList;
    private List<String> carBodyFilterList;
    private List<String> carMaintenancePlanFilterList;
    private List<String> carMileRangeFilterList;
    private List<String> carAgeRangeFilterList;

    public long getPageSize() {
        return pageSize;
    }

    /**
     * Accepts any long, including 0 or a negative value, without adjustment.
     */
    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getCarAgeRangeList() {
        return carAgeRangeList;
    }

    public void setCarAgeRangeList(List<String> carAgeRangeList) {
        this.carAgeRangeList = carAgeRangeList;
    }

    public List<String> getCarMileRangeList() {
        return carMileRangeList;
    }

    public void setCarMileRangeList(List<String> carMileRangeList) {
        this.carMileRangeList = carMileRangeList;
    }

    /**
     * Declared between methods but still ordinary instance fields; both ids read 0 until set, and
     * neither appears in toString.
     */
    private long carBrandId;
    private long carStyleId;

    public long getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(long carStyleId) {
        this.carStyleId = carStyleId;
    }

    /**
     * expeiration is a separate flag from expireDate; each has its own accessors and neither is
     * derived from the other.
     */
    public boolean isExpeiration() {
        return expeiration;
    }

    public void setExpeiration(boolean expeiration) {
        this.expeiration = expeiration;
    }

    public long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public boolean isMyhasWx() {
        return myhasWx;
    }

    public void setMyhasWx(boolean myhasWx) {
        this.myhasWx = myhasWx;
    }

    public boolean isHasBrandAmbassador() {
        return hasBrandAmbassador;
    }

    public void setHasBrandAmbassador(boolean hasBrandAmbassador) {
        this.hasBrandAmbassador = hasBrandAmbassador;
    }

    public boolean isHasChatroom() {
        return hasChatroom;
    }

    public void setHasChatroom(boolean hasChatroom) {
        this.hasChatroom = hasChatroom;
    }

    public boolean isHasPromo() {
        return hasPromo;
    }

    public void setHasPromo(boolean hasPromo) {
        this.hasPromo = hasPromo;
    }

    public boolean isMyVisit() {
        return myVisit;
    }

    public void setMyVisit(boolean myVisit) {
        this.myVisit = myVisit;
    }

    public boolean isNeverVisit() {
        return neverVisit;
    }

    public void setNeverVisit(boolean neverVisit) {
        this.neverVisit = neverVisit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getReceiveTimeRange() {
        return receiveTimeRange;
    }

    public void setReceiveTimeRange(String receiveTimeRange) {
        this.receiveTimeRange = receiveTimeRange;
    }

    public List<String> getServiceBaseSnList() {
        return serviceBaseSnList;
    }

    public void setServiceBaseSnList(List<String> serviceBaseSnList) {
        this.serviceBaseSnList = serviceBaseSnList;
    }

    public boolean isExpireDate() {
        return expireDate;
    }

    public void setExpireDate(boolean expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isRecentlyUntil() {
        return recentlyUntil;
    }

    public void setRecentlyUntil(boolean recentlyUntil) {
        this.recentlyUntil = recentlyUntil;
    }

    public boolean isHasMark() {
        return hasMark;
    }

    public void setHasMark(boolean hasMark) {
        this.hasMark = hasMark;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isOnlyMe() {
        return onlyMe;
    }

    public void setOnlyMe(boolean onlyMe) {
        this.onlyMe = onlyMe;
    }


    public List<ShowCarOrderBean.SortingGroupList> getSortingGroupList() {
        return sortingGroupList;
    }

    public void setSortingGroupList(List<ShowCarOrderBean.SortingGroupList> sortingGroupList) {
        this.sortingGroupList = sortingGroupList;
    }

    public List<String> getCarBrandStyleFilterList() {
        return carBrandStyleFilterList;
    }

    public void setCarBrandStyleFilterList(List<String> carBrandStyleFilterList) {
        this.carBrandStyleFilterList = carBrandStyleFilterList;
    }

    public List<String> getCarBodyFilterList() {
        return carBodyFilterList;
    }

    public void setCarBodyFilterList(List<String> carBodyFilterList) {
        this.carBodyFilterList = carBodyFilterList;
    }

    public List<String> getCarMaintenancePlanFilterList() {
        return carMaintenancePlanFilterList;
    }

    public void setCarMaintenancePlanFilterList(List<String> carMaintenancePlanFilterList) {
        this.carMaintenancePlanFilterList = carMaintenancePlanFilterList;
    }

    public List<String> getCarMileRangeFilterList() {
        return carMileRangeFilterList;
    }

    public void setCarMileRangeFilterList(List<String> carMileRangeFilterList) {
        this.carMileRangeFilterList = carMileRangeFilterList;
    }

    public List<String> getCarAgeRangeFilterList() {
        return carAgeRangeFilterList;
    }

    public void setCarAgeRangeFilterList(List<String> carAgeRangeFilterList) {
        this.carAgeRangeFilterList = carAgeRangeFilterList;
    }

    public long getPageNum() {
        return pageNum;
    }

    public void setPageNum(long pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Builds a JSON-like string from 16 settings, hasMark through serviceBaseSnList; pageSize,
     * carBrandId, carStyleId, sortingGroupList and every list other than serviceBaseSnList are
     * left out. Strings appear in single quotes, so a null keyword prints as 'null', and the list
     * prints through its own toString, giving null when unset.
     */
    @Override
    public String toString() {
        return "{" +
                "\"hasMark\":" + hasMark +
                ", \"keyword\":'" + keyword + '\'' +
                ", \"onlyMe\":" + onlyMe +
                ", \"pageNum\":" + pageNum +
                ", \"expireDate\":" + expireDate +
                ", \"recentlyUntil\":" + recentlyUntil +
                ", \"expeiration\":" + expeiration +
                ", \"hasBrandAmbassador\":" + hasBrandAmbassador +
                ", \"hasChatroom\":" + hasChatroom +
                ", \"hasPromo\":" + hasPromo +
                ", \"myVisit\":" + myVisit +
                ", \"neverVisit\":" + neverVisit +
                ", \"orderBy\":'" + orderBy + '\'' +
                ", \"myhasWx\":" + myhasWx +
                ", \"receiveTimeRange\":'" + receiveTimeRange + '\'' +
                ", \"serviceBaseSnList\":" + serviceBaseSnList +
                '}';
    }
}
