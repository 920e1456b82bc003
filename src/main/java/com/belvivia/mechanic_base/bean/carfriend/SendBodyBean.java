/*
 * Mutable holder for a car-club post being sent: text, attached resource ids, target circle group,
 * location fields and a repeat flag, set and read through accessors, with toString rendering them
 * as one brace-delimited key/value string.
 */
package com.belvivia.mechanic_base.bean.carfriend;

import java.util.Arrays;

/**
 * 车友会发送内容
 */
public class SendBodyBean {
    private String content;

    /**
     * Returns the stored array reference itself, so element changes made by a caller also change
     * this bean.
     */
    public Integer[] getResourceIdItem() {
        return resourceIdItem;
    }

    public void setResourceIdItem(Integer[] resourceIdItem) {
        this.resourceIdItem = resourceIdItem;
    }

    private Integer[] resourceIdItem;
    private long circleGroupId;
    private String locationAddress;
    private String location;
    private String publishPostType;
    private boolean repeatOrNot;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCircleGroupId() {
        return circleGroupId;
    }

    public void setCircleGroupId(long circleGroupId) {
        this.circleGroupId = circleGroupId;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public boolean isRepeatOrNot() {
        return repeatOrNot;
    }

    public void setRepeatOrNot(boolean repeatOrNot) {
        this.repeatOrNot = repeatOrNot;
    }

    @Override
    public String toString() {
        // Keys are double-quoted and string values single-quoted, so a null content prints as
        // 'null'; the ids go through Arrays.toString, e.g. {1, 2} gives [1, 2]; publishPostType is
        // not included.
        return "{" +
                "\"content\":'" + content + '\'' +
                ", \"circleGroupId\":" + circleGroupId +
                ", \"locationAddress\":'" + locationAddress + '\'' +
                ", \"repeatOrNot\":" + repeatOrNot +
                ", \"resourceIdItem\":" + Arrays.toString(resourceIdItem) +
                ", \"location\":'" + location + '\'' +
                '}';
    }
}
