/*
 * Lets page script in a WebView trigger native actions. Each @JavascriptInterface method either
 * parses a JSON string with Gson into a bean, or passes its arguments straight to a callback
 * interface held in a field. The hosting screen fills those callback fields through the setters,
 * and an entry whose listener is still null does nothing, so listeners must be set before the page
 * fires the matching call. A few entries act directly on the Activity (finishing it with a
 * transition, opening the dialer or a URI) or on the WebView (going back, running script);
 * installed-map lookup runs getMap, then isAvilible, then invokeMap, which answers the page by
 * calling a global script function. Bridge methods run on the WebView's background JavaScript
 * thread rather than the main thread, which is why every WebView call here is posted through
 * runOnUiThread.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ai.SelectReferenceServiceBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointOutBean;
import com.belvivia.mechanic_base.bean.alone.CarAddTestCarBean;
import com.belvivia.mechanic_base.bean.alone.MaintainPlanBean;
import com.belvivia.mechanic_base.bean.even.CrmVpSumEvenBus;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.ground.CarIdinfoBean;
import com.belvivia.mechanic_base.bean.ground.GroundAloneBean;
import com.belvivia.mechanic_base.bean.ground.GroundPushBean;
import com.belvivia.mechanic_base.bean.ground.HomeChangeMilesBean;
import com.belvivia.mechanic_base.bean.ground.InputBean;
import com.belvivia.mechanic_base.bean.ground.LivePlayBack;
import com.belvivia.mechanic_base.bean.ground.MileOrTimeBean;
import com.belvivia.mechanic_base.bean.ground.SaveCommunBean;
import com.belvivia.mechanic_base.bean.ground.UpdateCarTypeBean;
import com.belvivia.mechanic_base.bean.ground.VehicleInfoBean;
import com.belvivia.mechanic_base.bean.qa.X3ReqQABean;
import com.belvivia.mechanic_base.bean.quote.QuoteH5ParamsBean;
import com.belvivia.mechanic_base.bean.usedcar.UseCarH5Bean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3AndroidJAInteface {
    /**
     * Target of goBack and evaluateJavascript; those calls happen only inside runOnUiThread
     * blocks, and backReport only tests it for null.
     */
    private WebView webView;

    /**
     * Host Activity: finished by the close-style entries, and used to start intents, read string
     * resources, query installed packages and post work to the main thread.
     */
    private Activity context;

    /**
     * Both references are stored once here; nothing in this class replaces or clears them
     * afterwards.
     */
    public X3AndroidJAInteface(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    private static final int SDK_PAY_FLAG = 1001;


    /**
     * 客户-地面-AI-工单
     */
    @JavascriptInterface
    public void shareScreenWork(String json) {
        // The JSON goes to the listener unparsed, and there is no empty check, so a null or empty
        // string reaches iOnShareWork as is.
        if (iOnShareWork != null) {
            iOnShareWork.iOnShareWork(json);
        }
    }

    /**
     * 跳转录播
     */
    @JavascriptInterface
    public void jumpToLiveVideo(String content) {
        Log.e("SSSS", "跳转录播:" + content);
        // Empty input stops here before Gson runs; otherwise only roomId from the parsed
        // LivePlayBack reaches the listener, and every other field in the payload is dropped.
        if (X3StringUtils.isEmpty(content))
            return;
        // Parsing happens before the listener check, so the bean is built, and Gson can throw on
        // malformed text, even when no listener is set.
        LivePlayBack pushBean = new Gson().fromJson(content, LivePlayBack.class);
        if (iOnLivePlayBack != null) {
            iOnLivePlayBack.iOnLivePlayBack(pushBean.roomId);
        }
    }


    /**
     * 客户-地面-AI-刷新
     */
    @JavascriptInterface
    public void refreshLoad() {
        // No payload; the call itself is the whole signal to the host.
        if (iOnRefreshLoad != null) {
            iOnRefreshLoad.iOnRefreshLoad();
        }
    }


    /**
     * 客户-地面-AI-编辑保养计划
     */
    @JavascriptInterface
    public void showChangePlan(String json) {
        if (iOnEditPlan != null) {
            iOnEditPlan.iOnEditPlan(json);
        }
    }

    /**
     * 客户-地面-AI-设置顶部颜色
     */
    @JavascriptInterface
    public void showHeaderColor(String color) {
        if (iOnShowHeaderColor != null) {
            iOnShowHeaderColor.iOnShowHeaderColor(color);
        }
    }

    /**
     * 客户-地面-AI-车辆信息更新
     */
    @JavascriptInterface
    public void updateVehicleInfo() {
        if (iOnUpdateVehicleInfo != null) {
            iOnUpdateVehicleInfo.iUpdateVehicleInfo();
        }
    }

    /**
     * 客户-地面-AI-工单列表更新
     */
    @JavascriptInterface
    public void updateWorkList(String json) {
        // The json argument is not read; the listener only learns that the work list changed.
        if (iOnUpdateWorkList != null) {
            iOnUpdateWorkList.iUpdateWorkList();
        }
    }

    /**
     * 客户-地面-AI-输入框内容改变
     */
    @JavascriptInterface
    public void inputContentChange(String content) {
        if (X3StringUtils.isEmpty(content))
            return;
        // The whole InputBean is forwarded, so the listener decides which of its fields matter.
        InputBean pushBean = new Gson().fromJson(content, InputBean.class);
        if (iOnInputContent != null) {
            iOnInputContent.iOnInputContent(pushBean);
        }
    }

    /**
     * Three gates run before the callback: non-empty input, a non-null parsed bean, and a
     * non-empty carowneruserCommunicationId. The id then goes through Integer.parseInt, so it must
     * be a decimal int string: "42" hands 42 to the listener, while "4.2" or a value beyond
     * Integer.MAX_VALUE throws NumberFormatException out of this call.
     */
    @JavascriptInterface
    public void nativeLeaveMsg(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        SaveCommunBean commUnGroundBean = new Gson().fromJson(jsonBean, SaveCommunBean.class);
        if (commUnGroundBean == null)
            return;
        if (X3StringUtils.isEmpty(commUnGroundBean.carowneruserCommunicationId))
            return;
        if (iOnShowSaveCommun != null) {
            iOnShowSaveCommun.iOnShowSaveCommun(Integer.parseInt(commUnGroundBean.carowneruserCommunicationId));
        }
    }

    /**
     * 跳转首次接待页面
     *
     * @param jsonBean
     */
    @JavascriptInterface
    public void jumpToFirst(String jsonBean) {
        // Only emptiness is checked; the string is forwarded unparsed, so decoding it is up to the
        // listener.
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        if (iOnShowAlone != null) {
            iOnShowAlone.iOnShowAloneCar(jsonBean);
        }
    }

    /**
     * 车牌识别
     *
     * @param jsonBean
     */
    @JavascriptInterface
    public void showCarPicCut(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        // Parsed into GroundPushBean, the same type showCarBindInfo uses; the two entries differ
        // only in which listener receives the bean.
        GroundPushBean groundPushBean = new Gson().fromJson(jsonBean, GroundPushBean.class);
        if (iOnShowCarPicCut != null) {
            iOnShowCarPicCut.iOnShowCarPicCut(groundPushBean);
        }
    }

    /**
     * Same payload type as showCarPicCut but a separate listener, so the page selects the native
     * action by the method it calls.
     */
    @JavascriptInterface
    public void showCarBindInfo(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        GroundPushBean groundPushBean = new Gson().fromJson(jsonBean, GroundPushBean.class);
        if (iOnShowCarBind != null) {
            iOnShowCarBind.iOnShowCarBindInfo(groundPushBean);
        }
    }

    /**
     * Empty input is dropped before parsing; otherwise the MileOrTimeBean is built and handed to
     * iOnShowToDueDate when one is set.
     */
    @JavascriptInterface
    public void nativeToGetDueDate(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;

        MileOrTimeBean mileOrTimeBean = new Gson().fromJson(jsonBean, MileOrTimeBean.class);
        if (iOnShowToDueDate != null) {
            iOnShowToDueDate.iOnShowGetToDueDate(mileOrTimeBean);
        }
    }

    /**
     * 显示车辆信息 上下架 客户属性编辑
     *
     * @param jsonBean
     */
    @JavascriptInterface
    public void showVehicleInfo(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        // The bean is built before the listener check, like most parsing entries in this class.
        VehicleInfoBean infoBean = new Gson().fromJson(jsonBean, VehicleInfoBean.class);
        if (iOnShowVehicleInfo != null) {
            iOnShowVehicleInfo.iOnShowVehicle(infoBean);
        }
    }

    /**
     * 切换车型
     *
     * @param carType
     */
    @JavascriptInterface
    public void updateCarType(String carType) {
        if (X3StringUtils.isEmpty(carType))
            return;
        // Converts the text to UpdateCarTypeBean; an empty string never reaches Gson.
        UpdateCarTypeBean carTypeBean = new Gson().fromJson(carType, UpdateCarTypeBean.class);
        if (iOnClickUpdateCar != null) {
            iOnClickUpdateCar.iOnClickUpdateCarType(carTypeBean);
        }
    }

    /**
     * 编辑客户信息
     *
     * @param aloneBean
     */
    @JavascriptInterface
    public void nativeEditFirstVO(String aloneBean) {
        if (X3StringUtils.isEmpty(aloneBean))
            return;
        // Parsed into GroundAloneBean and passed whole to iOnClickAlone.
        GroundAloneBean aloneBean1 = new Gson().fromJson(aloneBean, GroundAloneBean.class);
        if (iOnClickAlone != null) {
            iOnClickAlone.iOnClickAloneFirst(aloneBean1);
        }
    }

    /**
     * 截屏分享
     *
     * @param shareScreen
     */
    @JavascriptInterface
    public void shareScreen(String shareScreen) {
        // Forwarded as is, with no empty check, unlike the bean-parsing entries.
        if (iOnShareScreen != null) {
            iOnShareScreen.iOnShareScreenPicture(shareScreen);
        }
    }

    /**
     * 公用分享
     *
     * @param shareScreen
     */
    @JavascriptInterface
    public void shareInteraction(String shareScreen) {
        // Raw string forwarded; shareInteraction, jumpToCarDetail and shareScreenQuality each have
        // their own listener field but behave the same way.
        if (commonShareInterface != null) {
            commonShareInterface.onCommonShareInterface(shareScreen);
        }
    }

    /**
     * 跳转车详情
     *
     * @param jump
     */
    @JavascriptInterface
    public void jumpToCarDetail(String jump) {
        if (jumpToCarDetailInterface != null) {
            jumpToCarDetailInterface.onJumpToCarDetailInterface(jump);
        }
    }

    /**
     * 质检分享
     *
     * @param shareScreen
     */
    @JavascriptInterface
    public void shareScreenQuality(String shareScreen) {
        // Same pass-through shape as shareInteraction, routed to onshareQA.
        if (onshareQA != null) {
            onshareQA.onShareQA(shareScreen);
        }
    }

    /**
     * 添加背景蒙层
     *
     * @param obj
     */
    @JavascriptInterface
    public void addShadow(Object obj) {
        // The JavaScript argument is ignored; addShadow and removeShadow drive one listener with
        // true and false, so the host sees a single show/hide switch.
        if (iOnShowOrHideViewBg != null) {
            iOnShowOrHideViewBg.iOnShowOriHide(true);
        }
    }

    /**
     * Counterpart of addShadow: sends false to the same listener.
     */
    @JavascriptInterface
    public void removeShadow(Object obj) {
        if (iOnShowOrHideViewBg != null) {
            iOnShowOrHideViewBg.iOnShowOriHide(false);
        }
    }

    /**
     * 链接车辆属性值
     *
     * @param carId
     */
    @JavascriptInterface
    public void jumpToCarProperties(String carId) {
        // The carId string reaches the listener unparsed and unchecked.
        if (iOnShowCar != null) {
            iOnShowCar.iOnShowCarProperties(carId);
        }
    }

    /***
     * 将车辆属性上下划掉
     *
     * @param obj
     */
    @JavascriptInterface
    public void downCarProperties(Object obj) {
        // The argument is ignored; only the call itself triggers iOnHideDialog.
        if (iOnHideDialog != null) {
            iOnHideDialog.iOnHideDialog();
        }
    }

    /**
     * 请求车辆当前的牌号
     *
     * @param carNumOrVin
     */
    @JavascriptInterface
    public void requestCarNumVin(String carNumOrVin) {
        // Forwarded unchanged; whether the string is a plate number or a VIN is left to the
        // listener.
        if (iOnRequest != null) {
            iOnRequest.iOnRequestCarNumOrVin(carNumOrVin);
        }
    }

    /**
     * 回退多少页
     *
     * @param step
     */
    @JavascriptInterface
    public void popToVCWithNum(int step) {
        // The step count reaches the listener without a range check, so zero or negative values
        // are not filtered here.
        if (iOnBackWebview != null) {
            iOnBackWebview.iOnBack(step);
        }
    }

    /**
     * 禁用手势
     */
    @JavascriptInterface
    public void disableGestures() {
        // disableGestures and enableGestures are the two halves of IOnDisable; with no listener
        // set, both do nothing.
        if (iOnDisable != null) {
            iOnDisable.iOnDisableGestures();
        }
    }

    /**
     * 启用手势
     */
    @JavascriptInterface
    public void enableGestures() {
        if (iOnDisable != null) {
            iOnDisable.iOnEnableGestures();
        }
    }

    /**
     * 获取H5的高度
     *
     * @param h5Height
     */
    @JavascriptInterface
    public void tellKeyboardHeight(String h5Height) {
        // Empty strings and strings that X3StringUtils.isNumber rejects are dropped without
        // notice; whatever passes is converted by Integer.parseInt, so it must also be a plain
        // decimal int for the listener to be reached.
        if (X3StringUtils.isEmpty(h5Height))
            return;
        if (!X3StringUtils.isNumber(h5Height))
            return;
        if (iOnH5Height != null) {
            iOnH5Height.iOnGetH5Height(Integer.parseInt(h5Height));
        }
    }

    /**
     * 下载文件
     *
     * @param path
     */
    @JavascriptInterface
    public void downLoadFile(String path) {
        // The path is passed on unchecked; any download logic belongs to the listener.
        if (iOnDownFile != null) {
            iOnDownFile.iOnDownLoadFile(path);
        }
    }

    /**
     * 签字后跳转页面
     *
     * @param workSuccess
     */
    @JavascriptInterface
    public void jumpToWorkSuccess(String workSuccess) {
        if (iOnClickJumpToSuccess != null) {
            // Forwarded raw to iOnClickJumpToSuccess.
            iOnClickJumpToSuccess.iOnClickJumpToSuccess(workSuccess);
        }
    }

    /**
     * 查看任务
     */
    @JavascriptInterface
    public void viewTask(String taskId) {
        // viewTask and creatNext share IOnClickCreateTask, so one implementer handles both viewing
        // and creating; the string is not parsed here.
        if (iOnClickCreateTask != null) {
            iOnClickCreateTask.iOnClickCheckTask(taskId);
        }
    }

    /**
     * 创建下一个任务
     */
    @JavascriptInterface
    public void creatNext(String serviceBase) {
        if (iOnClickCreateTask != null) {
            iOnClickCreateTask.iOnClickCreateTask(serviceBase);
        }
    }

    /**
     * 跳转新增工单页面
     */
    @JavascriptInterface
    public void jumpToWorkBase(String serviceBase) {
        // Forwarded raw to iOnClickJumpWork.
        if (iOnClickJumpWork != null) {
            iOnClickJumpWork.iOnClickJumpToWork(serviceBase);
        }
    }

    /**
     * 更新页面
     */
    @JavascriptInterface
    public void updatePage(String updatePage) {
        // Forwarded raw to iOnClickUpdatePage.
        if (iOnClickUpdatePage != null) {
            iOnClickUpdatePage.iOnClickUpdatePage(updatePage);
        }
    }

    /**
     * Shares iOnCLickPushReport with gotoLive, morePicture and pushReport; the listener can tell
     * these four entries apart only by the string it receives.
     */
    @JavascriptInterface
    public void jumpToNextWithReload(String url) {
        if (iOnCLickPushReport != null) {
            iOnCLickPushReport.pushReport(url);
        }
    }

    /**
     * 跳转取车预约页面
     *
     * @param appointBean
     */
    @JavascriptInterface
    public void appointToShop(String appointBean) {
        // Forwarded raw to iOnClickAppoint.
        if (iOnClickAppoint != null) {
            iOnClickAppoint.iOnClickJumpAppoint(appointBean);
        }
    }

    /**
     * 刷新客户
     */
    @JavascriptInterface
    public void refreshCustom() {
        // No payload; signals the host through IOnClickCRM.
        if (iOnClickCRM != null) {
            iOnClickCRM.refreshCustom();
        }
    }

    /**
     * 跳转消息
     */
    @JavascriptInterface
    public void jumpToMessage(String carUserId, String userName) {
        // Takes two string arguments from the page and passes both unchanged, in the same order.
        if (iOnClickMessage != null) {
            iOnClickMessage.iOnJumpToMessage(carUserId, userName);
        }
    }

    /**
     * 标为已回访
     */
    @JavascriptInterface
    public void markAfterAsk(String markStr) {
        // Forwarded raw to iOnClickVisit.
        if (iOnClickVisit != null) {
            iOnClickVisit.iOnClickVisit(markStr);
        }
    }

    /**
     * 跳转赠送
     *
     * @param carOwnerUserId
     */
    @JavascriptInterface
    public void jumpToBalance(String carOwnerUserId) {
        // Passes the string to ioClickGiftBalance, whose setter is named setiOnClickGiftBalance.
        if (ioClickGiftBalance != null) {
            ioClickGiftBalance.iOClickGiftBalance(carOwnerUserId);
        }
    }

    /**
     * Forwarded raw to iOnClickCreate; this is a separate route from creatNext.
     */
    @JavascriptInterface
    public void createWorkTask(String taskStr) {
        if (iOnClickCreate != null) {
            iOnClickCreate.iOnClickCeateTask(taskStr);
        }
    }


    /**
     * The two popToMainPage overloads differ only by the argument; both log and close the host
     * Activity. overridePendingTransition comes right after finish() because the platform uses the
     * custom exit animation only when the call follows finish().
     */
    @JavascriptInterface
    public void popToMainPage(String str) {
        Log.e("popToMainPage", str + "-");
        context.finish();
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same close sequence as the one-argument form.
     */
    @JavascriptInterface
    public void popToMainPage() {
        Log.e("popToMainPage", "-");
        context.finish();
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The URL is only logged; the effect is the same finish-and-animate sequence as popToMainPage.
     */
    @JavascriptInterface
    public void couponToOrder(String mapUrl) {
        Log.e("couponToOrder", mapUrl + "--");
        context.finish();
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 弹出分享dialog
     *
     * @param json
     */
    @JavascriptInterface
    public void sharePopWindow(String json) {
        // Logs the payload and then hands it to iOnClickShareReport.
        Log.e("json", json + "--");
        if (iOnClickShareReport != null) {
            iOnClickShareReport.shareReport(json);
        }
    }


    @JavascriptInterface
    public void backReload(String params) {
        // Forwarded raw to iOnBackReload.
        if (iOnBackReload != null) {
            iOnBackReload.iOnBackReload(params);
        }
    }

    /**
     * 返回报告
     */
    @JavascriptInterface
    public void backReport() {
        // Unlike the other close entries, this one checks that both stored references are non-null
        // before finishing, so a bridge built with null arguments skips the close.
        if (webView != null && context != null) {
            context.finish();
            context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Only logs the parameter; no navigation happens here.
     */
    @JavascriptInterface
    public void backToRootVC(String params) {
        Log.e("backToRootVC", "backToRootVC" + params);
    }

    @JavascriptInterface
    public void jumpToNextWithReloadCommon(String params) {
        // Logs only; no listener is called.
        Log.e("jumpToNextCommon", params + "-");
    }


    /**
     * Logs the URL, then closes the Activity with the same animation pair as popToMainPage.
     */
    @JavascriptInterface
    public void jumpToOrderCommon(String mapUrl) {
        Log.e("mapUrl", mapUrl + "-");
        context.finish();
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Logs the car id; nothing else happens.
     */
    @JavascriptInterface
    public void carCondition(String carId) {
        Log.e("carCondition", carId + "");
    }

    @JavascriptInterface
    public void jumpToOrder(String url) {
        Log.e("uurllll", url);
    }

    /**
     * goBack is posted to the main thread because bridge methods run on the WebView's JavaScript
     * thread, and WebView methods must be called on the thread that owns the view.
     */
    @JavascriptInterface
    public void savesToOrder() {
        Log.e("saveToOrder", "saveToOrder");
        context.runOnUiThread(() -> webView.goBack());
    }

    @JavascriptInterface
    public void saveToOrder(String params) {
        Log.e("saveToOrder", params + "--");
        // Same posted goBack as savesToOrder; the parameter is only logged.
        context.runOnUiThread(() -> webView.goBack());
    }

    /**
     * Logs the path only.
     */
    @JavascriptInterface
    public void jumpToStore(String shopping_path) {
        Log.e("pathstore", shopping_path + "--");
    }

    @JavascriptInterface
    public void gotoDrive(String path) {
        Log.e("gotoDrive", path + "--");
    }

    /**
     * 跳转地面开单
     */
    @JavascriptInterface
    public void orderToService() {
        Log.e("orderToService", "--");
    }

    /**
     * Closes the Activity with the same animation pair, without logging.
     */
    @JavascriptInterface
    public void cancelOrderToApp() {
        context.finish();
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @JavascriptInterface
    public void telToTheNum(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // phone string is appended to "tel:" without encoding, so "12345" becomes tel:12345. If no
        // app handles the intent, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);

    }

    @JavascriptInterface
    public void getLocation() {
        // Logs only; no location is returned to the page.
        Log.e("location--", "----");
    }

    @JavascriptInterface
    public void getMap(String map_path) {
        // Builds a dash-joined list of codes for installed map apps: "1", "2" and "3" are added in
        // the order of the three package checks. If only the first and third packages are present,
        // mapList is ["1","3"] and mapPath ends as "1-3"; with none installed, mapPath stays empty
        // and invokeMap still sends it. Each isAvilible call fetches the installed-package list
        // again, so this makes three scans.
        String mapPath = "";
        List<String> mapList = new ArrayList<>();
        if (isAvilible("com.autonavi.minimap")) {
            mapList.add("1");
        }
        if (isAvilible("com.baidu.BaiduMap")) {
            mapList.add("2");
        }
        if (isAvilible("com.tencent.map")) {
            mapList.add("3");
        }
        // The first code is written bare (i == 0); each later code is appended after a dash, so no
        // leading or trailing dash appears.
        for (int i = 0; i < mapList.size(); i++) {
            if (i == 0) {
                mapPath = mapList.get(i);
            } else {
                mapPath = mapPath + "-" + mapList.get(i);
            }
        }
        // The result reaches the page asynchronously through invokeMap, because a bridge method
        // returning void gives script nothing back.
        invokeMap(mapPath);

    }

    @JavascriptInterface
    public void jumpToCustomerService() {
    }

    /**
     * Logs the path only.
     */
    @JavascriptInterface
    public void jumpToService(String service_path) {
        Log.e("jumpToService", service_path + "-");
    }

    @JavascriptInterface
    public void jumpToOrderDetails(String url) {
        Log.e("jumpToOrderDetails", url);
    }

    //工单记录

    /**
     * 去工单
     *
     * @param carId
     */
    @JavascriptInterface
    public void workRecord(String carId) {
        // Logs the car id only.
        Log.e("workRecord", carId + "-");

    }

    @JavascriptInterface
    public void jumpToViewOrder(String service_path) {
    }

    /**
     * The bridge passes the JavaScript number in as an int; it is only logged.
     */
    @JavascriptInterface
    public void accessDenied(int code) {
        Log.e("accessDenid", code + "-");
    }


    //去直播传递状态

    /**
     * 带值跳转
     *
     * @param str
     */
    @JavascriptInterface
    public void gotoLive(String str) {
        // Logs, then forwards to the same push listener as pushReport.
        Log.e("gotoLive", str + "-");
        if (iOnCLickPushReport != null) {
            iOnCLickPushReport.pushReport(str);
        }
    }

    /**
     * Uses the gotoLive log tag and the same iOnCLickPushReport route.
     */
    @JavascriptInterface
    public void morePicture(String url) {
        Log.e("gotoLive", url + "-");
        if (iOnCLickPushReport != null) {
            iOnCLickPushReport.pushReport(url);
        }
    }

    @JavascriptInterface
    public void pushWorkCord(String carId) {
        // Logs the car id only.
        Log.e("pushWork", carId + "--");

    }

    /**
     * 去安全即拍照页面
     *
     * @param url
     */
    @JavascriptInterface
    public void pushReport(String url) {
        // Logs the URL, then hands it to iOnCLickPushReport, the listener shared with three other
        // entries.
        Log.e("pushreport", url);
        if (iOnCLickPushReport != null) {
            iOnCLickPushReport.pushReport(url);
        }
    }

    @JavascriptInterface
    public void toAndroidUrl(String map_path) {
        // Builds an implicit intent from the page-supplied URI. CATEGORY_BROWSABLE limits matches
        // to activities that accept browsable links, and clearing the component and selector
        // leaves resolution to the URI and category alone. Uri.parse does not validate the string,
        // and if nothing can handle the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setData(Uri.parse(map_path));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void goToFriends() {
    }

    /**
     * 赠送回访成功
     *
     * @param state
     */
    @JavascriptInterface
    public void goToCarVpFragment(String state) {
        // Only the exact string "true" selects the success message; any other value, such as
        // "false" or "TRUE", shows the cancel message, and a null state throws on equals.
        if (state.equals("true")) {
            X3ToastUtils.showMessage(context.getString(R.string.x3_give_you_visit_success));
        } else {
            X3ToastUtils.showMessage(context.getString(R.string.x3_cancel_you_visit_success));
        }
        // Two EventBus events go out before the Activity closes: a CrmVpSumEvenBus, then a
        // DeleteFriends built with "REFRESH_GROUND", for whichever subscribers are registered.
        EventBus.getDefault().post(new CrmVpSumEvenBus());
        DeleteFriends deleteFriends = new DeleteFriends("REFRESH_GROUND");
        EventBus.getDefault().post(deleteFriends);
        // Closes without overridePendingTransition, so the default exit animation applies here.
        context.finish();

    }

    @JavascriptInterface
    public void addMaintainPlan(String data) {
        // Gson runs only once a listener is set; the string is not checked for emptiness first. Of
        // the parsed CarIdinfoBean, only carId, a long, reaches the listener.
        if (iOnAddPlan != null) {
            CarIdinfoBean carIdinfoBean = new Gson().fromJson(data, CarIdinfoBean.class);
            iOnAddPlan.iOnAddPlan(carIdinfoBean.carId);

        }
    }

    /**
     * 添加试驾记录
     */
    @JavascriptInterface
    public void addTrialRecord(String data) {
        // Parses only when a listener exists and forwards the whole CarAddTestCarBean.
        if (addTestCarRecordListener != null) {
            CarAddTestCarBean carIdinfoBean = new Gson().fromJson(data, CarAddTestCarBean.class);
            addTestCarRecordListener.onClickAddTestCarRecord(carIdinfoBean);

        }
    }

    /**
     * Collects every installed package name into a list and then checks membership, so the lookup
     * is linear in the number of installed packages. Flag 0 asks for no extra package details, and
     * a null list from the package manager leaves the names empty, giving false.
     */
    private boolean isAvilible(String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 评价功能
     *
     * @param path 参数
     */
    @JavascriptInterface
    public void goToEvaluationWithJsonString(String path) {
        // Logs the path only.
        Log.e("goToEvaluationWith", path);
    }


    /**
     * 首页更新里程修改
     *
     * @param jsonBean
     */
    @JavascriptInterface
    public void updataCarDayMiles(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        HomeChangeMilesBean homeChangeMilesBean = new Gson().fromJson(jsonBean, HomeChangeMilesBean.class);
        if (homeChangeMilesBean == null)
            return;
        if (iOnShowHomeChangeDialog != null) {
            // currentMiles arrives as a string and goes through Integer.parseInt: "12000" becomes
            // 12000, while an empty or non-numeric value throws NumberFormatException.
            // productionDate, customSet and perMiles pass through unchanged, in that order.
            iOnShowHomeChangeDialog.iOnShowHomechangeDialog(
                    Integer.parseInt(homeChangeMilesBean.currentMiles),
                    homeChangeMilesBean.productionDate,
                    homeChangeMilesBean.customSet,
                    homeChangeMilesBean.perMiles
            );
        }
    }

    /***
     * 二手车操作
     * @param jsonBean
     */
    @JavascriptInterface
    public void operateMethod(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        UseCarH5Bean useCarH5Bean = new Gson().fromJson(jsonBean, UseCarH5Bean.class);
        // Gson can return null when the text holds no JSON value, so this check keeps a null bean
        // from reaching the listener.
        if (useCarH5Bean == null) return;

        if (usedCarListener != null) {
            usedCarListener.iOnOperateUsedCar(useCarH5Bean);
        }

    }

    /***
     * 二手车返回
     */
    @JavascriptInterface
    public void usedCarGoBack() {
        // No payload; the second method of the same used-car listener that operateMethod calls.
        if (usedCarListener != null) {
            usedCarListener.inOnUsedCarBack();
        }
    }

    /***
     * 选择车的保养计划，编辑计划
     * @param jsonBean
     */
    @JavascriptInterface
    public void showPlanDialog(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean))
            return;
        MaintainPlanBean useCarH5Bean = new Gson().fromJson(jsonBean, MaintainPlanBean.class);
        // Same null guard as operateMethod, applied to the MaintainPlanBean.
        if (useCarH5Bean == null) return;

        if (entryKeyMaintainListener != null) {
            entryKeyMaintainListener.onClickEntryKeyMaintainPlan(useCarH5Bean);
        }
    }

    /***
     * 二元新车质检编辑
     * @param jsonBean
     */
    @JavascriptInterface
    public void editDualityReport(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean)) {
            return;
        }
        X3ReqQABean carQualityBean = new Gson().fromJson(jsonBean, X3ReqQABean.class);
        // Null bean guard before qaListener is consulted.
        if (carQualityBean == null) return;

        if (qaListener != null) {
            qaListener.onClickQALisenter(carQualityBean);
        }
    }

    /***
     * 报价新增，编辑操作
     * @param jsonBean
     */
    @JavascriptInterface
    public void jumpToPriceDetail(String jsonBean) {
        if (X3StringUtils.isEmpty(jsonBean)) {
            return;
        }
        // Parsing and the callback share one try, so a malformed payload rejected by Gson, or an
        // exception thrown by the listener, is printed and swallowed and nothing propagates back
        // to the page.
        try {
            QuoteH5ParamsBean quoteH5ParamsBean = new Gson().fromJson(jsonBean, QuoteH5ParamsBean.class);
            if (quoteH5ParamsBean == null) return;

            if (onEditeQuoteListener != null) {
                onEditeQuoteListener.onEditeQuoteListener(quoteH5ParamsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取应用版本号
    @JavascriptInterface
    public void getAppVersion() {
        // Nothing is returned to the page from here; any reply has to come from the listener.
        if (onGetAppVersionListener != null) {
            onGetAppVersionListener.onGetAppVersionListener();
        }
    }


    //检测报告签字
    @JavascriptInterface
    public void onPreDetectionReportSign() {
        // No payload; just the signal to onPreDetectionReportSignListener.
        if (onPreDetectionReportSignListener != null) {
            onPreDetectionReportSignListener.onPreDetectionReportSignListener();
        }
    }

    //工单问题签字
    @JavascriptInterface
    public void onWorkProblemSign(String data) {
        if (workProblemSignListener != null) {
            // Parse and callback share one try, so a Gson error or a listener exception is printed
            // and dropped. No empty check comes first, and a null bean from Gson would be passed
            // on as is.
            try {
                WorkErrorsBean workErrorsBean = new Gson().fromJson(data, WorkErrorsBean.class);
                workProblemSignListener.onWorkProblemSignListener(workErrorsBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    //AI参照报价
    @JavascriptInterface
    public void onServeQuote(String data) {
        if (onServeQuoteListener != null) {
            // Same guarded parse-and-forward shape as onWorkProblemSign, for
            // SelectReferenceServiceBean.
            try {
                SelectReferenceServiceBean selectReferenceServiceBean = new Gson().fromJson(data, SelectReferenceServiceBean.class);
                onServeQuoteListener.onServeQuoteListener(selectReferenceServiceBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //AI刷新检测点
    @JavascriptInterface
    public void onCustomPointRefresh(String data) {
        if (onAddCustomPointListener != null) {
            // Same guarded parse-and-forward shape, for AloneAddPointOutBean.
            try {
                AloneAddPointOutBean addPointOutBean = new Gson().fromJson(data, AloneAddPointOutBean.class);
                onAddCustomPointListener.onAddCustomPointListener(addPointOutBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取App版本号
     */
    public interface OnGetAppVersionListener {
        /**
         * Invoked by getAppVersion with no arguments.
         */
        void onGetAppVersionListener();
    }


    /**
     * 工单NodeError签字
     */
    public interface OnWorkProblemSignListener {
        /**
         * Receives the bean parsed in onWorkProblemSign, which can be null.
         */
        void onWorkProblemSignListener(WorkErrorsBean workErrorsBean);
    }


    /**
     * AI参照报价
     */
    public interface OnServeQuoteListener {
        void onServeQuoteListener(SelectReferenceServiceBean selectReferenceServiceBean);
    }


    /**
     * AI自定义点添加刷新
     */
    public interface OnAddCustomPointListener {
        void onAddCustomPointListener(AloneAddPointOutBean addPointOutBean);
    }


    /**
     * 检测报告签字
     */
    public interface OnPreDetectionReportSignListener {
        void onPreDetectionReportSignListener();
    }


    /**
     * Listener fields are package-private and filled through setters; any of them may stay null,
     * in which case the matching entry point does nothing.
     */
    OnPreDetectionReportSignListener onPreDetectionReportSignListener;

    OnGetAppVersionListener onGetAppVersionListener;


    public void setOnPreDetectionReportSignListener(OnPreDetectionReportSignListener onPreDetectionReportSignListener) {
        this.onPreDetectionReportSignListener = onPreDetectionReportSignListener;
    }


    public void setOnGetAppVersionListener(OnGetAppVersionListener onGetAppVersionListener) {
        this.onGetAppVersionListener = onGetAppVersionListener;
    }


    IOnClickCRM iOnClickCRM;
    IOnClickUsedCarListener usedCarListener;
    OnWorkProblemSignListener workProblemSignListener;
    OnServeQuoteListener onServeQuoteListener;
    OnAddCustomPointListener onAddCustomPointListener;

    ///刷新
    public void setiOnClickCRM(IOnClickCRM iOnClickCRM) {
        // Wired to refreshCustom.
        this.iOnClickCRM = iOnClickCRM;
    }

    /**
     * One listener serves both operateMethod and usedCarGoBack.
     */
    public void setiOnClickUsedCarListener(IOnClickUsedCarListener usedCarListener) {
        this.usedCarListener = usedCarListener;
    }

    public void setOnWorkProblemSignListener(OnWorkProblemSignListener workProblemSignListener) {
        this.workProblemSignListener = workProblemSignListener;
    }


    public void setOnServeQuoteListener(OnServeQuoteListener onServeQuoteListener) {
        this.onServeQuoteListener = onServeQuoteListener;
    }


    public void setOnAddCustomPointListener(OnAddCustomPointListener onAddCustomPointListener) {
        this.onAddCustomPointListener = onAddCustomPointListener;
    }

    public interface IOnClickCRM {
        void refreshCustom();
    }

    //操作二手车
    public interface IOnClickUsedCarListener {
        /**
         * Called from operateMethod, always with a non-null bean.
         */
        void iOnOperateUsedCar(UseCarH5Bean useCarH5Bean);

        /**
         * Called from usedCarGoBack with no payload.
         */
        void inOnUsedCarBack();
    }


    IOnClickMessage iOnClickMessage;

    public void setiOnClickMessage(IOnClickMessage iOnClickMessage) {
        this.iOnClickMessage = iOnClickMessage;
    }

    public interface IOnClickMessage {
        /**
         * Arguments arrive in the order jumpToMessage received them.
         */
        void iOnJumpToMessage(String carUserId, String userName);
    }

    IOnClickCreate iOnClickCreate;

    public void setiOnClickCreate(IOnClickCreate iOnClickCreate) {
        this.iOnClickCreate = iOnClickCreate;
    }

    public interface IOnClickCreate {
        void iOnClickCeateTask(String taskStr);
    }

    IOnClickVisit iOnClickVisit;

    public void setiOnClickVisit(IOnClickVisit iOnClickVisit) {
        this.iOnClickVisit = iOnClickVisit;
    }

    public interface IOnClickVisit {
        void iOnClickVisit(String markStr);
    }

    IOClickGiftBalance ioClickGiftBalance;

    public void setiOnClickGiftBalance(IOClickGiftBalance iOnClickGiftBalan) {
        this.ioClickGiftBalance = iOnClickGiftBalan;
    }

    public interface IOClickGiftBalance {
        void iOClickGiftBalance(String carOwnerUserId);
    }


    IOnClickAppoint iOnClickAppoint;

    public void setiOnClickAppoint(IOnClickAppoint iOnClickAppoint) {
        this.iOnClickAppoint = iOnClickAppoint;
    }

    public interface IOnClickAppoint {
        void iOnClickJumpAppoint(String appointBean);
    }

    IOnCLickPushReport iOnCLickPushReport;

    /**
     * Returns the current push listener, which may be null.
     */
    public IOnCLickPushReport getiOnCLickPushReport() {
        return iOnCLickPushReport;
    }


    public void setiOnCLickPushReport(IOnCLickPushReport iOnCLickPushReport) {
        this.iOnCLickPushReport = iOnCLickPushReport;
    }

    public interface IOnCLickPushReport {
        /**
         * Reached from four entries: jumpToNextWithReload, gotoLive, morePicture and pushReport.
         */
        void pushReport(String url);
    }

    IOnClickShareReport iOnClickShareReport;

    public IOnClickShareReport getiOnClickShareReport() {
        return iOnClickShareReport;
    }

    public void setiOnClickShareReport(IOnClickShareReport iOnClickShareReport) {
        this.iOnClickShareReport = iOnClickShareReport;
    }

    public interface IOnClickShareReport {
        void shareReport(String json);
    }

    IOnClickReturnListener iOnClickReturnListener;

    public interface IOnClickReturnListener {
        void backReport();
    }

    public void setiOnClickReturnListener(IOnClickReturnListener iOnClickReturnListener) {
        this.iOnClickReturnListener = iOnClickReturnListener;
    }

    IOnClickJumpWork iOnClickJumpWork;

    public void setiOnClickJumpWork(IOnClickJumpWork iOnClickJumpWork) {
        this.iOnClickJumpWork = iOnClickJumpWork;
    }

    public interface IOnClickJumpWork {
        void iOnClickJumpToWork(String serviceBase);
    }


    IOnClickCreateTask iOnClickCreateTask;

    public void setiOnClickCreateTask(IOnClickCreateTask iOnClickCreateTask) {
        this.iOnClickCreateTask = iOnClickCreateTask;
    }

    public interface IOnClickCreateTask {
        /**
         * Called from creatNext.
         */
        void iOnClickCreateTask(String serviceBase);

        /**
         * Called from viewTask, which passes a task id.
         */
        void iOnClickCheckTask(String serviceBase);
    }


    IOnClickJumpToSuccess iOnClickJumpToSuccess;

    public void setiOnClickJumpToSuccess(IOnClickJumpToSuccess iOnClickJumpToSuccess) {
        this.iOnClickJumpToSuccess = iOnClickJumpToSuccess;
    }


    public interface IOnClickJumpToSuccess {
        void iOnClickJumpToSuccess(String updateData);
    }


    IOnClickUpdatePage iOnClickUpdatePage;

    public void setiOnClickUpdatePage(IOnClickUpdatePage iOnClickUpdatePage) {
        this.iOnClickUpdatePage = iOnClickUpdatePage;
    }


    public interface IOnClickUpdatePage {
        void iOnClickUpdatePage(String updateData);
    }

    IOnDownFile iOnDownFile;

    public void setiOnDownFile(IOnDownFile iOnDownFile) {
        this.iOnDownFile = iOnDownFile;
    }

    public interface IOnDownFile {
        void iOnDownLoadFile(String imgUrl);
    }

    IOnH5Height iOnH5Height;

    public void setiOnH5Height(IOnH5Height iOnH5Height) {
        this.iOnH5Height = iOnH5Height;
    }

    public interface IOnH5Height {
        /**
         * Receives the value already parsed by tellKeyboardHeight.
         */
        void iOnGetH5Height(int h5Height);
    }

    IOnDisable iOnDisable;

    public void setiOnDisable(IOnDisable iOnDisable) {
        this.iOnDisable = iOnDisable;
    }


    public interface IOnDisable {
        /**
         * Called from disableGestures.
         */
        void iOnDisableGestures();

        /**
         * Called from enableGestures.
         */
        void iOnEnableGestures();
    }


    IOnBackWebview iOnBackWebview;

    public void setiOnBackWebview(IOnBackWebview iOnBackWebview) {
        this.iOnBackWebview = iOnBackWebview;
    }


    public interface IOnBackWebview {
        /**
         * step is forwarded unchanged from popToVCWithNum.
         */
        void iOnBack(int step);


    }


    IOnRequest iOnRequest;

    public void setiOnRequest(IOnRequest iOnRequest) {
        this.iOnRequest = iOnRequest;
    }


    public interface IOnRequest {
        void iOnRequestCarNumOrVin(String carNumOrVin);
    }

    IOnShowCar iOnShowCar;

    public void setiOnShowCar(IOnShowCar iOnShowCar) {
        this.iOnShowCar = iOnShowCar;
    }

    public interface IOnShowCar {
        void iOnShowCarProperties(String carId);
    }


    IOnHideDialog iOnHideDialog;

    public void setiOnHideDialog(IOnHideDialog iOnHideDialog) {
        this.iOnHideDialog = iOnHideDialog;
    }


    public interface IOnHideDialog {
        void iOnHideDialog();
    }


    IOnShowOrHideViewBg iOnShowOrHideViewBg;

    public void setiOnShowOrHideViewBg(IOnShowOrHideViewBg iOnShowOrHideViewBg) {
        this.iOnShowOrHideViewBg = iOnShowOrHideViewBg;
    }


    public interface IOnShowOrHideViewBg {
        /**
         * true comes from addShadow, false from removeShadow.
         */
        void iOnShowOriHide(boolean isShow);
    }

    IOnShareScreen iOnShareScreen;

    public void setiOnShareScreen(IOnShareScreen iOnShareScreen) {
        this.iOnShareScreen = iOnShareScreen;
    }

    public interface IOnShareScreen {
        void iOnShareScreenPicture(String picPath);
    }


    JumpToCarDetailInterface jumpToCarDetailInterface;

    public void setJumpToCarDetailInterface(JumpToCarDetailInterface jumpToCarDetailInterface) {
        this.jumpToCarDetailInterface = jumpToCarDetailInterface;
    }

    public interface JumpToCarDetailInterface {
        void onJumpToCarDetailInterface(String picPath);
    }


    //H5公用分享接口
    CommonShareInterface commonShareInterface;

    public void setCommonShareInterface(CommonShareInterface commonShareInterface) {
        this.commonShareInterface = commonShareInterface;
    }

    public interface CommonShareInterface {
        void onCommonShareInterface(String picPath);
    }

    //AI质检分享
    IOnShareQA onshareQA;

    public void setIOnShareQA(IOnShareQA onshareQA) {
        this.onshareQA = onshareQA;
    }

    public interface IOnShareQA {
        void onShareQA(String picPath);
    }


    IOnClickAlone iOnClickAlone;

    public void setiOnClickAlone(IOnClickAlone iOnClickAlone) {
        this.iOnClickAlone = iOnClickAlone;
    }

    public interface IOnClickAlone {
        void iOnClickAloneFirst(GroundAloneBean aloneBean);
    }


    IOnClickUpdateCar iOnClickUpdateCar;

    public void setiOnClickUpdateCar(IOnClickUpdateCar iOnClickUpdateCar) {
        this.iOnClickUpdateCar = iOnClickUpdateCar;
    }

    public interface IOnClickUpdateCar {
        void iOnClickUpdateCarType(UpdateCarTypeBean carTypeBean);
    }


    IOnShowVehicleInfo iOnShowVehicleInfo;

    public void setiOnShowVehicleInfo(IOnShowVehicleInfo iOnShowVehicleInfo) {
        this.iOnShowVehicleInfo = iOnShowVehicleInfo;
    }


    public interface IOnShowVehicleInfo {
        void iOnShowVehicle(VehicleInfoBean vehicleInfo);
    }


    IOnBackReload iOnBackReload;

    public void setiOnBackReload(IOnBackReload iOnBackReload) {
        this.iOnBackReload = iOnBackReload;
    }


    public interface IOnBackReload {
        void iOnBackReload(String params);
    }


    IOnShowToDueDate iOnShowToDueDate;

    public void setiOnShowToDueDate(IOnShowToDueDate iOnShowToDueDate) {
        this.iOnShowToDueDate = iOnShowToDueDate;
    }

    public interface IOnShowToDueDate {
        void iOnShowGetToDueDate(MileOrTimeBean mileOrTimeBean);
    }


    IOnShowCarBind iOnShowCarBind;

    public void setiOnShowCarBind(IOnShowCarBind iOnShowCarBind) {
        this.iOnShowCarBind = iOnShowCarBind;
    }


    public interface IOnShowCarBind {
        /**
         * Receives the GroundPushBean parsed in showCarBindInfo.
         */
        void iOnShowCarBindInfo(GroundPushBean groundPushBean);
    }


    IOnShowCarPicCut iOnShowCarPicCut;

    public void setiOnShowCarPicCut(IOnShowCarPicCut iOnShowCarPicCut) {
        this.iOnShowCarPicCut = iOnShowCarPicCut;
    }


    public interface IOnShowCarPicCut {
        /**
         * Receives the GroundPushBean parsed in showCarPicCut.
         */
        void iOnShowCarPicCut(GroundPushBean groundPushBean);
    }


    IOnShowAlone iOnShowAlone;

    public void setiOnShowAlone(IOnShowAlone iOnShowAlone) {
        this.iOnShowAlone = iOnShowAlone;
    }


    public interface IOnShowAlone {
        /**
         * Receives the unparsed string from jumpToFirst, already checked for emptiness.
         */
        void iOnShowAloneCar(String groundBaseBean);
    }


    IOnShowSaveCommun iOnShowSaveCommun;

    public void setiOnShowSaveCommun(IOnShowSaveCommun iOnShowSaveCommun) {
        this.iOnShowSaveCommun = iOnShowSaveCommun;
    }

    public interface IOnShowSaveCommun {
        /**
         * Receives the id already converted to int by nativeLeaveMsg.
         */
        void iOnShowSaveCommun(int carownerUserCommunicationId);
    }


    IOnInputContent iOnInputContent;

    public void setiOnInputContent(IOnInputContent iOnInputContent) {
        this.iOnInputContent = iOnInputContent;
    }


    public interface IOnInputContent {
        void iOnInputContent(InputBean alreadyEnterContent);

    }

    IOnShowHeaderColor iOnShowHeaderColor;

    public void setiOnShowHeaderColor(IOnShowHeaderColor iOnShowHeaderColor) {
        this.iOnShowHeaderColor = iOnShowHeaderColor;
    }


    public interface IOnShowHeaderColor {
        void iOnShowHeaderColor(String headerColor);
    }

    IOnShowHomeChangeDialog iOnShowHomeChangeDialog;

    public void setiOnShowHomeChangeDialog(IOnShowHomeChangeDialog iOnShowHomeChangeDialog) {
        this.iOnShowHomeChangeDialog = iOnShowHomeChangeDialog;
    }


    public interface IOnShowHomeChangeDialog {
        /**
         * Argument order matches the bean fields read in updataCarDayMiles: currentMiles parsed to
         * int, then productionDate, customSet and perMiles.
         */
        void iOnShowHomechangeDialog(int currentMiles, String commonDate, boolean customMiles, String perMiles);
    }


    ////车的信息更新
    IOnUpdateVehicleInfo iOnUpdateVehicleInfo;

    /**
     * Returns this so the setters in this group can be chained while configuring the bridge.
     */
    public X3AndroidJAInteface setiOnUpdateVehicleInfo(IOnUpdateVehicleInfo iOnUpdateVehicleInfo) {
        this.iOnUpdateVehicleInfo = iOnUpdateVehicleInfo;
        return this;
    }

    public interface IOnUpdateVehicleInfo {
        void iUpdateVehicleInfo();
    }

    IOnUpdateWorkList iOnUpdateWorkList;

    public X3AndroidJAInteface setiOnUpdateWorkList(IOnUpdateWorkList iOnUpdateWorkList) {
        this.iOnUpdateWorkList = iOnUpdateWorkList;
        return this;
    }

    public interface IOnUpdateWorkList {
        void iUpdateWorkList();
    }


    IOnEditPlan iOnEditPlan;

    public X3AndroidJAInteface setiOnEditPlan(IOnEditPlan iOnEditPlan) {
        this.iOnEditPlan = iOnEditPlan;
        return this;
    }

    public interface IOnEditPlan {
        void iOnEditPlan(String data);
    }


    IOnAddPlan iOnAddPlan;

    public X3AndroidJAInteface setiOnAddPlan(IOnAddPlan iOnAddPlan) {
        this.iOnAddPlan = iOnAddPlan;
        return this;
    }


    public interface IOnAddPlan {
        /**
         * carId comes from the CarIdinfoBean parsed in addMaintainPlan.
         */
        void iOnAddPlan(long carId);
    }


    IOnShareWork iOnShareWork;

    public X3AndroidJAInteface setiOnShareWork(IOnShareWork iOnShareWork) {
        this.iOnShareWork = iOnShareWork;

        return this;
    }


    public interface IOnShareWork {
        void iOnShareWork(String json);
    }


    IOnRefreshLoad iOnRefreshLoad;

    public X3AndroidJAInteface setiOnRefreshLoad(IOnRefreshLoad iOnRefreshLoad) {
        this.iOnRefreshLoad = iOnRefreshLoad;
        return this;
    }

    public interface IOnRefreshLoad {
        void iOnRefreshLoad();
    }


    IOnLivePlayBack iOnLivePlayBack;

    public X3AndroidJAInteface setIOnLivePlayBack(IOnLivePlayBack iOnLivePlayBack) {
        this.iOnLivePlayBack = iOnLivePlayBack;
        return this;
    }

    public interface IOnLivePlayBack {
        /**
         * roomId is taken from the LivePlayBack parsed in jumpToLiveVideo.
         */
        void iOnLivePlayBack(int roomId);
    }

    //ai质检用
    IOnClickEntryKeyMaintainListener entryKeyMaintainListener;

    public interface IOnClickEntryKeyMaintainListener {
        /**
         * Receives the non-null MaintainPlanBean from showPlanDialog.
         */
        void onClickEntryKeyMaintainPlan(MaintainPlanBean planBean);
    }

    public void setIOnClickEntryKeyMaintainListener(IOnClickEntryKeyMaintainListener entryKeyMaintainListener) {
        this.entryKeyMaintainListener = entryKeyMaintainListener;
    }


    //添加试驾
    IOnAddTestCarRecordListener addTestCarRecordListener;

    public interface IOnAddTestCarRecordListener {
        void onClickAddTestCarRecord(CarAddTestCarBean bean);
    }

    public void setIOnAddTestCarRecordListener(IOnAddTestCarRecordListener addTestCarRecordListener) {
        this.addTestCarRecordListener = addTestCarRecordListener;
    }


    //ai质检列表编辑列表
    IOnQAListener qaListener;

    public interface IOnQAListener {
        /**
         * Receives the non-null X3ReqQABean from editDualityReport.
         */
        void onClickQALisenter(X3ReqQABean listener);
    }

    public void setIOnQAListener(IOnQAListener qaListener) {
        this.qaListener = qaListener;
    }


    //ai报价编辑列表
    OnEditeQuoteListener onEditeQuoteListener;

    public interface OnEditeQuoteListener {
        /**
         * Receives the non-null QuoteH5ParamsBean from jumpToPriceDetail, inside its try block.
         */
        void onEditeQuoteListener(QuoteH5ParamsBean quoteH5ParamsBean);
    }

    public void setOnEditeQuoteListener(OnEditeQuoteListener onEditeQuoteListener) {
        this.onEditeQuoteListener = onEditeQuoteListener;
    }

    /**
     * Invoke Map
     *
     * @param map 地图类型
     */
    @TargetApi(19)
    public void invokeMap(String map) {
        // evaluateJavascript must run on the main thread, so the call is posted there, and
        // @TargetApi(19) matches the API level at which evaluateJavascript exists. The map string
        // is placed raw between double quotes in window.getMapType(...), so it must not contain a
        // quote or backslash; getMap only passes digits and dashes. The result callback is empty,
        // so the script's return value is discarded.
        context.runOnUiThread(() -> {
            webView.evaluateJavascript("window.getMapType(\"" + map + "\")", value -> {
            });
        });
    }
}
