package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;

import java.util.List;

/**
 * 首页状态设置
 *
 *    "workModel": "ALL",
 *     "lookMeOnly": true,
 *
 *     "usedCarStatusList": [
 *         {
 *             "name": "可销售",
 *             "value": 0,
 *             "status": 1,
 *             "selected": true
 */
public class HomeSetStatusBean {

    /**
     * workModel : ALL
     * lookMeOnly : true
     * usedCarStatusList : [{"statusName":"可销售","statusValue":1,"selected":true},{"statusName":"可售后","statusValue":9,"selected":true}]

     * statusEntityList : [{"statusName":"待接车","statusValue":10,"selected":false},{"statusName":"待派单","statusValue":0,"selected":true},{"statusName":"待接单","statusValue":1,"selected":true},{"statusName":"待出车","statusValue":2,"selected":true},{"statusName":"可售后","statusValue":99,"selected":true}]
     * workTabStrList : {"toDo":true,"receiveBase":true,"usedCar":false}
     */

    public String workModel;
    public boolean lookMeOnly;
    /**
     * Holds one WorkTabStrBean with three flags, not a collection.
     */
    public WorkTabStrBean workTabStrList;
    /**
     * Both status lists use ServiceTabsOrderBean as the element type and stay null until set.
     */
    public List<ServiceTabsOrderBean> usedCarStatusList;
    public List<ServiceTabsOrderBean> statusEntityList;

    /**
     * Which home work tabs are switched on; each flag defaults to false.
     */
    public static class WorkTabStrBean {
        /**
         * toDo : true
         * receiveBase : true
         * usedCar : false
         */

        public boolean toDo;
        public boolean receiveBase;
        public boolean usedCar;

    }
}
