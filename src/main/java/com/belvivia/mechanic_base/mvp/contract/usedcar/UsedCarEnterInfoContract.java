/*
 * MVP pair for the used-car entry form, with three independent requests: loading option enums into
 * a CarOpInfoBean, loading configuration by vin, and saving a UsedCarInfoBean. Each request has
 * its own success and failure callback on the view, and a successful save reports back only a long
 * id.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;

import java.util.List;

public interface UsedCarEnterInfoContract {
    interface View extends X3IBaseView {

        void getMapUsedCarEnumsSuc(CarOpInfoBean carOpInfoBean);

        void getMapUsedCarEnumsFail(String error);

        void getConfigurationInfoSuc(List<CarConfigBean> carConfigBeans);

        void getConfigurationInfoFail(String error);

        void saveOrUpdateUsedCarSuc(long id);

        void saveOrUpdateUsedCarFail(String s);
    }

    interface Presenter {

        void mapUsedCarEnums();

        void getConfigurationInfo(String vin);

        void saveOrUpdateUsedCar(UsedCarInfoBean usedCarInfoBean);
    }
}
