/*
 * Singleton that fetches and caches three server lookups: the creation config, the owner surname
 * history, and the field choices for large vehicles. Each response is stored as JSON in SpHelper
 * under a key suffixed with the logged-in account's identifier, so each account keeps its own
 * cache, and static getters read it back. Only getIfShowConfig reports to its listener, and it
 * does so only while its request id is still the latest one. Both config fetches also start the
 * surname and field-choice requests, which run in parallel with the config request.
 */
package com.belvivia.mechanic_base.utils.car;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.car.X3DxFiledChoiceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 *
 * @Description:ai建单车辆信息相关操作
 */
public class CarCreateConfigHelper {

    /**
     * Holder-class idiom: the instance is made when getInstance first touches this nested class,
     * and the JVM's class initialization makes that creation happen once.
     */
    private static class SingleInstance {
        private static final CarCreateConfigHelper mInstance = new CarCreateConfigHelper();
    }

    public static CarCreateConfigHelper getInstance() {
        return CarCreateConfigHelper.SingleInstance.mInstance;
    }

    /**
     * Id of the latest config request; getIfShowConfig and getOnlyIfShowConfig both overwrite it.
     * A getOnlyIfShowConfig call made while a getIfShowConfig request is pending therefore stops
     * that request from reaching the listener.
     */
    public long mCurrentUniqueId;


    public static String AI_OCR_CREATE_CAR_TYPE = "AI_OCR_CREATE_CAR_TYPE";
    public static String EDITE_CAR_INFO = "EDITE_CAR_INFO";   //编辑车辆信息
    public static String VIVIO_CREATE_CAR = "VIVIO_CREATE_CAR";
    public static String VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR = "VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR";




    /**
     * Single listener slot; each set replaces the last, and a null is tolerated because every use
     * checks it.
     */
    private OnCreateCarShowConfigListener listener;



    /**
     * @Description:ai建单接口方法
     */
    public void getIfShowConfig(long unId) {
        // The id is stored before subscribing, so it is already current when the response comes
        // back.
        mCurrentUniqueId = unId;
        NetWorkHttp.getApi().getIfShowConfig().compose(RxSchedulersHelper.<CarCreateConfigBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<CarCreateConfigBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getIfShowConfig")) {
                    // Holds this request's own id for comparison at response time. For example,
                    // calls with 5 and then 6 leave the current id at 6, so the response to 5 sees
                    // 6 != 5 and is dropped.
                    private volatile long tmpUnId = unId;

                    @Override
                    protected void onDone(CarCreateConfigBean configBean) {
                        try {
                            // A serialization or storage failure is only logged, and the listener
                            // below is still told.
                            String configJson = JSON.toJSONString(configBean);
                            SpHelper.saveData(X3Constent.CREATE_CAR_CONFIG_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), configJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The cache write happens even for a superseded request; only the listener
                        // call depends on the id.
                        if (mCurrentUniqueId == tmpUnId && listener != null) {
                            listener.onCreateCarShowConfigListener(configBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Failure sends null so a waiting caller can still hide its loading state
                        // and move on.
                        if (mCurrentUniqueId == tmpUnId && listener != null) {
                            listener.onCreateCarShowConfigListener(null);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // The parent's no-network handling runs first, then the listener gets
                        // null, as on an error.
                        if (mCurrentUniqueId == tmpUnId && listener != null) {
                            listener.onCreateCarShowConfigListener(null);
                        }
                    }
                });
        // These start right away without waiting for the config result, and their results go only
        // to cache and the field-choice listener.
        showLastName();
        showReceiveFiledChoice();
    }

    /**
     * 只请求并缓存配置，不回调监听
     */
    public void getOnlyIfShowConfig(long unId) {
        // Also overwrites the current id, which silences any pending getIfShowConfig listener
        // call.
        mCurrentUniqueId = unId;
        NetWorkHttp.getApi().getIfShowConfig().compose(RxSchedulersHelper.<CarCreateConfigBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<CarCreateConfigBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getIfShowConfig")) {
                    private volatile long tmpUnId = unId;

                    @Override
                    protected void onDone(CarCreateConfigBean configBean) {
                        try {
                            String configJson = JSON.toJSONString(configBean);
                            // Same per-account cache write as getIfShowConfig, but no listener is
                            // ever told.
                            SpHelper.saveData(X3Constent.CREATE_CAR_CONFIG_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), configJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Errors are ignored here, so the cache keeps whatever value it held before.
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
        showLastName();
        showReceiveFiledChoice();
    }

    /**
     * @Description: 车辆信息显示配置接口部分
     */
    public interface OnCreateCarShowConfigListener {
        void onCreateCarShowConfigListener(CarCreateConfigBean configBean);
    }

    /**
     * Replaces any listener set before; navigation code swaps in an empty one after use so this
     * singleton drops the old one.
     */
    public void setOnCreateCarShowConfigListener(OnCreateCarShowConfigListener listener) {
        this.listener = listener;
    }


    /**
     * 隐藏车主姓的标识
     */
    public static String hideLastNameFlag = "hideLastNameFlag";

    /**
     * 显示用户历史车主姓 网络接口
     */
    public void showLastName() {
        // A non-empty result is stored as a JSON array. An empty or null result stores
        // hideLastNameFlag instead, which marks that surnames should be hidden.
        NetWorkHttp.getApi().showLastName().compose(RxSchedulersHelper.<List<String>>defaultComposeRequest())
                .subscribe(new HttpCallBack<List<String>>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/showLastName")) {

                    @Override
                    protected void onDone(List<String> lastNameList) {
                        // Example: ["Li","Wang"] is stored as that JSON array, while [] stores the
                        // flag text.
                        if (!X3StringUtils.isListEmpty(lastNameList)) {
                            String lnContent = JSON.toJSONString(lastNameList);
                            SpHelper.saveData(X3Constent.CREATE_CAR_LAST_NAME + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), lnContent);
                        } else {
                            SpHelper.saveData(X3Constent.CREATE_CAR_LAST_NAME + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), hideLastNameFlag);
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * 判断缓存中是否为隐藏车主姓标识
     */
    public static boolean isHideLastNameFlag() {
        // A missing cache reads as "", which is not the flag, so this returns false until the
        // server has once returned an empty list.
        String locLastName = (String) SpHelper.getData(X3Constent.CREATE_CAR_LAST_NAME + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
        return hideLastNameFlag.equals(locLastName);
    }

    /**
     * 获取车主姓 历史缓存
     */
    public static List<String> getCacheLastName() {
        String locLastName = (String) SpHelper.getData(X3Constent.CREATE_CAR_LAST_NAME + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
        // Returns null when the cache is empty, holds the hide flag, or cannot be parsed as a
        // string array; callers must handle null in all three cases.
        if (!X3StringUtils.isEmpty(locLastName) && !hideLastNameFlag.equals(locLastName)) {
            try {
                List<String> lastNameList = JSON.parseArray(locLastName, String.class);
                return lastNameList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取车辆信息配置缓存
     */
    public static CarCreateConfigBean getCarConfig(){
        CarCreateConfigBean configBean=null;
        try {
            // Any read or parse exception is only logged, and the method returns null.
            String configJson = (String) SpHelper.getData(X3Constent.CREATE_CAR_CONFIG_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
            configBean = JSON.parseObject(configJson, CarCreateConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configBean;
    }


    /**
     * 大型信息
     */
    public OnDaXingFiledChoiceListener onDaXingFiledChoiceListener;

    /**
     * Caches only a non-null result but passes any result, null included, to the field-choice
     * listener.
     */
    public void showReceiveFiledChoice() {
        NetWorkHttp.getApi().showReceiveFiledChoice().compose(RxSchedulersHelper.<X3DxFiledChoiceBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<X3DxFiledChoiceBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/showReceiveFiledChoice")) {

                    @Override
                    protected void onDone(X3DxFiledChoiceBean choiceBean) {
                        if(choiceBean!=null){
                            String json = JSON.toJSONString(choiceBean);
                            SpHelper.saveData(X3Constent.DX_CREATE_CAR_FIELD_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(),  json);
                        }
                        //给外面回显数据
                        if(onDaXingFiledChoiceListener!=null){
                            // The listener field is public and set through the setter below; it
                            // stays registered until replaced.
                            onDaXingFiledChoiceListener.onDaXingFiledChoiceListener(choiceBean);
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }


    /**
     * 获取大型信息，缓存不可用或类型不匹配时重新请求
     */
    public  List<String> getDaXingChoiceList(String type ){

        // Returns the cached list for a known type without any network call. A missing cache, a
        // parse failure, or an unknown type instead starts a refresh and returns null at once; the
        // fresh data arrives later through the cache and the listener.
        String json = (String) SpHelper.getData(X3Constent.DX_CREATE_CAR_FIELD_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
        if(!X3StringUtils.isEmpty(json)){
            try {
              X3DxFiledChoiceBean choiceBean = JSON.parseObject(json, X3DxFiledChoiceBean.class);
                // Example: with a valid cache, "repairType" returns getRepairTypeList(), while an
                // unknown key such as "color" matches no branch and falls through to the refresh
                // below.
                if("billingType".equals(type)){
                    return choiceBean.getBillingTypeList();
                }else if("insuranceCompany".equals(type)){
                    return choiceBean.getInsuranceCompanyList();
                }else if("insurancePay".equals(type)){
                    return choiceBean.getInsurancePaymentList();
                }else if("ticketType".equals(type)){
                    return choiceBean.getTicketTypeList();
                }else if("repairType".equals(type)){
                    return choiceBean.getRepairTypeList();
                }else if("waitingCar".equals(type)){
                    return choiceBean.getWaitingCarList();
                }else if("washCar".equals(type)){
                    return choiceBean.getWashCarList();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null parse result causes an exception on the getter call, so it also ends up
                // here, triggers a refresh and returns null.
                showReceiveFiledChoice();
                return null;
            }
        }
        showReceiveFiledChoice();
        return null;
    }


    /**
     * 设置大型车辆信息
     */
    public  void setOnDaXingFiledChoiceListener(OnDaXingFiledChoiceListener listener) {
        // One listener at a time; a new one replaces the old.
        this.onDaXingFiledChoiceListener = listener;
    }

    /**
     * 初始化大型车辆信息
     */
    public interface OnDaXingFiledChoiceListener {
        void onDaXingFiledChoiceListener(X3DxFiledChoiceBean choiceBean);
    }
}
