/*
 * Presenter that looks up a car's configuration list by VIN and forwards it to the configuration
 * view, with failures reported through a separate view callback; it holds no state beyond the
 * inherited mView.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarConfigItemContract;

import java.util.List;

/**
 * 车源配置页面实现类
 */
public class X3UsedCarSelectedConfigItemPresenter extends X3BasePresenter<UsedCarConfigItemContract.View> implements UsedCarConfigItemContract.Presenter  {
    /**
     * The vin goes to the API unchecked, so a null or empty value is left to the request to
     * handle; mView must be attached first, because the chain reads it while it is built.
     */
    @Override
    public void getConfigurationInfo(String vin) {
        NetWorkHttp.getApi().getConfigurationInfo(vin)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarConfigBean>>("3260") {
                    @Override
                    protected void onDone(List<CarConfigBean> mList) {
                        mView.getConfigurationInfoSuc(mList);
                    }

                    @Override
                    protected String LoadingMessage() {
                        // Returning null matches the presenters above, so this request supplies no
                        // loading message either.
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getConfigurationInfoFail(error);
                    }
                });
    }
}
