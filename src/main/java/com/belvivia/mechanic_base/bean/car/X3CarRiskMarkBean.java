/*
 * Groups service entries under a carId and a workProcedureQuestionId string. Each entry carries
 * its name, sn, reason text and delete and finish flags.
 */
package com.belvivia.mechanic_base.bean.car;

import com.belvivia.mechanic_base.utils.plan.MaintenancePlanBeanHelper;

import java.util.List;

public class X3CarRiskMarkBean {

    public long carId;

    public String workProcedureQuestionId;
    public List<ServiceBean> serviceList;

    public static class ServiceBean {
        public String name;
        public String sn;
        /**
         * A helper object from the plan utilities, stored next to the plain reason strings.
         */
        public MaintenancePlanBeanHelper reasonHelper;
        public String otherReason;
        public String reason;

        public boolean deleteStatus;
        public boolean finishStatus;
    }
}
