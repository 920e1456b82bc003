/*
 * Derives the logged-in user's identity and preferences from values stored through SpHelper. It
 * switches between enterprise and ordinary keys according to the stored IS_ENTERPRISE_LOGIN flag.
 * Getters join enterprise code, area code and mobile into a composite string that scopes
 * per-account entries such as staff info and the pick-up-car configuration. requestBrandConfig
 * fetches the brand configuration over the network and caches it as JSON. Other static helpers
 * persist the login method and email details, or compare stored enterprise codes against fixed
 * values.
 */
package com.belvivia.mechanic_base.utils;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.main.StaffBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarFetchBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.google.gson.Gson;

public class UserInfoHelper {

    private UserInfoHelper() {
    }

    /**
     * The holder class defers creating the instance until getInstance() first runs; the instance
     * has no fields, since every value is read from SpHelper.
     */
    private static class SingleInstance {
        private static final UserInfoHelper mInstance = new UserInfoHelper();
    }

    public static UserInfoHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public static String USER_INFO_NOTICE = "USER_INFO_NOTICE";

    /**
     * 获取登录手机号
     *
     * @return
     */
    public String getLoginMobile() {
        // The false default makes SpHelper return a Boolean, which the cast unboxes. Enterprise
        // mode then reads ENTERPRISE_MOBILE and ordinary mode the plain "mobile" key, both
        // defaulting to an empty string.
        boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        String mobile = "";
        if (isEnterLoginModel) {
            mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        } else {
            mobile = (String) SpHelper.getData("mobile", "");
        }
        return mobile;
    }

    /**
     * 获取登录国家区号
     *
     * @return
     */
    public String getLoginAreaCode() {
        boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        String areaCode = "";
        if (isEnterLoginModel) {
            areaCode = (String) SpHelper.getData("ENTERPRISE_AREA_CODE", "");
        } else {
            // Only ordinary login falls back to X3Constent.getDefaultAreaCode(); in enterprise
            // mode an unset code yields an empty string.
            areaCode = (String) SpHelper.getData("AREA_CODE", X3Constent.getDefaultAreaCode());
        }
        return areaCode;
    }

    /**
     * 保存登录国家区号
     */
    public void saveAreaCode(String code) {
        // Writes to the same key that getLoginAreaCode reads for the current mode, so the login
        // flag must already be set before a code is saved.
        boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        if (isEnterLoginModel) {
            SpHelper.saveData("ENTERPRISE_AREA_CODE", code);
        } else {
            SpHelper.saveData("AREA_CODE", code);
        }
    }

    /**
     * 是否中国账户
     *
     * @return
     */
    public boolean isCnAccount() {
        boolean isCnAccount = false;
        // This is an exact match, so a code stored without the plus sign, such as "86", is not
        // counted.
        if ("+86".equals(getLoginAreaCode())) {
            isCnAccount = true;
        }
        return isCnAccount;
    }

    /**
     * 获取手机号加区号
     *
     * @return
     */
    public String getLoginAreaCodeMobile() {
        String areaCode = getLoginAreaCode();

        // Strips one leading "+": area code "+44" with mobile "7000" gives "44_7000".
        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        return areaCode + "_" + getLoginMobile();
    }

    /**
     * 获取不带+区号
     *
     * @return
     */
    public String getNoPrePlusAreaCode(String areaCode) {
        // Null or empty input returns an empty string; otherwise only a single leading "+" is
        // removed.
        if (X3StringUtils.isEmpty(areaCode)) {
            return "";
        }
        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        return areaCode;
    }

    /**
     * 获取企业编码、区号和手机号的组合
     *
     * @return
     */
    public String getLoginEnterpriseCodeAreaCodeMobile() {
        String areaCode = getLoginAreaCode();

        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }
        // Example: enterprise code "E1", area code "+44" and mobile "7000" give "E1_44_7000"; this
        // string is part of the per-account keys used by getStaffName and the pick-up-car config
        // methods.
        return getLoginEnterpriseCode() + "_" + areaCode + "_" + getLoginMobile();
    }

    /**
     * 获取货币单位
     *
     * @return
     */
    public String getMoneyUnit() {
        // Defaults to "£" when no currency has been stored.
        String moneyCode = (String) SpHelper.getData("MoneyCode", "£");
        return moneyCode;
    }


    /**
     * 是否是企业登录模式
     *
     * @return
     */
    public boolean isEnterLoginModel() {
        boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        return isEnterLoginModel;
    }

    /**
     * 获取当前登录手机号对应的企业编码
     *
     * @return
     */
    public String getLoginEnterpriseCode() {
        // The enterprise code is stored per mobile under mobile + ENTERPRISE_CODE, so the result
        // depends on which mobile getLoginMobile picks for the current mode.
        String enterpriseCode = (String) SpHelper.getData(getLoginMobile() + X3Constent.ENTERPRISE_CODE, "AutoX3_Global");
        return enterpriseCode;
    }

    /**
     * 获取指定手机号对应的企业编码
     *
     * @return
     */
    public String getLoginEnterpriseCode(String mobile) {
        String enterpriseCode = (String) SpHelper.getData(mobile + X3Constent.ENTERPRISE_CODE, "AutoX3_Global");
        return enterpriseCode;
    }

    /**
     * 获取token值
     *
     * @return
     */
    public String getToken() {
        String token = (String) SpHelper.getData("token", "");
        return token;
    }

    /**
     * 获取里程单位
     *
     * @return
     */
    public String getMileageUnit() {
        return (String) SpHelper.getData("MileageUnit", "km");
    }

    /**
     * 当前门店名称
     *
     * @return
     */
    public String getStoreName() {
        return (String) SpHelper.getData("current_store_name", "");
    }

    /**
     * 获取品牌logo url地址
     *
     * @return
     */
    public String getBrandLogo() {
        return (String) SpHelper.getData("brand_icon_url", "");
    }

    /**
     * 员工名字
     *
     * @return
     */
    public String getStaffName() {
        // Reads the staff JSON saved under this account's composite key and returns its
        // staffBaseName; a missing or empty entry gives an empty string.
        String mine_staff = (String) SpHelper.getData("staff_info_json" + getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
        if (!X3StringUtils.isEmpty(mine_staff)) {
            StaffBean staffBean = new Gson().fromJson(mine_staff, StaffBean.class);
            return staffBean.staffBaseName;
        }
        return "";
    }

    /**
     * 拉取品牌接口配置
     */
    public void requestBrandConfig() {
        // Skips the request when no token is stored.
        String token = (String) SpHelper.getData("token", "");
        if (X3StringUtils.isEmpty(token)) {
            return;
        }
        NetWorkHttp.getApi().getBrandMechConfig()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<BrandMechanicBean>("3233") {
                    @Override
                    protected void onDone(BrandMechanicBean mechanicBean) {
                        // A null body stores nothing. Otherwise the whole bean is re-serialized
                        // with Gson and cached under BRAND_MECHANIC_CONFIG, replacing the previous
                        // value.
                        if (mechanicBean == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        String configJson = gson.toJson(mechanicBean);
                        SpHelper.saveData(X3Constent.BRAND_MECHANIC_CONFIG, configJson);
                    }

                    // Errors are dropped, which leaves any previously cached configuration in
                    // place.
                    @Override
                    protected void showError(String error) {
                    }
                });

    }

    /**
     * 保存取车配置信息
     */
    public static void savePickCarConfig(PickCarFetchBean bean) {
        // The configuration is keyed by the current account's composite string, so each account
        // keeps its own copy; serialization errors are logged, not thrown.
        if (bean == null) {
            return;
        }
        try {
            String json = new Gson().toJson(bean);
            SpHelper.saveData(getInstance().getLoginEnterpriseCodeAreaCodeMobile() + KEY_SUFFIX_PICK_CAR_CONFIG, json);
        } catch (Exception e) {
            X3LogUtils.e("UserInfoHelper", "savePickCarConfig error: " + e.getMessage());
        }
    }

    /**
     * Both the save and the read use this suffix, so they resolve to the same key.
     */
    private static final String KEY_SUFFIX_PICK_CAR_CONFIG = "pic_car_config";

    /**
     * 读取取车配置信息
     */
    public static PickCarFetchBean getPickCarConfig() {
        // Parsed with fastjson although written with Gson; an empty value or a parse error returns
        // null.
        try {
            String json = (String) SpHelper.getData(getInstance().getLoginEnterpriseCodeAreaCodeMobile() + KEY_SUFFIX_PICK_CAR_CONFIG, "");
            if (X3StringUtils.isEmpty(json)) {
                return null;
            }
            return JSON.parseObject(json, PickCarFetchBean.class);
        } catch (Exception e) {
            X3LogUtils.e("UserInfoHelper", "getPickCarConfig error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 是否开启扫码取车（取自 PickCarFetchBean.compelEwmFetchCar）
     */
    public static boolean isEnableQrPickCar() {
        PickCarFetchBean bean = getPickCarConfig();
        // A null configuration counts as disabled.
        return bean != null && bean.compelEwmFetchCar;
    }


    public static boolean isGw() {

        // Gives true only in enterprise mode. It checks first whether the stored router address
        // contains a fixed host, then whether the enterprise code mapped to either stored mobile
        // equals a fixed code.
        if (!getInstance().isEnterLoginModel()) {
            return false;
        }

        // Defaults to X3Constent.getBaseGeneralUrl() when no router has been stored.
        String gwRouter = (String) SpHelper.getData(X3Constent.UPDATE_ROUTER, X3Constent.getBaseGeneralUrl());
        if (!X3StringUtils.isEmpty(gwRouter) && gwRouter.contains("https://auto-router.partner-one.example")) {
            return true;
        }

        String enterCode = "";
        String gwMobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gwMobile);
        if ("601633".equals(enterCode)) {
            return true;
        }


        // The ordinary mobile key is checked as well, so a match under either mobile returns true.
        gwMobile = (String) SpHelper.getData("mobile", "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gwMobile);
        if ("601633".equals(enterCode)) {
            return true;

        }

        return false;
    }


    public static boolean isDaXing() {

        // Same two-mobile lookup as isGw but without the router check, comparing against a
        // different fixed code.
        if (!getInstance().isEnterLoginModel()) {
            return false;
        }

        String enterCode = "";
        String gwMobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gwMobile);
        if ("dx86".equals(enterCode)) {
            return true;
        }

        gwMobile = (String) SpHelper.getData("mobile", "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gwMobile);
        if ("dx86".equals(enterCode)) {
            return true;

        }

        return false;
    }

    /**
     * 最后一次邮箱登录的邮箱号存储
     *
     * @param email
     */
    public static void saveLoginEmail(String email) {
        SpHelper.saveData("email_key", X3StringUtils.getNoNUllStr(email));
    }


    /**
     * 拿到最后一次邮箱登录的邮箱号
     *
     * @return
     */
    public static String getLoginEmail() {
        return (String) SpHelper.getData("email_key", "");
    }

    /**
     * 保存登录方式
     *
     * @param model
     */
    public static void saveLoginModel(String model) {
        SpHelper.saveData("login_model", X3StringUtils.getNoNUllStr(model));
    }


    /**
     * 获取登录方式，默认 PHONE
     *
     * @return
     */
    public static String getLoginModel() {
        return (String) SpHelper.getData("login_model", "PHONE");
    }

    public static boolean isEmailLogin() {
        // Each comparison calls getLoginModel again, so the same key is read up to three times;
        // the default "PHONE" never matches.
        return "EMAIL".equals(getLoginModel()) || "EMAIL_CODE".equals(getLoginModel()) || "GOOGLE_EMAIL".equals(getLoginModel());
    }


    /**
     * 邮箱登录时存储绑定的手机号信息
     *
     * @param num
     */
    public static void saveEmailLoginPhoneNum(String num) {
        // Shares the EMMAIL_BIND_PHONE_NUM key with getEmailLoginPhoneNum, which reads it back
        // with an empty-string default.
        SpHelper.saveData(X3Constent.EMMAIL_BIND_PHONE_NUM, X3StringUtils.getNoNUllStr(num));
    }

    /**
     * 取出邮箱登录时绑定的手机号信息
     *
     * @return
     */
    public static String getEmailLoginPhoneNum() {
        return (String) SpHelper.getData(X3Constent.EMMAIL_BIND_PHONE_NUM, "");
    }


}
