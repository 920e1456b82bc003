/*
 * Presenter for the AI-assisted car intake screen. Each public method sends one request through
 * NetWorkHttp.getApi() and runs it through the shared scheduler transformer and the view's
 * bindToLife transformer. It then maps the HttpCallBack outcome onto a matching success or failure
 * method of the contract view. The VIN and plate recognition and the owner portrait upload send
 * the chosen file as a multipart part named after the URL-encoded file name. The portrait flow is
 * two requests in sequence: the upload returns a resource id, and updateCarOwnerUserPortrait then
 * links that id to the car. The only state kept between calls is the disposable of the latest
 * plate search.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class X3AiCreateCarPresenter extends X3BasePresenter<X3AiCreateCarContract.View> implements X3AiCreateCarContract.Presenter {
    /**
     * Disposable of the most recent plate search, handed over through onCancelNet. It is shared
     * across every call to searchByCarNum and replaced on each one, after the previous value has
     * been disposed.
     */
    Disposable searchByCarNumDisposable;

    /**
     * Sends free text for recognition. receiveIndex is final because the anonymous callback
     * captures it and hands it back on failure, so the view can tell which entry the failure
     * belongs to. On success only the parsed bean is passed. Server errors and a missing network
     * both end in receiveInfoRecognitionFail.
     */
    @Override
    public void receiveInfoRecognition(final int receiveIndex, String receiveInfo) {
        NetWorkHttp.getApi().receiveInfoRecognition(receiveIndex, receiveInfo)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AiCreateInfoRecognitionBean>(HttpStatusHelper.getHttpUrlCode("aiReceiveBase/receiveInfoRecognition")) {
                    @Override
                    protected void onDone(X3AiCreateInfoRecognitionBean bean) {
                        if (mView != null) {
                            mView.receiveInfoRecognitionSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorStr) {
                        if (mView != null) {
                            mView.receiveInfoRecognitionFail(receiveIndex);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.receiveInfoRecognitionFail(receiveIndex);
                        }
                    }
                });
    }

    /**
     * Uploads a photo for VIN recognition. The file body is built before the try.
     * URLEncoder.encode needs the try because it declares UnsupportedEncodingException, and any
     * exception caught there is only printed, so the view gets no callback. The encoded name turns
     * spaces into plus signs, so "my car.jpg" is sent as "my+car.jpg".
     */
    @Override
    public void requestVin(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            String realName = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", realName, requestFile);

            NetWorkHttp.getApi()
                    .vinRecognition(body)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3050") {
                        @Override
                        protected void onDone(String result) {
                            // A blank result counts as failure. The view gets getVinFail with an
                            // empty message, the same as when there is no network.
                            if (X3StringUtils.isEmpty(result)) {
                                mView.getVinFail("");
                            } else {
                                mView.getVin(result);
                            }

                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errorStr) {
                            // Server errors pass their own message text through, so only this path
                            // gives the view a non-empty reason.
                            mView.getVinFail(errorStr);
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getVinFail("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same multipart upload as requestVin, but failure is folded into success. A server error and
     * a missing network both call getCarNumSuc with an empty string, so the view must read an
     * empty plate as "not recognised".
     */
    @Override
    public void requestCarNum(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            String realName = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", realName, requestFile);

            NetWorkHttp.getApi().requestCarNum(body)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3045") {
                        @Override
                        protected void onDone(String result) {
                            if (mView != null) {
                                mView.getCarNumSuc(result);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errorStr) {
                            if (mView != null) {
                                mView.getCarNumSuc("");
                            }
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (mView != null) {
                                mView.getCarNumSuc("");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a car by plate number, with null as the second argument. Server errors are
     * swallowed and the view is told only about a successful lookup.
     */
    @Override
    public void searchByCarNum(String carNum) {
        NetWorkHttp.getApi().aiCreateCarValidCarInfo(carNum, null)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/validCarReceive")) {
                    @Override
                    protected void onDone(HomeMainCarBean searchNumBean) {
                        mView.searchByCarNumValidCarInfoSuc(searchNumBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // The empty body means a failed search leaves the view showing whatever it had
                    // before.
                    @Override
                    protected void showError(String errorStr) {
                    }

                    // Called with the disposable of this request; disposing the stored one first
                    // stops an earlier search from still delivering into onDone.
                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        // keep only the latest search request alive
                        if (searchByCarNumDisposable != null) {
                            searchByCarNumDisposable.dispose();
                        }
                        searchByCarNumDisposable = disposable;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Loads the intake record by id. Errors and a missing network leave the view unnotified, so it
     * keeps its current data.
     */
    @Override
    public void getReceiveBase(long receiveId) {
        NetWorkHttp.getApi().getReceiveBase(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {
                    @Override
                    protected void onDone(HomeMainCarBean mainCarBean) {
                        mView.getReceiveBase(mainCarBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorStr) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Saves a new intake record. Failure and a missing network both map to saveReceiveBaseFail
     * with no message, and every callback checks mView for null first.
     */
    @Override
    public void saveReceiveBase(CarSelectBean entity) {
        NetWorkHttp.getApi().saveReceiveBase(entity)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpadateReceBean>(HttpStatusHelper.getHttpUrlCode("aiReceiveBase/saveReceiveBase")) {
                    @Override
                    protected void onDone(UpadateReceBean obj) {
                        if (mView != null) {
                            mView.saveReceiveBaseSuc(obj);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorStr) {
                        if (mView != null) {
                            mView.saveReceiveBaseFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveReceiveBaseFail();
                        }
                    }
                });
    }

    /**
     * Normalises the bean in place before sending it, so the caller's object changes too. The
     * order of steps matters: the series name is cut from carStyleName before that field is
     * overwritten with carYear further down.
     */
    @Override
    public void updateReceiveCar(CarSelectBean carSelectBean) {
        if (!X3StringUtils.isEmpty(carSelectBean.getCarStyleName())) {
            // The series id is taken from the type id whenever a style name is present.
            carSelectBean.carSeriesId = carSelectBean.getCarTypeId();
            String carStyleName = carSelectBean.getCarStyleName();
            // split takes a regex, so the parenthesis is escaped. split[0] is the text before the
            // first "(": "Corolla (2019)" gives "Corolla " with the trailing space kept, a name
            // with no "(" is kept whole, and a name starting with "(" gives "".
            String[] split = carStyleName.split("\\(");
            carSelectBean.carSeriesName = split[0];
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getCarBrand())) {
            carSelectBean.setCarBrandId(carSelectBean.getCarBrandId());
            // The brand display name is copied from the carBrand text, but only when that text is
            // non-empty.
            carSelectBean.setCarBrandName(carSelectBean.getCarBrand());
        }

        // When a year label is present it becomes the style name, replacing the value the series
        // name was cut from above.
        if (!X3StringUtils.isEmpty(carSelectBean.getCarYear())) {
            carSelectBean.setCarStyleId(carSelectBean.getCarStyleId());
            carSelectBean.setCarStyleName(carSelectBean.getCarYear());
        }
        // Mileage text is copied into estimateCurrentMiles only when it is non-empty, so an empty
        // value leaves any earlier estimate in place.
        if (!X3StringUtils.isEmpty(carSelectBean.getCarMiles())) {
            carSelectBean.setEstimateCurrentMiles(carSelectBean.getCarMiles());
        }
        NetWorkHttp.getApi().updateReceiveCar2(carSelectBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpadateReceBean>("3052") {
                    @Override
                    protected void onDone(UpadateReceBean upadateReceBean) {
                        mView.updateReceiveCar2Suc(upadateReceBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorStr) {
                        mView.updateReceiveCar2Fail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.updateReceiveCar2Fail();
                    }
                });

    }


    /**
     * Starts the two-step portrait update. It uploads the image to the file store and, on success,
     * links the returned resource id to carId. upadateReceBean is never sent; it is carried
     * through to uploadHeaderSuccess so the view gets back the record it started with. Encoding
     * errors are only printed and nothing is reported to the view.
     */
    @Override
    public void uploadHeaderAws(File imgFile, long carId, UpadateReceBean upadateReceBean) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);
        try {
            String realName = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("multipartFile", realName, requestFile);


            // Text parts sent with the file: a fixed description and the storage bucket name, both
            // as multipart/form-data bodies.
            Map<String, RequestBody> filepartMap = new HashMap<String, RequestBody>();
            RequestBody descriptionRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "车主头像");
            filepartMap.put("description", descriptionRequest);
            RequestBody ossBucketName = RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC");
            filepartMap.put("ossBucketName", ossBucketName);
            // The extra metadata map stays empty here, unlike the signature upload, which fills in
            // size and device.
            Map<String, Object> imagemap = new HashMap<>();
            NetWorkHttp.getApi().uploadFileAws(filepartMap, filePart, imagemap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null body counts as failure: a toast is shown and the view gets
                            // uploadHeaderFail, the same as for a server error.
                            if (awsFileBean != null) {
                                updateCarOwnerUserPortrait(carId, awsFileBean.id, upadateReceBean);
                            } else {
                                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_resource_upload_fail));
                                mView.uploadHeaderFail();
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errorStr) {
                            mView.uploadHeaderFail();
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.uploadHeaderFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the portrait flow. It is public, so it can also be called directly with an
     * existing resource id. The returned string is ignored. Success hands the caller's bean to
     * uploadHeaderSuccess, and any failure goes to uploadHeaderFail, so the view hears the same
     * failure method from either step.
     */
    public void updateCarOwnerUserPortrait(long carId, long resourceId, UpadateReceBean upadateReceBean) {
        NetWorkHttp.getApi().updateCarOwnerUserPortrait(carId, resourceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<String>("3091") {
                    @Override
                    protected void onDone(String result) {
                        mView.uploadHeaderSuccess(upadateReceBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorStr) {
                        mView.uploadHeaderFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.uploadHeaderFail();
                    }
                });
    }
}
