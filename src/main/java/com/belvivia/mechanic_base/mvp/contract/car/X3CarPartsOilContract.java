/*
 * Declares the oil and parts configuration flow for a car. The Presenter loads questions, part
 * categories and part lists, then saves the chosen categories. Each step has a success callback
 * and a failure callback that carries a message.
 */
package com.belvivia.mechanic_base.mvp.contract.car;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;

import java.util.List;

/**
 * Desc 爱车-机油和三大件的配置
 */
public interface X3CarPartsOilContract {

    interface View extends X3IBaseView {

        void getCarStyleQuestionSuc(List<CarPartsOilBean> list);
        void getCarStyleQuestionFail(String msg);

        void getProductCategoryPartsSuc(List<CarPartsOilCategoryBean> list);
        void getProductCategoryPartsFail(String msg);

        /**
         * Returns the fetched list together with the CarPartsOilCategoryBean passed to
         * getPartsList, so the View knows which category the parts belong to.
         */
        void getPartsListSuc(List<CarPartsOilCategoryBean> list, CarPartsOilCategoryBean bean);
        void getPartsListFail(String msg);


        void saveDetectionPartsSuc(Object o);
        void saveDetectionPartsFail(String msg);
    }

    interface Presenter {

        void getCarStyleQuestion(long carId,String type);

        void getProductCategoryParts(long carId,List<String> disPlaceListAll);

        void getPartsList(String id,CarPartsOilCategoryBean bean);

        void saveDetectionParts(List<CarPartsOilCategoryBean> list,long carId,long mId);

    }
}
