/*
 * MVP pair for the sale setup screen: it loads reports for a car id, lists a car through putAway,
 * and reads and updates its condition. PutAwayBean is the shared payload for listing and for
 * condition changes.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.bean.usedcar.PutAwayBean;

import java.util.List;

public interface UsedCarSaleSetContract {
    interface View extends X3IBaseView {

        void showReportForUsedCarSuc(List<CarReportBean> carReportBeans, boolean calculate);

        void showReportForUsedCarFail(String errMsg);

        void putAwaySuc();

        void putAwayFail(String error);

        void getConditionDetailSuc(PutAwayBean putAwayBean);

        void getConditionDetailFail(String error);

        void updateConditionSuc();

    }

    interface Presenter {

        /**
         * ifDetection is sent with the car id; the view's success callback gets back a separate
         * calculate flag along with the reports.
         */
        void showReportForUsedCar(long carId, boolean ifDetection);

        void putAway(PutAwayBean putAwayBean);

        void updateCondition(PutAwayBean putAwayBean);

        void getConditionDetail(long carId);
    }
}
