/*
 * Looks up a used car by VIN through getUsedCarInfo and hands the view either the resulting
 * UsedCarInfoBean or the error message.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarCreateServiceContract;

public class X3UsedCarCreateServicePresenter extends X3BasePresenter<UsedCarCreateServiceContract.View> implements UsedCarCreateServiceContract.Presenter {

    @Override
    public void getUsedCarInfo(String vinNumber) {
        NetWorkHttp.getApi().getUsedCarInfo(vinNumber)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UsedCarInfoBean>("3258") {
                    // This callback takes a literal code and does not override NoNetCallBack, so a
                    // missing network produces no view callback from this class.
                    @Override
                    protected void onDone(UsedCarInfoBean bean) {
                        // The bean goes to the view as received; this class does not check it for
                        // null.
                        mView.getUsedCarInfoSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getUsedCarInfoFail(message);
                    }
                });
    }
}
