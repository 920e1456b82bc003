/*
 * Ties a Presenter to a View that receives each result; every method returns void. The Presenter
 * fetches quote, quality and test-car lists for a work base, changes or deletes a price entry by
 * priceId, and loads the reception and its quotation plan.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;

import java.util.List;

public interface X3ServiceTabsInfoContract {

    interface Presenter {

        /**
         * pagSize is passed as a String, as in the QA and test-car variants. Each of the three has
         * its own success callback with a different bean list, and none has a failure callback in
         * this View.
         */
        void getReceiveBaseTableInfo(long workBaseId, String pagSize);

        void getReceiveBaseTableInfoQA(long workBaseId, String pagSize);

        void getReceiveBaseTableInfoTestCar(long workBaseId, String pagSize);

        void updateReceivePricePayStatus(long priceId);

        void delReceivePrice(long priceId);

        void getReceiveForMechanic(long x3ServiceId);

        void getQuotationCarPlan(long receiveId);
    }

    interface View extends X3IBaseView {

        void getReceiveBaseTableInfoSuc(List<ServiceQuoteBean> list);

        void getReceiveBaseTableInfoQASuc(List<ServiceQualityBean> list);

        void getReceiveBaseTableInfoTestCarSuc(List<ServiceTestCarBean> list);

        void updateReceivePricePayStatusSuc(Object object);

        void delReceivePrice(Object object);

        void getReceiveSuccess(ServiceInfoBean serviceInfoBean);

        void getQuotationCarPlanSuc(PlaneInQuoteBean planBean);

        void getQuotationCarPlanFail(String error);
    }
}
