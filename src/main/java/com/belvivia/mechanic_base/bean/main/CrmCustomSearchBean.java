/*
 * Holds two result lists of one nested entry type; the ids are primitive longs, so an unset id
 * reads as 0, not null.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

/**
 * Crm客户搜索详情
 */
public class CrmCustomSearchBean {
    public static class CarOwnerUserMobile{
        public long carId;
        public long carOwnerUserId;
        public String title;
        public String content;
        public String iconImgUrl;
    }
    public List<CarOwnerUserMobile> carOwnerUserName;
    public List<CarOwnerUserMobile> carOwnerUserMobile;
}
