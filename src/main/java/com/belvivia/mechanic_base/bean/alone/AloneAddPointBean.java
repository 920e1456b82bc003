/*
 * Paging counters, a timestamp and a list of entry records in public fields; nothing here keeps
 * the counters consistent with the list.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class AloneAddPointBean {

    public boolean orderByStatus;
    public int pageNum;
    public int pageSize;
    public int pages;
    public int size;
    public long timestamp;
    public int total;
    public List<ListBean> list;

    public static class ListBean {
        public String description;
        public long id;
        public Object probability1;
        public Object probability2;
        public String questionToSystemSn;
        public boolean hqOrNot;
    }
}
