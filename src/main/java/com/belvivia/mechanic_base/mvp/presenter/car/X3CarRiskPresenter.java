/*
 * Fetches a car's risk data and unresolved questions and marks questions as resolved, relaying
 * results to the risk view. Each method chains a request from NetWorkHttp.getApi() through the
 * default scheduler transform and the view's bindToLife, then subscribes with an HttpCallBack that
 * checks mView for null before calling it. Every failure callback here takes no message, so a lost
 * network and a server error look the same to the view. mView, inherited from X3BasePresenter,
 * must be attached when a method is called because bindToLife is invoked on it directly.
 */
package com.belvivia.mechanic_base.mvp.presenter.car;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarRiskContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3CarRiskPresenter extends X3BasePresenter<X3CarRiskContract.View> implements X3CarRiskContract.Presenter {

    @Override
    public void getCarStyleQuestion(long id) {
        // Takes a single id and yields one CarRiskBean, which goes to the view whole.
        NetWorkHttp.getApi().getCarStyleQuestion(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<CarRiskBean>("3349") {
                    @Override
                    protected void onDone(CarRiskBean infoBean) {
                        if (mView != null) {
                            mView.getCarStyleQuestionSuc(infoBean);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The inherited no-network handling runs before the failure is reported to
                        // the view.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getCarStyleQuestionFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getCarStyleQuestionFail();
                        }
                    }
                });
    }

    @Override
    public void getNotResolveQuestions(long id) {
        NetWorkHttp.getApi().getNotResolveQuestions(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarRiskQuestionBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/car/getNotResolveQuestionsV2")) {
                    @Override
                    protected void onDone(List<CarRiskQuestionBean> item) {
                        if (mView != null) {
                            mView.getNotResolveQuestionsSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getNotResolveQuestionsFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getNotResolveQuestionsFail();
                        }
                    }
                });
    }

    @Override
    public void getNotResolveService(long carId, long questionId) {
        // Sends both the car id and the question id in the one request.
        NetWorkHttp.getApi().getNotResolveService(carId,questionId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3351") {
                    @Override
                    protected void onDone(Object item) {
                        if (mView != null) {
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                        }
                    }
                });
    }

    @Override
    public void markResolve_V210628(X3CarRiskMarkBean data) {
        // Sends the mark bean as the request. The reply value is ignored, and the view is told
        // only that marking succeeded or failed.
        NetWorkHttp.getApi().markResolve_V210628(data)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3352") {
                    @Override
                    protected void onDone(Object item) {
                        if (mView != null) {
                            mView.markResolve_V210628Suc();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.markResolve_V210628Fail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.markResolve_V210628Fail();
                        }
                    }
                });
    }

}
