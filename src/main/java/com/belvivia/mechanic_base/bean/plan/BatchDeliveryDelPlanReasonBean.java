/*
 * Holds one reason for deleting a plan during batch delivery, pairing an operate type and reason
 * bean with two positions.
 */
package com.belvivia.mechanic_base.bean.plan;

import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;

/**
 * Des:批量交车删除计划 服务的原因
 */

public class BatchDeliveryDelPlanReasonBean {
    public ServiceConvertBean.PlanOperateType operateType;
    public ServiceConvertReasonBean reasonBean;
    public int pos, tagPos;
}
