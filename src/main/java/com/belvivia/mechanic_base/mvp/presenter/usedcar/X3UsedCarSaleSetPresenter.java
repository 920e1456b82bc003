/*
 * Presenter for the used-car sale settings screen: each of its four methods sends one request
 * through NetWorkHttp's API, applies the shared request scheduling and the view's bindToLife
 * transformer, and subscribes an HttpCallBack that forwards the result or the error to a matching
 * view callback. The methods share no state besides the inherited mView, which must be attached
 * before any call, since every chain reads it while being built. getConditionDetail returns the
 * same PutAwayBean type that putAway and updateCondition send.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.bean.usedcar.PutAwayBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarSaleSetContract;

import java.util.List;

public class X3UsedCarSaleSetPresenter extends X3BasePresenter<UsedCarSaleSetContract.View> implements UsedCarSaleSetContract.Presenter {

    /**
     * Fetches the report list for a car; ifDetection is sent with the request and also handed back
     * unchanged with the result, so the view receives the flag that produced the list.
     */
    @Override
    public void showReportForUsedCar(long shopCarId, boolean ifDetection) {
        NetWorkHttp.getApi().showReportForUsedCar(shopCarId,ifDetection)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarReportBean>>("3262") {


                    @Override
                    protected void onDone(List<CarReportBean> mList) {
                        mView.showReportForUsedCarSuc(mList,ifDetection);
                    }

                    @Override
                    protected String LoadingMessage() {
                        // All four requests return null here, so none of them supplies a loading
                        // message.
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                        mView.showReportForUsedCarFail(error);
                    }
                });
    }

    /**
     * The success body is typed Object and ignored, so the view learns only that the call
     * succeeded, through putAwaySuc.
     */
    @Override
    public void putAway(PutAwayBean bean) {

        NetWorkHttp.getApi().putAway(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3263") {


                    @Override
                    protected void onDone(Object mList) {
                        mView.putAwaySuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                        mView.putAwayFail(error);
                    }
                });
    }

    /**
     * Sends the same bean type as putAway, and its failures also go to putAwayFail, so the view
     * receives errors from both requests through one callback.
     */
    @Override
    public void updateCondition(PutAwayBean bean) {
        NetWorkHttp.getApi().updateCondition(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3265") {


                    @Override
                    protected void onDone(Object mList) {
                        mView.updateConditionSuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                        mView.putAwayFail(error);
                    }
                });
    }

    /**
     * Loads the stored PutAwayBean for a car and passes it straight to getConditionDetailSuc
     * without any check or change here.
     */
    @Override
    public void getConditionDetail(long shopCarId) {
        NetWorkHttp.getApi().getConditionDetail(shopCarId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<PutAwayBean>("3264") {

                    @Override
                    protected void onDone(PutAwayBean bean) {
                        mView.getConditionDetailSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                        mView.getConditionDetailFail(error);
                    }
                });
    }
}
