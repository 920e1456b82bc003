/*
 * Loads and updates the data for a service conversion screen. This covers the finished and
 * unfinished items of a reception record, the reasons an item can be left unfinished, saving those
 * reasons, and updating the reception plan. Each method sends one request through the view's
 * bindToLife and the shared scheduler transformer, and answers through a view callback guarded by
 * an mView null check. Most methods leave showError empty, so the view hears only of success.
 * updateReceivePlan is the one with a failure callback.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.plan.UpdateDeliveryPlanBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ConvertInfoContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3ConvertInfoPresenter extends X3BasePresenter<X3ConvertInfoContract.View> implements X3ConvertInfoContract.Presenter {

    /**
     * Reports to getOnlyCompleteAndNotListSuc. Its callback code comes from the path
     * mechanic/receive/getCompleteAndNotList, which differs from the one used in
     * getCompleteAndNotList.
     */
    @Override
    public void getCompleteAndNotListOld(long receiveBaseId) {
        NetWorkHttp.getApi().getCompleteAndNotListOld(receiveBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ServiceConvertBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getCompleteAndNotList")) {
                    @Override
                    protected void onDone(ServiceConvertBean serviceConvertBean) {
                        if (mView != null) {
                            mView.getOnlyCompleteAndNotListSuc(serviceConvertBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Empty, so a failed load leaves the view unchanged with no callback.
                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Same shape as getCompleteAndNotListOld, but with a different endpoint, a different path code
     * and the view callback getCompleteAndNotListSuc.
     */
    @Override
    public void getCompleteAndNotList(long receiveBaseId) {
        NetWorkHttp.getApi().getCompleteAndNotList(receiveBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ServiceConvertBean>(HttpStatusHelper.getHttpUrlCode("receiveBase/getCompleteAndNotList")) {
                    @Override
                    protected void onDone(ServiceConvertBean serviceConvertBean) {
                        if (mView != null) {
                            mView.getCompleteAndNotListSuc(serviceConvertBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    @Override
    public void showUnCompleteReasonEnum() {
        // Fetches the options for why an item was not completed. A null or empty list is passed
        // through unchanged.
        NetWorkHttp.getApi().showUnCompleteReasonEnum().compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ServiceConvertReasonBean>>("3311") {
                    @Override
                    protected void onDone(List<ServiceConvertReasonBean> beans) {
                        if (mView != null) {
                            mView.showUnCompleteReasonEnumSuc(beans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    @Override
    public void updateUnCompleteReasonList(List<ServiceConvertBean.UnCompleteListBean> unCompleteListBeans) {
        // Sends the edited unfinished items back. Whatever body the server returns reaches the
        // view untyped, as Object.
        NetWorkHttp.getApi().updateUnCompleteReasonList(unCompleteListBeans).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3312") {
                    @Override
                    protected void onDone(Object o) {
                        if (mView != null) {
                            mView.updateUnCompleteReasonListSuc(o);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    @Override
    public void updateReceivePlan(UpdateDeliveryPlanBean updateReceivePlanDto) {
        // Saves the reception plan. A server error and the no-network case both call
        // updateReceivePlanFail.
        NetWorkHttp.getApi().updateReceivePlan(updateReceivePlanDto).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("receiveBase/updateReceivePlan")) {
                    @Override
                    protected void onDone(Object o) {
                        if (mView != null) {
                            mView.updateReceivePlanSuc(o);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        if (mView != null) {
                            mView.updateReceivePlanFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // Runs the base no-network handling before the view's failure callback.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateReceivePlanFail();
                        }
                    }


                });
    }


}
