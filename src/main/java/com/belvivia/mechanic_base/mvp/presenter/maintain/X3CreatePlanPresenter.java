/*
 * Saves a maintenance plan built by the caller and reports the outcome to the view. The single
 * method sends the X3CreatePlanBean as given, applies the default request and lifecycle
 * transformers, and subscribes an HttpCallBack labelled "3288". Success maps to the view's Suc
 * method and server errors map to its Fail method.
 */
package com.belvivia.mechanic_base.mvp.presenter.maintain;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.X3CreatePlanBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.maintain.X3CreatePlanContract;

public class X3CreatePlanPresenter extends X3BasePresenter<X3CreatePlanContract.View> implements X3CreatePlanContract.Presenter {
    @Override
    public void saveCarMaintenancePlanList(X3CreatePlanBean bean) {
        NetWorkHttp.getApi().saveCarMaintenancePlanList(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3288") {

                    // The response body is ignored, so only the fact of success reaches the view.
                    @Override
                    protected void onDone(Object bean) {
                        mView.saveCarMaintenancePlanListSuc();
                    }

                    @Override
                    protected void showError(String error) {
                        mView.saveCarMaintenancePlanListFail(error);
                    }

                    // Only the base no-network handling runs. saveCarMaintenancePlanListFail is
                    // not called on this path, so the view gets neither callback.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                });
    }
}
