/*
 * Loads the receive statuses and, for a chosen status, its list of receive items, forwarding each
 * result to an X3ServiceListContract.View held in mView. Both methods chain NetWorkHttp.getApi(),
 * RxSchedulersHelper.defaultComposeRequest() and the view's bindToLife(), then subscribe an
 * HttpCallBack whose showError is empty, so a server error gives the view no callback.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceListContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class X3ServiceListPresenter extends X3BasePresenter<X3ServiceListContract.View> implements X3ServiceListContract.Presenter {

    @Override
    public void requestReceiveStatus(int showIndex) {
        // false is the only argument sent to getRecevieBaseStatusList; showIndex is not sent and
        // is only handed back to the view with the result.
        NetWorkHttp.getApi()
                .getRecevieBaseStatusList(false)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<ReceiveStatusBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getReceiveBaseStatusListAndAmountV2")) {
                    @Override
                    protected void onDone(List<ReceiveStatusBean> receiveStatusBeans) {
                        mView.getReceiveStatusSuccess(receiveStatusBeans, showIndex);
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
    public void requestReceiveDetailList(Map<String, Object> params, long receiveBaseStatusId) {
        NetWorkHttp.getApi()
                .getReceiveStatusDetailList(params, receiveBaseStatusId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<HomeBodyItemBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/getReceiveBaseListByStatusIdV2")) {
                    @Override
                    protected void onDone(HomeBodyItemBean itemBean) {
                        // A null response still reaches the view as an empty ArrayList, so the
                        // view's success path never has to handle a null bean.
                        if (itemBean == null) {
                            mView.getReceiveDetailListSuccess(new ArrayList<>());
                            return;
                        }
                        List<HomeBodyItemBean.ListBean> list = itemBean.list;
                        // When X3StringUtils.isListEmpty flags the list, a new empty ArrayList is
                        // sent in its place; otherwise the bean's own list object is passed
                        // through.
                        if (X3StringUtils.isListEmpty(list)) {
                            list = new ArrayList<>();
                        }
                        mView.getReceiveDetailListSuccess(list);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Left empty, so a failed detail load leaves the view without any callback.
                    @Override
                    protected void showError(String error) {
                    }
                });
    }
}
