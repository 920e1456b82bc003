/*
 * Shows the finished single-point detection report in a pooled WebView, as a read-only preview,
 * with actions to open the report on the hub, change the report theme, edit the quote, share, or
 * open AI talking points. Each action calls the presenter, and results come back through the
 * AloneFinishContract.View callbacks, which hide the loading state and start the next screen.
 * Opening on the hub starts a 15 s CountDownTimer and then polls the open status every 3 s while
 * isLoad is true. Status 2 opens X3OpenIHSuccessActivity, and the timer expiring clears isLoad to
 * end the polling. EventBus registration, made when the layout is requested, is removed in
 * onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.WorkFinishBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ChangeReportThemeBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;
import com.belvivia.mechanic_base.mvp.presenter.finish.X3AloneFinishPresenter;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WebViewPool;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.X3BottomShareDialog;
import com.belvivia.mechanic_base.widget.X3NewWebView;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：单点检测完工页面
 */
@Route(path = "/work/finish/X3DetectionFinishActivity")
public class X3DetectionFinishActivity extends X3BaseActivity<X3AloneFinishPresenter> implements AloneFinishContract.View, View
        .OnClickListener {

    /**
     * Pooled preview WebView; it is taken in getLayoutId and attached to fl_webView only in
     * initView.
     */
    X3NewWebView mWebView;
    TextView tv_finish;
    TextView tv_review_tips;
    LinearLayout ll_work_start_ih, ll_change_report_theme, ll_gen_script;
    LinearLayout ll_quote, ll_share, ll_top_action, ll_normal_report;
    View v_gen_script_divider;
    private FrameLayout fl_webView;
    /**
     * carNum goes into the report URL, quote and share data, and aloneNames into the share titles.
     */
    private String carNum, aloneNames, shareCarNum;
    private long carId, workBaseId, receiveBaseId;
    /**
     * Launch type; a value of 1 is passed on to the quote screen as ifDetection = true.
     */
    private int type;
    /**
     * 0 shows only the review tip and hides the action rows; any other value shows the actions and
     * the report.
     */
    private long reportStatus;
    private String reportUrl;
    /**
     * True while an open-on-hub request is pending; the status callback re-polls only while it
     * holds, and the timeout clears it.
     */
    private boolean isLoad;
    /**
     * Cold 3-second delay built once and reused; each subscribe starts a fresh 3 s wait before
     * emitting workBaseId.
     */
    private Observable<Long> delay;

    @Override
    protected int getLayoutId() {
        // Registers for EventBus, copies the intent extras into fields and takes the preview
        // WebView from the shared pool, all before any view is bound.
        EventBus.getDefault().register(this);
        initParams();
        mWebView = WebViewPool.getInstance().getDetectionFinishPreviewWebView(this);
        return R.layout.x3_activity_detection_finish;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        fl_webView = getFindView(R.id.fl_webView);
        tv_finish = getFindView(R.id.tv_finish);
        ll_work_start_ih = getFindView(R.id.ll_work_start_ih);
        ll_change_report_theme = getFindView(R.id.ll_change_report_theme);
        ll_quote = getFindView(R.id.ll_quote);
        ll_share = getFindView(R.id.ll_share);
        ll_gen_script = getFindView(R.id.ll_gen_script);
        tv_review_tips = getFindView(R.id.tv_review_tips);
        ll_top_action = getFindView(R.id.ll_top_action);
        ll_normal_report = getFindView(R.id.ll_normal_report);
        v_gen_script_divider = getFindView(R.id.v_gen_script_divider);
        tv_finish.setOnClickListener(this);
        ll_work_start_ih.setOnClickListener(this);
        ll_change_report_theme.setOnClickListener(this);
        ll_quote.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_gen_script.setOnClickListener(this);
        // The AI entry and its divider both take their visibility from the same AiRateHelper key;
        // the click handler checks that key again before navigating.
        ll_gen_script.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Check_AICommunication", View.GONE));
        v_gen_script_divider.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Check_AICommunication"));
        // reportStatus is read from the intent in initParams, which getLayoutId calls.
        if (reportStatus == 0) {
            tv_review_tips.setVisibility(View.VISIBLE);
            ll_top_action.setVisibility(View.GONE);
            ll_normal_report.setVisibility(View.GONE);
        } else {
            tv_review_tips.setVisibility(View.GONE);
            ll_top_action.setVisibility(View.VISIBLE);
            ll_normal_report.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        //设置状态栏黑色字体
        X3StatusBarUtil.darkMode(this);
        // Builds a preview URL from the H5 base, workBaseId and carNum with type=sharePreview; the
        // theme-change handler reloads this same URL.
        reportPath = X3Constent.getH5BaseUrl() + "report/report-index.html?" + "workBaseId=" + workBaseId + "&carNum=" + carNum + "&type=sharePreview";
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // The pooled WebView may still be attached to an earlier container, and a View can have
        // only one parent, so addView below would throw IllegalStateException unless it is
        // detached first.
        if (null != mWebView.getParent()) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
        }
        // Cookies for the H5 host are synced before loadUrl so that the first request carries
        // them.
        WebViewPool.getInstance().synchronousWebCookies(X3Constent.getH5BaseUrl());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listeners are registered in the capture phase (third argument true) on the
                // document, so they stop click, mousedown and mouseup before any handler on the
                // page runs.
                super.onPageFinished(view, url);
                // Block clicks in the preview page
                mWebView.evaluateJavascript("(function() {" + "  document.addEventListener('click', function(e) { e.stopPropagation(); e" +
                        ".preventDefault(); }, true);" + "  document.addEventListener('mousedown', function(e) { e.stopPropagation(); e" +
                        ".preventDefault(); }, true);" + "  document.addEventListener('mouseup', function(e) { e.stopPropagation(); e" +
                        ".preventDefault(); }, true);" + "})()", null);
            }
        });
        mWebView.loadUrl(reportPath);
        // Posted to the container's queue so the WebView is added on a later main-thread turn,
        // after this setup returns.
        fl_webView.post(new Runnable() {
            @Override
            public void run() {
                fl_webView.addView(mWebView);
            }
        });
        // One second after setup, this posts an X3CloseAiDetectionUIBean for any subscriber that
        // is listening.
        mHandler.postDelayed(() -> {
            X3CloseAiDetectionUIBean closeAiDetectionUIBean = new X3CloseAiDetectionUIBean();
            EventBus.getDefault().post(closeAiDetectionUIBean);
        }, 1000);
    }

    /**
     * No-arg Handler bound to the main thread's Looper, because the activity is constructed on the
     * main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs on the main thread; on each X3ChangeReportThemeBean it reloads reportPath so the
     * preview renders again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkExportItemRes(X3ChangeReportThemeBean bean) {
        mWebView.loadUrl(reportPath);
    }

    private String reportPath;

    @Override
    protected X3AloneFinishPresenter createPresenter() {
        return new X3AloneFinishPresenter();
    }

    /**
     * Missing extras fall back to 0 for the numbers and null for the strings.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
        }
        type = getIntent().getIntExtra("type", 0);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        shareCarNum = getIntent().getStringExtra("shareCarNum");
        aloneNames = getIntent().getStringExtra("aloneNames");
        reportUrl = getIntent().getStringExtra("reportUrl");
        reportStatus = getIntent().getLongExtra("reportStatus", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
    }

    /**
     * Builds the share payload; workBaseId is used both as the numeric id and as a string.
     */
    private AloneShareParamsBean getShareInfoBean() {
        AloneShareParamsBean shareParams = new AloneShareParamsBean();
        shareParams.id = workBaseId;
        shareParams.reportUrl = reportUrl;
        shareParams.carNum = carNum;
        shareParams.workBaseId = workBaseId + "";
        // Title is carNum + "的" + aloneNames + "报告"; for example, car "A1" and names "X" give
        // "A1的X报告".
        shareParams.shareTitle = carNum + "的" + aloneNames + "报告";
        String staffName = (String) SpHelper.getData("name", "");//员工名字
        String storeName = (String) SpHelper.getData("current_store_name", "");//当前门店名字
        // The description is set only when both the staff name and the store name are stored; for
        // store "S" and staff "T" it is "来自ST". Otherwise it is left unset.
        if (!X3StringUtils.isEmpty(staffName) && !X3StringUtils.isEmpty(storeName)) {
            shareParams.shareDesc = "来自" + storeName + staffName;
        }
        String brandIcon = (String) SpHelper.getData("brand_icon_url", "");//品牌logo
        // The logo is set only when a brand icon URL is stored.
        if (!X3StringUtils.isEmpty(brandIcon)) {
            shareParams.shareLogo = brandIcon;
        }
        shareParams.appletTitle = carNum + "的" + aloneNames + "报告";
        shareParams.type = ShareHelper.Report_Detection;
        return shareParams;
    }

    X3BottomShareDialog shareDialog;

    @Override
    public void onClick(View view) {
        // Finish posts the refresh events before closing so that list screens update.
        if (view.getId() == R.id.tv_finish) {
            sendMsg();
            finish();
        } else if (view.getId() == R.id.ll_work_start_ih) {
            if (X3Utils.isFastClickView(ll_work_start_ih)) {
                return;
            }
            // cancel then start restarts the 15 s timeout from the beginning on each tap.
            if (timer != null) {
                timer.cancel();
                timer.start();
            }
            isLoad = true;
            viewProxy.showLoading("");
            // The chain continues in openReportOnHubSuccess and then in
            // getOpenReportStatusSuccess.
            if (mPresenter != null) {
                mPresenter.openReportOnHub(workBaseId);
            }

        } else if (view.getId() == R.id.ll_change_report_theme) {
            if (X3Utils.isFastClickView(ll_change_report_theme)) {
                return;
            }
            if (mPresenter != null) {
                showLoading("");
                // The result arrives in getAllDetectionThemeStyleSuc, or in the Fail callback, and
                // both hide the loading state.
                mPresenter.getAllDetectionThemeStyle(workBaseId);
            }

        } else if (view.getId() == R.id.ll_quote) {
            if (X3Utils.isFastClickView(ll_quote)) {
                return;
            }
            if (mPresenter != null) {
                showLoading("");
                // Queries by receiveBaseId; getQuotationStatusSuc decides whether the quote screen
                // opens.
                mPresenter.getQuotationStatus(receiveBaseId);
            }

        } else if (view.getId() == R.id.ll_share) {
            if (X3Utils.isFastClickView(ll_share)) {
                return;
            }
            // Keeps a second share dialog from opening while one is already on screen.
            if (shareDialog != null && shareDialog.isShowing()) {
                return;
            }
            shareDialog = new X3BottomShareDialog(X3DetectionFinishActivity.this, this, "");
            shareDialog.aloneShareParamsBean = getShareInfoBean();
            shareDialog.setSourceType("FROM_DETECTION_FINISH");
            shareDialog.show();
        } else if (view.getId() == R.id.ll_gen_script) {
            if (X3Utils.isFastClickView(ll_gen_script)) {
                return;
            }
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Check_AICommunication")) {
                return;
            }
            Bundle mBundle = new Bundle();
            mBundle.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/work/finish/X3AiTalkingPointsActivity", mBundle);
        }
    }

    /**
     * 15 s overall timeout for the open-on-hub polling, with a 1 s tick that does nothing; with a
     * 3 s delay between polls, at most about five re-polls fit inside it, fewer once request time
     * is added.
     */
    private final CountDownTimer timer = new CountDownTimer(15000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // A closing activity gets no UI update.
            if (isFinishing()) {
                return;
            }
            // Clearing isLoad stops the chain: the next status response that is not 2 schedules no
            // further poll.
            isLoad = false;
            if (viewProxy != null) {
                viewProxy.hideLoading();
            }
            ToastUtils.show(getString(R.string.x3_open_ih_failed));
        }
    };

    /**
     * Posts four new event objects so that the work lists, station list, detection list and
     * car-detail module can refresh.
     */
    private void sendMsg() {
        //刷新列表
        final WorkFinishBean bean = new WorkFinishBean();
        EventBus.getDefault().post(bean);
        X3LogUtils.e("getNotWorkList_", "22222222 发送刷新 EventBus刷新");
        //工位刷新
        final MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);
        X3LogUtils.e("table_tag_", "onGetWork = " + type);
        //刷新检测列表
        final DetectionServiceCreateBean serviceCreateBean = new DetectionServiceCreateBean();
        EventBus.getDefault().post(serviceCreateBean);
        //车辆详情的精准检测模块刷新
        final CarRefreshPlanQuestionBean refreshPlanQuestionBean = new CarRefreshPlanQuestionBean();
        EventBus.getDefault().post(refreshPlanQuestionBean);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus no longer holds this activity, then detaches the pooled WebView
        // from this container before the base teardown.
        EventBus.getDefault().unregister(this);
        mWebView.loadUrl("");
        this.fl_webView.removeView(mWebView);
        super.onDestroy();
    }

    /**
     * Contract callbacks this screen does not use are left empty.
     */
    @Override
    public void getWorkBaseReportStatus(boolean isSuccess) {

    }

    @Override
    public void openReportOnHubSuccess() {
        // The open request was accepted, so the first status query goes out now; any later ones
        // come from the retry path below.
        if (mPresenter != null) {
            mPresenter.getOpenReportStatus(workBaseId);
        }
    }

    @Override
    public void getOpenReportStatusSuccess(int status) {
        // Status 2 ends the flow: polling and the timer stop, the success screen opens with
        // workBaseId, and this screen closes.
        if (status == 2) {
            isLoad = false;
            if (timer != null) {
                timer.cancel();
            }
            viewProxy.hideLoading();
            ToastUtils.show(getString(R.string.x3_open_ih_success));
            Intent intent = new Intent(this, X3OpenIHSuccessActivity.class);
            intent.putExtra("workBaseId", workBaseId);
            startActivity(intent);
            finish();
        } else {
            // Not ready yet: poll again after 3 seconds
            if (isLoad) {
                // The delay is built once; each subscribe below restarts the 3 s wait, so the
                // query repeats until status 2 or until isLoad is cleared.
                if (delay == null) {
                    delay = Observable.just(workBaseId).delay(3, TimeUnit.SECONDS);
                }
                delay.subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Long integer) {
                        if (mPresenter != null) {
                            mPresenter.getOpenReportStatus(workBaseId);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }
    }

    @Override
    public void recordingScreenOnHubSuccess() {

    }

    @Override
    public void getRecordingScreenStatusSuccess(int status) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void hiddenWorkBaseSuc(Object obj) {

    }

    @Override
    public void hiddenWorkBaseFail(Object error) {

    }

    @Override
    public void getQuotationStatusSuc(QuotationStatusBean statusBean) {
        hideLoading();
        // A paid quote cannot be edited, so only a toast is shown; otherwise the quote screen
        // opens.
        if (statusBean.payStatus) {
            X3ToastUtils.showMessage(getString(R.string.x3_quote_no_edite));
        } else {
            Intent mIntent = new Intent(this, X3QuoteActivity.class);
            mIntent.putExtra("workBaseId", workBaseId);
            mIntent.putExtra("receiveBaseId", receiveBaseId);
            // quoteId and hasQuoteData are added only when a quote already exists; a null id opens
            // the quote screen with no quote data.
            if (statusBean.id != null) {
                mIntent.putExtra("quoteId", statusBean.id);
                mIntent.putExtra("hasQuoteData", true);
            }
            mIntent.putExtra("ifDetection", type == 1);
            mIntent.putExtra("isFromComplete", true);
            startActivity(mIntent);
        }
    }

    @Override
    public void getQuotationStatusFail(String obj) {
        hideLoading();
    }

    @Override
    public void getAllDetectionThemeStyleSuc(List<X3ReportTheme> list) {
        hideLoading();
        Intent mIntent = new Intent(X3DetectionFinishActivity.this, X3ReportThemeActivity.class);
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList takes only
        // ArrayList.
        bundle.putParcelableArrayList("list", new ArrayList<>(list));
        bundle.putLong("workBaseId", workBaseId);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public void getAllDetectionThemeStyleFail(String obj) {
        hideLoading();
    }

}
