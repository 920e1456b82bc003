/*
 * Pairs two requests with their callbacks. showDelCause takes no input and yields a list of
 * PlanDelBean, and the pay-status update sends one PlaneInQuoteBean and gets back success or a
 * String code.
 */
package com.belvivia.mechanic_base.mvp.contract.plan;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;

import java.util.List;

public interface X3PlaneInQuoteContract {
    interface Presenter{
        void showDelCause();
        void updateReceivePricePayStatus(PlaneInQuoteBean gson);
    }
    interface View extends X3IBaseView {
        void showDelCauseSuc(List<PlanDelBean> list);
        void showDelCauseFail(String code);
        void updateReceivePricePayStatusFail(String code);
        void updateReceivePricePayStatusSuc();
    }
}
