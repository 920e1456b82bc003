/*
 * Loads the work lists, templates and search results used when choosing inspection work, and
 * reports each result to an X3SelectInspectionContract.View held in the inherited mView. Each of
 * the seven public methods builds a request from NetWorkHttp.getApi(), composes the view's
 * bindToLife() and RxSchedulersHelper.defaultComposeRequest(), and subscribes an anonymous
 * HttpCallBack tagged with a code from HttpStatusHelper.getHttpUrlCode. That callback forwards a
 * success to a matching ...Suc view method, and sends both showError and NoNetCallBack to a
 * ...Fail method. The class declares no fields of its own, so every call depends only on its
 * arguments and mView.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3SelectInspectionContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;
import java.util.Map;

/**
 * Every method calls mView.bindToLife() while building its request, so calling any of them while
 * mView is null throws NullPointerException before anything is sent.
 */
public class X3SelectInspectionPresenter extends X3BasePresenter<X3SelectInspectionContract.View> implements X3SelectInspectionContract.Presenter {

    @Override
    public void getServiceBaseListInfoForWorkV4(Map<String, Object> params) {
        NetWorkHttp.getApi()
                .getServiceBaseListInfoForWorkV4(params)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>(HttpStatusHelper.getHttpUrlCode("order/getServiceBaseListInfoForWorkV4")) {
                    @Override
                    protected void onDone(List<SelectWorkBean> datalist) {
                        mView.getServiceBaseListInfoForWorkV4Suc(datalist);
                    }

                    // Supplies null as the loading text; every callback in this class overrides it
                    // the same way.
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // The error text is dropped, because the view's failure methods take no
                    // argument, so the view learns only that the request failed.
                    @Override
                    protected void showError(String error) {
                        mView.getServiceBaseListInfoForWorkV4Fail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs first, then the view gets the same
                        // failure callback it gets for a server error.
                        super.NoNetCallBack();
                        mView.getServiceBaseListInfoForWorkV4Fail();
                    }
                });
    }

    @Override
    public void getServiceBaseListWithRouterInfo(Map<String, Object> params) {
        NetWorkHttp.getApi()
                .getServiceBaseListWithRouterInfo(params)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>(HttpStatusHelper.getHttpUrlCode("order/getServiceBaseListWithRouterInfo")) {
                    @Override
                    protected void onDone(List<SelectWorkBean> datalist) {
                        // Reuses the V4 success and failure callbacks, so from the callback alone
                        // the view cannot tell whether a list came from this request or from
                        // getServiceBaseListInfoForWorkV4.
                        mView.getServiceBaseListInfoForWorkV4Suc(datalist);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getServiceBaseListInfoForWorkV4Fail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListInfoForWorkV4Fail();
                    }
                });
    }

    @Override
    public void getServiceBaseListForBrand(Map<String, Object> params) {
        // Brand lists report through their own ForBrand success and failure callbacks, separate
        // from the work lists above.
        NetWorkHttp.getApi()
                .getServiceBaseListForBrand(params)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>(HttpStatusHelper.getHttpUrlCode("order/getServiceBaseListForBrand")) {
                    @Override
                    protected void onDone(List<SelectWorkBean> datalist) {
                        mView.getServiceBaseListForBrandSuc(datalist);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getServiceBaseListForBrandFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListForBrandFail();
                    }
                });
    }

    @Override
    public void getServiceBaseListForRouter(Map<String, Object> params) {
        // Router lists likewise report through dedicated ForRouter callbacks.
        NetWorkHttp.getApi()
                .getServiceBaseListForRouter(params)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SelectWorkBean>>(HttpStatusHelper.getHttpUrlCode("order/getServiceBaseListForRouter")) {
                    @Override
                    protected void onDone(List<SelectWorkBean> datalist) {
                        mView.getServiceBaseListForRouterSuc(datalist);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getServiceBaseListForRouterFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getServiceBaseListForRouterFail();
                    }
                });
    }

    @Override
    public void getQuestionDetectionTempletInfo(long questionDetectionTempletId, SelectWorkBean.ServiceBaseEntityBean serviceBean) {
        // serviceBean.routerReference is read while the request is built, so a null serviceBean
        // throws before anything is sent; that reference goes with the template id as the second
        // request argument.
        NetWorkHttp.getApi()
                .getQuestionDetectionTempletInfoV250508(questionDetectionTempletId, serviceBean.routerReference)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<InspectionPointDesBean>(HttpStatusHelper.getHttpUrlCode("order/getQuestionDetectionTempletInfoV250508")) {
                    @Override
                    protected void onDone(InspectionPointDesBean pointDesBean) {
                        // The serviceBean given to the method is handed back with the template, so
                        // the view can match each result to the service it asked about even when
                        // several requests overlap.
                        mView.getQuestionDetectionTempletInfoSuc(pointDesBean, serviceBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getQuestionDetectionTempletInfoFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getQuestionDetectionTempletInfoFail();
                    }
                });
    }

    @Override
    public void searchServiceBaseV2(Map<String, Object> params) {
        // Search results arrive as one SelectWorkSearchBean rather than a list, and failures carry
        // no message.
        NetWorkHttp.getApi()
                .searchServiceBaseV2(params)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SelectWorkSearchBean>(HttpStatusHelper.getHttpUrlCode("order/searchServiceBaseV2")) {
                    @Override
                    protected void onDone(SelectWorkSearchBean pointDesBean) {
                        mView.searchServiceBaseV2Suc(pointDesBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mView.searchServiceBaseV2Fail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.searchServiceBaseV2Fail();
                    }
                });
    }

    @Override
    public void generateTemplateAIInspectionTemplates(X3AiGenDetectionListRequestBean aiInspectionTemplatesVO) {
        // Takes a request bean instead of a parameter map, and applies the scheduler transformer
        // before bindToLife(), the reverse of the order used by the other requests here.
        NetWorkHttp.getApi()
                .generateTemplateAIInspectionTemplates(aiInspectionTemplatesVO)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(
                        new HttpCallBack<X3AiGenDetectionListResultBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateTemplateAIInspectionTemplates")) {
                            @Override
                            protected void onDone(X3AiGenDetectionListResultBean t) {
                                // Unlike the other callbacks in this class, each callback here
                                // checks mView for null first, so a result that arrives while
                                // mView is null is dropped instead of throwing.
                                if (mView != null) {
                                    mView.generateTemplateAIInspectionTemplatesSuc(t);
                                }
                            }

                            @Override
                            protected String LoadingMessage() {
                                return null;
                            }

                            @Override
                            protected void NoNetCallBack() {
                                super.NoNetCallBack();
                                if (mView != null) {
                                    mView.generateTemplateAIInspectionTemplatesFail();
                                }
                            }

                            @Override
                            protected void showError(String error) {
                                if (mView != null) {
                                    mView.generateTemplateAIInspectionTemplatesFail();
                                }
                            }
                        });
    }
}
