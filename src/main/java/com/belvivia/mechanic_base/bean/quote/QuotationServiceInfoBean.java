/*
 * One service category with an id and a name, a nested list of service sn and name pairs, and a
 * selection flag.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuotationServiceInfoBean {

    /**
     * id : 1518493991840391168
     * name : 洗车类
     * serviceInfoVoList : [{"sn":"06","name":"内饰镀膜清洗上臭"},{"sn":"01","name":"精洗上臭"},{"sn":"02","name":"全车镀晶"}]
     * isSelected
     */

    public long id;
    public String name;
    public List<ServiceInfoVoListBean> serviceInfoVoList;
    /**
     * Defaults to false until set. It is not part of the sample payload.
     */
    public boolean isSelected;

    public static class ServiceInfoVoListBean {
        /**
         * sn : 06
         * name : 内饰镀膜清洗上臭
         */

        public String sn;
        public String name;
    }
}
