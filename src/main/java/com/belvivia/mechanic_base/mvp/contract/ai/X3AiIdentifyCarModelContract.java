/*
 * Pairs each car-recognition request with its outcome callbacks. The Presenter sends image URLs
 * with an int type, or a brand and vehicle pair. The View then receives a recognition or
 * validation bean on success, or a bare failure signal.
 */
package com.belvivia.mechanic_base.mvp.contract.ai;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarValidateIdentifyBean;

import java.util.List;

public interface X3AiIdentifyCarModelContract {

    interface View extends X3IBaseView {

        void carBrandRecognitionSuc(CarAiIdentifyBean bean);

        void carBrandRecognitionFail();

        void validCarTypeInfoSuc(CarValidateIdentifyBean bean);

        void validCarTypeInfoFail();
    }

    interface Presenter {

        void carBrandRecognition(List<String> urls, int type);

        void validCarTypeInfo(String brand, String vehicle);
    }
}
