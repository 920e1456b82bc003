/*
 * MVP pair for looking up used-car details by carNo: the single request ends in either a
 * UsedCarInfoBean or an error string on the view.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;

public interface UsedCarCreateServiceContract {
    interface View extends X3IBaseView {

        void getUsedCarInfoSuc(UsedCarInfoBean usedCarInfoBean);

        void getUsedCarInfoFail(String errInfo);
    }

    interface Presenter {

        void getUsedCarInfo(String carNo);
    }
}
