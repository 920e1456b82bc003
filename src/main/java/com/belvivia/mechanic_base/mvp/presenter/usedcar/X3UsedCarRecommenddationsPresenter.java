/*
 * Sends an EnterRecommendationBean to the updateRecommendations endpoint with a single request and
 * reports the outcome to the view; the class keeps no state of its own.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.usedcar.EnterRecommendationBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarRecommendationContract;

public class X3UsedCarRecommenddationsPresenter extends X3BasePresenter<UsedCarRecommendationContract.View> implements UsedCarRecommendationContract.Presenter {


    /**
     * Success passes the response body to the view as an untyped Object, without checking or
     * converting it; an error passes the message to upDateRecommendationsFail, and there is no
     * no-network override to add a view call here.
     */
    @Override
    public void upDateRecommendations(EnterRecommendationBean enterRecommendationBean) {
        NetWorkHttp.getApi().updateRecommendations(enterRecommendationBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3271") {
                    @Override
                    protected void onDone(Object bean) {
                        mView.upDateRecommendationsSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.upDateRecommendationsFail(message);
                    }
                });
    }
}
