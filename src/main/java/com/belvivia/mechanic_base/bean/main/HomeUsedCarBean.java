package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;
import java.util.List;

/**
 * 首页二手车列表
 */
public class HomeUsedCarBean implements Serializable{

    /**
     * pages : 96
     * orderByStatus : true
     * size : 15
     * list : [{}]
     * total : 1430
     * timestamp : 9877884982984
     * pageSize : 15
     * pageNum : 6
     */

    public int pages;
    public boolean orderByStatus;
    public int size;
    public int total;
    public long timestamp;
    public int pageSize;
    public int pageNum;
    /**
     * Items of the current page only. pages and total describe the whole result set, e.g. total
     * 1430 at pageSize 15 gives 96 pages.
     */
    public List<UsedCarBean> list;

    /**
     * One car row. It is Serializable so it can travel inside the Serializable page bean.
     */
    public static class UsedCarBean implements Serializable {
        /**
         * name:, // 车身颜色
         * snNum:, // 车牌号
         * carTypeName:, // 燃料类型
         * carBrandName:, // 品牌
         * carStyleName:, //车系
         * dashboardMileage:, // 里程
         * coverResourceUrl:, // 封面图
         * fineness:, //成色 粗略、精细
         * status:, // 销售状态
         * subStatus:, // 售后状态
         * saleOperatorList:, // 销售活动
         * subStatusDesc:, // 售后状态
         * hasDetectionReport: true, // 检测报告
         * hasWorkReport: true, // 工位工作单
         * tagPrice:, // 标签价
         * productionDate: '', // 上牌日期
         * vin:'', // 车架号
         * trasactionPrice:, // 历史成交价
         * operator:, //摆车员、销售顾问
         */
        public String name;
        public String snNum;
        public String carTypeName;
        public String carBrandName;
        public String carStyleName;
        /**
         * Mileage is held as a whole number.
         */
        public int dashboardMileage;
        public String coverResourceUrl;
        public String fineness;
        public String status;
        public String subStatus;
        /**
         * Sale activity entries are plain strings.
         */
        public List<String> saleOperatorList;
        public String subStatusDesc;
        public boolean hasDetectionReport;
        public boolean hasWorkReport;
        public double tagPrice;
        public String productionDate;
        public String vin;
        public double transactionPrice;
        public String operator;
        public long id;
        public String mgtCreate;
    }
}
