/*
 * Declares the MVP pair for the configuration item screen: the presenter takes a vin string, and
 * the view receives either a list of CarConfigBean entries or an error message.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;

import java.util.List;

public interface UsedCarConfigItemContract {
    interface View extends X3IBaseView {

        void getConfigurationInfoSuc(List<CarConfigBean> carConfigBeans);

        void getConfigurationInfoFail(String error);
    }

    interface Presenter {

        void getConfigurationInfo(String vin);
    }
}
