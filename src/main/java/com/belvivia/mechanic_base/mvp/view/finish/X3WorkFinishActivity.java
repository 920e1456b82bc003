/*
 * Shows the result screen after a report is published, a standalone job is submitted, a first
 * check is finished or an order is done, and offers the next step for each case. The intent extra
 * `type` picks the case: `initPage` shows the matching panel and labels, `initStartNowHandler`
 * runs a three-second countdown, and `onClick` routes each button to a web page, a share screen,
 * the main screen or the next work screen. The presenter calls back through the contract methods
 * to report review status, the IH opening status and the background-music list for video export.
 * EventBus is registered in `getLayoutId` and unregistered in `onDestroy`, and carries export
 * progress in and refresh events out.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.WorkFinishBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.alone.CloseWebviewAcivityBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessStateBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.bean.share.SharePreviewBean;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;
import com.belvivia.mechanic_base.mvp.presenter.finish.X3AloneFinishPresenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.WxUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.share.ShareDownLoadHelper;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.share.X3ShowQrDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through ARouter by this path, so callers pass the extras read in `initView` through a
 * route bundle or intent. Any extra that is missing falls back to the default given there.
 */
@Route(path = "/work/finish/X3WorkFinishActivity")
public class X3WorkFinishActivity extends X3BaseActivity<X3AloneFinishPresenter> implements AloneFinishContract.View, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener {

    TextView tv_status;
    TextView tv_content;
    LinearLayout ll_work;
    LinearLayout ll_alone;
    TextView tv_export_video;
    ImageView iv_show;
    LinearLayout ll_first;
    TextView tv_car_num;
    LinearLayout ll_order_done;
    TextView tv_start_work_now;
    TextView tv_back_car_order;
    TextView tv_alone_back_home;
    TextView tv_check_alone_report;
    TextView tv_alone_start_ih;
    TextView tv_alone_send_sms;
    TextView tv_alone_back_order;
    TextView tv_service_info;
    TextView tv_share;

    TextView tv_work_back_order;
    TextView tv_work_back_home;
    TextView tv_work_plan;
    TextView tv_work_start_ih;
    TextView tv_work_send_sms;
    TextView tv_check_work_report;

    //操作
    ViewGroup ll_alone_op;
    //刷新
    ViewGroup rl_refresh_result;

    /**
     * Car plate and service category from the intent. `serviceCategoryName` decides in
     * `jumpToWork` which work screen opens next.
     */
    private String carNum, serviceCategoryName;
    private long carId;
    /**
     * `reportStatus` 0 is treated in `initPage` as still under review for type 1, and any other
     * value as published. `getWorkBaseReportStatus` sets it to 1 after a successful refresh.
     */
    private long workBaseId, reportStatus;
    private long receiveBaseId;
    /**
     * `type` selects the screen variant: 0 is a published work report, 1 is a standalone job, 2 is
     * a finished first check, 3 is a finished order. Any other value hides every panel.
     * `work_type` only matters in `jumpToWork`, where 4 enables the voice-detection branch.
     */
    private int type, work_type;
    /**
     * Built lazily on the first status poll and reused after that. Each subscribe starts a new
     * three-second wait, because `just(...).delay(...)` is a cold observable.
     */
    private Observable<Long> delay;
    /**
     * `isOpenSdk` comes from preferences and makes "back home" finish this screen instead of
     * restarting the main screen. `isLoad` is true while the IH opening request is being polled
     * and stops the polling once cleared.
     */
    private boolean isOpenSdk, isLoad;

    // 图标
    LinearLayout ll_first_share_one, ll_first_share_two, ll_first_share_three;
    // 是否初次发布报告
    private boolean isFirst;
    // 初检分享参数
    public AloneShareParamsBean aloneShareParamsBean;

    /**
     * Registers this activity with EventBus as a side effect of supplying the layout. It relies on
     * being called once per instance, because EventBus throws when the same subscriber registers
     * twice; `onDestroy` unregisters it.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_work_finish_fragment;
    }

    /**
     * Reads every launch extra before anything uses it, then builds the first-check share
     * parameters, draws the page and starts the countdown. `initPage` and the countdown touch the
     * bound views, so this depends on `initializationViews` having run first.
     */
    @Override
    protected void initView() {
        // Defaults to false when the preference was never written.
        isOpenSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        X3StatusBarUtil.darkMode(this);
        type = getIntent().getIntExtra("type", 0);
        work_type = getIntent().getIntExtra("work_type", -1);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        serviceCategoryName = getIntent().getStringExtra("serviceCategoryName");
        reportStatus = getIntent().getLongExtra("reportStatus", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // 初始化分享信息
        aloneShareParamsBean = new AloneShareParamsBean();
        // The share target is the receive record, not the work record. Share previews, share
        // statistics and message screens all use `receiveBaseId` as `id`.
        aloneShareParamsBean.id = receiveBaseId;
        aloneShareParamsBean.carNum = carNum;
        aloneShareParamsBean.type = ShareHelper.First_Check;
        aloneShareParamsBean.shareDesc = String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_wx_des), UserInfoHelper.getInstance().getStoreName());
        aloneShareParamsBean.shareTitle = String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_wx_title), carNum);
        aloneShareParamsBean.storeBaseName = UserInfoHelper.getInstance().getStoreName();
        aloneShareParamsBean.shareLogo = UserInfoHelper.getInstance().getBrandLogo();
        // Fetches the report preview in the background. `reportUrl` stays empty until the listener
        // fires. Share actions that need the URL check for emptiness and fetch it again if it is
        // not there yet.
        ShareHelper shareHelper = new ShareHelper();
        // 获预览
        shareHelper.getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
        shareHelper.setShareParamsListener(new ShareHelper.ShareParamsListener() {
            @Override
            public void onShareParamsListener(SharePreviewBean previewBean) {
                if (previewBean != null) {
                    aloneShareParamsBean.reportUrl = previewBean.url;
                }
            }
        });
        // Runs after the share bean is filled, because the first-check branch of `initPage` builds
        // share icons whose click handlers read `aloneShareParamsBean`.
        initPage();
        tv_car_num.setText(carNum);
        // Starts the one-second countdown. It only shows or acts for types 0, 2 and 3.
        initStartNowHandler();
    }

    /**
     * Keeps the screen on while this page is visible. The only exception is a device whose
     * manufacturer, model and device name all match the three literals; it needs all three to
     * match. Any exception from reading `Build` or the window is caught and logged, so creation
     * continues.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BRAND+"|"+Build.DEVICE;
            Log.e("deviceInfo","deviceInfo= "+deviceInfo);
            // The inner `&&` chain skips the flag only when manufacturer, model and device all
            // match case-insensitively. If any one differs, the flag is added.
            if (!(("oppo".equalsIgnoreCase(Build.MANUFACTURER)&&"PCGM00".equalsIgnoreCase(Build.MODEL)) && "OP4679".equalsIgnoreCase(Build.DEVICE))) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 初始化界面UI
    private void initPage() {
        // Exactly one of the four panels is visible for types 0–3. The content line shows only for
        // types 0 and 1, so types 2 and 3 rely on their own panels.
        ll_first.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        ll_alone.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        ll_work.setVisibility(0 == type ? View.VISIBLE : View.GONE);
        tv_content.setVisibility((1 == type || 0 == type) ? View.VISIBLE : View.GONE);
        ll_order_done.setVisibility(3 == type ? View.VISIBLE : View.GONE);
        // Sets the headline and content text for each type. A type outside 0–3 keeps whatever the
        // layout defines.
        switch (type) {
            case 0:
                tv_status.setText(getString(R.string.x3_publish_report_success));
                tv_content.setText(getString(R.string.x3_work_publish_success_content));
                break;
            case 1:
                // While review is pending (`reportStatus` 0), the refresh area replaces the action
                // panel. After `getWorkBaseReportStatus` sets the status to 1 and calls this
                // again, the two swap.
                rl_refresh_result.setVisibility(reportStatus == 0 ? View.VISIBLE : View.GONE);
                ll_alone_op.setVisibility(reportStatus == 0 ? View.GONE : View.VISIBLE);
                tv_status.setText((reportStatus == 0) ? getString(R.string.x3_publish_review) : getString(R.string.x3_publish_report_success));
                tv_content.setText(reportStatus == 0 ? getString(R.string.x3_submit_success_content) : getString(R.string.x3_publish_success_content));
                break;
            case 2:
                // Clears the first icon row before rebuilding it, so calling `initPage` again does
                // not add a second set of icons to that row.
                ll_first_share_one.removeAllViews();
                ll_first_share_one.removeAllViews();
                initFirstShareIconLayout();
                if (isFirst) {
                    tv_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_finish_first_report));
                } else {
                    tv_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_update));
                }
                break;
            case 3:
                tv_status.setText(getString(R.string.x3_work_order_done));
                tv_content.setText("");
                break;
        }

    }

    /**
     * Binds every view by id and attaches this activity as the click listener. Only views
     * registered here reach `onClick`, so a new button needs both a binding and a
     * `setOnClickListener` call.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_status = getFindView(R.id.tv_status);
        tv_content = getFindView(R.id.tv_content);
        ll_work = getFindView(R.id.ll_work);
        ll_alone = getFindView(R.id.ll_alone);
        tv_export_video = getFindView(R.id.tv_export_video);
        iv_show = getFindView(R.id.iv_show);
        ll_first = getFindView(R.id.ll_first);
        tv_car_num = getFindView(R.id.tv_car_num);
        ll_order_done = getFindView(R.id.ll_order_done);
        tv_start_work_now = getFindView(R.id.tv_start_work_now);
        tv_back_car_order = getFindView(R.id.tv_back_car_order);
        tv_alone_back_order = getFindView(R.id.tv_alone_back_order);
        tv_service_info = getFindView(R.id.tv_service_info);
        ll_alone_op = getFindView(R.id.ll_alone_op);
        rl_refresh_result = getFindView(R.id.rl_refresh_result);
        tv_share = getFindView(R.id.tv_share);
        tv_alone_back_home = getFindView(R.id.tv_alone_back_home);
        tv_check_alone_report = getFindView(R.id.tv_check_alone_report);
        tv_alone_start_ih = getFindView(R.id.tv_alone_start_ih);
        tv_alone_send_sms = getFindView(R.id.tv_alone_send_sms);
        tv_work_back_order = getFindView(R.id.tv_work_back_order);
        tv_work_back_home = getFindView(R.id.tv_work_back_home);
        tv_work_plan = getFindView(R.id.tv_work_plan);
        tv_work_start_ih = getFindView(R.id.tv_work_start_ih);
        tv_work_send_sms = getFindView(R.id.tv_work_send_sms);
        tv_check_work_report = getFindView(R.id.tv_check_work_report);
        ll_first_share_one = getFindView(R.id.ll_first_share_one);
        ll_first_share_two = getFindView(R.id.ll_first_share_two);
        ll_first_share_three = getFindView(R.id.ll_first_share_three);
        tv_service_info.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_start_work_now.setOnClickListener(this);
        tv_back_car_order.setOnClickListener(this);
        tv_alone_back_order.setOnClickListener(this);
        tv_alone_back_home.setOnClickListener(this);
        tv_check_alone_report.setOnClickListener(this);
        tv_alone_start_ih.setOnClickListener(this);
        tv_alone_send_sms.setOnClickListener(this);
        tv_work_back_order.setOnClickListener(this);
        tv_work_back_home.setOnClickListener(this);
        tv_work_plan.setOnClickListener(this);
        tv_work_start_ih.setOnClickListener(this);
        tv_work_send_sms.setOnClickListener(this);
        tv_check_work_report.setOnClickListener(this);

        tv_export_video.setOnClickListener(this);
        rl_refresh_result.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Web pages open through the ground-push webview route,
     * with a title and a relative path that carries the needed id. Back actions refresh lists and
     * finish. The IH, export and refresh actions go to the presenter.
     */
    @Override
    public void onClick(View v) {
        // Opens the construction report page for `workBaseId`. The same page is opened by
        // `tv_check_work_report` further down.
        if (v.getId() == R.id.tv_work) {// 查看施工报告
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看施工报告页");
            bundle.putString("path", "construction/detail/detail.html?id=" + workBaseId);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (v.getId() == R.id.tv_share) {// 查看初检报告
            // Opening the first-check report stops the countdown: clearing the flag keeps
            // `initStartNowHandler` from re-arming it, and removing callbacks cancels the pending
            // tick. The service-info label is then reset to its plain text.
            isStartNowTimer = false;
            closeHandler.removeCallbacksAndMessages(null);
            tv_service_info.setText(getString(R.string.x3_into_service_info));
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "初检报告");
            bundle.putString("path", "inspection/detail/index.html?id=" + receiveBaseId);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (v.getId() == R.id.tv_service_info) {
            jumpCarDetail();
        } else if (v.getId() == R.id.tv_start_work_now) {
            // Ignores repeat taps in quick succession, so `jumpToWork` does not start two work
            // screens.
            if(X3Utils.isFastClickView(tv_start_work_now)){
                return;
            }
            // Marks the start as manual so that, if the type-3 countdown still reaches zero, it
            // only relabels the button instead of jumping a second time.
            hasManualClick = true;
            isStartNowTimer = false;
            jumpToWork(workBaseId + "", serviceCategoryName, receiveBaseId + "");
        } else if (v.getId() == R.id.tv_back_car_order) {

            sendMsg();
            finish();
        } else if (v.getId() == R.id.tv_alone_back_order || v.getId() == R.id.tv_work_back_order) {

            sendMsg();
            finish();
        } else if (v.getId() == R.id.tv_alone_back_home || v.getId() == R.id.tv_work_back_home) {
            // In SDK mode there is no main screen to return to, so this works like "back to
            // order": refresh and finish.
            if (isOpenSdk){
                sendMsg();
                finish();
                return;
            }
            // Tells subscribers, by a plain string event, to update the order list before the task
            // is cleared.
            EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
            Postcard build;
            // Picks the main screen from the saved work model. If the preference was never set, it
            // defaults to "SIMPLE" and opens the mini main screen.
            String simple = (String) SpHelper.getData(X3Constent.WORK_MODEL, "SIMPLE");
            if ("SIMPLE".equals(simple)) {
                build = ARouter.getInstance().build("/mainmini/MainMiniActivity");
            } else {
                build = ARouter.getInstance().build("/main/MainActivity");
            }
            // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so the main
            // screen becomes the only activity in the task.
            build.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        } else if (v.getId() == R.id.tv_check_alone_report) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看检测报告页");
            bundle.putString("path", "report/report-index.html?workBaseId=" + workBaseId + "&carNum=" + carNum);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (v.getId() == R.id.tv_alone_send_sms) {
            Bundle bundle = new Bundle();
            // `isAlone` is true for every type except 0, so the message screen knows whether it is
            // sharing a standalone report or a work report.
            bundle.putBoolean("isAlone", (type != 0));
            bundle.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
        } else if (v.getId() == R.id.tv_alone_start_ih || v.getId() == R.id.tv_work_start_ih) {
            // 开通IH
            if (timer != null) {
                // Restarts the 15-second limit from zero on every tap. If the limit runs out
                // before status 2 comes back, `timer.onFinish` stops loading and shows the failure
                // toast.
                timer.cancel();
                timer.start();
            }
            // Enables the status polling in `getOpenReportStatusSuccess`. The first status request
            // is sent from `openReportOnHubSuccess` once the open call succeeds.
            isLoad = true;
            viewProxy.showLoading("");
            if (mPresenter != null) {
                mPresenter.openReportOnHub(workBaseId);
            }
        } else if (R.id.tv_work_plan == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看专属保养计划页");
            bundle.putString("path", "cycle/cycle-check.html?carId=" + carId);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (R.id.tv_work_send_sms == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAlone", (type != 0));
            bundle.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
        } else if (R.id.tv_check_work_report == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看施工报告页");
            bundle.putString("path", "construction/detail/detail.html?id=" + workBaseId);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (R.id.tv_export_video == v.getId()) {
            // The export flag is global, so only one export runs at a time across screens. When it
            // is clear, the presenter loads the music list, and `getVideoBgmSuc` opens the picker.
            if (!X3Constent.isVideoExporting) {
                if (mPresenter != null) {
                    mPresenter.getVideoBgm();
                }
            } else {
                X3ToastUtils.showMessage(getString(R.string.x3_work_report_start_exporting));
            }
        } else if (R.id.rl_refresh_result == v.getId()) {
            // Asks the presenter whether review has finished. The answer arrives in
            // `getWorkBaseReportStatus`.
            if (mPresenter != null) {
                mPresenter.requestWorkBaseReportStatus(workBaseId);
            }
        }
    }


    @Override
    protected X3AloneFinishPresenter createPresenter() {
        return new X3AloneFinishPresenter();
    }


    /**
     * A 15-second limit for opening IH, with ticks every second that do nothing. It is started
     * from the IH buttons, cancelled on success in `getOpenReportStatusSuccess`, and cancelled in
     * `onDestroy`.
     */
    private final CountDownTimer timer = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skips UI work if the activity is already going away when the limit runs out.
            if (isFinishing()) {
                return;
            }
            // Clearing `isLoad` stops the three-second status poll at its next result, because a
            // new poll needs `isLoad` to be true.
            isLoad = false;
            if (viewProxy != null) {
                viewProxy.hideLoading();
            }
            ToastUtils.show(getString(R.string.x3_open_ih_failed));
        }
    };

    /**
     * Page-view tracking: the page starts on resume and ends on pause, so time in the background
     * is not counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布成功页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布成功页");
    }

    /**
     * On failure only a toast is shown, and the page stays in its review-pending state. On success
     * the status is set to published and `initPage` redraws the type-1 panels.
     */
    @Override
    public void getWorkBaseReportStatus(boolean isSuccess) {
        if (!isSuccess) {
            ToastUtils.show(getString(R.string.x3_no_review_success));
            return;
        }
        reportStatus = 1;
        initPage();
    }

    /**
     * The open request only starts the process, so the result is read by polling the status,
     * beginning here.
     */
    @Override
    public void openReportOnHubSuccess() {
        if (mPresenter != null) {
            mPresenter.getOpenReportStatus(workBaseId);
        }
    }

    /**
     * Status 2 is success: stop the limit timer, hide loading, open the IH success screen with
     * `workBaseId`, and close this one. Any other status polls again after three seconds, as long
     * as `isLoad` is still true.
     */
    @Override
    public void getOpenReportStatusSuccess(int status) {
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
            // For example, a status of 1 with `isLoad` true schedules another
            // `getOpenReportStatus` three seconds later. Once the 15-second timer clears `isLoad`,
            // the next non-2 result schedules nothing.
            if (status != 2 && isLoad) {
                if (delay == null) {
                    delay = Observable.just(workBaseId)
                            .delay(3, TimeUnit.SECONDS);
                }
                // `delay` emits on RxJava's default computation scheduler. Errors and completion
                // are ignored, and the subscription is not kept, so each poll runs once and ends.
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

    /**
     * Contract callbacks for screen recording, quotation, hiding and themes change nothing on this
     * screen.
     */
    @Override
    public void recordingScreenOnHubSuccess() {

    }

    @Override
    public void getRecordingScreenStatusSuccess(int status) {

    }

    /**
     * Opens the bottom music picker with the loaded list. Choosing an item calls back into
     * `onSelectBGM`, because this activity is registered as the listener.
     */
    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmList) {
        X3BottomBGMDialog bgmDialog = new X3BottomBGMDialog(this);
        bgmDialog.show();
        bgmDialog.showBgmList(bgmList);
        bgmDialog.setOnChangeStaffListener(this);
    }

    /**
     * A failed music-list load leaves the export button unchanged and shows nothing.
     */
    @Override
    public void getVideoBgmFail(String msg) {

    }

    @Override
    public void hiddenWorkBaseSuc(Object o) {

    }

    @Override
    public void hiddenWorkBaseFail(Object o) {

    }

    @Override
    public void getQuotationStatusSuc(QuotationStatusBean o) {

    }

    @Override
    public void getQuotationStatusFail(String o) {

    }

    @Override
    public void getAllDetectionThemeStyleSuc(List<X3ReportTheme> o) {

    }

    @Override
    public void getAllDetectionThemeStyleFail(String o) {

    }

    /**
     * Stops the start-now countdown, the IH timer and EventBus delivery, so no delayed callback
     * touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag as well as removing callbacks stops the countdown even if a tick is
        // already running and would re-arm itself.
        isStartNowTimer = false;
        closeHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts a close event for web-view screens before the normal back handling finishes this one.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new CloseWebviewAcivityBean());
        super.onBackPressed();
    }

    /**
     * Export progress arrives on the main thread. Each non-empty state name replaces the button
     * text and is kept in `exportVideProcess`, which `setTimes` puts in front of the elapsed time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkExportItemRes(ProcessStateBean itemBean) {
        if (itemBean != null) {
            // Empty names are skipped, so the last real state stays visible.
            if (!X3StringUtils.isEmpty(itemBean.processStateName)) {
                tv_export_video.setText(itemBean.processStateName);
                exportVideProcess = itemBean.processStateName;
            }
        }
    }

    /**
     * Resets the elapsed seconds to 0 and starts the ticker at once. The first run shows 1 second
     * and then aligns to whole uptime seconds.
     */
    private void startCountTime() {
        times = 0;
        enableCount = true;
        mCalHandler.post(mTicker);
    }

    /**
     * Elapsed seconds shown by `setTimes`, the latest export state name, and the flag that lets
     * the ticker re-arm. The handler runs on the main looper, so `setTimes` may touch views.
     */
    private long times = 0;
    private String exportVideProcess = "";
    private boolean enableCount;
    private Handler mCalHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run first schedules the next run for the next whole second of uptime, then counts and
     * redraws. Clearing `enableCount` stops it at the next run.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!enableCount) {
                return;
            }
            // Aligns to the second boundary so the ticks do not drift. For example, start 12345
            // gives 345, so next is 12345 + 655 = 13000. An exact 13000 gives 14000.
            long start = SystemClock.uptimeMillis();
            long next = start + (1000 - start % 1000);
            mCalHandler.postAtTime(mTicker, next);
            times++;
            setTimes(times);
        }
    };

    /**
     * Formats elapsed seconds as mm:ss with zero padding and writes "state(time)" to the export
     * button. Any exception is logged and leaves the old text.
     */
    private void setTimes(long times) {
        try {
            String timeStr = "";
            // Under ten seconds the value is padded by hand: 7 becomes "00:07". From 10 to 59 it
            // is written as is: 42 becomes "00:42".
            if (times < 10) {
                timeStr = "00:0" + times;
            } else if (times < 60) {
                timeStr = "00:" + times;
            } else if (times >= 60) {
                // Splits into minutes and seconds: 75 gives 1 and 15, so "01:15"; 605 gives 10 and
                // 5, so "10:05". Minutes below 10 get a leading zero, and seconds below 10 always
                // do.
                long mC = times / 60;
                long sC = times % 60;
                if (mC < 10) {
                    if (sC < 10) {
                        timeStr = "0" + mC + ":0" + sC;
                    } else {
                        timeStr = "0" + mC + ":" + sC;
                    }
                } else if (mC < 60) {
                    if (sC < 10) {
                        timeStr = mC + ":0" + sC;
                    } else {
                        timeStr = mC + ":" + sC;
                    }
                } else {
                    long hC = ((int) mC / 60) * 60;
                    mC = ((int) mC % 60) * 60;
                    timeStr = hC + ":" + mC + ":" + sC;
                }
            }
            // With no export state received yet, `exportVideProcess` is empty and the button shows
            // only the time, such as "(01:15)".
            tv_export_video.setText(exportVideProcess + "(" + timeStr + ")");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the lists and closes this screen, so the caller below becomes visible again.
     */
    private synchronized void jumpCarDetail() {
        sendMsg();
        finish();
    }

    /**
     * Used only in `jumpToWork`, to ask whether the work record has points for voice detection.
     */
    VoiceDetectionHelper detectionHelper = new VoiceDetectionHelper();

    // 是否手动点击了开始施工
    boolean hasManualClick;

    /**
     * Picks and opens the next work screen from the category and `work_type`, then finishes this
     * one. The ids come in as strings built from longs, so `Long.parseLong` always receives digits
     * here. Calls are synchronized on the activity, so the countdown and the button cannot run two
     * jumps at once.
     */
    private synchronized void jumpToWork(String workBaseId, String serviceCategoryName, String receiveBaseId) {
        // An empty id stops the jump with a toast, and no start event is posted.
        if (X3StringUtils.isEmpty(workBaseId)) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_work_id) + "");
            return;
        }
        // Posted before routing, so order lists update even when the voice check later decides not
        // to navigate.
        EventBus.getDefault().post("UPDATE_START_ORDER");
        // Routing: DETECTION with `work_type` 4 and the AI audio-check switch on goes through the
        // voice check. Any other DETECTION case opens the detection work screen. Every other
        // category opens the service work screen.
        if ("DETECTION".equals(serviceCategoryName)) {
            if(work_type==4) {
                if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_HealthCheck_AudioCheck")) {
                    showLoading("");
                    // Shows loading until the check answers. The answer decides between the
                    // voice-detection item list and the normal detection screen.
                    detectionHelper.checkHasPoint(Long.parseLong(workBaseId), new VoiceDetectionHelper.OnCheckHasPointListener() {
                        @Override
                        public void onCheckHasPointListener(boolean isAiVoice, int pointDataSize, long pointReceiveBaseId, long carId, WorkBaseHeaderBean worKBaseHeader) {
                            hideLoading();
                            // A zero receive id from the check means no usable record. Loading is
                            // hidden and the user stays on this screen.
                            if (pointReceiveBaseId==0){
                                return;
                            }
                            // Voice detection gets both ids and a car-detail web path built from
                            // the `carId` the check returned, not the field of the same name.
                            if (isAiVoice) {
                                X3RouterCenter.startVoiceDetectionItemList(Long.parseLong(workBaseId), Long.parseLong(receiveBaseId), "crm/vehicle/vehicle-detail.html?carId=" + carId);
                                X3WorkFinishActivity.this.finish();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", Long.parseLong(workBaseId));
                                bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
                                X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                                X3WorkFinishActivity.this.finish();
                            }
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", Long.parseLong(workBaseId));
                    bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
                    X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                    finish();
                }
            }else{
                Bundle bundle = new Bundle();
                bundle.putLong("id", Long.parseLong(workBaseId));
                bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
                X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                finish();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", Long.parseLong(workBaseId));
            bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
            X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity", bundle);
            finish();
        }
    }

    // 发送刷新通知
    private void sendMsg() {
        // Both events let subscribers reload their lists: one for finished work, one for the home
        // screen's quick order entry.
        WorkFinishBean workFinishBean = new WorkFinishBean();
        EventBus.getDefault().post(workFinishBean);//添加施工完成通知
        X3LogUtils.e("getNotWorkList_", "33333333333 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);//添加施工完成通知 刷新首页一键开单
    }

    /**
     * Called by the music picker. The button shows the merging text, and a local broadcast with
     * the export action starts the export. Progress then comes back through `onWorkExportItemRes`.
     */
    @Override
    public void onSelectBGM() {
        tv_export_video.setText(getString(R.string.x3_work_export_merging));
        Intent intent = new Intent();
        intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //3秒后开始计时
    private boolean isStartNowTimer = true;
    /**
     * Created on the main thread, so its delayed ticks run there and may update views.
     * `startTimer` is the seconds left and only ever counts down, from 3.
     */
    Handler closeHandler = new Handler();
    private int startTimer = 3;

    /**
     * Counts down from 3 by posting one tick per second and calling itself again while time is
     * left. For types 0 and 3 the label reads "(3s)", then "(2s)", then "(1s)", and the countdown
     * ends after the third tick when `startTimer` reaches 0.
     */
    private void initStartNowHandler() {//3秒后开始施工
        // Once this flag is cleared, by opening the first-check report, a manual start or
        // `onDestroy`, the next tick does not re-arm the countdown.
        if (!isStartNowTimer) return;

        // Types 0 and 3 show the remaining seconds on the start button. Type 2 only resets the
        // service-info label and then keeps counting with no end action. Type 1 never starts the
        // countdown.
        if (3 == type || 0 == type) {
            tv_start_work_now.setText(getString(R.string.x3_work_now) + "(" + startTimer + "s)");
        } else if (2 == type) {//初检完成页- 开始初检
            tv_service_info.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_into_service_info));
        } else {
            return;
        }
        // Each tick lowers the counter before checking it, so three posted ticks take it from 3 to
        // 0.
        closeHandler.postDelayed(() -> {
            startTimer--;
            if (startTimer <= 0) {
                closeHandler.removeCallbacksAndMessages(null);
                // Type 0 drops the seconds from the label at zero. Type 3 starts work automatically
                // unless the user already tapped start, in which case it just drops the seconds from the label.
                if (3 == type) {
                    if (hasManualClick) {
                        isStartNowTimer = false;
                        tv_start_work_now.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_now));
                    } else {
                        jumpToWork(workBaseId + "", serviceCategoryName, receiveBaseId + "");
                    }
                } else if (0 == type) {
                    tv_start_work_now.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_now));
                } else if (2 == type) {

                }
            } else {
                // Re-entry redraws the label with the new count and posts the next tick, unless
                // the flag was cleared in the meantime.
                initStartNowHandler();
            }

        }, 1000);
    }

    // 初检分享布局
    private void initFirstShareIconLayout() {
        // Needs at least nine entries in the first-check share list, because indexes 0 to 8 are
        // read directly and a shorter list throws.
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.First_Check, "", ShareHelper.FIRST_DONE_FINISH_SHARE);
        // Rows one and two get four icons each, from entries 0–3 and 4–7, each with weight 1, so
        // each icon takes a quarter of the row.
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_first_share_one);
        }
        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_first_share_two);
        }
        // Row three gets entry 8 plus three invisible placeholders. That gives four equal-weight
        // cells, so its one icon has the same width and position as the first column above.
        AloneShareBean asb = dataList.get(8);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        createIconViews(asb, lp1, ll_first_share_three);
        for (int i = 0; i < 3; i++) {
            AloneShareBean bean = new AloneShareBean();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(bean, lp, ll_first_share_three, true);
        }
    }

    // 创建图标和对应的Textview
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent) {
        // Builds a real, clickable icon, never a placeholder.
        createIconViews(shareBean, lp, parent, false);
    }

    // 创建图标和对应的Textview
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        // Inflates one icon-and-label item, sets the share bean's picture and text, and gives it
        // weight 1 so that all items in a row share the width equally.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.x3_alone_share_item, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        lp.weight = 1.0f;
        ll.setLayoutParams(lp);
        // The click handler captures the share type once and acts on it. Several types need the
        // report URL, and fetch a preview first when `reportUrl` is still empty.
        if (!isHolder) {
            AloneShareBean.ShareType type = shareBean.type;
            ll.setOnClickListener(v -> {
                if (type == AloneShareBean.ShareType.vx) {// 微信
                    // The first click may arrive before the preview from `initView` returns. It
                    // then fetches again, stores the URL, and shares once it arrives. Later clicks
                    // share at once.
                    if (X3StringUtils.isEmpty(aloneShareParamsBean.reportUrl)) {
                        ShareHelper shareHelper = new ShareHelper();
                        // 获预览
                        shareHelper.getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        shareHelper.setShareParamsListener(new ShareHelper.ShareParamsListener() {
                            @Override
                            public void onShareParamsListener(SharePreviewBean previewBean) {
                                if (previewBean != null) {
                                    aloneShareParamsBean.reportUrl = previewBean.url;
                                    wxShareUrl();
                                }
                            }
                        });
                    } else {
                        wxShareUrl();
                    }
                } else if (type == AloneShareBean.ShareType.msg) {// 消息
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("carNum", aloneShareParamsBean.carNum);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.url) {// 链接
                    // Copies the report URL. When it has to be fetched, this path copies the
                    // fetched URL but does not store it in the bean.
                    if (aloneShareParamsBean != null) {
                        if (X3StringUtils.isEmpty(aloneShareParamsBean.reportUrl)) {
                            ShareHelper shareHelper = new ShareHelper();
                            // 获预览
                            shareHelper.getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                            shareHelper.setShareParamsListener(new ShareHelper.ShareParamsListener() {
                                @Override
                                public void onShareParamsListener(SharePreviewBean previewBean) {
                                    if (previewBean != null) {
                                        copy2Clipboard(previewBean.url);
                                    }
                                }
                            });
                        } else {
                            copy2Clipboard(aloneShareParamsBean.reportUrl);
                        }
                    }
                } else if (type == AloneShareBean.ShareType.whatsapp) {// whatsapp
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.wework) {// 企业微信
                    // These types use the shared `ShareHelper` instance and its op listener, which
                    // gets the preview URL. Loading is hidden when the listener runs, and nothing
                    // is shared if the URL comes back empty.
                    showLoading("");
                    ShareHelper.getInstance().getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareToWeworkChat(this, "com.tencent.wework", url, aloneShareParamsBean.id, ShareHelper.First_Statis_Type);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.line) {// line
                    showLoading("");
                    ShareHelper.getInstance().getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareTextToLine(this, url, aloneShareParamsBean.id, ShareHelper.First_Statis_Type);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.email) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("carNum", aloneShareParamsBean.carNum);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.system) {
                    showLoading("");
                    ShareHelper.getInstance().getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareText(url);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.kakaotalk) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.qr) {
                    // Shows a QR dialog for the report URL. On the fetch path it builds a new
                    // params bean with only type, URL and car plate, instead of changing the
                    // screen's bean.
                    if (X3StringUtils.isEmpty(aloneShareParamsBean.reportUrl)) {
                        ShareHelper shareHelper = new ShareHelper();
                        // 获预览
                        shareHelper.getSmsPreview(this, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        shareHelper.setShareParamsListener(new ShareHelper.ShareParamsListener() {
                            @Override
                            public void onShareParamsListener(SharePreviewBean previewBean) {
                                if (previewBean != null) {
                                    AloneShareParamsBean aloneShareParamsBean = new AloneShareParamsBean();
                                    aloneShareParamsBean.type = ShareHelper.First_Check;
                                    aloneShareParamsBean.reportUrl = previewBean.url;
                                    aloneShareParamsBean.carNum = carNum;
                                    // 二维码
                                    X3ShowQrDialog qrDialog = new X3ShowQrDialog(X3WorkFinishActivity.this, aloneShareParamsBean);
                                    qrDialog.show();
                                }
                            }
                        });
                    } else {
                        // 二维码
                        X3ShowQrDialog qrDialog = new X3ShowQrDialog(this, aloneShareParamsBean);
                        qrDialog.show();
                    }
                }
            });
        } else {
            // Placeholders hide their image and text, and use INVISIBLE rather than GONE so they
            // keep their weighted share of the row width.
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            ll.setVisibility(View.INVISIBLE);
        }
        // Items are added in call order, so the order of calls in `initFirstShareIconLayout` is
        // the left-to-right order on screen.
        parent.addView(ll);
    }

    // 下载图片
    private void downLoadBitmap(String picPath) {
        // Downloads a cover image for the WeChat share. If the download yields nothing, it uses
        // the helper's default cover. If that is also null, a failure toast is shown and nothing
        // is shared.
        ShareDownLoadHelper.getInstance().downLoadImg(this, picPath, bitmap -> {
            if (bitmap == null) {
                X3LogUtils.e("share_tag", "share type first_detection isShareUrl  = true");
                bitmap = ShareHelper.getInstance().getShareCoverBitmap("", true);
            }
            if (bitmap == null) {
                X3ToastUtils.showMessage(getString(R.string.x3_share_fail_tips));
                return;
            }
            startWxShare(bitmap);
        });
    }

    // 记录
    private void updateWxStatistics(long bzId) {
        // Records one share to friends for the first-check record. The result and any error are
        // ignored, and no loading message is shown, so the share goes on either way.
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = bzId;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = ShareHelper.First_Statis_Type;
        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3293") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object areaBeans) {
                    }

                    @Override
                    protected void showError(String msg) {
                    }

                });
    }


    // 启动微信分享
    private void startWxShare(Bitmap bitmap) {
        // Picks the WeChat app id, with a separate branch for the UK package build, before
        // creating the API object.
        String appId = "WX_APP_ID_PLACEHOLDER";
        if (X3Utils.isUKPackage()) {
            appId = "WX_APP_ID_PLACEHOLDER";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        // Stops with a toast when WeChat is not installed, because `sendReq` would have nothing to
        // send to.
        if (!WxUtils.isWeChatAppInstalled(this, api)) {
            X3ToastUtils.showMessage(getString(R.string.work_share_wx));
            return;
        }
        // Shares a web page card: the link is the report URL, and the title and description come
        // from the share bean.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = aloneShareParamsBean.reportUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String url = getString(R.string.x3_car_info_share_title);
        msg.title = aloneShareParamsBean.shareTitle;
        msg.description = aloneShareParamsBean.shareDesc;
        // The thumbnail is scaled to 150×150 before conversion. The `true` passed to
        // `bmpToByteArray` lets it recycle the scaled copy.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The session scene sends the card to a single chat, matching the "friend" target that
        // `updateWxStatistics` records.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Makes a transaction id from the type plus the current milliseconds. For example, "webpage"
     * and 12345 give "webpage12345". A null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 微信分享
    private void wxShareUrl() {
        // A debug build with the test-cover switch on goes through the download path with an empty
        // path, so the fallback cover is exercised. It skips recording statistics.
        if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
            // 测试封面
            downLoadBitmap("");
        } else {
            // Records the share first, then looks for a cached cover named after the MD5 of the
            // store logo URL in the share-cover folder.
            updateWxStatistics(aloneShareParamsBean.id);
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
            File bgFile = new File(savePath);
            Bitmap bitmap;
            // A file that exists but does not decode also gives null, and falls through to the
            // launcher icon.
            bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
            if (bitmap != null) {// 已经下载过了直接用
                X3LogUtils.e("share_cover_tag", "存在logo");
                startWxShare(bitmap);
            } else {
                // Without a cached logo, the app launcher icon becomes the card thumbnail, so the
                // share still goes out.
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_ic_launcher);
                startWxShare(bitmap);
            }
        }
    }


    //拷贝到剪切板
    private void copy2Clipboard(String url) {
        // Puts the URL on the clipboard as plain text with the label "content", then confirms with
        // a toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", url);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }

}
