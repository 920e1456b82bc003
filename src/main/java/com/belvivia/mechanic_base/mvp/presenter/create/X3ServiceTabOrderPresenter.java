/*
 * Reads and rewrites the server-side list of ServiceTabsOrderBean entries and their settings for
 * X3ServiceTabOrderContract.View. Each method fires one NetWorkHttp request through the same two
 * transformers and an HttpCallBack keyed by a string code, then returns before the response
 * arrives; results come back only through mView callbacks. mView, inherited from X3BasePresenter,
 * is the only shared state, and it must be attached when a method runs because bindToLife is
 * called on it immediately. Only setReceiveBaseConfig reports failure to the view.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabOrderContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3ServiceTabOrderPresenter extends X3BasePresenter<X3ServiceTabOrderContract.View>
        implements X3ServiceTabOrderContract.Presenter{

    @Override
    public void getReceiveTable(boolean isResetRequest) {
        NetWorkHttp.getApi().getReceiveTable()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<ServiceTabsOrderBean>>("3297") {
                    @Override
                    protected void onDone(List<ServiceTabsOrderBean> receiveStatusBeans) {
                        mView.getReceiveTableSuc(receiveStatusBeans,isResetRequest);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void updateReceiveTableStatus(int priority, long receiveTableId, boolean status) {
        NetWorkHttp.getApi().updateReceiveTableStatus(priority,receiveTableId,status)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3298") {
                    @Override
                    protected void onDone(Object bean) {
                        mView.updateReceiveTableStatusSuc(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void resetReceiveTable() {
        NetWorkHttp.getApi().resetReceiveTable()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3299") {
                    @Override
                    protected void onDone(Object bean) {
                        if (null != mView) {
                            mView.resetReceiveTableSuc();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void updateReceiveTablePriority(List<ServiceTabsOrderBean> list) {
        NetWorkHttp.getApi().updateReceiveTablePriority(list)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3300") {
                    @Override
                    protected void onDone(Object bean) {
                        mView.updateReceiveTablePrioritySuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void setReceiveBaseConfig(UpdateServiceTabsCollapseBean config,String oldType) {
        NetWorkHttp.getApi().setReceiveBaseConfig(config)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("receiveBase/setReceiveBaseConfig")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (null != mView) {
                            mView.onSetReceiveBaseConfigSuc(config.fold);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (null != mView) {
                            mView.onSetReceiveBaseConfigFail(oldType);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // super runs before the view is told, matching the other no-network
                        // overrides, and the view then gets the same oldType as on a server error.
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.onSetReceiveBaseConfigFail(oldType);
                        }
                    }
                });
    }
}
