/*
 * Holds one car owner visit record: content text, visit status and type, a next-visit plan, a
 * mobile number and area code, and resource id and URL lists. It implements Serializable, so
 * instances can go through Java object serialization. The list fields then serialize only if the
 * List implementations passed to the setters do. toString builds a JSON-like string by hand from
 * every field.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes it, and data serialized before the change can no longer be read
 * back.
 */
public class CarOwnerDaoBean implements Serializable {

    /**
     * As a primitive long, carOwnerUserId reads as 0 until set.
     */
    private long carOwnerUserId;
    private String content;
    private String nextVisitPlan;
    /**
     * The ids are boxed Long in a list. The setter keeps the caller's list reference, so a later
     * change to that list also changes this record.
     */
    private List<Long> wechatResourceIdList;
    private String visitStatus;
    private String visitType;


    /**
     * 客户意向 0 高 A B C D
     */
    private String arriveAspiration;

    /**
     * mobile and areaCode are stored as separate strings, and nothing here combines or checks
     * them.
     */
    private String mobile;
    private List<String> wechatResourceUrlList;
    /**
     * defeat defaults to false and is read through isDefeat.
     */
    private boolean defeat;
    private String areaCode;
    private String contentDatetime;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getContentDatetime() {
        return contentDatetime;
    }

    public void setContentDatetime(String contentDatetime) {
        this.contentDatetime = contentDatetime;
    }

    public List<String> getWechatResourceUrlList() {
        return wechatResourceUrlList;
    }

    public void setWechatResourceUrlList(List<String> wechatResourceUrlList) {
        this.wechatResourceUrlList = wechatResourceUrlList;
    }

    public boolean isDefeat() {
        return defeat;
    }

    public void setDefeat(boolean defeat) {
        this.defeat = defeat;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public void setCarOwnerUserId(long carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }


    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getArriveAspiration() {
        return arriveAspiration;
    }

    public void setArriveAspiration(String arriveAspiration) {
        this.arriveAspiration = arriveAspiration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getWechatResourceIdList() {
        return wechatResourceIdList;
    }

    public void setWechatResourceIdList(List<Long> wechatResourceIdList) {
        this.wechatResourceIdList = wechatResourceIdList;
    }

    public String getNextVisitPlan() {
        return nextVisitPlan;
    }

    public void setNextVisitPlan(String nextVisitPlan) {
        this.nextVisitPlan = nextVisitPlan;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    @Override
    public String toString() {
        return "{" +
                "\"contentDatetime\":'" + contentDatetime + '\'' +
                ", \"visitStatus\":'" + visitStatus + '\'' +
                ", \"carOwnerUserId\":" + carOwnerUserId +
                ", \"visitType\":'" + visitType + '\'' +
                ", \"arriveAspiration\":'" + arriveAspiration + '\'' +
                ", \"content\":'" + content + '\'' +
                ", \"wechatResourceIdList\":" + wechatResourceIdList +
                ", \"wechatResourceUrlList\":" + wechatResourceUrlList +
                ", \"nextVisitPlan\":'" + nextVisitPlan + '\'' +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"defeat\":" + defeat +
                ", \"areaCode\":'" + areaCode + '\'' +
                '}';
    }
}
