/*
 * Holds one page of list entries with its total and paging numbers. Each ListBean carries an
 * entry's car, owner, payment and status fields along with nested label and follow-up staff lists.
 * Every field is public, and no method derives or checks values.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class HomeBodyItemBean {

    public long total;
    public long pageNum;
    public long pageSize;
    public List<ListBean> list;

    public static class ListBean {

        public long id;
        public String receiveBaseKey;
        public long carId;
        public String carNum;
        public String carBrandResourceUrl;
        public String carBrandName;
        public String carStyleName;
        public long carOwnerUserId;
        public String carOwnerUserImgUrl;
        public String carOwnerName;
        public String carOwnerMobile;
        /**
         * Primitive double, so an absent amount reads as 0.0 and cannot be told apart from a real
         * zero.
         */
        public double payExpenses;
        public String carBrandNameHighLight;
        public String carStyleNameHighLight;
        public String carTypeNameHighLight;
        public String receiveBaseStatusName;
        public String mgtCreate;
        public List<String> serviceNameList;
        public List<LabelVOList> labelVOList;
        public List<FollowupStaffBaseEntityListBean> followupStaffBaseEntityList;

        /**
         * These three flags are primitive booleans, so a missing value reads as false.
         */
        public boolean isServiceExpand;
        public boolean completeStatus;
        public boolean payStatus;
        public static class FollowupStaffBaseEntityListBean {
            public String name;
            public String portrait;

        }

        public static class LabelVOList {

            /**
             * totalCount and undoneCount are independent ints, and nothing here keeps undoneCount
             * within totalCount.
             */
            public int totalCount;
            public String name;
            public String nameDesc;
            public boolean value;
            public boolean ifConduct;
            public int undoneCount;
        }
    }
}
