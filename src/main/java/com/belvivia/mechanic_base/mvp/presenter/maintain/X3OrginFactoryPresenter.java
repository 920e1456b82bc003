/*
 * Loads the maintenance plan list for a car and sends plan updates, passing the results to the
 * view. getMainTainPlanList requests by carId and hands the ArrayList to onMainTainPlanSuccess.
 * updateMainTainPlan sends the caller's UpdateMainTainPlan and reports either success or the error
 * text. Both use the same transformer chain and keep no state, so they can be called
 * independently.
 */
package com.belvivia.mechanic_base.mvp.presenter.maintain;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.maintain.UpdateMainTainPlan;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.maintain.X3OrginFactoryPlanContract;

import java.util.ArrayList;

public class X3OrginFactoryPresenter extends X3BasePresenter<X3OrginFactoryPlanContract.View> implements X3OrginFactoryPlanContract.Presenter {
    @Override
    public void getMainTainPlanList(long carId) {
        NetWorkHttp.getApi().listMaintenanceServcieByCarId(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ArrayList<MainTainPlanBean>>("3239") {

                    @Override
                    protected void onDone(ArrayList<MainTainPlanBean> bean) {
                        mView.onMainTainPlanSuccess(bean);
                    }

                    // The view gets no callback when the list request fails. This holds for a
                    // server error, and also for a missing network, because NoNetCallBack below
                    // only calls super.
                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                });
    }

    @Override
    public void updateMainTainPlan(UpdateMainTainPlan bean) {
        NetWorkHttp.getApi().updateMaintenanceServcie(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3242") {

                    // The Object body is ignored, so the view is told only that the update
                    // succeeded.
                    @Override
                    protected void onDone(Object o) {
                        mView.updateMainTainPlanSuccess();
                    }

                    @Override
                    protected void showError(String error) {
                        mView.updateMainTainPlanFail(error);
                    }

                });
    }
}
