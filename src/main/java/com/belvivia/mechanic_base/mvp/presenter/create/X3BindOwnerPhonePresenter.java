/*
 * Drives the screen that binds a car to an owner's phone. It loads area codes, requests an SMS
 * code, submits the bind, fetches a car code and polls the car's status. Each request is built on
 * NetWorkHttp, passed through the shared scheduler transformer and the view's bindToLife
 * transformer, and answered through callbacks on mView. The SMS step hands the view a message id,
 * which bindMyCar later sends along with the phone, area code and typed code. The only state is
 * the polling subscription in disposable, which startFetchCarStatus and endFetchCarStatus start
 * and stop.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarCodeBean;
import com.belvivia.mechanic_base.bean.ground.GetCarAfterBean;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;
import com.belvivia.mechanic_base.bean.register.MsgBean;
import com.belvivia.mechanic_base.bean.register.RegisterBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3BindOwnerPhoneContract;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.verification.VerificationHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class X3BindOwnerPhonePresenter extends X3BasePresenter<X3BindOwnerPhoneContract.View> implements X3BindOwnerPhoneContract.Presenter {

    /**
     * Holds the status-polling interval subscription. It is null until getCarCodeAfter first runs,
     * and it stays set, possibly disposed, after endFetchCarStatus.
     */
    private Disposable disposable;

    /**
     * Hands the whole GlobalAreaBean for the enterprise code to the view. showError is empty, so
     * the view gets no callback on failure.
     */
    @Override
    public void showAreaCodeByEnterpriseCode(String enterpriseCode) {
        NetWorkHttp.getGeneralApi().showAreaCodeByEnterpriseCode(enterpriseCode).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<GlobalAreaBean>("3292") {
                    @Override
                    protected void onDone(GlobalAreaBean areaBeans) {
                        mView.getAreaByEnterpriseCodeSuc(areaBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    @Override
    public void requestMobileCode(String mobile) {
        // The phone and area code are read from the view at call time. VerificationHelper then
        // adds its verification parameters to the same bean before it is sent.
        RegisterBean registerBean = new RegisterBean();
        registerBean.setMobile(mView.getMobile());
        registerBean.setAreaCode(mView.getAreaCode());
        VerificationHelper.getInstance().setVerificationParas(registerBean);
        NetWorkHttp.getApi().obtainSmsCode(registerBean).
                compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<MsgBean>("3005") {
                    @Override
                    protected void onDone(MsgBean msgBean) {
                        // A null body produces no callback. The message id given to the view is
                        // what bindMyCar sends later as msg_id.
                        if (msgBean != null) {
                            mView.getSmsCodeSuc(msgBean.getMsg_id());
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
    public void bindMyCar(long id, String msg_id) {
        // Area code, phone and SMS code come from the view. Unlike most calls here, a failure
        // reaches the view through showError.
        NetWorkHttp.getApi().bindCarByPhoneV2(mView.getAreaCode(), mView.getMobile(), msg_id, mView.getSmsCode()).compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3337") {

                    @Override
                    protected void onDone(Object baseResponseModel) {
                        mView.bindCarSuccess();
                    }

                    @Override
                    protected String LoadingMessage() {

                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.showError(error);
                    }
                });


    }

    /**
     * Uses a plain Observer instead of HttpCallBack, so status and errors are handled here. A
     * non-zero status toasts the error info, while status 0 passes the bean's toString() to the
     * view as the bar code.
     */
    @Override
    public void getCarCode(long receiveBaseId) {

        NetWorkHttp.getApi().obtainCarBefore(receiveBaseId)
                .compose(RxSchedulersHelper.<CarCodeBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new Observer<CarCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CarCodeBean carCodeBean) {
                        if (carCodeBean == null) return;
                        if (carCodeBean.getStatus() != 0) {
                            // Appending an empty string always yields a String, so a null error
                            // info is shown as the text "null".
                            X3ToastUtils.showMessage(carCodeBean.getErrorInfo() + "");
                        } else {
                            mView.getCarBarCode(carCodeBean.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        X3ToastUtils.showMessage(e.getMessage() + "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Keeps at most one polling chain in the field. An existing one is disposed before a new
     * interval starts, so a second call switches polling to the new id.
     */
    @Override
    public void startFetchCarStatus(long receiveBaseId) {

        if (disposable == null) {
            //新的请求
            getCarCodeAfter(receiveBaseId);
        } else {
            endFetchCarStatus();
            getCarCodeAfter(receiveBaseId);
        }

    }

    /**
     * On a server error or with no network the view receives getArea(null), so getArea must accept
     * null as the failure case.
     */
    @Override
    public void requestArea() {
        NetWorkHttp.getApi().showAreaCode().compose(RxSchedulersHelper.<List<AreaBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AreaBean>>("3003") {
                    @Override
                    protected void onDone(List<AreaBean> areaBeens) {
                        (mView).getArea(areaBeens);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        (mView).getArea(null);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        (mView).getArea(null);
                    }
                });
    }

    /**
     * Returns early when polling never started or is already stopped, so repeated calls do
     * nothing. Disposing stops further ticks, but requests already sent still complete.
     */
    public void endFetchCarStatus() {
        if (disposable == null || disposable.isDisposed()) return;
        disposable.dispose();
    }

    private void getCarCodeAfter(long receiveBaseId) {

        // 每 3 秒轮询一次车辆状态
        disposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        NetWorkHttp.getApi().obtainCarAfter(receiveBaseId)
                                .compose(RxSchedulersHelper.<GetCarAfterBean>defaultComposeRequest())
                                .compose(mView.bindToLife())
                                .subscribe(new HttpCallBack<GetCarAfterBean>("3135") {
                                    @Override
                                    protected void onDone(GetCarAfterBean carAfterBean) {

                                        // A null body is reported as an empty code, so the view
                                        // still gets a result for that tick. Otherwise the bean's
                                        // contact field is passed through.
                                        if (carAfterBean == null) {
                                            if (null != mView) {
                                                mView.getCarAfter("");
                                            }
                                            return;
                                        }
                                        String code = carAfterBean.contact;
                                        if (null != mView) {
                                            mView.getCarAfter(code);
                                        }
                                    }

                                    @Override
                                    protected String LoadingMessage() {
                                        return null;
                                    }

                                    // Failed polls are ignored, and the next tick simply tries
                                    // again.
                                    @Override
                                    protected void showError(String error) {

                                    }
                                });
                    }
                }).subscribe();
    }

}
