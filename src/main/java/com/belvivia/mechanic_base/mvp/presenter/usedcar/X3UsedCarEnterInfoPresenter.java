/*
 * Backs used-car data entry with three independent requests: one loads the option enums, one loads
 * the configuration list for a VIN, and one saves or updates the car record and gets back a Long.
 * None waits on another's result within this class. Each forwards either its result or the error
 * message to a matching pair of view methods.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarEnterInfoContract;

import java.util.List;

public class X3UsedCarEnterInfoPresenter extends X3BasePresenter<UsedCarEnterInfoContract.View> implements UsedCarEnterInfoContract.Presenter {

    @Override
    public void mapUsedCarEnums() {
        NetWorkHttp.getApi().mapUsedCarEnums()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<CarOpInfoBean>("3259") {
                    // The enum request takes no argument; the whole CarOpInfoBean is handed to the
                    // view unchanged.
                    @Override
                    protected void onDone(CarOpInfoBean bean) {
                        mView.getMapUsedCarEnumsSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getMapUsedCarEnumsFail(message);
                    }
                });
    }

    @Override
    public void getConfigurationInfo(String vinNumber) {
        NetWorkHttp.getApi().getConfigurationInfo(vinNumber)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarConfigBean>>("3260") {
                    // The response is a list of CarConfigBean for the VIN, passed to the view as
                    // received.
                    @Override
                    protected void onDone(List<CarConfigBean> mList) {
                        mView.getConfigurationInfoSuc(mList);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getConfigurationInfoFail(message);
                    }
                });
    }

    @Override
    public void saveOrUpdateUsedCar(UsedCarInfoBean usedCarInfoBean) {
        NetWorkHttp.getApi().saveOrUpdateUsedCar(usedCarInfoBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Long>("3261") {
                    // The response body is read as a boxed Long and handed to
                    // saveOrUpdateUsedCarSuc.
                    @Override
                    protected void onDone(Long usedCarId) {
                        // Only this success callback is wrapped: any exception thrown by the view
                        // while handling the id is printed and dropped here instead of leaving
                        // onDone.
                        try {
                            mView.saveOrUpdateUsedCarSuc(usedCarId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // A failed save gives the view the error message; there is no no-network
                    // override here, so that case adds no view call.
                    @Override
                    protected void showError(String message) {
                        mView.saveOrUpdateUsedCarFail(message);
                    }
                });
    }
}
