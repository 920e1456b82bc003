/*
 * Holds a ranking result: the current staff member's own entry in thisStaffVO, and one page of
 * other entries in voList, whose paging counters sit beside the list. ThisStaffVOBean and ListBean
 * declare the same fields but are separate classes, so a value of one cannot be assigned to the
 * other.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class DetectionRankBean {

    public ThisStaffVOBean thisStaffVO;

    public VoListBean voList;

    public static class ThisStaffVOBean {

        public Integer rank;
        public String staffBaseImgUrl;
        public long staffBaseId;
        public String staffBaseName;
        public long workBaseAmount;
        public String country;
    }

    public static class VoListBean {
        public long total;
        public long pages;
        public long pageNum;
        public long size;

        public boolean orderByStatus;
        public long pageSize;

        public List<ListBean> list;


        public static class ListBean {

            public Integer rank;
            public String staffBaseImgUrl;
            public long staffBaseId;
            public String staffBaseName;
            public long workBaseAmount;
            public String country;
        }
    }
}
