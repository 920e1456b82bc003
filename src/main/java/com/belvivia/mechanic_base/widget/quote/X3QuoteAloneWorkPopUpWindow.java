/*
 * Builds the bottom sheet shown after a detection or a work job is finished, with one layout whose
 * rows and texts switch on the isDetection flag. initView binds the rows, fills a horizontal share
 * strip from ShareHelper's item list and wires each row to a handler, and most handlers make one
 * NetWorkHttp request whose callback opens an activity, shows a toast or dialog, or calls back the
 * host through OnOPClickListener. Opening the report on the hub is a loop: one request, then
 * status polls every 3 seconds, bounded by a 15 second CountDownTimer that shares the isLoad flag
 * with the loop. WeChat sharing picks a cover bitmap from a cached file, a local fallback or a
 * download, then sends either a mini program card or a web page card.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.create.X3AllPlanActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3OpenIHSuccessActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3ReportThemeActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfig;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.WxUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.share.ShareDownLoadHelper;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.share.X3ShowQrDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;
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
import java.util.function.IntPredicate;

/**
 * 检测/施工完成后的操作弹窗
 */
public class X3QuoteAloneWorkPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    SwitchButton sb_show_hide;
    RelativeLayout rl_open_ih;

    RelativeLayout rl_preview_plan;

    RelativeLayout rl_export_video;

    RelativeLayout rl_alone_work_quote;
    RoundLinearLayout rll_reset;

    View v_communication_script;
    RelativeLayout rl_communication_script;

    TextView tv_reset;
    TextView tv_quote;
    TextView tv_title;
    RelativeLayout rl_style_report;

    LinearLayout ll_share_root;
    View v_theme_report;

    View v_divider_two;
    View v_divider_one;

    View v_android15_bottom_margin;

    /**
     * Host activity, used for strings, loading indicators, starting activities and as the WeChat
     * API context; the constructor takes it and keeps it for the life of the dialog.
     */
    private X3BaseActivity mContext;
    /**
     * Selects the detection variant (true) or the work variant (false); it changes visible rows,
     * texts, share item set, the "check"/"work" source type sent to share screens and which
     * remaining-count check runs on reset.
     */
    private boolean isDetection;
    /**
     * Supplies workBaseId, carId, carNum, reportUrl and the hidden flag to nearly every handler;
     * only the switch setup checks it for null, so the other handlers expect it to be set.
     */
    ServiceInfoBean.WorkBaseBean workBaseBean;
    long receiveBaseId;
    /**
     * Built once on the first poll and then subscribed again for each later poll; each
     * subscription emits the id after its own 3 second delay.
     */
    private Observable<Long> delay;
    /**
     * True while the open-on-hub polling loop may continue; openOnIH sets it, and both a status of
     * 2 and the timer's onFinish clear it.
     */
    private boolean isLoad;

    /**
     * Only stores the arguments; views are looked up later in initView, so no view field can be
     * used before that runs.
     */
    public X3QuoteAloneWorkPopUpWindow(X3BaseActivity mContext, boolean isDetection, ServiceInfoBean.WorkBaseBean workBaseBean, long receiveBaseId) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.workBaseBean = workBaseBean;
        this.isDetection = isDetection;
        this.receiveBaseId = receiveBaseId;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Looks up every view, then applies the mode-dependent visibility and texts before wiring
     * listeners, so the first frame already shows the right rows.
     */
    @Override
    protected void initView() {


        sb_show_hide = getView(R.id.sb_show_hide);
        rl_open_ih = getView(R.id.rl_open_ih);
        rl_export_video = getView(R.id.rl_export_video);
        rl_preview_plan = getView(R.id.rl_preview_plan);
        rl_alone_work_quote = getView(R.id.rl_alone_work_quote);
        rll_reset = getView(R.id.rll_reset);
        ll_share_root = getView(R.id.ll_share_root);
        tv_reset = getView(R.id.tv_reset);
        tv_quote = getView(R.id.tv_quote);
        tv_title = getView(R.id.tv_title);
        v_divider_two = getView(R.id.v_divider_two);
        v_divider_one = getView(R.id.v_divider_one);
        v_theme_report = getView(R.id.v_theme_report);
        rl_style_report = getView(R.id.rl_style_report);
        rl_communication_script = getView(R.id.rl_communication_script);
        v_communication_script = getView(R.id.v_communication_script);
        v_android15_bottom_margin = getView(R.id.v_android15_bottom_margin);

        rl_preview_plan.setVisibility(isDetection ? View.GONE : View.VISIBLE);
        rl_export_video.setVisibility(isDetection ? View.GONE : View.VISIBLE);
        rl_communication_script.setVisibility(isDetection ? View.VISIBLE : View.GONE);
        v_communication_script.setVisibility(isDetection ? View.VISIBLE : View.GONE);
        tv_reset.setText(isDetection ? mContext.getString(R.string.x3_alone_re_pop) : mContext.getString(R.string.x3_work_re_pop));
        tv_quote.setText(isDetection ? mContext.getString(R.string.x3_finish_rec_quote) : mContext.getString(R.string.x3_finish_quote));
        v_divider_one.setVisibility(isDetection ? View.GONE : View.VISIBLE);
        v_divider_two.setVisibility(isDetection ? View.GONE : View.VISIBLE);
        tv_title.setText(isDetection ? mContext.getString(R.string.x3_quote_alone_op) : mContext.getString(R.string.x3_quote_work_op));
        v_theme_report.setVisibility(isDetection ? View.VISIBLE : View.GONE);
        rl_style_report.setVisibility(isDetection ? View.VISIBLE : View.GONE);
        // The switch is checked from the stored flag before its listener is attached, so restoring
        // the state does not send a hide request; a null bean leaves the switch unwired.
        if (workBaseBean != null) {
            sb_show_hide.setChecked(workBaseBean.isReportHidden);
            sb_show_hide.setOnCheckedChangeListener((buttonView, isChecked) -> hiddenWorkBase(isChecked, workBaseBean.workBaseId));
        }
        rl_open_ih.setOnClickListener(this);
        rl_preview_plan.setOnClickListener(this);
        rl_alone_work_quote.setOnClickListener(this);
        rll_reset.setOnClickListener(this);
        rl_export_video.setOnClickListener(this);
        rl_style_report.setOnClickListener(this);
        rl_communication_script.setOnClickListener(this);
        initShare();
        // The brand icon is fetched ahead of time; wxShare later looks for a cover file whose name
        // is derived from the same stored URL when no mini program is configured.
        String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
        if (!X3StringUtils.isEmpty(brandIcon)) {
            WxConfigHelper.downLoadShareCover(brandIcon);
            X3LogUtils.e("share_cover_tag","下载 logo");
        }

        // The extra bottom spacer is only made visible on Android 15; on other versions it keeps
        // the layout's own visibility.
        if(X3Utils.isAndroid15()){
            v_android15_bottom_margin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list depends on the mode constant; an empty or null list leaves the strip with no items.
     */
    private void initShare() {
        List<AloneShareBean> shareDataList = ShareHelper.getInstance().initDataList("", "", isDetection ? ShareHelper.DETECTION_RIGHT_OP : ShareHelper.WORK_RIGHT_OP);
        // 最后一项露出一部分作为可滚动提示
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same LayoutParams object, with its computed end margin, is given to every item, so
        // each item gets that gap after it.
        int endMarginDp = calcPeekEndMarginDp(mContext);

        lp.setMarginEnd(X3ScreenUtils.dipToPx(endMarginDp, mContext));
        if (!X3StringUtils.isListEmpty(shareDataList)) {
            for (AloneShareBean asb : shareDataList) {
                createIconViews(asb, lp);
            }
        }
    }

    /**
     * 选择最合适的 end margin：
     * 尽量让可见区最后一项露出的比例落在 0.15~0.27 之间，并最接近 0.2。
     *
     * @param ctx 上下文
     * @return end margin（单位 dp）
     */
    private int pickEndMarginPrefer24(Context ctx, int itemWidthDp, int containerPaddingHorizontalDp) {
        // The search below accepts a gap only if the leftover width modulo (item + gap) is above
        // zero, at most one item, and between 0.15 and 0.27 of an item; it tries 24 first, then 23
        // down to 16 picking the ratio nearest 0.20, and falls back to 24. Example at 1dp = 1px,
        // item 54 and padding 32 on a 360px screen: gap 24 leaves 328 % 78 = 16, ratio 0.296, too
        // wide; smaller gaps only widen the leftover, so 24 is returned.
        final int PREFERRED = 24;
        final int MIN = 16;
        final int MAX = 24;

        final float TARGET = 0.20f; // 中心目标
        final float TOL_LOW = 0.15f; // 容差下限（露出不过窄）
        final float TOL_HIGH = 0.27f; // 容差上限（露出不过宽）

        // 取上下文宽度（px）
        int screenPx = X3ScreenUtils.getScreenWidth(ctx);

        // 容器可用水平宽度（减去左右 padding）
        int visibleWidthPx = screenPx - X3ScreenUtils.dipToPx(containerPaddingHorizontalDp, ctx);

        int itemPx = X3ScreenUtils.dipToPx(itemWidthDp, ctx);

        // 判断函数：在给定 gap 下余数在 1..item 范围内，且露出比例满足容差
        IntPredicate ok = (gapDp) -> {
            int gapPx = X3ScreenUtils.dipToPx(gapDp, ctx);
            int block = itemPx + gapPx;
            if (block <= 0) return false;
            // The remainder is the part of the visible width left after the whole item-plus-gap
            // blocks that fit, that is, how much of the next item peeks in.
            int remainder = visibleWidthPx % block;
            // 要求 0 < remainder <= item
            if (remainder <= 0 || remainder > itemPx) return false;
            float peekRatio = (float) remainder / (float) itemPx;
            return peekRatio >= TOL_LOW && peekRatio <= TOL_HIGH;
        };

        // 1) 优先推荐值
        if (ok.test(PREFERRED)) {
            return PREFERRED;
        }

        // 2) 在 [MIN..MAX) 内寻找满足条件的值，选择“露出比例最接近 TARGET”者
        int bestDp = PREFERRED;
        float bestErr = Float.MAX_VALUE;

        // The loop starts at MAX - 1 because MAX equals PREFERRED and was already tested; strict
        // less-than keeps the larger gap when two gaps tie.
        for (int gap = MAX - 1; gap >= MIN; gap--) { // 从 23 向下找
            int gapPx = X3ScreenUtils.dipToPx(gap, ctx);
            int block = itemPx + gapPx;
            if (block <= 0) continue;
            int remainder = visibleWidthPx % block;
            if (remainder <= 0 || remainder > itemPx) continue;
            float peekRatio = (float) remainder / (float) itemPx;
            if (peekRatio < TOL_LOW || peekRatio > TOL_HIGH) continue;

            float err = Math.abs(peekRatio - TARGET);
            if (err < bestErr) {
                bestErr = err;
                bestDp = gap;
            }
        }

        // 未找到合适候选时返回推荐值
        return bestErr < Float.MAX_VALUE ? bestDp : PREFERRED;
    }

    /**
     * 计算适中的 end margin（单位 dp）：
     * - 在 12~24dp 内搜索（不超过 24dp）。
     * - 选择一个 gap，使得取模余数给出的露出宽度尽量接近 0.3 个 item 宽度。
     *
     * @param ctx 上下文
     * @return gap in dp
     */
    private int calcPeekEndMarginDp(Context ctx) {
        // 搜索范围（单位 dp）
        final int MAX_DP = 24; // 不超过 24
        // The container padding and the 54dp item width are fixed here and must match the share
        // item layout, or the peek estimate will be off.
        final int MIN_DP = 12;

        final int screenWidthPx = X3ScreenUtils.getScreenWidth(ctx);
        int containerPaddingHorizontal = 32;
        // 可用于列表显示的宽度（屏幕宽度减去容器左右 padding）
        final int visibleWidthPx = screenWidthPx - X3ScreenUtils.dipToPx(containerPaddingHorizontal, ctx);

        // item 宽度（px）
        final int itemPx = X3ScreenUtils.dipToPx(54, ctx);

        // The target peek is 30 percent of an item. Example at 1dp = 1px on a 360px screen:
        // visible 328, item 54, target 16.2; gap 24 gives block 78 and 328 % 78 = 16 (diff 0.2),
        // gap 23 gives 20, gap 22 gives 24, so 24 wins.
        final float targetPeekPx = itemPx * 0.3f;

        int bestGapDp = MAX_DP;
        float bestScore = Float.MAX_VALUE;

        for (int gapDp = MAX_DP; gapDp >= MIN_DP; gapDp--) {
            int gapPx = X3ScreenUtils.dipToPx(gapDp, ctx);
            int block = itemPx + gapPx;
            if (block <= 0) continue;
            int remainder = visibleWidthPx % block;
            // A gap that divides the width exactly leaves nothing peeking, so it cannot hint that
            // the strip scrolls.
            if (remainder <= 0) {
                // 余数为 0 表示正好整除（没有露出部分）
                continue;
            }
            if (remainder > itemPx) {
                // 露出宽度不能超过一个 item
                continue;
            }

            float diff = Math.abs(remainder - targetPeekPx);
            if (diff < bestScore) {
                bestScore = diff;
                bestGapDp = gapDp;
            }
        }

        // 如果在范围内没找到合适的 gap，放宽下限到 8dp 再找一次
        if (bestScore == Float.MAX_VALUE) {
            for (int gapDp = MAX_DP; gapDp >= 8; gapDp--) {
                int gapPx = X3ScreenUtils.dipToPx(gapDp, ctx);
                int block = itemPx + gapPx;
                if (block <= 0) continue;
                int remainder = visibleWidthPx % block;
                if (remainder <= 0 || remainder > itemPx) continue;
                float diff = Math.abs(remainder - targetPeekPx);
                if (diff < bestScore) {
                    bestScore = diff;
                    bestGapDp = gapDp;
                }
            }
        }

        // 最终返回最接近的 gap（若仍未找到，返回 MAX_DP）
        return bestGapDp;
    }

    /**
     * Each item is inflated without a parent, so the root's XML layout params are not applied; the
     * shared lp passed in is set instead.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp) {
        AloneShareBean.ShareType type = shareBean.type;
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item3, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        ll.setLayoutParams(lp);

        //点击事件
        ll.setOnClickListener(v -> {
            // The click handler reads the type captured when the item was built and each branch
            // works on workBaseBean's fields, so a null bean fails here.
            if (type == AloneShareBean.ShareType.vx) {//微信
                wxShare();
            } else if (type == AloneShareBean.ShareType.msg) {//短信
                // The SMS and email branches send carNum and isAlone along with the id; the other
                // route-based branches send only id, source type and target.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlone", isDetection);
                bundle.putString("carNum", workBaseBean.carNum);
                bundle.putLong("bzId", workBaseBean.workBaseId);
                bundle.putString("sourceType", isDetection ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

            } else if (type == AloneShareBean.ShareType.email) {//邮箱
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlone", isDetection);
                bundle.putString("carNum", workBaseBean.carNum);
                bundle.putLong("bzId", workBaseBean.workBaseId);
                bundle.putString("sourceType", isDetection ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);


            } else if (type == AloneShareBean.ShareType.url) {//复制到剪切板
                copy2Clipboard(workBaseBean.reportUrl);
            } else if (type == AloneShareBean.ShareType.whatsapp) {//whatsapp
                Bundle bundle = new Bundle();
                bundle.putLong("bzId", workBaseBean.workBaseId);
                bundle.putString("sourceType", isDetection ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

            } else if (type == AloneShareBean.ShareType.wework) {//企业微信
                // The loading indicator is shown before the preview request and hidden inside the
                // listener; the listener lives on the ShareHelper singleton, so each tap replaces
                // the previous one, and an empty URL just hides the indicator.
                mContext.showLoading("");
                ShareHelper.getInstance().getSmsPreview(mContext, isDetection ? "check" : "work", workBaseBean.workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    mContext.hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, workBaseBean.workBaseId, ShareHelper.Work_Base_Statis_Type);
                    }

                });

            } else if (type == AloneShareBean.ShareType.line) {//LINE
                mContext.showLoading("");
                ShareHelper.getInstance().getSmsPreview(mContext, isDetection ? "check" : "work", workBaseBean.workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    mContext.hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareTextToLine(mContext, url, workBaseBean.workBaseId, ShareHelper.Work_Base_Statis_Type);
                    }

                });

            } else if (type == AloneShareBean.ShareType.system) {//更多
                mContext.showLoading("");
                ShareHelper.getInstance().getSmsPreview(mContext, isDetection ? "check" : "work", workBaseBean.workBaseId);
                ShareHelper.getInstance().setShareOpListener(url -> {
                    mContext.hideLoading();
                    if (!X3StringUtils.isEmpty(url)) {
                        ShareHelper.getInstance().shareText(url);
                    }
                });
            } else if (type == AloneShareBean.ShareType.kakaotalk) {//kakaotalk
                Bundle bundle = new Bundle();
                bundle.putLong("bzId", workBaseBean.workBaseId);
                bundle.putString("sourceType", isDetection ? "check" : "work");
                bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
            } else if (type == AloneShareBean.ShareType.qr) {//扫码
                // The QR dialog gets its data from a params bean rather than the work bean, typed
                // with the detection or work report constant.
                AloneShareParamsBean aloneShareParamsBean = new AloneShareParamsBean();
                aloneShareParamsBean.type = isDetection ? ShareHelper.Report_Detection : ShareHelper.Report_Work;
                aloneShareParamsBean.reportUrl = workBaseBean.reportUrl;
                aloneShareParamsBean.carNum = workBaseBean.carNum;

                X3ShowQrDialog qrDialog = new X3ShowQrDialog(mContext, aloneShareParamsBean);
                qrDialog.show();
            }

        });

        // Items are appended in list order, so the strip shows them in the order ShareHelper
        // returned.
        ll_share_root.addView(ll);

    }

    /**
     * Restarts the 15 second window by cancelling and starting the timer; the null check never
     * fails because the field is final and initialised.
     */
    private void openOnIH() {
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
        isLoad = true;
        mContext.showLoading("");
        // A successful open request only starts the status polling; the loading indicator stays up
        // until polling succeeds, the timer runs out, or a request fails.
        NetWorkHttp.getApi().openReportOnHub(workBaseBean.workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3226") {
                    @Override
                    protected void onDone(Object o) {
                        getOpenReportStatus();
                    }

                    @Override
                    protected void showError(String error) {
                        mContext.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mContext.hideLoading();
                    }
                });
    }

    /**
     * One status poll; errors and no-network hide the loading indicator but do not clear isLoad,
     * so the timer still ends the window later.
     */
    private void getOpenReportStatus() {
        NetWorkHttp.getApi().getOpenReportStatus(workBaseBean.workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Integer>("3227") {
                    @Override
                    protected void onDone(Integer status) {
                        reportStatus(status);
                    }

                    @Override
                    protected void showError(String error) {
                        mContext.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mContext.hideLoading();
                    }
                });
    }

    /**
     * 状态为 2 表示已在 IH 上打开成功，否则 3 秒后继续轮询
     */
    private void reportStatus(int status) {
        // A status of 2 finishes even after the timer has already cleared isLoad, since this
        // branch does not check it.
        if (status == 2) {
            if (mContext != null) {
                mContext.hideLoading();
            }
            isLoad = false;
            if (timer != null) {
                timer.cancel();
            }
            ToastUtils.show(mContext.getString(R.string.x3_open_ih_success));
            Intent intent = new Intent(mContext, X3OpenIHSuccessActivity.class);
            intent.putExtra("workBaseId", workBaseBean.workBaseId);
            mContext.startActivity(intent);
            dismiss();
            return;
        }
        // Any other status schedules one more poll in 3 seconds only while isLoad holds; once the
        // timer fires, the next non-2 answer ends the loop.
        if (isLoad) {
            if (delay == null) {
                delay = Observable.just(workBaseBean.workBaseId).delay(3, TimeUnit.SECONDS);
            }
            // The delay runs on RxJava's default timer scheduler, and errors from it are ignored,
            // which would stop the polling silently.
            delay.subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Long id) {
                    getOpenReportStatus();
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

    /**
     * A 15 second, 1 second tick countdown whose only work is in onFinish; ticks are ignored.
     */
    private final CountDownTimer timer = new CountDownTimer(15 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        // Ends the polling window: clears isLoad so the next status answer stops the loop, hides
        // the loading indicator and shows the failure toast.
        public void onFinish() {
            isLoad = false;
            if (mContext != null) {
                mContext.hideLoading();
            }
            ToastUtils.show(mContext.getString(R.string.x3_open_ih_failed));
        }
    };

    /**
     * Sends the new hidden state for the given job; called from the switch's change listener with
     * the new checked value.
     */
    public void hiddenWorkBase(boolean hidden, long workBaseId) {
        NetWorkHttp.getApi().hiddenWorkBase(hidden, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3325") {
                    @Override
                    protected void onDone(Object bean) {
                        // The local flag changes only after the server accepts. On failure the
                        // switch is moved back without sending another request.
                        workBaseBean.isReportHidden = hidden;
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    public void showErrorStatus(int status) {
                        // Reverting with setCheckedNoEvent keeps the listener from firing, so the
                        // rollback does not start another request.
                        sb_show_hide.setCheckedNoEvent(!hidden);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        sb_show_hide.setCheckedNoEvent(!hidden);
                    }

                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_alone_work_dialog;
    }

    /**
     * Dispatches on the clicked view's id; the export and reset rows do nothing unless a listener
     * has been set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_open_ih) {
            openOnIH();
        } else if (v.getId() == R.id.rl_preview_plan) {
            showPlan();
        } else if (v.getId() == R.id.rl_export_video) {
            if (listener != null) {
                listener.onExportVideo();
            }
        } else if (v.getId() == R.id.rl_alone_work_quote) {
            quote();
        } else if (v.getId() == R.id.rll_reset) {
            if (listener != null) {
                if (isDetection) {
                    // Reset first asks the server for the remaining count of the current mode, and
                    // the tip dialogs or errors then call onReset.
                    checkAloneCount();
                } else {
                    checkWorkCount();
                }
            }
        } else if (v.getId() == R.id.rl_style_report) {
            changeReportTheme(workBaseBean.workBaseId);
        } else if (v.getId() == R.id.rl_communication_script) {
            // Rapid repeated taps on this row are dropped, so the talking points screen opens
            // once.
            if (X3Utils.isFastClickView(rl_communication_script)) {
                return;
            }

            Bundle mBundle = new Bundle();
            mBundle.putLong("workBaseId", workBaseBean.workBaseId);
            X3RouterCenter.startNavigate("/work/finish/X3AiTalkingPointsActivity", mBundle);
        }
    }

    /**
     * Asks for the detection count (argument 1); when the request fails the sheet is still
     * dismissed and the host's reset proceeds, so a failing count check never blocks a reset.
     */
    private void checkAloneCount() {
        NetWorkHttp.getApi().getDetectionCountToast(1).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
            @Override
            protected void onDone(AloneLeftCountTipBean bean) {
                checkShowTips(bean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                X3QuoteAloneWorkPopUpWindow.this.dismiss();
                listener.onReset(isDetection);
            }
        });
    }

    /**
     * Same flow as checkAloneCount with argument 2 for the work count, using the work tip dialog.
     */
    private void checkWorkCount() {
        NetWorkHttp.getApi().getDetectionCountToast(2).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
            @Override
            protected void onDone(AloneLeftCountTipBean bean) {
                checkShowWorkTips(bean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                X3QuoteAloneWorkPopUpWindow.this.dismiss();
                listener.onReset(isDetection);
            }
        });
    }

    /**
     * Decides whether to show a remaining-count tip before resetting; the "don't show" flag is
     * stored per phone number, taken from the enterprise key when in enterprise login. A null bean
     * does nothing at all: no dismiss and no onReset.
     */
    private void checkShowTips(AloneLeftCountTipBean tipBean) {
        if (tipBean != null) {
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            String mobile = "";
            if (isEnterLoginModel) {
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            } else {
                mobile = (String) SpHelper.getData("mobile", "");
            }
            String tmpMobile = mobile;
            // When the server has no tip to show, the flag is set back to true, so a later tip
            // appears again even if the user had opted out before.
            if (!tipBean.isHaveToast()) {
                SpHelper.saveData(tmpMobile + "_no_count_tips", true);
            }
            // The flag defaults to true, so a user with no stored choice sees the tip whenever the
            // server sends one.
            boolean isNoTips = (boolean) SpHelper.getData(mobile + "_no_count_tips", true);
            if (isNoTips && tipBean.isHaveToast()) {
                // A "DATE" tip (any letter case) shows the validity date converted to the "MMM
                // dd,yyyy" form; any other type shows the remaining count.
                if ("DATE".equalsIgnoreCase(tipBean.getToastType())) {
                    X3CommonOpDialog dialog = new X3CommonOpDialog(mContext);
                    dialog.setCanCanceledOnTouchOutside(true);
                    dialog.show();
                    String date = X3DateUtils.SecondWithDay(tipBean.getValidityDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM dd,yyyy");
                    dialog.init(mContext.getString(R.string.x3_qa_save_tips),
                            String.format(mContext.getString(R.string.x3_left_count_date_tips), date),
                            mContext.getString(R.string.x3_left_count_date_never_tips), mContext.getString(R.string.x3_left_count_date_tips_do), false);
                    dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            dismiss();
                            listener.onReset(isDetection);
                        }

                        @Override
                        public void onClickCancel() {
                            // The cancel button stores false, which hides later tips until the
                            // server next reports no tip; both buttons still dismiss and reset.
                            SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            dismiss();
                            listener.onReset(isDetection);
                        }
                    });
                } else {
                    X3CommonOpDialog dialog = new X3CommonOpDialog(mContext);
                    dialog.setCanCanceledOnTouchOutside(true);
                    dialog.show();
                    dialog.init(mContext.getString(R.string.x3_qa_save_tips),
                            String.format(mContext.getString(R.string.x3_left_count_count_tips), tipBean.getDetectionCount() + ""),
                            mContext.getString(R.string.x3_left_count_date_never_tips), mContext.getString(R.string.x3_left_count_date_tips_do), false);
                    dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            dismiss();
                            listener.onReset(isDetection);
                        }

                        @Override
                        public void onClickCancel() {
                            SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            dismiss();
                            listener.onReset(isDetection);
                        }
                    });
                }
            } else {
                dismiss();
                listener.onReset(isDetection);
            }
        }
    }

    /**
     * Work version of checkShowTips; it uses its own per-phone key without the leading underscore,
     * so the two opt-outs are independent, and these dialogs do not set cancel-on-outside-touch.
     */
    private void checkShowWorkTips(AloneLeftCountTipBean tipBean) {
        if (tipBean != null) {
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            String mobile = "";
            if (isEnterLoginModel) {
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            } else {
                mobile = (String) SpHelper.getData("mobile", "");
            }
            String tmpMobile = mobile;
            if (!tipBean.isHaveToast()) {
                SpHelper.saveData(tmpMobile + "work_no_count_tips", true);
            }
            boolean isNoTips = (boolean) SpHelper.getData(mobile + "work_no_count_tips", true);
            if (isNoTips && tipBean.isHaveToast()) {
                if ("DATE".equalsIgnoreCase(tipBean.getToastType())) {
                    X3CommonOpDialog dialog = new X3CommonOpDialog(mContext);
                    dialog.show();

                    String date = X3DateUtils.SecondWithDay(tipBean.getValidityDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM dd,yyyy");
                    dialog.init(mContext.getString(R.string.x3_qa_save_tips),
                            String.format(mContext.getString(R.string.x3_work_left_date), date),
                            mContext.getString(R.string.x3_left_count_date_never_tips), mContext.getString(R.string.x3_work_go), false);
                    dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            dismiss();
                            listener.onReset(isDetection);
                        }

                        @Override
                        public void onClickCancel() {
                            SpHelper.saveData(tmpMobile + "work_no_count_tips", false);
                            dismiss();
                            listener.onReset(isDetection);
                        }
                    });
                } else {
                    X3CommonOpDialog dialog = new X3CommonOpDialog(mContext);
                    dialog.show();
                    // A count of exactly 0 gets its own message with no number; any other count is
                    // formatted into the remaining-count text.
                    if (tipBean.getDetectionCount() == 0) {
                        dialog.init(mContext.getString(R.string.x3_qa_save_tips),
                                mContext.getString(R.string.x3_work_no_count), mContext.getString(R.string.x3_left_count_date_never_tips), mContext.getString(R.string.x3_work_go), false);
                    } else {
                        dialog.init(mContext.getString(R.string.x3_qa_save_tips),
                                String.format(mContext.getString(R.string.x3_work_left_count), tipBean.getDetectionCount() + ""),
                                mContext.getString(R.string.x3_left_count_date_never_tips), mContext.getString(R.string.x3_work_go), false);
                    }

                    dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            dismiss();
                            listener.onReset(isDetection);
                        }

                        @Override
                        public void onClickCancel() {
                            SpHelper.saveData(tmpMobile + "work_no_count_tips", false);
                            dismiss();
                            listener.onReset(isDetection);
                        }
                    });
                }
            } else {
                dismiss();
                listener.onReset(isDetection);
            }
        }
    }

    /**
     * Loads the car's plans by carId and opens the plan list with the loaded bean.
     */
    private void showPlan() {
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(workBaseBean.carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
                    @Override
                    protected void onDone(X3AllPlanBean bean) {
                        // && binds tighter than ||, so the toast shows when the bean is null or
                        // when both the maintenance and plan lists are empty; one non-empty list
                        // is enough to open the screen.
                        if (bean == null || X3StringUtils.isListEmpty(bean.maintenanceList) && X3StringUtils.isListEmpty(bean.planList)) {
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                        } else {
                            Intent mIntent = new Intent(mContext, X3AllPlanActivity.class);
                            mIntent.putExtra("carId", workBaseBean.carId);
                            mIntent.putExtra("planBean", bean);
                            mIntent.putExtra("carName", workBaseBean.carNum);
                            mContext.startActivity(mIntent);
                            // The activity_enter animation is applied to the incoming screen with
                            // no exit animation for this one.
                            mContext.overridePendingTransition(R.anim.activity_enter, 0);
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

    /**
     * Fetches the available report themes for the job and passes them to the theme screen.
     */
    private void changeReportTheme(final long workBaseId) {

        NetWorkHttp.getApi().getAllDetectionThemeStyle(workBaseId).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3ReportTheme>>("3333") {
                    @Override
                    protected void onDone(List<X3ReportTheme> themeList) {
                        Intent mIntent = new Intent(mContext, X3ReportThemeActivity.class);
                        Bundle bundle = new Bundle();
                        // The list is copied into an ArrayList because putParcelableArrayList
                        // takes only that type and needs Parcelable elements.
                        bundle.putParcelableArrayList("list", new ArrayList<>(themeList));
                        bundle.putLong("workBaseId", workBaseId);
                        mIntent.putExtras(bundle);
                        mContext.startActivity(mIntent);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });

    }

    /**
     * The share statistic is sent before any cover work, so it is counted even if WeChat is
     * missing or no cover branch runs.
     */
    private void wxShare() {
        updateWxStatistics(workBaseBean.workBaseId);
        // 微信分享
        if (WxConfig.miniProgramEnabled) {
            // With a mini program enabled, only the branch whose thumbnail URL is set for the
            // current mode runs; if that URL is empty nothing is shared.
            if (isDetection && !X3StringUtils.isEmpty(WxConfig.miniProgramThumbInspectionUrl)) {
                // 检测单
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    // In debug with the test-cover switch on, the file cache is skipped and the
                    // cover comes straight from the download callback.
                    downLoadCover("");
                } else {
                    // The cached cover file is named by the MD5 of its URL under the share-cover
                    // folder; a missing or undecodable file falls through to the other sources.
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(WxConfig.miniProgramThumbInspectionUrl) + ".png";
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxShare(bitmap);
                    } else {
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Report_Detection, false);
                        if (mLocBitmap != null) {
                            startWxShare(mLocBitmap);
                            // Sharing goes ahead at once with the local cover while the real cover
                            // is downloaded in the background; the auto flag makes the download's
                            // callback return without sharing a second time.
                            downLoadCover(WxConfig.miniProgramThumbInspectionUrl, false, true);
                        } else {
                            downLoadCover(WxConfig.miniProgramThumbInspectionUrl);
                        }
                    }
                }

            } else if (!isDetection && !X3StringUtils.isEmpty(WxConfig.miniProgramThumbWorkUrl)) {
                // 施工单
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    downLoadCover("");
                } else {
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(WxConfig.miniProgramThumbWorkUrl) + ".png";
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxShare(bitmap);
                    } else {
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Report_Work, false);
                        if (mLocBitmap != null) {
                            startWxShare(mLocBitmap);
                            downLoadCover(WxConfig.miniProgramThumbWorkUrl, false, true);
                        } else {
                            downLoadCover(WxConfig.miniProgramThumbWorkUrl);
                        }

                    }
                }
            }
        } else if (!ShareHelper.isTestShareCover || !BuildConfig.isDebug) {// 没有小程序
            // Without a mini program a web page card is sent, using the cached brand icon as the
            // thumbnail when it decodes; this whole branch is skipped only in debug with the
            // test-cover switch on.
            String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(brandIcon) + ".png";
            File bgFile = new File(savePath);
            Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
            if (bitmap != null) {
                wxShareUrl(bitmap);
            } else {
                // isShareUrl is true so that, if the download fails, the fallback cover is
                // requested for the web page card.
                downLoadCover(brandIcon, true, false);
            }
        }


    }

    /**
     * Reports one WeChat share of this job as a friend share of type work_base; the result and
     * errors are ignored.
     */
    private void updateWxStatistics(long id) {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = "work_base";
        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean).compose(RxSchedulersHelper.defaultComposeRequest())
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

    /**
     * Shorthand for a download whose result is shared and whose fallback uses the mini program
     * cover.
     */
    private void downLoadCover(String picPath) {
        downLoadCover(picPath, false, false);
    }

    /**
     * Downloads the cover for the top activity and shares from the callback unless
     * isAutoDownloadConver is set.
     */
    private void downLoadCover(String picPath, boolean isShareUrl, boolean isAutoDownloadConver) {
        ShareDownLoadHelper.getInstance().downLoadImg(X3MyApp.getInstance().getTopActivity(), picPath, bitmap -> {
            if (isAutoDownloadConver) return;
            // A null or recycled result is replaced by the local cover for the current mode,
            // picked with isShareUrl.
            if (bitmap == null || bitmap.isRecycled()) {//加载失败
                X3LogUtils.e("share_tag", "share isDetection   =" + isDetection);
                bitmap = ShareHelper.getInstance().getShareCoverBitmap((isDetection ? ShareHelper.Report_Detection : ShareHelper.Report_Work), isShareUrl);
            }
            // The card type follows the mini program setting at the time the callback runs.
            if (WxConfig.miniProgramEnabled) {
                startWxShare(bitmap);
            } else {
                wxShareUrl(bitmap);
            }
        });
    }


    /**
     * 微信分享网页
     *
     * @param bmp   微信分享图标
     */
    private void wxShareUrl(Bitmap bmp) {
        // Sends a web page card with the report URL; nothing is sent, and a toast is shown, when
        // WeChat is not installed.
        String appId = "YOUR_WX_APP_ID";
        if(X3Utils.isUKPackage()){
            appId = "YOUR_WX_APP_ID";
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }
        //初始化WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = workBaseBean.reportUrl;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The title is the shared car number plus the joined service names for detection, or a
        // fixed work-report title for work.
        String title = isDetection ? WxConfigHelper.getInstance().shareCarNum + "的" + serviceTitle(workBaseBean.serviceBaseNameItem) + "报告" : WxConfigHelper.getInstance().shareCarNum + "的" + "施工报告";
        msg.title = title;
        String staffName = (String) SpHelper.getData("name", "");
        String storeName = (String) SpHelper.getData("current_store_name", "");
        // The sender line is added only when both staff name and store name are stored; otherwise
        // the card has no description.
        if (!X3StringUtils.isEmpty(staffName) && !X3StringUtils.isEmpty(storeName)) {
            msg.description = "来自" + storeName + "" + staffName;
        }
        // The web page thumbnail is scaled to 150 by 150 with filtering before conversion to
        // bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type plus the current time in milliseconds, which marks each
        // request.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Sends a mini program card that opens the report page; the caller supplies the cover bitmap.
     */
    private void startWxShare(Bitmap bitmap) {
        // 分享小程序
        String wBId = workBaseBean.workBaseId + "";
        // The scene puts the mode digit and the job id into the page path, for example a detection
        // job with id 123 gives "pages/report/index?h=2&i=123".
        String scene = "h=" + (isDetection ? "2" : "3") + "&i=" + workBaseBean.workBaseId;

        //小程序跳转路径
        String path = "pages/report/index?" + scene;
        String appId = "YOUR_WX_APP_ID";
        if(X3Utils.isUKPackage()){
            appId = "YOUR_WX_APP_ID";
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The web page URL is the default share URL followed by the id and a timestamp, for WeChat
        // versions that cannot open mini programs.
        miniProgramObj.webpageUrl = X3Constent.getShareMiniDefaultUrl(1) + wBId + "&timestamp=" + System.currentTimeMillis();// 低版本兼容

        //正式版:0，测试版:1，体验版:2
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
            // An empty type means release; a non-empty value that matches none of the three names
            // leaves the SDK's default type unchanged.
            if ("MINIPTOGRAM_TYPE_RELEASE".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            } else if ("MINIPROGRAM_TYPE_TEST".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
            } else if ("MINIPROGRAM_TYPE_PREVIEW".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }


        miniProgramObj.userName = WxConfig.MINI_ID;     // 小程序原始id

        miniProgramObj.path = path; //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = isDetection ? WxConfigHelper.getInstance().shareCarNum + "的" + serviceTitle(workBaseBean.serviceBaseNameItem) + "报告" : WxConfigHelper.getInstance().shareCarNum + "的" + "施工报告";
        msg.title = title;// 小程序消息title

        // The mini program cover is scaled to 470 by 375 before conversion to bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");// transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }


    /**
     * Parses a JSON array of strings and joins it with ", ", for example ["A","B"] gives "A, B";
     * an empty input, an empty array or a JSON null gives "", and text that is not valid JSON
     * makes Gson throw.
     */
    private String serviceTitle(String serviceBaseNameItem) {
        if (!X3StringUtils.isEmpty(serviceBaseNameItem)) {
            List<String> serviceList = new Gson().fromJson(serviceBaseNameItem, new TypeToken<List<String>>() {
            }.getType());
            String serviceName = "";
            if (!X3StringUtils.isListEmpty(serviceList)) {
                for (int i = 0; i < serviceList.size(); i++) {
                    if (i == 0) {
                        serviceName = serviceList.get(i);
                    } else {
                        serviceName = serviceName + ", " + serviceList.get(i);
                    }
                }
            }
            return serviceName;
        } else {
            return "";
        }

    }

    /**
     * A null type yields just the millisecond time; otherwise the type is prefixed to it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    // 报价单
    private void quote() {
        // Checks the quotation of the reception record (receiveBaseId, not the job id) before
        // opening the quote screen; each outcome hides the loading indicator.
        mContext.showLoading("");
        NetWorkHttp.getApi().getQuotationStatus(receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuotationStatusBean>("3327") {
                    @Override
                    protected void onDone(QuotationStatusBean bean) {
                        mContext.hideLoading();
                        quoteStatus(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mContext.hideLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        mContext.hideLoading();
                    }
                });
    }

    /**
     * A paid quotation cannot be edited, so only a toast is shown; otherwise the quote screen
     * opens for this job with the mode and a completion flag.
     */
    private void quoteStatus(QuotationStatusBean statusBean) {
        if (statusBean.payStatus) {
            X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_no_edite));
        } else {
            Intent mIntent = new Intent(mContext, X3QuoteActivity.class);
            mIntent.putExtra("workBaseId", workBaseBean.workBaseId);
            mIntent.putExtra("receiveBaseId", receiveBaseId);
            // The existing quotation id and hasQuoteData are passed only when the server returned
            // an id, so a null id opens the screen without them.
            if (statusBean.id != null) {
                mIntent.putExtra("quoteId", statusBean.id);
                mIntent.putExtra("hasQuoteData", true);
            }
            mIntent.putExtra("ifDetection", isDetection);
            mIntent.putExtra("isFromComplete", true);
            mContext.startActivity(mIntent);
        }


    }


    /**
     * Puts the text on the clipboard under the label "content" and confirms with a toast.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);

        String tip = "";
        tip = mContext.getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }

    public void setOnOPClickListener(OnOPClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callback set through setOnOPClickListener; only the reset click checks it for null, and
     * every path after that calls onReset on it.
     */
    public OnOPClickListener listener;

    /**
     * Implemented by the host to handle the video export row and the reset that follows the
     * remaining-count check, told which mode is being reset.
     */
    public interface OnOPClickListener {
        void onExportVideo();

        void onReset(boolean isDetection);
    }
}
