/*
 * Turns view requests about one construction work order into network calls and hands each result
 * back to the view. Nearly every method takes an API call from NetWorkHttp.getApi(), usually keyed
 * by the work order id the view supplies at call time, applies bindToLife and the shared request
 * composer, and subscribes a HttpCallBack tagged with a code string whose onDone and showError
 * forward to view callbacks. obtainWorkBase chains into requestAdavance after success, and
 * updateAdavancService falls back to requestAdavance on status 1101. startStoreLiveRoom starts a
 * five-second polling loop kept in a field, and endStoreLiveRoom disposes it. getLiveNum uses a
 * bare Observer, so it reads the response status itself instead of relying on HttpCallBack.
 */
package com.belvivia.mechanic_base.mvp.presenter.sivetain;

import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.live.LiveCarListBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.sivetain.IntentSiveContract;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * All callbacks report to mView, inherited from X3BasePresenter; most methods read the work order
 * id from mView when the request is built rather than keeping it in this class.
 */
public class IntentSivePrestener extends X3BasePresenter<IntentSiveContract.View> implements IntentSiveContract.Presenter {

    private int status=0;

    //店内是否有我的项目
    @Override
    public void obtainWorkBase() {
        // Sends the current work order id and gets back a Boolean, which the view keeps through
        // setContainMe. The header request in requestAdavance runs only after this succeeds; on
        // failure the view gets setContainMeFail and no header request is made.
        NetWorkHttp.getApi().obtainWorkBaseValidate(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>("3020") {
                    @Override
                    protected void onDone(Boolean isInTo) {
                        mView.setContainMe(isInTo);
                        requestAdavance();//调用查询提前时间
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        mView.setContainMeFail();
                    }
                });
    }
    /**
     * Holds the polling subscription so endStoreLiveRoom can stop it; it is null until
     * startStoreLiveRoom runs and stays non-null after being disposed.
     */
    private Disposable disposable;//直播人数轮询
    //店长查看商家直播人数
    @Override
    public void startStoreLiveRoom() {
        // The first tick comes after 5 seconds and then one comes every 5 seconds, for example at
        // 5, 10 and 15 seconds. Each tick starts its own getLiveNum request, so a request slower
        // than 5 seconds can overlap the next one.
        disposable= Observable.interval(5,5, TimeUnit.SECONDS)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .doOnNext(aLong ->getLiveNum())
                .subscribe();
    }

    @Override
    public void completeWorkBase(long workBaseId) {
        // Unlike most methods here, this uses the workBaseId argument rather than the id from the
        // view. On success the returned completion data goes straight to jumpComplete.
        NetWorkHttp.getApi().obtainCompleteWork(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ProcessCompleteWorkBean>("3022") {
                    @Override
                    protected void onDone(ProcessCompleteWorkBean o) {

                        mView.jumpComplete(o);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        //异常情况，重置完成施工的状态
                        if(mView instanceof X3BaseActivity) {
                            mView.resetBtnStatus();
                            ((X3BaseActivity) mView).hideLoading();
                        }
                    }
                });
    }

    /**
     * Uses a plain Observer rather than HttpCallBack, so only a status of 0 reaches the view.
     * Other statuses, errors and completion are ignored, and the loop simply tries again on the
     * next tick.
     */
    private void getLiveNum() {
        NetWorkHttp.getApi().listStoreLiveRoom()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new Observer<X3BaseCallModel<List<LiveCarListBean>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull X3BaseCallModel<List<LiveCarListBean>> listBaseCallModel) {
                        int type = listBaseCallModel.status;
                        if(type==0){
                            List<LiveCarListBean> data = listBaseCallModel.data;
                            // When isListEmpty reports the list empty the view gets a count of 0,
                            // so it can clear a previous count; a list of 3 rooms would report 3
                            // below.
                            if(X3StringUtils.isListEmpty(data)){
                                mView.getStoreLiveRoomSuccess(0);
                                return;
                            }
                            mView.getStoreLiveRoomSuccess(data.size());
                        }

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void endStoreLiveRoom() {
        // The null check covers a call made before startStoreLiveRoom, and the isDisposed check
        // lets repeated calls pass without disposing again.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }

    }

    /**获取提前服务*/
    @Override
    public void getCancelWork() {
        // Loads the list of received services for the current work order and passes it to the view
        // unchanged. Errors are swallowed, so on failure the view gets no callback.
        NetWorkHttp.getApi().obtainListReceive(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CancelWorkBean>>("3030") {
                    @Override
                    protected void onDone(List<CancelWorkBean> cancelWorkBeans) {
                        mView.requestCancelWorkSuccess(cancelWorkBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void affirmCancelWork(List<CancelWorkBean> mList,boolean isOne) {
        // Collects the receive variant ids in the same order as mList; an empty mList sends an
        // empty id list.
        List<Long> idList=new ArrayList<>();
        for(int i=0;i<mList.size();i++){
            idList.add(mList.get(i).getReceiveVariantId());
        }
        NetWorkHttp.getApi().obtainCancelWork(idList)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3031") {
            @Override
            protected void onDone(Object o) {
                // When isOne is false the view keeps its screen and receives the cancelled service
                // names in mList order, for example items A and B give changeServiceName with A
                // then B. When isOne is true the current screen is finished instead.
                if(!isOne) {
                    List<String> serviceList = new ArrayList<>();
                    for (CancelWorkBean cancelWorkBean : mList) {
                        serviceList.add(cancelWorkBean.getServiceBaseName());
                    }
                    mView.changeServiceName(serviceList);
                }else {
                    mView.finishCurrent();
                }
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String msg) {
                // Appending an empty string turns a null message into the text "null", so
                // showMessage never receives null.
                X3ToastUtils.showMessage(msg+"");
            }
        });
    }

    @Override
    public void updateAdavancService(long workBaseId) {
        // The request is built from the view's work order id. On success updateAfterWork receives
        // true together with the returned advance time data.
        NetWorkHttp.getApi().obtainUpdateStartTime(mView.providerWorkBaseId())
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AdvanceTimeBean>("3032") {
                    @Override
                    protected void onDone(AdvanceTimeBean advanceTimeBean) {
                        mView.updateAfterWork(true,advanceTimeBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showErrorStatus(int status) {
                        if (1101 == status) requestAdavance();//请求倒计时
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    @Override
    public void requestAdavance() {
        // Loads the header for the current work order. It is called on its own by the view, after
        // obtainWorkBase succeeds, and after status 1101 in updateAdavancService.
        NetWorkHttp.getApi()
                .getWorkBaseHeader(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                    @Override
                    protected void onDone(WorkBaseHeaderBean headerBean) {
                        // A null header returns quietly, so the view gets neither the success
                        // callback nor getWorkBaseHeaderInfoFail in that case.
                        if(headerBean==null)
                            return;
                        mView.getWorkBaseHeaderInfo(headerBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        mView.getWorkBaseHeaderInfoFail();
                    }
                });
    }


    @Override
    public void validStartStep(String technicSn) {
        // Sends the technic serial number with the current work order id and passes the server's
        // Boolean to the view as is; errors give the view no callback.
        NetWorkHttp.getApi().validProceStep(technicSn ,mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Boolean>("3044") {
                    @Override
                    protected void onDone(Boolean aBoolean) {
                        mView.validStartStepSuccess(aBoolean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    //工位下角标获取工位数量
    @Override
    public void requestTainMain() {
        // The interface version delegates with isCheckData false.
        requestTainMain(false);
    }
    /**
     * isCheckData is captured by the callback and handed back unchanged with the list, so the view
     * can tell which kind of caller asked for the data.
     */
    public void requestTainMain(boolean isCheckData) {
        long workBaseId=mView.providerWorkBaseId();
        NetWorkHttp.getApi().getWorkServer(workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ProcessSiveTempLetBean>>("3360") {
                    @Override
                    protected void onDone(List<ProcessSiveTempLetBean> processSiveTempLetBeans) {
                        mView.saveTechnicsTempletList(processSiveTempLetBeans,isCheckData);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });

    }

    @Override
    public void generateLiveInfoOnLocal(long carId,boolean isCarOwnerRequired,long workBaseId) {
        // A null result is dropped without telling the view, and errors are ignored as well.
        NetWorkHttp.getApi()
                .generateLiveInfoOnLocal(carId,isCarOwnerRequired,workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<FetchLiveBean>("3187") {
                    @Override
                    protected void onDone(FetchLiveBean fetchLiveBean) {
                       if (fetchLiveBean!=null){
                           mView.getLiveInfoSuccess(fetchLiveBean);
                       }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    /** 获取直播回放的视频列表*/
    @Override
    public void listLiveUploadVideo(long workBaseId) {
        // The returned list, which may be empty, goes straight to the view; failures are silent.
        NetWorkHttp.getApi()
                .listLiveUploadVideo(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<UploadVideoBean>>("3190") {
                    @Override
                    protected void onDone(List<UploadVideoBean> uploadVideoBean) {
                        mView.getUploadVideoSuccess(uploadVideoBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });
    }

    /** 获取施工单据*/
    @Override
    public void getWorkBase() {
        // This callback does not override LoadingMessage, so whatever HttpCallBack does by default
        // applies here, unlike the other callbacks in this class that return null.
        NetWorkHttp.getApi()
                .getWorkBase(mView.providerWorkBaseId())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3238") {
                    @Override
                    protected void onDone(ServiceInfoBean.WorkBaseBean workBaseBean) {
                        mView.getWorkBaseSuccess(workBaseBean);
                    }

                    @Override
                    protected void showError(String msg) {

                    }
                });


    }

    /** 追加施工项*/
    @Override
    public void additionalConstructionItem(WorkAddProgressBean addBean) {
        NetWorkHttp.getApi()
                .additionalConstructionItem(addBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3358") {
                    @Override
                    protected void onDone(Object result) {
                        // The null checks on mView here and in the methods below guard the view
                        // calls when the response arrives; the callbacks above this method do not
                        // make that check.
                        if (null != mView){
                            mView.additionalConstructionItemSuc();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (null != mView) {
                            mView.additionalConstructionItemFail();
                        }
                    }
                });
    }

    /** 保存工程流程*/
    @Override
    public void saveWorkProcedure(WorkProcessBean bean) {
        NetWorkHttp.getApi()
                .saveWorkProcedure(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3362") {

                    @Override
                    protected void onDone(WorkProcessOwnerBean bean) {
                        if (null != mView){
                            mView.saveWorkProcedureSuc(bean);
                        }
                    }

                    // super.NoNetCallBack() runs first so the base handling still happens, then
                    // the view gets the failure callback with an empty message. The no-network
                    // case therefore reaches the same failure path as a server error message.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.saveWorkProcedureFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (null != mView) {
                            mView.saveWorkProcedureFail(msg);
                        }
                    }
                });
    }

    /** 工程师端获取正在施工的工程信息*/
    @Override
    public void getWorkBaseStatus(long workBaseId) {
        // Uses the workBaseId argument and follows the same success, no-network and error pattern
        // as saveWorkProcedure, reporting through getWorkBaseStatusSuc and getWorkBaseStatusFail.
        NetWorkHttp.getApi()
                .getWorkBaseStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3364") {
                    @Override
                    protected void onDone(WorkProcessOwnerBean bean) {
                        if (null != mView){
                            mView.getWorkBaseStatusSuc(bean);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (null != mView) {
                            mView.getWorkBaseStatusFail("");
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (null != mView) {
                            mView.getWorkBaseStatusFail(msg);
                        }
                    }
                });
    }

    /** 获取施工单内的所有配件*/
    @Override
    public void getWorkPartsList(long workBaseId) {
        // Loads the parts list for the given work order. Success passes the list to the view,
        // while both no network (empty message) and server errors (their message) end in
        // getWorkPartsListFail.
        NetWorkHttp.getApi()
                .getWorkPartsList(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3397") {
                               @Override
                               protected void onDone(List<CarPartsOilCategoryBean> list) {
                                   if (null != mView){
                                       mView.getWorkPartsListSuc(list);
                                   }
                               }

                               @Override
                               protected void NoNetCallBack() {
                                   super.NoNetCallBack();
                                   if (null != mView) {
                                       mView.getWorkPartsListFail("");
                                   }
                               }

                               @Override
                               protected void showError(String msg) {
                                   if (null != mView) {
                                       mView.getWorkPartsListFail(msg);
                                   }
                               }
                });
    }
}
