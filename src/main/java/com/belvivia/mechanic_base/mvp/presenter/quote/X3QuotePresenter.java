/*
 * Sends the quotation screen's requests to the server and routes each reply back to the attached
 * view. Each public method builds one call from NetWorkHttp.getApi(), applies RxSchedulersHelper's
 * default request transformer and then the view's bindToLife() transformer, and subscribes an
 * anonymous HttpCallBack keyed by a status code. That callback passes the result to a matching
 * ...Suc view method and failures to a ...Fail method. It echoes values supplied by the caller,
 * such as list positions, ids and flags, so the view can tie a reply to the item that asked. The
 * only shared state is mView from X3BasePresenter: it must be set when a method is called, and
 * every callback that calls into the view checks it first.
 */
package com.belvivia.mechanic_base.mvp.presenter.quote;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.quote.QuotationAiGenerateBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationReqAiBean;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteWorkDetection;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.quote.X3QuoteContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so every request reads mView inherited from X3BasePresenter. Methods
 * can be called in any order. Nothing here serialises them, so replies from several calls can come
 * back in any order.
 */
public class X3QuotePresenter extends X3BasePresenter<X3QuoteContract.View> implements X3QuoteContract.Presenter {

    @Override
    public void getQuotationById(long id) {
        // mView.bindToLife() is dereferenced while the chain is built, so calling this before a
        // view is attached throws a NullPointerException. The view supplies that transformer, and
        // it is applied after the default request transformer.
        NetWorkHttp.getApi().moveGetQuotationById(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuotationInfo>(HttpStatusHelper.getHttpUrlCode("newQuotation/moveGetQuotationById")) {
                    @Override
                    protected void onDone(QuotationInfo info) {
                        // mView is checked again because the reply is handled after this method
                        // has returned, and the guard keeps a cleared view from being
                        // dereferenced.
                        if (mView != null) {
                            mView.getQuotationByIdSuc(info);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        // Null is returned as the loading message by every callback in this class;
                        // how HttpCallBack treats null is decided there.
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        // The server's message is passed through unchanged. No NoNetCallBack
                        // override exists here, so the no-network case is left to HttpCallBack and
                        // produces no getQuotationByIdFail call from this class.
                        if (mView != null) {
                            mView.getQuotationByIdFail(msg);
                        }
                    }
                });
    }

    @Override
    public void saveOrUpdateReceivePrice(QuotationInfo reqBean) {
        // Posts the whole QuotationInfo. On success the view gets the QuotationInfo the server
        // returns, not the object that was sent.
        NetWorkHttp.getApi().saveOrUpdateReceivePriceV1216(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuotationInfo>(HttpStatusHelper.getHttpUrlCode("quotation/saveOrUpdateReceivePriceV1216")) {
                    @Override
                    protected void onDone(QuotationInfo info) {
                        if (mView != null) {
                            mView.saveOrUpdateReceivePriceSuc(info);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.saveOrUpdateReceivePriceFail(msg);
                        }
                    }
                });
    }

    @Override
    public void getReceiveWorkServer(Map<String, Object> params) {
        // params goes straight into the request as its key-value set, and the returned list of
        // service beans is handed on whole.
        NetWorkHttp.getApi().getReceiveWorkServer(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<QuotationServiceInfoBean>>("3323") {
                    @Override
                    protected void onDone(List<QuotationServiceInfoBean> quotationServiceInfoBeans) {
                        if (mView != null) {
                            mView.getReceiveWorkServerSuc(quotationServiceInfoBeans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        if (mView != null) {
                            mView.getReceiveWorkServerFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getReceiveWorkServerFail(msg);
                        }
                    }
                });
    }

    @Override
    public void getServerNormQuotationByServerSn(List<String> serverSns, boolean isManuAdd) {
        // Only the serial numbers go to the server. isManuAdd is captured by the callback and
        // handed back with the result, so the view gets the same flag it passed in.
        NetWorkHttp.getApi().getServerNormQuotationByServerSn(serverSns)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<QuotationInfo.ReceivePriceDetailVoListBean>>("3324") {
                    @Override
                    protected void onDone(List<QuotationInfo.ReceivePriceDetailVoListBean> receivePriceDetailVoListBeans) {
                        if (mView != null) {
                            mView.getServerNormQuotationByServerSnSuc(receivePriceDetailVoListBeans, isManuAdd);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        // There is no NoNetCallBack override, so without a network the view
                        // receives no getServerNormQuotationByServerSnFail call from this class.
                        if (mView != null) {
                            mView.getServerNormQuotationByServerSnFail(msg);
                        }
                    }
                });
    }

    @Override
    public void priceOcr(QuotationReqAiBean priceOcrInputVO) {
        // Server errors and the no-network case both end in priceOcrFail() with no argument, so
        // the view cannot tell the two apart or read the server's message.
        NetWorkHttp.getApi().priceOcr(priceOcrInputVO)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuotationAiGenerateBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/priceOcr")) {
                    @Override
                    protected void onDone(QuotationAiGenerateBean quotationAiGenerateBean) {
                        if (mView != null) {
                            mView.priceOcrSuc(quotationAiGenerateBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.priceOcrFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // super runs first, keeping HttpCallBack's own no-network handling, and
                        // only then is the view told. Each later override of NoNetCallBack here
                        // also calls super first.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.priceOcrFail();
                        }
                    }
                });
    }

    @Override
    public void aiEstimateQuotation(QuoteEstimateRequestBean dto, int position) {
        // position is captured and returned with the estimate on success. Failures carry dto.id
        // and an empty message instead of the position, so the view has to find the failed item by
        // that id.
        NetWorkHttp.getApi().aiEstimateQuotation(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuoteEstimateBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/aiEstimateQuotation")) {
                    @Override
                    protected void onDone(QuoteEstimateBean bean) {
                        if (mView != null) {
                            mView.aiEstimateQuotationSuc(bean, position);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            // dto is the same object passed in, and its id field is read when the
                            // failure arrives, so any change made to that object in the meantime
                            // shows up here.
                            mView.aiEstimateQuotationFail(dto.id, "");
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.aiEstimateQuotationFail(dto.id, "");
                        }
                    }
                });
    }

    @Override
    public void saveReceivePriceSnList(long receiveBaseId, long receivePriceId, List<String> snLists, boolean isManuAdd) {
        // Sends the base id, price id and serial list. It reports through the same
        // getServerNormQuotationByServerSnSuc/Fail methods as getServerNormQuotationByServerSn, so
        // the view handles both results on one path. isManuAdd is only echoed back.
        NetWorkHttp.getApi().saveReceivePriceSnListNew(receiveBaseId, receivePriceId, snLists)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<QuotationInfo.ReceivePriceDetailVoListBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/saveReceivePriceSnList")) {
                    @Override
                    protected void onDone(List<QuotationInfo.ReceivePriceDetailVoListBean> receivePriceDetailVoListBeans) {
                        if (mView != null) {
                            mView.getServerNormQuotationByServerSnSuc(receivePriceDetailVoListBeans, isManuAdd);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getServerNormQuotationByServerSnFail(msg);
                        }
                    }
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // The no-network failure passes an empty message, while a server error
                            // passes the server's text.
                            mView.getServerNormQuotationByServerSnFail("");
                        }
                    }
                });
    }

    @Override
    public void cancelAiEstimateQuotation(int position, long id, String name) {
        // Only the id reaches the server. position and name stay in the callback and come back
        // unchanged on success, but a failure reports none of them.
        NetWorkHttp.getApi().cancelAiEstimateQuotation(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/cancelAiEstimateQuotation")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.cancelAiEstimateQuotationSuc(position, id, name);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.cancelAiEstimateQuotationFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.cancelAiEstimateQuotationFail();
                        }
                    }
                });
    }

    @Override
    public void deleteReceivePriceDetailById(List<String> idList, int pos) {
        // The view gets back the same idList and pos it supplied, so it can match the confirmation
        // to its own rows. A failure carries neither value.
        NetWorkHttp.getApi().deleteReceivePriceDetailById(idList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/deleteReceivePriceDetailById")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.deleteReceivePriceDetailByIdSuc(pos, idList);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.deleteReceivePriceDetailByIdFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.deleteReceivePriceDetailByIdFail();
                        }
                    }
                });
    }

    @Override
    public void saveOrUpdateReceivePriceDetail(int position, QuotationInfo.ReceivePriceDetailVoListBean detailVoListBean) {
        // This method, deletePartsWork, manualAddPartWork and editeRemark all post a detail bean
        // to updateReceivePriceDetail and share its status code. They differ only in which view
        // callbacks fire and what context is echoed, so what changes on the server depends
        // entirely on the bean's contents.
        NetWorkHttp.getApi().updateReceivePriceDetail(detailVoListBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            // The reply body is ignored. Only the caller's position is returned,
                            // so the view keeps treating its local bean as the saved state.
                            mView.saveOrUpdateReceivePriceDetailSuc(position);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.saveOrUpdateReceivePriceDetailFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveOrUpdateReceivePriceDetailFail();
                        }
                    }
                });
    }

    @Override
    public void deletePartsWork(int servicePosition, int partWorkPosition, QuotationInfo.ReceivePriceDetailVoListBean serviceBean, QuotationInfo.PartsWorkInfo removeInfo) {
        // serviceBean is sent as it is. removeInfo and both positions never reach the server; they
        // return to the view only on success.
        NetWorkHttp.getApi().updateReceivePriceDetail(serviceBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.deletePartsWorkSuc(servicePosition, partWorkPosition, serviceBean, removeInfo);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.deletePartsWorkFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.deletePartsWorkFail();
                        }
                    }
                });
    }

    @Override
    public void manualAddPartWork(QuotationInfo.ReceivePriceDetailVoListBean serviceBean) {
        // Success carries no data, so the view is told only that the save went through and keeps
        // using the bean it already holds.
        NetWorkHttp.getApi().updateReceivePriceDetail(serviceBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.manualAddPartWorkSuc();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.manualAddPartWorkFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.manualAddPartWorkFail();
                        }
                    }
                });
    }

    @Override
    public void serverPriceIsComplete(long receiveBaseId, long receivePriceId) {
        // Both ids are sent as request values, and the Boolean reply is passed to the view as it
        // is.
        NetWorkHttp.getApi().serverPriceIsComplete(receiveBaseId, receivePriceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Boolean>(HttpStatusHelper.getHttpUrlCode("quotation/serverPriceIsComplete")) {
                    @Override
                    protected void onDone(Boolean bool) {
                        if (mView != null) {
                            mView.serverPriceIsCompleteSuc(bool);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.serverPriceIsCompleteFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.serverPriceIsCompleteFail();
                        }
                    }
                });
    }

    @Override
    public void editeRemark(QuotationInfo.ReceivePriceDetailVoListBean serviceBean) {
        NetWorkHttp.getApi().updateReceivePriceDetail(serviceBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            // The bean that was sent is handed back on success, because the reply
                            // body is not used.
                            mView.editeRemarkSuc(serviceBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.editeRemarkFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.editeRemarkFail();
                        }
                    }
                });
    }

    @Override
    public void updatePriceDetailDiscount(UpdatePartLabourDiscountBean dto, QuotationInfo.PartsWorkInfo partWorkBean) {
        // Both the request dto and partWorkBean are echoed on success, so the view can apply the
        // discount values to the item it names. Failures carry neither.
        NetWorkHttp.getApi().updatePriceDetailDiscount(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updatePriceDetailDiscount")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.updatePriceDetailDiscountSuc(dto, partWorkBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.updatePriceDetailDiscountFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updatePriceDetailDiscountFail();
                        }
                    }
                });
    }

    //获取报价单折扣金额
    @Override
    public void getQuotationPrice(long id) {
        // The server's discount breakdown arrives as a QuoteAllDiscountDesBean and is passed on
        // whole.
        NetWorkHttp.getApi().getQuotationPrice(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuoteAllDiscountDesBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationPrice")) {
                    @Override
                    protected void onDone(QuoteAllDiscountDesBean bean) {
                        if (mView != null) {
                            mView.getQuotationPriceSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.getQuotationPriceFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getQuotationPriceFail();
                        }
                    }
                });
    }

    @Override
    public void syncServerData(long id) {
        // Uses the same endpoint and status code as getQuotationById but reports to
        // SyncServerDataSuc/Fail, so the view handles this fetch apart from getQuotationById's.
        // Failure drops the server message, and no NoNetCallBack override exists.
        NetWorkHttp.getApi().moveGetQuotationById(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuotationInfo>(HttpStatusHelper.getHttpUrlCode("newQuotation/moveGetQuotationById")) {
                    @Override
                    protected void onDone(QuotationInfo info) {
                        if (mView != null) {
                            mView.SyncServerDataSuc(info);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.SyncServerDataFail();
                        }
                    }
                });
    }

    @Override
    public void getServerCount(long id) {
        // The X3QuoteWorkDetection returned for the id is passed to getServerCountSuc.
        NetWorkHttp.getApi().getServerCount(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3QuoteWorkDetection>(HttpStatusHelper.getHttpUrlCode("newQuotation/getServerCount")) {
                    @Override
                    protected void onDone(X3QuoteWorkDetection bean) {
                        if (mView != null) {
                            mView.getServerCountSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {

                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    @Override
    public void getAiEstimateConfig() {
        // Takes no arguments and fetches a QuoteEstimateRequestBean, the same type that
        // aiEstimateQuotation sends, then gives it to getAiEstimateConfigSuc.
        NetWorkHttp.getApi().getAiEstimateConfig()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<QuoteEstimateRequestBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getAiEstimateConfig")) {
                    @Override
                    protected void onDone(QuoteEstimateRequestBean bean) {
                        if (mView != null) {
                            mView.getAiEstimateConfigSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {

                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {

                        }
                    }
                });
    }

}
