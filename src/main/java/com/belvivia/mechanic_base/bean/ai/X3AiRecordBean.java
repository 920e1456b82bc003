package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

//检测记录对象
public class X3AiRecordBean {
    /**
     * 问题检测标识
     */
    public String label;
    /**
     * 车型类型
     */
    public String type;
    /**
     * 车辆故障问题 手填
     */
    public  List<String> questionfList;
    /**
     * 检修历史 手填
     */
    public  List<String> historyList;
    /**
     * 车辆故障问题 推测填充
     */
    public  List<String> askTipsList;
    /**
     * 检修历史信息列表 推测填充
     */
    public  List<X3IssueRecordBean.InspectInfoBean> inspectionInfoList;
}
