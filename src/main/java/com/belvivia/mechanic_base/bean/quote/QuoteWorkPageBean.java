package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class QuoteWorkPageBean {

    /**
     * unitCost : 336
     * taskTime : 0.30
     * workType : 机油标号
     * workCatogray : QWME
     * workTypeSn : 1
     * remark : 保养项目公用字段
     * id : 1661784571684192256
     */

    public long id;
    /**
     * size : 1
     * list : [{"unitCost":336,"taskTime":0.30,"workType":"机油标号","workCatogray":"QWME","workTypeSn":"1","remark":"保养项目公用字段","id":1661784571684192256}]
     * total : 1
     * pageNum : 1
     * pageSize : 10
     * pages : 1
     * orderByStatus : true
     */

    public int size;
    /**
     * The paging totals are ints here, whereas QuoteAllPartsBean uses a double total.
     */
    public int total;
    public int pageNum;
    public int pageSize;
    public int pages;
    public long timestamp;
    public boolean orderByStatus;
    /**
     * Each entry is one labour type. The sample has unitCost 336 and taskTime 0.30.
     */
    public List<QuoteWorkTypeBean> list;
}
