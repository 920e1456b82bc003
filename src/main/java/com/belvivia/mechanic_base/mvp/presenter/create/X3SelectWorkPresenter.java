/*
 * Fetches work and service lists, searches them, and loads done detections and a count tip,
 * passing each result to an X3SelectWorkContract.View held in mView. Every method builds a
 * NetWorkHttp.getApi() request, applies RxSchedulersHelper.defaultComposeRequest() and then the
 * view's bindToLife(), and subscribes an HttpCallBack whose onDone forwards to the view. Failure
 * handling varies: the two list requests and the search report failures to the view, while
 * getDoneDetectionList and getDetectionCountToast give the view no failure callback.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3SelectWorkContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;
import java.util.Map;

public class X3SelectWorkPresenter extends X3BasePresenter<X3SelectWorkContract.View> implements X3SelectWorkContract.Presenter {

    @Override
    public void getServiceList(Map<String, Object> map) {
        NetWorkHttp.getApi()
                .getServiceBaseListInfoForWork(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>("3224") {
            @Override
            protected void onDone(List<SelectWorkBean> selectWorkBeans) {
                // The keyword is read back from the caller's map when the response arrives, so it
                // is null if the map has no keyWord entry, reflects any change made to the map in
                // the meantime, and throws ClassCastException if the value is not a String.
                mView.getServiceListSuccess(selectWorkBeans, (String) map.get("keyWord"));
            }

            @Override
            protected void showError(String error) {
                mView.getServiceListFail();
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                mView.getServiceListFail();
            }
        });
    }

    @Override
    public void getServiceBaseListInfoForWorkV0630(Map<String, Object> map) {
        // Writes showCommon=true into the caller's own map before sending, so the map passed in is
        // changed and must be mutable; an immutable map throws here before any request is made.
        map.put("showCommon", true);
        NetWorkHttp.getApi()
                .getServiceBaseListInfoForWorkV0630(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>(HttpStatusHelper.getHttpUrlCode("order/getServiceBaseListInfoForWorkV0630")) {
            @Override
            protected void onDone(List<SelectWorkBean> selectWorkBeans) {
                // Reports through the same getServiceListSuccess and getServiceListFail callbacks
                // as getServiceList, so the view handles both lists alike.
                mView.getServiceListSuccess(selectWorkBeans, (String) map.get("keyWord"));
            }

            @Override
            protected void showError(String error) {
                mView.getServiceListFail();
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                mView.getServiceListFail();
            }
        });
    }

    @Override
    public void searchServiceBase(Map<String, Object> map) {
        NetWorkHttp.getApi()
                .searchServiceBase(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<SelectWorkSearchBean>(HttpStatusHelper.getHttpUrlCode("order/searchServiceBase")) {
            @Override
            protected void onDone(SelectWorkSearchBean bean) {
                mView.searchServiceBaseSuc(bean);
            }

            @Override
            protected void showError(String error) {
                // Failures send an empty string to searchServiceBaseFail, dropping the server's
                // error text.
                mView.searchServiceBaseFail("");
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                mView.searchServiceBaseFail("");
            }
        });
    }

    @Override
    public void getDoneDetectionList(long receiveBaseId) {
        NetWorkHttp.getApi()
                .getDoneDetectionList(receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<DoneDetectionBean>>("3248") {
            @Override
            protected void onDone(List<DoneDetectionBean> mList) {
                mView.getDoneDetectionListSuccess(mList);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            // Left empty, so a failed load gives the view no callback at all.
            @Override
            protected void showError(String error) {
            }
        });
    }

    @Override
    public void getDetectionCountToast() {
        // Takes no arguments; the API call receives the constant 1 on every call.
        NetWorkHttp.getApi()
                .getDetectionCountToast(1)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
            @Override
            protected void onDone(AloneLeftCountTipBean bean) {
                // Only this callback in the class checks mView for null before use.
                if (mView != null) {
                    mView.getDetectionCountToastSuc(bean);
                }
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            // Errors are ignored here as well, so the view hears only of a successful count.
            @Override
            protected void showError(String error) {
            }
        });
    }
}
