/*
 * Pairs a long id with a list of RepairServerBean entries, null until set.
 */
package com.belvivia.mechanic_base.bean.work;

import java.util.List;

public class RepairErrorsRequestBean {

    public long id;
    public List<WorkErrorsBean.RepairServerBean> repairServerList;

}
