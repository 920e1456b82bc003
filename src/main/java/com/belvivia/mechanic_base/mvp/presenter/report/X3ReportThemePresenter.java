/*
 * Sends the chosen report theme template for one work record to the server and reports success or
 * failure to the bound view.
 */
package com.belvivia.mechanic_base.mvp.presenter.report;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.report.X3ReportThemeContract;

public class X3ReportThemePresenter extends X3BasePresenter<X3ReportThemeContract.View> implements X3ReportThemeContract.Presenter {
    @Override
    public void setWorkDetectionThemeStyle(long baseId, String templateType) {
        // The request passes through the shared scheduling transformer and the view's lifecycle
        // binding. The callback is built with a fixed code string instead of one looked up through
        // HttpStatusHelper.
        NetWorkHttp.getApi().setWorkDetectionThemeStyle(baseId, templateType).
                compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3334") {

                    @Override
                    protected void onDone(Object t) {
                        if (mView != null) {
                            // The response is handed on untyped, since the callback is declared
                            // over Object.
                            mView.setWorkDetectionThemeStyleSuc(t);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Only showError reports failure to the view here; NoNetCallBack is not
                        // overridden, so no-network handling stays with HttpCallBack.
                        if (mView != null) {
                            mView.setWorkDetectionThemeStyleFail(error);
                        }
                    }

                });
    }
}
