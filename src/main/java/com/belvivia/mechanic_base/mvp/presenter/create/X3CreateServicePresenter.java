/*
 * Presenter for the vehicle reception screen: it turns each view request into a network API call
 * and reports the result back through the view contract. Every method uses one pattern. An API
 * observable is composed with the view's bindToLife transformer and RxSchedulersHelper's default
 * request transformer, then subscribed with an HttpCallBack. onDone forwards data to mView, while
 * showError and NoNetCallBack call onErrorOp, sometimes with an extra failure callback. Two fields
 * are shared state: carBean, which saveReceiveBase fills and updateReceiveCar edits and resends,
 * and currentDisposable, which only the one-argument car-number lookup uses.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarPoolMainBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.bean.usedcar.UseCarCloseCreateCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3CreateServiceContract;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * mView is used directly and synchronously at the start of every public method, with no null
 * check, so a view must already be set on the presenter before any of these calls is made.
 */
public class X3CreateServicePresenter extends X3BasePresenter<X3CreateServiceContract.View> implements X3CreateServiceContract.Presenter {
    /**
     * Reception record shared by saveReceiveBase, which stores the server's response here, and
     * updateReceiveCar, which edits and resends it. If updateReceiveCar runs before any save, it
     * starts from a new empty bean, so fields the server would have filled in are absent.
     */
    private UpdateReceiveCarBean carBean;
    /**
     * Package-private field that holds the most recent disposable reported through onCancelNet by
     * the one-argument searchByCarNum callback.
     */
    Disposable currentDisposable;

    /**
     * 搜索常用车列表图片
     */
    @Override
    public void getStoreIconList(List<String> mList) {
        // mList is passed unchanged to listStoreCarIcon, and a successful list goes unchanged to
        // getStoreIconListSuccess. A server error and a missing network both end in onErrorOp
        // only.
        NetWorkHttp.getApi().listStoreCarIcon(mList).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<String>>("3208") {
            @Override
            protected String LoadingMessage() {
                // Every callback in this class returns null here for its loading message.
                return null;
            }

            @Override
            protected void onDone(List<String> datalist) {
                mView.getStoreIconListSuccess(datalist);
            }

            @Override
            protected void showError(String error) {
                mView.onErrorOp();
            }

            @Override
            protected void NoNetCallBack() {
                // super.NoNetCallBack runs first, so the base callback's own no-network handling
                // happens before the view is told about the error.
                super.NoNetCallBack();
                mView.onErrorOp();
            }
        });
    }

    /**
     * 搜索常用车并获取车列表map
     *
     * @param map 查询条件
     */
    @Override
    public void getStoreCarNumReceive(HashMap<String, Object> map) {
        // The map of query conditions is sent as is; this presenter adds no default keys.
        NetWorkHttp.getApi().listStoreCarNumReceive(map).compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<List<LiveSelectCarBean>>("3197") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<LiveSelectCarBean> datalist) {
                        // An empty result stops here. The view then gets neither the success
                        // callback nor onErrorOp, so it keeps whatever it was already showing.
                        if (X3StringUtils.isListEmpty(datalist)) {
                            return;
                        }
                        mView.getStoreCarNumReceiveSuccess(datalist);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 获取常用车列表
     */
    @Override
    public void listStoreAllCarNum() {
        NetWorkHttp.getApi().listStoreAllCarNum().compose(mView.bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarPoolMainBean>("3198") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(CarPoolMainBean carPoolMainBean) {
                        mView.listStoreAllCarSuccess(carPoolMainBean);
                    }

                    @Override
                    protected void showError(String error) {
                        // Failure is reported twice: onErrorOp for the common error path and
                        // listStoreAllCarFailed so the view can react to this list failing.
                        // NoNetCallBack below does the same pair of calls.
                        mView.onErrorOp();
                        mView.listStoreAllCarFailed();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                        mView.listStoreAllCarFailed();
                    }
                });
    }

    /**
     * 通过车牌号查询车辆信息
     *
     * @param carNum
     */
    @Override
    public void searchByCarNum(String carNum) {
        // null is passed as the second validCarInfo argument, whereas the two-argument overload
        // forwards usedCarStatus. In this method the request transformer is composed before
        // bindToLife, the reverse of the store-list methods above.
        NetWorkHttp.getApi().validCarInfo(carNum, null).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ValidCarBean>("3047") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(ValidCarBean searchNumBean) {
                        mView.getCarInfo(searchNumBean);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        // Each disposable reported here first disposes the one already stored and
                        // then replaces it, so currentDisposable holds at most one lookup.
                        // Example: lookup A reports and is stored; when lookup B reports, A's
                        // disposable is disposed and B's is kept.
                        super.onCancelNet(disposable);
                        if (currentDisposable != null) {
                            currentDisposable.dispose();
                        }
                        currentDisposable = disposable;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 通过车牌号查询车辆信息
     *
     * @param carNum
     */
    @Override
    public void searchByCarNum(String carNum, Boolean usedCarStatus) {
        // Same flow as the one-argument lookup, but usedCarStatus is forwarded and there is no
        // onCancelNet override, so these requests never read or change currentDisposable.
        NetWorkHttp.getApi().validCarInfo(carNum, usedCarStatus).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ValidCarBean>("3047") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(ValidCarBean searchNumBean) {
                        mView.getCarInfo(searchNumBean);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 创建车辆接待
     */
    @Override
    public void saveReceiveBase(String carNum) {
        NetWorkHttp.getApi().saveReceiveBase(carNum).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpdateReceiveCarBean>("3048") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(UpdateReceiveCarBean receiveCarBean) {
                        // The whole response is kept so that a later updateReceiveCar edits this
                        // server record. The view receives its id together with the carNum
                        // argument, not a plate number read back from the response.
                        carBean = receiveCarBean;
                        mView.createReceiveSuccess(receiveCarBean.getId(), carNum);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 获取车辆接待基本信息
     */
    @Override
    public void getReceiveBase(long receiveId) {
        // The result goes to view.getReceiveBase unchanged. carBean is not touched, so fetching a
        // reception does not make it the record that updateReceiveCar will edit.
        NetWorkHttp.getApi().getReceiveBase(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(HomeMainCarBean mainCarBean) {
                        mView.getReceiveBase(mainCarBean);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 更新车辆信息
     */
    @Override
    public void updateReceiveCar(CarSelectBean carSelectBean, String carNum) {
        // A new empty bean is used only when no reception has been saved through this presenter
        // yet.
        if (carBean == null) {
            carBean = new UpdateReceiveCarBean();
        }
        // Most fields are copied only when non-empty in carSelectBean, so an empty input keeps the
        // value already on carBean. Fields set without a check below (VIN, colour, picture
        // template, production date, salutation, custom set, id, fuel type) are overwritten even
        // when the selection carries nothing.
        if (!X3StringUtils.isEmpty(carSelectBean.getCarStyleName())) {
            carBean.setCarSeriesId(carSelectBean.getCarTypeId());
            String carStyleName = carSelectBean.getCarStyleName();
            // Only the text before the first "(" becomes the series name. Example: "Series
            // A(Sport)" gives "Series A"; "Series A (Sport)" gives "Series A " with the trailing
            // space kept, since nothing trims it; a name without "(" is kept whole.
            String[] split = carStyleName.split("\\(");
            carBean.setCarSeriesName(split[0]);
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getCarBrand())) {
            carBean.setCarBrandId(carSelectBean.getCarBrandId());
            carBean.setCarBrandName(carSelectBean.getCarBrand());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getCarYear())) {
            carBean.setCarStyleId(carSelectBean.getCarStyleId());
            carBean.setCarStyleName(carSelectBean.getCarYear());
        }
        // Appending an empty string turns the VIN value into a String before it is stored.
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
        carBean.setWaitingForCarPicTemplet(carSelectBean.isWaitingForCarPicTemplet());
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
        // A car type id of 0 counts as unset and leaves the previous value on carBean.
        if (carSelectBean.getCarTypeId() != 0) {
            carBean.setCarTypeId(carSelectBean.getCarTypeId());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getLastName())) {
            carBean.setLastName(carSelectBean.getLastName());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getFirstName())) {
            carBean.setFirstName(carSelectBean.getFirstName());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getLastName())) {
            carBean.setLastName(carSelectBean.getLastName());
        }
        if (!X3StringUtils.isEmpty(carSelectBean.getSpecialNote())) {
            carBean.setSpecialNote(carSelectBean.getSpecialNote());
        }
        carBean.setSalutation(carSelectBean.getSalutation());
        carBean.setCustomSet(carSelectBean.getCustomSet());
        // The chatroom id list is replaced with a new empty list on every update, whatever carBean
        // held before.
        carBean.setChatroomBaseIdList(new ArrayList<>());
        // The id always comes from the selection. The record id sent is therefore whatever
        // carSelectBean carries, not necessarily the one returned by saveReceiveBase.
        carBean.setId(carSelectBean.getId());
        carBean.setReceiveBaseMoreEntity(carSelectBean.getReceiveBaseMoreEntity());
        carBean.setFuelType(carSelectBean.getFuelType());
        // The mobile-binding flag, phone number and area code are copied as public fields with no
        // emptiness checks, unlike the mobile field above.
        carBean.isBindingMobile = carSelectBean.isBindingMobile;
        carBean.phoneNum = carSelectBean.phoneNum;
        carBean.areaCode = carSelectBean.areaCode;
        // All of carBean is sent. The same object stays in the field afterwards, so the next
        // update starts from the values sent now.
        NetWorkHttp.getApi().updateReceiveCar(carBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<UpadateReceBean>("3052") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(UpadateReceBean upadateReceBean) {
                        // firstName is taken from carBean, meaning the value sent in this update
                        // or the one it already held, and set on the response before the view sees
                        // it.
                        upadateReceBean.setFirstName(carBean.getFirstName());
                        mView.updateReceiveBaseSuccess(upadateReceBean);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                        // Both failure paths call onErrorOp and then updateReceiveBaseFailed, so
                        // the view can undo any state it set while saving.
                        mView.updateReceiveBaseFailed();
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                        mView.updateReceiveBaseFailed();
                    }
                });
    }

    /**
     * 取消本次接待
     */
    @Override
    public void deleteReceiveCar(long receiveId) {
        NetWorkHttp.getApi().deleteReceiveBase(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3049") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object result) {
                        // Both success and a server error close the screen through
                        // closeCreateService. Only the no-network path leaves the screen open,
                        // calling onErrorOp alone.
                        closeCreateService();
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                        closeCreateService();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * Posts a new UseCarCloseCreateCarBean on the default EventBus. Subscribers to that event type
     * do the closing, and nothing here waits for them.
     */
    private void closeCreateService(){
        UseCarCloseCreateCarBean closeBean = new UseCarCloseCreateCarBean();
        EventBus.getDefault().post(closeBean);
    }

    /**
     * 上传车主头像
     *
     * @param imgFile
     */
    @Override
    public void uploadHeaderAws(File imgFile, long carId) {
        //创建requestBody
        RequestBody requestBody =RequestBody.create(MediaType.parse("image/*"), imgFile);
        //包装完成并上传
        try {
            // The file name is URL-encoded as UTF-8 so non-ASCII names fit in the multipart
            // header; for example "my pic.jpg" becomes "my+pic.jpg". encode declares
            // UnsupportedEncodingException, which is why the block is inside try.
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody =
                    MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // Two text parts go with the file: a description of the owner portrait and the bucket
            // name SERVICE_PIC. The third argument of uploadFileAws is an empty map.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "车主头像"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // The upload and the portrait update are chained. The uploaded file's
                            // id becomes resourceId for updateCarOwnerUserPortrait with the same
                            // carId, so the view hears uploadHeaderSuccess only after the second
                            // request succeeds. A null result shows the upload-failed toast
                            // instead.
                            if (awsFileBean != null) {
                                updateCarOwnerUserPortrait(carId, awsFileBean.id);
                            } else {
                                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_resource_upload_fail));
                                mView.onErrorOp();
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            mView.onErrorOp();
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.onErrorOp();
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while preparing or sending the request only prints its stack
            // trace, and the view receives no callback for it.
            e.printStackTrace();
        }
    }

    /**
     * 更新车主头像
     */
    @Override
    public void updateCarOwnerUserPortrait(long carId, long resourceId) {
        // Called by uploadHeaderAws after a successful upload, and also available directly through
        // the contract. The returned string is ignored; success only triggers uploadHeaderSuccess.
        NetWorkHttp.getApi().updateCarOwnerUserPortrait(carId, resourceId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<String>("3091") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(String result) {
                        mView.uploadHeaderSuccess();
                    }

                    @Override
                    protected void showError(String error) {
                        mView.onErrorOp();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.onErrorOp();
                    }
                });
    }

    /**
     * 车牌识别
     */
    @Override
    public void requestCarNum(File file) {
        //创建requestBody
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/*"), file);
        //包装完成并上传
        try {
            // The form field here is named "file", while the owner portrait and car picture
            // uploads use "multipartFile".
            String filename = URLEncoder.encode(file.getName(), "UTF-8");// 编码文件名，防止图片名字中有汉字
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().requestCarNum(fileBody).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3045") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(String carNum) {
                            // The recognised plate string is forwarded as returned, with no
                            // checks.
                            mView.getCarNum(carNum);
                        }

                        @Override
                        protected void showError(String error) {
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
     * 行驶证识别
     */
    @Override
    public void requestDriLicNum(File file) {
        //创建requestBody
        RequestBody requestBody =RequestBody.create(
                MediaType.parse("image/*"), file);
        //包装完成并上传
        try {
            String filename = URLEncoder.encode(file.getName(), "UTF-8");// 编码文件名，防止图片名字中有汉字
            MultipartBody.Part fileBody =
                    MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vehicleLicenseRecognize(fileBody)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<CarDriLicBean>("3046") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(CarDriLicBean driLicBean) {
                            // The whole licence recognition result goes to the view unchanged.
                            mView.onGetDriLicNum(driLicBean);
                        }

                        @Override
                        protected void showError(String error) {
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
     * vin识别
     */
    @Override
    public void requestVin(File file) {
        //创建requestBody
        RequestBody requestBody =RequestBody.create(
                MediaType.parse("image/*"), file);
        try {
            String filename = URLEncoder.encode(file.getName(), "UTF-8");// 编码文件名，防止图片名字中有汉字
            MultipartBody.Part fileBody =
                    MultipartBody.Part.createFormData("file", filename, requestBody);
            NetWorkHttp.getApi().vinRecognition(fileBody)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<String>("3050") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(String vin) {
                            mView.getVin(vin);
                        }

                        @Override
                        protected void showError(String error) {
                            mView.onErrorOp();
                            // A VIN recognition failure also passes the error text to getVinFail,
                            // so the view can show why it failed. No network leads only to
                            // onErrorOp.
                            mView.getVinFail(error);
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
     * 上传本地车辆图片
     * @param carNum
     * @param imgPath
     */
    @Override
    public void uploadCarPic(long carId, String imgPath, String carNum) {
        File imgFile = new File(imgPath);
        // A path that does not exist returns silently, with no request and no view callback.
        if (!imgFile.exists()) {
            return;
        }
        //创建requestBody
        RequestBody requestBody =RequestBody.create(MediaType.parse("image/*"), imgFile);
        //包装完成并上传
        try {
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody =
                    MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            // The picture is sent together with both carId and carNum; the response carries
            // picture and colour data for the view.
            NetWorkHttp.getApi().createCarPic(carId,carNum, fileBody)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<CarPicAndColorBean>("3133") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(CarPicAndColorBean colorBean) {
                            mView.uploadCarPicSuccess(colorBean);
                        }

                        @Override
                        protected void showError(String error) {
                            mView.onErrorOp();
                            // A server error is reported as uploadCarPicSuccess(null), so that
                            // handler must treat null as a failure. The no-network path below
                            // calls only onErrorOp, not this.
                            mView.uploadCarPicSuccess(null);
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
}
