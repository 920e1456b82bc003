/*
 * Shows a bottom-sheet panel of share targets for one record described by aloneShareParamsBean,
 * and sends each tapped target to a WeChat message, a clipboard copy, a saved picture, a
 * preview-link share or a routed send screen. initView builds the icon grid through initIconLayout
 * and createIconViews, and the click handlers read aloneShareParamsBean, picPath and mActivity, so
 * aloneShareParamsBean and sourceType must be set before initView runs. The WeChat entry runs
 * doShare, which takes either the web-page chain (wxShareUrl, downLoadCornerBitmap,
 * startWxShareUrl) or the mini-program chain (wxShare, downLoadCover, startWxShare). Each chain
 * uses a cached or local cover bitmap before it downloads one. Dismissing the panel also finishes
 * the host activity unless sourceType is FROM_DETECTION_FINISH.
 */
package com.belvivia.mechanic_base.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3ShareAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.WxConfig;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.WxUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.share.ShareDownLoadHelper;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class X3BottomShareDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick, ShareDownLoadHelper.OnDownloadShareListener {

    TextView tv_title;
    TextView tv_qr_title;

    /**
     * Three rows of share icons: the first two rows get four list entries each, and the third row
     * holds any further entries, padded with invisible holder cells.
     */
    LinearLayout ll_share_one, ll_share_two, ll_share_three;
    /**
     * Host activity: it shows and hides the loading indicator, gives the context for preview
     * requests and downloads, and is finished when the panel is dismissed.
     */
    X3BaseActivity mActivity;
    /**
     * Path of a local image file, which the pic entry decodes and copies into the camera gallery.
     */
    String picPath;
    ImageView iv_qr;
    /**
     * Describes what is shared. type picks the QR caption, the statistics category and web-page
     * versus mini-program format, and id, carNum, reportUrl, titles, shareDesc and shareLogo fill
     * the messages. The caller assigns it directly.
     */
    public AloneShareParamsBean aloneShareParamsBean;
    ShareDownLoadHelper.OnStartDownloadListener onStartDownloadListener;

    /**
     * Origin marker set by the caller. It is passed to the icon list builder, changes how the
     * third row is filled, and decides whether dismiss finishes the activity.
     */
    public String sourceType;

    public X3BottomShareDialog(@NonNull Context context, X3BaseActivity activity, String picPath) {
        // The dialog style depends on whether the device runs Android 15.
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog2);
        mActivity = activity;
        this.picPath = picPath;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH also sends ACTION_OUTSIDE events for those touches. Because the
        // value passed as mask equals the flag, setFlags changes only that one bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        ll_share_one = (LinearLayout) getView(R.id.ll_share);
        ll_share_two = (LinearLayout) getView(R.id.ll_share_2);
        ll_share_three = (LinearLayout) getView(R.id.ll_share_3);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_qr_title = (TextView) getView(R.id.tv_qr_title);
        iv_qr = (ImageView) getView(R.id.iv_qr);

        // Clears any children left in the rows, so initIconLayout appends onto empty containers.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();
        ll_share_three.removeAllViews();
        initIconLayout();
        tv_title.setVisibility(View.GONE);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_entry_key_share));

        // Each of the three known record types gets its own caption, and the QR image is built
        // from reportUrl. Any other type leaves the QR views as they were inflated.
        if (ShareHelper.Quote_Order.equals(aloneShareParamsBean.type)) {
            ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_car_check_price), iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
        } else if (ShareHelper.Report_Detection.equals(aloneShareParamsBean.type)) {
            ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_car_check_detection_report), iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
        } else if (ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)) {
            ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_view_battery), iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
        }

        //下载 logo
        if(aloneShareParamsBean != null){
            // Starts fetching shareLogo as soon as the panel is built, before any tap on the
            // WeChat entry.
            WxConfigHelper.downLoadShareCover(aloneShareParamsBean.shareLogo);
            X3LogUtils.e("share_cover_tag", "下载 logo");
        }
    }

    /**
     * Lays out the share list as rows of exactly four cells, so cell widths match across rows.
     */
    private void initIconLayout() {
        // Indexes 0 to 7 are read without a size check, so the list must hold at least eight
        // entries. A shorter list throws before the guarded third-row block is reached.
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.AddPicType, sourceType, "");
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_one);
        }
        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_two);
        }

        // Exactly eight entries fill the two rows, and the third row is hidden.
        if (dataList.size() == 8) {
            ll_share_three.setVisibility(View.GONE);
        } else {
            // All holder cells in the third row share this one params object, and each
            // createIconViews call sets its weight to 1 again.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);

            // Every branch below adds two cells, and the two holders after the block make four.
            // Example: sourceType FROM_DETECTION_FINISH with nine entries gives entry 8 plus three
            // holders.
            try{
                if("FROM_DETECTION_FINISH".equals(sourceType)){
                    if(dataList.size() == 9){
                        AloneShareBean asb = dataList.get(8);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        createIconViews(asb, lp1, ll_share_three);
                    }else{
                        // With FROM_DETECTION_FINISH and more than nine entries, this branch and
                        // the next line add two holders, so no entry from index 8 on is shown.
                        createIconViews(new AloneShareBean(), lp, ll_share_three, true);
                    }
                    createIconViews(new AloneShareBean(), lp, ll_share_three, true);
                }else{
                    if(dataList.size() == 9){
                        AloneShareBean asb = dataList.get(8);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        createIconViews(asb, lp1, ll_share_three);
                        createIconViews(new AloneShareBean(), lp, ll_share_three, true);
                    }else if(dataList.size() > 9){
                        AloneShareBean asb = dataList.get(8);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        createIconViews(asb, lp1, ll_share_three);

                        AloneShareBean kakao = dataList.get(9);
                        LinearLayout.LayoutParams lpkakao = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        createIconViews(kakao, lpkakao, ll_share_three);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // These two holders bring every third-row case to four cells. Example: nine entries
            // outside FROM_DETECTION_FINISH gives entry 8, one holder and these two.
            createIconViews(new AloneShareBean(), lp, ll_share_three, true);
            createIconViews(new AloneShareBean(), lp, ll_share_three, true);
        }
    }

    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp
            , LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    /**
     * Inflates one icon cell, fills it from shareBean and appends it to parent. Real cells get a
     * click handler keyed on the share type, and holder cells stay empty and invisible.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp
            , LinearLayout parent, boolean isHolder) {
        // The layout is inflated with no parent, so its root layout_ attributes are dropped; the
        // LayoutParams are set explicitly below.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        // The share type is captured as final so the anonymous click listener can read it.
        final AloneShareBean.ShareType type = shareBean.type;
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        // Every cell has weight 1, so the cells in a row split its width evenly.
        lp.weight = 1;
        ll.setLayoutParams(lp);

        //占位布局不设置点击事件
        if (!isHolder) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vx sends the record to WeChat, first reporting share statistics.
                    if (type == AloneShareBean.ShareType.vx) {
                        doShare();
                    } else if (type == AloneShareBean.ShareType.msg) {
                        // The msg and email entries open the same send screen with the record
                        // type, car number and id. Only shareTargetType differs between them.
                        Bundle bundle = new Bundle();
                        bundle.putString("sourceType", aloneShareParamsBean.type);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.email) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sourceType", aloneShareParamsBean.type);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

                    } else if (type == AloneShareBean.ShareType.whatsapp) {
                        // bzId is the record id whatever the type. Unlike the msg and email
                        // entries, no carNum is passed.
                        Bundle bundle = new Bundle();
                        if (ShareHelper.Quote_Order.equalsIgnoreCase(aloneShareParamsBean.type)) {
                            bundle.putLong("bzId", (aloneShareParamsBean.id));
                        } else if (ShareHelper.Battery_Check.equalsIgnoreCase(aloneShareParamsBean.type)) {
                            bundle.putLong("bzId", (aloneShareParamsBean.id));
                        } else {
                            bundle.putLong("bzId", aloneShareParamsBean.id);
                        }
                        bundle.putString("sourceType", aloneShareParamsBean.type);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

                    } else if (type == AloneShareBean.ShareType.url) {
                        // Copies reportUrl only when parameters are present.
                        if (aloneShareParamsBean != null) {
                            copy2Clipboard(aloneShareParamsBean.reportUrl);
                        }
                    } else if (type == AloneShareBean.ShareType.pic) {
                        // The saved name is the source file name plus ".jpg". For example,
                        // report.png is saved as report.png.jpg.
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        File file = new File(picPath);
                        X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));
                    } else if (type == AloneShareBean.ShareType.wework) {//企业微信
                        // Shows loading, requests the preview URL, and installs a listener on the
                        // shared ShareHelper instance, which replaces any listener set earlier.
                        // This handler hides loading when the URL arrives. An empty URL shares
                        // nothing.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(new ShareHelper.ShareOpListener() {
                            @Override
                            public void onGetPreSuccess(String url) {
                                mActivity.hideLoading();
                                if (!X3StringUtils.isEmpty(url)) {
                                    // id falls back to 0 if reading the record id fails.
                                    long id = 0;
                                    try{
                                        id = aloneShareParamsBean.id;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    // Battery records are tagged with the battery statistics type,
                                    // and all others with the work-base type.
                                    if(ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)){
                                        ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, id, ShareHelper.Battery_Statis_Type);
                                    }else{
                                        ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, id, ShareHelper.Work_Base_Statis_Type);
                                    }
                                }
                            }
                        });
                    } else if (type == AloneShareBean.ShareType.line) {//Line
                        // Same preview-then-share flow as the wework entry, but the URL is sent to
                        // Line as text.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(new ShareHelper.ShareOpListener() {
                            @Override
                            public void onGetPreSuccess(String url) {
                                mActivity.hideLoading();
                                if (!X3StringUtils.isEmpty(url)) {
                                    long id = 0;
                                    try{
                                        id = aloneShareParamsBean.id;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    if(ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)){
                                        ShareHelper.getInstance().shareTextToLine(mActivity, url, id, ShareHelper.Battery_Statis_Type);
                                    }else{
                                        ShareHelper.getInstance().shareTextToLine(mActivity, url, id, ShareHelper.Work_Base_Statis_Type);
                                    }
                                }
                            }
                        });
                    } else if (type == AloneShareBean.ShareType.system) {//系统分享
                        // Same preview flow, but the URL goes to the system text share with no
                        // statistics type.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(new ShareHelper.ShareOpListener() {
                            @Override
                            public void onGetPreSuccess(String url) {
                                mActivity.hideLoading();
                                if (!X3StringUtils.isEmpty(url)) {
                                    ShareHelper.getInstance().shareText(url);
                                }
                            }
                        });
                    } else if (type == AloneShareBean.ShareType.kakaotalk) {
                        // Same bundle as the whatsapp entry, with the KAKAO target type.
                        Bundle bundle = new Bundle();
                        if (ShareHelper.Quote_Order.equalsIgnoreCase(aloneShareParamsBean.type)) {
                            bundle.putLong("bzId", (aloneShareParamsBean.id));
                        } else if (ShareHelper.Battery_Check.equalsIgnoreCase(aloneShareParamsBean.type)) {
                            bundle.putLong("bzId", (aloneShareParamsBean.id));
                        } else {
                            bundle.putLong("bzId", aloneShareParamsBean.id);
                        }
                        bundle.putString("sourceType", aloneShareParamsBean.type);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

                    }
                }
            });
        } else {
            // INVISIBLE keeps the holder's space in the row, so the visible cells keep a quarter
            // width. GONE would let them stretch.
            ll.setVisibility(View.INVISIBLE);
        }

        // Cells are appended in call order, so row order follows list order.
        parent.addView(ll);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Statistics are reported before the share starts, even if WeChat turns out not to be
     * installed.
     */
    private void doShare() {
        updateWxStatistics();
        //询价单不需要发送小程序
        if (ShareHelper.Quote_Order.equals(aloneShareParamsBean.type)) {//询价单
            // Quote_Order records go out as a web-page link. Every other type goes through the
            // mini-program chain.
            wxShareUrl();
        } else {
            wxShare();
        }
    }

    //下载角标图标并分享
    private void downLoadCornerBitmap(String shareType, String picPath) {
        // Downloads picPath through the host activity. The callback gets the downloaded bitmap, or
        // null.
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, new ShareDownLoadHelper.OnStartDownloadListener() {
            @Override
            public void onDownloadShare(Bitmap bitmap) {
                if (bitmap == null) {
                    X3LogUtils.e("share_tag", "shareType corner = " + shareType + " isShareUrl =" + true);
                    // On download failure it falls back to the local cover for this type in
                    // web-page form (isShareUrl true). If there is none, a failure toast is shown.
                    bitmap = ShareHelper.getInstance().getShareCoverBitmap(shareType, true);
                }
                if (bitmap != null) {
                    startWxShareUrl(bitmap);
                } else {
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_share_fail_tips));
                }
            }
        });
    }

    //分享链接启动分享
    private void startWxShareUrl(Bitmap bitmap) {
        // Picks the WeChat app id by package variant. A fresh API object is created for each
        // share, without signature checking.
        String appId = "YOUR_WX_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WX_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        // Without WeChat installed, it shows a toast and sends nothing.
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = aloneShareParamsBean.reportUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = aloneShareParamsBean.shareTitle;
        msg.description = aloneShareParamsBean.shareDesc;
        // The cover is scaled to a fixed 150 by 150 thumbnail whatever its aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is the type prefix plus the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;     // 发送到聊天界面 —— WXSceneSession, 发送到朋友圈 —— WXSceneTimeline, 添加到微信收藏 —— WXSceneFavorite
        api.sendReq(req);
    }

    private void wxShareUrl() {
        // When both the test-cover flag and the debug build flag are set, the cache is skipped and
        // downLoadCornerBitmap gets an empty path.
        if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
            downLoadCornerBitmap(aloneShareParamsBean.type, "");
        } else {
            //判断是否文件已经存在
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
            File bgFile = new File(savePath);
            Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
            if (bitmap != null) {
                X3LogUtils.e("share_cover_tag", "存在logo");
                startWxShareUrl(bitmap);
            } else {
                downLoadCornerBitmap(aloneShareParamsBean.type, aloneShareParamsBean.shareLogo);
            }
        }
    }

    private void wxShare() {
        // With mini programs enabled, battery and other records use separate thumbnail URLs from
        // WxConfig.
        if (WxConfig.miniProgramEnabled) {
            if (ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)) {
                // An empty battery thumbnail URL, or both test flags set, means this branch sends
                // nothing.
                if (!X3StringUtils.isEmpty(WxConfig.miniProgramThumbBatteryUrl)) {
                        //本地缓存
                        if (!(ShareHelper.isTestShareCover && BuildConfig.isDebug)) {
                            // Same cache naming as wxShareUrl, but keyed on the battery thumbnail
                            // URL.
                            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(WxConfig.miniProgramThumbBatteryUrl) + ".png";
                            File bgFile = new File(savePath);
                            Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                            if (bitmap != null) {
                                startWxShare(bitmap);
                            } else {
                                Bitmap mBitmap = ShareHelper.getInstance().getShareCoverBitmap(aloneShareParamsBean.type, false);
                                // With a local cover, the share starts at once. downLoadCover then
                                // runs with isAutoDownloadCover true only to fetch the file, and
                                // its callback returns without sharing again.
                                if (mBitmap != null) {
                                    startWxShare(mBitmap);
                                    //兜底缓存
                                    downLoadCover(aloneShareParamsBean.type, WxConfig.miniProgramThumbBatteryUrl, false, true);
                                } else {
                                    //从网络下载
                                    downLoadCover(aloneShareParamsBean.type, WxConfig.miniProgramThumbBatteryUrl, false, false);
                                }

                            }
                        }
                }
            } else {
                if (!X3StringUtils.isEmpty(WxConfig.miniProgramThumbInspectionUrl)) {
                    // Equivalent to not having both test flags set. Non-battery records use only
                    // the local cover, and a null cover sends nothing.
                    if (!ShareHelper.isTestShareCover || !BuildConfig.isDebug) {
                        Bitmap mBitmap = ShareHelper.getInstance().getShareCoverBitmap(aloneShareParamsBean.type, false);
                        if (mBitmap != null) {
                            startWxShare(mBitmap);
                        }
                    }
                }
            }
        } else {
            // With mini programs disabled, every record type falls back to the web-page link flow.
            if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                downLoadCornerBitmap(aloneShareParamsBean.type, "");
            } else {
                wxShareUrl();
            }
        }
    }

    /**
     * Downloads picPath through the current top activity. When isAutoDownloadCover is false, it
     * shares the result as a mini program. When it is true, the download only fetches the cover
     * file.
     */
    private void downLoadCover(String shareType, String picPath, boolean isShareUrl, boolean isAutoDownloadCover) {
        ShareDownLoadHelper.getInstance().downLoadImg(X3MyApp.getInstance().getTopActivity(), picPath, new ShareDownLoadHelper.OnStartDownloadListener() {
            @Override
            public void onDownloadShare(Bitmap bitmap) {
                //自动更新路径，不做判断处理直接返回
                if (isAutoDownloadCover) {
                    // Fetch-only downloads stop here, so a share already sent from a local cover
                    // is not sent twice.
                    return;
                }
                if (bitmap == null) {
                    X3LogUtils.e("share_tag", "shareType = " + shareType + " isShareUrl =" + isShareUrl);
                    // Falls back to the local cover, choosing the web-page or mini-program form by
                    // isShareUrl.
                    bitmap = ShareHelper.getInstance().getShareCoverBitmap(shareType, isShareUrl);
                }
                if (bitmap != null) {
                    startWxShare(bitmap);
                } else {
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_share_fail_tips));
                }

            }
        });
    }

    /**
     * Builds and sends a WeChat mini-program message that opens the report page for this record,
     * with bitmap as its cover.
     */
    private void startWxShare(Bitmap bitmap) {
        // wBId stays empty when there are no parameters, and otherwise holds the record id as
        // decimal text.
        String wBId = "";
        if (aloneShareParamsBean != null) {
            wBId = aloneShareParamsBean.id + "";
        }

        // Example: id 42 gives "h=2&i=42&u=" followed by reportUrl. Battery records use h=6
        // instead.
        String scene = "h=2&i=" + wBId + "&u=" + aloneShareParamsBean.reportUrl;
        if (ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)) {
            scene = "h=6&i=" + wBId + "&u=" + aloneShareParamsBean.reportUrl;
        }
        // The mini-program page path is "pages/report/index?" followed by the query above.
        String path = "pages/report/index?" + scene;

        String appId = "YOUR_WX_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WX_APP_ID";
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 低版本微信的分享
        miniProgramObj.webpageUrl = X3Constent.getShareMiniDefaultUrl(1) + wBId + "&timestamp=" + System.currentTimeMillis();
        // The WxConfig string maps to the SDK program type. Any other non-empty value leaves the
        // field unassigned here, and an empty value selects release.
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
            if ("MINIPTOGRAM_TYPE_RELEASE".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            } else if ("MINIPROGRAM_TYPE_TEST".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 正式版:0，测试版:1，体验版:2
            } else if ("MINIPROGRAM_TYPE_PREVIEW".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
            }
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        }

        // Mini-program original id from WxConfig.
        miniProgramObj.userName = WxConfig.MINI_ID;     //小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = "";
        if(aloneShareParamsBean != null){
            title = aloneShareParamsBean.carNum;
        }
        msg.title = aloneShareParamsBean.appletTitle;                    // 小程序消息title
        msg.description = aloneShareParamsBean.shareDesc;               // 小程序消息desc
        // The cover is scaled to a fixed 470 by 375 image whatever its source size.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is "miniProgram" plus the current milliseconds.
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
        api.sendReq(req);
    }

    /**
     * Reports one share of this record to the server: target "friend", category battery_report for
     * battery records and work_base otherwise.
     */
    private void updateWxStatistics() {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        long id = 0;
        try {
            // id stays 0 if reading the record id fails.
            id = aloneShareParamsBean.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        if (ShareHelper.Battery_Check.equals(aloneShareParamsBean.type)) {
            shareStatisticsBean.shareType = "battery_report";
        } else {
            shareStatisticsBean.shareType = "work_base";
        }
        // The request is fire-and-forget. Success and error callbacks do nothing, and no loading
        // message is given.
        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean).compose(RxSchedulersHelper.<Object>defaultComposeRequest())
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

    // transaction字段用于唯一标识一个请求
    private String buildTransaction(final String type) {
        // Example: "webpage" becomes "webpage" followed by the current millisecond count. A null
        // type gives just the milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_share_dialog;
    }

    @Override
    public void dismiss() {
        // The dialog closes first, then the host activity is finished unless the panel came from
        // FROM_DETECTION_FINISH.
        super.dismiss();
        //评估完成页面，不finish
        if(!"FROM_DETECTION_FINISH".equals(sourceType)){
            mActivity.finish();
        }

    }

    @Override
    public void iOnItemCameraClick(int index, AloneShareBean.ShareType shareType) {
    }

    /**
     * 复制链接
     */
    private void copy2Clipboard(String content) {
        // Puts the text on the system clipboard as a plain-text clip labelled "content", then
        // confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }

    @Override
    public void onDownloadShareResult(Bitmap bitmap) {
        // A downloaded cover starts a mini-program share, and a null result is ignored.
        if (bitmap != null) {
            startWxShare(bitmap);
        }
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Must be called before initView, because initIconLayout reads sourceType to build the list
     * and the third row.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
