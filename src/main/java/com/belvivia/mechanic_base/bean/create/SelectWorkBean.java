/*
 * Groups selectable service items into a three-level tree: a service category holds shop
 * categories, and each shop category holds service items. Every class is Serializable so the whole
 * tree can be passed as one object, and service items compare equal by sn alone, so lists and sets
 * treat two copies of the same service as one.
 */
package com.belvivia.mechanic_base.bean.create;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SelectWorkBean implements Serializable {

    public String serviceCategoryValue;
    public String serviceCategoryName;
    public List<ShopCategoryEntityBean> shopCategoryEntityList;

    public static class ShopCategoryEntityBean implements Serializable {

        public String name;
        public String serviceCategoryName;
        public List<ServiceBaseEntityBean> serviceBaseEntityList;

        @Override
        public String toString() {
            // The text looks like JSON but is not valid JSON: string values sit in single quotes,
            // and the list is rendered through each element's own toString.
            return "{\"name\":'" + name + '\'' +
                    ", \"serviceBaseEntityList\":" + serviceBaseEntityList +
                    '}';
        }
    }

    public static class ServiceBaseEntityBean implements Serializable, Cloneable {

        public String name;
        public String sn;
        public Double manHoursPrice;
        public Double accessoriesPrice;
        public Double price;
        public String emName;
        public String serviceCategoryName;
        public String hqSn;
        public long questionDetectionTempletId;
        public int questionCount; //项目问题健康标签个数
        /**
         * 是否含有项目杂费（维修项目） true 有 false 没有 （属于项目的属性）
         */
        public boolean hasFee;
        public String sortLetters;  //显示数据拼音的首字母
        public boolean isExpandCollapse;      //true 显示 有折叠 / 展开功能
        public boolean isExpandCollapseExpand;      //true 展开 /false 收起
        public boolean routerReference;      //true 对接路由系统标志

        /**
         * routerReferenceHide : true 不需要显示路由的 true / false
         */
        public boolean routerReferenceHide;      //true 不需要显示路由的 true / 空(网络请求不回这个字段)


        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        @Override
        public String toString() {
            return "{\"name\":'" + name + '\'' +
                    ", \"sn\":'" + sn + '\'' +
                    '}';
        }

        /**
         * Equality looks at sn only, so two items with the same sn but different prices or flags
         * are equal, and two items whose sn is null are equal too.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ServiceBaseEntityBean that = (ServiceBaseEntityBean) o;
            return Objects.equals(sn, that.sn);
        }

        /**
         * Hashes sn alone to stay consistent with equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(sn);
        }

        /**
         * Shallow copy: primitive flags are copied, and the String and Double fields share the
         * same immutable objects, so reassigning a field on the clone never affects the original.
         */
        @Override
        @NonNull
        public ServiceBaseEntityBean clone() throws CloneNotSupportedException {
            return (ServiceBaseEntityBean) super.clone();
        }
    }

    @Override
    public String toString() {
        return "{\"serviceCategoryValue\":'" + serviceCategoryValue + '\'' +
                ", \"shopCategoryEntityList\":" + shopCategoryEntityList +
                '}';
    }
}
