/*
 * Shows a bottom-sheet share panel for an approach-licence report: two rows of four share targets,
 * an optional preview link and a QR code built from the report URL. Each target tap either opens
 * the message-sending screen through the router, copies a formatted link to the clipboard, asks
 * ShareHelper for a preview URL and hands it on, or sends to WeChat. The WeChat path records a
 * share statistic, then picks a cover bitmap from a cached file, a bundled cover or a download,
 * and sends either a webpage or a mini-program request. Callers assign aloneShareParamsBean and
 * workBaseId after construction, and the click handlers read both.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3ShareAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfig;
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

public class X3BottomShareEntryKeyDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {

    public boolean isCancleOutSide = true;
    /**
     * When true, the five-argument constructor sets window flags so touches outside the sheet
     * reach the activity behind it. The three-argument constructor never applies them, even though
     * this field stays true there.
     */
    public boolean isEventPenetrate = true;
    X3BaseActivity mActivity;
    X3AloneSendMsgDialog sendMsgDialog;
    private String approachUrl;
    private String previewUrl;
    private long workBaseId;
    String picPath;


    /**
     * Leaves previewUrl null, so initView hides the preview row. The window style depends on
     * X3Utils.isAndroid15().
     */
    public X3BottomShareEntryKeyDialog(@NonNull Context context, X3BaseActivity activity, String mApprochUrl) {
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog2);
        mActivity = activity;
        approachUrl = mApprochUrl;
    }

    /**
     * Delegates with isEventPenetrate set to true, so touches outside the sheet pass through to
     * the activity.
     */
    public X3BottomShareEntryKeyDialog(@NonNull Context context, X3BaseActivity activity, String mApprochUrl, String preViewUrl) {
        this(context, activity, mApprochUrl, preViewUrl, true);
    }

    public X3BottomShareEntryKeyDialog(@NonNull Context context, X3BaseActivity activity, String mApprochUrl, String preViewUrl, boolean isEventPenetrate) {
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog2);
        mActivity = activity;
        approachUrl = mApprochUrl;
        previewUrl = preViewUrl;
        this.isEventPenetrate = isEventPenetrate;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window go to windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE events to this window. Each setFlags
        // call masks only its own bit, so both flags stay set.
        if (isEventPenetrate) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    LinearLayout ll_share_one, ll_share_two;
    View ll_show;
    ImageView iv_qr;
    /**
     * Holds the report id, car number, URLs and share texts that the click handlers and share
     * builders read. initView tolerates null by giving setQr an empty report URL.
     */
    public AloneShareParamsBean aloneShareParamsBean;

    @Override
    protected void initView() {
        ll_share_one = getView(R.id.ll_share_one);
        ll_share_two = getView(R.id.ll_share_two);
        ll_show = getView(R.id.ll_show);
        iv_qr = getView(R.id.iv_qr);
        // Clears both rows before refilling them, so calling initView again does not duplicate the
        // icons.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();
        initIconLayout();


        // The preview row appears only when previewUrl is not empty according to
        // X3StringUtils.isEmpty.
        if (X3StringUtils.isEmpty(previewUrl)) {
            ll_show.setVisibility(View.GONE);
        } else {
            ll_show.setVisibility(View.VISIBLE);
        }
        // Opens the web page route in dark mode, with the entry-key title and previewUrl as its
        // path.
        ll_show.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", mContext.getString(R.string.x3_car_info_entry_key));
            bundle.putString("path", previewUrl);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        });

        // An empty type is defaulted to Approach_Licence before setQr receives the bean.
        if (aloneShareParamsBean != null && X3StringUtils.isEmpty(aloneShareParamsBean.type)) {
            aloneShareParamsBean.type = ShareHelper.Approach_Licence;
        }
        ShareHelper.setQr(null, "", iv_qr,
                aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_share_entry_key_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Takes the first eight entries of the Approach_Licence list: indexes 0–3 go to the first row
     * and 4–7 to the second. A list shorter than eight throws IndexOutOfBoundsException. Each item
     * gets its own LayoutParams because createIconViews writes the weight into the object it
     * receives.
     */
    private void initIconLayout() {
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.Approach_Licence);

        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_one);
        }
        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_two);
        }
    }


    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    /**
     * Inflates one icon-and-label item and sets its weight to 1, so the four items in a row share
     * its width equally. With isHolder true, the item is added invisible and without a listener,
     * which keeps its space in the row. The share type is captured once, and the click handler
     * branches on it.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        AloneShareBean.ShareType type = shareBean.type;
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        lp.weight = 1;
        ll.setLayoutParams(lp);
        if (!isHolder) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (type == AloneShareBean.ShareType.vx) {
                        wxShareUrl();
                    } else if (type == AloneShareBean.ShareType.msg) {
                        // The msg, email, whatsapp and kakaotalk targets all open the same route
                        // and differ only in shareTargetType. The whatsapp and kakaotalk branches
                        // do not put carNum in the bundle. Each of these branches closes the sheet
                        // after navigating.
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Approach_Licence);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                        dismiss();
                    } else if (type == AloneShareBean.ShareType.email) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Approach_Licence);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                        dismiss();

                    } else if (type == AloneShareBean.ShareType.url) {
                        // Copying the link leaves the dialog open. Nothing happens when the bean
                        // is null.
                        if (aloneShareParamsBean != null) {
                            copy2Clipboard(aloneShareParamsBean.reportUrl);
                        }
                    } else if (type == AloneShareBean.ShareType.pic) {
                        // The saved name adds ".jpg" to the existing file name, so "cover.png" is
                        // saved as "cover.png.jpg".
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        File file = new File(picPath);
                        X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));

                    } else if (type == AloneShareBean.ShareType.whatsapp) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Approach_Licence);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                        dismiss();
                    } else if (type == AloneShareBean.ShareType.wework) {
                        // The wework, line and system branches show a loading state, request the
                        // preview, then install a listener. The listener lives in the ShareHelper
                        // singleton, so each tap replaces the one before it. The callback always
                        // hides the loading state but shares only a non-empty URL.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "approach", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, getWorkBaseId(), ShareHelper.Enter_key_Statis_Type);
                            }
                        });

                    } else if (type == AloneShareBean.ShareType.line) {
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "approach", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareTextToLine(mActivity, url, getWorkBaseId(), ShareHelper.Enter_key_Statis_Type);
                            }
                        });

                    } else if (type == AloneShareBean.ShareType.system) {
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "approach", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareText(url);
                            }
                        });

                    } else if (type == AloneShareBean.ShareType.kakaotalk) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Approach_Licence);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                        dismiss();
                    }
                }
            });
        } else {
            ll.setVisibility(View.INVISIBLE);
        }
        parent.addView(ll);
    }

    /**
     * Runs a normal download whose result is shared as a mini-program or webpage, depending on
     * WxConfig.
     */
    private void downLoadBitmap(String picPath) {
        downLoadBitmap(picPath, false, false);
    }

    /**
     * With isAutoDownLoadCover true, the share has already been sent with a local cover. The
     * download then runs only for ShareDownLoadHelper's own side effects, and the result is
     * ignored so no second share goes out.
     */
    private void downLoadBitmap(String picPath, boolean isShareUrl, boolean isAutoDownLoadCover) {
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, bitmap -> {
            if (isAutoDownLoadCover) {
                return;
            }
            // Fallback order for webpage mode: the downloaded bitmap, then the file at
            // WX_SHARE_COVER_PATH + MD5(brand_icon_url) + ".png" if it exists, then the bundled
            // cover from getShareCoverBitmap. In mini-program mode the brand-icon step is skipped.
            if (bitmap == null && !WxConfig.miniProgramEnabled) {
                String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
                String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                        + X3MD5Utils.getMD5String(brandIcon) + ".png";
                File bgFile = new File(savePath);
                if (bgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(savePath);
                }
            }
            if (bitmap == null)
                X3LogUtils.e("share_tag", "share_entry_key bitmap == null isShareUrl =" + isShareUrl);
            if (bitmap == null)
                bitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Approach_Licence, isShareUrl);
            if (WxConfig.miniProgramEnabled) {
                startWxMiniShare(bitmap);
            } else {
                startWxShare(bitmap);
            }
        });
    }

    /**
     * Sends approachUrl to a WeChat chat as a webpage card with the bean's shareTitle and
     * shareDesc. If WeChat is not installed, it shows a toast and returns before building
     * anything. The thumbnail is scaled to exactly 150×150.
     */
    private void startWxShare(Bitmap bitmap) {
        String appId = "YOUR_WX_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WX_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = approachUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = aloneShareParamsBean.shareTitle;
        msg.description = aloneShareParamsBean.shareDesc;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目标场景：分享到好友会话
        api.sendReq(req);
    }


    /**
     * Builds the mini-program page path from the report id and URL. For id 42 and reportUrl "r",
     * scene is "h=5&i=42&u=r" and path is "pages/report/index?h=5&i=42&u=r". reportUrl is inserted
     * as given, without encoding.
     */
    private void startWxMiniShare(Bitmap bitmap) {
        String wBId = "";
        if (aloneShareParamsBean != null) {
            wBId = aloneShareParamsBean.id + "";
        }
        String scene = "h=5&i=" + wBId + "&u=" + aloneShareParamsBean.reportUrl;
        String path = "pages/report/index" + "?" + scene;

        String appId = "YOUR_WX_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WX_APP_ID";
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        // reportUrl is set as the webpage fallback link for clients that cannot open the mini
        // program.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = aloneShareParamsBean.reportUrl; // 兼容低版本的网页链接
        // A non-empty miniProgramType is matched against three exact strings, and any other value
        // leaves miniprogramType unassigned here. An empty type selects the release build.
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
            if ("MINIPTOGRAM_TYPE_RELEASE".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            } else if ("MINIPROGRAM_TYPE_TEST".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
            } else if ("MINIPROGRAM_TYPE_PREVIEW".equals(WxConfig.miniProgramType)) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        }
        miniProgramObj.userName = WxConfig.MINI_ID; // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = aloneShareParamsBean.appletTitle;                    // 小程序消息title
        msg.description = aloneShareParamsBean.shareDesc;               // 小程序消息desc

        // Scales the thumbnail to exactly 470×375, so the aspect ratio is not kept.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目标场景：分享到好友会话
        api.sendReq(req);
    }

    /**
     * Records the statistic first, so a share is counted even when WeChat turns out to be missing
     * later. In mini-program mode the certificate cover URL takes priority over the default URL;
     * when both are empty nothing is sent. Each URL's cache file is WX_SHARE_COVER_PATH + MD5(url)
     * + ".png". A cached cover is shared immediately. Otherwise a bundled cover is shared at once
     * while a background download fetches the remote cover. Only when no bundled cover exists does
     * the share wait for the download. Webpage mode runs only when the debug cover-test mode is
     * off.
     */
    private void wxShareUrl() {
        updateWxStatistics(getWorkBaseId());
        if (WxConfig.miniProgramEnabled) {  //检测是否小程序分享

            if (!X3StringUtils.isEmpty(WxConfig.miniProgramThumbCertificateUrl)) {
                // In debug builds with isTestShareCover set, the cached file is skipped so the
                // bundled cover is exercised.
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Approach_Licence, false);
                    if (mLocBitmap != null) {
                        startWxMiniShare(mLocBitmap);
                        downLoadBitmap(WxConfig.miniProgramThumbCertificateUrl, false, true);
                    } else {
                        downLoadBitmap(WxConfig.miniProgramThumbCertificateUrl);
                    }
                } else {
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                            + X3MD5Utils.getMD5String(WxConfig.miniProgramThumbCertificateUrl) + ".png";
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxMiniShare(bitmap);
                    } else {
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Approach_Licence, false);
                        if (mLocBitmap != null) {
                            startWxMiniShare(mLocBitmap);//先调用开始分享，然后开启线程自动下载文件
                            downLoadBitmap(WxConfig.miniProgramThumbCertificateUrl, false, true);
                        } else {
                            downLoadBitmap(WxConfig.miniProgramThumbCertificateUrl);
                        }
                    }
                }
            } else if (!X3StringUtils.isEmpty(WxConfig.miniProgramThumbDefaultUrl)) {
                if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
                    downLoadBitmap("");
                } else {
                    String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                            + X3MD5Utils.getMD5String(WxConfig.miniProgramThumbDefaultUrl) + ".png";
                    File bgFile = new File(savePath);
                    Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
                    if (bitmap != null) {
                        startWxMiniShare(bitmap);
                    } else {
                        Bitmap mLocBitmap = ShareHelper.getInstance().getShareCoverBitmap(ShareHelper.Approach_Licence, false);
                        if (mLocBitmap != null) {
                            startWxMiniShare(mLocBitmap);//先调用开始分享，然后开启线程自动下载文件
                            downLoadBitmap(WxConfig.miniProgramThumbDefaultUrl, false, true);
                        } else {
                            downLoadBitmap(WxConfig.miniProgramThumbDefaultUrl);
                        }
                    }
                }
            }
        } else {  //非小程序时走网页分享
            // A missing cache file and an unreadable one both lead to downloading shareLogo with
            // isShareUrl true, which decides the bundled fallback passed to getShareCoverBitmap.
            if (!ShareHelper.isTestShareCover || !BuildConfig.isDebug) {
                String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                        + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
                File bgFile = new File(savePath);
                if (bgFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                    if (bitmap != null) {
                        startWxShare(bitmap);
                    } else {
                        downLoadBitmap(aloneShareParamsBean.shareLogo, true, false);
                    }
                } else {
                    downLoadBitmap(aloneShareParamsBean.shareLogo, true, false);//直接去下载
                }
            }
        }
    }

    /**
     * Makes the transaction id unique per send: type "webpage" at time 1234 ms gives
     * "webpage1234", and a null type gives "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Posts the message for workBaseId through sendCollectionCertificate. The request is bound to
     * mContext's lifecycle, so mContext must implement X3IBaseView or the cast fails. Both
     * outcomes hide the loading state. Only success closes sendMsgDialog, if one exists, and shows
     * the success toast.
     */
    private void sendReport(String msg, long workBaseId, boolean isSynMessage) {
        mActivity.showLoading("");
        NetWorkHttp.getApi().sendCollectionCertificate(msg, workBaseId, isSynMessage)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3280") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mActivity.hideLoading();
                    }

                    @Override
                    protected void onDone(Object o) {
                        mActivity.hideLoading();
                        if (sendMsgDialog != null) {
                            sendMsgDialog.dismiss();
                        }
                        X3ToastUtils.showMessage(mActivity.getString(R.string.x3_send_live_success));
                    }
                });
    }


    @Override
    public void iOnItemCameraClick(int pic, AloneShareBean.ShareType shareType) {

    }

    /**
     * Fire-and-forget statistic with shareTarget "friend" and the entry-key share type. Errors and
     * results are ignored, and unlike sendReport the request is not bound to a lifecycle.
     */
    private void updateWxStatistics(long id) {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = ShareHelper.Enter_key_Statis_Type;
        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3293") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {

                    }

                    @Override
                    protected void onDone(Object areaBeans) {

                    }
                });
    }


    private void copy2Clipboard(String url) {

        // The string resource receives three arguments in order: store name, car number, URL. Its
        // placeholders must match that order.
        url = String.format(mContext.getString(R.string.x3_car_info_share_key_copy_content), aloneShareParamsBean.storeBaseName, aloneShareParamsBean.carNum, url);

        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", url);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_car_info_share_key_copy);

        X3ToastUtils.showMessage(tip);
    }

    /**
     * Stays 0 until setWorkBaseId is called. It is sent with the WeChat statistic and passed to
     * the wework and line share calls.
     */
    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }
}
