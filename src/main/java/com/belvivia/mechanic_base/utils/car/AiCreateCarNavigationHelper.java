/*
 * Opens an AI order-creation screen only after both camera and microphone are granted and the
 * creation config has been fetched. The Activity and Fragment overloads without audio target the
 * X3 screen, and those taking audio target the Vivio screen; all of them funnel into the two
 * five-argument methods. On a full grant, handlePermissionGranted shows loading, registers a
 * listener on the CarCreateConfigHelper singleton and starts the config request; the listener then
 * builds the Intent and starts the screen. Because that listener slot is one shared field, a
 * second navigation started before the first response replaces the first one's listener.
 */
package com.belvivia.mechanic_base.utils.car;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.main.VivioMainAudioBean;
import com.belvivia.mechanic_base.mvp.view.create.VivioAiCreateCarActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3AiCreateCarActivity;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Ai建单导航助手类
 * 统一封装获取Ai建单配置 + 权限检查 + 导航逻辑
 *
 * <p>使用示例：
 * <pre>
 * // X3场景：无参数跳转
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(activity, callback);
 *
 * // Vivio场景：传递单个音频
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(activity, audioBean, "AUDIO_CREATE_CAR", callback);
 *
 * // Vivio场景：传递多个音频
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(activity, audioList, "AUDIO_CREATE_CAR", callback);
 *
 * // 方式4：在Fragment中调用
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(fragment, callback);
 *
 * // 方式5：在Fragment中传递单个音频
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(fragment, audioBean, "AUDIO_CREATE_CAR", callback);
 *
 * // 方式6：在Fragment中传递多个音频
 * AiCreateCarNavigationHelper.navigateToAiCreateCar(fragment, audioList, "AUDIO_CREATE_CAR", callback);
 * </pre>
 */
public class AiCreateCarNavigationHelper {
    private static final String TAG = "AiCreateCarNavHelper";

    /**
     * 目标Activity类型枚举
     */
    public enum TargetActivity {
        /**
         * Vivio Ai建单页面
         */
        VIVIO_AI_CREATE_CAR,
        /**
         * X3 Ai建单页面
         */
        X3_AI_CREATE_CAR
    }

    /**
     * 导航回调接口，用于处理UI相关操作
     */
    public interface NavigationCallback {
        /**
         * 显示加载状态
         */
        void showLoading();

        /**
         * 隐藏加载状态
         */
        void hideLoading();

        /**
         * 导航完成后的回调（可选）
         */
        default void onNavigateComplete() {
        }
    }

    /**
     * 导航到Ai建单（无参数，目标类型为X3）
     * 封装了获取配置 + 权限检查 + 跳转逻辑
     *
     * @param activity 当前Activity
     * @param callback 导航回调
     */
    public static void navigateToAiCreateCar(Activity activity, NavigationCallback callback) {
        // Passes no audio list and no from type, so the bundle carries only the config; the target
        // is always the X3 screen here.
        navigateToAiCreateCar(activity, (List<VivioMainAudioBean.AudioBean>) null, null, TargetActivity.X3_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（传递单个音频bean，目标类型为Vivio）
     * 封装了获取配置 + 权限检查 + 跳转逻辑
     *
     * @param activity  当前Activity
     * @param audioBean 单个音频bean（可选）
     * @param fromType  来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param callback  导航回调
     */
    public static void navigateToAiCreateCar(Activity activity,
            VivioMainAudioBean.AudioBean audioBean,
            String fromType,
            NavigationCallback callback) {
        // A null bean leaves the list null, so nothing audio-related is put in the bundle, yet the
        // target is still the Vivio screen.
        List<VivioMainAudioBean.AudioBean> audioList = null;
        if (audioBean != null) {
            audioList = new ArrayList<>();
            audioList.add(audioBean);
        }
        navigateToAiCreateCar(activity, audioList, fromType, TargetActivity.VIVIO_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（传递多个音频列表，目标类型为Vivio）
     * 封装了获取配置 + 权限检查 + 跳转逻辑
     *
     * @param activity  当前Activity
     * @param audioList 音频列表（可选）
     * @param fromType  来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param callback  导航回调
     */
    public static void navigateToAiCreateCar(Activity activity,
            List<VivioMainAudioBean.AudioBean> audioList,
            String fromType,
            NavigationCallback callback) {
        // Same as the single-bean form, but the caller's list is handed on as is; its elements are
        // converted only after config arrives.
        navigateToAiCreateCar(activity, audioList, fromType, TargetActivity.VIVIO_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（Fragment版本，无参数，目标类型为X3）
     *
     * @param fragment 当前Fragment
     * @param callback 导航回调
     */
    public static void navigateToAiCreateCar(Fragment fragment, NavigationCallback callback) {
        // Fragment counterpart of the no-argument call; the fragment itself must be non-null,
        // since the five-argument method reads its activity at once.
        navigateToAiCreateCar(fragment, (List<VivioMainAudioBean.AudioBean>) null, null, TargetActivity.X3_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（Fragment版本，传递单个音频bean，目标类型为Vivio）
     *
     * @param fragment  当前Fragment
     * @param audioBean 单个音频bean（可选）
     * @param fromType  来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param callback  导航回调
     */
    public static void navigateToAiCreateCar(Fragment fragment,
            VivioMainAudioBean.AudioBean audioBean,
            String fromType,
            NavigationCallback callback) {
        // A null bean gives a null list, so the Vivio screen opens without local audio.
        List<VivioMainAudioBean.AudioBean> audioList = null;
        if (audioBean != null) {
            audioList = new ArrayList<>();
            audioList.add(audioBean);
        }
        navigateToAiCreateCar(fragment, audioList, fromType, TargetActivity.VIVIO_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（Fragment版本，传递多个音频列表，目标类型为Vivio）
     *
     * @param fragment  当前Fragment
     * @param audioList 音频列表（可选）
     * @param fromType  来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param callback  导航回调
     */
    public static void navigateToAiCreateCar(Fragment fragment,
            List<VivioMainAudioBean.AudioBean> audioList,
            String fromType,
            NavigationCallback callback) {
        // The list is captured by the callbacks and converted later, so changes the caller makes
        // to it before the config response will show in the bundle.
        navigateToAiCreateCar(fragment, audioList, fromType, TargetActivity.VIVIO_AI_CREATE_CAR, callback);
    }

    /**
     * 导航到Ai建单（带目标Activity类型参数）
     * 封装了获取配置 + 权限检查 + 跳转逻辑
     *
     * @param activity       当前Activity
     * @param audioList      音频列表（可选）
     * @param fromType       来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param targetActivity 目标Activity类型（VIVIO_AI_CREATE_CAR 或 X3_AI_CREATE_CAR）
     * @param callback       导航回调
     */
    public static void navigateToAiCreateCar(Activity activity,
            List<VivioMainAudioBean.AudioBean> audioList,
            String fromType,
            TargetActivity targetActivity,
            NavigationCallback callback) {
        // An activity that is gone or going returns silently, before any permission request and
        // without calling showLoading, so the caller sees no callback at all.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 权限检查（使用 hjq-permissions 框架）
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // all is false when only one of camera and microphone was granted. A
                        // partial grant is handled by onDenied, with the missing permission.
                        if (all) {
                            // The activity's state is not checked again at this point; it is
                            // checked inside the config listener, just before the Intent is built.
                            handlePermissionGranted(activity, audioList, fromType, targetActivity, callback);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // Runs on any denial, whether or not the user chose never to be asked
                        // again; the denied names go to the settings page.
                        handlePermissionDenied(activity, permissions);
                    }
                });
    }

    /**
     * 导航到Ai建单（Fragment版本，带目标Activity类型参数）
     *
     * @param fragment       当前Fragment
     * @param audioList      音频列表（可选）
     * @param fromType       来源类型（如"AUDIO_CREATE_CAR"），可为null
     * @param targetActivity 目标Activity类型（VIVIO_AI_CREATE_CAR 或 X3_AI_CREATE_CAR）
     * @param callback       导航回调
     */
    public static void navigateToAiCreateCar(Fragment fragment,
            List<VivioMainAudioBean.AudioBean> audioList,
            String fromType,
            TargetActivity targetActivity,
            NavigationCallback callback) {
        // getActivity() is null once the fragment is detached, and the method then returns with no
        // callback.
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 权限检查（使用Fragment方式）
        XXPermissions.with(fragment)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            // 再次检查Fragment状态，如果Fragment已被销毁则不处理
                            Activity act = fragment.getActivity();
                            // The permission dialog can outlive the fragment's attachment, so the
                            // host is read again instead of reusing the activity captured above.
                            if (act == null || act.isFinishing() || act.isDestroyed()) {
                                return;
                            }
                            // Passes the freshly read host, so the Intent is started from
                            // whichever activity hosts the fragment now.
                            handlePermissionGranted(act, audioList, fromType, targetActivity, callback);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // A denial that arrives after detachment is dropped with no toast, because
                        // both the toast and the settings jump need an activity.
                        Activity act = fragment.getActivity();
                        if (act != null) {
                            handlePermissionDenied(act, permissions);
                        }
                    }
                });
    }

    /**
     * 处理权限授予后的逻辑
     */
    private static void handlePermissionGranted(Activity activity,
            List<VivioMainAudioBean.AudioBean> audioList,
            String fromType,
            TargetActivity targetActivity,
            NavigationCallback callback) {
        // 显示加载状态（通过回调）
        if (callback != null) {
            // Paired with hideLoading in the config listener, which runs on success and also on
            // failure, since failure delivers a null config.
            callback.showLoading();
        }

        // 获取Ai建单配置
        CarCreateConfigHelper.getInstance().setOnCreateCarShowConfigListener(configBean -> {
            // 回调只处理一次，之后换成空监听，单例不再持有当前Activity和回调
            CarCreateConfigHelper.getInstance().setOnCreateCarShowConfigListener(bean -> {
            });
            // 隐藏加载状态（通过回调）
            if (callback != null) {
                // Loading is hidden before the activity check below, so it is dismissed even when
                // navigation is then abandoned.
                callback.hideLoading();
            }

            // 检查Activity状态（防止在回调时Activity已被销毁）
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Only X3_AI_CREATE_CAR selects the X3 screen; any other value, a null target
            // included, opens the Vivio screen.
            Intent intent = new Intent(activity, targetActivity == TargetActivity.X3_AI_CREATE_CAR ? X3AiCreateCarActivity.class : VivioAiCreateCarActivity.class);
            Bundle bundle = new Bundle();

            // 如果有音频列表，转换为VoiceUpLoadRetryBean.AudioBean列表并传递
            if (!X3StringUtils.isListEmpty(audioList)) {
                // The Vivio beans are mapped to retry beans so the list can go into the bundle as
                // a Parcelable list under "localAssociateAudioBeanList".
                ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanList = convertToRetryAudioBeanList(audioList);
                bundle.putParcelableArrayList("localAssociateAudioBeanList", audioBeanList);
            }

            // 传递建单配置
            bundle.putParcelable("carCreateConfig", configBean);

            // 如果有fromType参数，添加到bundle中
            if (!X3StringUtils.isEmpty(fromType)) {
                // An empty or null from type leaves "from_type" absent, not empty, so the target
                // screen cannot tell these two cases apart.
                bundle.putString("from_type", fromType);
            }

            // "carCreateConfig" is present even on failure, because the config helper passes null
            // on a request error or no network, and the target screen then receives a null config.
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Plays the enter animation on the new screen and passes 0 so the current screen gets
            // no exit animation.
            activity.overridePendingTransition(R.anim.activity_enter, 0);

            // 导航完成回调
            if (callback != null) {
                // Reached only after startActivity; the abandoned path above returns before it, so
                // callers must not wait on this to clean up.
                callback.onNavigateComplete();
            }
        });
        // Must run after the listener is set, because the response goes to whatever listener is
        // registered when it arrives. The call also records the id so that responses to older
        // requests are dropped, and it starts the last-name and field-choice refreshes.
        CarCreateConfigHelper.getInstance().getIfShowConfig(X3StringUtils.getSysUniqueId());
    }

    /**
     * 处理权限被拒绝后的逻辑
     */
    private static void handlePermissionDenied(Activity activity, List<String> permissions) {
        // Shows the permission message first, then opens the settings page for just the
        // permissions that were denied.
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_camera_permiss));
        XXPermissions.startPermissionActivity(activity, permissions);
    }

    /**
     * 将VivioMainAudioBean.AudioBean列表转换为VoiceUpLoadRetryBean.AudioBean列表
     */
    private static ArrayList<VoiceUpLoadRetryBean.AudioBean> convertToRetryAudioBeanList(
            List<VivioMainAudioBean.AudioBean> audioList) {
        // A null input gives an empty list rather than null; each element must be non-null, since
        // its getters are called directly.
        ArrayList<VoiceUpLoadRetryBean.AudioBean> result = new ArrayList<>();
        if (audioList == null) {
            return result;
        }
        for (VivioMainAudioBean.AudioBean audioBean : audioList) {
            VoiceUpLoadRetryBean.AudioBean retryBean = new VoiceUpLoadRetryBean.AudioBean();
            // id类型不同，可以转换
            retryBean.id = audioBean.getId() + "";
            // The remaining three ids are copied unchanged.
            retryBean.uploadId = audioBean.getUploadId();
            retryBean.resourceId = audioBean.getResourceId();
            retryBean.reductionResourceId = audioBean.getReductionResourceId();
            result.add(retryBean);
        }
        return result;
    }

}
