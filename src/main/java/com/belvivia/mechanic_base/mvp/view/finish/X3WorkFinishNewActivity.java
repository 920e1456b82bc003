/*
 * Shows the finish screen for a single construction job and the follow-up actions on it. It loads
 * a report preview page into a pooled WebView and offers these actions: open the report on a hub
 * device, edit a quotation, share, preview maintenance plans, and export a video with background
 * music. Intent extras are read when the layout is requested, and EventBus is registered there and
 * unregistered in onDestroy. The open-on-hub flow is a command, then status polling every 3
 * seconds while isLoad holds, capped by a 15-second CountDownTimer. Video export goes through
 * getVideoBgm, the BGM dialog, onSelectBGM and initVideoInfo, while ProcessStateBean events stop
 * the elapsed-time ticker.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.WorkFinishBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.ground.ShareWorkBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessStateBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ChangeReportThemeBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;
import com.belvivia.mechanic_base.mvp.presenter.finish.X3AloneFinishPresenter;
import com.belvivia.mechanic_base.mvp.view.create.X3AllPlanActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.WebViewPool;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.X3BottomShareWorkDialog;
import com.belvivia.mechanic_base.widget.X3NewWebView;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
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
 * Description： 单项施工结束页面
 */
@Route(path = "/work/finish/X3WorkFinishActivityNew")
public class X3WorkFinishNewActivity extends X3BaseActivity<X3AloneFinishPresenter> implements AloneFinishContract.View, View.OnClickListener, X3BottomShareWorkDialog.OnItemClick, X3BottomBGMDialog.OnSelectBGMListener {
    /**
     * Comes from WebViewPool rather than the layout, is attached to fl_webView in initView, and is
     * detached from it again in onDestroy.
     */
    X3NewWebView mWebView;
    TextView tv_finish;

    /**
     * Action rows and sections bound in initializationViews; each clickable one is routed to
     * onClick.
     */
    LinearLayout ll_work_start_ih;
    LinearLayout rl_preview_plan;
    LinearLayout ll_export_video;
    LinearLayout ll_quote;
    LinearLayout ll_share;

    LinearLayout ll_top_action;
    LinearLayout ll_normal_report;

    TextView tv_export_video;

    private FrameLayout fl_webView;

    //业务id
    private long workBaseId;
    //来自于
    private int type;

    /**
     * carNum and aloneNames form the share title, e.g. carNum "A1" and aloneNames "X" give
     * "A1的X报告"; carNum is also passed to the plan page.
     */
    private String carNum;
    private String shareCarNum;
    private String aloneNames;

    /**
     * Report link handed to the share dialog, separate from reportPath, which is the page the
     * WebView loads.
     */
    private String reportUrl;

    private long reportStatus;
    /**
     * carId selects whose maintenance plans showPlan fetches; receiveBaseId is sent to the
     * quotation status request and passed on to the quote page.
     */
    private long carId;
    private long receiveBaseId;

    /**
     * Gates the 3-second status re-poll; set when the open-on-hub action starts, cleared on
     * success or when the 15-second timer expires.
     */
    private boolean isLoad;
    /**
     * Created once and reused; each subscribe starts its own 3-second delay before emitting
     * workBaseId.
     */
    private Observable<Long> delay;

    /**
     * Besides returning the layout, this registers for EventBus events (undone in onDestroy),
     * reads the intent extras and obtains the pooled WebView that initView configures and
     * attaches.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);

        initParams();

        mWebView = WebViewPool.getInstance().getDetectionFinishPreviewWebView(this);

        return R.layout.x3_activity_work_finish;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Binds the views, sends their clicks to onClick, and forces both the top action row and the
     * normal report section visible.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();

        fl_webView = getFindView(R.id.fl_webView);
        tv_finish = getFindView(R.id.tv_finish);
        ll_work_start_ih = getFindView(R.id.ll_work_start_ih);
        rl_preview_plan = getFindView(R.id.rl_preview_plan);
        ll_quote = getFindView(R.id.ll_quote);
        ll_share = getFindView(R.id.ll_share);
        ll_top_action = getFindView(R.id.ll_top_action);
        ll_normal_report = getFindView(R.id.ll_normal_report);

        ll_export_video = getFindView(R.id.ll_export_video);
        tv_export_video = getFindView(R.id.tv_export_video);

        tv_finish.setOnClickListener(this);
        ll_work_start_ih.setOnClickListener(this);
        rl_preview_plan.setOnClickListener(this);
        ll_quote.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_export_video.setOnClickListener(this);

        ll_top_action.setVisibility(View.VISIBLE);
        ll_normal_report.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the preview URL from workBaseId, e.g. id 42 gives "<h5
     * base>construction/detail/detail.html?id=42&type=sharePreview", enables DOM storage and
     * JavaScript, and loads it.
     */
    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);

        reportPath = X3Constent.getH5BaseUrl() + "construction/detail/detail.html?" + "id=" + workBaseId + "&type=sharePreview";
        X3LogUtils.e("work_report_url", "url = " + reportPath);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);//设置支持JavaScript

        // A pooled WebView may still belong to an earlier parent, and a View can have only one
        // parent, so it is detached first; otherwise the later addView would throw
        // IllegalStateException.
        if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
        }
        // Cookies are synced for the H5 base URL before loadUrl so the page request carries them.
        WebViewPool.getInstance().synchronousWebCookies(X3Constent.getH5BaseUrl());
        mWebView.loadUrl(reportPath);
        //添加webview到布局
        fl_webView.post(new Runnable() {
            @Override
            public void run() {
                X3WorkFinishNewActivity.this.fl_webView.addView(mWebView);
            }
        });
    }


    private Handler mHandler = new Handler();
    /**
     * Set in initView and reloaded as is when the report theme changes.
     */
    private String reportPath;

    /**
     * A theme change reloads the same preview URL so the page shows the newly chosen theme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkExportItemRes(X3ChangeReportThemeBean resBean) {
        mWebView.loadUrl(reportPath);
    }


    @Override
    protected X3AloneFinishPresenter createPresenter() {
        return new X3AloneFinishPresenter();
    }

    /**
     * Missing numeric extras default to 0 and missing strings stay null; type 1 is later passed to
     * the quote page as ifDetection.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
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
     * id is sent as a string; shareDesc and shareLogo are filled only when the stored store name
     * or brand logo is non-empty.
     */
    private ShareWorkBean getShareInfoBean() {
        ShareWorkBean shareParams = new ShareWorkBean();
        shareParams.id = workBaseId + "";
        shareParams.reportUrl = reportUrl;
        shareParams.carNum = carNum;
        shareParams.shareTitle = carNum + "的" + aloneNames + "报告";
        String storName = UserInfoHelper.getInstance().getStoreName();
        if (!X3StringUtils.isEmpty(storName)) {
            shareParams.shareDesc = "来自" + storName;
        }
        String brandIcon = UserInfoHelper.getInstance().getBrandLogo();
        if (!X3StringUtils.isEmpty(brandIcon)) {
            shareParams.shareLogo = brandIcon;
        }
        shareParams.appletTitle = carNum + "的" + aloneNames + "报告";
        shareParams.type = ShareHelper.Report_Work;

        return shareParams;
    }

    /**
     * Every action except finish and plan preview is first filtered by isFastClickView so rapid
     * double taps fire once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish) {
            // Refresh events go out before finish so other screens update their lists for the
            // completed job.
            sendMsg();
            finish();
        } else if (v.getId() == R.id.ll_work_start_ih) {
            if (X3Utils.isFastClickView(ll_work_start_ih)) {
                return;
            }
            // Cancel followed by start restarts the full 15-second timeout on every accepted tap.
            if (timer != null) {
                timer.cancel();
                timer.start();
            }

            isLoad = true;

            // The loading view stays up until the status reports success or the timer's onFinish
            // hides it.
            viewProxy.showLoading("");
            if (mPresenter != null) {
                mPresenter.openReportOnHub(workBaseId);
            }
        } else if (v.getId() == R.id.ll_quote) {
            if (X3Utils.isFastClickView(ll_quote)) {
                return;
            }
            if (mPresenter != null) {
                showLoading("");
                mPresenter.getQuotationStatus(receiveBaseId);
            }
        } else if (v.getId() == R.id.ll_share) {
            if (X3Utils.isFastClickView(ll_share)) {
                return;
            }

            // Returns while a share dialog is already showing, so a second one is not stacked on
            // top.
            if (shareDialog != null && shareDialog.isShowing()) {
                return;
            }

            shareDialog = new X3BottomShareWorkDialog(this, this);
            shareDialog.setSourceType(ShareHelper.WORK_NEW_FINISH_SHARE);
            shareDialog.shareWorkBean = getShareInfoBean();
            shareDialog.setOnItemClick(this);
            shareDialog.show();
        } else if (v.getId() == R.id.rl_preview_plan) {
            showPlan();
        } else if (v.getId() == R.id.ll_export_video) {
            if (X3Utils.isFastClickView(ll_export_video)) {
                return;
            }

            // X3Constent.isVideoExporting is a shared flag; while it is set, only a toast is shown
            // and no new export starts.
            if (!X3Constent.isVideoExporting) {
                if (mPresenter != null) {
                    mPresenter.getVideoBgm();
                }
            } else {
                X3ToastUtils.showMessage(getString(R.string.x3_work_report_start_exporting));
            }
        }
    }

    /**
     * Latest process state name from ProcessStateBean events; setTimes shows it on each tick when
     * non-empty.
     */
    private String exportVideProcess = "";


    /**
     * Events with an empty state name are dropped. Codes 200 and 400 stop the elapsed ticker and
     * put the state name on the export label; any other code only records the name for the next
     * tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkExportItemRes(ProcessStateBean ets) {
        if (ets == null || X3StringUtils.isEmpty(ets.processStateName)) {
            return;
        }

        exportVideProcess = ets.processStateName;
        if (ets.code == 200 || ets.code == 400) {
            enableCount = false;
            mCalHandler.removeCallbacks(mTicker);

            if (!X3StringUtils.isEmpty(exportVideProcess)) {
                tv_export_video.setText(exportVideProcess);
            }
        }
    }

    /**
     * Kept so the share click can check isShowing before building another dialog.
     */
    X3BottomShareWorkDialog shareDialog;

    /**
     * Fetches all plans for carId and opens the plan page only if maintenanceList or planList has
     * entries; otherwise a "nothing selected" toast is shown.
     */
    private void showPlan() {
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
                    @Override
                    protected void showError(String message) {

                    }

                    @Override
                    protected void onDone(X3AllPlanBean planBean) {
                        if (planBean != null && (!X3StringUtils.isListEmpty(planBean.maintenanceList) || !X3StringUtils.isListEmpty(planBean.planList))) {
                            Intent mIntent = new Intent(X3WorkFinishNewActivity.this, X3AllPlanActivity.class);
                            mIntent.putExtra("carId", carId);
                            mIntent.putExtra("planBean", planBean);
                            mIntent.putExtra("carName", carNum);
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_home_no_select));
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * 15-second timeout for the open-on-hub flow; onTick does nothing and only onFinish acts.
     */
    private final CountDownTimer timer = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Does nothing once the activity is finishing, so no loading view or toast is touched
            // on a closing screen.
            if (isFinishing()) {
                return;
            }

            //取消下次查询
            isLoad = false;

            //隐藏加载框
            if (viewProxy != null) {
                viewProxy.hideLoading();
            }

            //提示打开失败
            ToastUtils.show(getString(R.string.x3_open_ih_failed));
        }
    };

    /**
     * Posts four empty beans; subscribers react to the event type alone, so no fields are set.
     */
    private void sendMsg() {
        WorkFinishBean finishBean = new WorkFinishBean();
        EventBus.getDefault().post(finishBean);
        X3LogUtils.e("getNotWorkList_", "22222222 发送刷新 EventBus刷新");

        MainUpdateUnWorkBean updateUnWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(updateUnWorkBean);

        X3LogUtils.e("table_tag_", "onGetWork = " + type);

        DetectionServiceCreateBean detectionServiceCreateBean = new DetectionServiceCreateBean();
        EventBus.getDefault().post(detectionServiceCreateBean);

        //发送拆套餐书签刷新
        CarRefreshPlanQuestionBean carRefreshPlanQuestionBean = new CarRefreshPlanQuestionBean();
        EventBus.getDefault().post(carRefreshPlanQuestionBean);
    }

    /**
     * Unregisters first so no event reaches a dying screen, stops the ticker and timeout so their
     * callbacks never touch destroyed views, then takes the pooled WebView out of the frame.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        enableCount = false;
        mCalHandler.removeCallbacks(mTicker);
        timer.cancel();
        mWebView.loadUrl("");
        fl_webView.removeView(mWebView);
        super.onDestroy();
    }

    @Override
    public void getWorkBaseReportStatus(boolean status) {

    }

    /**
     * 调用发送打开 ih 指令成功
     */
    @Override
    public void openReportOnHubSuccess() {
        // Once the open command is sent, polling starts with the first status query.
        if (mPresenter != null) {
            mPresenter.getOpenReportStatus(workBaseId);
        }
    }

    /**
     * 根据状态判断是否打开成功
     */
    @Override
    public void getOpenReportStatusSuccess(int status) {
        // Status 2 means the report is open: polling and the timeout stop, the success page opens
        // with workBaseId, and this screen finishes.
        if (status == 2) {
            //停止查询
            isLoad = false;
            if (timer != null) {
                timer.cancel();
            }

            viewProxy.hideLoading();

            ToastUtils.show(getString(R.string.x3_open_ih_success));

            Intent intent = new Intent(this, X3OpenIHSuccessActivity.class);
            intent.putExtra("workBaseId", this.workBaseId);
            startActivity(intent);
            finish();
        } else {
            // Any other status while isLoad is true re-queries after 3 seconds, e.g. tap at 0 s,
            // re-queries near 3, 6, 9 and 12 s, until the timer clears isLoad at 15 s.
            // Observable.delay emits on RxJava's computation scheduler, so the re-query is started
            // off the main thread.
            if (status != 2 && isLoad) {
                if (delay == null) {
                    delay = Observable.just(workBaseId).delay(3, TimeUnit.SECONDS);
                }

                delay.subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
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

    /**
     * 录屏指令调用成功
     */
    @Override
    public void recordingScreenOnHubSuccess() {

    }

    /**
     * 根据状态判断是否成功
     */
    @Override
    public void getRecordingScreenStatusSuccess(int status) {

    }

    /**
     * The dialog is shown before the list is filled; with this activity as listener, picking a
     * track calls onSelectBGM.
     */
    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmList) {
        X3BottomBGMDialog dialog = new X3BottomBGMDialog(this);
        dialog.show();
        dialog.showBgmList(bgmList);
        dialog.setOnChangeStaffListener(this);
    }

    @Override
    public void getVideoBgmFail(String errorMessage) {
    }

    @Override
    public void hiddenWorkBaseSuc(Object o) {

    }

    @Override
    public void hiddenWorkBaseFail(Object o) {

    }

    /**
     * A paid quotation (payStatus true) only shows a toast and cannot be edited. Otherwise the
     * quote page opens, and quoteId plus hasQuoteData are added only when an existing quotation id
     * comes back.
     */
    @Override
    public void getQuotationStatusSuc(QuotationStatusBean statusBean) {
        hideLoading();
        if (statusBean.payStatus) {
            X3ToastUtils.showMessage(getString(R.string.x3_quote_no_edite));
            return;
        }

        Intent mIntent = new Intent(this, X3QuoteActivity.class);
        mIntent.putExtra("workBaseId", workBaseId);
        mIntent.putExtra("receiveBaseId", receiveBaseId);
        if (statusBean.id != null) {
            mIntent.putExtra("quoteId", statusBean.id);
            mIntent.putExtra("hasQuoteData", true);
        }
        mIntent.putExtra("ifDetection", type == 1 ? true : false);
        mIntent.putExtra("isFromComplete", true);
        startActivity(mIntent);
    }

    @Override
    public void getQuotationStatusFail(String message) {
        hideLoading();
    }

    /**
     * The list is copied into an ArrayList because Bundle.putParcelableArrayList accepts only
     * ArrayList.
     */
    @Override
    public void getAllDetectionThemeStyleSuc(List<X3ReportTheme> variableBeans) {
        hideLoading();
        Intent mIntent = new Intent(this, X3ReportThemeActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList("list", new ArrayList<X3ReportTheme>(variableBeans));
        mBundle.putLong("workBaseId", workBaseId);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    @Override
    public void getAllDetectionThemeStyleFail(String msg) {
        hideLoading();
    }

    @Override
    public void onItemClick(AloneShareBean.ShareType type) {

    }


    /**
     * Sets the label to the merging text, starts the elapsed-time ticker, and requests the video
     * data bound to this screen's lifecycle. An error stops the ticker and shows the message;
     * success goes to initVideoInfo.
     */
    @Override
    public void onSelectBGM() {
        tv_export_video.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_export_merging));

        //调用合成线上视频
        startCountTime();


        NetWorkHttp.getApi().getSyntheticVideoInfo(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ProcessExportVideoResBean>("3289") {
                    @Override
                    protected void showError(String s) {
                        enableCount = false;
                        mCalHandler.removeCallbacks(mTicker);
                        tv_export_video.setText(s);
                    }

                    @Override
                    protected void onDone(ProcessExportVideoResBean bean) {
                        initVideoInfo(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });

        // The export broadcast is sent right away here and once more by initVideoInfo after its
        // data events.
        Intent intent = new Intent();
        intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Rebuilt by every initVideoInfo call; this same instance is what gets posted on EventBus.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();

    /**
     * One ProcessResBean is built per service entry. Its first group holds the car-confirm media
     * with an empty comment, and then each procedure template adds a group with its evaluation.
     * E.g. 2 confirm images and 2 templates that have media give 3 groups. Templates without media
     * add none.
     */
    private void initVideoInfo(ProcessExportVideoResBean bean) {
        if (bean == null) {
            return;
        }

        resBeanList.clear();

        List<String> serviceBaseNameList = new ArrayList<>();

        List<ProcessNewBean> dataList = bean.dataList;
        if (!X3StringUtils.isListEmpty(dataList)) {
            for (ProcessNewBean pnb : dataList) {
                ProcessResBean currentProcessResBean = new ProcessResBean();

                List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
                resCommentList.clear();

                ProcessNewBean.ServiceBaseShortBean sbs = pnb.serviceBaseShort;
                serviceBaseNameList.add(sbs.serviceBaseName);

                // Guarded so a missing resource entity only skips the confirm media instead of
                // aborting the whole build.
                try {
                    List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> resList = pnb.workProcedureResourceEntity.carConfirmMimeTupleList;
                    handleResCommentList(resCommentList, resList, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureTempletEntityList = pnb.procedureTempletEntityList;
                if (!X3StringUtils.isListEmpty(procedureTempletEntityList)) {
                    for (ProcessNewBean.ProcedureTempletEntityListDTO ptel : procedureTempletEntityList) {
                        List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> resList = ptel.mimeTupleList;
                        handleResCommentList(resCommentList, resList, ptel.evaluation);
                    }
                }

                currentProcessResBean.itemName = sbs.serviceBaseName;
                currentProcessResBean.resCommentList = resCommentList;
                resBeanList.add(currentProcessResBean);
            }
        }

        ProcessCompleteWorkBean pcwb = new ProcessCompleteWorkBean();
        pcwb.brandUrl = bean.brandUrl;
        pcwb.carBrandName = bean.carBrandName;
        pcwb.carStyleName = bean.carStyleName;
        pcwb.storeBaseName = bean.storeBaseName;
        pcwb.reportUrl = bean.reportUrl;
        pcwb.storeBaseMobile = bean.storeBaseMobile;
        pcwb.storeBaseAddress = bean.storeBaseAddress;
        pcwb.completeTime = bean.completeTime;
        pcwb.serviceBaseNameList = serviceBaseNameList;
        pcwb.isOld = true;

        // The summary bean is posted first, then the resource list after 20 ms, then the export
        // broadcast after 50 ms, so receivers get them in that order.
        EventBus.getDefault().post(pcwb);

        //合成视频的指令
        handler.postDelayed(() -> EventBus.getDefault().post(resBeanList), 20);

        handler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            X3LogUtils.e("pct__", "施工发布完成界面发送广播");
        }, 50);
    }

    private Handler handler = new Handler();

    private void handleResCommentList(List<ProcessResBean.ProcessUrlComment> resCommentList, List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> resDataList, String comment) {
        if (!X3StringUtils.isListEmpty(resDataList)) {
            ProcessResBean.ProcessUrlComment puc = new ProcessResBean.ProcessUrlComment();
            puc.comment = comment;

            List<ProcessResBean.ResBean> resList = new ArrayList<>();
            for (ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple itp : resDataList) {
                ProcessResBean.ResBean pb = new ProcessResBean.ResBean();
                pb.url = itp.value;

                if (itp.mimeType.equalsIgnoreCase("image/*")) {
                    pb.type = "image";
                } else {
                    pb.type = "video";
                }
                resList.add(pb);
            }
            puc.resList = resList;
            resCommentList.add(puc);
        }
    }


    /**
     * Resets the counter and runs the ticker at once, so the first tick sets times to 1
     * immediately.
     */
    private void startCountTime() {
        times = 0;
        enableCount = true;
        mCalHandler.post(mTicker);
    }

    /**
     * times counts seconds since the export started. enableCount is checked by every tick, because
     * removeCallbacks cannot stop a tick that is already running.
     */
    private long times = 0;
    private boolean enableCount;
    private Handler mCalHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!enableCount) {
                return;
            }

            long now = SystemClock.uptimeMillis();
            // Aligns the next run to the next whole second of uptime, e.g. now 12345 ms gives
            // 12345 + (1000 - 345) = 13000 ms.
            long next = now + (1000 - now % 1000);

            mCalHandler.postAtTime(mTicker, next);
            times++;
            setTimes(times);
        }
    };


    /**
     * Formats seconds as mm:ss, e.g. 5 gives "00:05", 42 gives "00:42" and 75 gives 1 minute and
     * 15 seconds, "01:15". After that, the label shows the latest process state name when one has
     * arrived.
     */
    private void setTimes(long time) {
        try {
            String timeStr = "";
            if (time < 10) {
                timeStr = "00:0" + time;
            } else if (time < 60) {
                timeStr = "00:" + time;
            } else if (time >= 60) {
                int primaryCount = (int) (time / 60);
                int middleCount = (int) (time % 60);
                if (primaryCount < 10) {
                    if (middleCount < 10) {
                        timeStr = "0" + primaryCount + ":0" + middleCount;
                    } else {
                        timeStr = "0" + primaryCount + ":" + middleCount;
                    }
                } else {
                    if (primaryCount < 60) {
                        if (middleCount < 10) {
                            timeStr = primaryCount + ":0" + middleCount;
                        } else {
                            timeStr = primaryCount + ":" + middleCount;
                        }
                    } else {
                        int minTmp = primaryCount / 60;
                        int h = minTmp * 60;

                        int min = primaryCount % 60;
                        int sec = min * 60;
                        timeStr = h + ":" + sec + ":" + middleCount;
                    }

                }
            }

            if (!X3StringUtils.isEmpty(exportVideProcess)) {
                tv_export_video.setText(exportVideProcess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
