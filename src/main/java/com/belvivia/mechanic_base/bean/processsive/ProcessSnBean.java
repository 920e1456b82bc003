/*
 * Plain getter and setter holder for a named template and its list of stage entries, with no
 * Parcel support. Each ProcedureTempletEntityListBean carries text fields, a photo flag, Integer
 * resource ids, product category names and a list of MimeTupleListBean key/value pairs. Of these
 * types, only MimeTupleListBean is Serializable. The two toString methods build JSON-like text,
 * and the outer one embeds each tuple's own toString through the list's string form. Getters
 * return the stored list itself, so changes a caller makes show up inside the bean.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.io.Serializable;
import java.util.List;

/**
 * 根据产品获取流程模板
 */

public class ProcessSnBean {
    /**
     * procedureTempletEntityList : [{"brandId":null,"description":"自定义流程描述","mgtModified":null,"name":"任务步骤名","status":null,"mimeTupleList":[{"key":123466,"value":"任务环节示例"}],"needPhoto":true,"serviceBaseSn":"sn121212","sn":"121212","standardOrNot":true,"technicsSn":"121212","version":null}]
     * technicsTempletName : 自定义模板3
     */

    private String technicsTempletName;
    /**
     * Has no initial value, so it stays null, and its getter returns null, until a list is
     * assigned.
     */
    private List<ProcedureTempletEntityListBean> procedureTempletEntityList;

    public String getTechnicsTempletName() {
        return technicsTempletName;
    }

    public void setTechnicsTempletName(String technicsTempletName) {
        this.technicsTempletName = technicsTempletName;
    }

    public List<ProcedureTempletEntityListBean> getProcedureTempletEntityList() {
        return procedureTempletEntityList;
    }

    public void setProcedureTempletEntityList(List<ProcedureTempletEntityListBean> procedureTempletEntityList) {
        this.procedureTempletEntityList = procedureTempletEntityList;
    }

    public static class ProcedureTempletEntityListBean {


        private String description;
        private String exampleImgUrl;
        //产品id,名称集合
        private List<String> productCategoryNameList;
        private List<MimeTupleListBean> mimeTupleList;
        private String name;
        //是否需要图片说明
        private boolean needPhoto;
        /**
         * Holds Integer ids, while the stage type in ProcessNewBean keeps resource ids as
         * List<Long>, so moving ids between the two needs a per-element conversion.
         */
        private List<Integer> resourceIdList;
        private String sn;
        private String serviceBaseSn;
        private boolean standardOrNot;
        private String technicsSn;

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExampleImgUrl() {
            return exampleImgUrl;
        }

        public void setExampleImgUrl(String exampleImgUrl) {
            this.exampleImgUrl = exampleImgUrl;
        }

        public List<MimeTupleListBean> getMimeTupleList() {
            return mimeTupleList;
        }

        public void setMimeTupleList(List<MimeTupleListBean> mimeTupleList) {
            this.mimeTupleList = mimeTupleList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNeedPhoto() {
            return needPhoto;
        }

        public void setNeedPhoto(boolean needPhoto) {
            this.needPhoto = needPhoto;
        }

        public List<Integer> getResourceIdList() {
            return resourceIdList;
        }

        public void setResourceIdList(List<Integer> resourceIdList) {
            this.resourceIdList = resourceIdList;
        }

        /**
         * isStandardOrNot and getStandardOrNot both return standardOrNot; either can be read, and
         * only setStandardOrNot changes it.
         */
        public boolean isStandardOrNot() {
            return standardOrNot;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean getStandardOrNot() {
            return standardOrNot;
        }

        public void setStandardOrNot(boolean standardOrNot) {
            this.standardOrNot = standardOrNot;
        }

        public String getTechnicsSn() {
            return technicsSn;
        }

        public void setTechnicsSn(String technicsSn) {
            this.technicsSn = technicsSn;
        }

        public List<String> getProductCategoryNameList() {
            return productCategoryNameList;
        }

        public void setProductCategoryNameList(List<String> productCategoryNameList) {
            this.productCategoryNameList = productCategoryNameList;
        }

        /**
         * The only constructor takes value first and key second, so this type has no no-argument
         * constructor.
         */
        public static class MimeTupleListBean implements Serializable {
            /**
             * key : 123466
             * value : 任务环节示例
             */

            private String value;
            private long key;

            public MimeTupleListBean(String value, long key) {
                this.value = value;
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public long getKey() {
                return key;
            }

            public void setKey(long key) {
                this.key = key;
            }

            /**
             * For value "a" and key 5 this returns {"value":'a', "key":5}: value sits in single
             * quotes and key prints bare as a number.
             */
            @Override
            public String toString() {
                return "{" +
                        "\"value\":'" + value + '\'' +
                        ", \"key\":" + key +
                        '}';
            }
        }

        /**
         * Prints eleven fields in a fixed order. String fields sit in single quotes and show as
         * 'null' when null. Lists print through their own toString, so each tuple in mimeTupleList
         * appears as MimeTupleListBean.toString builds it, and a null list prints as null.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"description\":'" + description + '\'' +
                    ", \"exampleImgUrl\":'" + exampleImgUrl + '\'' +
                    ", \"mimeTupleList\":" + mimeTupleList +
                    ", \"name\":'" + name + '\'' +
                    ", \"needPhoto\":" + needPhoto +
                    ", \"resourceIdList\":" + resourceIdList +
                    ", \"sn\":'" + sn + '\'' +
                    ", \"serviceBaseSn\":'" + serviceBaseSn + '\'' +
                    ", \"standardOrNot\":" + standardOrNot +
                    ", \"technicsSn\":'" + technicsSn + '\'' +
                    ", \"productCategoryNameList\":" + productCategoryNameList +
                    '}';
        }
    }
}
