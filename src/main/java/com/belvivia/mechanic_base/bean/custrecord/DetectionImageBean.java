/*
 * One page of image entries (key, value, mimeType) plus pages and pageNum counters.
 */
package com.belvivia.mechanic_base.bean.custrecord;

import java.util.List;

public class DetectionImageBean {
    public List<ListBean> list;
    public long pages;
    public long pageNum;

    public static class ListBean {
        public String value;
        public String mimeType;
        public long key;
    }
}
