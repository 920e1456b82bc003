/*
 * Holds tag quick-check data after editing: the order id, its base description and a list of
 * TagOptionBean entries.
 */
package com.belvivia.mechanic_base.bean.camera;

import java.util.List;

/**
 * @Description: tag速检修改之后的数据
 */
public class TagDetectionBean {

    // 施工单唯一id
    public long questionBaseId;
    // 基础描述
    public String questionBaseDescription;
    // 细节关联的所有信息
    public List<TagOptionBean>  optionsDeductScoreVOList;

    /**
     * Static, so it can be built without an outer TagDetectionBean; status is stored as the string
     * "1" or "2", not a number.
     */
    public  static class TagOptionBean{
        // 1.第一层tag 2.第二层细节
        public String status;

        public String optionDescription;

        //过盈
        //左右不一致
        public String optionSingle;

        public long questionCarMilesDeductionId;
    }
}
