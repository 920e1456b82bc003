/*
 * Shows a bottom-sheet dialog for sharing a quotation, with eight share targets in two rows of
 * four and a QR code for the report URL. initView clears both rows, inflates one item per target
 * from ShareHelper's Quote_Order list, and points the QR block at aloneShareParamsBean.reportUrl.
 * Each item's click listener picks a path by share type: a WeChat web-page message, routing to the
 * send-message screen, copying the link, saving a picture, or fetching a preview link that the
 * listener passes to WeWork, LINE or the system share sheet. aloneShareParamsBean must be set
 * before initView and before any click, because most paths read its id, carNum or share text.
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
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

/**
 * Implements the share adapter's item callback, but its camera-click method does nothing here;
 * clicks are handled by listeners made in createIconViews.
 */
public class X3BottomShareQuotationDialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {

    X3BaseActivity mActivity;

    LinearLayout ll_share_one;
    LinearLayout ll_share_two;
    TextView tv_title, tv_qr_title;
    ImageView iv_qr;
    X3AloneSendMsgDialog sendMsgDialog;
    /**
     * Public so the caller can fill it after construction; initView overwrites its type with
     * Quote_Order.
     */
    public AloneShareParamsBean aloneShareParamsBean;
    /**
     * Not read anywhere in this class.
     */
    public boolean isCancleOutSide = true;
    /**
     * 事件是否穿透
     */
    public boolean isEventPenetrate = true;
    /**
     * The link sent in the WeChat web-page message, separate from the bean's reportUrl, which the
     * QR code and copy action use.
     */
    private String approachUrl;
    /**
     * Local path read by the picture action; nothing in this class assigns it, so the caller must
     * set it first.
     */
    String picPath;

    public X3BottomShareQuotationDialog(@NonNull Context context, X3BaseActivity mActivity, String approachUrl) {
        super(context, R.style.dialog);
        this.mActivity = mActivity;
        this.approachUrl = approachUrl;

        //允许弹窗外的区域接收触摸事件
        if (isEventPenetrate) {
            // setFlags(flag, mask) turns on only this bit: touches outside the dialog go to the
            // windows behind it instead of being consumed.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // Makes the window receive ACTION_OUTSIDE events for touches outside it, on top of
            // letting them pass through.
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
        // Clearing both rows first means a second initView call rebuilds the icons instead of
        // adding eight more.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();
        initIconLayout();
        // The title is hidden, yet its text is still set, so making it visible again needs only a
        // visibility change.
        tv_title.setVisibility(View.GONE);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_entry_key_share));

        // The type must be set before setQr below, which gets the bean and so sees Quote_Order;
        // with a null bean the QR gets an empty URL.
        if (aloneShareParamsBean != null) {
            aloneShareParamsBean.type = ShareHelper.Quote_Order;
        }

        ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_car_check_price),
                iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);
    }

    private void initIconLayout() {
        // The list must hold at least eight entries: indexes 0 to 3 fill the first row and 4 to 7
        // the second, and a shorter list throws IndexOutOfBoundsException.
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.Quote_Order);
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            // A new LayoutParams per item is needed because createIconViews sets weight on the
            // object it gets.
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
     * With isHolder true the item is added invisible and has no click listener, so it keeps its
     * slot in the row; the two-row builder always passes false.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        AloneShareBean.ShareType type = shareBean.type;
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item, null);
        ImageView iv = ll.findViewById(R.id.iv_img);
        TextView tv = ll.findViewById(R.id.tv_des);
        iv.setImageResource(shareBean.picId);
        tv.setText(shareBean.des);
        // Each item gets weight 1 and full width, so the four items in a row share its width
        // equally.
        lp.weight = 1.0f;
        ll.setLayoutParams(lp);
        if (!isHolder) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == AloneShareBean.ShareType.vx) {
                        wxShareUrl();
                    } else if (type == AloneShareBean.ShareType.msg) {
                        // SMS, email, WhatsApp and KakaoTalk all open the same send-message route
                        // and differ only in shareTargetType; WhatsApp and KakaoTalk send no
                        // carNum.
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quote_Order);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.email) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quote_Order);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.url) {
                        if (aloneShareParamsBean != null) {
                            copy2Clipboard(aloneShareParamsBean.reportUrl);
                        }
                    } else if (type == AloneShareBean.ShareType.pic) {

                        // Decodes the picture at picPath and saves it to the gallery as its file
                        // name plus ".jpg", so "a.png" becomes "a.png.jpg"; the toast is shown
                        // with no check on the save.
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        File file = new File(picPath);
                        X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));
                    } else if (type == AloneShareBean.ShareType.whatsapp) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quote_Order);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.wework) {//企业微信
                        // The loading indicator opened here is closed only in the listener, so it
                        // stays up until ShareHelper calls back with the preview URL.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "quote", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            // An empty URL still closes the loading indicator but shares nothing
                            // and shows no message.
                            if (!X3StringUtils.isEmpty(url)) {
                                // Passes the WeWork package name so the share goes to that app.
                                ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url);
                            }

                        });

                    } else if (type == AloneShareBean.ShareType.line) {
                        // Same preview flow as WeWork, but the URL is sent as text to LINE.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "quote", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareTextToLine(mActivity, url);
                            }
                        });
                    } else if (type == AloneShareBean.ShareType.system) {
                        // Same preview flow, ending in the system text share sheet.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, "quote", aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareText(url);
                            }
                        });
                    }else if (type == AloneShareBean.ShareType.kakaotalk){
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quote_Order);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_KAKAO);

                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    }

                }
            });
        } else {
            // Placeholder items use INVISIBLE, not GONE, so they still take their weighted width.
            ll.setVisibility(View.INVISIBLE);
        }

        parent.addView(ll);
    }


    /**
     * Sends approachUrl to a WeChat chat as a web-page card, with the bean's title and description
     * and a thumbnail.
     */
    private void wxShareUrl() {
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);
        // Shows a message and stops if WeChat is not installed, so no request is built.
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = approachUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        mContext.getString(R.string.x3_car_info_share_title);
        msg.title = aloneShareParamsBean.shareTitle;
        msg.description = aloneShareParamsBean.shareDesc;
        Bitmap bmp = null;
        // The cover image is looked up by the MD5 of the stored brand icon URL, so each icon URL
        // maps to its own ".png" in the WeChat cover folder.
        String brandIcon = (String) SpHelper.getData("brand_icon_url", "");
        String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                + X3MD5Utils.getMD5String(brandIcon) + ".png";

        File bgFile = new File(savePath);
        if (bgFile.exists()) {
            bmp = BitmapFactory.decodeFile(savePath);
        }
        // Falls back to the launcher icon when the cached cover is missing or cannot be decoded.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.x3_ic_launcher);
        }
        // The thumbnail is always scaled to 150 by 150 pixels before being turned into bytes,
        // whatever the source size.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat, not to Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Joins the type with the current time in milliseconds, e.g. "webpage" plus "1234" gives
     * "webpage1234", so each request gets its own transaction id; a null type gives the time
     * alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Asks the server to text the quotation for workBaseId to mobile; mContext must be an
     * X3IBaseView so the request is tied to its lifecycle.
     */
    private void sendReport(String mobile, long workBaseId) {
        mActivity.showLoading("");
        NetWorkHttp.getApi().sendQuotationSms(mobile, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3295") {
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
        return R.layout.x3_alone_share_first_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void iOnItemCameraClick(int index, AloneShareBean.ShareType type) {

    }

    /**
     * Puts the text on the clipboard under the label "content" and shows a copied message.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }
}
