package com.belvivia.mechanic_base.mvp.view.create;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single-item first inspection screen. It receives camera and album results over EventBus on the
 * main thread, uploads them, and feeds AI recognition results back into the detection list.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements
        FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    private FirstAloneSelectAdapter lightAdapter;
    private String lightPath;
    private boolean isRich;
    private String mobile;
    /**
     * 当前燃料类型
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;

    private int cameraType;

    private List<DetectionNewBean> mFirstDetectionDataList;

    private X3AloneLayoutUtils layoutUtils;

    private TyreAgeParamsBean tyreParamsBean;

    /**
     * 故障灯图片
     */
    RoundImageView rv_img;
    /**
     * 拍照时候提示
     */
    TextView tv_camera_notice;
    /**
     * 拍照控件
     */
    RoundTextView rv_camera;
    /**
     * AI智影拍摄容器
     */
    View ll_damage_start_camera;
    /**
     * AI智影 拍摄视屏显示容器
     */
    RelativeLayout rl_damage_video_root;
    /**
     * AI智影 视屏封面
     */
    ShapeableImageView siv_damage_video_cover;
    /**
     * AI智影 视屏 右上角 成功/失败 UI
     */
    ImageView iv_damage_upload_video_progress;
    /**
     * AI智影 视屏 右上角 进度条
     */
    ProgressBar pb_damage_upload_video;
    /**
     * 故障灯 AI识别进度条
     */
    ProgressBar pb_fault_light;
    /**
     * 车内照
     */
    View v_car_interior;
    /**
     * 外观损伤 视频路径
     */
    private String damageAiVideoPath;

    /**
     * Paths whose upload has not finished. The damage operation UI is refreshed from this map.
     */
    private Map<String, String> damageUploadingMap = new HashMap<>();

    private boolean opStatus;

    @Override
    protected void onDestroy() {

        if (null != layoutUtils) {

            layoutUtils.onDestory();
        }

        // The per-mobile camera flag is reset on exit. If mobile is null, the key begins with
        // "null" by string concatenation.
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, false);
        // Unregistering before super.onDestroy stops camera events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        VibrateHelp.stop();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // The operation flag is cleared on every camera event, including a null one.
        opStatus = false;
        if (null == cameraBean) return;
        // resultCode is narrowed to int. Only 160 (camera shot) and 161 are handled, and any other
        // code is ignored.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) return;

                //摄像头or相册回来的数据处理
                List<String> pList = null;
                // Rich-text results carry cameraData that is not cast to a path list, so pList
                // stays null for that request code. Every other request code must bring a
                // non-empty list or the event is dropped here.
                if ((X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type != cameraBean.requestCode)) {
                    pList = (List<String>) cameraBean.cameraData;
                    if (X3StringUtils.isListEmpty(pList)) return;
                }

                if (X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type == cameraBean.requestCode) { //车身损伤
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type == cameraBean.requestCode) { //富文本图片返回
                    //当前的相机是富文本的相机
                    if (160L == cameraBean.resultCode) { //相机拍照
                        // AI identification on rich-text pictures is enabled only for camera shots
                        // (160), not for result 161.
                        cameraBean.setRichAiIdentifyEnable(true);
                    }

                    refreshRichPicList(cameraBean);
                    isRich = false;
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type == cameraBean.requestCode) { //综合工具照相
                    refreshToolsPicList(cameraBean);
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE == cameraBean.requestCode) { //AI智影检测损伤部位
                    cameraType = 0;
                    if (X3StringUtils.isListEmpty(pList)) {
                        return;
                    }
                    insertDamageUploadingPic(pList);
                    //显示UI设置 显示拍摄的图片或视屏第一针做为预览
                    for (String locPath : pList) {
                        if (X3StringUtils.isEmpty(locPath)) continue;
                        //如果非快照 显示拍摄第一针
                        if (!cameraBean.isVideoTakePicSnap()) {
                            setDamageAiPicVideoShowStatus(X3StringUtils.isVideo(locPath));
                        }

                        if (X3StringUtils.isVideo(locPath)) {
                            damageAiVideoPath = locPath;
                            setDamageVideoShowStatus(locPath, 0, cameraBean);
                        } else {
                            if (!cameraBean.isVideoTakePicSnap()) { //非快照视屏操作
                                setDamageOpUIStatus(damageUploadingMap);
                            }
                        }
                        // Each non-empty path gets its own upload, and each one registers a fresh
                        // listener on the upload helper first.
                        upLoadAiDamagePic(locPath, cameraBean);
                    }
                } else if (X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE == cameraBean.requestCode) { //故障灯
                    if (cameraBean.isFaultLightAiEnable()) { //故障灯需要上传AI
                        pb_fault_light.setVisibility(View.VISIBLE);
                        // Only the first picture is used for the fault light. pList is non-null
                        // here because this request code is not the rich-text one.
                        showFaultLightList(pList.get(0), true);
                        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
                            @Override
                            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean) {
                                if (requestCode == X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE) {

                                    if (mPresenter != null) {
                                        // The recognised lights arrive later in
                                        // instrumentPanelRecognitionSuc or
                                        // instrumentPanelRecognitionFail.
                                        mPresenter.instrumentPanelRecognition(awsFileBean.downloadUrl, true);
                                    }

                                    //仪表检测urlIdList
                                    if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                                        // The recognition request has already been sent at this
                                        // point. An empty detection list only skips storing the
                                        // URL.
                                        return;
                                    }

                                    for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                                        DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                                        // Every entry with this system sn gets the uploaded URL.
                                        // The same object is removed and re-inserted at index i,
                                        // so the size and order stay the same and the loop index
                                        // remains valid.
                                        if ("sys_light_new_001".equals(newBean.questionToSystemSn)) { //仪表盘
                                            //上传的url
                                            newBean.url = awsFileBean.downloadUrl;
                                            mFirstDetectionDataList.remove(i);
                                            mFirstDetectionDataList.add(i, newBean);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                                // A failed upload only hides the progress bar. The picture shown
                                // and lightPath stay as they are.
                                pb_fault_light.setVisibility(View.GONE);
                            }
                        });
                        UpLoadPicHelper.getInstance().savePicture(this, pList.get(0),
                                X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE,
                                X3FileUtils.AI_FUNCTION_PATH,
                                X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
                    } else {
                        showFaultLightList(pList.get(0), false);
                    }
                } else if (X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE == cameraBean.requestCode) { //车内照
                    List<String> carPicList = (List<String>) cameraBean.cameraData;
                    X3LogUtils.e("cai_iner", "path = " + (carPicList == null ? "" : carPicList.get(0)));
                    // The interior-photo area is made visible before the emptiness check, so it
                    // shows even when no path came back.
                    v_car_interior.setVisibility(View.VISIBLE);
                    if (X3StringUtils.isListEmpty(carPicList)) {
                        return;
                    }
                    for (String locPath : carPicList) {
                        saveCarInteriorPicture(locPath, X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理故障灯数据
     */
    private void showFaultLightList(String path, boolean isAiIdentifyResult) {
        lightPath = path;
        X3GlideNewUtils.loadNormalImage(this, lightPath, rv_img, 0);
        rv_camera.setVisibility(View.VISIBLE);
        tv_camera_notice.setVisibility(View.GONE);

        // Without AI identification the light editor opens straight away. With AI, it waits for
        // the recognition result.
        if (!isAiIdentifyResult) { //没有启用AI识别的相机
            showEditLight(true, lightPath, 0);
        }
    }

    /**
     * 仪表检测结果
     */
    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> aiResultList) {
        pb_fault_light.setVisibility(View.GONE);

        if (!X3StringUtils.isListEmpty(aiResultList)) {

            List<X3FaultLightBean> aiIndentifyFaultLightList = new ArrayList<>();
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allSelectedLightList = new ArrayList<>();
            List<DetectionNewBean.QuestionToItemDetectionBean> oilEvList = new ArrayList<>();

            for (AiFaultLightBean lightBean : aiResultList) {
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean = new
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                questionListBean.answer = lightBean.getQuestionName();
                questionListBean.iconUrl = lightBean.getAnswer();
                questionListBean.sn = lightBean.getNameKey();

                // These two keys are levels rather than warning lights. They never reach the light
                // list, and their answer is replaced by the recognised value instead of the
                // question name.
                if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey()) || "sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) { //这两个字段单独处理
                    questionListBean.answer = lightBean.getAnswer();

                    DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                    detectionBean.sn = lightBean.getNameKey();
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> oilEvQueList = new ArrayList<>();
                    oilEvQueList.add(questionListBean);
                    detectionBean.questionList = oilEvQueList;
                    if ("sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) {
                        detectionBean.itemName = X3StringUtils.getInstance().getResourcesString(X3FirstAloneActivity.this, R.string.x3_first_oil_percent);
                    }

                    if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey())) {
                        detectionBean.itemName = X3StringUtils.getInstance().getResourcesString(X3FirstAloneActivity.this, R.string.x3_first_ev_percent);
                    }

                    // Which oil/EV reading is kept depends on the fuel type. OIL keeps only
                    // sys_oil_0001, EV keeps only sys_oil_0002, and HB keeps both. Any other fuel
                    // type keeps neither.
                    if (currentFuelType == X3Constent.FullType.OIL_TYPE) {
                        if ("sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) {
                            oilEvList.add(detectionBean);
                        }
                    } else if (currentFuelType == X3Constent.FullType.EV_TYPE) {
                        if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey())) {
                            oilEvList.add(detectionBean);
                        }
                    } else if (currentFuelType == X3Constent.FullType.HB_TYPE) {
                        oilEvList.add(detectionBean);
                    }
                } else {
                    allSelectedLightList.add(questionListBean);

                    X3FaultLightBean flBean = new X3FaultLightBean();
                    flBean.name = lightBean.getQuestionName();
                    flBean.nameKey = lightBean.getNameKey();
                    aiIndentifyFaultLightList.add(flBean);
                }
            }
            if (lightAdapter != null) {
                // The adapter receives only real warning lights, paired with the panel picture
                // path.
                lightAdapter.changeData(allSelectedLightList, lightPath);
            }

            if (!X3StringUtils.isListEmpty(oilEvList)) {
                oilEv(oilEvList);
            }
        } else {
            // An empty recognition result falls back to manual light editing for the same picture.
            showEditLight(true, lightPath, 0, null);
        }
    }

    /**
     * 仪表检测失败
     */
    @Override
    public void instrumentPanelRecognitionFail() {
        pb_fault_light.setVisibility(View.GONE);
    }

    @Override
    public void getConfigByTypeSuc(TencentASRConfig configBean) {
    }

    @Override
    public void getConfigByTypeFail() {
    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean paramsBean) {
        tyreParamsBean = paramsBean;
    }

    @Override
    public void getAllTyreAgeFail() {

    }

    private void upLoadAiDamagePic(String locPath, CameraBean cameraBean) {

        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode,
                                               CameraBean cameraBean) {

                delExteriorDamageAiUploadingPic(originPath);

                if (X3StringUtils.isVideo(originPath)) {

                    delDamageUploadingPic(originPath);
                    // The status update uses the path this upload was started with, not originPath
                    // from the callback.
                    setDamageVideoShowStatus(locPath, 1, cameraBean);

                    //上传的urlIdList
                    DetectionNewBean outDamageBean = getOutDamageBean();
                    if (outDamageBean != null) {
                        List<String> urlIdList = new ArrayList<>();
                        urlIdList.add(awsFileBean.id + "");
                        // urlIdList is replaced, not appended to. It holds only the id of the most
                        // recent successful video upload.
                        outDamageBean.urlIdList = urlIdList;
                    }
                } else {
                    aiIdentifyDamagePic(awsFileBean, originPath, cameraBean);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                //设置UI显示
                delDamageUploadingPic(originPath);
                delExteriorDamageAiUploadingPic(originPath);

                if (X3StringUtils.isVideo(originPath)) {
                    setDamageVideoShowStatus(locPath, 2, cameraBean);
                } else {
                    if (cameraBean == null || !cameraBean.isVideoTakePicSnap()) { //非快照视屏操作
                        setDamageOpUIStatus(damageUploadingMap);
                    }
                }

            }
        });

        // The path is marked as uploading before the upload starts, and both success and failure
        // clear the mark.
        inSertExteriorDamageAiUploadingPic(locPath);
        UpLoadPicHelper.getInstance().savePicture(this, locPath,
                X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE,
                X3FileUtils.FIRST_DETECTION_PHOTO_STORAGE_PATH,
                X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE, cameraBean);
    }

    /**
     * The recognition request is sent only when a presenter exists, and the list always holds
     * exactly one resource.
     */
    private void aiIdentifyDamagePic(AwsFileBean awsFileBean, String originPath, CameraBean cameraBean) {
        if (mPresenter != null) {
            List<AiDamagePicIdentifyBean> recognitionDtoList = new ArrayList<>();
            AiDamagePicIdentifyBean identifyBean = new AiDamagePicIdentifyBean();
            identifyBean.setResourceId(awsFileBean.id);
            identifyBean.setResourceUrl(awsFileBean.downloadUrl);
            recognitionDtoList.add(identifyBean);

            mPresenter.appearanceRecognitionAll(recognitionDtoList, originPath, cameraBean);
        }
    }

    /**
     * upLoadStatus 0 means uploading, 1 means success and 2 means failure with retry. Any other
     * value changes nothing.
     */
    private void setDamageVideoShowStatus(String videoPath, int upLoadStatus, CameraBean cameraBean) {
        if (upLoadStatus == 0) { //显示进度条
            String tmpVideoPath = videoPath;
            // Paths without the local-store marker are turned into a loadable URL before the cover
            // is drawn.
            if (!videoPath.contains(X3FileUtils.LOCAL_STORE_SYMBOL)) {
                tmpVideoPath = X3StringUtils.getImageUrl(videoPath);
            }
            //视屏封面显示出来
            X3GlideNewUtils.loadNormalImage(X3FirstAloneActivity.this, tmpVideoPath, siv_damage_video_cover, R.mipmap.x3_car_img_bg);
            iv_damage_upload_video_progress.setVisibility(View.GONE);
            pb_damage_upload_video.setVisibility(View.VISIBLE);
            iv_damage_upload_video_progress.setOnClickListener(null);
        } else if (upLoadStatus == 1) { //上传成功
            iv_damage_upload_video_progress.setVisibility(View.GONE);
            pb_damage_upload_video.setVisibility(View.GONE);
            iv_damage_upload_video_progress.setOnClickListener(null);
        } else if (upLoadStatus == 2) { //上传失败,显示重新上传
            iv_damage_upload_video_progress.setVisibility(View.VISIBLE);
            pb_damage_upload_video.setVisibility(View.GONE);
            iv_damage_upload_video_progress.setImageResource(R.mipmap.x3_uplod_failed);
            // The retry handler removes itself before uploading again, so repeated taps during a
            // retry cannot start a second upload of the same video.
            iv_damage_upload_video_progress.setOnClickListener(v -> {
                //重新上传
                Glide.with(X3FirstAloneActivity.this).asGif().load(R.drawable.x3_loading)
                        .into(iv_damage_upload_video_progress);
                iv_damage_upload_video_progress.setOnClickListener(null);
                upLoadAiDamagePic(videoPath, cameraBean);
            });
        }
    }

    /**
     * AI智影 按钮展示还是视频展示
     *
     * @param isShowVideo true：视频展示 false：显示按钮
     */
    private void setDamageAiPicVideoShowStatus(boolean isShowVideo) {
        // Visibility is written only when it differs from the current state.
        if (isShowVideo) {
            if (ll_damage_start_camera.getVisibility() != View.GONE) {
                ll_damage_start_camera.setVisibility(View.GONE);
            }

            if (rl_damage_video_root.getVisibility() != View.VISIBLE) {
                rl_damage_video_root.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_damage_start_camera.getVisibility() != View.VISIBLE) {
                ll_damage_start_camera.setVisibility(View.VISIBLE);
            }

            if (rl_damage_video_root.getVisibility() != View.GONE) {
                rl_damage_video_root.setVisibility(View.GONE);
            }
        }
    }
}
