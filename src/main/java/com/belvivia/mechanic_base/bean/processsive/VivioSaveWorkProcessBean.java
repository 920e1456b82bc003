/*
 * Plain data holder that pairs a work order id and a service item with a list of procedure
 * entries.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.util.List;

public class VivioSaveWorkProcessBean {

    //工单id
    public long workBaseId;
    //服务项目
    public String serviceBaseSn;
    public String technicsTempletSn;
    //列表数据
    public List<WorkProcessOrderBean> workProcedureSortList;



}
