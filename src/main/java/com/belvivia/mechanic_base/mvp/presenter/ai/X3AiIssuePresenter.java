/*
 * Drives the AI fault-diagnosis requests. Each public method sends one request through
 * NetWorkHttp.getApi(), applies RxSchedulersHelper's default composer and the view's bindToLife,
 * and subscribes an HttpCallBack whose hooks forward to a matching Suc/Fail pair on the view. Some
 * calls carry extra caller values, delIndex or carOwnerType, through the closure, so the view gets
 * them back with the result. The script stream request also stores the disposable it receives in a
 * shared field, so a newer request or cancelCommunicationScriptStreamRsp can stop it.
 */
package com.belvivia.mechanic_base.mvp.presenter.ai;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3RemoveDetectionPointBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3AiTalkingPointRequestBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class X3AiIssuePresenter extends X3BasePresenter<X3AiIssueContract.View> implements X3AiIssueContract.Presenter {
    /**
     * Fetches the issue record for rrId. Its HttpCallBack is built with the fixed code string
     * "3364" instead of one looked up through HttpStatusHelper, unlike most methods here.
     */
    @Override
    public void getAiIssue(long rrId) {
        // mView.bindToLife is called while the chain is built, so every method in this class needs
        // a non-null view at call time.
        NetWorkHttp.getApi().getAiIssue(rrId)
                .compose(RxSchedulersHelper.<X3IssueRecordBean>defaultComposeRequest())
                .compose(mView.<X3IssueRecordBean>bindToLife())
                .subscribe(new HttpCallBack<X3IssueRecordBean>("3364") {
                    @Override
                    protected void onDone(X3IssueRecordBean aiFaultResponseBean) {
                        if (mView != null) {
                            mView.getAiIssueSuc(aiFaultResponseBean);
                        }
                    }

                    // LoadingMessage returns null in every callback of this class.
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Only getAiIssue and aiConsultation report failure with a message: the
                    // no-network path passes an empty string, while showError passes on the info
                    // it receives.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getAiIssueFail("");
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.getAiIssueFail(info);
                        }
                    }
                });
    }

    /**
     * Sends the ask request as given and forwards the X3AskResponseBean. Its callback uses the
     * fixed code "3365", and failures carry a message the same way as in getAiIssue.
     */
    @Override
    public void aiConsultation(X3AskRequestBean askRequestVO) {
        NetWorkHttp.getApi().aiConsultation(askRequestVO)
                .compose(RxSchedulersHelper.<X3AskResponseBean>defaultComposeRequest())
                .compose(mView.<X3AskResponseBean>bindToLife())
                .subscribe(new HttpCallBack<X3AskResponseBean>("3365") {
                    @Override
                    protected void onDone(X3AskResponseBean aiFaultResponseBean) {
                        if (mView != null) {
                            mView.aiConsultationSuc(aiFaultResponseBean);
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
                            mView.aiConsultationFail("");
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.aiConsultationFail(info);
                        }
                    }
                });
    }

    /**
     * Fetches one stream reply by its id. getStreamRsp, getAiDetectionStreamRsp and
     * getCommunicationScriptStreamRsp all key their HttpCallBack with the code for
     * "gpt/getStreamRsp", even though they call different API methods and parse different bean
     * types.
     */
    @Override
    public void getStreamRsp(String steamId) {
        NetWorkHttp.getApi().getStreamRsp(steamId)
                .compose(RxSchedulersHelper.<X3AiFaultResponseBean>defaultComposeRequest())
                .compose(mView.<X3AiFaultResponseBean>bindToLife())
                .subscribe(new HttpCallBack<X3AiFaultResponseBean>(HttpStatusHelper.getHttpUrlCode("gpt/getStreamRsp")) {
                    @Override
                    protected void onDone(X3AiFaultResponseBean bean) {
                        if (mView != null) {
                            mView.getStreamRspSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // From this method on, both the no-network and the showError paths call a Fail
                    // method with no arguments, so the info text given to showError does not reach
                    // the view.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getStreamRspFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.getStreamRspFail();
                        }
                    }
                });
    }

    /**
     * Same shape as getStreamRsp, but the reply is parsed as an X3AiDetectionResultBean and
     * reported through the detection callbacks.
     */
    @Override
    public void getAiDetectionStreamRsp(String steamId) {
        NetWorkHttp.getApi().getAiDetectionStreamRsp(steamId)
                .compose(RxSchedulersHelper.<X3AiDetectionResultBean>defaultComposeRequest())
                .compose(mView.<X3AiDetectionResultBean>bindToLife())
                .subscribe(new HttpCallBack<X3AiDetectionResultBean>(HttpStatusHelper.getHttpUrlCode("gpt/getStreamRsp")) {
                    @Override
                    protected void onDone(X3AiDetectionResultBean bean) {
                        if (mView != null) {
                            mView.getAiDetectionStreamRspSuc(bean);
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
                            mView.getAiDetectionStreamRspFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.getAiDetectionStreamRspFail();
                        }
                    }
                });
    }

    /**
     * Asks the server to generate an inspection template list from the request bean, and hands the
     * X3AiGenDetectionListResultBean to the view unchanged.
     */
    @Override
    public void generateTemplateAIInspectionTemplates(X3AiGenDetectionListRequestBean aiInspectionTemplatesVO) {
        NetWorkHttp.getApi().generateTemplateAIInspectionTemplates(aiInspectionTemplatesVO)
                .compose(RxSchedulersHelper.<X3AiGenDetectionListResultBean>defaultComposeRequest())
                .compose(mView.<X3AiGenDetectionListResultBean>bindToLife())
                .subscribe(new HttpCallBack<X3AiGenDetectionListResultBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateTemplateAIInspectionTemplates")) {
                    @Override
                    protected void onDone(X3AiGenDetectionListResultBean bean) {
                        if (mView != null) {
                            mView.generateTemplateAIInspectionTemplatesSuc(bean);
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
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.generateTemplateAIInspectionTemplatesFail();
                        }
                    }
                });
    }

    /**
     * delIndex is not sent. The callback captures it and returns it with the server's Boolean, so
     * the view learns which position the reply belongs to; for example, removing index 3 gives
     * removeAIQuestionBaseSuc(result, 3). The Boolean is passed on as received, so the view must
     * check its value rather than treat reaching Suc as a completed removal.
     */
    @Override
    public void removeAIQuestionBase(X3RemoveDetectionPointBean removeAIQuestionBaseVO,int delIndex) {
        NetWorkHttp.getApi().removeAIQuestionBase(removeAIQuestionBaseVO)
                .compose(RxSchedulersHelper.<Boolean>defaultComposeRequest())
                .compose(mView.<Boolean>bindToLife())
                .subscribe(new HttpCallBack<Boolean>(HttpStatusHelper.getHttpUrlCode("gpt/removeAIQuestionBase")) {
                    @Override
                    protected void onDone(Boolean bean) {
                        if (mView != null) {
                            mView.removeAIQuestionBaseSuc(bean,delIndex);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // delIndex is not passed to removeAIQuestionBaseFail, so on failure the view
                    // gets no position.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.removeAIQuestionBaseFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.removeAIQuestionBaseFail();
                        }
                    }
                });
    }

    /**
     * Confirms a generated template through the X3CreateDetectionBean and forwards the
     * X3CreateDetectionResultBean as is.
     */
    @Override
    public void confirmAIInspectionTemplates(X3CreateDetectionBean generateAITemplateVO) {
        NetWorkHttp.getApi().confirmAIInspectionTemplates(generateAITemplateVO)
                .compose(RxSchedulersHelper.<X3CreateDetectionResultBean>defaultComposeRequest())
                .compose(mView.<X3CreateDetectionResultBean>bindToLife())
                .subscribe(new HttpCallBack<X3CreateDetectionResultBean>(HttpStatusHelper.getHttpUrlCode("gpt/confirmAIInspectionTemplates")) {
                    @Override
                    protected void onDone(X3CreateDetectionResultBean bean) {
                        if (mView != null) {
                            mView.confirmAIInspectionTemplatesSuc(bean);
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
                            mView.confirmAIInspectionTemplatesFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.confirmAIInspectionTemplatesFail();
                        }
                    }
                });
    }

    /**
     * Loads sample images for a checkpoint; the list of CommonResourceInfoParcelableBean goes to
     * the view as returned, with no empty or null check here.
     */
    @Override
    public void listAICheckpointSampleImages(X3ListSampleImagesBean vo) {
        NetWorkHttp.getApi().listAICheckpointSampleImages(vo)
                .compose(RxSchedulersHelper.<List<CommonResourceInfoParcelableBean>>defaultComposeRequest())
                .compose(mView.<List<CommonResourceInfoParcelableBean>>bindToLife())
                .subscribe(new HttpCallBack<List<CommonResourceInfoParcelableBean>>(HttpStatusHelper.getHttpUrlCode("gpt/listAICheckpointSampleImages")) {
                    @Override
                    protected void onDone(List<CommonResourceInfoParcelableBean> bean) {
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesSuc(bean);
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
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.listAICheckpointSampleImagesFail();
                        }
                    }
                });
    }

    /**
     * Starts a talking-point script and receives an X3TalkingStreamIdInfoBean. carOwnerType is not
     * sent with the request; it is captured and returned with the result, so the view can match
     * the stream id to the owner type it asked for. The same value is also taken by
     * getCommunicationScriptStreamRsp.
     */
    @Override
    public void generateCommunicationScript(X3AiTalkingPointRequestBean generateCommunicationScriptVO,String carOwnerType) {
        NetWorkHttp.getApi().generateCommunicationScript(generateCommunicationScriptVO)
                .compose(RxSchedulersHelper.<X3TalkingStreamIdInfoBean>defaultComposeRequest())
                .compose(mView.<X3TalkingStreamIdInfoBean>bindToLife())
                .subscribe(new HttpCallBack<X3TalkingStreamIdInfoBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateCommunicationScript")) {
                    @Override
                    protected void onDone(X3TalkingStreamIdInfoBean streamResponseBean) {
                        if (mView != null) {
                            mView.generateCommunicationScriptSuc(streamResponseBean,carOwnerType);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // carOwnerType is dropped on failure, both here and in the script stream
                    // request.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.generateCommunicationScriptFail();
                        }
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.generateCommunicationScriptFail();
                        }
                    }
                });
    }

    /**
     * Holds the disposable last handed to onCancelNet by a script stream request. All calls to
     * getCommunicationScriptStreamRsp on this presenter share it, so only one such subscription is
     * tracked at a time.
     */
    Disposable communicationScriptStreamRspDisposable;

    /**
     * Fetches script stream content by id and returns it with carOwnerType. Unlike the other
     * methods, its callback overrides onCancelNet to record its subscription, so the request can
     * be cancelled later.
     */
    @Override
    public void getCommunicationScriptStreamRsp(String steamId, String carOwnerType) {
        NetWorkHttp.getApi().getCommunicationScriptStreamRsp(steamId)
                .compose(RxSchedulersHelper.<X3TalkingStreamBean>defaultComposeRequest())
                .compose(mView.<X3TalkingStreamBean>bindToLife())
                .subscribe(new HttpCallBack<X3TalkingStreamBean>(HttpStatusHelper.getHttpUrlCode("gpt/getStreamRsp")) {
                    @Override
                    protected void onDone(X3TalkingStreamBean bean) {
                        if (mView != null) {
                            mView.getCommunicationScriptStreamRspSuc(bean,carOwnerType);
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
                            mView.getCommunicationScriptStreamRspFail();
                        }
                    }

                    // The previous value is disposed before the field is overwritten. When a
                    // second request hands over its disposable, the first request is cancelled;
                    // for example, fetching for owner type A and then B leaves only B's request
                    // running. Without this step the first reference would be lost and could no
                    // longer be cancelled. super.onCancelNet runs first, so HttpCallBack still
                    // receives the disposable.
                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        if (communicationScriptStreamRspDisposable != null) {
                            communicationScriptStreamRspDisposable.dispose();
                        }
                        communicationScriptStreamRspDisposable = disposable;
                    }

                    @Override
                    protected void showError(String info) {
                        if (mView != null) {
                            mView.getCommunicationScriptStreamRspFail();
                        }
                    }
                });
    }

    /**
     * Cancels the tracked script stream, if there is one. The field is not cleared afterwards, so
     * the next onCancelNet disposes the same object again before replacing it. Because of the null
     * check, calling this before any script stream request does nothing.
     */
    public void cancelCommunicationScriptStreamRsp() {
        if (communicationScriptStreamRspDisposable != null) {
            communicationScriptStreamRspDisposable.dispose();
        }
    }

}
