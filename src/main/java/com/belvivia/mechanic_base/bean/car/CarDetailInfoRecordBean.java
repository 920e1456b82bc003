/*
 * Plain mutable data holder for a car detail record, pairing scalar fields with a list of service
 * base names and a list of nested staff entries.
 */
package com.belvivia.mechanic_base.bean.car;

import java.util.List;

/**
 * 车辆信息记录
 */
public class CarDetailInfoRecordBean {

    public long id;
    /**
     * Fields typed Object accept any value, so readers must check and cast.
     */
    public Object toStoreType;
    public Object toStoreTypeDesc;
    public String tabInfo;
    public String mgtCreate;
    public List<String> serviceBaseNameList;
    public List<StaffBaseListBean> staffBaseList;

    public static class StaffBaseListBean {

        public String name;
        public String imgUrl;
        public Object disable;
        public long id;
        public Object postName;
        public Object identifier;
        public Object imgUrlId;
    }
}
