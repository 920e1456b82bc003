/*
 * Carries a work-error id, a repair time string, and repair-server entries.
 */
package com.belvivia.mechanic_base.bean.work;

import java.util.List;

public class RepairUpdateErrorsEventBean {

    public long workErrorId;
    public String repairTime;

    public List<WorkErrorsBean.RepairServerBean> repairServerBeanList;

}
