/*
 * Handles the reply to the car-after request that CarAfterFetcher starts. It passes the bean's
 * contact field to the presenter's view, or an empty string when the reply body is null, and makes
 * no call when the view is null.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.bean.ground.GetCarAfterBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;

public class CarAfterCallBack extends HttpCallBack<GetCarAfterBean> {

    public final CarAfterFetcher fetcher;

    public CarAfterCallBack(CarAfterFetcher fetcher, String urlCode) {
        super(urlCode);
        this.fetcher = fetcher;
    }

    @Override
    public void onDone(GetCarAfterBean getCarAfterBean) {
        String carAfter;
        if (getCarAfterBean == null) {
            if (fetcher.presenter.mView != null) {
                fetcher.presenter.mView.getCarAfter("");
            }
            return;
        }
        carAfter = getCarAfterBean.contact;
        if (fetcher.presenter.mView != null) {
            fetcher.presenter.mView.getCarAfter(carAfter);
        }
    }

    @Override
    public String LoadingMessage() {
        return null;
    }

    /**
     * Left empty, so this override gives the view no update on an error.
     */
    @Override
    public void showError(String errorMsg) {

    }

}
