/*
 * Static helpers that open app screens, mostly through ARouter path strings. Most screen-specific
 * methods pack their arguments into a Bundle under the exact keys the target screen reads, then
 * pass the path and bundle to startNavigate or, when a result is expected,
 * startNavigateWithResult. The VIN helpers first request camera and media-read permissions through
 * XXPermissions and navigate only from the grant callback, choosing between a routed screen and a
 * directly started camera Activity. The class has no fields, so nothing is kept between calls; the
 * VIN helpers read the SDK flag from SpHelper and the region check in X3Constent on each call.
 */
package com.belvivia.mechanic_base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.VivioMainAudioBean;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class X3RouterCenter {

    public static void startNavigate(String path, Bundle bundle) {
        // The slide-in-right/slide-out-left transition applies to every routed navigation in this
        // class, since all ARouter calls go through this method or startNavigateWithResult.
        Postcard build = ARouter.getInstance()
                .build(path).withTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // A null bundle navigates with no extras. Otherwise every entry is attached to the
        // postcard. No request code is passed, so the target's result never comes back to the
        // caller.
        if (bundle == null) {
            build.navigation();
        } else {
            build.with(bundle).navigation();
        }
    }

    // 没有参数时不带 requestCode 直接跳转
    public static void startNavigateWithResult(Context mContext,String path, Bundle bundle,int requestCode) {
        // Only the bundle branch delivers a result. It casts mContext to Activity, so a caller
        // passing a bundle must supply an Activity context, and the result arrives in that
        // Activity's onActivityResult under requestCode.
        Postcard build = ARouter.getInstance()
                .build(path).withTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        if (bundle == null) {
            build.navigation();
        } else {
            build.with(bundle).navigation((Activity) mContext,requestCode);
        }
    }

    // 启动语音相机页面
    public static void startVivioCamera() {
        // An empty but non-null bundle still takes the with(bundle) branch of startNavigate, so
        // the camera opens with no extras.
        Bundle bundle = new Bundle();
        startNavigate("/vivio/X3VivioCameraActivity", bundle);
    }

    // 启动语音相机页面
    public static void startVivioCamera(int requestCode) {
        Bundle bundle = new Bundle();
        // requestCode travels only as an extra named requestCode. startNavigate passes no request
        // code to the launcher, so no result returns to the caller through this call.
        bundle.putInt("requestCode", requestCode);
        startNavigate("/vivio/X3VivioCameraActivity", bundle);
    }


    // 接车单详情
    public static void startReceiveOrder(long receiveBaseId, long carId, boolean detectionFirstOrNot,boolean isCreate) {
        Bundle bundle = new Bundle();
        // This overload leaves isUsedCar out of the bundle, unlike the five- and seven-argument
        // overloads. The title is fixed to the order-detail heading.
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putBoolean("detectionFirstOrNot",detectionFirstOrNot);
        bundle.putBoolean("isCreate",isCreate);
        bundle.putString("title", "接车单详情");
        startNavigate("/serviceinfo/service/X3ServiceInfoActivity", bundle);
    }


    // 语音车辆综合页面
    public static void startReceiveOrder(long receiveBaseId, long carId, boolean detectionFirstOrNot,boolean isCreate,boolean isUsedCar, ArrayList<VoiceUpLoadRetryBean.AudioBean> localAssociateAudioBeanList,String from_type) {
        Bundle bundle = new Bundle();
        // This uses the same keys as the five-argument overload, plus from_type and the parcelable
        // audio list. A null list or from_type is stored as a null entry under its key.
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putBoolean("detectionFirstOrNot",detectionFirstOrNot);
        bundle.putBoolean("isCreate",isCreate);
        bundle.putBoolean("isUsedCar",isUsedCar);
        bundle.putString("title", "接车单详情");
        bundle.putString("from_type", from_type);
        bundle.putParcelableArrayList("localAssociateAudioBeanList",localAssociateAudioBeanList);
        startNavigate("/serviceinfo/service/X3ServiceInfoActivity", bundle);
    }


    // 接车单详情
    public static void startReceiveOrder(long receiveBaseId, long carId, boolean detectionFirstOrNot,boolean isCreate,boolean isUsedCar) {
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putBoolean("detectionFirstOrNot",detectionFirstOrNot);
        bundle.putBoolean("isCreate",isCreate);
        bundle.putBoolean("isUsedCar",isUsedCar);
        bundle.putString("title", "接车单详情");
        startNavigate("/serviceinfo/service/X3ServiceInfoActivity", bundle);
    }

    // 原厂计划
    public static void startOriginFactoryPlan(long carId, ArrayList<MainTainPlanBean> bean) {
        Bundle bundle = new Bundle();
        // bean goes in as a parcelable list under beanList. The putParcelableArrayList signature
        // requires MainTainPlanBean to be Parcelable at compile time.
        bundle.putLong("carId", carId);
        bundle.putString("title", "上次保养时间");
        bundle.putParcelableArrayList("beanList",bean);
        startNavigate("/serviceinfo/service/X3OriginalFactoryPlaneActivity", bundle);
    }

    // 查询语音详情
    public static void startVivioAudioDetail(VivioMainAudioBean.AudioBean audioBean) {
        // A null audio bean returns early, so no screen opens. Otherwise the bean is stored as
        // Serializable under audioBean.
        if (audioBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        startNavigate("/main/VivioAudioDetailActivity", bundle);
    }

    // 启动看见语音车检页面
    public static void startVivioDetection(long workBaseId, long receiveBaseId, long carId) {
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("carId", carId);
        // sourceType is fixed to SOURCE_VOICE_CREATE under the key named by
        // X3Constent.DETECTION_SOURCE_TYPE. The next overload lets the caller choose it.
        bundle.putString(X3Constent.DETECTION_SOURCE_TYPE, "SOURCE_VOICE_CREATE");
        startNavigate("/alone/info/X3ViVioDetectionActivity", bundle);
    }

    // 启动看见语音车检页面
    public static void startVivioDetection(long workBaseId, long receiveBaseId, long carId, String sourceType) {
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("carId", carId);
        bundle.putString(X3Constent.DETECTION_SOURCE_TYPE, sourceType);
        startNavigate("/alone/info/X3ViVioDetectionActivity", bundle);
    }
    // 是否在解析中
    public static void startVivioDetection(long workBaseId, long receiveBaseId, long carId, String sourceType, boolean isInParsing) {
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("carId", carId);
        bundle.putString(X3Constent.DETECTION_SOURCE_TYPE, sourceType);
        // isInParsing is stored under DETECTION_ORDER_LIST_RESUME_IS_VOICE_PARSING. The shorter
        // overloads leave that key absent from the bundle.
        bundle.putBoolean("DETECTION_ORDER_LIST_RESUME_IS_VOICE_PARSING", isInParsing);
        startNavigate("/alone/info/X3ViVioDetectionActivity", bundle);
    }

    // 启动语音车检页面 SOURCE_VOICE_CREATE
    public static void startVoiceDetection(long workBaseId, long receiveBaseId, long carId) {
        // This sets the same extras as the three-argument startVivioDetection but opens the voice
        // inspection route instead of the detection route.
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("carId", carId);
        bundle.putString(X3Constent.DETECTION_SOURCE_TYPE, "SOURCE_VOICE_CREATE");
        startNavigate("/alone/info/X3VoiceInspectionActivity", bundle);
    }

    // 启动车检页面
    public static void startVivioDetectionPoint(long workBaseId, long receiveBaseId, long carId, String carNum, String sourceType, boolean needUpdateMile, HomeMainCarBean carBean,boolean isAIGeneratedDetection,boolean routerReference,String shareCarNum,String aloneNames,String reportUrl,long reportStatus) {
        // This targets the same detection route as startVivioDetection but carries the full car
        // context. carBean is stored as Serializable, reportStatus as a long, and no parsing flag
        // is set.
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putLong("reportStatus", reportStatus);
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", shareCarNum);
        bundle.putString("aloneNames", aloneNames);
        bundle.putString("reportUrl", reportUrl);
        bundle.putString(X3Constent.DETECTION_SOURCE_TYPE, sourceType);
        bundle.putBoolean("needUpdateMile", needUpdateMile);
        bundle.putBoolean("isAIGeneratedDetection", isAIGeneratedDetection);
        bundle.putBoolean("routerReference", routerReference);
        bundle.putSerializable("carBean", carBean);
        startNavigate("/alone/info/X3ViVioDetectionActivity", bundle);
    }

    // 跳转语音车检页面
    public static void startVoiceDetectionItemList(long workBaseId, long receiveId, String carDetailUrl) {
        Bundle bundle = new Bundle();
        // workBaseId is stored under the key id, not workBaseId, and receiveId under
        // receiveBaseId. The target screen reads them by these keys.
        bundle.putLong("id", workBaseId);
        bundle.putLong("receiveBaseId", receiveId);
        bundle.putString("carDetailUrl", carDetailUrl);
        startNavigate("/newtain/alone/X3VoiceMainNewTainActivity", bundle);
    }

    // 跳转语音车检页面
    public static void startVoiceDetectionItemList(long workBaseId, long receiveId, String carDetailUrl,String sourceType) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", workBaseId);
        bundle.putLong("receiveBaseId", receiveId);
        bundle.putString("carDetailUrl", carDetailUrl);
        // This uses the literal key sourceType rather than the X3Constent.DETECTION_SOURCE_TYPE
        // constant used by the detection helpers.
        bundle.putString("sourceType", sourceType);
        startNavigate("/newtain/alone/X3VoiceMainNewTainActivity", bundle);
    }

    // 启动图片VIN的页面

    public static void startVin(Context mContext) {
        // The SDK flag is read once, before the permission request, and captured by the callback.
        // A change made while the dialog is open is not seen.
        boolean isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // Camera and the three media-read permissions are requested together, and navigation
        // happens only inside onGranted.
        XXPermissions.with(mContext).permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Navigation needs all to be true, meaning every requested permission was
                        // granted.
                        if (all) {
                            // The flow continues only when X3Utils.isFastClick returns true.
                            // Otherwise the grant is dropped and nothing opens.
                            if (!X3Utils.isFastClick())
                                return;
                            // The photo path is the storage directory, then work_tain, the current
                            // time in milliseconds and .jpg. For example, time 1234 gives
                            // <dir>work_tain1234.jpg, so calls get distinct names unless two run
                            // in the same millisecond.
                            String path = X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                            // The routed VIN screen is used only when the region check passes and
                            // the SDK flag is off. If either condition fails, the flow falls back
                            // to the camera Activity.
                            if (X3Constent.isChina() && !isSdk) {
                                Bundle bundle = new Bundle();
                                bundle.putString("path", path);
                                bundle.putString("title", mContext.getString(R.string.x3_recognize_vin));
                                // bundle is non-null here, so startNavigateWithResult takes its
                                // result branch and mContext must be an Activity.
                                X3RouterCenter.startNavigateWithResult(mContext, "/homevin/X3HomeVinActivity", bundle,X3Constent.CODE_CAMERA_VIN_REQUEST);
                            } else {
                                // The fallback starts X3HomeCameraActivity directly with
                                // isUkScanVin set. It reuses CODE_CAMERA_VIN_REQUEST, so the
                                // caller handles both branches under one code.
                                Intent intent = new Intent(mContext, X3HomeCameraActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("title", mContext.getString(R.string.x3_recognize_vin));
                                intent.putExtra("isUkScanVin", true);
                                ((Activity) mContext).startActivityForResult(intent, X3Constent.CODE_CAMERA_VIN_REQUEST);
                            }
                        } else {
                            // A partial grant (all false) leaves the missing permissions to
                            // onDenied, which opens the permission settings page for them.
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denied permissions, whether or not never is set, send the user to the
                        // permission settings page for the listed permissions.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });

    }

    // 启动图片VIN的页面

    public static void startCarNumVin(Context mContext) {
        boolean isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // This follows the same permission flow and fast-click gate as startVin. Only the routed
        // branch differs: it opens the plate-and-VIN screen.
        XXPermissions.with(mContext).permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant skips navigation here, since there is no else branch.
                        if (all) {
                            if (!X3Utils.isFastClick())
                                return;
                            String path = X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                            if (X3Constent.isChina() && !isSdk) {
                                Bundle bundle = new Bundle();
                                bundle.putString("path", path);
                                bundle.putString("title", mContext.getString(R.string.x3_recognize_vin));
                                // The routed branch returns under CN_CAR_NUM_AND_VIN, while the
                                // camera fallback below returns under CODE_CAMERA_VIN_REQUEST. The
                                // calling Activity must therefore handle both codes for this flow.
                                X3RouterCenter.startNavigateWithResult(mContext, "/homecarnumvin/X3CnCarNumVinActivity", bundle,X3Constent.CreateCar.CN_CAR_NUM_AND_VIN);
                            } else {
                                Intent intent = new Intent(mContext, X3HomeCameraActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("title", mContext.getString(R.string.x3_recognize_vin));
                                intent.putExtra("isUkScanVin", true);
                                ((Activity) mContext).startActivityForResult(intent, X3Constent.CODE_CAMERA_VIN_REQUEST);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });

    }

    // 启动图片VIN的页面

    public static void startForceVin(Context mContext,int requestCode) {
        boolean isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // This always opens the routed VIN screen with the caller's requestCode. There is no
        // region or SDK branch as in startVin.
        XXPermissions.with(mContext).permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (!X3Utils.isFastClick())
                                return;
                            try {
                                // This blocks the callback's thread for 150 ms before the path is
                                // built. An interrupt is only printed, and navigation still
                                // proceeds.
                                Thread.sleep(150);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The file name prefix is USED_CAR_PATH instead of work_tain, with the
                            // same millisecond suffix, e.g. <dir>USED_CAR_PATH1234.jpg.
                            String path = X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "USED_CAR_PATH" + System.currentTimeMillis() + ".jpg";

                            Bundle bundle = new Bundle();
                            bundle.putString("path", path);
                            bundle.putString("title", mContext.getString(R.string.x3_recognize_vin));
                            // requestCode comes from the caller, and the non-null bundle forces
                            // the result branch, so mContext must be an Activity.
                            X3RouterCenter.startNavigateWithResult(mContext, "/homevin/X3HomeVinActivity", bundle,requestCode);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });

    }



    // 查询到店、离店车辆
    public static void startVivioSearchArriveLeftCar() {
        // Passing null makes startNavigate navigate without extras, so carNum is absent rather
        // than empty.
        startNavigate("/main/VivioSearchArriveLeftCarActivity", null);
    }

    // 查询到店、离店车辆到详情
    public static void startVivioSearchArriveLeftCar(String carNum) {
        Bundle bundle = new Bundle();
        // A null carNum is still stored as a null entry, so the key exists but holds no value.
        bundle.putString("carNum",carNum);
        startNavigate("/main/VivioSearchArriveLeftCarActivity", bundle);
    }
}
