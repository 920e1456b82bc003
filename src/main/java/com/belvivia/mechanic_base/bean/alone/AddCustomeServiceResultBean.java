/*
 * Plain data holder mirroring the JSON sample in its comments: an integer status plus a list of
 * nested records, each carrying four strings and a boolean, all in public fields with no checks.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class AddCustomeServiceResultBean {
    /**
     * resultStatus : 0
     * serviceBaseList : [{"serviceBaseName":"xxx保养","serviceCategoryName":"xxxx维修","serviceShopCategoryName":"xxxxx维修","sn":"xxxxxx","forceCreate":false}]
     */

    public int resultStatus;
    /**
     * Stays null until assigned, since the field has no initializer.
     */
    public List<ServiceBean> serviceBaseList;

    public static class ServiceBean {
        /**
         * serviceBaseName : xxx保养
         * serviceCategoryName : xxxx维修
         * serviceShopCategoryName : xxxxx维修
         * sn : xxxxxx
         * forceCreate : false
         */

        public String serviceBaseName;
        public String serviceCategoryName;
        public String serviceShopCategoryName;
        public String sn;
        public boolean forceCreate;
    }
}
