/*
 * A list screen's contract: the Presenter asks for status groups by instType and for a detail list
 * by params and positionId, and the View gets both back, with the same instType handed back
 * alongside the status list.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;

import java.util.List;
import java.util.Map;

public interface X3ServiceListContract {
    interface Presenter {
        void requestReceiveStatus(int instType);
        void requestReceiveDetailList(Map<String, Object> params, long positionId);
    }

    interface View extends X3IBaseView {
        void getReceiveStatusSuccess(List<ReceiveStatusBean> list, int instType);

        void getReceiveDetailListSuccess(List<HomeBodyItemBean.ListBean> models);
    }

}
