package com.belvivia.mechanic_base.bean.maintain;

import java.util.List;

/**
 * Pairs a public car id with a public list of MainTainPlanBean entries.
 */
public class UpdateMainTainPlan {
    public long carId;
    public List<MainTainPlanBean> maintenanceServiceList;
}
