/*
 * Shows a bottom sheet for sharing a quality-check report: a QR code built from the report URL and
 * eight share targets laid out as two rows of four. Each target's click handler picks one path:
 * opening the share-message screen with the report id, copying a formatted link to the clipboard,
 * saving a picture, asking ShareHelper for a preview URL and handing it on, or sending a WeChat
 * webpage card. For WeChat, wxShareUrl first looks for a cover image cached under the MD5 of
 * shareLogo, falls back to downLoadBitmap, and only then calls startWxShare. initView reads the
 * public aloneShareParamsBean field, so that field has to be assigned before initView runs.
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

public class X3BottomShareQADialog extends X3BaseBottomSheetDialog2 implements X3ShareAdapter.IOnItemClick {

    public boolean isCancleOutSide = true;
    /**
     * Field initializers run before the constructor body, so the check below always sees true;
     * changing this field after construction does not touch the window flags.
     */
    public boolean isEventPenetrate = true;
    /**
     * Supplies the report URL, id, type, car number, store name and cover URL that every share
     * path reads.
     */
    public AloneShareParamsBean aloneShareParamsBean;
    X3BaseActivity mActivity;
    /**
     * Dismissed by sendReport after a successful send when it is non-null.
     */
    X3AloneSendMsgDialog sendMsgDialog;
    /**
     * Read by the pic branch, which decodes the file and names the saved copy after it.
     */
    String picPath;
    /**
     * Becomes the webpage URL of the WeChat card built in startWxShare.
     */
    private String approachUrl;

    LinearLayout ll_share_one;
    LinearLayout ll_share_two;
    TextView tv_title;

    TextView tv_qr_title;
    ImageView iv_qr;

    public X3BottomShareQADialog(@NonNull Context context, X3BaseActivity mActivity, String approachUrl) {
        super(context, X3Utils.isAndroid15()?R.style.BottomSheetDialogWrapContent:R.style.dialog);
        this.mActivity = mActivity;
        this.approachUrl = approachUrl;

        if (isEventPenetrate) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it,
            // while FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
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
        tv_qr_title = (TextView) getView(R.id.tv_qr_title);
        iv_qr = (ImageView) getView(R.id.iv_qr);
        tv_title = (TextView) getView(R.id.tv_title);

        // Clearing both rows first keeps icons from being added twice if the view is built again.
        ll_share_one.removeAllViews();
        ll_share_two.removeAllViews();

        initIconLayout();
        tv_title.setVisibility(View.GONE);
        // When no params bean is set, the QR code is built from an empty string.
        ShareHelper.setQr(tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_car_check_qa), iv_qr, aloneShareParamsBean == null ? "" : aloneShareParamsBean.reportUrl, aloneShareParamsBean);

        if (aloneShareParamsBean != null) {
            // Fetching the cover now gives wxShareUrl a chance to find a decodable file on disk
            // instead of downloading at tap time.
            WxConfigHelper.downLoadShareCover(aloneShareParamsBean.shareLogo);

            X3LogUtils.e("share_cover_tag", "下载 logo");
        }
    }

    private void initIconLayout() {
        //生成item
        List<AloneShareBean> dataList = ShareHelper.getInstance().initDataList(ShareHelper.Quality_Check);
        // Entries 0 to 3 fill the first row and 4 to 7 the second, so the list from initDataList
        // must hold at least eight entries or get throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            AloneShareBean asb = dataList.get(i);
            // Each item gets its own params object because createIconViews sets its weight to 1
            // and attaches it to the item view, giving every item an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp, ll_share_one);

        }

        for (int i = 4; i < 8; i++) {
            AloneShareBean asb = dataList.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createIconViews(asb, lp, ll_share_two);
        }

    }


    /**
     * Items built through this overload are never placeholders, so each one gets a click listener.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent) {
        createIconViews(shareBean, lp, parent, false);
    }

    /**
     * With isHolder true the item is made INVISIBLE rather than GONE, so it still takes its
     * weighted space in the row but does not react to taps.
     */
    private void createIconViews(AloneShareBean shareBean, LinearLayout.LayoutParams lp, LinearLayout parent, boolean isHolder) {
        AloneShareBean.ShareType type = shareBean.type;

        // The item is inflated without a parent, so the params passed in are set on it explicitly
        // below.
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
                public void onClick(View v) {
                    if (type == AloneShareBean.ShareType.vx) {
                        wxShareUrl();
                    } else if (type == AloneShareBean.ShareType.msg) {
                        // The msg and email branches build the same bundle and differ only in
                        // shareTargetType; both open the share-message screen for this report.
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quality_Check);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_SMS);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.email) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", ShareHelper.Quality_Check);
                        bundle.putString("carNum", aloneShareParamsBean.carNum);
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_EMAIL);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);
                    } else if (type == AloneShareBean.ShareType.url) {
                        if (aloneShareParamsBean != null) {
                            // Only the url branch checks the params bean for null; copy2Clipboard
                            // wraps the link in a formatted text.
                            copy2Clipboard(aloneShareParamsBean.reportUrl);

                        }
                    } else if (type == AloneShareBean.ShareType.pic) {
                        // The copy is named after the source file with ".jpg" appended, so
                        // "/x/report.png" is saved as "report.png.jpg".
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        File file = new File(picPath);
                        X3FileUtils.saveBitmapToCamera(mContext, file.getName() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_alone_share_save));
                    } else if (type == AloneShareBean.ShareType.whatsapp) {

                        // Unlike msg and email, the whatsapp and kakaotalk branches pass the
                        // literal "quality" as sourceType and send no car number.
                        Bundle bundle = new Bundle();
                        bundle.putLong("bzId", aloneShareParamsBean.id);
                        bundle.putString("sourceType", "quality");
                        bundle.putString("shareTargetType", ShareHelper.Share_Target_WhatApp);
                        X3RouterCenter.startNavigate("/share/msg/X3SendShareMsgActivity", bundle);

                    } else if (type == AloneShareBean.ShareType.wework) {
                        // The wework, line and system branches share one flow: show loading,
                        // request a preview for the report type and id, and in the listener hide
                        // loading and share the returned URL only when it is non-empty.
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareToWeworkChat(mContext, "com.tencent.wework", url);
                            }
                        });

                    } else if (type == AloneShareBean.ShareType.line) {
                        mActivity.showLoading("");
                        ShareHelper.getInstance().getSmsPreview(mActivity, aloneShareParamsBean.type, aloneShareParamsBean.id);
                        ShareHelper.getInstance().setShareOpListener(url -> {
                            mActivity.hideLoading();
                            if (!X3StringUtils.isEmpty(url)) {
                                ShareHelper.getInstance().shareTextToLine(mActivity, url);
                            }
                        });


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
                        bundle.putString("sourceType", "quality");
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


    private void downLoadBitmap(String picPath) {
        // A failed download falls back to the default cover; if that is also null, a failure toast
        // is shown and no share is sent.
        ShareDownLoadHelper.getInstance().downLoadImg(mActivity, picPath, bitmap -> {
            if (bitmap == null) {
                bitmap = ShareHelper.getInstance().getShareCoverBitmap("", true);
            }
            if (bitmap == null) {
                X3ToastUtils.showMessage(mActivity.getString(R.string.x3_share_fail_tips));
                return;
            }
            startWxShare(bitmap);
        });
    }

    private void startWxShare(Bitmap bitmap) {
        String appId = "YOUR_WECHAT_APP_ID";
        if (X3Utils.isUKPackage()) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, false);

        // Without WeChat installed the share stops here with a toast.
        if (!WxUtils.isWeChatAppInstalled(mContext, api)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.work_share_wx));
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = approachUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 填写网页标题、描述、位图
        String title = String.format(mContext.getString(R.string.x3_qa_wx_title), aloneShareParamsBean.carNum);
        msg.title = title;
        msg.description = String.format(mContext.getString(R.string.x3_qa_wx_des), aloneShareParamsBean.storeBaseName);

        // WeChat gets a 150 by 150 filtered thumbnail of the cover, not the full bitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Scene 0 is the SDK's chat-session target (WXSceneSession).
        req.scene = 0;
// 调用api接口，发送数据到微信
        api.sendReq(req);
    }


    private void wxShareUrl() {

        // The cache file name is the MD5 of the cover URL plus ".png" under the WeChat share cover
        // folder.
        String savePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH) + X3MD5Utils.getMD5String(aloneShareParamsBean.shareLogo) + ".png";
        File bgFile = new File(savePath);
        // decodeFile returns null for a missing or unreadable file, so either case falls through
        // to downloading.
        Bitmap bitmap = bgFile.exists() ? BitmapFactory.decodeFile(savePath) : null;
        if (bitmap != null) {
            startWxShare(bitmap);
        } else {
            downLoadBitmap(aloneShareParamsBean.shareLogo);
        }

    }


    private String buildTransaction(final String type) {
        // The id is the type followed by the current milliseconds, so "webpage" at 12345 ms gives
        // "webpage12345"; a null type gives "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void sendReport(String mobile, long workBaseId) {
        mActivity.showLoading("");
        // mContext must implement X3IBaseView because its bindToLife transformer is composed into
        // the request chain.
        NetWorkHttp.getApi().sendQualityTesting(mobile, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3286") {
            @Override
            protected void onDone(Object data) {
                mActivity.hideLoading();
                // On success the send-message dialog, if one was shown, is closed before the
                // confirmation toast.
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
            protected void showError(String err) {
                // Errors only clear the loading state; this callback shows no message of its own.
                mActivity.hideLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_share_qa_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override

    public void iOnItemCameraClick(int index, AloneShareBean.ShareType type) {
    }

    private void copy2Clipboard(String content) {
        // The format string receives car number, store name and report URL in that order.
        content = String.format(mContext.getString(R.string.x3_qa_copy_content), aloneShareParamsBean.carNum, aloneShareParamsBean.storeBaseName, content);
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        String tip = "";
        // The toast confirms the copy once the clip is on the clipboard.
        tip = getContext().getString(R.string.x3_qa_copy);
        X3ToastUtils.showMessage(tip);
    }


}
