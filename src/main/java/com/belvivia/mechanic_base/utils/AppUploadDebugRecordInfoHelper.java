/*
 * Sends a diagnostic log entry to the server along with a device fingerprint, the login account
 * and a timestamp. The text-only overload wraps the string in an AppRecordInfoBean and hands it to
 * the bean overload. That overload fills the remaining fields and starts an asynchronous upload
 * whose result and errors are ignored.
 */
package com.belvivia.mechanic_base.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.app.AppRecordInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

//APP上报上传信息
public class AppUploadDebugRecordInfoHelper {

    private AppUploadDebugRecordInfoHelper() {
    }

    private static class SingleInstance {
        private static final AppUploadDebugRecordInfoHelper mInstance = new AppUploadDebugRecordInfoHelper();
    }

    public static AppUploadDebugRecordInfoHelper getInstance() {
        return AppUploadDebugRecordInfoHelper.SingleInstance.mInstance;

    }

    public void recordInfo(String logInfo) {
        AppRecordInfoBean bean = new AppRecordInfoBean();
        bean.logInfo = logInfo;
        recordInfo(bean);
    }

    public void recordInfo(AppRecordInfoBean bean) {
        // Each part starts empty and stays empty if its lookup throws, so one failing lookup never
        // stops the upload.
        String systemVersion = "";
        String phone_model = "";
        String appVersion = "";
        try {
            systemVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            phone_model = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BRAND + "|" + Build.DEVICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PackageInfo info = X3MyApp.getInstance().getApp().getPackageManager()
                    .getPackageInfo(X3MyApp.getInstance().getApp().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The format is appVersion#release#manufacturer|model|brand|device#, always ending in '#';
        // an empty part leaves two adjacent separators.
        bean.deviceSn = appVersion + "#" + systemVersion + "#" + phone_model + "#";
        bean.account = UserInfoHelper.getInstance().getLoginMobile();
        // Upload time is epoch milliseconds written as a decimal string.
        bean.uploadTime = System.currentTimeMillis() + "";
        // Subscribing starts the request. showError and onDone are empty and LoadingMessage
        // returns null, so the caller never learns the outcome; only NoNetCallBack keeps the base
        // class behaviour.
        NetWorkHttp.getApi()
                .uploadDeviceInfo(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("base/uploadDeviceInfo")) {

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

                    @Override
                    protected void onDone(Object result) {

                    }

                });

    }
}
