/*
 * One status entry with a name, value, id, count, selection flag and task time. Each of the four
 * constructors fills a different subset and leaves the rest at null, 0 or false. There is no
 * no-argument constructor, so code creating one must pick one of the four.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

/**
 * 创建接车单获取到的状态字典表
 */
public class ReceiveStatusBean implements Serializable {
    public String statusName;
    /**
     * Only the five-argument constructor sets it; the others leave it null.
     */
    public String statusValue;
    public long id;
    public long receiveBaseAmount; // 统计数量

    public boolean selected;

    public String taskTime; // 刚开始的时候传的是 当前时间
    //服务单状态
    public ReceiveStatusBean(String statusName, long id) {
        this.statusName = statusName;
        this.id = id;
    }
    // 预约单中使用
    public ReceiveStatusBean(String statusName, String taskTime) {
        this.statusName = statusName;
        this.taskTime = taskTime;
    }

    /**
     * Used where a count and selection state come with the name; id and statusValue stay at 0 and
     * null.
     */
    public ReceiveStatusBean(String statusName, String taskTime, long receiveBaseAmount, boolean selected) {
        this.statusName = statusName;
        this.taskTime = taskTime;
        this.receiveBaseAmount = receiveBaseAmount;
        this.selected = selected;
    }

    /**
     * The only constructor that sets statusValue; id stays 0, since only the name-and-id
     * constructor sets it.
     */
    public ReceiveStatusBean(String statusName, String taskTime, long receiveBaseAmount, boolean selected, String statusValue) {
        this.statusName = statusName;
        this.taskTime = taskTime;
        this.receiveBaseAmount = receiveBaseAmount;
        this.selected = selected;
        this.statusValue = statusValue;
    }
}
