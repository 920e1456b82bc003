/*
 * Fetches paged quotation parts and labour (work) lists and a quotation field layout, and hands
 * each result to the bound view. Each active method follows the same path. It builds a request
 * through NetWorkHttp, applies the shared scheduling transformer and the view's lifecycle binding,
 * then subscribes an HttpCallBack. That callback's onDone forwards the parsed bean, and its
 * showError and NoNetCallBack report failure. The parts list and the labour list each keep their
 * own stored Disposable, so a newer request of one kind cancels the older one of that kind only.
 */
package com.belvivia.mechanic_base.mvp.presenter.quote;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.quote.X3WorkPartsContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.Disposable;

public class X3WorkPartsPresenter extends X3BasePresenter<X3WorkPartsContract.View>
        implements X3WorkPartsContract.Presenter {
    /**
     * Holds the Disposable of the latest pagePartsInfo request, replaced in its onCancelNet. It is
     * shared across calls so each new parts request can dispose the one stored before it.
     */
    Disposable currentDisposable;
    /**
     * Plays the same role for pageWorkList. It is kept apart from currentDisposable so a labour
     * request never disposes a pending parts request.
     */
    Disposable currentLabourDisposable;

    @Override
    public void getAllWorkType(String id, String sortBy) {

    }

    @Override
    public void getQuotationConfigNew() {

    }

    @Override
    public void getQuotationFieldByType(String type) {
        // Both success and failure of this field lookup are reported through the view's
        // getPriceSelfColumnList callbacks, keyed by a code derived from the endpoint path.
        NetWorkHttp.getApi().getQuotationFieldByType(type).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife()).subscribe(new HttpCallBack<QuotationInfo.PartsWorkInfo>(
                        HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationFieldByType")) {

                    @Override
                    protected void onDone(QuotationInfo.PartsWorkInfo field) {
                        // A null view is skipped silently rather than reported, and every callback
                        // in this class that touches mView applies the same guard.
                        if (mView != null) {
                            mView.getPriceSelfColumnListSuc(field);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        if (mView != null) {
                            mView.getPriceSelfColumnListFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs first, then the same failure callback
                        // as showError, so the view sees one failure path for both cases.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getPriceSelfColumnListFail();
                        }
                    }

                });
    }

    @Override
    public void getPriceSelfColumnList() {

    }

    @Override
    public void showQuotationType(String name) {

    }

    @Override
    public void pagePartsInfo(String key, int currentPage, int pageCount, boolean commonly, boolean searchSort, String baseId) {
        // searchSort is not sent to the server; it only travels back to the view together with the
        // result.
        NetWorkHttp.getApi().pagePartsInfoV250521(key, currentPage, pageCount, commonly, baseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuoteAllPartsBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/pagePartsInfo")) {

                    @Override
                    protected void onDone(QuoteAllPartsBean quoteAllPartsBean) {
                        if (mView != null) {
                            // The second argument is true when X3StringUtils reports key as empty.
                            // The view receives it alongside the searchSort flag it passed in.
                            mView.pagePartsInfoSuc(quoteAllPartsBean, X3StringUtils.isEmpty(key),searchSort);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // Disposes whatever request was stored before keeping d, so the older
                        // parts request is cancelled once a newer one registers here. The null
                        // check covers the first call, when nothing is stored yet.
                        if (currentDisposable != null) {
                            currentDisposable.dispose();
                        }
                        currentDisposable = d;
                    }

                    @Override
                    protected void showError(String error) {
                        if (mView != null) {
                            mView.pagePartsInfoFail(error);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // An empty message marks the no-network case, unlike showError, which
                            // passes on the error text it received.
                            mView.pagePartsInfoFail("");
                        }
                    }
                });
    }

    /**
     * 项目工时列表
     */
    @Override
    public void pageWorkList(String key, int pageNo, int pageSize, String carSeriesCode, String vin) {
        // Works like pagePartsInfo but on the work list endpoint, tracking its request in
        // currentLabourDisposable. key is echoed back to the view with the page.
        NetWorkHttp.getApi().pageWorkList(key, pageNo, pageSize, carSeriesCode, vin)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuoteWorkPageBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/pageWorkList")) {

                    @Override
                    protected void onDone(QuoteWorkPageBean data) {
                        if (mView != null) {
                            mView.getAllWorkTypeSuc(data, key);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // Uses the same dispose-then-replace step as pagePartsInfo, but on the
                        // labour field, so parts requests are unaffected.
                        if (currentLabourDisposable != null) {
                            currentLabourDisposable.dispose();
                        }
                        currentLabourDisposable = d;
                    }

                    @Override
                    protected void showError(String error) {
                        if (mView != null) {
                            mView.getAllWorkTypeFail(error);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getAllWorkTypeFail("");
                        }
                    }
                });
    }
}
