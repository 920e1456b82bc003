package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3CreateVoiceOrderRefreshDetectionFragmentBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3DetectionOrderListEnterVivioActivityBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.alone.BgAudioLauncherActivity;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service info screen, opened through the router path below. It handles voice detection events
 * from EventBus on the main thread, and the presenter's results for recording starts, uploads and
 * order checks.
 */
@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder
        , X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase
        , IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener,View.OnClickListener, X3PickCarDialog.IBtnClick {
    private static String TAG = "Serice_info";
    
    /**
     * 车辆top信息的相应位置
     */
    TextView tv_title;

    private long carId;

    private long receiveBaseId;
    
    ImageView iv_car;

    // 存储语音识别任务的 uploadId 到 workBaseId 的映射
    private final Map<String, Long> uploadIdWorkBaseIdMap = new HashMap<>();

    // 存储语音识别任务的 uploadId 到 type 的映射
    private final Map<String, String> uploadIdTypeMap = new HashMap<>();

    X3VivioDetectionRecordDialogHelper voiceRecHelper;

    // 语音检测-仅录音模式弹窗
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;

    private Map<String, View> voiceDetectionImgMap = new HashMap<>();

    private boolean isForeground = true;
    
    /**
     * 录音准备就绪，建立录音上传通道
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedEvent(X3VoiceWebSocketConnectedBean bean) {
        X3LogUtils.e("detection_system_bt", "serviceinfoact=onVoiceWebSocketConnectedEvent。");
        // Only events from the service-info create flow, the detection order list or the
        // work-voice function are handled. Local-mode recordings never start an upload channel
        // here.
        if (("SERVICE_INFO_CREATE".equals(bean.sourceType) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType)
                || "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) && !bean.isLocalMode) {
            // A work-voice start while in the foreground needs no numeric workBaseId and skips the
            // 3 s throttle. The return stops audioStart from also running for the same event.
            if(isForeground && mPresenter != null && "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)){
                HashMap<String, Object> map = new HashMap<>();
                map.put("uploadId",bean.upLoadId);
                map.put("receiveBaseId",receiveBaseId);
                mPresenter.mainEnterAudioStart(map,bean);
                return;
            }
            // The throttle is keyed on iv_car, so repeated connect events within 3000 ms start
            // recording at most once. workBaseId must pass isLong because it goes to
            // Long.parseLong below.
            if (mPresenter != null && X3StringUtils.isLong(bean.workBaseId) && !X3Utils.isFrequentlyExecute(iv_car, 3000)) {
                X3LogUtils.e("vivio_activity2", "26666666666-onVoiceWebSocketConnectedEvent sourceType = " + bean.sourceType);
                X3LogUtils.e("detection_system_bt", "26666666666-onVoiceWebSocketConnectedEvent sourceType = " + bean.sourceType);
                // Reached for work-voice events only when the screen is in the background. Such a
                // start still needs a numeric workBaseId and must pass the throttle.
                if ("SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uploadId", bean.upLoadId);
                    map.put("receiveBaseId", receiveBaseId);
                    mPresenter.mainEnterAudioStart(map, bean);
                } else {
                    mPresenter.audioStart(bean.upLoadId, Long.parseLong(bean.workBaseId), bean);
                }
            }
        }
    }

    /**
     * 录音服务是否存活  如果息屏了再次亮屏 需要发起录音开启接口
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceWSisLivingEvent(X3VoiceRecrodServiceLivingBean bean) {
        X3LogUtils.e("detection_system_bt", "serviceinfoact=onServiceWSisLivingEvent。");
        // Same source filter as the connect event, but with no local-mode check.
        if ("SERVICE_INFO_CREATE".equals(bean.sourceType) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType)
                || "SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)) {
            // The restart bean carries only serviceFunType. Its workBaseId, receiveBaseId and
            // sourceType stay unset when the bean reaches audioStartSuc.
            if("SERVICE_INFO_DETECTION_WORK_VOICE".equals(bean.serviceFunType)){
                if(mPresenter != null && isForeground){
                    X3VoiceWebSocketConnectedBean connectedBean = new X3VoiceWebSocketConnectedBean();
                    connectedBean.serviceFunType = "SERVICE_INFO_DETECTION_WORK_VOICE";
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uploadId",bean.upLoadId);
                    map.put("receiveBaseId",receiveBaseId);
                    mPresenter.mainEnterAudioStart(map,connectedBean);
                }
            }else {
                // There is no throttle here, so every liveness event with a numeric workBaseId
                // restarts recording. The IDs and sourceType are copied so audioStartSuc can
                // recognise order-list sources.
                if (mPresenter != null && X3StringUtils.isLong(bean.workBaseId)) {
                    X3LogUtils.e("audio_resume", "再次开启录音 audioStart");
                    X3VoiceWebSocketConnectedBean connectedBean = new X3VoiceWebSocketConnectedBean();
                    connectedBean.workBaseId = bean.workBaseId;
                    connectedBean.receiveBaseId = bean.receiveBaseId;
                    connectedBean.sourceType = bean.sourceType;
                    X3LogUtils.e("vivio_activity2", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                    X3LogUtils.e("detection_system_bt", "777777777777-onServiceWSisLivingEvent sourceType = " + bean.sourceType);
                    mPresenter.audioStart(bean.upLoadId, Long.parseLong(bean.workBaseId), connectedBean);
                }
                
            }
        }
    }


    /**
     * 从检测工单列表进入的WS监听
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionOrderListEnterVivioActivityEvent(X3DetectionOrderListEnterVivioActivityBean bean){
        // Loading is hidden in the callback. The detection screen opens in
        // "DETECTION_ORDER_LIST_RESUME" mode even when the rec info list is empty, and then with
        // hasParsing false.
        showLoading("");
        new VoiceDetectionHelper().checkWorkParsing(bean.workBaseId, new VoiceDetectionHelper.OnCheckWorkParsingListener() {
            @Override
            public void onCheckWorkParsingListener(List<X3VivioAudioRecInfoBean> recInfoList) {
                hideLoading();
                if (!X3StringUtils.isListEmpty(recInfoList)) {
                    // hasParsing is true as soon as one item has parsingStatus set.
                    boolean hasParsing = false;
                    for (X3VivioAudioRecInfoBean item : recInfoList) {
                        if (item.parsingStatus) {
                            hasParsing = true;
                            break;
                        }
                    }
                    X3LogUtils.e("vivio_activity2", "3333333333333_onDetectionOrderListEnterVivioActivityEvent——111");
                    X3RouterCenter.startVivioDetection(bean.workBaseId, bean.receiveBaseId,carId,"DETECTION_ORDER_LIST_RESUME",hasParsing);
                } else {
                    X3LogUtils.e("vivio_activity2", "3333333333333_onDetectionOrderListEnterVivioActivityEvent——2222");
                    X3RouterCenter.startVivioDetection(bean.workBaseId, bean.receiveBaseId,carId,"DETECTION_ORDER_LIST_RESUME",false);
                }
            }
        });


    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean){
        hideLoading();
        // The refresh event is posted on every success, including the cases that return before
        // navigating.
        X3CreateVoiceOrderRefreshDetectionFragmentBean detectionFragmentBean = new X3CreateVoiceOrderRefreshDetectionFragmentBean();
        EventBus.getDefault().post(detectionFragmentBean);
        // Navigation is skipped for order-list sources, for a non-numeric workBaseId, or when
        // another success came within 1500 ms. That throttle is keyed on tv_title, apart from the
        // iv_car key used when starting.
        if("CAR_INFO_DETECTION_ORDER_LIST".equals(bean.serviceFunType) || !X3StringUtils.isLong(bean.workBaseId) || "CAR_INFO_DETECTION_ORDER_LIST".equals(bean.sourceType) ||
                X3Utils.isFrequentlyExecute(tv_title,1500)){
            return;
        }
        X3LogUtils.e("vivio_activity2", "22222222_sericeinfoactivity_audioStartSuc");
        // Uses this screen's receiveBaseId, not the one in the bean.
        X3RouterCenter.startVivioDetection(Long.parseLong(bean.workBaseId),receiveBaseId,carId);
    }

    @Override
    public void audioStartFail(){
        hideLoading();
    }

    /**
     * 接收拍照回调（语音检测拍照）
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        // 处理语音检测的拍照回调
        if (cameraBean.requestCode == 3543) {
            // cameraData must be a List of strings here. A value that is not a List fails the
            // cast.
            List<String> photoList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(photoList)) {
                return;
            }

            // 1. 添加图片到助手（显示预览）
            if (voiceRecHelper != null) {
                // The preview is added even when no upload ID exists, so photos can appear without
                // being saved or uploaded.
                voiceRecHelper.addPhotos(photoList);
                X3LogUtils.e(TAG, "语音检测拍照返回: 添加 " + photoList.size() + " 张图片到 Helper");
            }

            // 2. 获取当前正在录音的 uploadId
            String currentUploadId = getCurrentRecordingUploadId();
            if (!X3StringUtils.isEmpty(currentUploadId)) {
                saveVivioDetectionPhotos(photoList, currentUploadId);

                // 3. 启动上传服务（后台上传）
                startVivioUploadService(photoList);
            } else {
                X3LogUtils.e(TAG, "语音检测拍照: uploadId 为空，无法保存图片");
            }
        }
    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> beans) {
    }

    @Override
    public void showReceiveNoticeFail() {
    }

    /**
     * 获取问卷内容成功
     */
    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean aloneBean) {
    }

    /**
     * 获取问卷内容失败
     */
    @Override
    public void getQuestionListByWorkBaseIdFail(String msg) {
    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean bean) {
        // Logs 0 and "null" when the bean is missing.
        X3LogUtils.e(TAG, "onDetectionWorkAudioFinishSuccess: uploadId=" + uploadId + ", workBaseId=" + (bean != null ? bean.workBaseId : 0L) + ", type=" + (bean != null ? bean.type : "null"));

        // A null bean or empty uploadId records nothing. A later result for the same uploadId
        // overwrites both entries.
        if (!X3StringUtils.isEmpty(uploadId) && bean != null) {
            // 保存映射关系
            if (bean.workBaseId > 0) {
                uploadIdWorkBaseIdMap.put(uploadId, bean.workBaseId);
            }

            // 保存 type
            if (!X3StringUtils.isEmpty(bean.type)) {
                uploadIdTypeMap.put(uploadId, bean.type);
            }

        }
    }

    /**
     * 上传录音文件成功回调
     */
    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String filePath, String oldUploadId, String newUploadId) {
        X3LogUtils.e(TAG, "onUploadVoiceFileSuccess: resourceId=" + resourceId + ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId);

        // 通知 Helper 更新对应的录音项
        ServiceInfoVoiceRecordHelper.getInstance().updateVoiceAfterUpload(receiveBaseId, oldUploadId, newUploadId, resourceId, filePath);

        // 通知 X3VivioVoiceOnlyTaskDialog 更新任务的 uploadId
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.updateTaskUploadId(oldUploadId, newUploadId);
        }

        // 更新分析圈圈 UI
        updateAnalyzingCircleUI();

        // The resource is re-associated under the new upload ID.
        reAssoicate(resourceId,newUploadId);

    }

    /**
     * 上传录音文件失败回调
     */
    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
        X3LogUtils.e(TAG, "onUploadVoiceFileFail: uploadId=" + uploadId + ", error=" + error);
        // Ends the retry state for this upload ID. The failure toast is shown either way.
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.finishRetry(uploadId);
        }
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload_fail));
    }

    /**
     * 校验工单是否存在成功回调
     *
     * @param orderId 工单ID
     * @param exists  true：工单存在，false：不存在
     */
    @Override
    public void onValidateWorkBaseSuccess(long orderId, boolean exists) {
        // Nothing happens when the order does not exist.
        if (exists) {
            navigateToWorkProcessActivity(orderId);
        }
    }

    /**
     * 校验工单是否存在失败回调
     *
     * @param orderId 工单ID
     * @param error   错误信息
     */
    @Override
    public void onValidateWorkBaseFail(long orderId, String error) {

    }

    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean audioInspectionWorkBaseInfoBean) {
        Intent intent = new Intent(this, BgAudioLauncherActivity.class);
        Bundle bundle = new Bundle();
        // workBaseId is passed on as a string extra under the key "workBaseId".
        bundle.putString("workBaseId", audioInspectionWorkBaseInfoBean.workBaseId);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    /**
     * 可以通过tag去移除布局中可能存在的fragment以及view
     *
     * @param tag
     * @param locationId
     */
    public void removeFragmentAndViewByTag(String tag, int locationId) {
        FragmentManager queryMainFragmentManager = getSupportFragmentManager();
        Fragment workBaseIdFragment = queryMainFragmentManager.findFragmentByTag(tag);
        // fragment
        if (workBaseIdFragment != null) {
            // commitAllowingStateLoss lets the removal run after state is saved. The removal can
            // then be lost if the activity is restored.
            queryMainFragmentManager.beginTransaction().remove(workBaseIdFragment).commitAllowingStateLoss();
        }

        // view
        View viewByLocation = findViewById(locationId);
        // Views without a parent are left alone. The parent is cast to ViewGroup.
        if (viewByLocation != null && viewByLocation.getParent() != null) {
            ((ViewGroup) viewByLocation.getParent()).removeView(viewByLocation);
        }
    }

    /**
     * 通过布局id移除对应的view
     *
     * @param locationId
     */
    public void removeViewById(int locationId) {
        View viewByLocation = findViewById(locationId);
        if (viewByLocation != null && viewByLocation.getParent() != null) {
            ((ViewGroup) viewByLocation.getParent()).removeView(viewByLocation);
        }
    }


    /**
     * 切换车辆也要将折叠状态进行更新
     *
     * @param tabsCollapseBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateServiceTabsCollapseEvent(UpdateServiceTabsCollapseBean tabsCollapseBean) {
        // Set from the event, so the collapse state follows the selected car.
        tabCollapseType = tabsCollapseBean.fold;
    }

    /**
     * Read from the helper once, when the activity is constructed. Later changes arrive only
     * through the collapse event.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();

    /**
     * 通过这个消息来控制页面上的图标
     */
    private Map<String, ImageView> addImgMap = new HashMap<>();

    
    private boolean payStatus;
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAddMoreServiceBeanEvent(ShowAddMoreServiceBean bean) {
        // Each step type has its own add icon. While payStatus is true the icon is hidden whatever
        // showAdd says. A type with no registered icon is ignored.
        if ("initial_check".equals(bean.type)) {
            if (addImgMap.get("initial_check") != null) {
                if (payStatus) {
                    addImgMap.get("initial_check").setVisibility(View.GONE);
                } else {
                    addImgMap.get("initial_check").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("detection".equals(bean.type)) {
            if (addImgMap.get("detection") != null) {
                if (payStatus) {
                    addImgMap.get("detection").setVisibility(View.GONE);
                    // For the detection type, both voice-detection icons end up hidden on every
                    // path.
                    voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                    voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                } else {
                    addImgMap.get("detection").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                    if (AiRateHelper.getInstance().isShow("AI_Entry_HealthCheck_AudioCheck")) {
                        voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                        voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                    } else {
                        voiceDetectionImgMap.get("detection").setVisibility(View.GONE);
                        voiceDetectionImgMap.get("detectionvoice").setVisibility(View.GONE);
                    }
                }
            }
        } else if ("construction".equals(bean.type)) {
            if (addImgMap.get("construction") != null) {
                if (payStatus) {
                    addImgMap.get("construction").setVisibility(View.GONE);
                } else {
                    addImgMap.get("construction").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("quoted_price".equals(bean.type)) {
            if (addImgMap.get("quoted_price") != null) {
                if (payStatus) {
                    addImgMap.get("quoted_price").setVisibility(View.GONE);
                } else {
                    addImgMap.get("quoted_price").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        } else if ("trial_run".equals(bean.type)) {
            if (addImgMap.get("trial_run") != null) {
                if (payStatus) {
                    addImgMap.get("trial_run").setVisibility(View.GONE);
                } else {
                    addImgMap.get("trial_run").setVisibility(bean.showAdd ? View.VISIBLE : View.GONE);
                }
            }
        }
           
    }

}
