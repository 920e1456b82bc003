/*
 * Declares the conversion-incomplete screen: loading complete and incomplete service lists by
 * carId and loading reason options. It then saves the reasons and a delivery plan.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.plan.UpdateDeliveryPlanBean;

import java.util.List;

/**
 * Desc 转化未完成页面
 */
public interface X3ConvertInfoContract {

    interface View extends X3IBaseView {

        void getCompleteAndNotListSuc(ServiceConvertBean bean);

        void getOnlyCompleteAndNotListSuc(ServiceConvertBean bean);

        void showUnCompleteReasonEnumSuc(List<ServiceConvertReasonBean> list);

        void updateUnCompleteReasonListSuc(Object o);

        void updateReceivePlanSuc(Object o);

        void updateReceivePlanFail();
    }

    interface Presenter {

        //获取数据
        void getCompleteAndNotListOld(long carId);
        /**
         * getCompleteAndNotListOld and getCompleteAndNotList both take carId. The View has two
         * callbacks for them, getCompleteAndNotListSuc and getOnlyCompleteAndNotListSuc, and both
         * deliver a ServiceConvertBean.
         */
        void getCompleteAndNotList(long carId);

        //拿到拆分原因数据
        void showUnCompleteReasonEnum();

        void updateUnCompleteReasonList(List<ServiceConvertBean.UnCompleteListBean> list);

        void updateReceivePlan(UpdateDeliveryPlanBean bean);
    }
}
