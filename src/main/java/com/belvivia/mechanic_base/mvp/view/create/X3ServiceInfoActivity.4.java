package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoPicUploadHelper;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VivioHomeRecordVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务信息填写页面
 */
@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {
    private static String TAG = "Serice_info";


    /** 底部导航栏的录音总入口 **/
    FrameLayout fl_voice_main_entrance;

    /**当前录音的 uploadId(用于照片等资源创建！)**/
    private String currentRecordingUploadId;


    /**录音Dialog工具类**/
    X3VivioDetectionRecordDialogHelper voiceRecHelper;
    /**
     * These views may be null; the wave show and hide methods check before touching them.
     */
    ImageView iv_bottom_audio_icon;
    X3MiniWaveView mini_wave_view;
    /**当前选择的车id**/
    private long carId;
    /**
     * Key under which voice records and photo statuses are stored; the voice save methods treat
     * values of zero or less as invalid.
     */
    private long receiveBaseId;//接单的id
    private String carNum;

    // ========== Vivio 语音录入功能 ==========

    /**
     * 开始语音录入：展示语音录入 Dialog
     * @param hostUploadId 上传 id
     */
    private void createVoiceDetection(String hostUploadId) {
        // 检查是否为第一次语音录入模式
        boolean isFirstVoice = VivioHomeRecordVoiceHelper.isFirstVoiceMode();
        X3LogUtils.e(TAG, "createVoiceDetection: isFirstVoice=" + isFirstVoice); 
        
        // 以非首次语音模式唤起 Dialog
        showVoiceDetectionDialog(false);
    }

    /**
     * 展示语音录入 Dialog
     *
     * @param isFirstVoice 是否第一次语音录入
     */
    private void showVoiceDetectionDialog(boolean isFirstVoice) {
        // 确保Activity未结束
        if (isFinishing()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Activity is null or finishing, abort");
            return;
        }
        
        X3LogUtils.e(TAG, "showVoiceDetectionDialog: isFirstVoice=" + isFirstVoice);
        // The helper is created once and shared by the show and resume paths; the camera request
        // code is set only at creation.
        if (voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            voiceRecHelper.setCameraRequestCode(3543);
        }
        
        // 检查Dialog是否已显示，避免重复显示
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }
        
        // 非第一次语音模式：初始化录音状态并启动 AudioService
        if (!isFirstVoice) {
            // Recording state is reset and the audio service started before the dialog appears; if
            // either throws, the method returns without showing the dialog and without marking
            // first voice used.
            try {
                X3VivioDetectionRecordDialogHelper.initRecordingState(false);
                voiceRecHelper.startServiceInfoMainAudioService(
                    "",
                    "SERVICE_INFO_DETECTION_WORK_VOICE",
                    X3VivioDetectionRecordDialogHelper.getCurrentUploadId(),carNum,receiveBaseId);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "showVoiceDetectionDialog: Failed to show dialog: " + e.getMessage());
                return;
            }
        }

        // The first-voice flag is marked before the dialog is shown, so it stays set even if show
        // below throws and only gets logged.
        try {
            // 标记已使用首次语音录入
            VivioHomeRecordVoiceHelper.markFirstVoiceUsed();

            // 设置为普通 Dialog，不设置透明背景
            voiceRecHelper.setEnableTouchThrough(false);  // 不透传顶层触摸
            voiceRecHelper.setEnableTransparentBackground(false);  // 不设置透明背景，使用普通 Dialog
            
            // 支持向下滑动和返回键关闭 Dialog
            voiceRecHelper.setAllowSwipeDismiss(true);
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);
            
            // 返回键监听
            voiceRecHelper.setOnBackPressedListener(() -> {
                X3LogUtils.e(TAG, "\u6536\u5230\u5f39\u7a97\u7684\u8fd4\u56de\u952e\u4e8b\u4ef6\u901a\u77e5");
                return true;  // 消费返回键事件
            });
            
            // 监听 Dialog 向下滑动事件
            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSwipeDownIntent() {
                    // 滑动意图：不做操作
                }

                @Override
                public void onSwipeToDismiss() {
                    // Only a swipe-away during active recording swaps the icon for the wave;
                    // otherwise the bottom entrance stays as it was.
                    if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                        // 录音进行中：Dialog 已滑出，显示波浪 UI
                        X3LogUtils.e(TAG, "onSwipeToDismiss: \u5f55\u97f3\u8fdb\u884c\u4e2d\uff0c\u663e\u793a\u6ce2\u6d6a UI");
                        showRecordingWaveUI();
                    }
                }

                @Override
                public void onStateChanged(int newState) {
                    // 状态改变：不做操作
                }

                @Override
                public void onSlideOffset(float slideOffset) {
                    // 滑动偏移：不做操作
                }
            });

            voiceRecHelper.setOnFirstVoiceStartListener(() -> {
                // 用户点击开始朗读，开始录音
                X3LogUtils.e(TAG, "\u9996\u6b21\u4f7f\u7528\u8bed\u97f3\u5f55\u5165\uff1a\u70b9\u51fb\u5f00\u59cb\u6717\u8bfb\uff0c\u5f00\u59cb\u5f55\u97f3");
            });
            
            // Dialog 显示时隐藏波浪 UI
            hideRecordingWaveUI();
            
            // The wave UI is hidden just before this so the audio icon shows while the dialog is
            // open.
            voiceRecHelper.show(0, carId, receiveBaseId,isFirstVoice);
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Dialog shown successfully");
        } catch (Exception e) {
            X3LogUtils.e(TAG, "showVoiceDetectionDialog: Failed to show dialog: " + e.getMessage());
        }
    }

    /**
     * 恢复语音 Dialog
     */
    private void resumeVoiceDetectionDialog() {
        // 确保Activity未结束
        if (isFinishing()) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Activity is finishing, abort");
            return;
        }

        if (voiceRecHelper == null) {
            voiceRecHelper = new X3VivioDetectionRecordDialogHelper(this, this);
            voiceRecHelper.setCameraRequestCode(3543);
        }

        // 检查Dialog是否已显示，避免重复显示
        if (voiceRecHelper.isShowing()) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Dialog is already showing, skip");
            return;
        }

        // Unlike showVoiceDetectionDialog, resuming does not reset recording state, start the
        // audio service or mark first voice used; it only reattaches listeners and shows in
        // non-first mode.
        try {
            // 设置为普通 Dialog
            voiceRecHelper.setEnableTouchThrough(false);  // 不透传顶层触摸
            voiceRecHelper.setEnableTransparentBackground(false);  // 普通 Dialog
            
            voiceRecHelper.setAllowSwipeDismiss(true);
            voiceRecHelper.setAllowBackDismiss(true);
            voiceRecHelper.setPreventSwipeDismiss(false);
            
            // 返回键监听
            voiceRecHelper.setOnBackPressedListener(() -> {
                X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: \u6536\u5230\u5f39\u7a97\u7684\u8fd4\u56de\u952e\u4e8b\u4ef6\u901a\u77e5");
                return true;  // 消费返回键事件
            });
            
            // 监听 Dialog 向下滑动事件
            voiceRecHelper.setOnDialogSwipeListener(new X3VivioDetectionRecordDialogHelper.OnDialogSwipeListener() {
                @Override
                public void onSwipeDownIntent() {
                    // 滑动意图：不做操作
                }

                @Override
                public void onSwipeToDismiss() {
                    if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                        // 录音进行中：Dialog 已滑出，显示波浪 UI
                        X3LogUtils.e(TAG, "resumeVoiceDetectionDialog onSwipeToDismiss: \u5f55\u97f3\u8fdb\u884c\u4e2d\uff0c\u663e\u793a\u6ce2\u6d6a UI");
                        showRecordingWaveUI();
                    }
                }

                @Override
                public void onStateChanged(int newState) {
                    // 状态改变：不做操作
                }

                @Override
                public void onSlideOffset(float slideOffset) {
                    // 滑动偏移：不做操作
                }
            });

            // 显示对话框
            voiceRecHelper.show(0, carId, receiveBaseId, false);

            // 延迟隐藏波浪 UI
            if (fl_voice_main_entrance != null) {
                // Here the icon is restored 200 ms after show on the main thread instead of at
                // once; without the entrance view it is restored immediately.
                fl_voice_main_entrance.postDelayed(() -> {
                    hideRecordingWaveUI();
                }, 200);
            } else {
                hideRecordingWaveUI();
            }

            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Dialog resumed successfully");
        } catch (Exception e) {
            X3LogUtils.e(TAG, "resumeVoiceDetectionDialog: Failed to resume dialog: " + e.getMessage());
        }
    }
    
    /**
     * 显示录音波浪 UI
     * 当 Dialog 滑出时调用，显示录音波浪动画
     * 波浪显示在原有音频图标的位置
     */
    private void showRecordingWaveUI() {
        X3LogUtils.e(TAG, "showRecordingWaveUI");
        // 隐藏音频图标
        if (iv_bottom_audio_icon != null) {
            if (iv_bottom_audio_icon.getVisibility() != View.GONE) {
                iv_bottom_audio_icon.setVisibility(View.GONE);
            }
        }
        if (mini_wave_view != null) {
            // start() runs only on the hidden-to-visible change, so repeated calls do not restart
            // the animation.
            if (mini_wave_view.getVisibility() != View.VISIBLE) {
                mini_wave_view.setVisibility(View.VISIBLE);// 显示波浪UI
                mini_wave_view.start();// 启动波浪动画
            }
        }

    }
    
    /**
     * 隐藏录音波浪 UI
     * 停止并隐藏录音波浪动画，恢复显示音频图标
     */
    private void hideRecordingWaveUI() {
        X3LogUtils.e(TAG, "hideRecordingWaveUI");
        // 停止mini_wave_view 播放动画
         if (mini_wave_view != null) {
            // stop() runs even when the wave is already hidden, so this method is safe to call
            // repeatedly.
            mini_wave_view.stop();
            if (((View) mini_wave_view).getVisibility() != View.GONE) {
                ((View) mini_wave_view).setVisibility(View.GONE);// 隐藏波浪UI
            }
        }
        // 显示音频图标
        if (iv_bottom_audio_icon != null) {
            if (iv_bottom_audio_icon.getVisibility() != View.VISIBLE) {
                iv_bottom_audio_icon.setVisibility(View.VISIBLE);// 显示音频图标
            }
        }
    }

    /**
     * 将 X3WsAckResponseBean 转为录音记录，保存到 receiveBaseId 下
     * @param audioRecInfoBean WebSocket传来的录音信息
     */
    private void saveVoiceRecordToLocal(X3WsAckResponseBean audioRecInfoBean) {
        // 检查必要参数
        if (receiveBaseId <= 0) {
            // A zero or negative receiveBaseId means no order is bound, so nothing is stored.
            X3LogUtils.e(TAG, "saveVoiceRecordToLocal: receiveBaseId \u65e0\u6548");
            return;
        }
        // A null bean or empty uploadId leaves the local record unchanged.
        if (audioRecInfoBean == null || X3StringUtils.isEmpty(audioRecInfoBean.uploadId)) {
            X3LogUtils.e(TAG, "saveVoiceRecordToLocal: bean \u6216 uploadId \u65e0\u6548");
            return;
        }

        X3LogUtils.e(TAG, "saveVoiceRecordToLocal: receiveBaseId=" + receiveBaseId +
                   ", uploadId=" + audioRecInfoBean.uploadId);

        // 将 X3WsAckResponseBean 转换为 X3VivioAudioRecInfoBean
        X3VivioAudioRecInfoBean vivioAudioInfoBean = new X3VivioAudioRecInfoBean();
        vivioAudioInfoBean.setUploadId(audioRecInfoBean.uploadId);
        vivioAudioInfoBean.setOriginalFileName(audioRecInfoBean.fileName);
        vivioAudioInfoBean.setLocalFilePath(audioRecInfoBean.filePath);

        // 设置初始状态
        vivioAudioInfoBean.setCompleteStatus(false);
        // New records always start incomplete, flagged for parsing, and stamped with the current
        // time.
        vivioAudioInfoBean.parsingStatus = true;  // 需要解析
        vivioAudioInfoBean.setMgtModified(X3DateUtils.getDateString());

        // 调用 helper 保存，使用 receiveBaseId
        ServiceInfoVoiceRecordHelper.getInstance().saveVoice(receiveBaseId, vivioAudioInfoBean);
    }


    /**
     * The uploadId stored here comes from the parameter, which shadows the field of the same name;
     * the bean's own uploadId is ignored, and only its file name and path are copied.
     */
    private void saveVoiceRecordForUpload(X3WsAckResponseBean audioRecInfoBean,String currentRecordingUploadId) {
        // 检查必要参数
        if (receiveBaseId <= 0) {
            X3LogUtils.e(TAG, "saveVoiceRecordForUpload: receiveBaseId \u65e0\u6548");
            return;
        }
        // Only the passed uploadId is checked here, so a bean with an empty uploadId is still
        // saved under the given id.
        if (audioRecInfoBean == null || X3StringUtils.isEmpty(currentRecordingUploadId)) {
            X3LogUtils.e(TAG, "saveVoiceRecordForUpload: bean \u6216 uploadId \u65e0\u6548");
            return;
        }

        X3LogUtils.e(TAG, "saveVoiceRecordForUpload: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + currentRecordingUploadId);

        //X3VivioAudioRecInfoBean 用于承接音频的文件路径。记录包括什么时候更新的
        X3VivioAudioRecInfoBean vivioAudioInfoBean = new X3VivioAudioRecInfoBean();
        vivioAudioInfoBean.setUploadId(currentRecordingUploadId);
        vivioAudioInfoBean.setOriginalFileName(audioRecInfoBean.fileName);
        vivioAudioInfoBean.setLocalFilePath(audioRecInfoBean.filePath);

        // 设置初始状态
        vivioAudioInfoBean.setCompleteStatus(false);
        vivioAudioInfoBean.parsingStatus = true;  // 需要解析
        vivioAudioInfoBean.setMgtModified(X3DateUtils.getDateString());

        // 调用 helper 保存，使用 receiveBaseId
        ServiceInfoVoiceRecordHelper.getInstance().saveVoice(receiveBaseId, vivioAudioInfoBean);
    }

    // ========== 时间规则显示辅助方法 ==========
    
    /**
     * 格式化时间显示
     */
    private String formatDateTime(String createDate) {
        return nationDate(createDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm");
    }



    private String nationDate(String createDate,String ss,String hh,String yyyy){
        return X3DateUtils.SecondWithDay(createDate, ss,
                hh,
                yyyy);
    }
    
    /**
     * 获取当前正在录音的 uploadId（用于资源上传）
     * 从 X3VivioDetectionRecordDialogHelper 的静态变量获取
     * 如果取不到，使用之前保存的 uploadId 作为兜底
     * @return 当前录音的 uploadId
     */
    private String getCurrentRecordingUploadId() {
        // 首先尝试从 dialog 获取
        if (voiceRecHelper != null) {
            // The static uploadId is read only when a helper instance exists, even though the
            // getter is static; a non-empty value replaces the cached field, otherwise the cached
            // value is returned, which may still be null.
            String dialogUploadId = X3VivioDetectionRecordDialogHelper.getCurrentUploadId();
            if (!X3StringUtils.isEmpty(dialogUploadId)) {
                currentRecordingUploadId = dialogUploadId;
                return dialogUploadId;
            }
        }
        // 兜底：返回之前保存的 uploadId
        return currentRecordingUploadId;
    }
    
    // ========== 图片上传功能 ==========
    
    /**
     * 保存Vivio图片路径列表，用于上传
     * @param picPathList 处理后的图片路径列表
     * @param uploadId 关联的 uploadId
     */
    private void saveVivioDetectionPhotos(List<String> picPathList, String uploadId) {
        // An empty path list or uploadId saves nothing.
        if (X3StringUtils.isListEmpty(picPathList) || X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        X3LogUtils.e(TAG, "saveVivioDetectionPhotos: receiveBaseId=" + receiveBaseId +
                   ", uploadId=" + uploadId + ", picCount=" + picPathList.size());
        ServiceInfoPicUploadHelper.getInstance().saveOrUpdatePicList(receiveBaseId, uploadId, picPathList);
    }
    
    /**
     * 启动Vivio图片上传和分类服务
     * @param picPathList 处理后的图片路径列表
     */
    private void startVivioUploadService(List<String> picPathList) {
        if (X3StringUtils.isListEmpty(picPathList)) {
            X3LogUtils.e(TAG, "startVivioUploadService: \u56fe\u7247\u5217\u8868\u4e3a\u7a7a\uff0c\u4e0d\u542f\u52a8\u4e0a\u4f20");
            return;
        }
        
        try {
            // 生成请求码
            long requestCode = UniqueIdHelper.getINSTANCE().nextId();
            
            // The list is copied because Bundle.putStringArrayList takes an ArrayList.
            Intent intent = new Intent(this, X3VivioUpLoadClassifiyImgService.class);
            Bundle bundle = new Bundle();
            // 传入图片路径列表
            bundle.putStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST",
                    new ArrayList<>(picPathList));
            // 保存路径
            bundle.putString("VIVIO_SAVE_FILE_PATH", X3FileUtils.VOICE_PIC_PATH);
            // 业务ID
            bundle.putLong("VIVIO_WORK_BASE_ID", 0);
            // The upload service gets the order id under its own key, while the work base id is
            // always 0 from this page.
            bundle.putLong("KEY_RECEIVE_BASE_ID", receiveBaseId);
            // requestCode 用于标识当前会话的上传任务
            bundle.putLong("VIVIO_REQUEST_CODE", requestCode);
            intent.putExtras(bundle);
            // startService can throw if the app is not allowed to start a service at that moment;
            // the catch only logs, and the upload is not retried.
            startService(intent);
            
            X3LogUtils.e(TAG, "startVivioUploadService: \u542f\u52a8\u4e0a\u4f20\u670d\u52a1, \u56fe\u7247\u6570\u91cf=" + picPathList.size() +
                       ", receiveBaseId=" + receiveBaseId + ", requestCode=" + requestCode);
        } catch (Exception e) {
            X3LogUtils.e(TAG, "startVivioUploadService: \u542f\u52a8\u670d\u52a1\u5f02\u5e38 - " + e.getMessage());
        }
    }
    
    /**
     * 处理Vivio图片上传结果
     * @param picPath 图片路径
     * @param resultBean 上传结果
     * @param isSuccess 是否成功
     */
    private void handleVivioUploadResult(String picPath, AwsFileBean resultBean, boolean isSuccess) {
        
        // Upload callbacks can arrive after the page is closing or destroyed; they are ignored
        // then, so no status is saved for them.
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e(TAG, "handleVivioUploadResult: Activity \u5df2\u9500\u6bc1\uff0c\u5ffd\u7565\u56de\u8c03");
            return;
        }
        
        // 按当前录音的 uploadId 保存资源
        String currentUploadId = getCurrentRecordingUploadId();
        
        // Without an uploadId the upload result is dropped and no status is stored or
        // classification triggered.
        if (X3StringUtils.isEmpty(currentUploadId)) {
            X3LogUtils.e(TAG, "handleVivioUploadResult: uploadId \u4e3a\u7a7a");
            return;
        }
        
        // 直接按 uploadId 更新对应的图片状态
        X3ClassifyPicUpLoadStatusBean resourceBean = new X3ClassifyPicUpLoadStatusBean(picPath, 0, isSuccess);
        
        // A success flag with a null result bean is stored as failed (status 2), overriding what
        // the constructor was given; status 1 means uploaded.
        if (isSuccess && resultBean != null) {
            resourceBean.resourceId = resultBean.id;
            resourceBean.downloadUrl = resultBean.downloadUrl;
            resourceBean.upLoadingStatus = 1; // 已上传
            X3LogUtils.e(TAG, "handleVivioUploadResult: \u56fe\u7247\u4e0a\u4f20\u6210\u529f - " + picPath + ", resourceId=" + resourceBean.resourceId);
        } else {
            resourceBean.upLoadingStatus = 2; // 失败
            X3LogUtils.e(TAG, "handleVivioUploadResult: \u56fe\u7247\u4e0a\u4f20\u5931\u8d25 - " + picPath);
        }
        
        // 更新图片状态到本地
        ServiceInfoPicUploadHelper.getInstance().updatePicStatus(receiveBaseId, currentUploadId, resourceBean);
        
        // 触发自动分类检查
        checkAndTriggerAutoClassification(currentUploadId);
    }

}
