/*
 * Holds two lists of nested WorkProcessBean types, service-base entries and short work-procedure
 * entries, both null until assigned.
 */
package com.belvivia.mechanic_base.bean.work;

import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;

import java.util.List;

public class ManageMaintenanceBean {

    public List<WorkProcessBean.ServiceBaseListBean> serviceBaseList;
    public List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList;

}
