/*
 * Loads part and oil data for a car and saves detection results, forwarding each outcome to the
 * parts-oil view. Every method builds a request from NetWorkHttp.getApi(), applies the default
 * scheduler transform and the view's bindToLife, then subscribes with an HttpCallBack whose
 * overrides check mView for null before calling a success or failure method. Server errors forward
 * their message, while a missing network forwards an empty string after the inherited no-network
 * handling. The methods share no state beyond the inherited mView, which must be attached when a
 * method starts because bindToLife is called on it directly.
 */
package com.belvivia.mechanic_base.mvp.presenter.car;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;

import java.util.List;

public class X3CarPartsOilPresenter extends X3BasePresenter<X3CarPartsOilContract.View> implements X3CarPartsOilContract.Presenter {

    @Override
    public void getCarStyleQuestion(long plateNumberId ,String productCategorySn) {
        // Calls getCarParts with the plate number id and the product category sn, and delivers a
        // list of CarPartsOilBean to the view.
        NetWorkHttp.getApi().getCarParts(plateNumberId,productCategorySn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilBean>>("3383") {
                    @Override
                    protected void onDone(List<CarPartsOilBean> item) {
                        if (mView != null) {
                            mView.getCarStyleQuestionSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // super runs first so the inherited no-network handling happens before the
                        // view is told the request failed.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getCarStyleQuestionFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getCarStyleQuestionFail(msg);
                        }
                    }
                });
    }

    @Override
    public void getProductCategoryParts(long plateNumberId, List<String> dataSn) {
        // Sends the whole list of sn values in one request together with the plate number id. The
        // reply is a list of category beans.
        NetWorkHttp.getApi().getProductCategoryParts(plateNumberId,dataSn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3386") {
                    @Override
                    protected void onDone(List<CarPartsOilCategoryBean> item) {
                        if (mView != null) {
                            mView.getProductCategoryPartsSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getProductCategoryPartsFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getProductCategoryPartsFail(msg);
                        }
                    }
                });
    }

    @Override
    public void getPartsList(String productCategory, CarPartsOilCategoryBean bean) {
        // Only productCategory goes to the server. The bean argument is captured by the callback
        // and handed back unchanged alongside the returned list.
        NetWorkHttp.getApi().getPartsList(productCategory)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3387") {
                    @Override
                    protected void onDone(List<CarPartsOilCategoryBean> item) {
                        if (mView != null) {
                            // The same bean the caller passed in is returned here, paired with
                            // whatever list the server sent.
                            mView.getPartsListSuc(item,bean);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getPartsListFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getPartsListFail(msg);
                        }
                    }
                });
    }

    @Override
    public void saveDetectionParts(List<CarPartsOilCategoryBean> values,long carId,long workType) {
        // Sends the list of category beans with carId and workType. The untyped reply is passed to
        // the view unchanged.
        NetWorkHttp.getApi().saveDetectionParts(values,carId,workType)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3388") {
                    @Override
                    protected void onDone(Object item) {
                        if (mView != null) {
                            mView.saveDetectionPartsSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveDetectionPartsFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.saveDetectionPartsFail(msg);
                        }
                    }
                });
    }
}
