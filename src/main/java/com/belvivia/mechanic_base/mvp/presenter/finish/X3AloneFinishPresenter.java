/*
 * Sends report, screen-recording, background-music, visibility, quotation and theme requests,
 * mostly keyed by a work base id, and passes each result to the bound view. Every method builds
 * its request from NetWorkHttp.getApi(), adds the default request transformer and the view's
 * bindToLife() transformer, and subscribes an anonymous HttpCallBack created with its own code
 * string. Results come back only through onDone, showError and, for some calls, NoNetCallBack, and
 * each of these forwards to a matching view method. The presenter stores nothing between calls, so
 * the methods are independent and may be called in any order.
 */
package com.belvivia.mechanic_base.mvp.presenter.finish;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;

import java.util.List;

/**
 * The view type parameter decides which callbacks mView offers. mView comes from the base class
 * and must be set before any request method runs, because each method calls mView.bindToLife()
 * while it builds the chain.
 */
public class X3AloneFinishPresenter extends X3BasePresenter<AloneFinishContract.View> implements AloneFinishContract.Presenter {

    /**
     * Fetches a Boolean flag for workBaseId and passes it unchanged to getWorkBaseReportStatus.
     * LoadingMessage returns null, so no loading text is supplied. showError is empty, so a failed
     * request produces no view callback.
     */
    @Override
    public void requestWorkBaseReportStatus(long workBaseId) {
        NetWorkHttp.getApi().getWorkBaseReportStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Boolean>("3094") {
                    @Override
                    protected void onDone(Boolean aBoolean) {
                        mView.getWorkBaseReportStatus(aBoolean);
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

    /**
     * Sends the open-report command. The Object body is ignored, so the view learns only that the
     * call succeeded. Errors reach no view method.
     */
    @Override
    public void openReportOnHub(long workBaseId) {
        NetWorkHttp.getApi().openReportOnHub(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3226") {
                    @Override
                    protected void onDone(Object o) {
                        mView.openReportOnHubSuccess();
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Reads an Integer status and forwards it as it is. The presenter does not interpret the
     * values, so what each number means is decided by the view.
     */
    @Override
    public void getOpenReportStatus(long workBaseId) {
        NetWorkHttp.getApi().getOpenReportStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Integer>("3227") {
                    @Override
                    protected void onDone(Integer o) {
                        mView.getOpenReportStatusSuccess(o);
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Follows the same pattern as openReportOnHub, but for the recording-screen command. The
     * response body is dropped, and only success reaches the view.
     */
    @Override
    public void recordingScreenOnHub(long workBaseId) {
        NetWorkHttp.getApi().recordingScreenOnHub(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3235") {
                    @Override
                    protected void onDone(Object o) {
                        mView.recordingScreenOnHubSuccess();
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Counterpart of getOpenReportStatus for screen recording. The Integer status goes straight to
     * getRecordingScreenStatusSuccess, and errors are not forwarded.
     */
    @Override
    public void getRecordingScreenStatus(long workBaseId) {
        NetWorkHttp.getApi().getRecordingScreenStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Integer>("3236") {
                    @Override
                    protected void onDone(Integer status) {
                        mView.getRecordingScreenStatusSuccess(status);
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Takes no id. Unlike the report calls above, this one passes the error text to
     * getVideoBgmFail, so the view is told about both outcomes.
     */
    @Override
    public void getVideoBgm() {
        // From here on, the lifecycle transformer is composed before the default request
        // transformer, which is the reverse of the order used by the five methods above.
        NetWorkHttp.getApi().getVideoBgm()
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ProcessVideoBgmBean>>("3290") {
                    @Override
                    protected void onDone(List<ProcessVideoBgmBean> bean) {
                        mView.getVideoBgmSuc(bean);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.getVideoBgmFail(error);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }



    /**
     * hidden and workBaseId are passed to the API in that order. The raw response Object is handed
     * to hiddenWorkBaseSuc rather than dropped, so the view decides what to read from it.
     */
    @Override
    public void hiddenWorkBase(boolean hidden, long workBaseId) {
        NetWorkHttp.getApi().hiddenWorkBase(hidden,workBaseId)
                .compose(mView.bindToLife())
                //rxjava线程操作
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3325") {
                    @Override
                    protected void onDone(Object bean) {
                        mView.hiddenWorkBaseSuc(bean);
                    }

                    @Override
                    protected void showError(String error) {
                        mView.hiddenWorkBaseFail(error);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Keyed by receiveBaseId instead of a work base id. mView was non-null when bindToLife() ran,
     * but the reply is handled later, so every callback checks mView for null before using it.
     */
    @Override
    public void getQuotationStatus(long receiveBaseId) {
        NetWorkHttp.getApi().getQuotationStatus(receiveBaseId)
                .compose(mView.bindToLife())
                //rxjava线程操作
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuotationStatusBean>("3327") {
                    @Override
                    protected void onDone(QuotationStatusBean bean) {
                        if(mView!=null){
                            mView.getQuotationStatusSuc(bean);
                        }
                    }

                    @Override
                    protected void showError(String error) {
                        if(mView!=null){
                            mView.getQuotationStatusFail(error);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // With no network, the base handling runs first through super. The view then
                    // gets the ordinary failure callback with an empty string, so
                    // getQuotationStatusFail must accept "" as a message.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if(mView!=null){
                            mView.getQuotationStatusFail("");
                        }
                    }
                });
    }

    /**
     * Uses the same null-guarded pattern as getQuotationStatus and passes the list of
     * X3ReportTheme for workBaseId to the success callback.
     */
    @Override
    public void getAllDetectionThemeStyle(long workBaseId){
        NetWorkHttp.getApi().getAllDetectionThemeStyle(workBaseId)
                .compose(mView.bindToLife())
                //rxjava线程操作
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3ReportTheme>>("3333") {
                    @Override
                    protected void onDone(List<X3ReportTheme> list) {
                        if(mView!=null){
                            mView.getAllDetectionThemeStyleSuc(list);
                        }
                    }

                    @Override
                    protected void showError(String error) {
                        if(mView!=null){
                            mView.getAllDetectionThemeStyleFail(error);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // As in getQuotationStatus, a missing network is reported through the failure
                    // callback with an empty message, after the base handling has run.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if(mView!=null){
                            mView.getAllDetectionThemeStyleFail("");
                        }
                    }
                });
    }
}
