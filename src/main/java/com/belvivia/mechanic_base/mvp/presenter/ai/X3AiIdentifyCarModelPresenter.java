/*
 * Sends two AI car-identification requests and routes each reply to the view: brand recognition
 * from a list of image URLs, and validation of a brand and style name pair. Both follow one
 * pattern. The API observable gets RxSchedulersHelper's default composer and the view's
 * bindToLife, then an HttpCallBack keyed by a code from HttpStatusHelper forwards onDone to the
 * Suc method. NoNetCallBack and showError both go to a Fail method that takes no arguments, so the
 * view never sees the error text.
 */
package com.belvivia.mechanic_base.mvp.presenter.ai;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarValidateIdentifyBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIdentifyCarModelContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3AiIdentifyCarModelPresenter extends X3BasePresenter<X3AiIdentifyCarModelContract.View> implements X3AiIdentifyCarModelContract.Presenter {

    /**
     * requestCode is never sent to the server. The callback captures it and writes it onto the
     * returned bean, so replies to several recognitions can be told apart; for example, a call
     * with 7 yields carBrandRecognitionSuc on a bean whose requestCode is 7.
     */
    @Override
    public void carBrandRecognition(List<String> imgUrlList, int requestCode) {
        // mView is used here without a null check, so this must run while a view is attached; the
        // checks inside the callbacks only cover mView being null by the time a reply arrives.
        NetWorkHttp.getApi().carBrandRecognition(imgUrlList)
                .compose(RxSchedulersHelper.<CarAiIdentifyBean>defaultComposeRequest())
                .compose(mView.<CarAiIdentifyBean>bindToLife())
                .subscribe(new HttpCallBack<CarAiIdentifyBean>(HttpStatusHelper.getHttpUrlCode("aiTool/carBrandRecognition")) {
                    @Override
                    protected void onDone(CarAiIdentifyBean bean) {
                        if (mView != null) {
                            bean.requestCode = requestCode;
                            mView.carBrandRecognitionSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // super.NoNetCallBack() runs first, so HttpCallBack's own no-network handling
                    // still happens before the view is told the call failed.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.carBrandRecognitionFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.carBrandRecognitionFail();
                        }
                    }
                });
    }

    /**
     * Validates a brand and style name pair and passes the CarValidateIdentifyBean to the view
     * unchanged; both failure paths call validCarTypeInfoFail with no details.
     */
    @Override
    public void validCarTypeInfo(String carBrandName, String carStyleName) {
        NetWorkHttp.getApi().validCarTypeInfo(carBrandName, carStyleName)
                .compose(RxSchedulersHelper.<CarValidateIdentifyBean>defaultComposeRequest())
                .compose(mView.<CarValidateIdentifyBean>bindToLife())
                .subscribe(new HttpCallBack<CarValidateIdentifyBean>(HttpStatusHelper.getHttpUrlCode("aiTool/validCarTypeInfo")) {
                    @Override
                    protected void onDone(CarValidateIdentifyBean bean) {
                        if (mView != null) {
                            mView.validCarTypeInfoSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.validCarTypeInfoFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.validCarTypeInfoFail();
                        }
                    }
                });
    }
}
