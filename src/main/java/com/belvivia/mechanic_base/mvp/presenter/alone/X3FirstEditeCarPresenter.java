/*
 * Sends two issue-tag requests for one receive base id and module key, and passes results to the
 * contract view. Each call builds its request from NetWorkHttp.getApi(), applies
 * RxSchedulersHelper's default composition, then the view's bindToLife transformer, and subscribes
 * an HttpCallBack tagged with its own string code. Only the issues list reaches the view. The
 * status update's result and the errors from both calls stop here.
 */
package com.belvivia.mechanic_base.mvp.presenter.alone;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.first.FirstErrorTagBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.alone.X3FirstEditeCarContract;

import java.util.List;

public class X3FirstEditeCarPresenter extends X3BasePresenter<X3FirstEditeCarContract.View> implements X3FirstEditeCarContract.Presenter {
    @Override
    public void getIssuesList(String receiveBaseId, String moduleKey) {
        // The list goes to getIssuesListSuc as the callback receives it, with no filtering or null
        // check in between.
        NetWorkHttp.getApi().getIssuesList(receiveBaseId,moduleKey)
                .compose(RxSchedulersHelper.<List<FirstErrorTagBean>>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<FirstErrorTagBean>>("3373") {
                    @Override
                    protected void onDone(List<FirstErrorTagBean> list) {
                        mView.getIssuesListSuc(list);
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
    public void updateIssuesStatus(String receiveBaseId, String moduleKey, String issuesName, boolean checkStatus) {
        // Sets one issue, chosen by name, to checkStatus. The view is not called on success or on
        // failure, so this method never reverts any on-screen toggle when the request fails.
        NetWorkHttp.getApi().updateIssuesStatus(receiveBaseId,moduleKey,issuesName,checkStatus)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3374") {
                    @Override
                    protected void onDone(Object bean) {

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
}
