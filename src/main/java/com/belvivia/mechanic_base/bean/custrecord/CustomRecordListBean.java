/*
 * Holds one customer-record detection entry: identifying strings, a standardOrNot flag and a list
 * of AloneImageAndRecordBean items. Values come in through the all-argument constructor, or
 * through the no-argument constructor followed by setters, and toString renders every field for
 * logging.
 */
package com.belvivia.mechanic_base.bean.custrecord;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.List;

/**
 * 客户档案检测记录-1
 */
public class CustomRecordListBean {

    /**
     * Boxed Long, so it stays null when the no-argument constructor is used and setId is never
     * called; unboxing it to a long then throws NullPointerException.
     */
    private  Long id;
    private String workBaseId;
    private String sn;// 标识名称
    private String name;// 检测名称
    private String serviceBaseSn;

    private boolean standardOrNot;
    /**
     * The constructor and setMList store the caller's list reference itself, so later changes the
     * caller makes to that list show up here too.
     */
    private List<AloneImageAndRecordBean> mList;


    /**
     * Arguments are assigned one-to-one, with no null checks, so any of the references may end up
     * null.
     */
    public CustomRecordListBean(Long id, String workBaseId,String sn,String name,String  serviceBaseSn,  boolean standardOrNot, List<AloneImageAndRecordBean> mList) {
        this.id = id;
        this.workBaseId = workBaseId;
        this.sn = sn;
        this.name = name;
        this.serviceBaseSn = serviceBaseSn;
        this.mList = mList;
        this.standardOrNot = standardOrNot;
    }

    public  CustomRecordListBean(){
    }

    public List<AloneImageAndRecordBean> getMList() {
        return mList;
    }

    public void setMList(List<AloneImageAndRecordBean> mList) {
        this.mList = mList;
    }

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public boolean getStandardOrNot() {
        return standardOrNot;
    }
    public void setStandardOrNot(boolean  standardOrNot) {
        this.standardOrNot = standardOrNot;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getWorkBaseId() {
        return workBaseId;
    }

    /**
     * Concatenates every field in declaration order; mList is printed through the list's own
     * toString, which calls toString on each element, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "CustomRecordListBean{" +
                "id=" + id +
                ", workBaseId='" + workBaseId + '\'' +
                ", sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", serviceBaseSn='" + serviceBaseSn + '\'' +
                ", standardOrNot=" + standardOrNot +
                ", mList=" + mList +
                '}';
    }
}
