/*
 * Holds four result lists, all reusing CrmCustomSearchBean's nested entry type of two ids, title,
 * content and icon URL.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class CrmCarSearchBean {

    public List<CrmCustomSearchBean.CarOwnerUserMobile> carOwnerUser;
    public List<CrmCustomSearchBean.CarOwnerUserMobile> workProcedureQuestion;
    public List<CrmCustomSearchBean.CarOwnerUserMobile> carMaintenancePlan;
    public List<CrmCustomSearchBean.CarOwnerUserMobile> carPool;
}
