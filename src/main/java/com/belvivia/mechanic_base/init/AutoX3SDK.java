/*
 * Static entry points that a host app calls to reach the SDK. Each method passes its arguments
 * unchanged to the X3MyApp singleton, except selectDetectionModel, which opens
 * VivioSelectDetectionModeDialog instead. The class keeps no state of its own, so any needed order
 * between init, login and the start calls is set by X3MyApp.
 */
package com.belvivia.mechanic_base.init;

import android.app.Activity;
import android.app.Application;

import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.widget.vivio.VivioSelectDetectionModeDialog;

public class AutoX3SDK {

    /**
     * SDK 初始化
     * @param application
     */
    public static void init(Application application){
        // The Application is handed to the X3MyApp singleton as is; nothing here checks whether
        // init has already run.
        X3MyApp.getInstance().init(application);
    }

    /**
     * 单独开启健康检测任务
     * @param workOrderId     工单ID
     * @param serviceOrderId  服务单ID
     * @param iAloneEventCallback event callback
     */
    public static void startHealthCheck(long workOrderId, long serviceOrderId, IAloneEventCallback iAloneEventCallback){
        // The startHealthCheck overloads differ only in whether carDetailUrl and sourceType are
        // passed on. Each one calls the startAlone overload that takes the same arguments, in the
        // same order.
        X3MyApp.getInstance().startAlone(workOrderId, serviceOrderId, iAloneEventCallback);
    }


    /**
     * 单独开启健康检测任务
     * @param carDetailUrl 车辆详情地址
     */
    public static void startHealthCheck(long workOrderId, long serviceOrderId, String carDetailUrl,
                                        IAloneEventCallback iAloneEventCallback){
        X3MyApp.getInstance().startAlone(workOrderId,serviceOrderId,carDetailUrl,iAloneEventCallback);
    }

    /**
     * 单独开启健康检测任务
     * @param carDetailUrl 车辆详情地址
     * @param sourceType   来源类型
     */
    public static void startHealthCheck(long workOrderId, long serviceOrderId, String carDetailUrl,
                                        IAloneEventCallback iAloneEventCallback, String sourceType){
        X3MyApp.getInstance().startAlone(workOrderId,serviceOrderId,carDetailUrl,iAloneEventCallback,sourceType);
    }

    /**
     * 单独开启完工检测任务
     * @param workOrderId     工单ID
     * @param serviceOrderId  服务单ID
     * @param iAloneEventCallback event callback
     */
    public static void startWorkOrder(long workOrderId, long serviceOrderId, IAloneEventCallback iAloneEventCallback){
        X3MyApp.getInstance().startWork(workOrderId,serviceOrderId, iAloneEventCallback);
    }


    /**
     * Passes the callback to X3MyApp.startServiceOrderList and does nothing else.
     */
    public static void jumpVehicleReceiptList(IAloneEventCallback iAloneEventCallback){
        X3MyApp.getInstance().startServiceOrderList(iAloneEventCallback);
    }

    /**
     * 跳转到创建车单
     * @param iAloneEventCallback
     */
    public static void createVehicleReceipt(IAloneEventCallback iAloneEventCallback){
        X3MyApp.getInstance().startCreateServiceOrder( iAloneEventCallback);
    }




    /**
     * @param reportUrl 报告地址
     */
    public static void startVehicleReport(String reportUrl){
        X3MyApp.getInstance().startVehicleReport(reportUrl);
    }



    /**
     * sdk login
     */
    public static void login(String accessKey,String openUrl){
        // accessKey and openUrl go to loginSync unchanged, and nothing is returned to the caller.
        X3MyApp.getInstance().loginSync(accessKey, openUrl);
    }

    /**
     * 选择检测模式
     * @param mActivity
     */
    public static void selectDetectionModel(Activity mActivity){
        // Passes null as the dialog's second argument, so any callback or listener behaviour for
        // that slot depends on how VivioSelectDetectionModeDialog.show treats null.
        VivioSelectDetectionModeDialog.show(mActivity,null);
    }



}
