/*
 * Serializable three-level tree: a header with a category name and value owns a list of
 * ShopCategoryEntityBean groups, and each group owns a list of ServiceBaseEntityBean entries.
 * Every level implements Serializable, so the whole tree can be serialized together as long as the
 * list instances are serializable too. Most state is private behind getters and setters, but the
 * innermost level also exposes public fields that bypass them. Each list setter stores the given
 * list as is and each getter returns that same list.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

public class ServiceHeaderBean implements Serializable {

    /**
     * Header fields are private and can only be reached through the accessors below.
     */
    private String serviceCategoryName;
    private String serviceCategoryValue;
    private List<ShopCategoryEntityBean> shopCategoryEntityList;

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public String getServiceCategoryValue() {
        return serviceCategoryValue;
    }

    public void setServiceCategoryValue(String serviceCategoryValue) {
        this.serviceCategoryValue = serviceCategoryValue;
    }

    /**
     * Returns the live list, so adding or removing groups through it changes this header.
     */
    public List<ShopCategoryEntityBean> getShopCategoryEntityList() {
        return shopCategoryEntityList;
    }

    public void setShopCategoryEntityList(List<ShopCategoryEntityBean> shopCategoryEntityList) {
        this.shopCategoryEntityList = shopCategoryEntityList;
    }

    /**
     * Static nested, so a group can be created without a header instance.
     */
    public static class ShopCategoryEntityBean implements Serializable {

        private String name;
        /**
         * Has no getter or setter, so only code inside the ServiceHeaderBean nesting can read or
         * write it.
         */
        private String serviceCategoryName;
        private List<ServiceBaseEntityBean> serviceBaseEntityList;

        public List<ServiceBaseEntityBean> getServiceBaseEntityList() {
            return serviceBaseEntityList;
        }

        public void setServiceBaseEntityList(List<ServiceBaseEntityBean> serviceBaseEntityList) {
            this.serviceBaseEntityList = serviceBaseEntityList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        /**
         * Leaf entry that mixes private fields with accessors and public fields such as
         * warningDate, touchQuestionBaseIdList, isAdd and hqSn.
         */
        public static class ServiceBaseEntityBean implements Serializable {

            private String name;
            private String sn;
            /**
             * currentMiles and recommendSafeMiles are doubles here but longs in SearchNewBean;
             * perMiles is a double in both.
             */
            private double currentMiles;
            private double perMiles;
            private boolean touched;
            private String pictureResourceUrl;
            private double recommendSafeMiles;
            private String serviceCategoryName;

            /**
             * Public, yet it also has a getter and setter; both routes read and write the same
             * field.
             */
            public String warningDate;

            public String getWarningDate() {
                return warningDate;
            }

            private String remildType;



            public void setWarningDate(String warningDate) {
                this.warningDate = warningDate;
            }

            public String getRemildType() {
                return remildType;
            }

            public void setRemildType(String remildType) {
                this.remildType = remildType;
            }

            /**
             * Public with no accessor and null until set; it holds String ids, unlike
             * SearchNewBean's Integer list.
             */
            public List<String> touchQuestionBaseIdList;



            /**
             * Prints only name. For example, name Oil gives {"name":'Oil'}; no other field
             * appears.
             */
            @Override
            public String toString() {
                return "{" +
                        "\"name\":'" + name + '\'' +
                        '}';
            }

            public String getServiceCategoryName() {
                return serviceCategoryName;
            }

            public void setServiceCategoryName(String serviceCategoryName) {
                this.serviceCategoryName = serviceCategoryName;
            }

            /**
             * Public flag with no accessor; it is false until set.
             */
            public boolean isAdd;


            public double getRecommendSafeMiles() {
                return recommendSafeMiles;
            }

            public void setRecommendSafeMiles(double recommendSafeMiles) {
                this.recommendSafeMiles = recommendSafeMiles;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            /**
             * Public with no accessor, unlike the private sn next to it.
             */
            public String hqSn;

            public double getCurrentMiles() {
                return currentMiles;
            }

            public void setCurrentMiles(double currentMiles) {
                this.currentMiles = currentMiles;
            }

            public double getPerMiles() {
                return perMiles;
            }

            public void setPerMiles(double perMiles) {
                this.perMiles = perMiles;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }



            public boolean isTouched() {
                return touched;
            }

            public void setTouched(boolean touched) {
                this.touched = touched;
            }

            public String getPictureResourceUrl() {
                return pictureResourceUrl;
            }

            public void setPictureResourceUrl(String pictureResourceUrl) {
                this.pictureResourceUrl = pictureResourceUrl;
            }
        }
    }
}
