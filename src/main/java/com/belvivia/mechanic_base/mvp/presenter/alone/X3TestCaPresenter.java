/*
 * Runs the test-car screen's four server calls: the staff list, saving an AloneSaveTestCarBean,
 * the current staff info, and the pickup data for a receive base id. Every call follows one chain:
 * build the request from NetWorkHttp.getApi(), apply the default scheduling composition, apply the
 * view's bindToLife transformer, then subscribe an HttpCallBack whose onDone forwards the result
 * to a matching view method. The methods share no state and can be called in any order. They
 * differ only in how failures reach the view.
 */
package com.belvivia.mechanic_base.mvp.presenter.alone;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneSaveTestCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneTestStaffBean;
import com.belvivia.mechanic_base.bean.main.StaffBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarPreBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.alone.X3TestCarContract;

import java.util.List;

public class X3TestCaPresenter extends X3BasePresenter<X3TestCarContract.View> implements X3TestCarContract.Presenter{
    @Override
    public void getStaffList() {
        // Errors are dropped, so the view hears from this call only when it succeeds.
        NetWorkHttp.getApi().getStaffList()
                .compose(RxSchedulersHelper.<List<AloneTestStaffBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<AloneTestStaffBean>>("3278") {
                    @Override
                    protected void onDone(List<AloneTestStaffBean> staffBeanList) {
                        mView.getStaffListSuc(staffBeanList);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {

                    }
                });
    }

    @Override
    public void save(AloneSaveTestCarBean aloneBean) {
        // The bean the server returns goes to saveSuc and any error goes to saveFail, so the view
        // learns the outcome either way.
        NetWorkHttp.getApi().save(aloneBean)
                .compose(RxSchedulersHelper.<AloneSaveTestCarBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneSaveTestCarBean>("3279") {
                    @Override
                    protected void onDone(AloneSaveTestCarBean obj) {
                        mView.saveSuc(obj);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.saveFail();
                    }
                });
    }

    @Override
    public void requestStaffInfo() {
        NetWorkHttp.getApi().obtainStaffInfoBean()
                .compose(RxSchedulersHelper.<StaffBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<StaffBean>("3018") {
                    @Override
                    protected void onDone(StaffBean staffBean) {
                        // A null body on success is not forwarded. Errors and the no-network case
                        // both call getStaffInfo(null), so the view's null branch is reached only
                        // through failure.
                        if (staffBean != null) {
                            mView.getStaffInfo(staffBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getStaffInfo(null);
                    }

                    // Overridden so that a request with no network also reaches the view, the same
                    // way showError does.
                    @Override
                    protected void NoNetCallBack() {
                        mView.getStaffInfo(null);
                    }
                });
    }

    @Override
    public void getAllByReceiveBaseIdV2(long receiveBaseId) {
        // Both showError and NoNetCallBack are empty here, so getAllByReceiveBaseIdV2Suc is the
        // only signal the view ever gets from this call.
        NetWorkHttp.getApi().getAllByReceiveBaseIdV2(receiveBaseId)
                .compose(RxSchedulersHelper.<PickCarPreBean>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<PickCarPreBean>("3283") {
                    @Override
                    protected void onDone(PickCarPreBean obj) {
                        mView.getAllByReceiveBaseIdV2Suc(obj);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                    }
                });
    }
}
