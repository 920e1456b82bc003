/*
 * Turns a document type and id into shared messages and share panels. It maps document-type keys
 * to the server's scene or bizType codes and posts share messages, share statistics and preview
 * requests through NetWorkHttp. It hands text to Line, wework or KakaoTalk through intents or the
 * clipboard, and builds the ordered list of share entries a panel shows. One process-wide instance
 * from getInstance holds the listener fields, so a caller sets its listener before calling
 * send2Target or getSmsPreview; the callbacks read the field when the response arrives. Region
 * checks from X3Constent and X3Utils.isUKPackage decide which entries appear and which launch path
 * runs.
 */
package com.belvivia.mechanic_base.utils.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;
import com.belvivia.mechanic_base.bean.share.SendWhatsAppBean;
import com.belvivia.mechanic_base.bean.share.SharePreviewBean;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.QRUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3BitmapUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class-initialisation locking means it is constructed once even if several
     * threads call getInstance at the same time.
     */
    private static class SingleInstance {
        private static final ShareHelper instance = new ShareHelper();
    }

    /**
     * Every caller gets the same object, so listener fields set by one screen stay in place and
     * keep receiving callbacks until some caller replaces them.
     */
    public static ShareHelper getInstance() {
        return ShareHelper.SingleInstance.instance;
    }

    /**
     * Channel values for send2Target's shareTargetType. Only EMAIL changes the request shape
     * there, compared case-insensitively; every other value, including ones not listed here, is
     * sent as a phone channel with mobile and areaCode.
     */
    public static String Share_Target_WhatApp = "WHATSAPP";
    public static String Share_Target_SMS = "SMS";
    public static String Share_Target_EMAIL = "EMAIL";
    public static String Share_Target_KAKAO = "KAKAO";

    /**
     * Document-type keys passed as type or shareContentType. send2Target and getSmsPreview compare
     * against the same strings written as literals rather than these fields, so reassigning a
     * field does not change how those methods map the key.
     */
    public static String Report_Detection = "check";        //检测单
    public static String Report_Work = "work";              //施工单
    public static String First_Check = "first";             //进场检测
    public static String Quote_Order = "quote";             //报价单
    public static String Battery_Check = "battery";         //电池检测
    public static String Quality_Check = "quality";         //质量检测
    public static String Approach_Licence = "approach";     //新的邀请函
    public static String Used_Car = "usedcar";              //二手车检测单
    /**
     * These two keys are also the server codes. send2Target maps them through these fields, but
     * getSmsPreview has no branch for them and sends them with an empty scene.
     */
    public static String MAINTENANCE_PLAN = "MAINTENANCE_PLAN";//保养计划
    public static String LIVE = "LIVE";    //直播

    public static String Send_SMS_CallBack = "Send_SMS_CallBack";   //发送短信回调
    /**
     * The receiver of the preview text from getSmsPreview; it can also be assigned through
     * setShareOpListener, and both routes write this same field.
     */
    public ShareLineOpListener shareLineOpListener;
    /**
     * Gets the whole SharePreviewBean, and only on getSmsPreview's success path; error and
     * no-network paths do not call it.
     */
    public ShareParamsListener shareParamsListener;
    /**
     * Gets send2Target's outcome; it is set through setListener and read only when a response,
     * error or no-network callback arrives.
     */
    OnSendWhatsAppListener listener;

    public void setListener(OnSendWhatsAppListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the preview text that getSmsPreview builds, or "" when the request failed or
     * there was no network.
     */
    public interface ShareLineOpListener {
        void onSmsPreviewListenerSuc(String preview);
    }

    /**
     * The same preview callback as ShareLineOpListener (setShareOpListener takes either), under the
     * name the share dialog uses: onGetPreSuccess gets the preview, "" when the request failed.
     */
    public interface ShareOpListener extends ShareLineOpListener {
        void onGetPreSuccess(String url);

        /**
         * Implementers normally override only onGetPreSuccess; an implementation that also
         * overrides this default would stop the forwarding to onGetPreSuccess.
         */
        @Override
        default void onSmsPreviewListenerSuc(String preview) {
            onGetPreSuccess(preview);
        }
    }

    /**
     * 用户全局级别的监听
     */
    public interface ShareParamsListener {
        /**
         * The listener gets the bean exactly as the server returned it, with url kept separate
         * rather than appended to the preview text.
         */
        void onShareParamsListener(SharePreviewBean sharePreviewBean);
    }

    public interface OnSendWhatsAppListener {
        /**
         * isSuc is true only when the server returned a non-null Boolean true; errors, a null body
         * value and no network all arrive as false.
         */
        void onSendWhatsAppResultListener(boolean isSuc);
    }

    public void sendByWhatsApp(String mobile, String shareContentType, long carId, long workBaseId, long receiveBaseId) {
    }


    /**
     * 发送分享消息(whatsApp、sms、邮件等)
     */
    public void send2Target(String areaCode, String sendAddress, String shareContentType, long bzId, String shareTargetType) {
        // The request body names the document through bizData, with bizValue as the caller's id
        // and bizType as the server code, and names the destination through receiver.
        SendWhatsAppBean sendWhatsAppBean = new SendWhatsAppBean();
        sendWhatsAppBean.bizData = new SendWhatsAppBean.BizData();
        sendWhatsAppBean.bizData.bizValue = bzId;
        // Keys are matched exactly and case-sensitively, so "quote" becomes "QUOTATION" but
        // "Quote" matches no branch. A key with no branch leaves bizType at whatever the bean
        // holds by default, and the request is still sent.
        if ("first".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "PRE_SERVICE_INSPECTION";
        } else if ("quote".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "QUOTATION";
        } else if ("usedcar".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "USEDCAR_REPORT";
        } else if ("battery".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "BATTERY_REPORT";
        } else if ("check".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "DETECTION_REPORT";
        } else if ("work".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "CONSTRUCTION_REPORT";
        } else if ("approach".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "TRANSPARENT_WORKSHOP";
        } else if ("quality".equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "QUALITY_REPORT";
        } else if (ShareHelper.MAINTENANCE_PLAN.equals(shareContentType)) {
            //保养计划
            sendWhatsAppBean.bizData.bizType = "MAINTENANCE_PLAN";
        } else if (ShareHelper.LIVE.equals(shareContentType)) {
            sendWhatsAppBean.bizData.bizType = "LIVE";
        }

        // An email receiver carries the address in value, and the areaCode argument is ignored.
        // Any other channel sends the address as mobile together with areaCode. In both cases
        // channel is passed on exactly as given, letter case included, so "email" is treated as
        // email but also sent as "email".
        sendWhatsAppBean.receiver = new SendWhatsAppBean.Receiver();
        //邮件的发送方式
        if (Share_Target_EMAIL.equalsIgnoreCase(shareTargetType)) {
            sendWhatsAppBean.receiver.value = sendAddress;
            sendWhatsAppBean.receiver.channel = shareTargetType;
        } else {
            sendWhatsAppBean.receiver.mobile = sendAddress;
            sendWhatsAppBean.receiver.areaCode = areaCode;
            sendWhatsAppBean.receiver.channel = shareTargetType;
        }
        // HttpCallBack is given the fixed code "3406". Each callback reads the listener field when
        // it runs, so a listener replaced between the call and the response gets the result
        // instead of the original one.
        NetWorkHttp.getApi().sendShareMessage(sendWhatsAppBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>("3406") {
                    @Override
                    protected void onDone(Boolean isSuc) {
                        // A null Boolean counts as failure, so the listener never receives null.
                        if (listener != null) {
                            listener.onSendWhatsAppResultListener(isSuc != null && isSuc);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        // Errors report false instead of staying silent, so a waiting UI always
                        // gets a result on this path.
                        if (listener != null) {
                            listener.onSendWhatsAppResultListener(false);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs first, then the listener is told
                        // false, the same as for a server error.
                        super.NoNetCallBack();
                        if (listener != null) {
                            listener.onSendWhatsAppResultListener(false);
                        }
                    }
                });
    }


    public void shareTextToLine(Context mContext, String sc) {
        // Id 0 and an empty shareType mean no statistics request is sent; the text is shared the
        // same way.
        shareTextToLine(mContext, sc, 0, "");
    }

    /**
     * 分享消息到line
     */
    public void shareTextToLine(Context mContext, String sc, long id, String shareType) {
        boolean isInstall = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (X3Utils.isUKPackage()) {
            // Statistics are sent before the launch and only for a non-empty shareType. They
            // record the attempt, whether or not the user finishes sharing.
            if (!X3StringUtils.isEmpty(shareType)) {
                updateWxStatistics(id, "LINE", shareType);
            }
            String url = "line://msg/text/" + sc;
            Uri uri = Uri.parse(url);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        // Every activity that accepts plain-text ACTION_SEND is listed. An empty list and a list
        // with no Line match both end in the same not-installed toast.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Both the package name and the activity class name are lowercased and checked for
                // the Line package id, and the scan stops at the first hit.
                if (info.activityInfo.packageName.toLowerCase().contains("jp.naver.line.android") ||
                        info.activityInfo.name.toLowerCase().contains("jp.naver.line.android")) {
                    isInstall = true;
                    break;
                }
            }
            if (isInstall) {
                if (!X3StringUtils.isEmpty(shareType)) {
                    updateWxStatistics(id, "LINE", shareType);
                }
                String url = "line://msg/text/" + sc;
                Uri uri = Uri.parse(url);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                X3ToastUtils.showMessage(X3StringUtils.getInstance()
                        .getResourcesString(mContext, R.string.x3_share_no_line));
            }
        } else {
            X3ToastUtils.showMessage(X3StringUtils.getInstance()
                    .getResourcesString(mContext, R.string.x3_share_no_line));
        }
    }

    /**
     * Values for the shareType argument of updateWxStatistics and the share methods; they are
     * placed unchanged into ShareStatisticsBean.shareType.
     */
    public static String Work_Base_Statis_Type = "work_base";
    public static String Battery_Statis_Type = "battery_report";
    public static String Enter_key_Statis_Type = "COLLECTION_CERTIFICATE";
    public static String First_Statis_Type = "DETECTION_FIRST";

    /**
     * 添加分享之后的统计
     * @param id id
     * @param shareTarget 分享渠道,如 WECOM 企业微信,LINE line
     * @param shareType 统计类型
     */
    public void updateWxStatistics(long id, String shareTarget, String shareType) {
        ShareStatisticsBean shareStatisticsBean = new ShareStatisticsBean();
        shareStatisticsBean.id = id;
        shareStatisticsBean.shareTarget = shareTarget;
        shareStatisticsBean.shareType = shareType;
        // The request runs with no result for the caller: HttpCallBack gets code "3293", and both
        // the success and error handlers are empty, so a failed statistics call has no visible
        // effect here.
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
                    protected void showError(String errorMsg) {

                    }
                });
    }


    /**
     * @功能描述 通过系统交分享
     */
    public void shareText(String text) {
        X3LogUtils.e("share_tag", "通过系统分享");
        // The intent always goes through a chooser titled "Share via", so the user picks the
        // target app. EXTRA_SUBJECT is the fixed literal "Subject Here", which receivers that read
        // a subject will show.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The activity is taken from the app's top activity rather than from a caller context, so
        // this can be called without one. overridePendingTransition then applies
        // R.anim.activity_enter as the enter animation, with no exit animation (0).
        X3MyApp.getInstance().getTopActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));
        X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 企业微信分享精简版
     * @param mContext mContext
     * @param packageName com.tencent.wework 企业微信
     * @param sc 转发的消息
     */
    public void shareToWeworkChat(Context mContext, String packageName, String sc) {
        // Id 0 and an empty shareType mean no "WECOM" statistics are sent.
        shareToWeworkChat(mContext, packageName, sc, 0, "");
    }

    /**
     * 企业微信分享
     * @param id 工单id,接报id
     * @param shareType 统计类型,为空时不统计
     */
    public void shareToWeworkChat(Context mContext, String packageName, String sc, long id, String shareType) {
        // The detection works like shareTextToLine, but here the matched activity itself becomes
        // the explicit target that receives sc as EXTRA_TEXT.
        boolean isInstall = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Under isUKPackage no lookup is done: a fixed wework component is targeted and the
        // packageName argument is ignored, so the call goes ahead even if that app is missing.
        if (X3Utils.isUKPackage()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            //针对企业微信
            if (!X3StringUtils.isEmpty(shareType)) {
                updateWxStatistics(id, "WECOM", shareType);
            }
            intent.setComponent(new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, sc);
            // setFlags replaces all intent flags with FLAG_ACTIVITY_CLEAR_TOP. If the target
            // activity is already in the task, the activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            return;
        }
        // Only plain-text ACTION_SEND handlers are candidates.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            for (ResolveInfo info : resInfo) {
                // Names are lowercased but packageName is not, so packageName must be given in
                // lowercase to match; for example "com.tencent.wework" matches any handler whose
                // package or class name contains it. The first match wins and becomes the
                // component.
                if (info.activityInfo.packageName.toLowerCase().contains(packageName)
                        || info.activityInfo.name.toLowerCase().contains(packageName)) {
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, sc);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    isInstall = true;
                    break;
                }
            }
            // Statistics labelled "WECOM" go out only after a match and before startActivity, so a
            // missing app sends no statistics.
            if (isInstall) {
                //针对企业微信
                if (!X3StringUtils.isEmpty(shareType)) {
                    updateWxStatistics(id, "WECOM", shareType);
                }
                mContext.startActivity(intent);
            } else {
                X3ToastUtils.showMessage(X3StringUtils.getInstance()
                        .getResourcesString(mContext, R.string.x3_share_no_wework));
            }
        } else {
            X3ToastUtils.showMessage(X3StringUtils.getInstance()
                    .getResourcesString(mContext, R.string.x3_share_no_wework));
        }
    }

    /** 复制内容到剪贴板并打开KakaoTalk
     * @param mContext mContext
     * @param sc sc
     */
    public void sendToKakaoTalk(Context mContext, String sc) {
        // The text is copied and the resource message shown as a toast before the app check, so it
        // stays on the clipboard even when the app is missing and the second toast appears.
        copy2Clipboard(mContext, sc, X3StringUtils.getInstance()
                .getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_share_copy_kakaotalk));

        // 获取Kakao Talk应用的启动Intent
        Intent launchIntent = X3MyApp.getInstance().getApp().getPackageManager().getLaunchIntentForPackage("com.kakao.talk");

        // 检查应用是否安装
        if (launchIntent != null) {
            // 启动Kakao Talk应用
            mContext.startActivity(launchIntent);
        } else {
            // Kakao Talk应用未安装,提示用户
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_share_no_kakaotalk));
        }
    }

    public void copy2Clipboard(Context mContext, String sc, String des) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip is replaced with sc under the label "content". A toast follows only
        // when des is non-empty by X3StringUtils.isEmpty, so passing "" copies silently.
        ClipData clip = ClipData.newPlainText("content", sc);
        clipboard.setPrimaryClip(clip);
        if (!X3StringUtils.isEmpty(des)) {
            X3ToastUtils.showMessage(des);
        }
    }

    public List<AloneShareBean> initDataList() {
        // Empty type, source and group select each region's default list.
        return initDataList("", "", "");
    }

    public List<AloneShareBean> initDataList(String type) {
        // sourceType and hideGroup are empty, so only the type-based branches can match, and other
        // types get the region's default list.
        return initDataList(type, "", "");
    }

    /**
     * AddPicType adds the picture entry; AddPicCoverExport adds the cover-select, export and
     * picture entries, thinned by hideGroup.
     */
    public static String AddPicType = "add_select_pic";
    public static String AddPicCoverExport = "add_pic_cover_export";
    //检测单右上角操作
    public static String DETECTION_RIGHT_OP = "DETECTION_RIGHT_OP";

    //工单右上角操作
    public static String WORK_RIGHT_OP = "WORK_RIGHT_OP";

    //进场检测完成分享
    public static String FIRST_DONE_FINISH_SHARE = "FIRST_DONE_FINISH_SHARE";

    //自定义分享新加
    public static String WORK_NEW_FINISH_SHARE = "WORK_NEW_FINISH_SHARE";   //开工申请分享页
    public static String WORK_NEW_H5_REPORT_SHARE = "WORK_NEW_H5_REPORT_SHARE";   //h5页面操作
    /**
     * Builds a new ordered list of entries for a share panel. All candidates are created first,
     * then exactly one region branch and one type or group branch inside it decide which are added
     * and in what order. Regions are checked in this order: isChina without the open-SDK flag,
     * then isJapan/isChinaAndTw/isTh, then isKr, then all others. type is tested before hideGroup,
     * so hideGroup only counts when type matched no earlier case. For example, isKr with type
     * "quote" and FIRST_DONE_FINISH_SHARE yields kk, ws, msg, key, ln, qr, vx, em, sytem.
     */
    public List<AloneShareBean> initDataList(String type, String sourceType, String hideGroup) {
        List<AloneShareBean> mData = new ArrayList<>();

        // Only the first region test reads this flag. With the flag true, a China build skips that
        // branch and falls to the remaining region tests. The cast expects SpHelper to return a
        // Boolean for this key.
        boolean isOpenSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // Entries are new objects on every call, so a caller may change the returned entries
        // without affecting later calls.
        AloneShareBean vx = new AloneShareBean();
        vx.type = AloneShareBean.ShareType.vx;
        vx.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_share_vx);
        vx.picId = R.mipmap.x3_alone_share_vx;

        AloneShareBean wx = new AloneShareBean();
        wx.type = AloneShareBean.ShareType.wework;
        wx.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_share_wework);
        wx.picId = R.mipmap.x3_share_wework;

        AloneShareBean msg = new AloneShareBean();
        msg.type = AloneShareBean.ShareType.msg;
        msg.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_share_msg);
        msg.picId = R.mipmap.x3_alone_share_msg;

        AloneShareBean key = new AloneShareBean();
        key.type = AloneShareBean.ShareType.url;
        key.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_share_url);
        key.picId = R.mipmap.x3_alone_share_url;

        AloneShareBean ws = new AloneShareBean();
        ws.type = AloneShareBean.ShareType.whatsapp;
        // The WhatsApp and Line labels are fixed literals, not resources, so they are the same in
        // every language.
        ws.des = "WhatsApp";
        ws.picId = R.mipmap.x3_share_whatsapp;

        AloneShareBean ln = new AloneShareBean();
        ln.type = AloneShareBean.ShareType.line;
        ln.des = "Line";
        ln.picId = R.mipmap.x3_share_line;

        AloneShareBean sytem = new AloneShareBean();
        sytem.type = AloneShareBean.ShareType.system;
        sytem.des = X3StringUtils.getInstance().getResourcesString(R.string.task_more);
        sytem.picId = R.mipmap.x3_share_more;

        AloneShareBean pic = new AloneShareBean();
        pic.type = AloneShareBean.ShareType.pic;
        pic.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_share_pic);
        pic.picId = R.mipmap.x3_alone_share_pic;

        AloneShareBean select = new AloneShareBean();
        select.type = AloneShareBean.ShareType.cover;
        select.des = X3StringUtils.getInstance().getResourcesString(R.string.select_page);
        select.picId = R.mipmap.x3_alone_share_cover;

        AloneShareBean export = new AloneShareBean();
        export.type = AloneShareBean.ShareType.export;
        export.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_work_export_video);
        export.picId = R.mipmap.x3_alone_share_export;

        AloneShareBean em = new AloneShareBean();
        em.type = AloneShareBean.ShareType.email;
        em.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_share_email);
        em.picId = R.mipmap.x3_share_email;

        AloneShareBean kk = new AloneShareBean();
        kk.type = AloneShareBean.ShareType.kakaotalk;
        kk.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_kakao_name);
        kk.picId = R.mipmap.x3_kakao_talk;

        AloneShareBean qr = new AloneShareBean();
        qr.type = AloneShareBean.ShareType.qr;
        qr.des = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_detail_qr);
        qr.picId = R.mipmap.x3_share_qr_icon;

        // Each list here starts with vx and wx. The kk entry is never added in this branch, and
        // there is no separate case for document keys, so keys such as "quote" go to the hideGroup
        // checks.
        if (X3Constent.isChina() && !isOpenSdk) {
            if (AddPicType.equals(type)) {
                mData.add(vx);
                mData.add(wx);
                mData.add(msg);
                mData.add(key);
                // sourceType is read only under AddPicType in every region, and only the value
                // "FROM_DETECTION_FINISH" has an effect: it removes the picture entry.
                if (!"FROM_DETECTION_FINISH".equals(sourceType)) {
                    mData.add(pic);
                }
                mData.add(ws);
                mData.add(ln);
                mData.add(em);
                mData.add(sytem);
            } else if (AddPicCoverExport.equals(type)) {
                // The AddPicCoverExport groups are compared case-insensitively, but the right-op
                // groups below use equals. "work_new_finish_share" matches here, while
                // "work_right_op" would not match the right-op case.
                if (WORK_NEW_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ws);
                    mData.add(ln);
                    mData.add(em);
                    mData.add(sytem);
                } else if (WORK_NEW_H5_REPORT_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(ws);
                    mData.add(ln);
                    mData.add(em);
                    mData.add(sytem);
                } else {
                    // The full AddPicCoverExport list is the only place in each region where the
                    // cover-select entry is added; it also adds both export and pic.
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(select);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(pic);
                    mData.add(ws);
                    mData.add(ln);
                    mData.add(em);
                    mData.add(sytem);
                }
            } else if (WORK_RIGHT_OP.equals(hideGroup) || DETECTION_RIGHT_OP.equals(hideGroup)) {
                // qr is added only for the two right-op groups or for FIRST_DONE_FINISH_SHARE, in
                // every region.
                mData.add(vx);
                mData.add(qr);
                mData.add(wx);
                mData.add(msg);
                mData.add(key);
                mData.add(ws);
                mData.add(ln);
                mData.add(em);
                //海外适配其他分享
                mData.add(sytem);
            } else if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                // Here qr sits after key. In the other three regions, this same hideGroup case
                // appends qr after sytem, making it the last entry.
                mData.add(vx);
                mData.add(wx);
                mData.add(msg);
                mData.add(key);
                mData.add(qr);
                mData.add(ws);
                mData.add(ln);
                mData.add(em);
                mData.add(sytem);
            } else {
                mData.add(vx);
                mData.add(wx);
                mData.add(msg);
                mData.add(key);
                mData.add(ws);
                mData.add(ln);
                mData.add(em);
                mData.add(sytem);
            }
        } else if (X3Constent.isJapan() || X3Constent.isChinaAndTw() || X3Constent.isTh()) {
            // Lists in this branch start with ln and include kk before sytem. This branch and the
            // next two have a document-key case that the China branch lacks.
            if (AddPicType.equals(type)) {
                mData.add(ln);
                mData.add(msg);
                mData.add(key);
                if (!"FROM_DETECTION_FINISH".equals(sourceType)) {
                    mData.add(pic);
                }
                mData.add(ws);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);

                mData.add(sytem);
            } else if (AddPicCoverExport.equals(type)) {
                if (WORK_NEW_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ln);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ws);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else if (WORK_NEW_H5_REPORT_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ln);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(ws);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else {
                    mData.add(ln);
                    mData.add(select);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(pic);
                    mData.add(ws);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                }
            } else if (Approach_Licence.equals(type) || First_Check.equals(type) || Used_Car.equals(type) || Quality_Check.equals(type) || Quote_Order.equals(type)) {
                // The case covers only "approach", "first", "usedcar", "quality" and "quote", and
                // it leaves out wx. "check", "work" and "battery" go on to the hideGroup cases.
                // Because FIRST_DONE_FINISH_SHARE is handled here for these five keys, the later
                // FIRST_DONE_FINISH_SHARE case is reached only with other types.
                if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ln);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ws);
                    mData.add(qr);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else {
                    mData.add(ln);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ws);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                }
            } else if (WORK_RIGHT_OP.equals(hideGroup) || DETECTION_RIGHT_OP.equals(hideGroup)) {
                mData.add(ln);
                mData.add(qr);
                mData.add(msg);
                mData.add(key);
                mData.add(ws);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                //海外适配其他分享
                mData.add(sytem);
            } else if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                // Reached when type is none of AddPicType, AddPicCoverExport or the five document
                // keys; qr is appended after sytem.
                mData.add(ln);
                mData.add(msg);
                mData.add(key);
                mData.add(ws);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                mData.add(sytem);
                mData.add(qr);
            } else {
                mData.add(ln);
                mData.add(msg);
                mData.add(key);
                mData.add(ws);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                mData.add(sytem);
            }
        } else if (X3Constent.isKr()) {
            // Every list in this branch starts with kk, then ws, and ends with sytem.
            if (AddPicType.equals(type)) {
                mData.add(kk);
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                if (!"FROM_DETECTION_FINISH".equals(sourceType)) {
                    mData.add(pic);
                }
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(sytem);
            } else if (AddPicCoverExport.equals(type)) {
                if (WORK_NEW_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(kk);
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(sytem);
                } else if (WORK_NEW_H5_REPORT_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(kk);
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(sytem);
                } else {
                    mData.add(kk);
                    mData.add(ws);
                    mData.add(select);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(pic);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(sytem);
                }
            } else if (Approach_Licence.equals(type) || First_Check.equals(type) || Used_Car.equals(type) || Quality_Check.equals(type) || Quote_Order.equals(type)) {
                if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(kk);
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(qr);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(sytem);
                } else {
                    mData.add(kk);
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(sytem);
                }
            } else if (WORK_RIGHT_OP.equals(hideGroup) || DETECTION_RIGHT_OP.equals(hideGroup)) {
                mData.add(kk);
                mData.add(ws);
                mData.add(qr);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                //海外适配其他分享
                mData.add(sytem);
            } else if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                mData.add(kk);
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(sytem);
                mData.add(qr);
            } else {
                mData.add(kk);
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(sytem);
            }
        } else {
            // All remaining regions, including a China build with the open-SDK flag that matched
            // none of the middle tests: ws comes first, and kk sits just before sytem.
            if (AddPicType.equals(type)) {
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                if (!"FROM_DETECTION_FINISH".equals(sourceType)) {
                    mData.add(pic);
                }
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                mData.add(sytem);
            } else if (AddPicCoverExport.equals(type)) {
                if (WORK_NEW_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else if (WORK_NEW_H5_REPORT_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else {
                    mData.add(ws);
                    mData.add(select);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(export);
                    mData.add(pic);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(wx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                }
            } else if (Approach_Licence.equals(type) || First_Check.equals(type) || Used_Car.equals(type) || Quality_Check.equals(type) || Quote_Order.equals(type)) {
                if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(qr);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                } else {
                    mData.add(ws);
                    mData.add(msg);
                    mData.add(key);
                    mData.add(ln);
                    mData.add(vx);
                    mData.add(em);
                    mData.add(kk);
                    mData.add(sytem);
                }
            } else if (WORK_RIGHT_OP.equals(hideGroup) || DETECTION_RIGHT_OP.equals(hideGroup)) {
                mData.add(ws);
                mData.add(qr);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                //海外适配其他分享
                mData.add(sytem);
            } else if (FIRST_DONE_FINISH_SHARE.equalsIgnoreCase(hideGroup)) {
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                mData.add(sytem);
                mData.add(qr);
            } else {
                mData.add(ws);
                mData.add(msg);
                mData.add(key);
                mData.add(ln);
                mData.add(vx);
                mData.add(wx);
                mData.add(em);
                mData.add(kk);
                mData.add(sytem);
            }
        }

        // Every branch ends by adding entries, so the returned list is never empty and is never
        // null.
        return mData;
    }

    /**
     * Server scene codes; send2Target and getSmsPreview write the same strings as literals instead
     * of reading these fields.
     */
    public static String PRE_SERVICE_INSPECTION_SHARE = "PRE_SERVICE_INSPECTION";

    //检测单
    public static String DETECTION_REPORT_SHARE = "DETECTION_REPORT";
    //施工单
    public static String CONSTRUCTION_REPORT_SHARE = "CONSTRUCTION_REPORT";
    //报价单
    public static String QUOTATION_SHARE = "QUOTATION";
    //二手车检测
    public static String USEDCAR_REPORT_SHARE = "USEDCAR_REPORT";
    //电池检测
    public static String BATTERY_REPORT_SHARE = "BATTERY_REPORT";
    //车辆质量检测
    public static String QUALITY_REPORT_SHARE = "QUALITY_REPORT";
    //新的邀请函
    public static String TRANSPARENT_WORKSHOP_SHARE = "TRANSPARENT_WORKSHOP";
    public static boolean isTestShareCover = false;

    public Bitmap getShareCoverBitmap(String type) {
        // Passes isShareUrl false, so the cover depends only on type.
        return getShareCoverBitmap(type, false);
    }

    /**
     * isShareUrl takes priority and returns the launcher icon for any type. Otherwise only
     * "check", "work", "approach" and "battery" have covers, matched case-insensitively. Any other
     * type, such as "quote", returns null, so callers must handle a null bitmap. Every call
     * decodes a new Bitmap from the resources.
     */
    public Bitmap getShareCoverBitmap(String type, boolean isShareUrl) {
        Bitmap bitmap = null;
        if (isShareUrl) {
            bitmap = BitmapFactory.decodeResource(X3MyApp.getInstance().getApp().getResources(), R.mipmap.x3_ic_launcher);
        } else if (Report_Detection.equalsIgnoreCase(type)) {
            //检测单
            bitmap = BitmapFactory.decodeResource(X3MyApp.getInstance().getApp().getResources(), R.mipmap.x3_share_alone_mini_cover);
        } else if (Report_Work.equalsIgnoreCase(type)) {
            //施工单
            bitmap = BitmapFactory.decodeResource(X3MyApp.getInstance().getApp().getResources(), R.mipmap.x3_share_work_mini_cover);
        } else if (Approach_Licence.equalsIgnoreCase(type)) {
            //新的邀请函
            bitmap = BitmapFactory.decodeResource(X3MyApp.getInstance().getApp().getResources(), R.mipmap.x3_share_certificate_cover);
        } else if (Battery_Check.equalsIgnoreCase(type)) {//电池检测
            bitmap = BitmapFactory.decodeResource(X3MyApp.getInstance().getApp().getResources(), R.mipmap.x3_share_battery_cover);
        }
        return bitmap;
    }

    /**
     * 获取短信预览内容
     * @param mContext mContext
     * @param type type
     * @param id id
     */
    public void getSmsPreview(Context mContext, String type, long id) {
        // scene stays "" for any unmapped type, such as "MAINTENANCE_PLAN" or "LIVE", and the
        // request is still sent with that empty scene. Matching is exact and case-sensitive, as in
        // send2Target.
        String scene = "";
        //进场检测
        if ("first".equals(type)) {
            scene = "PRE_SERVICE_INSPECTION";
        } else if ("quote".equals(type)) {
            //报价
            scene = "QUOTATION";
        } else if ("usedcar".equals(type)) {
            //二手车检测
            scene = "USEDCAR_REPORT";
        } else if ("battery".equals(type)) {
            //电池检测
            scene = "BATTERY_REPORT";
        } else if ("check".equals(type)) {
            //检测单
            scene = "DETECTION_REPORT";
        } else if ("work".equals(type)) {
            //施工单
            scene = "CONSTRUCTION_REPORT";
        } else if ("approach".equals(type)) {
            //新的邀请函
            scene = "TRANSPARENT_WORKSHOP";
        } else if ("quality".equals(type)) {
            //质量检测
            scene = "QUALITY_REPORT";
        }
        // The result code comes from HttpStatusHelper for the "system/getSmsPreview" path rather
        // than being a fixed code, as it is in the other requests.
        NetWorkHttp.getApi().getSmsPreview(scene, id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SharePreviewBean>(HttpStatusHelper.getHttpUrlCode("system/getSmsPreview")) {
                    @Override
                    protected void onDone(SharePreviewBean smsPreview) {
                        // When smsPreviewContainsLink is false, url is appended directly with no
                        // separator, so a preview "Report " with url "U" becomes "Report U". When
                        // it is true, the preview is passed on as it is so the link is not
                        // repeated.
                        if (shareLineOpListener != null) {
                            //如果短信预览已带链接,就不要再拼接链接了
                            if (smsPreview.smsPreviewContainsLink) {
                                shareLineOpListener.onSmsPreviewListenerSuc(smsPreview.smsPreview);
                            } else {
                                shareLineOpListener.onSmsPreviewListenerSuc(smsPreview.smsPreview + smsPreview.url);
                            }
                        }
                        // This runs after the text listener and gets the raw bean. Both listeners
                        // can be set at once, and each is called if non-null.
                        if (shareParamsListener != null) {
                            shareParamsListener.onShareParamsListener(smsPreview);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        // Failure reaches the text listener as an empty string rather than through
                        // a separate callback, so listeners must treat "" as failure.
                        // shareParamsListener is not told.
                        if (shareLineOpListener != null) {
                            shareLineOpListener.onSmsPreviewListenerSuc("");
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // No network is reported the same way as a server error: the base handling
                        // runs, then "" is passed to the text listener.
                        if (shareLineOpListener != null) {
                            shareLineOpListener.onSmsPreviewListenerSuc("");
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener on the shared instance. Passing null stops preview callbacks;
     * otherwise the listener stays in place after its screen closes, until someone replaces it.
     */
    public void setShareOpListener(ShareLineOpListener shareOpListener) {
        this.shareLineOpListener = shareOpListener;
    }

    /**
     * Also stays on the shared instance until replaced; getSmsPreview calls it only on success.
     */
    public void setShareParamsListener(ShareParamsListener shareParamsListener) {
        this.shareParamsListener = shareParamsListener;
    }

    /**
     * Static helper for a QR panel. It sets the title from content, draws reportUrl as a QR code,
     * and makes a long press save a share card built from shareParamsBean.
     */
    public static void setQr(TextView title, String content, ImageView qrCode, String reportUrl, AloneShareParamsBean shareParamsBean) {
        // A null title just skips the text, so the QR can still be drawn.
        if (title != null) {
            title.setText(X3StringUtils.getNoNUllStr(content));
        }
        // With no ImageView there is nothing to draw or attach the long-press handler to, so the
        // method returns before either step.
        if (qrCode == null) {
            return;
        }

        // post queues the drawing on the view's UI-thread message queue. The code is 180dp square
        // converted to pixels, for example 540x540 at density 3. An empty reportUrl, or an
        // exception from QRUtils (which is printed), leaves the ImageView as it was.
        qrCode.post(() -> {
            if (!X3StringUtils.isEmpty(reportUrl)) {
                try {
                    Bitmap qrBitmap = QRUtils.createCode(reportUrl, X3ScreenUtils.dipToPx(180, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(180, X3MyApp.getInstance().getApp()));
                    qrCode.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //二维码长按
        qrCode.setOnLongClickListener(view -> {
            //保存二维码
            Bitmap bitmap = X3BitmapUtils.createSaveQrBitmap(shareParamsBean);
            // The saved image is built from shareParamsBean, not taken from the displayed QR, and
            // its corners are rounded with a 20dp radius converted to pixels.
            float radius = X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp());
            bitmap = X3BitmapUtils.getSolidWhiteRoundedBitmap3(bitmap, radius);
            // An immutable copy goes to WorkPoolHelper, so the saved image is a separate bitmap
            // from the working one.
            WorkPoolHelper.getInstance().insert(bitmap.copy(bitmap.getConfig(), false));
            // The success toast is shown as soon as insert returns; no result from the save is
            // checked first.
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_detail_qr_save_suc));
            // Returning false leaves the long click unconsumed, so the view's other long-press
            // handling, such as a context menu, can still run.
            return false;
        });
    }
}
