/*
 * Serializable model of a car's service list. allSerViceList groups entries by service category,
 * then by shop category, down to AlreadyInPlanListBean rows, while alreadyInPlanList holds rows of
 * that same type directly. Both paths share one row type.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

public class NewServiceHeaderBean implements Serializable {

    public long carId;
    public List<AllSerViceListBean> allSerViceList;
    public List<AlreadyInPlanListBean> alreadyInPlanList;

    public static class AllSerViceListBean implements Serializable {

        public String serviceCategory;
        public String serviceCategoryName;
        public List<ListBeanX> list;

        /**
         * Third level of the grouping: one shop category with its rows.
         */
        public static class ListBeanX implements Serializable {

            public long shopCategoryId;
            public String shopCategoryName;
            public List<AlreadyInPlanListBean> list;

        }
    }

    public static class AlreadyInPlanListBean implements Serializable {

        public long carId;
        public double currentMiles;
        public double nextReplaceCycleKm;
        public double perMiles;
        /**
         * Fields typed Object keep whatever value the source supplies, and serializing the bean
         * needs each runtime value to be Serializable.
         */
        public Object receiveBaseId;
        public String reductionType;
        public Object reductionTypeDesc;
        public boolean seleced;
        public String serviceBaseName;
        public String serviceBaseSn;
        public Object serviceCategoryName;
        public Object serviceCategoryNameDesc;
        public Object toSystem;
        public String warningDate;
        public String pictureResourceUrl;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and others are printed bare, for example
            // reductionType='A', seleced=false. A null String shows as 'null' inside the quotes,
            // and pictureResourceUrl is not included.
            return "AlreadyInPlanListBean{" +
                    "carId=" + carId +
                    ", currentMiles=" + currentMiles +
                    ", nextReplaceCycleKm=" + nextReplaceCycleKm +
                    ", perMiles=" + perMiles +
                    ", receiveBaseId=" + receiveBaseId +
                    ", reductionType='" + reductionType + '\'' +
                    ", reductionTypeDesc=" + reductionTypeDesc +
                    ", seleced=" + seleced +
                    ", serviceBaseName='" + serviceBaseName + '\'' +
                    ", serviceBaseSn='" + serviceBaseSn + '\'' +
                    ", serviceCategoryName=" + serviceCategoryName +
                    ", serviceCategoryNameDesc=" + serviceCategoryNameDesc +
                    ", toSystem=" + toSystem +
                    ", warningDate='" + warningDate + '\'' +
                    '}';
        }
    }

}
