/*
 * Loads and changes the data behind a service record's tab screen, one NetWorkHttp.getApi()
 * request per presenter method, and hands each result to the attached view. Every method follows
 * the same path: build the call, compose the shared RxSchedulersHelper transformer and then the
 * view's bindToLife transformer, and subscribe an HttpCallBack whose constructor takes a string
 * code. Server payloads reach the view through onDone. Only the QA and quotation-plan requests
 * pass errors or a lost connection on to the view. The only shared state is mView from
 * X3BasePresenter, which must be set when a method is called because bindToLife is invoked on it
 * right away.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabsInfoContract;

import java.util.List;

/**
 * Implements X3ServiceTabsInfoContract.Presenter on top of X3BasePresenter; every method returns
 * as soon as the request is subscribed, and the view hears the outcome later through its own
 * callbacks.
 */
public class X3ServiceTabInfoPresenter extends X3BasePresenter<X3ServiceTabsInfoContract.View>
        implements X3ServiceTabsInfoContract.Presenter{

    @Override
    public void getReceiveBaseTableInfo(long id, String tableName) {
            NetWorkHttp.getApi().getReceiveBaseTableInfo(id,tableName)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<List<ServiceQuoteBean>>("3301") {
                        @Override
                        protected void onDone(List<ServiceQuoteBean> serviceQuoteBeans) {
                            // mView is rechecked here because the response arrives some time after
                            // the call, when the view may already be gone.
                            if (null != mView) {
                                mView.getReceiveBaseTableInfoSuc(serviceQuoteBeans);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String msg) {

                        }
                    });
    }
    @Override
    public void getReceiveBaseTableInfoQA(long id, String tableName) {
        NetWorkHttp.getApi().getReceiveBaseTableInfoQa(id,tableName)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<ServiceQualityBean>>("3302") {
                    @Override
                    protected void onDone(List<ServiceQualityBean> serviceQuoteBeans) {
                        if (null != mView) {
                            mView.getReceiveBaseTableInfoQASuc(serviceQuoteBeans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        // A server error and a lost connection both call the success callback with
                        // null, so getReceiveBaseTableInfoQASuc must treat a null list as the
                        // failure case rather than as an empty result.
                        if (null != mView) {
                            mView.getReceiveBaseTableInfoQASuc(null);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // super runs first so HttpCallBack's own no-network handling happens
                        // before the view is told.
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getReceiveBaseTableInfoQASuc(null);
                        }
                    }
                });
    }
    @Override
    public void getReceiveBaseTableInfoTestCar(long id, String tableName) {
        NetWorkHttp.getApi().getReceiveBaseTableInfoTestCar(id,tableName)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<ServiceTestCarBean>>("3303") {
                    @Override
                    protected void onDone(List<ServiceTestCarBean> serviceQuoteBeans) {
                        if (null != mView) {
                            mView.getReceiveBaseTableInfoTestCarSuc(serviceQuoteBeans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }


    @Override
    public void updateReceivePricePayStatus(long id) {
        NetWorkHttp.getApi().updateReceivePricePayStatus(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3305") {
                    @Override
                    protected void onDone(Object date) {
                        mView.updateReceivePricePayStatusSuc(date);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void delReceivePrice(long id) {
        NetWorkHttp.getApi().delReceivePrice(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3306") {
                    @Override
                    protected void onDone(Object obj) {
                        mView.delReceivePrice(obj);
                    }
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }


    @Override
    public void getReceiveForMechanic(long id) {
        NetWorkHttp.getApi().getReceiveBaseForMechanicV221108(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean>("3304") {
                    @Override
                    protected void onDone(ServiceInfoBean serviceInfoBean) {
                        mView.getReceiveSuccess(serviceInfoBean);
                    }
                    // This callback overrides no LoadingMessage, so HttpCallBack's default applies
                    // here, and the no-network override does nothing beyond calling super.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void getQuotationCarPlan(long id) {
        NetWorkHttp.getApi().getQuotationCarPlan(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<PlaneInQuoteBean>("3329") {
                               @Override
                               protected void onDone(PlaneInQuoteBean data) {
                                   if (null != mView) {
                                       mView.getQuotationCarPlanSuc(data);
                                   }
                               }

                               @Override
                               protected String LoadingMessage() {
                                   return null;
                               }

                               @Override
                               protected void NoNetCallBack() {
                                   super.NoNetCallBack();
                                   if (null != mView){
                                       // With no network the failure callback gets an empty
                                       // string, while showError passes the server message, so the
                                       // view cannot count on a non-empty reason.
                                       mView.getQuotationCarPlanFail("");
                                   }

                               }

                               @Override
                               protected void showError(String msg) {
                                   if (null != mView){
                                       mView.getQuotationCarPlanFail(msg);
                                   }
                               }
                           });
    }
}
