/*
 * Handles the network side of vehicle receive records, inspections and image or audio recognition.
 * Each public method sends one request through NetWorkHttp.getApi(), composes it with
 * RxSchedulersHelper.defaultComposeRequest() and usually mView.bindToLife(), then subscribes an
 * HttpCallBack whose onDone hands the parsed body to a matching view callback. Failures arrive
 * through showError and NoNetCallBack. Depending on the method, these call a fail callback, pass
 * null to the success callback, or do nothing. The only state kept between calls is carBean, which
 * builds up across updateReceiveCar calls. Upload methods first wrap a local file in a multipart
 * part, and several methods carry caller context in the callback closure back to the view.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.StartAudioInspectionReqBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the contract presenter for X3ServiceInfoContract.View through the mView inherited
 * from X3BasePresenter. Any method that composes mView.bindToLife() dereferences mView while
 * building the chain. Calling it with no view set therefore throws a NullPointerException before
 * any request is sent. The null checks inside later callbacks only cover mView being null when the
 * response arrives.
 */
public class X3ServiceInfoPresenter extends X3BasePresenter<X3ServiceInfoContract.View> implements X3ServiceInfoContract.Presenter {

    /**
     * Request body reused by updateReceiveCar. It is created on the first call and never cleared
     * in this class. Any field that a later call copies only when non-empty or non-zero keeps the
     * previous call's value. For example, a second call with an empty brand still sends the brand
     * from the first call.
     */
    private UpdateReceiveCarBean carBean;

    /**
     * Loads the receive record for receiveId from the V221108 endpoint and delivers it to
     * getReceiveSuccess. No network and server errors also call getReceiveSuccess, with null, so
     * the view has to treat a null bean as failure. The literal passed to HttpCallBack is a code
     * string for this callback; later methods build that code from the endpoint path with
     * HttpStatusHelper.getHttpUrlCode instead.
     */
    @Override
    public void getReceiveForMechanic(long receiveId) {
        NetWorkHttp.getApi().getReceiveBaseForMechanicV221108(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean>("3220") {
            @Override
            protected void onDone(ServiceInfoBean infoBean) {
                mView.getReceiveSuccess(infoBean);
            }

            @Override
            protected void NoNetCallBack() {
                // Calling super keeps the base class no-network behaviour in addition to the null
                // delivery; without it, whatever the base does for that case would be skipped.
                super.NoNetCallBack();
                mView.getReceiveSuccess(null);
            }

            @Override
            protected void showError(String error) {
                mView.getReceiveSuccess(null);
            }

        });
    }

    /**
     * Loads the work-base rows of a receive for the given type. Unlike most methods here, this
     * chain does not compose mView.bindToLife(), and each callback checks mView for null before
     * use. Success passes the list, while no network and server errors both pass null to the same
     * success callback, so null stands for failure.
     */
    @Override
    public void getReceiveBaseTableInfoAloneWork(long receiveId, String type) {
        NetWorkHttp.getApi().getReceiveBaseTableInfoAlone(receiveId, type).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ServiceInfoBean.WorkBaseBean>>("3326") {
                    @Override
                    protected void onDone(List<ServiceInfoBean.WorkBaseBean> infoBean) {
                        if (mView != null) {
                            mView.getReceiveBaseTableInfoAloneWorkSuc(infoBean);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getReceiveBaseTableInfoAloneWorkSuc(null);
                    }
                    }

                    @Override
                    protected void showError(String error) {
                        if (mView != null) {
                            mView.getReceiveBaseTableInfoAloneWorkSuc(null);
                    }
                }
                });
    }

    /**
     * Calls the same endpoint as getReceiveForMechanic but reports to getTabsSuccess. Only a
     * successful response reaches the view. The no-network override does nothing beyond the base
     * handling and showError has an empty body, so a failure produces no view callback.
     */
    @Override
    public void getTabsList(long receiveId) {

        NetWorkHttp.getApi().getReceiveBaseForMechanicV221108(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean>("3304") {
                    @Override
                    protected void onDone(ServiceInfoBean infoBean) {
                        mView.getTabsSuccess(infoBean);
                    }

                    @Override
                    protected void NoNetCallBack() {
                       super.NoNetCallBack();
                    }

                    @Override
                    protected void showError(String error) {
                    }

                });
    }

    /**
     * Fetches the receive status map for receiveBaseId. Success, no network and server errors all
     * go through getReceiveStatusListSuccess; the two failure paths pass null.
     */
    @Override
    public void getReceiveStatusList(long receiveBaseId) {
        NetWorkHttp.getApi().mapReceiveListStatus(receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<MapReceiveStatusBean>("3225") {
                    @Override
                    protected void onDone(MapReceiveStatusBean infoBean) {
                        mView.getReceiveStatusListSuccess(infoBean);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getReceiveStatusListSuccess(null);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getReceiveStatusListSuccess(null);
                    }
                });
    }

    /**
     * Loads the receive base as a HomeMainCarBean and passes it to the view's getReceiveBase.
     * Errors are swallowed and there is no no-network override, so a failure produces no view
     * callback beyond whatever the HttpCallBack base does.
     */
    @Override
    public void getReceiveBase(long receiveId) {
        NetWorkHttp.getApi().getReceiveBase(receiveId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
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
            protected void showError(String error) {

            }
        });
    }

    /**
     * Same flow and same view callback as getReceiveBase, but against the V2 endpoint. The
     * HttpCallBack code is derived from the endpoint path rather than written as a literal. The
     * view's getReceiveBase carries nothing that says which endpoint answered.
     */
    @Override
    public void getReceiveBaseV2(long receiveId) {
        NetWorkHttp.getApi().getReceiveBaseV2(receiveId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getReceiveBaseV2")) {
                    @Override
                    protected void onDone(HomeMainCarBean mainCarBean) {
                        mView.getReceiveBase(mainCarBean);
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

    /**
     * Sends a vehicle photo for VIN recognition as a multipart part named "file" and passes the
     * recognized VIN string to getVin. Failures never reach the view, because showError is empty
     * and there is no no-network override.
     */
    @Override
    public void requestVin(File carVin) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), carVin);
            // URL-encoding limits the part's file name to URL-safe characters. For example, "front
            // car.jpg" becomes "front+car.jpg", and non-ASCII characters become %XX escapes of
            // their UTF-8 bytes.
            String filename = URLEncoder.encode(carVin.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vinRecognition(body).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3050") {
                        @Override
                        protected void onDone(String vin) {
                            mView.getVin(vin);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not expected to run. If it
            // did, no request would be sent and the view would get no callback.
            e.printStackTrace();
        }
    }

    /**
     * Copies a CarSelectBean into the shared carBean and posts it. Series, brand, style, miles,
     * plate, owner name, gender, mobile and name fields are copied only when non-empty, and
     * carTypeId only when non-zero, so a blank input never overwrites a value kept from a previous
     * call. Salutation, VIN, colour, picture template, production date, id, extra entity, fuel
     * type and the six public fields are overwritten on every call.
     */
    @Override
    public void updateReceiveCar(CarSelectBean carSelectBean, String carNum, boolean isEditeCarInfo) {
        if (carBean == null) {
            carBean = new UpdateReceiveCarBean();
        }
        // The series id is taken from getCarTypeId, and the series name is the style name up to
        // the first "(". For example, "Sedan 2.0T (2020)" splits into "Sedan 2.0T " and "2020)",
        // so "Sedan 2.0T " is stored with its trailing space. A name with no "(" is stored whole,
        // and a name starting with "(" stores an empty string.
        if (!X3StringUtils.isEmpty(carSelectBean.getCarStyleName())) {
            carBean.setCarSeriesId(carSelectBean.getCarTypeId());
            String carStyleName = carSelectBean.getCarStyleName();
            String[] split = carStyleName.split("\\(");
            carBean.setCarSeriesName(split[0]);
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getCarBrand())) {
            carBean.setCarBrandId(carSelectBean.getCarBrandId());
            carBean.setCarBrandName(carSelectBean.getCarBrand());
        }

        // The style fields come from the year field: getCarStyleId supplies the id and getCarYear
        // supplies the style name.
        if (!X3StringUtils.isEmpty(carSelectBean.getCarYear())) {
            carBean.setCarStyleId(carSelectBean.getCarStyleId());
            carBean.setCarStyleName(carSelectBean.getCarYear());
        }

        // carId is set only when the selection has a positive id and the caller is editing car
        // info. Otherwise carBean keeps the carId from earlier calls, or the field default on a
        // fresh bean.
        if (carSelectBean.carId > 0 && isEditeCarInfo) {
            carBean.carId = carSelectBean.carId;
        }

        carBean.setSalutation(carSelectBean.getSalutation());
        // String concatenation turns a null VIN into the four-character text "null" instead of
        // leaving it null.
        carBean.setCarVin(carSelectBean.getVin() + "");
        carBean.setColorId(carSelectBean.getColorId());
        carBean.setCarPicTempletId(carSelectBean.getCarPicTempletId());
        if (!X3StringUtils.isEmpty(carSelectBean.getCarMiles())) {
            carBean.setEstimateCurrentMiles(carSelectBean.getCarMiles());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getPerMiles())) {
            carBean.setPerMiles(carSelectBean.getPerMiles());
        }
        carBean.setCarProductionDate(carSelectBean.getCarProductionDate());

        if (!X3StringUtils.isEmpty(carNum)) {
            carBean.setCarNum(carNum);
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getCarOwnerName())) {
            carBean.setCarOwnerName(carSelectBean.getCarOwnerName());
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getGender())) {
            carBean.setGender(carSelectBean.getGender());
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getMobile())) {
            carBean.setMobile(carSelectBean.getMobile());
        }

        // Zero is treated as no car type, so the earlier value stays in place.
        if (carSelectBean.getCarTypeId() != 0) {
            carBean.setCarTypeId(carSelectBean.getCarTypeId());
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getLastName())) {
            carBean.setLastName(carSelectBean.getLastName());
        }

        if (!X3StringUtils.isEmpty(carSelectBean.getFirstName())) {
            carBean.setFirstName(carSelectBean.getFirstName());
        }

        // A fresh empty list is set on every call, so chatroom ids are never carried over from an
        // earlier update.
        carBean.setChatroomBaseIdList(new ArrayList<>());

        carBean.setId(carSelectBean.getId());
        carBean.setReceiveBaseMoreEntity(carSelectBean.getReceiveBaseMoreEntity());
        carBean.setFuelType(carSelectBean.getFuelType());


        carBean.isBindingMobile = carSelectBean.isBindingMobile;
        carBean.phoneNum = carSelectBean.phoneNum;
        carBean.areaCode = carSelectBean.areaCode;
        carBean.serviceMaintenance = carSelectBean.serviceMaintenance;
        carBean.serviceRepair = carSelectBean.serviceRepair;
        carBean.oilMiles = carSelectBean.oilMiles;

        // The response body is not used. Success calls updateCarTypeSuccess and any server error
        // calls updateCarTypeFail; no network is left to the HttpCallBack base.
        NetWorkHttp.getApi().updateReceiveCar(carBean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife()).subscribe(new HttpCallBack<UpadateReceBean>("3052") {
            @Override
            protected void onDone(UpadateReceBean upadateReceBean) {
                mView.updateCarTypeSuccess();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                mView.updateCarTypeFail();
            }
        });

    }

    /**
     * Uploads a car photo for carId with the plate number, using the part name "multipartFile"
     * rather than the "file" used by the recognition uploads. A path that does not exist returns
     * with no request and no view callback. Both outcomes go to uploadCarPicSuccess: the returned
     * picture and colour bean on success, null on a server error.
     */
    @Override
    public void uploadCarPic(long carId, String imgPath, String carNum) {
        File imgFile = new File(imgPath);
        if (!imgFile.exists())
            return;

        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            NetWorkHttp.getApi().createCarPic(carId, carNum, fileBody).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife()).subscribe(new HttpCallBack<CarPicAndColorBean>("3133") {
                @Override
                protected void onDone(CarPicAndColorBean colorBean) {
                    mView.uploadCarPicSuccess(colorBean);
                }

                @Override
                protected String LoadingMessage() {
                    return null;
                }

                @Override
                protected void showError(String error) {
                    mView.uploadCarPicSuccess(null);
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the receive base and passes the server's PickCarResBean to closeReceiveBaseSuccess.
     * Server errors produce no view callback.
     */
    @Override
    public void closeReceiveBase(long receiveBaseId) {

        NetWorkHttp.getApi().closeReceiveBase(receiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife()).subscribe(new HttpCallBack<PickCarResBean>("3230") {
            @Override
            protected void onDone(PickCarResBean bean) {
                mView.closeReceiveBaseSuccess(bean);
            }

            @Override
            protected void showError(String error) {

            }
        });

    }

    /**
     * Loads first-inspection items, passing isNewFuelType and the literal 10 as extra API
     * arguments. The result, or null on error, goes to getDetectionFirstInfoSuccess.
     * getEditeDetectionFirstInfo uses the same callback, which carries nothing identifying which
     * of the two requests produced it.
     */
    @Override
    public void getDetectionFirstInfo(long ReceiveBaseId, boolean isNewFuelType) {
        NetWorkHttp.getApi().getDetectionFirstInfo(ReceiveBaseId, isNewFuelType, 10).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<DetectionNewBean>>("3338") {
                    @Override
                    protected void onDone(List<DetectionNewBean> lists) {
                        mView.getDetectionFirstInfoSuccess(lists);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getDetectionFirstInfoSuccess(null);
                    }
                });

    }

    /**
     * Saves the whole first-inspection list for the receive base. Success notifies the view
     * without any data, and server errors produce no callback.
     */
    @Override
    public void saveDetectionFirstInfo(List<DetectionNewBean> mList, long ReceiveBaseId) {

        NetWorkHttp.getApi().saveDetectionFirstInfo(mList, ReceiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife()).subscribe(new HttpCallBack<Object>("3241") {
            @Override
            protected void onDone(Object o) {
                mView.saveDetectionFirstInfoSuccess();
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    /**
     * Sends the predicted collection time exactly as given. Both callbacks are empty, so the view
     * never learns whether the update went through.
     */
    @Override
    public void updatePredictCollectionTime(long receiveBaseId, String time) {
        NetWorkHttp.getApi().updatePredictCollectionTime(receiveBaseId, time).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife()).subscribe(new HttpCallBack<Object>("3277") {
            @Override
            protected void onDone(Object o) {
            }

            @Override
            protected void showError(String error) {
            }
        });

    }

    /**
     * Fetches tyre brands and converts each HomeColorBean into a CarOpInfoBean.OpBean, so the view
     * receives option beans rather than the raw list. A server error passes its message to
     * showTyreBrandFail.
     */
    @Override
    public void showTyreBrand() {
        NetWorkHttp.getApi().showTyreBrand().compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<HomeColorBean>>("3108") {
            @Override
            protected void onDone(List<HomeColorBean> t) {
                // An empty result returns before the view is called, so neither showTyreBrandSuc
                // nor showTyreBrandFail runs in that case.
                if (X3StringUtils.isListEmpty(t)) {
                    return;
                }
                List<CarOpInfoBean.OpBean> tyreList = new ArrayList<>();
                for (int i = 0; i < t.size(); i++) {
                    CarOpInfoBean.OpBean bean = new CarOpInfoBean.OpBean();
                    // Appending "" gives the string form of each field. For example, a value of 7
                    // becomes "7", and a null label or url becomes the text "null".
                    bean.value = t.get(i).getValue() + "";
                    bean.label = t.get(i).getLabel() + "";
                    bean.url = t.get(i).getUrl() + "";
                    tyreList.add(bean);
                }

                mView.showTyreBrandSuc(tyreList);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String errorMsg) {
                mView.showTyreBrandFail(errorMsg);
            }
        });
    }

    /**
     * Passes the tyre parameter list through unchanged. As with showTyreBrand, an empty list ends
     * without any view callback. A server error reaches getAllTyreParameterFail with its message.
     */
    @Override
    public void getAllTyreParameter() {
        NetWorkHttp.getApi().obtainAllTyreParameter().compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<AloneTyreBean>>("3027") {
            @Override
            protected void onDone(List<AloneTyreBean> t) {
                if (X3StringUtils.isListEmpty(t)) {
                    return;
                }
                mView.getAllTyreParameterSuc(t);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String errorMsg) {
                mView.getAllTyreParameterFail(errorMsg);
            }
        });
    }

    /**
     * Loads the car's maintenance plans from the V2 endpoint. Success passes the whole
     * X3AllPlanBean, and a server error passes its message to getAllPlanFail.
     */
    @Override
    public void getCarMaintenancePlanListV2(long carId) {
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(carId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
            @Override
            protected void onDone(X3AllPlanBean bean) {
                mView.getAllPlanSuc(bean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                mView.getAllPlanFail(error);
            }
        });
    }

    /**
     * Loads synthesized-video info for a work base. The result and the error message each go to
     * their own view callback.
     */
    @Override
    public void getSyntheticVideoInfo(long workBaseId) {
        NetWorkHttp.getApi().getSyntheticVideoInfo(workBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<ProcessExportVideoResBean>("3289") {
            @Override
            protected void onDone(ProcessExportVideoResBean bean) {
                mView.getSyntheticVideoInfoSuc(bean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                mView.getSyntheticVideoInfoFail(error);
            }
        });
    }

    /**
     * Loads the background-music list for videos and forwards either the list or the error
     * message.
     */
    @Override
    public void getVideoBgm() {
        NetWorkHttp.getApi().getVideoBgm().compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<ProcessVideoBgmBean>>("3290") {
            @Override
            protected void onDone(List<ProcessVideoBgmBean> bean) {
                mView.getVideoBgmSuc(bean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                mView.getVideoBgmFail(error);
            }
        });
    }

    /**
     * Loads the mini-program share configuration. This chain does not compose bindToLife and
     * errors are ignored, so the view hears only about success.
     */
    @Override
    public void getMiniProgramShareConfig() {
        NetWorkHttp.getApi().getMiniProgramShareConfig().compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<MiniProgramBean>("3296") {
                    @Override
                    protected void onDone(MiniProgramBean bean) {
                        mView.getMiniProgramShareConfigSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String s) {

                    }
                });
    }

    /**
     * Loads first-inspection categories for fuelType. No network and server errors share
     * showDetectionFirstTypeFail: no network passes an empty message, and a server error passes
     * its own text.
     */
    @Override
    public void showDetectionFirstType(int fuelType) {
        NetWorkHttp.getApi().showDetectionFirstType(fuelType).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3FirstAloneKVBean>("3341") {
                    @Override
                    protected void onDone(X3FirstAloneKVBean bean) {
                        mView.showDetectionFirstTypeSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.showDetectionFirstTypeFail("");
                    }

                    @Override
                    protected void showError(String error) {
                        mView.showDetectionFirstTypeFail(error);
                    }
                });
    }

    /**
     * Fault-type counterpart of showDetectionFirstType, calling the fault endpoint. It follows the
     * same empty-message rule for no network.
     */
    @Override
    public void showDetectionFirstFaultType(int fuelType) {
        NetWorkHttp.getApi().showDetectionFirstTypeFault(fuelType).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<FirstFaultTypeBean>>("3340") {
                    @Override
                    protected void onDone(List<FirstFaultTypeBean> lists) {
                        mView.showDetectionFirstTypeFaultSuc(lists);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.showDetectionFirstTypeFaultFail("");
                    }

                    @Override
                    protected void showError(String error) {
                        mView.showDetectionFirstTypeFaultFail(error);
                    }
                });
    }

    @Override
    public void getAllLight() {

    }

    /**
     * Edit-mode load of the first-inspection items. Besides the same literal 10, it passes true as
     * a fourth argument to the detail endpoint. It reports through getDetectionFirstInfoSuccess
     * exactly as getDetectionFirstInfo does, with null on error.
     */
    @Override
    public void getEditeDetectionFirstInfo(long ReceiveBaseId, boolean isNewFuelType) {
        NetWorkHttp.getApi().getEditeDetectionFirstInfoDetail(ReceiveBaseId, isNewFuelType, 10, true).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<DetectionNewBean>>("3339") {
                    @Override
                    protected void onDone(List<DetectionNewBean> lists) {
                        mView.getDetectionFirstInfoSuccess(lists);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getDetectionFirstInfoSuccess(null);
                    }
                });
    }

    /**
     * Sends a photo for plate-number recognition and passes the recognized string to getCarNum.
     * The request body is built before the try, and the catch takes any Exception. Failures while
     * encoding the name, building the part or subscribing are printed and leave the view without a
     * callback. Server errors and no network both call onErrorOp.
     */
    @Override
    public void requestCarNum(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            String filename = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().requestCarNum(body).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3045") {
                        @Override
                        protected void onDone(String carNum) {
                            mView.getCarNum(carNum);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Driving-licence recognition with the same structure as requestCarNum. The parsed
     * CarDriLicBean goes to onGetDriLicNum, and both server errors and no network call the shared
     * onErrorOp. That callback takes no argument, so it does not say which recognition failed.
     */
    @Override
    public void requestDriLicNum(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            String filename = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vehicleLicenseRecognize(body).compose(RxSchedulersHelper.defaultComposeRequest()).compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<CarDriLicBean>("3046") {
                        @Override
                        protected void onDone(CarDriLicBean driLicBean) {
                            mView.onGetDriLicNum(driLicBean);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            mView.onErrorOp();
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads common problems for the receive base, with the callback code taken from the endpoint
     * path. There is no no-network override, so only server errors reach
     * listCarCommonProblemsFail.
     */
    @Override
    public void listCarCommonProblems(long receiveBaseId) {
        NetWorkHttp.getApi().listCarCommonProblems(receiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<X3HighFrequencyBean>>(HttpStatusHelper.getHttpUrlCode("gpt/listCarCommonProblems")) {
            @Override
            protected void onDone(List<X3HighFrequencyBean> beanList) {
                if (mView != null) {
                    mView.listCarCommonProblemsSuc(beanList);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.listCarCommonProblemsFail();
                }
            }
        });
    }

    /**
     * Loads delivery plans for carId, passing ifExpire to the API unchanged. Server errors pass
     * their message to getCarPlanFail, and no network passes an empty string.
     */
    @Override
    public void getCarPlan(long carId, boolean ifExpire) {
        NetWorkHttp.getApi().getCarPlan(carId, ifExpire).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<PlanDeliveryBean>>(HttpStatusHelper.getHttpUrlCode("receiveBase/getCarPlan")) {
            @Override
            protected void onDone(List<PlanDeliveryBean> beanList) {
                if (mView != null) {
                    mView.getCarPlanSuc(beanList);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.getCarPlanFail(errorMsg);
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.getCarPlanFail("");
                }
            }
        });
    }

    /**
     * Sends the recognition list for appearance analysis. presetPicPath and cameraBean are not
     * sent; the callback captures them and hands them back on success and on both failure paths.
     * The view therefore gets the request's photo context with every answer.
     */
    @Override
    public void appearanceRecognitionAll(List<AiDamagePicIdentifyBean> recognitionDtoList, String presetPicPath, CameraBean cameraBean) {
        NetWorkHttp.getApi().appearanceRecognitionAll(recognitionDtoList).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<DetectionNewBean.QuestionToItemDetectionBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/appearanceRecognitionAll")) {
            @Override
            protected void onDone(List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionBeanList) {
                if (mView != null) {
                    mView.appearanceRecognitionAllSuc(questionToItemDetectionBeanList, presetPicPath, cameraBean);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.appearanceRecognitionAllFail(presetPicPath, cameraBean);
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.appearanceRecognitionAllFail(presetPicPath, cameraBean);
                }
            }
        });
    }

    /**
     * Sends one image URL through the String-and-boolean overload of the API's
     * appearanceRecognitionAll, passing ifInspection unchanged. The view receives either a list of
     * fault-light beans or a failure callback with no arguments.
     */
    @Override
    public void instrumentPanelRecognition(String imgUrl, boolean ifInspection) {
        NetWorkHttp.getApi().appearanceRecognitionAll(imgUrl, ifInspection).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<AiFaultLightBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/instrumentPanelRecognition")) {
            @Override
            protected void onDone(List<AiFaultLightBean> faultLightBeanList) {
                if (mView != null) {
                    mView.instrumentPanelRecognitionSuc(faultLightBeanList);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.instrumentPanelRecognitionFail();
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.instrumentPanelRecognitionFail();
                }
            }
        });
    }

    /**
     * Sends one image URL for valuables recognition. Both failure paths report through
     * instrumentPanelRecognitionFail, the same callback used by instrumentPanelRecognition.
     */
    @Override
    public void instrumentValuablesRecognition(String imgUrl) {
        NetWorkHttp.getApi().instrumentValuablesRecognition(imgUrl).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/instrumentValuablesRecognition")) {
            @Override
            protected void onDone(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeanList) {
                if (mView != null) {
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.instrumentPanelRecognitionFail();
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.instrumentPanelRecognitionFail();
                }
            }
        });
    }

    /**
     * Loads a configuration bean by type key and passes it to getConfigByTypeSuc. Server errors
     * and no network both call getConfigByTypeFail with no message.
     */
    @Override
    public void getConfigByType(String type) {
        NetWorkHttp.getApi().getConfigByType(type).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<TencentASRConfig>(HttpStatusHelper.getHttpUrlCode("base/getConfigByType")) {
            @Override
            protected void onDone(TencentASRConfig bean) {
                if (mView != null) {
                    mView.getConfigByTypeSuc(bean);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.getConfigByTypeFail();
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.getConfigByTypeFail();
                }
            }
        });
    }

    /**
     * Loads the tyre-age parameter bean. Both failure paths call getAllTyreAgeFail without a
     * message.
     */
    @Override
    public void getAllTyreAge() {
        NetWorkHttp.getApi().getAllTyreAge().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<TyreAgeParamsBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getAllTyreAge")) {
            @Override
            protected void onDone(TyreAgeParamsBean bean) {
                if (mView != null) {
                    mView.getAllTyreAgeSuc(bean);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.getAllTyreAgeFail();
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.getAllTyreAgeFail();
                }
            }
        });
    }

    /**
     * Sends the tyre request bean for identification. That same bean is handed back to the view
     * with either the result list or the failure, so the view knows which request the answer
     * belongs to.
     */
    @Override
    public void tireIdentification(TireIdentificationRequestBean inputVO) {
        NetWorkHttp.getApi().tireIdentification(inputVO).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<TireIdentificationBean>>(HttpStatusHelper.getHttpUrlCode("gpt/tireIdentification")) {
            @Override
            protected void onDone(List<TireIdentificationBean> beanList) {
                if (mView != null) {
                    mView.tireIdentificationSuc(inputVO, beanList);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.tireIdentificationFail(inputVO);
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.tireIdentificationFail(inputVO);
                }
            }
        });
    }

    /**
     * Only imgUrl is sent. The callback captures locPath and the file bean and returns them with a
     * successful result. Both failure paths call instrumentUpholsteryRecognitionFail with no
     * arguments, so that context is not returned on failure.
     */
    @Override
    public void instrumentUpholsteryRecognition(String imgUrl, String locPath, AwsFileBean awsFileBean) {
        NetWorkHttp.getApi().instrumentUpholsteryRecognition(imgUrl).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<List<DetectionNewBean.QuestionToItemDetectionBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/instrumentUpholsteryRecognition")) {
            @Override
            protected void onDone(List<DetectionNewBean.QuestionToItemDetectionBean> beanList) {
                if (mView != null) {
                    mView.instrumentUpholsteryRecognitionSuc(beanList, locPath, awsFileBean);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (mView != null) {
                    mView.instrumentUpholsteryRecognitionFail();
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (mView != null) {
                    mView.instrumentUpholsteryRecognitionFail();
                }
            }
        });
    }

    /**
     * Loads interior-service categories. Both failure paths call showUpholsteryFirstTypeFail
     * without a message.
     */
    @Override
    public void showUpholsteryFirstType() {
        NetWorkHttp.getApi().showUpholsteryFirstType().compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarInteriorServiceBean>>(HttpStatusHelper.getHttpUrlCode("inspection/showUpholsteryFirstType")) {
                    @Override
                    protected void onDone(List<CarInteriorServiceBean> bean) {
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeFail();
                        }
                    }
                });
    }

    /**
     * Calls the start-audio-inspection endpoint with the request bean and passes the returned
     * work-base info to startAudioInspectionSuc. Server errors and no network both call
     * startAudioInspectionFail.
     */
    @Override
    public void startAudioInspection(StartAudioInspectionReqBean reqBean) {
        NetWorkHttp.getApi().startAudioInspection(reqBean).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AudioInspectionWorkBaseInfoBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/startAudioInspection")) {
                    @Override
                    protected void onDone(AudioInspectionWorkBaseInfoBean bean) {
                        if (mView != null) {
                            mView.startAudioInspectionSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.startAudioInspectionFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.startAudioInspectionFail();
                        }
                    }
                });
    }

    /**
     * Calls the audio-start endpoint with uploadKey and the inspection work id. The response body
     * is ignored; on success the caller's connected bean is handed back unchanged to
     * audioStartSuc.
     */
    @Override
    public void audioStart(String uploadKey, long audioInspectionWorkId, X3VoiceWebSocketConnectedBean reqeBean) {
        NetWorkHttp.getApi().audioStart(uploadKey, audioInspectionWorkId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.audioStartSuc(reqeBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }
                });
    }

    /**
     * Variant of audioStart that is not declared in the contract. It sends a caller-built map
     * instead of two arguments. It uses the same "oss/audioStart" path code and the same view
     * callbacks as audioStart, so those callbacks do not say which variant answered.
     */
    public void mainEnterAudioStart(Map<String, Object> map, X3VoiceWebSocketConnectedBean reqeBean) {
        NetWorkHttp.getApi().mainEnterAudioStart(map).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.audioStartSuc(reqeBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }
                });
    }

    /**
     * Loads customer notices for the receive base. Both failure paths call showReceiveNoticeFail.
     */
    @Override
    public void showReceiveNotice(long receiveBaseId) {
        NetWorkHttp.getApi().showReceiveNotice(receiveBaseId).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3DXCustomerNoticeBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/showReceiveNotice")) {
                    @Override
                    protected void onDone(List<X3DXCustomerNoticeBean> bean) {
                        if (mView != null) {
                            mView.showReceiveNoticeSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        if (mView != null) {
                            mView.showReceiveNoticeFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.showReceiveNoticeFail();
                        }
                    }
                });
    }

    /**
     * Loads the question list of a work base. Server errors pass their message to the fail
     * callback, and no network passes an empty string.
     */
    @Override
    public void getQuestionListByWorkBaseId(long workBaseId) {
        NetWorkHttp.getApi().getQuestionListByWorkBaseId(workBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AloneNewBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getQuestionListByWorkBaseId")) {
                    @Override
                    protected void onDone(AloneNewBean result) {
                        if (mView != null) {
                            mView.getQuestionListByWorkBaseIdSuc(result);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getQuestionListByWorkBaseIdFail(msg);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getQuestionListByWorkBaseIdFail("");
                        }
                    }
                });
    }

    /**
     * Calls the audio-finish V2 endpoint with a caller-built map. This method is not in the
     * contract, and its chain does not compose bindToLife. uploadId is not sent; it is captured
     * and passed back with the result. A null result produces no callback.
     */
    public void detectionWorkAudioFinishV2(Map<String, Object> map, String uploadId) {
        NetWorkHttp.getApi().audioFinishV2Map(map).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(HttpStatusHelper.getHttpUrlCode("oss/audioFinishV2")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean result) {
                        if (mView != null && result != null) {
                            mView.onDetectionWorkAudioFinishSuccess(uploadId, result);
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
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                        }
                    }
                });
    }

    /**
     * Uploads a local voice recording as part "multipartFile" plus two text parts. On success it
     * reports the stored file's id and download URL, together with the caller's uploadKey and a
     * request id from VoiceDetectionHelper.getUpLoadId(). Failures from the file check, no
     * network, a server error or encoding are each reported per uploadKey through
     * onUploadVoiceFileFail with a message.
     */
    @Override
    public void uploadVoiceFile(String filePath, String uploadKey) {
        // Without a view there is nobody to report to, and an empty path has nothing to upload, so
        // both cases return with no callback.
        if (mView == null || X3StringUtils.isEmpty(filePath)) {
            return;
        }

        File voiceFile = new File(filePath);
        // A missing file and a zero-byte file fail the same way with the same fixed message,
        // before any request id is taken.
        if (!voiceFile.exists() || voiceFile.length() == 0) {
            mView.onUploadVoiceFileFail(uploadKey, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        // Taken before the upload and captured by the callback, so the success report carries this
        // id; it is not part of the upload request itself.
        String voiceRequestId = VoiceDetectionHelper.getUpLoadId();

        try {
            MediaType mediaType = MediaType.parse("audio/*");
            RequestBody requestBody = RequestBody.create(mediaType, voiceFile);
            String filename = URLEncoder.encode(voiceFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // The description and bucket name are sent as text form parts under these keys.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "voice_retry_upload"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // The third argument is a new, empty map.
            NetWorkHttp.getApi().uploadFileAws(map, body, new HashMap<>()).compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>(HttpStatusHelper.getHttpUrlCode("oss/multipartUpload")) {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null response body produces no callback, so the caller gets
                            // neither success nor failure for that key.
                            if (mView != null && awsFileBean != null) {
                                mView.onUploadVoiceFileSuccess(awsFileBean.id, awsFileBean.downloadUrl, uploadKey, voiceRequestId);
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
                                mView.onUploadVoiceFileFail(uploadKey, "\u7f51\u7edc\u4e0d\u53ef\u7528");
                            }
                        }

                        @Override
                        protected void showError(String msg) {
                            if (mView != null) {
                                mView.onUploadVoiceFileFail(uploadKey, msg);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // mView is used without a check because it was non-null at the top of the method. The
            // exception message becomes the failure text.
            mView.onUploadVoiceFileFail(uploadKey, e.getMessage());
        }
    }

    /**
     * 校验工单是否包含当前用户
     */
    @Override
    public void validateWorkBaseContainMe(long workBaseId) {
        // A missing view returns silently. A workBaseId of zero or below fails locally with a
        // resource message and sends no request.
        if (mView == null) {
            return;
        }

        if (workBaseId <= 0) {
            mView.onValidateWorkBaseFail(workBaseId, X3StringUtils.getInstance().getResourcesString(R.string.x3_invalid_workbase_id));
            return;
        }

        // This callback is given a literal code, unlike the path-derived codes in the methods
        // around it.
        NetWorkHttp.getApi().obtainWorkBaseValidate(workBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>("3020") {
                    @Override
                    protected void onDone(Boolean isContainMe) {
                        if (mView != null) {
                            // A null body counts as false: null gives false, Boolean.TRUE gives
                            // true and Boolean.FALSE gives false. The view therefore always
                            // receives a primitive answer.
                            mView.onValidateWorkBaseSuccess(workBaseId, isContainMe != null && isContainMe);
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
                            // No network fails with a localized resource string, while server
                            // errors pass the server's message.
                            mView.onValidateWorkBaseFail(workBaseId, X3StringUtils.getInstance().getResourcesString(R.string.x3_network_unavailable));
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.onValidateWorkBaseFail(workBaseId, msg);
                        }
                    }
                });
    }

    /**
     * Loads the report types for a receive base. Server errors pass their message to
     * showReportTypeFail, and no network passes an empty string.
     */
    @Override
    public void showReportType(long receiveBaseId) {
        NetWorkHttp.getApi().showReportType(receiveBaseId).compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<VivioSelectReportTypeBean>>(HttpStatusHelper.getHttpUrlCode("oss/showReportType")) {
                    @Override
                    protected void onDone(List<VivioSelectReportTypeBean> result) {
                        if (mView != null) {
                            mView.showReportTypeSuc(result);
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
                            mView.showReportTypeFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.showReportTypeFail(msg);
                        }
                    }
                });
    }
}
