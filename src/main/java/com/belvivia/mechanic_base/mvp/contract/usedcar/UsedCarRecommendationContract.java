/*
 * MVP pair for updating recommendations from an EnterRecommendationBean; success hands the view an
 * untyped Object, and failure hands it an error string.
 */
package com.belvivia.mechanic_base.mvp.contract.usedcar;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.EnterRecommendationBean;

public interface UsedCarRecommendationContract {
    interface View extends X3IBaseView {


        void upDateRecommendationsSuc(Object o);

        void upDateRecommendationsFail(String error);
    }

    interface Presenter {


        void upDateRecommendations(EnterRecommendationBean enterRecommendationBean);
    }
}
