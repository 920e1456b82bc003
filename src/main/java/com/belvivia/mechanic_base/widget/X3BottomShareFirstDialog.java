/*
 * A bottom-sheet share panel for a first-check report that lays out eight share targets in two
 * rows and runs a different share action for each tapped icon. The caller supplies the host
 * activity and a page URL at construction, and fills the public aloneShareParamsBean, whose id,
 * type, carNum, shareLogo, shareTitle, shareDesc and reportUrl feed every action. initView builds
 * the icon rows and, when a report URL is present, the QR block. Some targets open a message
 * screen through the router, some fetch a preview URL through the ShareHelper singleton before
 * sharing, and WeChat sends a webpage card with a cached or downloaded cover image.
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
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class X3BottomShareFirstDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {
    /**
     * Host activity used for loading indicators, string lookups, the image download helper and the
     * Line share.
     */
    X3BaseActivity mActivity;
    /**
     * Local image path used by the save-picture action; it is read at tap time, so it must be set
     * before the picture icon is used.
     */
    String picPath;
    private ImageView iv_qr;
    /**
     * Share parameters set by the caller; every click branch except the copy-link one reads it
     * without a null check, so it must be set before any share icon is tapped.
     */
    public AloneShareParamsBean aloneShareParamsBean;
    public boolean isCancleOutSide = true;
    public boolean isEventPenetrate = true;
    private TextView tv_title, tv_qr_title;
    private LinearLayout ll_share_one;
    private LinearLayout ll_share_two;
    X3AloneSendMsgDialog sendMsgDialog;

    /**
     * The constructor picks a wrap-content bottom-sheet style on Android 15 and the plain dialog
     * style otherwise.
     */
    public X3BottomShareFirstDialog(@NonNull Context context, X3BaseActivity mActivity, String approachUrl) {
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog);
        this.mActivity = mActivity;
        this.approachUrl = approachUrl;
        // Field initializers run before the constructor body, so isEventPenetrate is still true
        // here and this branch always runs.
        if(isEventPenetrate){
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog go to the windows behind it,
            // and FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to this dialog as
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
        ll_share_one = getView(R.id.ll_share_one);
        ll_share_two = getView(R.id.ll_share_two);
        tv_title = getView(R.id.tv_title);
        tv_qr_title=getView(R.id.tv_qr_title);
        iv_qr = (ImageView) getView(R.id.iv_qr);

        // The title text is set even though the view is hidden, so making it visible later needs
        // no extra setup.
        tv_title.setVisibility(View.GONE);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_entry_key_share));

        // Both rows are emptied first so that running initView again does not append a second set
        // of icons.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();
        initIconLayout();

        // The logo URL is handed to WxConfigHelper as soon as the view is built, before any icon
        // is tapped.
        if(aloneShareParamsBean!=null) {
            WxConfigHelper.downLoadShareCover(aloneShareParamsBean.shareLogo);
            X3LogUtils.e("share_cover_tag", "下载 logo");
        }

        // The QR block is filled only when there is a non-empty report URL; otherwise its views
        // keep their layout defaults.
        if(aloneShareParamsBean!=null&&!X3StringUtils.isEmpty(aloneShareParamsBean.reportUrl)) {
            ShareHelper.setQr(tv_qr_title,X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_first_report),iv_qr,aloneShareParamsBean.reportUrl,aloneShareParamsBean);
        }

    }

    /**
     * Items 0 to 3 of the first-check list go into the top row and items 4 to 7 into the bottom
     * row, so the list must hold at least eight entries or get(i) throws.
     */
    private void initIconLayout() {
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.First_Check);
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            // Each item gets fresh LayoutParams because createIconViews sets a weight on them, and
            // one shared instance would tie every icon to the same object.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_one);
        }

        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp1, ll_share_two);
        }
    }

    /**
     * Builds a real, clickable icon; the four-argument form with isHolder true builds an invisible
     * spacer instead.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        LinearLayout ll = (LinearLayout) view;
        //iv_img\tv_des
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);

        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);

        // A weight of 1 on every child splits each row evenly, so four icons each take a quarter
        // of the width.
        lp.weight = 1.0f;
        ll.setLayoutParams(lp);
        if (!isHolder) {
            // The type is copied out before the lambda, so the click branch depends only on the
            // bean the icon was built from.
            AloneShareBean.ShareType type = shareBean.type;
            ll.setOnClickListener(v -> {
                if (type == AloneShareBean.ShareType.vx) {
                    wxShareUrl();
                } else if (type == AloneShareBean.ShareType.msg) {
                    Bundle bundle = new Bundle();
                    // SMS, WhatsApp, email and KakaoTalk all open the same message screen and
                    // differ only in shareTargetType; carNum is passed only for SMS and email.
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("carNum", aloneShareParamsBean.carNum);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.url) {
                    if (aloneShareParamsBean != null) {
                        copy2Clipboard(aloneShareParamsBean.reportUrl);
                    }
                } else if (type == AloneShareBean.ShareType.pic) {
                    // The picture is saved to the gallery under the source file name with ".jpg"
                    // appended, so "abc.png" is stored as "abc.png.jpg".
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    File file = new File(picPath);
                    X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));
                } else if (type == AloneShareBean.ShareType.whatsapp) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bzId", aloneShareParamsBean.id);
                    bundle.putString("sourceType", ShareHelper.First_Check);
                    bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                    X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                } else if (type == AloneShareBean.ShareType.wework) {
                    // WeWork, Line and the system share first show a loading view and request a
                    // preview from ShareHelper; the listener set next hides the loading view and
                    // shares only when the returned URL is non-empty.
                    mActivity.showLoading("");
                    ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    // ShareHelper is a singleton, so this replaces any listener set by an earlier
                    // tap, and only the most recent target receives the URL.
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url, aloneShareParamsBean.id, ShareHelper.First_Statis_Type);
                        }
                    });
                } else if (type == AloneShareBean.ShareType.line) {
                    mActivity.showLoading("");
                    ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
                        if (!X3StringUtils.isEmpty(url)) {
                            ShareHelper.getInstance().shareTextToLine(mActivity, url, aloneShareParamsBean.id, ShareHelper.First_Statis_Type);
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
                    mActivity.showLoading("");
                    ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                    ShareHelper.getInstance().setShareOpListener(url -> {
                        mActivity.hideLoading();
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
                }
            });
        } else {
            // A placeholder hides its contents and uses INVISIBLE rather than GONE, so it still
            // fills its weighted slot and keeps the other icons aligned.
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            ll.setVisibility(View.INVISIBLE);
        }
        parent.addView(ll);
    }

    /**
     * Fetches the cover image, then falls back to ShareHelper's default cover; a toast is shown
     * only when both are null, and otherwise the WeChat share goes ahead with whichever bitmap was
     * found.
     */
    private void downLoadBitmap(String picPath) {
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, bitmap -> {
            if (bitmap == null) {
                X3LogUtils.e("share_tag", "share type first_detection isShareUrl  = true");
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
     * Reports one WeChat friend share of the first-check type for the given id; the result and any
     * error are ignored and no loading message is shown.
     */
    private void updateWxStatistics(long id) {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = "friend";
        shareStatisticsBean.shareType = ShareHelper.First_Statis_Type;

        NetWorkHttp.getApi().shareStatistics(shareStatisticsBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3293") {
                    @Override
                    protected void onDone(Object areaBeans) {
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * The app id depends on the package build, and the share stops with a toast when WeChat is not
     * installed on the device.
     */
    private void startWxShare(Bitmap bitmap) {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        // The card links to approachUrl from the constructor, not to the report URL, and takes its
        // title and description from the share parameters.
        webpage.webpageUrl = approachUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        mContext.getString(R.string.x3_car_info_share_title);
        msg.title = aloneShareParamsBean.shareTitle;
        msg.description = aloneShareParamsBean.shareDesc;

        // The cover is scaled to a 150 by 150 thumbnail before being turned into bytes, which
        // keeps the thumbData payload small whatever the cover size.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the card to a single WeChat chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }


    private void wxShareUrl() {
        // In debug builds with the test-cover switch on, the cache and statistics are skipped and
        // an empty path is downloaded, which exercises the default-cover fallback in
        // downLoadBitmap.
        if (ShareHelper.isTestShareCover && BuildConfig.isDebug) {
            downLoadBitmap("");
        } else {
           // Statistics are reported before the cover is resolved, so a share is counted even when
           // it later fails for lack of a cover or of WeChat.
           updateWxStatistics(aloneShareParamsBean.id);

            // The cover is looked up under the MD5 of shareLogo plus ".png", so the same logo URL
            // always maps to the same file. When that file is missing or cannot be decoded, the
            // logo is downloaded instead.
            String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
            File bgFile = new File(savePath);
            if (bgFile.exists()) {
                X3LogUtils.e("share_cover_tag", "存在logo");
                Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                if (bitmap != null) {
                    startWxShare(bitmap);
                } else {
                    downLoadBitmap(aloneShareParamsBean.shareLogo);
                }
            } else {
                downLoadBitmap(aloneShareParamsBean.shareLogo);
            }
        }
    }


    /**
     * Builds a WeChat transaction tag from the type followed by the current time in milliseconds,
     * so "webpage" gives "webpage" plus those digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends the first-check report by SMS to the given number. The request is bound to the
     * context's lifecycle, which requires mContext to implement X3IBaseView, or the cast throws.
     */
    private void sendReport(String mobile, long workBaseId) {
        mActivity.showLoading("");
        NetWorkHttp.getApi().sendDetectionFirstSms(mobile, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3294") {
                    @Override
                    protected void onDone(Object o) {
                        // On success the loading view is hidden, the send-message dialog is closed
                        // if one exists, and a toast is shown; on error only the loading view is
                        // hidden.
                        mActivity.hideLoading();
                        if (sendMsgDialog != null) {
                            sendMsgDialog.dismiss();
                        }
                        X3ToastUtils.showMessage(mActivity.getString(R.string.x3_send_live_success));
                    }

                    @Override
                    protected void showError(String error) {
                        mActivity.hideLoading();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_share_first_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Page URL given to the constructor; it becomes the link of the WeChat webpage card.
     */
    private String approachUrl;

    @Override
    public void iOnItemCameraClick(int index, AloneShareBean.ShareType type) {

    }

    /**
     * Puts the text on the system clipboard as plain text labelled "content" and then shows a
     * toast saying the link was copied.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);

        String tip = "";
        tip = getContext().getString(R.string.x3_car_detail_url_copyed);

        X3ToastUtils.showMessage(tip);
    }

}
