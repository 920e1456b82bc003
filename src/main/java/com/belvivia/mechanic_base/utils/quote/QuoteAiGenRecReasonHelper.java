/*
 * Runs an AI request for the recommended-reason text of one quotation line at a time, and shows a
 * spinning loading state, a cancel button and an outcome state on views the caller passes in.
 * requestRecReasonUI, or syncUI (which only rebinds), stores the bean, views, car id, item id and
 * type in the singleton's fields. requestRecReason then reads those fields to build and send the
 * request, so one of them must run first or currentBean is null. Each item's progress is kept by
 * id in a static status map that getAiReasonStatus reads back. On success the new reason is saved
 * to the server through updateReceivePriceDetail.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.X3QuoteRecReasonBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteRequestRecReasonBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is a single shared instance, so the view and bean fields below hold only the most recently
 * bound item, and binding a second item replaces the first one's references.
 */
public class QuoteAiGenRecReasonHelper {

    /**
     * The holder class creates the instance only when getInstance first touches it.
     */
    private static class SingleInstance {
        private static final QuoteAiGenRecReasonHelper instance = new QuoteAiGenRecReasonHelper();
    }

    public static QuoteAiGenRecReasonHelper getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Picks which views the cancel and failure paths show: GEN shows only the car-error view,
     * while CHANGE also toggles the change/clear view. Both are compared ignoring case.
     */
    public interface Type {
        //生成推荐理由
        String GEN = "GEN";
        //推荐理由更换槽位
        String CHANGE = "CHANGE";
    }

    /**
     * These values are written to the static status map, and every one except GEN_DEFAULT is also
     * written to the bean's aiGenRecommendedReasonType.
     */
    public interface AiStatus {
        String GEN_ING = "GEN_ING";//正在生成中
        String GEN_FAIL = "GEN_FAIL";//生成失败(可重试)
        String GEN_SUC = "GEN_SUC";//生成成功，点击ai重新生成
        String GEN_DEFAULT = "GEN_DEFAULT";//ai默认，点击ai立即生成
    }


    /**
     * Subscription of the current reason request, handed over through onCancelNet; the cancel
     * button disposes whatever is stored here.
     */
    private Disposable recReasonDisposable;
    /**
     * Spinner on the loading circle. It is cancelled and set to null on done, error, no-network
     * and cancel, and cancelled before a new one starts, so two never spin at once.
     */
    private ObjectAnimator reasonAnimator;

    /**
     * Puts one item into the loading state and binds it as the target of the next
     * requestRecReason, but does not send the request itself. It clears both the bean's reason and
     * the edit text, so earlier text is lost even if the user then cancels.
     */
    public void requestRecReasonUI(long carId, QuotationInfo.ReceivePriceDetailVoListBean currentBean,
                                   RelativeLayout rl_ai_rec_reason_loading_root,
                                   LinearLayout ll_ai_and_car_error,
                                   RelativeLayout rl_change_clear_rec_reason,
                                   LinearLayout ll_ai_car_error,
                                   EditText et_rec_reason,
                                   TextView tv_reason_loading_cancel,
                                   ImageView iv_reason_loading_status_circle,
                                   String id,String type) {
        this.currentBean = currentBean;

        this.rl_ai_rec_reason_loading_root = rl_ai_rec_reason_loading_root;
        this.ll_ai_and_car_error = ll_ai_and_car_error;
        this.rl_change_clear_rec_reason = rl_change_clear_rec_reason;
        this.ll_ai_car_error = ll_ai_car_error;
        this.et_rec_reason = et_rec_reason;
        this.tv_reason_loading_cancel = tv_reason_loading_cancel;
        this.iv_reason_loading_status_circle = iv_reason_loading_status_circle;
        this.carId = carId;
        this.id = id;
        this.type = type;

        putAiReasonStatus(id, AiStatus.GEN_ING);

        //重置数据
        currentBean.recommendedReason = "";
        et_rec_reason.setText("");

        if (reasonAnimator != null) {
            reasonAnimator.cancel();
        }

        // One full turn every 500 ms, linear and repeating forever, so the circle spins at two
        // turns per second until an outcome path cancels it.
        reasonAnimator = ObjectAnimator.ofFloat(iv_reason_loading_status_circle, "rotation", 0f, 360f);
        reasonAnimator.setDuration(500);
        reasonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        reasonAnimator.setInterpolator(new LinearInterpolator());
        reasonAnimator.start();

        //取消
        tv_reason_loading_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener uses this call's parameters, which shadow the fields, so it acts on
                // the views and id bound here even if the fields are later rebound to another
                // item. Cancelling sets the map status to GEN_DEFAULT but does not touch the
                // bean's aiGenRecommendedReasonType.
                putAiReasonStatus(id, AiStatus.GEN_DEFAULT);
                QuoteReasonHandleHelper.getInstance().remove(id);
                //取消请求
                if (recReasonDisposable != null) {
                    recReasonDisposable.dispose();
                }
                if (reasonAnimator != null) {
                    reasonAnimator.cancel();
                    reasonAnimator = null;
                }

                rl_ai_rec_reason_loading_root.setVisibility(View.GONE);

                ll_ai_and_car_error.setVisibility(View.VISIBLE);
                // Restores the non-loading views. With CHANGE the change/clear view stays hidden
                // here, whereas handleAiResult shows it on failure.
                if (Type.GEN.equalsIgnoreCase(type)) {
                    ll_ai_car_error.setVisibility(View.VISIBLE);
                } else if (Type.CHANGE.equalsIgnoreCase(type)) {
                    rl_change_clear_rec_reason.setVisibility(View.GONE);
                    ll_ai_car_error.setVisibility(View.VISIBLE);
                }
            }
        });

        currentBean.aiGenRecommendedReasonType = AiStatus.GEN_ING;

        // The loading root is shown while the error container and the change/clear view are
        // hidden; requestRecReason's outcome paths reverse this.
        rl_ai_rec_reason_loading_root.setVisibility(View.VISIBLE);

        ll_ai_and_car_error.setVisibility(View.GONE);
        rl_change_clear_rec_reason.setVisibility(View.GONE);
    }

    /**
     * Rebinds the fields without touching status, text, animation or visibility, so a request
     * already in flight reports its outcome to the views and bean bound here.
     */
    public void syncUI(long carId, QuotationInfo.ReceivePriceDetailVoListBean currentBean,
                       RelativeLayout rl_ai_rec_reason_loading_root,
                       LinearLayout ll_ai_and_car_error,
                       RelativeLayout rl_change_clear_rec_reason,
                       LinearLayout ll_ai_car_error,
                       EditText et_rec_reason,
                       TextView tv_reason_loading_cancel,
                       ImageView iv_reason_loading_status_circle,
                       String id,String type) {
        this.currentBean = currentBean;

        this.rl_ai_rec_reason_loading_root = rl_ai_rec_reason_loading_root;
        this.ll_ai_and_car_error = ll_ai_and_car_error;
        this.rl_change_clear_rec_reason = rl_change_clear_rec_reason;
        this.ll_ai_car_error = ll_ai_car_error;
        this.et_rec_reason = et_rec_reason;
        this.tv_reason_loading_cancel = tv_reason_loading_cancel;
        this.iv_reason_loading_status_circle = iv_reason_loading_status_circle;
        this.carId = carId;
        this.id = id;
        this.type = type;
    }

    ImageView iv_reason_loading_status_circle;

    ////////////////////////////AI 生成推荐理由，只刷新一个，以id来区分///////////////////////////////////////////////////////////////////

    QuotationInfo.ReceivePriceDetailVoListBean currentBean;
    /**
     * These fields are set by requestRecReasonUI or syncUI and read when a callback runs, not when
     * the request is sent. Rebinding before the response arrives therefore sends the outcome,
     * including the new reason text, to the newly bound bean and views.
     */
    RelativeLayout rl_ai_rec_reason_loading_root;
    LinearLayout ll_ai_and_car_error;
    RelativeLayout rl_change_clear_rec_reason;
    LinearLayout ll_ai_car_error;
    EditText et_rec_reason;
    TextView tv_reason_loading_cancel;
    String id;
    String type;
    long carId;

    /**
     * Builds the request from the bound fields, so currentBean must already be set. Resource URLs
     * are added only when the bean has resources; otherwise urlList keeps whatever
     * X3QuoteRequestRecReasonBean gives it.
     */
    public void requestRecReason() {

        X3QuoteRequestRecReasonBean requestRecReasonBean = new X3QuoteRequestRecReasonBean();
        requestRecReasonBean.carId = carId;
        requestRecReasonBean.serverBaseName = currentBean.serviceBaseName;
        requestRecReasonBean.receivePriceDetailId = currentBean.id;

        if (!X3StringUtils.isListEmpty(currentBean.resourceInfoList)) {
            List<String> urlList = new ArrayList<>();
            for (CommonResourceInfoBean infoBean : currentBean.resourceInfoList) {
                urlList.add(infoBean.getUrl());
            }
            requestRecReasonBean.urlList = urlList;
        }

        NetWorkHttp.getApi().writePriceRecommendedReason(requestRecReasonBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3QuoteRecReasonBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/writePriceRecommendedReason")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(X3QuoteRecReasonBean bean) {

                        // Removes id from QuoteReasonHandleHelper on each outcome path, as the
                        // cancel button also does.
                        QuoteReasonHandleHelper.getInstance().remove(id);


                        if (reasonAnimator != null) {
                            reasonAnimator.cancel();
                            reasonAnimator = null;
                        }

                        // Success needs a non-null bean with status true. A null bean or status
                        // false both take the failure path, but only status false with a message
                        // shows a toast.
                        if (bean != null && bean.status) {

                            putAiReasonStatus(id, AiStatus.GEN_SUC);

                            currentBean.aiGenRecommendedReasonType = AiStatus.GEN_SUC;
                            currentBean.recommendedReason = X3StringUtils.getNoNUllStr(bean.recommendedReason);
                            // The bean, now holding the new reason and GEN_SUC, is saved to the
                            // server in a separate call whose result is not acted on here.
                            updateReceivePriceDetail(currentBean);


                            // getTag() + "" turns a null tag into the text "null". The views
                            // change only when the loading root still carries this id, so they are
                            // left alone once it is tagged for another item, while the map and
                            // bean are updated either way.
                            if (rl_ai_rec_reason_loading_root != null && !X3StringUtils.isEmpty(id) && id.equalsIgnoreCase(rl_ai_rec_reason_loading_root.getTag() + "")) {
                                rl_ai_rec_reason_loading_root.setVisibility(View.GONE);
                                ll_ai_car_error.setVisibility(View.GONE);
                                ll_ai_and_car_error.setVisibility(View.VISIBLE);
                                et_rec_reason.setText(X3StringUtils.getNoNUllStr(bean.recommendedReason));

                            }

                        } else {
                            if (bean != null && !bean.status) {
                                if (!X3StringUtils.isEmpty(bean.message)) {
                                    X3ToastUtils.showMessage(bean.message);
                                }
                            }
                            putAiReasonStatus(id, AiStatus.GEN_FAIL);
                            currentBean.aiGenRecommendedReasonType = AiStatus.GEN_FAIL;
                            if (rl_ai_rec_reason_loading_root != null && !X3StringUtils.isEmpty(id) && id.equalsIgnoreCase(rl_ai_rec_reason_loading_root.getTag() + "")) {
                                handleAiResult(type, rl_ai_rec_reason_loading_root, ll_ai_and_car_error, ll_ai_car_error, rl_change_clear_rec_reason);
                            }

                        }
                    }

                    @Override
                    protected void showError(String error) {

                        // Network error: the same state changes as a failed response, but without
                        // a toast.
                        QuoteReasonHandleHelper.getInstance().remove(id);
                        putAiReasonStatus(id, AiStatus.GEN_FAIL);

                        if (reasonAnimator != null) {
                            reasonAnimator.cancel();
                            reasonAnimator = null;
                        }

                        currentBean.aiGenRecommendedReasonType = AiStatus.GEN_FAIL;
                        if (rl_ai_rec_reason_loading_root != null && !X3StringUtils.isEmpty(id) && id.equalsIgnoreCase(rl_ai_rec_reason_loading_root.getTag() + "")) {
                            handleAiResult(type, rl_ai_rec_reason_loading_root, ll_ai_and_car_error, ll_ai_car_error, rl_change_clear_rec_reason);
                        }

                    }

                    @Override
                    protected void NoNetCallBack() {
                        // Runs the base class handling first, then marks the item failed the same
                        // way showError does.
                        super.NoNetCallBack();
                        QuoteReasonHandleHelper.getInstance().remove(id);
                        putAiReasonStatus(id,AiStatus.GEN_FAIL);
                        if (reasonAnimator != null) {
                            reasonAnimator.cancel();
                            reasonAnimator = null;
                        }

                        currentBean.aiGenRecommendedReasonType = AiStatus.GEN_FAIL;

                        if (rl_ai_rec_reason_loading_root != null && !X3StringUtils.isEmpty(id) && id.equalsIgnoreCase(rl_ai_rec_reason_loading_root.getTag() + "")) {
                            handleAiResult(type, rl_ai_rec_reason_loading_root, ll_ai_and_car_error, ll_ai_car_error, rl_change_clear_rec_reason);
                        }


                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        // Keeps the newest disposable and disposes any earlier one still stored,
                        // so only the latest request can be stopped by the cancel button.
                        super.onCancelNet(disposable);
                        if (recReasonDisposable != null) {
                            recReasonDisposable.dispose();
                        }
                        recReasonDisposable = disposable;

                    }

                });
    }


    /**
     * Shows the failure state: the loading root is hidden and the error container shown, then GEN
     * shows the car-error view, while CHANGE shows the change/clear view and hides the car-error
     * view. Any other type changes only the first two. Returns without changes if any of the three
     * null-checked views is missing.
     */
    private void handleAiResult(String type, RelativeLayout rl_ai_rec_reason_loading_root,
                                LinearLayout ll_ai_and_car_error, LinearLayout ll_ai_car_error,
                                RelativeLayout rl_change_clear_rec_reason) {
        if (rl_ai_rec_reason_loading_root == null || ll_ai_and_car_error == null || rl_change_clear_rec_reason == null) {
            return;
        }
        rl_ai_rec_reason_loading_root.setVisibility(View.GONE);

        ll_ai_and_car_error.setVisibility(View.VISIBLE);
        if (Type.GEN.equalsIgnoreCase(type)) {
            ll_ai_car_error.setVisibility(View.VISIBLE);
        } else if (Type.CHANGE.equalsIgnoreCase(type)) {
            rl_change_clear_rec_reason.setVisibility(View.VISIBLE);
            ll_ai_car_error.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the whole bean to the server without waiting. onDone and showError are empty, so
     * neither success nor error changes any state here; only NoNetCallBack defers to the base
     * class.
     */
    public void updateReceivePriceDetail(QuotationInfo.ReceivePriceDetailVoListBean bean) {

        NetWorkHttp.getApi().updateReceivePriceDetail(bean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {


                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }


                });

    }


    private Map<String, String> reasonCancleMap = new HashMap<>();

    /**
     * 存储最近 ai生成推荐理由 的 状态
     */
    private static Map<String, String> reasonGenMap = new HashMap<>();

    /**
     * The map is static, so statuses are shared by all callers and outlive any one binding until
     * clearAiReasonStatus. A null key is accepted, as HashMap allows it. Each write is logged at
     * error level.
     */
    public void putAiReasonStatus(String key, String status) {

        X3LogUtils.e("ai_reason_status", "key = " + key + " status = " + status);

        reasonGenMap.put(key, status);
    }

    /**
     * Returns null for an id never stored, or after clearAiReasonStatus; the map is read once for
     * the log and once for the result.
     */
    public String getAiReasonStatus(String key) {

        X3LogUtils.e("ai_reason_status", " get  key = " + key + " status = " + reasonGenMap.get(key));

        return reasonGenMap.get(key);
    }

    public void clearAiReasonStatus() {
        X3LogUtils.e("ai_reason_status", "clear _ map ");
        reasonGenMap.clear();
    }


}
