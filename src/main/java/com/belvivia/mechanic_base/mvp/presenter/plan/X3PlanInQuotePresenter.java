/*
 * Loads the list of deletion causes and updates a car plan's status within a quotation, reporting
 * each outcome to the view. Both methods build their request from NetWorkHttp.getApi(), apply the
 * default and lifecycle transformers, and subscribe an HttpCallBack. showDelCause uses a fixed
 * code string, while the status update gets its code from the endpoint path. No state is kept
 * between calls.
 */
package com.belvivia.mechanic_base.mvp.presenter.plan;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.plan.X3PlaneInQuoteContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3PlanInQuotePresenter extends X3BasePresenter<X3PlaneInQuoteContract.View> implements X3PlaneInQuoteContract.Presenter {

    /**
     * Every callback checks mView for null, including the no-network one. The no-network path
     * reports failure with an empty string, so showDelCauseFail must handle "".
     */
    @Override
    public void showDelCause() {
        NetWorkHttp.getApi().showDelCause()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<PlanDelBean>>("3330") {
                    @Override
                    protected void onDone(List<PlanDelBean> mList) {
                        if(mView!=null){
                            mView.showDelCauseSuc(mList);
                        }
                    }

                    @Override
                    protected void showError(String error) {
                        if(mView!=null){
                            mView.showDelCauseFail(error);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if(mView!=null){
                            mView.showDelCauseFail("");
                        }
                    }
                });
    }

    /**
     * Sends bean to updateCarPlanStatus. The code string comes from passing the endpoint path to
     * HttpStatusHelper.getHttpUrlCode instead of a literal, so it follows whatever that helper
     * maps the path to.
     */
    @Override
    public void updateReceivePricePayStatus(PlaneInQuoteBean bean) {
        NetWorkHttp.getApi().updateCarPlanStatus(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateCarPlanStatus")) {
                               // onDone and showError call mView without a null check, unlike
                               // NoNetCallBack below, so they rely on the view still being set
                               // when the reply arrives.
                               @Override
                               protected void onDone(Object obj) {
                        mView.updateReceivePricePayStatusSuc();
                               }

                               @Override
                               protected void showError(String error) {
                        mView.updateReceivePricePayStatusFail(error);
                               }

                               @Override
                               protected String LoadingMessage() {
                                   return null;
                               }

                               // Runs the base handling first, then reports failure with an empty
                               // message only if mView is still set.
                               @Override
                               protected void NoNetCallBack() {
                                   super.NoNetCallBack();
                                   if(mView!=null){
                                       mView.updateReceivePricePayStatusFail("");
                                   }
                               }
                           }
                );
    }
}
