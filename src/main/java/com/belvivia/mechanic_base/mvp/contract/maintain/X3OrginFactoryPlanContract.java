/*
 * Pairs a fetch of maintenance plans for one work base with an update of one plan. The fetch has
 * only a success callback that delivers the list, while the update reports either success or a
 * String code.
 */
package com.belvivia.mechanic_base.mvp.contract.maintain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.maintain.UpdateMainTainPlan;

import java.util.List;

public interface X3OrginFactoryPlanContract {
    interface Presenter{
        void getMainTainPlanList(long workBaseId);
        void updateMainTainPlan(UpdateMainTainPlan updateMainTainPlan);
    }
    interface View extends X3IBaseView {
        void onMainTainPlanSuccess(List<MainTainPlanBean> maintainPlanBeanList);
        void updateMainTainPlanSuccess();
        void updateMainTainPlanFail(String code);
    }
}
