/*
 * Tracks, per logged-in account and work ID, a saved flag meaning the local work cache was cleared
 * but the server has not yet confirmed it. clearWorkCache wipes the local process-info table, sets
 * the flag and notifies the server; checkNeedClearCache resends that notice while the flag is
 * still set; a successful server reply resets the flag to false.
 */
package com.belvivia.mechanic_base.utils.work;

import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;

public class X3ClearWorkCacheHelper {

    private static class SingleInstance {
        private static final X3ClearWorkCacheHelper mInstance = new X3ClearWorkCacheHelper();
    }

    public static X3ClearWorkCacheHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public static String CLEAR_CACHE_KEY = "CLEAR_CACHE_KEY_";

    /**
     * The key joins the prefix, the account code and the ID, e.g. workBaseId 1001 gives
     * CLEAR_CACHE_KEY_ plus the account code plus 1001, so each account and work has its own flag;
     * while the flag is set the clear is skipped because an earlier one still awaits confirmation.
     */
    public void clearWorkCache(long workBaseId) {
        //判断是否清理过
        boolean flag = (Boolean) SpHelper.getData(CLEAR_CACHE_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + workBaseId, false);
        if (flag) {
            //已经清理过
            return;
        }
        DaoSessionUtils.getInstance().clearWorkProcessInfoBeanDao();
        // The flag is saved before the request, so if the request fails the flag stays set and
        // checkNeedClearCache can resend the notice.
        SpHelper.saveData(CLEAR_CACHE_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + workBaseId, true);
        //通知服务端已清理
        sendHasClear(workBaseId);
    }

    /**
     * 先判断是否需要清理缓存
     */
    public void checkNeedClearCache(long workBaseId) {
        //判断是否清理过
        boolean flag = (Boolean) SpHelper.getData(CLEAR_CACHE_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + workBaseId, false);
        if (flag) {
            //已经清理过
            sendHasClear(workBaseId);
        }
    }

    /**
     * Failures and a lost network leave the flag untouched; only onDone resets it, which lets a
     * later clearWorkCache for the same work clear again.
     */
    public void sendHasClear(long workBaseId) {
        NetWorkHttp.getApi().clearWorkCache(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/clearWorkCache")) {
                    @Override
                    protected void showError(String errorMsg) {
                    }

                    @Override
                    protected void onDone(Object obj) {
                        //清理成功
                        SpHelper.saveData(CLEAR_CACHE_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + workBaseId, false);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

}
