/*
 * Runs the car detail screen's network calls and hands each result back to the view. These calls
 * load car info, maintenance plans, insurance brand statuses and record rows, save edited details,
 * and upload photos for plate, license and VIN recognition. Each method builds a request from
 * NetWorkHttp.getApi(), applies the default scheduler transform and the view's bindToLife, then
 * subscribes with an HttpCallBack. That callback's onDone, showError and NoNetCallBack overrides
 * call the matching success or failure method on mView. The methods share no state beyond mView,
 * inherited from X3BasePresenter, which must already be attached when a method starts because
 * bindToLife is called on it while the chain is built.
 */
package com.belvivia.mechanic_base.mvp.presenter.car;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.bean.car.UpdateCarDetailInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarDetailInfoContract;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class X3CarDetailInfoPresenter extends X3BasePresenter<X3CarDetailInfoContract.View> implements X3CarDetailInfoContract.Presenter {

    /**
     * A lost network and a server error both end in the same no-argument failure callback, so the
     * view cannot tell them apart and the server's message is dropped.
     */
    @Override
    public void getCarForMechanicV0411(long id) {
        // mView.bindToLife() runs here, before any response arrives. The null checks inside the
        // callbacks only guard responses that come back after the view has detached.
        NetWorkHttp.getApi().getCarForMechanicV0411(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<CarDetailInfoBean>("3345") {
                    @Override
                    protected void onDone(CarDetailInfoBean infoBean) {
                        // The view may have gone away between sending the request and receiving
                        // the reply, so it is checked before use.
                        if (mView != null) {
                            mView.getCarForMechanicV0411Suc(infoBean);
                        }
                    }
                    @Override
                    protected void NoNetCallBack() {
                        // The inherited no-network handling runs first, and only then is the view
                        // told that the load failed.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getCarForMechanicV0411Fail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getCarForMechanicV0411Fail();
                        }
                    }
                });
    }

    @Override
    public void getCarMaintenancePlanListV2(long id) {
        // Here the lifecycle binding is applied before the scheduler transform, the reverse of the
        // order used by the other calls in this file.
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(id)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {

                    @Override
                    protected void onDone(X3AllPlanBean bean) {
                        mView.getAllPlanSuc(bean);
                    }

                    @Override
                    protected void showError(String msg) {
                        mView.getAllPlanFail(msg);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // No network reports an empty message, while showError above passes the
                        // server's message through.
                        mView.getAllPlanFail("");
                    }
                });
    }

    @Override
    public void findAllInsuranceBrandStatus() {
        // Takes no arguments and returns a list of option items. Both kinds of failure reach the
        // view with an empty message, so the cause is not passed on.
        NetWorkHttp.getApi().findAllInsuranceBrandStatus()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {
                    @Override
                    protected void onDone(List<X3OpItemBean> item) {
                        if (mView != null) {
                            mView.findAllInsuranceBrandStatusSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.findAllInsuranceBrandStatusFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.findAllInsuranceBrandStatusFail("");
                        }
                    }
                });
    }

    @Override
    public void getCarDetailRecord(long carId, String url) {
        // Passes carId and the caller's url unchanged to getCarTableInfo and hands the resulting
        // list of record beans to the view.
        NetWorkHttp.getApi().getCarTableInfo(carId,url)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarDetailInfoRecordBean>>("3346") {
                    @Override
                    protected void onDone(List<CarDetailInfoRecordBean> item) {
                        if (mView != null) {
                            mView.getCarDetailRecordSuc(item);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getCarDetailRecordFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getCarDetailRecordFail("");
                        }
                    }
                });
    }

    @Override
    public void requestCarNum(File carNum) {
        RequestBody  requestBody = RequestBody.create(MediaType.parse("image/*"), carNum);
        try {
            // URL-encodes the file name in UTF-8 for the multipart filename, so a file named my
            // car.jpg is sent as my+car.jpg. The part travels under the form field name file.
            String filename = URLEncoder.encode(carNum.getName(), "UTF-8");
            MultipartBody.Part mUploadFile = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().requestCarNum(mUploadFile)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3045") {

                        @Override
                        protected void onDone(String carNum) {
                            // The recognised plate text arrives as a plain string and goes
                            // straight to the view.
                            mView.getCarNumSuc(carNum);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String msg) {
                            // The server's error message is discarded here, and the view receives
                            // an empty string.
                            mView.getCarNumFail("");
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getCarNumFail("");
                        }
                    });

        } catch (Exception e) {
            // Any exception thrown inside the try, such as one from the encoding call, is only
            // printed. No success or failure callback reaches the view, and the caller sees no
            // exception.
            e.printStackTrace();
        }
    }

    @Override
    public void requestDriLicNum(File driLicNum) {
        // This is the same multipart upload as the plate photo, but it goes to the vehicle license
        // recognition call and the reply is parsed into a CarDriLicBean.
        RequestBody  requestBody = RequestBody.create(MediaType.parse("image/*"), driLicNum);
        try {
            String filename = URLEncoder.encode(driLicNum.getName(), "UTF-8");
            MultipartBody.Part mUploadFile = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vehicleLicenseRecognize(mUploadFile)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<CarDriLicBean>("3046") {

                        @Override
                        protected void onDone(CarDriLicBean carDriLicBean) {
                            mView.onGetDriLicNumSuc(carDriLicBean);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String msg) {
                            mView.onGetDriLicNumFail("");
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onGetDriLicNumFail("");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCarDetailInfo(UpdateCarDetailInfoBean upadateCarDetailInfoBean) {
        // Sends the whole update bean as the request body. The untyped reply is forwarded to the
        // view as it comes.
        NetWorkHttp.getApi().updateCarDetailInfo(upadateCarDetailInfoBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3347") {

                    @Override
                    protected void onDone(Object upadateReceBean) {
                        if (mView!=null){
                            mView.updateCarDetailInfoSuc(upadateReceBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView!=null){
                            // Unlike the recognition uploads, a server failure here passes the
                            // server's message on to the view.
                            mView.updateCarDetailInfoFail(msg);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView!=null){
                            mView.updateCarDetailInfoFail("");
                        }
                    }
                });
    }

    @Override
    public void requestVin(File data) {
        try {
            // Here the request body is built inside the try as well, so an exception from creating
            // it is also caught and printed rather than reaching the caller.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), data);
            String filename = URLEncoder.encode(data.getName(), "UTF-8");
            MultipartBody.Part mUploadFile = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vinRecognition(mUploadFile)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3050") {

                        @Override
                        protected void onDone(String data) {
                            if (mView!=null){
                                mView.getVinSuc(data);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (mView!=null){
                                mView.getVinFail("");
                            }
                        }

                        @Override
                        protected void showError(String msg) {
                            if (mView!=null){
                                // A server error passes its message on, while the no-network path
                                // above sends an empty string.
                                mView.getVinFail(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
