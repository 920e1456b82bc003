/*
 * Builds a bottom-sheet share panel for a used-car report. initView fills two rows of four share
 * icons from ShareHelper's used-car list and shows a QR code for the report URL. Each icon's click
 * handler dispatches on its share type: it routes to the send-message screen with the report id,
 * copies the URL, saves a picture, fetches a preview link and hands it to another app, or sends a
 * WeChat web page. The WeChat path looks for a cached cover image, downloads it when missing, and
 * then sends a message whose link is approachUrl. aloneShareParamsBean is the state all of these
 * paths read, so it must be assigned before the dialog is initialised.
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

public class X3BottomShareUsedCarDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {
    TextView     tv_title, tv_qr_title;
    ImageView iv_qr;
    LinearLayout ll_share_one, ll_share_two;

    /**
     * Host activity, used for loading indicators, strings, and as the context for downloads and
     * app handoffs.
     */
    X3BaseActivity mActivity;

    /**
     * File path read by the picture share option; it must point at a readable image for the save
     * to produce a photo.
     */
    String picPath;
    /**
     * Report data (id, plate, URLs, titles, cover logo) read by initView and the click handlers.
     * The message, email, WhatsApp, KakaoTalk, WeWork, Line and system branches read it directly,
     * so it has to be set before those icons are tapped.
     */
    public  AloneShareParamsBean aloneShareParamsBean;

    X3AloneSendMsgDialog sendMsgDialog;
    /**
     * Link placed in the WeChat web-page message built by startWxShare.
     */
    private String   approachUrl;
    public  boolean  isCancleOutSide = true;
    public  boolean  isEventPenetrate = true;

    /**
     * Picks the dialog theme by platform version: the wrap-content bottom-sheet style on Android
     * 15, and the plain dialog style otherwise.
     */
    public X3BottomShareUsedCarDialog(@NonNull Context context, X3BaseActivity mActivity, String approachUrl) {
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog);
        this.mActivity = mActivity;
        this.approachUrl = approachUrl;
        // Instance field initialisers run right after super(...) returns, so isEventPenetrate is
        // already true here and the flags are applied unless its initialiser changes.
        if (isEventPenetrate) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind
            // it. FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to this window as
            // ACTION_OUTSIDE events.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        ll_share_one = (LinearLayout) getView(R.id.ll_share_one);
        ll_share_two = (LinearLayout) getView(R.id.ll_share_two);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_qr_title = (TextView) getView(R.id.tv_qr_title);
        iv_qr = (ImageView) getView(R.id.iv_qr);
        // Clears both rows first so a second initView pass does not append a duplicate set of
        // icons.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();
        initIconLayout();
        // The title text is still filled in, so making the view visible again shows the share
        // label without further setup.
        tv_title.setVisibility(View.GONE);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_entry_key_share));
        // With no params bean the QR is built from an empty URL rather than the call being
        // skipped.
        ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_order_more_car_detail), iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
        // Starts fetching the cover for shareLogo ahead of any WeChat tap; this only happens when
        // report data exists.
        if(aloneShareParamsBean != null) {
            WxConfigHelper.downLoadShareCover(aloneShareParamsBean.shareLogo);
            X3LogUtils.e("share_cover_tag","下载 logo");
        }
    }


    private void initIconLayout() {
        //添加分享的 icon
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.Used_Car);
        // The list must hold at least eight entries: indices 0-3 go to the first row and 4-7 to
        // the second. A shorter list throws IndexOutOfBoundsException at get.
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            // A fresh LayoutParams is made per icon because createIconViews sets the weight on the
            // instance it receives.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_one);
        }
        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_two);
        }
    }


    /**
     * Convenience overload that always builds a clickable, visible icon.
     */
    private void createIconViews(AloneShareBean shareBean, final LinearLayout.LayoutParams lp, LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    private void createIconViews(AloneShareBean shareBean, final LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        final AloneShareBean.ShareType type = shareBean.type;
        // The item is inflated with a null parent, so the LayoutParams set below are the only
        // layout params it carries into addView.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        // Weight 1 on every icon gives the icons in a row equal shares of the row's space.
        lp.weight = 1;
        ll.setLayoutParams(lp);
        if (!isHolder) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type dispatch; a type that matches none of these branches makes the tap do
                    // nothing.
                    if (type == AloneShareBean.ShareType.vx) {
                        wxShareUrl();
                    } else if (type == AloneShareBean.ShareType.msg) {
                        // SMS, email, WhatsApp and KakaoTalk all open the same route and differ
                        // only in shareTargetType; the WhatsApp and KakaoTalk bundles omit carNum.
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Used_Car);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.email) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Used_Car);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.url) {
                        // Copying is skipped silently when there is no report data.
                        if (aloneShareParamsBean != null) {
                            copy2Clipboard(aloneShareParamsBean.reportUrl);
                        }
                    } else if (type == AloneShareBean.ShareType.pic) {
                        // Saves to the gallery under the source file name plus ".jpg", so a
                        // picPath ending in "report.png" is saved as "report.png.jpg". The toast
                        // shows whether or not decoding produced a bitmap.
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        File file = new File(picPath);
                        X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));
                    } else if(type == AloneShareBean.ShareType.whatsapp){
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Used_Car);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if(type == AloneShareBean.ShareType.wework){
                        // WeWork, Line and system share follow one pattern. Each shows loading,
                        // requests a preview link for the report's type and id, then on the
                        // callback hides loading and shares the link only if it is non-empty; an
                        // empty link just ends the spinner.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if(!X3StringUtils.isEmpty(url)){
                                ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url);
                            }
                        });

                    }else if(type == AloneShareBean.ShareType.line){
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if(!X3StringUtils.isEmpty(url)){
                                ShareHelper.getInstance().shareTextToLine(mActivity, url);
                            }
                        });
                    }else if(type == AloneShareBean.ShareType.system){
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if(!X3StringUtils.isEmpty(url)){
                                ShareHelper.getInstance().shareText(url);
                            }
                        });
                    }else if(type == AloneShareBean.ShareType.kakaotalk){
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Used_Car);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    }
                }
            });
        } else {
            ll.setVisibility(View.INVISIBLE);
        }
        parent.addView(ll);
    }

    /**
     * Downloads the image at picPath and shares it once a bitmap is available. A null download
     * result falls back to ShareHelper's cover bitmap; if both are null it shows a failure toast
     * and sends nothing. The parameter shadows the picPath field.
     */
    private void downLoadBitmap(String picPath){
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, bitmap -> {
            if (bitmap == null) {
                X3LogUtils.e("share_tag","share type usedcar isShareUrl  = true");
                bitmap = ShareHelper.getInstance().getShareCoverBitmap("", true);
            }
            if (bitmap == null) {
                X3ToastUtils.showMessage(mActivity.getString(R.string.x3_share_fail_tips));
                return;
            }
            startWxShare(bitmap);
        });
    }

    /**
     * Sends a WeChat web-page message to a chat. If WeChat is not installed it stops with a toast
     * before any message is built.
     */
    private void startWxShare(Bitmap bitmap){
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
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
        // The thumbnail is scaled to 150 by 150 pixels regardless of the source aspect ratio, then
        // encoded to bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat returns the transaction string in its response, so the reply can be matched to
        // this request; the prefix marks it as a web-page share.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat conversation rather than to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void startWxMiniShare(Bitmap bitmap){
        String wBId = "";
        if (aloneShareParamsBean != null) {
            wBId = aloneShareParamsBean.id + "";
        }
        String scene = "h=5&i=" + wBId;
        String path = "pages/report/index?" + scene;
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = aloneShareParamsBean.reportUrl;
        if (!X3StringUtils.isEmpty(WxConfig.miniProgramType)) {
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
        miniProgramObj.userName = WxConfig.MINI_ID;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = aloneShareParamsBean.appletTitle;
        msg.description = aloneShareParamsBean.shareDesc;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 470, 375, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * Chooses where the cover comes from before sharing. In debug builds with the test flag it
     * downloads from an empty path, which falls through to the fallback cover; otherwise it tries
     * a cached file first.
     */
    private void wxShareUrl() {
        if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
            downLoadBitmap("");
        } else {
            //没有下载背景图，需要先下载背景图
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
            File bgFile = new File(savePath);
            if (bgFile.exists() ) {
                Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                // A file that exists but fails to decode is treated like a missing one and
                // downloaded again.
                if (bitmap == null) {
                    downLoadBitmap(aloneShareParamsBean.shareLogo);
                } else {
                    startWxShare(bitmap);
                }
            } else {
                downLoadBitmap(aloneShareParamsBean.shareLogo);
            }
        }
    }


    /**
     * Appends the current time in milliseconds to the type: "webpage" at millisecond 1234 gives
     * "webpage1234", and a null type yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private void sendReport(String mobile, long id) {
        mActivity.showLoading("");
        NetWorkHttp.getApi().sendUsedCar(mobile, id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3354") {
                    @Override
                    protected void onDone(Object o) {
                        mActivity.hideLoading();
                        if (sendMsgDialog != null) {
                            sendMsgDialog.dismiss();
                        }
                        X3ToastUtils.showMessage(mActivity.getString(R.string.x3_send_live_success));
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        mActivity.hideLoading();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_used_car_share_dialog;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void iOnItemCameraClick(int index, AloneShareBean.ShareType type) {

    }

    /**
     * Puts the text on the system clipboard as plain text labelled "content", then confirms with a
     * toast.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_used_car_copy_url);
        X3ToastUtils.showMessage(tip);
    }

}
