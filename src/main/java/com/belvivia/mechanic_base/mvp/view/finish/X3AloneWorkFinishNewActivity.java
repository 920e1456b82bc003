/*
 * Shows the confirmation screen after a standalone repair order (type 0) or detection order (type
 * 1) is published. Intent extras read in initView choose the mode and report state, and initPage
 * shows or hides the matching sections. Most taps either call a presenter request, whose result
 * comes back through the AloneFinishContract.View callbacks further down, or move to another
 * screen through the router, often after posting EventBus refresh events. The share row is built
 * from ShareHelper's list. A WeChat share first resolves a cover bitmap from the disk cache, a
 * bundled fallback or a download, and only then sends a mini-program or webpage message. EventBus
 * is registered in getLayoutId and unregistered in onDestroy, and while registered the screen
 * receives ProcessStateBean export-progress events.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.alone.CloseWebviewAcivityBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessStateBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;
import com.belvivia.mechanic_base.mvp.presenter.finish.X3AloneFinishPresenter;
import com.belvivia.mechanic_base.mvp.view.create.X3AllPlanActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfig;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.WxUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.share.ShareDownLoadHelper;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.share.X3ShowQrDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.hjq.toast.ToastUtils;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundTextView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 只发布检测和维修的提示页面
 */
@Route(path = "/work/finish/X3AloneWorkFinishNewActivity")
public class X3AloneWorkFinishNewActivity extends X3BaseActivity<X3AloneFinishPresenter> implements AloneFinishContract.View, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener {

    /**
     * 单独维修
     */
    private static final int TYPE_MAINTAIN = 0;
    /**
     * 单独检测
     */
    private static final int TYPE_TEST = 1;

    /**
     * View references assigned in initializationViews; each stays null until that method has run,
     * so initPage and initShare must not touch them before then.
     */
    RoundLinearLayout rll_alone_quote;
    RoundLinearLayout rll_plan_video;
    RoundLinearLayout rll_quote;
    RoundTextView rtv_show_hide;
    RoundTextView tv_check_work_report;
    TextView tv_export_video;
    TextView tv_top_tip;
    LinearLayout ll_content;
    LinearLayout rll_refresh_result;
    TextView tv_rec_quote_label;
    TextView tv_to_ih;
    TextView tv_work_back_home;
    TextView tv_back_car_order;
    RoundLinearLayout rll_preview_report_theme;
    RoundLinearLayout rll_work_preview_report;
    LinearLayout ll_share_root;
    LinearLayout ll_work_start_ih;

    RelativeLayout rl_preview_plan;
    RelativeLayout rl_refresh_check;
    RelativeLayout rl_preview_check_report;
    RelativeLayout rl_preview_report;
    RelativeLayout rl_change_report_theme;

    //0单独维修 1单独检测
    private int type;
    /**
     * Read from intent extras with 0 as the default when an extra is absent; workBaseId is the key
     * used by the presenter requests, the share routes, the report preview paths and the
     * mini-program path.
     */
    private long workBaseId, carId, receiveBaseId;
    /**
     * Taken from intent extras and null when an extra is missing; carNum and aloneNames are
     * concatenated into share titles and the report path, so a missing value appears there as the
     * text null.
     */
    private String carNum, shareCarNum, aloneNames;
    private String reportUrl;
    /**
     * Starts from the intent extra. getWorkBaseReportStatus sets it to 1 after a successful
     * refresh and then reruns initPage.
     */
    private long reportStatus;
    /**
     * Local copy of whether the report is hidden, starting as false; it flips only in
     * hiddenWorkBaseSuc, after the server accepts the change.
     */
    private boolean isHide;
    /**
     * True while an open-on-hub request is waiting for a final status; the polling in
     * getOpenReportStatusSuccess keeps going only while this is set, and the timeout or a status
     * of 2 clears it.
     */
    private boolean isLoad;

    /**
     * Built once on the first poll; every new subscribe emits workBaseId again after three
     * seconds, so the same object drives each retry.
     */
    private Observable<Long> delay;
    /**
     * Loaded from SpHelper with a default of false; it decides whether the back-home button just
     * closes this screen or restarts the main task.
     */
    private boolean isOpenSdk;

    @Override
    protected int getLayoutId() {
        // Registration happens here, when the layout id is requested; onDestroy performs the
        // matching unregister.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_work_finish_new;
    }

    @Override
    protected void initView() {
        isOpenSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);

        X3StatusBarUtil.darkMode(this);
        // A missing type extra gives 0, so the screen falls back to repair mode.
        type = getIntent().getIntExtra("type", 0);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        shareCarNum = getIntent().getStringExtra("shareCarNum");
        aloneNames = getIntent().getStringExtra("aloneNames");
        reportUrl = getIntent().getStringExtra("reportUrl");
        reportStatus = getIntent().getLongExtra("reportStatus", 0);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        // Runs before the label texts below are set; it only changes visibility and the top tip.
        initPage();

        //隐藏此报告
        rtv_show_hide.setText(getString(R.string.x3_finish_hide_report));
        //预览报告
        tv_check_work_report.setText(getString(R.string.x3_finish_preview_report));
        //推荐报价
        tv_rec_quote_label.setText(getString(R.string.x3_finish_rec_quote));
        //开启IH
        tv_to_ih.setText(getString(R.string.x3_finish_ih));
        //保存回首页
        tv_work_back_home.setText(getString(R.string.x3_finish_back_home));
        //保存返回工单列表
        tv_back_car_order.setText(getString(R.string.x3_finish_back_order_list));
        // Appends one icon view per share target to ll_share_root.
        initShare();

        // A stored brand icon URL starts a download ahead of time; the webpage branch of wxShare
        // later looks for a cached file named by the MD5 of this same URL under
        // WX_SHARE_COVER_PATH.
        String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
        if (!X3StringUtils.isEmpty(brandIcon)) {
            WxConfigHelper.downLoadShareCover(brandIcon);
            X3LogUtils.e("share_cover_tag", "下载 logo");
        }

        //关闭ai检测弹框
        mCalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted one second after initView through mCalHandler on the main looper; any
                // subscriber of X3CloseAiDetectionUIBean receives it then.
                X3CloseAiDetectionUIBean closeAiDetectionUIBean = new X3CloseAiDetectionUIBean();
                EventBus.getDefault().post(closeAiDetectionUIBean);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Screen-on is kept for every device except one exact manufacturer, model and device
        // combination; any exception here is caught so that onCreate still finishes.
        super.onCreate(savedInstanceState);
        try {
            String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BRAND + "|" + Build.DEVICE;
            Log.e("deviceInfo", "deviceInfo= " + deviceInfo);
            if (!("oppo".equalsIgnoreCase(Build.MANUFACTURER) && "PCGM00".equalsIgnoreCase(Build.MODEL) && "OP4679".equalsIgnoreCase(Build.DEVICE))) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShare() {
        // The list of share targets comes from ShareHelper for WORK_RIGHT_OP, with empty strings
        // as the first two arguments; a null or empty list adds no icons.
        List<AloneShareBean> shareDataList = ShareHelper.getInstance().initDataList("", "", ShareHelper.WORK_RIGHT_OP);

        // The same LayoutParams instance is passed to every icon, so the end margin and the weight
        // set in createIconViews apply to all of them alike.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(X3ScreenUtils.dipToPx(24, this));

        //初始化加载底部的icon
        if (!X3StringUtils.isListEmpty(shareDataList)) {
            for (AloneShareBean asb : shareDataList) {
                createIconViews(asb, lp);
            }
        }
    }

    //创建小信封的 item 小的icon 和 文字
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp) {
        // Stored in a local so the click lambda below branches on this item's target.
        AloneShareBean.ShareType currentType = shareBean.type;
        // Inflated without a parent, which is why the layout params are set explicitly before the
        // view is added.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.x3_alone_share_item3, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        lp.weight = 1.0f;
        ll.setLayoutParams(lp);

        // Each branch handles one share target; a type that matches none of the branches makes the
        // click do nothing.
        ll.setOnClickListener(v -> {
            if (currentType == AloneShareBean.ShareType.vx) {
                //微信
                wxShare();
            } else if (currentType == AloneShareBean.ShareType.msg) {
                Bundle bundle = new Bundle();
                //发送短信
                bundle.putBoolean("isAlone", type != TYPE_MAINTAIN);
                bundle.putLong("bzId", workBaseId);
                bundle.putString("sourceType", type == TYPE_TEST ? "check" : "work");
                bundle.putString("carNum", carNum);
                bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
            } else if (currentType == AloneShareBean.ShareType.email) {
                Bundle bundle = new Bundle();
                //发送邮件
                bundle.putBoolean("isAlone", type != TYPE_MAINTAIN);
                bundle.putLong("bzId", workBaseId);
                bundle.putString("sourceType", type == TYPE_TEST ? "check" : "work");
                bundle.putString("carNum", carNum);
                bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
            } else if (currentType == AloneShareBean.ShareType.url) {
                //复制链接
                copy2Clipboard(reportUrl);
            } else if (currentType == AloneShareBean.ShareType.whatsapp) {
                //WhatsApp
                Bundle bundle = new Bundle();
                bundle.putLong("bzId", workBaseId);
                bundle.putString("sourceType", type == TYPE_TEST ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
            } else if (currentType == AloneShareBean.ShareType.wework) {
                //企业微信
                showLoading("");
                // The preview request starts first, and the listener is then set on the shared
                // ShareHelper instance; the callback hides the loading view and sends nothing when
                // the returned url is empty.
                ShareHelper.getInstance().getSmsPreview(this, type == TYPE_TEST ? "check" : "work", workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareToWeworkChat(this, "com.tencent.wework", url, workBaseId, ShareHelper.Work_Base_Statis_Type);
                    }
                });
            } else if (currentType == AloneShareBean.ShareType.line) {
                //Line
                showLoading("");
                // Same preview-then-listener sequence as the branch above, but the url goes out as
                // a text share to the Line app.
                ShareHelper.getInstance().getSmsPreview(this, type == TYPE_TEST ? "check" : "work", workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareTextToLine(this, url, workBaseId, ShareHelper.Work_Base_Statis_Type);
                    }
                });
            } else if (currentType == AloneShareBean.ShareType.system) {
                //系统分享
                showLoading("");
                // Same sequence again; the url is handed to ShareHelper's generic text share.
                ShareHelper.getInstance().getSmsPreview(this, type == TYPE_TEST ? "check" : "work", workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareText(url);
                    }
                });
            } else if (currentType == AloneShareBean.ShareType.kakaotalk) {
                //Kakaotalk

                Bundle bundle = new Bundle();
                bundle.putLong("bzId", workBaseId);
                bundle.putString("sourceType", type == TYPE_TEST ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
            } else if (currentType == AloneShareBean.ShareType.qr) {
                //扫码
                AloneShareParamsBean aloneShareParamsBean = new AloneShareParamsBean();
                // The QR dialog gets the report URL and car number, with Report_Work as the share
                // type in both modes.
                aloneShareParamsBean.type = ShareHelper.Report_Work;
                aloneShareParamsBean.reportUrl = reportUrl;
                aloneShareParamsBean.carNum = carNum;
                //打开二维码弹框
                X3ShowQrDialog qrDialog = new X3ShowQrDialog(this, aloneShareParamsBean);
                qrDialog.show();
            }
        });
        ll_share_root.addView(ll);
    }

    private void initPage() {
        // Detection mode shows the standalone quote and theme-preview rows, while repair mode
        // shows the plan-video, quote and work-report rows; every other view keeps its layout
        // visibility.
        rll_alone_quote.setVisibility(TYPE_TEST == type ? View.VISIBLE : View.GONE);
        rll_preview_report_theme.setVisibility(TYPE_TEST == type ? View.VISIBLE : View.GONE);
        rll_plan_video.setVisibility(TYPE_MAINTAIN == type ? View.VISIBLE : View.GONE);
        rll_quote.setVisibility(TYPE_MAINTAIN == type ? View.VISIBLE : View.GONE);
        rll_work_preview_report.setVisibility(TYPE_MAINTAIN == type ? View.VISIBLE : View.GONE);
        if (TYPE_TEST == type) {
            // Inside this branch type is always TYPE_TEST, so the ternaries pick the detection
            // strings: the submit text while no report exists and the success text once one does.
            if (reportStatus == 0) {
                tv_top_tip.setText(TYPE_TEST == type ? getString(R.string.x3_submit_success_content) : getString(R.string.x3_work_publish_success_content));
            } else {
                tv_top_tip.setText(TYPE_TEST == type ? getString(R.string.x3_finish_alone_success_content) : getString(R.string.x3_work_publish_success_content));
            }
            //reportStatus 0 未生成报告  1 已生成报告
            rtv_show_hide.setVisibility(reportStatus == 0 ? View.GONE : View.VISIBLE);
            // When no report exists yet (status 0), the content and the hide button are hidden and
            // only the refresh row is shown, so the user can poll for the report.
            ll_content.setVisibility(reportStatus == 0 ? View.GONE : View.VISIBLE);
            rll_refresh_result.setVisibility(reportStatus == 0 ? View.VISIBLE : View.GONE);
        } else {
            // In repair mode the ternary resolves to the work-publish success text.
            tv_top_tip.setText(TYPE_TEST == type ? getString(R.string.x3_finish_alone_success_content) : getString(R.string.x3_work_publish_success_content));
        }
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        // Each field is bound from the layout through the base class's getFindView.
        rll_alone_quote = getFindView(R.id.rll_alone_quote);
        rll_plan_video = getFindView(R.id.rll_plan_video);
        rll_quote = getFindView(R.id.rll_quote);
        rtv_show_hide = getFindView(R.id.rtv_show_hide);
        tv_check_work_report = getFindView(R.id.tv_check_work_report);
        tv_export_video = getFindView(R.id.tv_export_video);
        tv_top_tip = getFindView(R.id.tv_top_tip);
        ll_content = getFindView(R.id.ll_content);
        rll_refresh_result = getFindView(R.id.rll_refresh_result);
        tv_rec_quote_label = getFindView(R.id.tv_rec_quote_label);
        tv_to_ih = getFindView(R.id.tv_to_ih);
        tv_work_back_home = getFindView(R.id.tv_work_back_home);
        tv_back_car_order = getFindView(R.id.tv_back_car_order);
        rll_preview_report_theme = getFindView(R.id.rll_preview_report_theme);
        rll_work_preview_report = getFindView(R.id.rll_work_preview_report);
        ll_share_root = getFindView(R.id.ll_share_root);
        rl_preview_plan = getFindView(R.id.rl_preview_plan);
        ll_work_start_ih = getFindView(R.id.ll_work_start_ih);
        rl_refresh_check = getFindView(R.id.rl_refresh_check);
        rl_preview_check_report = getFindView(R.id.rl_preview_check_report);
        rl_preview_report = getFindView(R.id.rl_preview_report);
        rl_change_report_theme = getFindView(R.id.rl_change_report_theme);
        // Every clickable view sends its clicks to onClick, which branches on the view id.
        rl_preview_plan.setOnClickListener(this);
        tv_check_work_report.setOnClickListener(this);
        tv_export_video.setOnClickListener(this);
        ll_work_start_ih.setOnClickListener(this);
        tv_work_back_home.setOnClickListener(this);
        tv_back_car_order.setOnClickListener(this);
        rtv_show_hide.setOnClickListener(this);
        rll_alone_quote.setOnClickListener(this);
        rll_quote.setOnClickListener(this);
        rl_refresh_check.setOnClickListener(this);
        rl_preview_check_report.setOnClickListener(this);
        rl_preview_report.setOnClickListener(this);
        rl_change_report_theme.setOnClickListener(this);
        rll_work_preview_report.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back_car_order) {
            // The refresh events in sendMsg are posted before finish, so lists on earlier screens
            // update.
            sendMsg();
            finish();
        } else if (id == R.id.tv_work_back_home) {
            // In SDK mode the screen only posts the refresh events and closes; otherwise it posts
            // the UPDATE_CNACEL_ORDER string event and opens a home screen chosen by WORK_MODEL.
            if (isOpenSdk) {
                sendMsg();
                finish();
            } else {
                EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
                String simple = (String) SpHelper.getData(X3Constent.WORK_MODEL, "SIMPLE");
                Postcard build;
                // WORK_MODEL defaults to "SIMPLE", so the mini main screen opens unless another
                // mode was stored.
                if ("SIMPLE".equals(simple)) {
                    build = ARouter.getInstance().build("/mainmini/MainMiniActivity");
                } else {
                    build = ARouter.getInstance().build("/main/MainActivity");
                }
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack with the home
                // screen, and that also removes this activity.
                build.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation();
            }
        } else if (id == R.id.rl_preview_plan) {
            showPlan();
        } else if (id == R.id.ll_work_start_ih) {
            // The 15-second timeout is started again before the request; openReportOnHub leads to
            // openReportOnHubSuccess, which starts status polling, and isLoad keeps that polling
            // alive.
            if (timer != null) {
                timer.cancel();
                timer.start();
            }
            isLoad = true;
            viewProxy.showLoading("");
            if (mPresenter != null) {
                mPresenter.openReportOnHub(workBaseId);
            }
        } else if (id == R.id.tv_check_work_report) {
        } else if (id == R.id.tv_export_video) {
            // Quick repeat taps are ignored, and the shared X3Constent.isVideoExporting flag
            // blocks a second export while one is running and shows a toast instead.
            if (!X3Utils.isFastClickView(tv_export_video)) {
                if (!X3Constent.isVideoExporting) {
                    if (mPresenter != null) {
                        mPresenter.getVideoBgm();
                    }
                } else {
                    X3ToastUtils.showMessage(getString(R.string.x3_work_report_start_exporting));
                }
            }
        } else if (id == R.id.rtv_show_hide) {
            // 取反
            boolean tmpStatus = !isHide;
            // The inverted state is sent to the server; isHide and the label change only when
            // hiddenWorkBaseSuc reports success.
            mPresenter.hiddenWorkBase(tmpStatus, workBaseId);
        } else if (id == R.id.rll_alone_quote || id == R.id.rll_quote) {
            if (mPresenter != null) {
                // Both quote rows check the quotation status for receiveBaseId; the result arrives
                // in getQuotationStatusSuc or getQuotationStatusFail, and both of them hide the
                // loading view.
                showLoading("");
                mPresenter.getQuotationStatus(receiveBaseId);
            }
        } else if (id == R.id.rl_refresh_check) {
            if (mPresenter != null) {
                // The result comes back in getWorkBaseReportStatus.
                mPresenter.requestWorkBaseReportStatus(workBaseId);
            }
        } else if (id == R.id.rl_preview_report || id == R.id.rll_work_preview_report || id == R.id.rl_preview_check_report) {
            // All three preview buttons open the same web container. For workBaseId 42 and carNum
            // A1, detection builds "report/report-index.html?workBaseId=42&carNum=A1", while
            // repair builds "construction/detail/detail.html?id=42". carNum is concatenated
            // without any encoding.
            if (type == TYPE_TEST) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "查看检测报告页");
                bundle.putString("path", "report/report-index.html?workBaseId=" + workBaseId + "&carNum=" + carNum);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "查看施工报告页");
                bundle.putString("path", "construction/detail/detail.html?id=" + workBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }
        } else if (id == R.id.rl_change_report_theme) {
            if (mPresenter != null) {
                showLoading("");
                // The theme list arrives in getAllDetectionThemeStyleSuc, which opens the theme
                // picker.
                mPresenter.getAllDetectionThemeStyle(workBaseId);
            }
        }
    }

    private void showPlan() {
        // Loads the car's maintenance plans with no loading message. The plan screen opens only
        // when the maintenance list or the plan list has entries; otherwise a toast appears, and
        // request errors are ignored.
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
                    @Override
                    protected void onDone(X3AllPlanBean bean) {
                        if (bean != null && (!X3StringUtils.isListEmpty(bean.maintenanceList) || !X3StringUtils.isListEmpty(bean.planList))) {
                            Intent mIntent = new Intent(X3AloneWorkFinishNewActivity.this, X3AllPlanActivity.class);
                            mIntent.putExtra("carId", carId);
                            mIntent.putExtra("planBean", bean);
                            mIntent.putExtra("carName", carNum);
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                        }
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

    private void wxShare() {
        // The statistics call is sent first, whatever happens with the share afterwards.
        updateWxStatistics(workBaseId);
        // With mini programs enabled, the cover comes from the inspection URL or the work URL
        // depending on mode; if the URL for the current mode is empty, nothing is shared.
        // Otherwise a webpage message is sent with the brand icon as its thumbnail.
        if (WxConfig.miniProgramEnabled) {
            if (type == TYPE_TEST && !X3StringUtils.isEmpty(WxConfig.miniProgramThumbInspectionUrl)) {
                // In a debug build with the test-cover switch on, the cache is skipped and an
                // empty URL is downloaded, so the cover falls back to ShareHelper's bundled bitmap
                // in the download callback.
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    downLoadCover(ShareHelper.Report_Detection, "");
                } else {
                    //先缓存logo在判断组装图片
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) +
                            X3MD5Utils.getMD5String(WxConfig.miniProgramThumbInspectionUrl) + ".png"; //拼接路径
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxShare(bitmap);
                    } else {
                        // If nothing is cached, a bundled cover is used for an immediate share,
                        // and the real cover is then downloaded with isAutoDownLoadCover set so
                        // its callback stores the file without sharing a second time.
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Report_Detection, false);
                        if (mLocBitmap != null) {
                            startWxShare(mLocBitmap);
                            downLoadCover(ShareHelper.Report_Detection, WxConfig.miniProgramThumbInspectionUrl, false, true);
                        } else {
                            // With neither a cached nor a bundled cover, the share waits for the
                            // download callback.
                            downLoadCover(ShareHelper.Report_Detection, WxConfig.miniProgramThumbInspectionUrl);
                        }
                    }
                }
            } else if (type != TYPE_TEST && !X3StringUtils.isEmpty(WxConfig.miniProgramThumbWorkUrl)) {
                // The repair branch follows the detection steps above, using the work cover URL
                // and Report_Work.
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    downLoadCover(ShareHelper.Report_Work, "");
                } else {
                    //先缓存logo在判断组装图片
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) +
                            X3MD5Utils.getMD5String(WxConfig.miniProgramThumbWorkUrl) + ".png"; //拼接路径
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxShare(bitmap);
                    } else {
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Report_Work, false);
                        if (mLocBitmap != null) {
                            startWxShare(mLocBitmap);
                            downLoadCover(ShareHelper.Report_Work, WxConfig.miniProgramThumbWorkUrl, false, true);
                        } else {
                            downLoadCover(ShareHelper.Report_Work, WxConfig.miniProgramThumbWorkUrl);
                        }
                    }
                }
            }
        } else if (!ShareHelper.isTestShareCover || !BuildConfig.isDebug) {
            String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
            //先缓存logo在判断组装图片
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) +
                    X3MD5Utils.getMD5String(brandIcon) + ".png"; //拼接路径
            File bgFile = new File(savePath);
            Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
            if (bitmap != null) {
                wxShareUrl(bitmap);
            } else {
                // The empty share type and isShareUrl = true make a failed download fall back to
                // ShareHelper's webpage-style cover.
                downLoadCover("", brandIcon, true, false);
            }
        }
    }

    private void downLoadCover(String shareType, String picPath) {
        // Short form that shares as soon as the download finishes.
        downLoadCover(shareType, picPath, false, false);
    }

    private void downLoadCover(String shareType, String picPath, boolean isShareUrl, boolean isAutoDownLoadCover) {
        // The callback returns early in download-only mode. A null bitmap falls back to
        // ShareHelper's bundled cover, and if that is also null a failure toast is shown. Whether
        // a mini program or a webpage is sent depends on WxConfig.miniProgramEnabled at the moment
        // the callback runs.
        ShareDownLoadHelper.getInstance().downLoadImg(X3MyApp.getInstance().getTopActivity(), picPath, bitmap -> {
            //只下载，不主动分享
            if (isAutoDownLoadCover) {
                return;
            }
            if (bitmap == null) {
                X3LogUtils.e("share_tag", "share shareType = " + shareType + " isShareUrl  = " + isShareUrl);
                bitmap = ShareHelper.getInstance().getShareCoverBitmap(shareType, isShareUrl);
            }
            if (bitmap != null) {
                if (WxConfig.miniProgramEnabled) {
                    startWxShare(bitmap);
                } else {
                    wxShareUrl(bitmap);
                }
            } else {
                X3ToastUtils.showMessage(getString(R.string.x3_share_fail_tips));
            }
        });
    }

    private void wxShareUrl(Bitmap bmp) {
        String appId = "YOUR_WECHAT_APP_ID";
        // The app id given to WXAPIFactory depends on X3Utils.isUKPackage(); if WeChat is not
        // installed, the method shows a toast and returns without sending.
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        boolean isInstall = WxUtils.isWeChatAppInstalled(this, api);
        if (!isInstall) {
            X3ToastUtils.showMessage(getString(R.string.work_share_wx));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The message links to reportUrl. Example titles: detection with carNum A1 and aloneNames
        // B gives "A1的B报告", and repair gives "A1的施工报告".
        webpage.webpageUrl = reportUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = type == TYPE_TEST ?
                carNum + "的" + aloneNames + "报告" :
                carNum + "的施工报告";
        msg.title = title;
        String staffName = (String) SpHelper.getData("name", "");
        String storeName = (String) SpHelper.getData("current_store_name", "");
        // The "from store and staff" description is added only when both stored names are
        // non-empty; otherwise the message has no description.
        if (!X3StringUtils.isEmpty(staffName) && !X3StringUtils.isEmpty(storeName)) {
            msg.description = "来自" + storeName + staffName;
        }

        // The cover is scaled to 150x150 before being turned into the byte array that WeChat shows
        // as the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the message to a chat rather than to the timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void startWxShare(Bitmap bitmap) {
        String wBId = workBaseId + "";
        //h: 2检测 3维修
        String scene = "h=" + (type == TYPE_TEST ? "2" : "3") + "&i=" + wBId;
        String path = "pages/report/index?" + scene;
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        boolean isInstall = WxUtils.isWeChatAppInstalled(this, api);
        if (!isInstall) {
            X3ToastUtils.showMessage(getString(R.string.work_share_wx));
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The WeChat SDK uses webpageUrl as the fallback link for clients that cannot open mini
        // programs; the timestamp makes each link different.
        miniProgramObj.webpageUrl = X3Constent.getShareMiniDefaultUrl(1) + wBId + "&timestamp=" + System.currentTimeMillis();
        // The configured type string maps to the SDK values 0, 1 or 2; an empty value gives 0, and
        // a non-empty value that matches none of the three leaves the field at its default.
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
            if ("MINIPTOGRAM_TYPE_RELEASE".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = 0;
            } else if ("MINIPROGRAM_TYPE_TEST".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = 1;
            } else if ("MINIPROGRAM_TYPE_PREVIEW".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = 2;
            }
        } else {
            miniProgramObj.miniprogramType = 0;
        }
        miniProgramObj.userName = WxConfig.MINI_ID;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = type == TYPE_TEST ?
                carNum + "的" + aloneNames + "报告" :
                carNum + "的施工报告";
        msg.title = title;

        // Mini-program thumbnails are scaled to 470x375, which differs from the 150x150 used for
        // webpage shares.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    //更新分享统计
    private void updateWxStatistics(long id) {
        // Records a "friend" share for this work base. The call is fire-and-forget: the result and
        // any error are ignored, and no loading view appears.
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = ShareHelper.Work_Base_Statis_Type;
        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3293") {
                    @Override
                    protected void onDone(Object areaBeans) {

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

    private String buildTransaction(String type) {
        // The label is followed by the current millisecond clock, giving for example "webpage"
        // plus the millis; a null label gives just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected X3AloneFinishPresenter createPresenter() {
        return new X3AloneFinishPresenter();
    }

    /**
     * Timeout of the open-on-hub wait: ticks do nothing, and after 15 seconds it clears isLoad,
     * which ends the polling, hides the loading view and shows a failure toast, unless the
     * activity is already finishing.
     */
    private final CountDownTimer timer = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (isFinishing()) return;
            isLoad = false;
            if (viewProxy != null) viewProxy.hideLoading();
            ToastUtils.show(getString(R.string.x3_open_ih_failed));
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Paired start and end analytics calls, so time on this page is counted only while it is
        // in the foreground.
        MobclickAgent.onPageStart("发布成功页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布成功页");
    }

    @Override
    public void getWorkBaseReportStatus(boolean isSuccess) {
        // On failure only a toast appears. On success reportStatus becomes 1 and initPage runs
        // again, which hides the refresh row and shows the report content and the hide button.
        if (!isSuccess) {
            ToastUtils.show(getString(R.string.x3_no_review_success));
            return;
        }
        reportStatus = 1;
        initPage();
    }

    @Override
    public void openReportOnHubSuccess() {
        // Once the open request is accepted, status polling starts with an immediate query.
        if (mPresenter != null) {
            mPresenter.getOpenReportStatus(workBaseId);
        }
    }

    @Override
    public void getOpenReportStatusSuccess(int status) {
        // Status 2 ends the wait: the timer is cancelled, the success screen opens and this one
        // closes. Any other status, while isLoad holds, schedules another query three seconds
        // later. Each response comes back to this method, so polling repeats about every three
        // seconds plus network time until status 2 arrives or the 15-second timer clears isLoad.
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
        } else if (status != 2 && isLoad) {
            //3秒后再次查询状态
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


    @Override
    public void recordingScreenOnHubSuccess() {

    }

    @Override
    public void getRecordingScreenStatusSuccess(int status) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmList) {
        // The dialog reports the user's choice back through onSelectBGM, because this activity is
        // registered as its listener.
        X3BottomBGMDialog bgmDialog = new X3BottomBGMDialog(this);
        bgmDialog.show();
        bgmDialog.showBgmList(bgmList);
        bgmDialog.setOnChangeStaffListener(this);
    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void hiddenWorkBaseSuc(Object obj) {
        // The state flips only after the server confirms. Once hidden, the button offers the
        // show-report text, and otherwise the hide-report text.
        isHide = !isHide;
        rtv_show_hide.setText(!isHide ? getString(R.string.x3_finish_hide_report) : getString(R.string.x3_finish_show_report));
    }

    @Override
    public void hiddenWorkBaseFail(Object obj) {

    }

    @Override
    public void getQuotationStatusSuc(QuotationStatusBean statusBean) {
        hideLoading();
        // An already-paid quote cannot be edited, so only a toast appears. Otherwise the quote
        // editor opens, and quoteId and hasQuoteData are passed only when an existing quote id was
        // returned.
        if (statusBean.payStatus) {
            X3ToastUtils.showMessage(getString(R.string.x3_quote_no_edite));
        } else {
            Intent mIntent = new Intent(this, X3QuoteActivity.class);
            mIntent.putExtra("workBaseId", workBaseId);
            mIntent.putExtra("receiveBaseId", receiveBaseId);
            if (statusBean.id != null) {
                mIntent.putExtra("quoteId", statusBean.id);
                mIntent.putExtra("hasQuoteData", true);
            }
            mIntent.putExtra("ifDetection", type == TYPE_TEST);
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
        Intent mIntent = new Intent(this, X3ReportThemeActivity.class);
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList, because putParcelableArrayList needs that type.
        bundle.putParcelableArrayList("list", new ArrayList<>(list));
        bundle.putLong("workBaseId", workBaseId);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public void getAllDetectionThemeStyleFail(String obj) {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the open-on-hub timeout and removes the EventBus registration made in getLayoutId.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        //通知关闭网页页面
        EventBus.getDefault().post(new CloseWebviewAcivityBean());
        super.onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkExportItemRes(ProcessStateBean bean) {
        // Null or empty state names are ignored. The name is also stored in exportVideProcess, so
        // setTimes can put it in front of the elapsed time.
        if (bean != null && !X3StringUtils.isEmpty(bean.processStateName)) {
            tv_export_video.setText(bean.processStateName);
            exportVideProcess = bean.processStateName;
        }
    }


    private void startCountTime() {
        // Resets the counter, enables counting and runs the ticker at once; the first run shows
        // one second.
        times = 0;
        enableCount = true;
        mCalHandler.post(mTicker);
    }

    private long times = 0L;
    private String exportVideProcess = "";
    /**
     * enableCount gates mTicker; once it is false, the next run returns without posting itself
     * again.
     */
    private boolean enableCount;
    /**
     * Created on the main looper, so the AI-dialog close event and the ticker both run on the UI
     * thread.
     */
    private Handler mCalHandler = new Handler(Looper.getMainLooper());
    //通过handler来实现时间的跳动
    private final Runnable mTicker = new Runnable() {
        public void run() {
            if (!enableCount) {
                return;
            }
            // Each run schedules the next one at the following whole second of uptime: at 12345 ms
            // the next run is at 13000 ms, which keeps the ticks aligned instead of drifting.
            long now = SystemClock.uptimeMillis();

            long next = now + (1000 - now % 1000);
            //每一秒钟对外发送一次，时间刷新的消息
            mCalHandler.postAtTime(mTicker, next);

            times += 1;
            setTimes(times);
        }
    };

    /**
     * Formats the elapsed seconds and writes them after the export label: 5 gives "00:05", 42
     * gives "00:42", 125 gives "02:05" and 700 gives "11:40". From 3600 seconds on, hours are
     * split out without padding, so 3725 gives "1:2:5".
     */
    private void setTimes(long time) {
        try {
            String timeStr = "";
            //少于10S呢么只更新后面2位数的秒秒就可以啦！
            if (time < 10) {
                timeStr = "00:" + "0" + time;
            } else if (time < 60) {
                timeStr = "00:" + time;
            } else if (time >= 60) {
                //更新分钟和小时秒秒
                int minCount = (int) (time / 60);
                // Despite the name, this holds the remaining seconds within the minute.
                int millCount = (int) (time % 60);
                //超过一分钟的样子来显示
                if (minCount < 10) {
                    if (millCount < 10) {
                        timeStr = "0" + minCount + ":" + "0" + millCount;
                    } else {
                        timeStr = "0" + minCount + ":" + millCount;
                    }
                } else if (minCount < 60) {
                    if (millCount < 10) {
                        timeStr = minCount + ":" + "0" + millCount;
                    } else {
                        timeStr = minCount + ":" + millCount;
                    }
                    //开启一个小时以上的样子
                } else {
                    //小时数返回去
                    int h = minCount / 60;
                    int mC = minCount % 60;

                    timeStr = h + ":" + mC + ":" + millCount;
                }
            }
            tv_export_video.setText(exportVideProcess + "(" + timeStr + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToWork(String id, String serviceCategoryName, String receiveBaseId) {
        // An empty id only shows a toast. Otherwise UPDATE_START_ORDER is posted and a DETECTION
        // order opens one route while every other category opens another. Both routes parse id and
        // this parameter (which hides the receiveBaseId field) with Long.parseLong, so non-numeric
        // text throws NumberFormatException.
        if (X3StringUtils.isEmpty(id)) {
            //提示工单id异常
            X3ToastUtils.showMessage(getString(R.string.x3_no_work_id) + "");
            return;
        }
        //发送获取待施工状态离线数据的通知
        EventBus.getDefault().post("UPDATE_START_ORDER");
        //检测工单
        if ("DETECTION".equals(serviceCategoryName)) {
            //证明点了开始工单，那么就跳转进新页面
            Bundle bundle = new Bundle();
            bundle.putLong("id", Long.parseLong(id));
            bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
            X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
            finish();
        } else { //维修工单
            //证明点了开始工单，那么就跳转进新页面
            Bundle bundle = new Bundle();
            bundle.putLong("id", Long.parseLong(id));
            bundle.putLong("receiveBaseId", Long.parseLong(receiveBaseId));
            X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity", bundle);
            finish();
        }
    }

    //保存并返回工单列表；保存并返回首页
    private void sendMsg() {
        //刷新待服务的首页的数量和列表
        WorkFinishBean workFinishBean = new WorkFinishBean();
        //刷新工单列表，及小尾巴的数字
        EventBus.getDefault().post(workFinishBean);
        // Four refresh events are posted in a row, covering the work list and its badge count, the
        // unfinished-work count, the detection service list and the car's plan questions.
        X3LogUtils.e("getNotWorkList_", "22222222 发送刷新 EventBus刷新");
        //刷新主内的异常件
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        //更新主内的异常件数量
        EventBus.getDefault().post(unWorkBean);
        //更新工单列表，及刷新当前车辆在可操作维修和保养的数量
        X3LogUtils.e("table_tag_", "onGetWork = " + type);
        DetectionServiceCreateBean serviceCreateBean = new DetectionServiceCreateBean();
        EventBus.getDefault().post(serviceCreateBean);
        //刷新当前车辆待服务，及维保预检
        CarRefreshPlanQuestionBean refreshPlanQuestionBean = new CarRefreshPlanQuestionBean();
        EventBus.getDefault().post(refreshPlanQuestionBean);
    }

    @Override
    public void onSelectBGM() {
        // The current label is kept so it can be restored if the request fails, and the merging
        // text is shown meanwhile. The request is bound to the activity's lifecycle, and the
        // export broadcast is also sent right away, independent of the response.
        CharSequence exportLabel = tv_export_video.getText();
        tv_export_video.setText(getString(R.string.x3_work_export_merging));
        NetWorkHttp.getApi().getSyntheticVideoInfo(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ProcessExportVideoResBean>("3289") {
                    @Override
                    protected void onDone(ProcessExportVideoResBean bean) {
                        initVideoInfo(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        tv_export_video.setText(exportLabel);
                    }
                });
        Intent intent = new Intent();
        intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();

    private void initVideoInfo(ProcessExportVideoResBean bean) {
        // A null response stops here, and resBeanList keeps its earlier content.
        if (bean == null) return;
        // The field list is cleared and refilled, and the same list object is posted to EventBus
        // later.
        resBeanList.clear();
        List<String> serviceBaseNameList = new ArrayList<>();
        List<ProcessNewBean> dataList = bean.dataList;
        if (!X3StringUtils.isListEmpty(dataList)) {
            for (ProcessNewBean pnb : dataList) {
                ProcessResBean currentProcessResBean = new ProcessResBean();
                List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
                resCommentList.clear();
                //serviceBaseNameList
                ProcessNewBean.ServiceBaseShortBean sbs = pnb.serviceBaseShort;
                // Every service adds its name to the list and gets one ProcessResBean, named after
                // the service, that collects its media groups.
                serviceBaseNameList.add(sbs.serviceBaseName);
                //第一层结构
                try {
                    // The car-confirm images form the first group, with an empty comment; if the
                    // resource entity or its list is missing, the exception is caught and that
                    // group is skipped.
                    List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> carConfirmMimeTupleList = pnb.workProcedureResourceEntity.carConfirmMimeTupleList;
                    //拼接第一张图片
                    handleResCommentList(resCommentList, carConfirmMimeTupleList, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureTempletEntityList = pnb.procedureTempletEntityList;
                if (!X3StringUtils.isListEmpty(procedureTempletEntityList)) {
                    for (ProcessNewBean.ProcedureTempletEntityListDTO ptel : procedureTempletEntityList) {
                        List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> mimeTupleList = ptel.mimeTupleList;
                        // Each procedure template adds a group of its own media, with its
                        // evaluation as the comment.
                        handleResCommentList(resCommentList, mimeTupleList, ptel.evaluation);
                    }
                }
                currentProcessResBean.itemName = sbs.serviceBaseName;
                currentProcessResBean.resCommentList = resCommentList;
                resBeanList.add(currentProcessResBean);
            }
        }
        //标记为旧视频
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
        // isOld marks this completion data for the export listener; the value is taken from the
        // response fields copied above.
        pcwb.isOld = true;
        //首先发送 完成相关内容
        EventBus.getDefault().post(pcwb);
        //打开总开关发送数据
        handler.postDelayed(() -> {
            EventBus.getDefault().post(resBeanList);
        }, 20);
        handler.postDelayed(() -> {
            //再发送导出广播
            Intent intent = new Intent();
            intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Log.e("pct__", "施工发布完成界面发送广播");
        }, 50);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler();

    private void handleResCommentList(List<ProcessResBean.ProcessUrlComment> resCommentList, List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> resDataList, String comment) {
        // A null or empty media list adds no group, so a step without media leaves no empty entry.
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


    private void copy2Clipboard(String content) {
        // Puts the text on the system clipboard as plain text with the label "content" and then
        // shows a copied toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }
}
