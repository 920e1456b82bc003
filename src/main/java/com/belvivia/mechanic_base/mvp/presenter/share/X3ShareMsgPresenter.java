/*
 * Sends a report or a work report to a mobile number and fetches the car owner's mobile number for
 * a work record. Each method subscribes an HttpCallBack with its own fixed code string. Only
 * onDone calls back into the view; the error handlers leave the view untouched.
 */
package com.belvivia.mechanic_base.mvp.presenter.share;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.share.ShareMsgContract;

public class X3ShareMsgPresenter extends X3BasePresenter<ShareMsgContract.View> implements ShareMsgContract.Presenter {

    @Override
    public void sendReport(long workBaseId, String mobile) {
        // The API takes the mobile number first and the work record id second, the reverse of this
        // method's parameter order.
        NetWorkHttp.getApi().sendReport(mobile, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3193") {
                    @Override
                    protected void onDone(Object t) {
                        // Both send methods end in the same sendSuccess call, so the view is not
                        // told which kind of report went out.
                        mView.sendSuccess();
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
    public void sendWorkReport(long workBaseId, String mobile) {
        // Follows the same flow as sendReport against the work report endpoint, with the same
        // reversed argument order.
        NetWorkHttp.getApi().sendWorkReport(mobile, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3194") {
                    @Override
                    protected void onDone(Object t) {
                        mView.sendSuccess();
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
    public void getCarOwnerMobile(long workBaseId) {
        NetWorkHttp.getApi().getCarOwnerUserMobile(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<String>("3192") {
                    @Override
                    protected void onDone(String mobile) {
                        // The mobile string from the response is passed to the view unchanged.
                        mView.getCarOwnerMobileSuccess(mobile);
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
}
