/*
 * Fetches a config object from the server and caches it as JSON through SpHelper, under
 * X3Constent.MECHANIC_BASE_CONFIG joined with the logged-in account string. It reads the config
 * back by rebuilding that key. requestConfig must have stored a result for the current account
 * before getITBaseConfig can return anything but null.
 */
package com.belvivia.mechanic_base.utils;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.common.ITConfigBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

public class ITConfigHelper {
    private ITConfigHelper() {
    }

    private static class SingleInstance {
        private static final ITConfigHelper mInstance = new ITConfigHelper();
    }

    public static ITConfigHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public static void requestConfig() {
        final String accountKey = X3Constent.MECHANIC_BASE_CONFIG + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile();
        NetWorkHttp.getApi().getMathConfig().compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<ITConfigBean>(HttpStatusHelper.getHttpUrlCode("auth/getMathConfig")) {
            @Override
            protected void onDone(ITConfigBean mechanicBean) {
                if (mechanicBean != null) {
                    // The account key is read when the request is sent, so the config is saved
                    // under the account that requested it even if the login changes meanwhile.
                    SpHelper.saveData(accountKey, JSON.toJSONString(mechanicBean));
                }
            }

            // Failures are ignored, so whatever config was cached earlier stays in place.
            @Override
            protected void showError(String error) {
            }
        });
    }

    /**
     * The key is recomputed on each call, so after a login change this reads the new account's
     * entry. Returns null when nothing is stored for that account or the stored string is empty.
     */
    public static ITConfigBean getITBaseConfig() {
        ITConfigBean mechanicBean = null;
        String json = (String) SpHelper.getData(X3Constent.MECHANIC_BASE_CONFIG + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
        if (!X3StringUtils.isEmpty(json)) {
            mechanicBean = JSON.parseObject(json, ITConfigBean.class);
        }
        return mechanicBean;
    }
}
