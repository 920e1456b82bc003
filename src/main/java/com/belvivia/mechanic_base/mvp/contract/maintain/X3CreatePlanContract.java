/*
 * Declares a one-call contract: the presenter saves a whole X3CreatePlanBean, and the view learns
 * only success or a String failure code.
 */
package com.belvivia.mechanic_base.mvp.contract.maintain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.X3CreatePlanBean;

public interface X3CreatePlanContract {
    interface Presenter{
        void saveCarMaintenancePlanList(X3CreatePlanBean planBean);
    }
    interface View extends X3IBaseView {
        void saveCarMaintenancePlanListSuc();
        void saveCarMaintenancePlanListFail(String code);
    }
}
