/*
 * Shows a bottom-sheet dialog for sharing one work report, held in shareWorkBean, through a grid
 * of share icons and a QR code for the report URL. Callers set shareWorkBean, and optionally
 * sourceType, before initView runs, because initView reads both and initIconLayout picks the icon
 * set from sourceType. A WeChat click goes through wxShare, which looks for a thumbnail in a disk
 * cache, in ShareHelper's configured covers or by download. It then sends either a mini program
 * message (startWxShare) or a web page message (wxShareUrl). The other icons open a
 * message-sending route with a Bundle, copy the report URL, wait for a ShareHelper preview URL, or
 * pass cover, pic and export clicks to the OnItemClick listener.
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
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3ShareAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.ground.ShareWorkBean;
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

public class X3BottomShareWorkDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {


    /**
     * Host activity. It provides loading indicators, strings, the download helper's context and
     * the target of the LINE share.
     */
    X3BaseActivity mActivity;
    /**
     * Three icon rows. The first two always get list items 0-3 and 4-7, and the third gets what
     * initIconLayout places after that.
     */
    LinearLayout ll_share, ll_share_2, ll_share_3;
    TextView tv_title, tv_qr_title;
    ImageView iv_qr;
    /**
     * Receives only cover, pic and export clicks. While it is null, those three icons do nothing.
     */
    OnItemClick onItemClick;
    /**
     * Report data read by the QR setup and by most click paths. It must be non-null when initView
     * runs, because initView reads its fields before any null check.
     */
    public ShareWorkBean shareWorkBean;
    /**
     * Compared case-insensitively with ShareHelper constants in initIconLayout. A null value
     * matches neither, so the default icon set is built.
     */
    private String sourceType;

    /**
     * Label of the export icon, captured while the grid is built. It stays null until an export
     * item exists, and setExportTv checks for that.
     */
    private TextView exportVideoTv;

    public X3BottomShareWorkDialog(@NonNull Context context, X3BaseActivity activity) {
        // The style resource depends on whether X3Utils reports Android 15.
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog2);
        mActivity = activity;


        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as ACTION_OUTSIDE. setFlags
        // with a matching mask changes only that bit, so the two calls add up rather than
        // overwrite each other.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Finds the views, rebuilds the icon rows, prepares the QR code from shareWorkBean and starts
     * fetching the share logo.
     */
    @Override
    protected void initView() {
        ll_share = (LinearLayout) getView(R.id.ll_share);
        ll_share_2 = (LinearLayout) getView(R.id.ll_share_2);
        ll_share_3 = (LinearLayout) getView(R.id.ll_share_3);
        tv_title = (TextView) getView(R.id.tv_title);
        iv_qr = (ImageView) getView(R.id.iv_qr);
        tv_qr_title = (TextView) getView(R.id.tv_qr_title);
        // Clearing all three rows first means a repeated initView replaces the icons instead of
        // appending a second set.
        ll_share.removeAllViews();
        ll_share_2.removeAllViews();
        ll_share_3.removeAllViews();
        initIconLayout();
        // The title is hidden but still gets its text, so only a visibility change is needed to
        // show it.
        tv_title.setVisibility(View.GONE);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_entry_key_share));

        // The QR parameters copy four report fields, and their type is always Report_Work.
        AloneShareParamsBean shareParamsBean = new AloneShareParamsBean();
        shareParamsBean.carNum = shareWorkBean.carNum;
        shareParamsBean.reportUrl = shareWorkBean.reportUrl;
        shareParamsBean.appletTitle = shareWorkBean.appletTitle;
        shareParamsBean.shareDesc = shareWorkBean.shareDesc;
        shareParamsBean.type = ShareHelper.Report_Work;
        ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_look_work_report), iv_qr,
                shareWorkBean == null ? "" : shareWorkBean.reportUrl, shareParamsBean);
        //进入分享弹框 下载小程序封面
        if (shareWorkBean != null) {
            WxConfigHelper.downLoadShareCover(shareWorkBean.shareLogo);
            X3LogUtils.e("share_cover_tag", "下载 logo");
        }

    }

    /**
     * Records a share statistic first, whatever happens next. With the mini program enabled, it
     * shares only when miniProgramThumbWorkUrl is non-empty; otherwise nothing is sent after the
     * statistic. Without the mini program, it shares the report as a web page using shareLogo as
     * the thumbnail source. In both branches the debug test switch skips the cache and downloads
     * with an empty path.
     */
    private void wxShare() {
        updateWxStatistics();
        if (WxConfig.miniProgramEnabled) {
            if (!X3StringUtils.isEmpty(WxConfig.miniProgramThumbWorkUrl)) {
                //小程序状态 默认取的是远程url
                //微信分享小程序 不会下载url 采用缓存url下载好的图片
                //测试分享长连接开关
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    downLoadCover(shareWorkBean == null ? ShareHelper.Report_Work : shareWorkBean.type, "");
                } else {
                    // The cache file name is the MD5 string of the thumbnail URL plus ".png"
                    // inside WX_SHARE_COVER_PATH, so each URL maps to exactly one cached file.
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) +
                            X3MD5Utils.getMD5String(WxConfig.miniProgramThumbWorkUrl) + ".png";
                    File bgFile = new File(savePath);
                    // A cached file that exists but does not decode is treated like a missing one,
                    // and the cover is downloaded again.
                    if (bgFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                        if (bitmap != null) {
                            startWxShare(bitmap);
                        } else {
                            downLoadCover(shareWorkBean == null ? ShareHelper.Report_Work : shareWorkBean.type, WxConfig.miniProgramThumbWorkUrl);
                        }
                    } else {
                        //通过配置获取工单的封面地址
                        Bitmap mBitmap = ShareHelper.getInstance().getShareCoverBitmap(shareWorkBean.type, false);
                        if (mBitmap != null) {
                            // A configured cover lets the share start at once, and the download
                            // still runs afterwards.
                            startWxShare(mBitmap);
                            downLoadCover(shareWorkBean == null ? ShareHelper.Report_Work : shareWorkBean.type, WxConfig.miniProgramThumbWorkUrl);
                        } else {
                            downLoadCover(shareWorkBean == null ? ShareHelper.Report_Work : shareWorkBean.type, WxConfig.miniProgramThumbWorkUrl);
                        }
                    }
                }
            }
        } else {
            //测试分享长连接开关
            if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                downLoadShareLogo("");
            } else {
                // Same cache naming as the mini program branch, keyed by the MD5 of shareLogo
                // instead of the thumbnail URL.
                String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) +
                        X3MD5Utils.getMD5String(shareWorkBean.shareLogo) + ".png";
                File bgFile = new File(savePath);
                if (bgFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                    if (bitmap != null) {
                        wxShareUrl(bitmap);
                    } else {
                        downLoadShareLogo(shareWorkBean.shareLogo);
                    }
                } else {
                    downLoadShareLogo(shareWorkBean.shareLogo);
                }
            }
        }
    }

    /**
     * Downloads the web page thumbnail. A null result is replaced by ShareHelper's cover for an
     * empty type with the flag true. If that is also null, nothing is shared and no message is
     * shown.
     */
    private void downLoadShareLogo(String picPath) {
        //工单分享有小程序 图片可以为null
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, baseBitmap -> {
            if (baseBitmap == null) {
                X3LogUtils.e("share_tag", "share work isShareUrl =true");
                //如果图片为null 取cover 进行分享
                baseBitmap = ShareHelper.getInstance().getShareCoverBitmap("", true);
            }
            if (baseBitmap != null) {
                wxShareUrl(baseBitmap);
            }
        });
    }

    /**
     * Downloads the mini program thumbnail. A null result falls back to ShareHelper's cover for
     * shareType with the flag false. If that is also null, the user gets the share-failure toast
     * instead of a share.
     */
    private void downLoadCover(String shareType, String picPath) {
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, bitmap1 -> {
            if (bitmap1 == null) {
                X3LogUtils.e("share_tag", "share type cover   =" + shareType);
                bitmap1 = ShareHelper.getInstance().getShareCoverBitmap(shareType, false);
            }

            if (bitmap1 != null) {
                startWxShare(bitmap1);
            } else {
                X3ToastUtils.showMessage(mActivity.getString(R.string.x3_share_fail_tips));
            }
        });
    }

    /**
     * Builds and sends a WeChat mini program message to a chat session. For a work id of "123",
     * the page path is "pages/report/index?h=3&i=123". With no shareWorkBean, the id is empty and
     * the path ends in "i=". If WeChat is not installed, it shows a toast and stops before
     * building anything.
     */
    private void startWxShare(Bitmap bitmap) {
        String wBId = "";
        if (shareWorkBean != null) {
            wBId = shareWorkBean.id + "";
        }
        String scene = "h=3&i=" + wBId;
        String path = "pages/report/index?" + scene;
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(this.mContext, api)) {
            X3ToastUtils.showMessage(this.mContext.getString(R.string.work_share_wx));
            return;
        }
        //网页形式 供没有小程序权限 兼容
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Fallback web page URL for clients that cannot open the mini program. The appended
        // current time makes each share's URL different.
        miniProgramObj.webpageUrl = X3Constent.getShareMiniDefaultUrl(2) + wBId + "&timestamp=" + System.currentTimeMillis();
        // Only the three exact type names are mapped. Any other non-empty value leaves
        // miniprogramType at the SDK's default, while an empty value selects release.
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
            if ("MINIPTOGRAM_TYPE_RELEASE".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            } else if ("MINIPROGRAM_TYPE_TEST".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
            } else if ("MINIPROGRAM_TYPE_PREVIEW".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
        } else {
             miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;//分享小程序的版本
        }
        miniProgramObj.userName = WxConfig.MINI_ID;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = "";
        if (shareWorkBean != null) {
            title = shareWorkBean.carNum;
        }
        // The title comes from appletTitle, and the car number goes into the description followed
        // by the fixed report suffix.
        msg.title = shareWorkBean.appletTitle;                    // 小程序消息title
        msg.description = title + "的施工报告";               // 小程序消息desc
        // The bitmap is always scaled to exactly 470x375 whatever its source size, so a source
        // with a different aspect ratio is stretched.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true); // 设置缩略图
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is "miniProgram" plus the current milliseconds, so each request
        // gets a different tag.
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Shares reportUrl to a WeChat chat as a web page, using shareTitle and shareDesc as the card
     * text. The thumbnail is forced to 150x150. The same install check as startWxShare stops it
     * with a toast.
     */
    private void wxShareUrl(Bitmap bmp) {
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(this.mContext, api)) {
            X3ToastUtils.showMessage(this.mContext.getString(R.string.work_share_wx));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareWorkBean.reportUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareWorkBean.shareTitle;
        msg.description = shareWorkBean.shareDesc;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Loads picPath through Glide and shares it as a mini program once the bitmap is ready. Only
     * onResourceReady is overridden, so a failed load produces no share and no message.
     */
    private void downLoadBitmap(String picPath) {
        Glide.with(mContext).asBitmap()
                .load(picPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                //获取到图片
                startWxShare(resource);
            }
        });

    }

    /**
     * Reports a "friend" share of type "work_base" for this work. A null or non-numeric id is
     * caught and sent as 0. The callback bodies are empty, so success and failure are both ignored
     * and no loading text is shown.
     */
    private void updateWxStatistics() {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        long id = 0;
        try {
            id = Long.parseLong(shareWorkBean.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = "work_base";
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
                    protected void showError(String errorMsg) {

                    }

                });
    }

    /**
     * Appends the current milliseconds to the type. For example, "webpage" at millisecond 1000
     * gives "webpage1000", and a null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fills the icon rows from ShareHelper's data list in groups of four. For
     * WORK_NEW_FINISH_SHARE the list needs at least 8 items and the third row is hidden. For
     * WORK_NEW_H5_REPORT_SHARE it needs at least 9 items. The default list fills row three with
     * items 8-11 until the list runs out.
     */
    private void initIconLayout() {
        if (ShareHelper.WORK_NEW_FINISH_SHARE.equalsIgnoreCase(sourceType)) {
            List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.AddPicCoverExport, "",
                    ShareHelper.WORK_NEW_FINISH_SHARE);
            for (int i = 0; i < 4; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share);
            }
            for (int i = 4; i < 8; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_2);
            }
            ll_share_3.setVisibility(View.GONE);
        } else if (ShareHelper.WORK_NEW_H5_REPORT_SHARE.equalsIgnoreCase(sourceType)) {
            List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.AddPicCoverExport, "",
                    ShareHelper.WORK_NEW_H5_REPORT_SHARE);
            for (int i = 0; i < 4; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share);
            }
            for (int i = 4; i < 8; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_2);
            }
            for (int i = 8; i < 9; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_3);
            }

            // 占位项，使第三行与上面两行对齐
            for (int i = 0; i < 3; i++) {
                // The placeholders reuse items 0-2 only to fill the cells; createIconViews makes
                // them invisible and gives them no click handler.
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_3, true);
            }
        } else {
            List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.AddPicCoverExport);
            for (int i = 0; i < 4; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share);
            }
            for (int i = 4; i < 8; i++) {
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_2);
            }
            // Trace: with 10 items, row three gets items 8 and 9, then one placeholder at i=10,
            // and the method returns. That gives three equal cells. With 12 items, no placeholder
            // is added. With 8 items, row three holds a single invisible cell.
            for (int i = 8; i < 12; i++) {
                if (i >= dataList.size()) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    createIconViews(new AloneShareBean(), lp, ll_share_3, true);
                    return;
                }
                AloneShareBean asb = dataList.get(i);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                createIconViews(asb, lp1, ll_share_3);
            }


        }

    }

    /**
     * Builds a normal, clickable icon cell.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    /**
     * Inflates one icon cell, gives it the shared weight of 1 and adds it to parent. Placeholder
     * cells are made invisible and get no listener. Real cells dispatch clicks by the item's type,
     * which is captured before the listener is created.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        // Inflating with a null root drops the item layout's own layout params, which is why lp is
        // set on the view explicitly below.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        // If several export items were built, the last one's label is the one setExportTv updates.
        if(AloneShareBean.ShareType.export.equals(shareBean.type)){
            exportVideoTv = tv;
        }
        final AloneShareBean.ShareType type = shareBean.type;
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        // Every cell in a row gets the same weight, so the cells share the row's width equally.
        lp.weight = 1;
        ll.setLayoutParams(lp);

        if (!isHolder) {
            ll.setOnClickListener(view -> {
                // WeChat goes through wxShare, which records the statistic and then picks the mini
                // program or web page path.
                if (type == AloneShareBean.ShareType.vx) {
                    wxShare();
                } else if (type == AloneShareBean.ShareType.cover) {
                    if (onItemClick != null)
                        onItemClick.onItemClick(AloneShareBean.ShareType.cover);

                } else if (type == AloneShareBean.ShareType.msg) {
                    Bundle bundle = new Bundle();
                    // shareWorkBean.id is parsed as a decimal long. A null or
                    // non-numeric id is sent as 0.
                    bundle.putLong("bzId", parseWorkId());
                    bundle.putString("sourceType", shareWorkBean.type);
                    bundle.putString("carNum", shareWorkBean.carNum);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.email) {
                    // Email uses the same route and fields as SMS; only shareTargetType differs.
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", parseWorkId());
                    bundle.putString("sourceType", shareWorkBean.type);
                    bundle.putString("carNum", shareWorkBean.carNum);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.whatsapp) {
                    // WhatsApp and KakaoTalk send no carNum, unlike SMS and email.
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", parseWorkId());
                    bundle.putString("sourceType", shareWorkBean.type);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.url) {
                    // Copies the report URL only when report data exists; otherwise the click does
                    // nothing.
                    if (shareWorkBean != null)
                        copy2Clipboard(shareWorkBean.reportUrl);

                } else if (type == AloneShareBean.ShareType.pic) {
                    if (onItemClick != null)
                        onItemClick.onItemClick(AloneShareBean.ShareType.pic);
                } else if (type == AloneShareBean.ShareType.export) {
                    // A new export starts only when no export is running according to the shared
                    // X3Constent.isVideoExporting flag, which this dialog reads but never sets.
                    // The label update runs before the listener is told.
                    if (onItemClick != null) {
                        if(!X3Constent.isVideoExporting){
                            setExportStatus(mContext.getString(R.string.x3_work_report_start_export_video));
                            onItemClick.onItemClick(AloneShareBean.ShareType.export);
                        }else{
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_work_report_start_exporting));
                        }

                    }
                } else if (type == AloneShareBean.ShareType.wework) {
                    // Shows loading, requests a preview URL for this work, and registers the
                    // listener that receives the URL. The listener always hides loading, but it
                    // shares to the package "com.tencent.wework" only when the URL is non-empty.
                    // The id is parsed again inside the listener, with 0 on failure.
                    mActivity.showLoading("");
                    ShareHelper.getInstance().getSmsPreview(mActivity, shareWorkBean.type,
                            X3StringUtils.isEmpty(shareWorkBean.id) ? 0 : Long.parseLong(shareWorkBean.id));
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            long id = 0;
                            try {
                                id = Long.parseLong(shareWorkBean.id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, id,
                                    ShareHelper.Work_Base_Statis_Type);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.line) {
                    // Same preview flow as wework, but the non-empty URL is sent as LINE text with
                    // the work id and the work statistics type.
                    mActivity.showLoading("");
                    ShareHelper.getInstance().getSmsPreview(mActivity, shareWorkBean.type,
                            X3StringUtils.isEmpty(shareWorkBean.id) ? 0 : Long.parseLong(shareWorkBean.id));
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            long id = 0;
                            try {
                                id = Long.parseLong(shareWorkBean.id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ShareHelper.getInstance().shareTextToLine(mActivity, url, id, ShareHelper.Work_Base_Statis_Type);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.system) {
                    //系统
                    mActivity.showLoading("");
                    // Same preview flow again, but the URL goes to ShareHelper.shareText with no
                    // id or statistics type.
                    ShareHelper.getInstance().getSmsPreview(mActivity, shareWorkBean.type,
                            X3StringUtils.isEmpty(shareWorkBean.id) ? 0 : Long.parseLong(shareWorkBean.id));
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareText(url);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.kakaotalk) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", parseWorkId());
                    bundle.putString("sourceType", shareWorkBean.type);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the placeholder's space, so the visible cells keep
            // their width.
            ll.setVisibility(View.INVISIBLE);
        }
        parent.addView(ll);
    }


    /**
     * Sends the report to a mobile number and dismisses the dialog with a success toast when the
     * request finishes. On error it only hides loading. The request is bound to mContext's
     * lifecycle through a cast, so mContext must be an X3IBaseView or the cast throws.
     */
    private void sendReport(String mobile, long workBaseId) {
        mActivity.showLoading("");
        NetWorkHttp.getApi().sendReport(mobile, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3193") {
                    @Override
                    protected void onDone(Object s) {
                        mActivity.hideLoading();
                        X3ToastUtils.showMessage(mActivity.getString(R.string.x3_send_live_success));
                        dismiss();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        mActivity.hideLoading();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_share_work_dialog;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Required by X3ShareAdapter.IOnItemClick. It has no effect here because the icons are built
     * directly by createIconViews.
     */
    @Override
    public void iOnItemCameraClick(int pos, AloneShareBean.ShareType type) {

    }

    /**
     * Set this before the user clicks cover, pic or export, otherwise those clicks are dropped.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Called with ShareType.cover, pic or export from the icon clicks.
     */
    public interface OnItemClick {
        void onItemClick(AloneShareBean.ShareType shareTypeF);
    }


    /**
     * Parses the id as a decimal long. For example, "42" gives 42, while "4a2", a value beyond the
     * long range, or null each throw NumberFormatException and give 0.
     */
    private long parseWorkId() {
        try {
            return Long.parseLong(shareWorkBean.id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Puts content on the clipboard as plain text labelled "content" and then shows the copy
     * toast.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_alone_share_copy);
        X3ToastUtils.showMessage(tip);
    }

    public void setExportStatus(String value){
     }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Only affects the grid if set before initView runs, since initIconLayout reads it there.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Updates the export icon's label. It does nothing until the grid has built an export item.
     */
    public void setExportTv(String des){
        if(exportVideoTv != null){
            exportVideoTv.setText(des);
        }
    }
}
