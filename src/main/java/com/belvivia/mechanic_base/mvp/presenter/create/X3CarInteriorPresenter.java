/*
 * Fetches the first level of upholstery service types and reports either the list or a failure to
 * the view.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3CarInteriorContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

public class X3CarInteriorPresenter extends X3BasePresenter<X3CarInteriorContract.View> implements X3CarInteriorContract.Presenter {
    /**
     * 获取第一个类型集合
     */
    @Override
    public void showUpholsteryFirstType() {
        // The callback code is derived from the endpoint path by HttpStatusHelper. The list, even
        // if null or empty, goes straight to showUpholsteryFirstTypeSuc.
        NetWorkHttp.getApi().showUpholsteryFirstType()
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarInteriorServiceBean>>(HttpStatusHelper.getHttpUrlCode("inspection/showUpholsteryFirstType")) {
                    @Override
                    protected void onDone(List<CarInteriorServiceBean> list) {
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeSuc(list);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // A server error and the no-network case below both end in
                        // showUpholsteryFirstTypeFail, so the view has one failure path. Each
                        // callback checks mView for null first.
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs before the view is told.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.showUpholsteryFirstTypeFail();
                        }
                    }


                });
    }
}
