/*
 * Sends the translation requests of the API for a view implementing X3TranslateContract.View. Each
 * method builds one request from the given bean and passes it through
 * RxSchedulersHelper.defaultComposeRequest() and the view's bindToLife() transformer. It then
 * subscribes an HttpCallBack whose overrides forward the outcome to the view. The methods share no
 * state besides the inherited mView, which must be non-null when a method is called because
 * bindToLife() is invoked on it at once. For both update methods, success and failure reach the
 * view through updateI18nStringSuc, told apart only by the string passed.
 */
package com.belvivia.mechanic_base.mvp.presenter.translate;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.translation.ReqTranslateListBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.translate.X3TranslateContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

/**
 * 多语言
 */
public class X3TranslatePresenter extends X3BasePresenter<X3TranslateContract.View> implements X3TranslateContract.Presenter {


    /**
     * Requests one page of translated strings; the callback code is looked up from the endpoint
     * path through HttpStatusHelper rather than given as a literal.
     */
    @Override
    public void pageStringI18n(ReqTranslateListBean reqBean) {
        NetWorkHttp.getApi().pageStringI18n(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<TranslateListBean>(HttpStatusHelper.getHttpUrlCode("translate/pageStringI18n")) {
                    @Override
                    protected void onDone(TranslateListBean bean) {
                        if (mView != null) {
                            mView.pageStringI18nSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        // LoadingMessage returns null in every callback of this class, as it does
                        // throughout these presenters.
                        return null;
                    }

                    // Both an error and the no-network case end in pageStringI18nFail, which takes
                    // no argument, so the server message is not passed on to the view.
                    @Override
                    protected void showError(String message) {
                        if (mView != null) {
                            mView.pageStringI18nFail();
                        }

                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base class's no-network handling runs before the view is told.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.pageStringI18nFail();
                        }
                    }
                });
    }

    /**
     * Success and failure share updateI18nStringSuc: success sends "suc" and both error paths send
     * an empty string, so the view must test for the empty string to detect failure.
     */
    @Override
    public void updateI18nString(UpdateTranslateBean reqBean) {
        NetWorkHttp.getApi().updateI18nString(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("translate/updateI18nString")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.updateI18nStringSuc("suc");
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.updateI18nStringSuc("");
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.updateI18nStringSuc("");
                    }
                });
    }


    /**
     * Posts to the same updateI18nString endpoint as updateI18nString but reports success with the
     * submitted reqBean.stringsValueI18n instead of "suc"; if that value is itself empty, the view
     * receives the same empty string it gets on failure.
     */
    public void useI18nString(UpdateTranslateBean reqBean) {
        NetWorkHttp.getApi().updateI18nString(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("translate/updateI18nString")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            // reqBean's field is read when the response arrives, so the view gets
                            // the field's value at that moment, not necessarily the value at the
                            // time of the call.
                            mView.updateI18nStringSuc(reqBean.stringsValueI18n);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.updateI18nStringSuc("");
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.updateI18nStringSuc("");
                    }
                });
    }


    /**
     * Fetches a TranslateInfoBean for the request; errors pass the server message to
     * getTranslateAssistantFail, while the no-network path passes an empty string.
     */
    @Override
    public void getTranslateAssistant(UpdateTranslateBean reqBean) {
        NetWorkHttp.getApi().getTranslateAssistant(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<TranslateInfoBean>(HttpStatusHelper.getHttpUrlCode("translate/getTranslateAssistant")) {
                    @Override
                    protected void onDone(TranslateInfoBean bean) {
                        if (mView != null) {
                            mView.getTranslateAssistantSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getTranslateAssistantFail(message);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mView.getTranslateAssistantFail("");
                    }
                });
    }

}
