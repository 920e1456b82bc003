/*
 * Declares the risk-model screen's requests: loading a car's style question and its unresolved
 * questions, and marking a question resolved. Each comes with a success callback and an
 * argument-less failure callback.
 */
package com.belvivia.mechanic_base.mvp.contract.car;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;

import java.util.List;

/**
 * Desc 爱车-风险车型的判断
 */
public interface X3CarRiskContract {

    interface View extends X3IBaseView {

        void getCarStyleQuestionSuc(CarRiskBean bean);

        void getCarStyleQuestionFail();

        void getNotResolveQuestionsSuc(List<CarRiskQuestionBean> list);

        void getNotResolveQuestionsFail();

        void markResolve_V210628Fail();

        void markResolve_V210628Suc();
    }

    interface Presenter {

        void getCarStyleQuestion(long carId);

        void getNotResolveQuestions(long carId);

        /**
         * Takes questionId as well as carId; no View callback in this contract answers it.
         */
        void getNotResolveService(long carId,long questionId);

        void markResolve_V210628(X3CarRiskMarkBean bean);
    }
}
