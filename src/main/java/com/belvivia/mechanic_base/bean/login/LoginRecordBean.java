/*
 * Holds one page of login history: paging counters, an order flag, a timestamp and the list of
 * records.
 */
package com.belvivia.mechanic_base.bean.login;

import java.util.List;

public class LoginRecordBean {

    public int total;
    public int size;
    public int pages;
    public int pageNum;
    public int pageSize;
    public boolean orderByStatus;
    public long timestamp;
    public List<LoginRecordListBean> list;



    /**
     * One login entry; address and remark are typed as Object, so callers check their runtime type
     * before using them.
     */
    public static class LoginRecordListBean {

        public Object address;
        public String deviceInfo;
        public String deviceNo;
        public long id;
        public String ipAddress;
        public String mgtCreate;
        public Object remark;
        public int type;
        public long userId;

    }
}
