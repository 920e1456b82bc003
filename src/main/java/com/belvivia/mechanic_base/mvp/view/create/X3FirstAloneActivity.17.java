package com.belvivia.mechanic_base.mvp.view.create;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AiIndetifyHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen for the first inspection of a car: it takes photos for the rich and tools sections,
 * uploads them, and merges any AI recognition results into the rich item list.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View
        , CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {
    TextView tv_rich;
    TextView tv_tool;
    X3MemberButtonView rv_check;
    private FirstAloneSelectAdapter richThingAdapter;
    private X3FirstAloneRichCameraAdapter richPicAdapter, toolPicAdapter;
    private boolean isLight, isRich;
    private int cameraType;//相机类型
    private List<AloneImageAndRecordBean> richPicShowList, toolsPicShowList;
    private int richPicIndex;
    private List<CarOpInfoBean.OpBean> tyreBrandList = new ArrayList<>();
    private List<AloneTyreBean> tyreParamList = new ArrayList<>();
    private X3FirstAloneKVBean firstAloneKVBean;
    private DetectionNewBean faultDesBean;
    private X3AloneLayoutUtils layoutUtils;
    private List<FirstFaultTypeBean> firstFaultTypeList;

    /**
     * An empty or null result keeps the previously loaded brands.
     */
    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            tyreBrandList.clear();
            tyreBrandList.addAll(mList);
        }
    }

    @Override
    public void showTyreBrandFail(String error) {

    }

    /**
     * An empty or null result keeps the previously loaded parameters.
     */
    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            tyreParamList.clear();
            tyreParamList.addAll(mList);
        }
    }

    @Override
    public void getAllTyreParameterFail(String error) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean bean) {

    }

    @Override
    public void getAllPlanFail(String error) {

    }

    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {

    }

    @Override
    public void getSyntheticVideoInfoFail(String error) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniBean) {
        WxConfigHelper.getInstance().setWxConfig(miniBean);
    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list) {

    }

    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {
        firstAloneKVBean = bean;
    }

    @Override
    public void showDetectionFirstTypeFail(String error) {

    }

    /**
     * Stores the fault types and renders them against the fault description held in faultDesBean.
     */
    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> list) {
        hideLoading();
        firstFaultTypeList = list;
        showFaultDes(faultDesBean, list);
    }

    @Override
    public void showDetectionFirstTypeFaultFail(String error) {
        hideLoading();
    }

    @Override
    public void getCarNum(String carNum) {

    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean driLicBean) {

    }

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> list) {

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> list) {

    }

    @Override
    public void getCarPlanFail(String error) {

    }

    /**
     * Type 2 is the rich section and type 3 is the tools section; other values do nothing. The
     * label text and the stored staff name go to WaterInfoHelper before the camera opens.
     */
    @Override
    public void iOnItemCameraClick(int imageIndex, int type) {
        // Which section and which image slot are recorded here, before the camera starts.
        if (type == 2) {
            isRich = true;
            isLight = false;
            cameraType = X3FirstAloneOutHelper.Rich_Type;
            richPicIndex = imageIndex;
            String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
            WaterInfoHelper.getInstance().setServiceStaff(tv_rich.getText().toString(), staffStarName);
            startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type, X3Constent.CameraType.FIRST_DETECTION_AI_RICH_TYPE);
        } else if (type == 3) {
            cameraType = X3FirstAloneOutHelper.Tools_Type;
            String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
            WaterInfoHelper.getInstance().setServiceStaff(tv_tool.getText().toString(), staffStarName);
            startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type, false);
        }
    }

    @Override
    public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {

    }

    /**
     * A retried upload goes through the two-argument overload, so AI recognition is off for it.
     */
    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex, int type) {
        saveRichPicture(path, type);
    }

    /**
     * Replaces the contents in place, keeping the same list object that showRichPics appends to.
     */
    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            richPicShowList.clear();
            richPicShowList.addAll(mList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            toolsPicShowList.clear();
            toolsPicShowList.addAll(mList);
        }
    }

    /**
     * Tools photos always go in with AI recognition off.
     */
    private void onToolsGetPicRefreshPicRlv(CameraBean cameraBean) {
        List<String> pList = (List<String>) cameraBean.cameraData;
        showRichPics(pList, null, false, X3FirstAloneOutHelper.Tools_Type);
    }

    /**
     * cameraData is either a plain path list or a ResMappingBean carrying per-path AI flags. Any
     * other type adds no photos.
     */
    private void onRichGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {
        List<String> pList = null;
        if (cameraBean.cameraData instanceof List) {
            pList = (List<String>) cameraBean.cameraData;
            showRichPics(pList, null, false, X3FirstAloneOutHelper.Rich_Type, cameraBean.isRichAiIdentifyEnable());
        } else if (cameraBean.cameraData instanceof CameraBean.ResMappingBean) {
            CameraBean.ResMappingBean resMappingBean = (CameraBean.ResMappingBean) cameraBean.cameraData;
            pList = resMappingBean.cameraList;
            Map<String, Boolean> aiEnableMap = resMappingBean.aiEnableMap;
            showRichPics(pList, null, false, X3FirstAloneOutHelper.Rich_Type, cameraBean.isRichAiIdentifyEnable(), aiEnableMap);
        }
    }

    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type) {
        showRichPics(pList, pIdList, isPicUpLoaded, type, false);
    }

    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type, boolean isAiEnable) {
        showRichPics(pList, pIdList, isPicUpLoaded, type, isAiEnable, null);
    }

    /**
     * Builds one row per path and adds them to the rich or tools list. Paths not yet uploaded get
     * status 0, are marked as uploading and sent for compression and upload. Uploaded ones get
     * status 1 and are only shown.
     */
    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type, boolean isAiEnable, Map<String, Boolean> aiEnableMap) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            boolean isEq = false;
            int offSetIndex = 0;
            // When pIdList is empty or null, isEq stays false and offSetIndex stays 0. Any id that
            // cannot be read or parsed is caught and leaves that row's id at 0.
            if (!X3StringUtils.isListEmpty(pIdList)) {
                // With equal sizes, path i pairs with id i.
                if (pIdList.size() == pList.size()) isEq = true;
                else
                    offSetIndex = pList.size() - pIdList.size();
            }
            for (int i = 0; i < pList.size(); i++) {
                String path = pList.get(i);
                long id = 0;
                if (isEq) {
                    try {
                        id = Long.parseLong(pIdList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (i >= offSetIndex) {
                        try {
                            id = Long.parseLong(pIdList.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isPicUpLoaded) {
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        // A per-path AI flag overrides isAiEnable for rich photos. A path missing
                        // from the map counts as false.
                        if (aiEnableMap != null) {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false));
                        } else {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, isAiEnable));
                        }
                    } else {
                        addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, isAiEnable));
                    }
                } else {
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        if (aiEnableMap != null) {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false));
                        } else {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, isAiEnable));
                        }
                    } else {
                        addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, isAiEnable));
                    }
                    inSertUploadingPic(path);
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        if (aiEnableMap != null) {
                            saveRichPicture(path, type, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false);
                        } else {
                            saveRichPicture(path, type, isAiEnable);
                        }
                    } else {
                        saveRichPicture(path, type, isAiEnable);
                    }
                }
            }
        }
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            // On first use the list adopts addImageList itself; later calls append, so earlier
            // photos stay in front.
            if (richPicShowList == null) {
                richPicShowList = addImageList;
            } else {
                richPicShowList.addAll(addImageList);
            }
            richPicAdapter.changeData(richPicShowList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            if (toolsPicShowList == null) {
                toolsPicShowList = addImageList;
            } else {
                toolsPicShowList.addAll(addImageList);
            }
            toolPicAdapter.changeData(toolsPicShowList);
        }
    }

    private void saveRichPicture(final String originPath, int type) {
        saveRichPicture(originPath, type, false);
    }

    /**
     * 压缩，保存成缓存文件
     *
     * @param originPath
     */
    private void saveRichPicture(final String originPath, int type, boolean isAiIndentifyEnable) {
        try {
            final File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadRichFiles(originPath, imgFile.getPath(), type);
            } else {
                // Luban leaves files under 100 KB uncompressed. The filter also keeps GIFs out of
                // compression.
                Luban.with(this)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                upLoadRichFiles(originPath, file.getPath(), type, isAiIndentifyEnable);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upLoadRichFiles(final String originPath, String compressPath, final int type) {
        upLoadRichFiles(originPath, compressPath, type, false);
    }

    private void upLoadRichFiles(final String originPath, String compressPath, final int type, final boolean isAiIndentifyEnable) {
        File imgFile = new File(compressPath);
        RequestBody requestBody;
        Map<String, Object> imageMap = new HashMap<>();
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            // The file name is URL-encoded so non-ASCII names fit in the multipart header. UTF-8
            // is a charset every Java runtime must support.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) this).bindToLife()).subscribe(new HttpCallBack<AwsFileBean>("3102") {
                @Override
                protected String LoadingMessage() {
                    return null;
                }

                @Override
                protected void onDone(AwsFileBean awsFileBean) {
                    if (awsFileBean == null) return;
                    // Carries the AI flag on the result so onUploadDone can choose the recognition
                    // path without extra state.
                    awsFileBean.isAiIndentifyEnable = isAiIndentifyEnable;
                    onUploadDone(awsFileBean, originPath, type);
                    delUploadingPic(originPath);
                }

                // On failure the uploading mark for this path is cleared and rv_check is reset, so
                // the confirm button can be pressed again.
                @Override
                protected void showError(String error) {
                    delUploadingPic(originPath);
                    rv_check.reset();
                }

                // Same cleanup as showError for the no-network case, after the base handling runs.
                @Override
                protected void NoNetCallBack() {
                    super.NoNetCallBack();
                    delUploadingPic(originPath);
                    rv_check.reset();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes an upload result back to its list. With AI recognition on, the rich photo is
     * refreshed only once the recognition callback fires, and it is then marked with status 2 in
     * both the list and the preview.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            if (awsFileBean.isAiIndentifyEnable) {//AI识别
                AiIndetifyHelper aiIndetifyHelper = new AiIndetifyHelper();
                aiIndetifyHelper.savePicture(awsFileBean);
                aiIndetifyHelper.setOnAiRichIndetifyListener(new AiIndetifyHelper.OnAiRichIndetifyListener() {
                    @Override
                    public void onAiRichIndetifyListener(AwsFileBean awsFileBean, List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> list) {
                        awsFileBean.aiIdentifyStatus = 2;
                        dealShowPics(richPicAdapter, richPicShowList, awsFileBean, path);
                        if (layoutUtils != null) {
                            layoutUtils.updatePreviewAdapterAiStatus(path, 2);
                        }
                        if (richThingAdapter != null) {
                            // Merges recognized items into the current list by iconKey. Existing
                            // items keep their place and object, and only unseen keys are
                            // appended. Example: current [A, B] plus result [B, C] gives [A, B,
                            // C], with the old B kept.
                            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> getRichThingList = richThingAdapter.getmList();
                            if (X3StringUtils.isListEmpty(getRichThingList)) {
                                richThingAdapter.changeData(list, "");
                            } else {
                                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> tmpRichThingList = new ArrayList<>();
                                LinkedHashMap<String, DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> richThingMap = new LinkedHashMap<>();
                                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean showThingBean : getRichThingList) {
                                    // If two current items share an iconKey, the later one
                                    // replaces the value but keeps the first one's position.
                                    richThingMap.put(showThingBean.iconKey, showThingBean);
                                }
                                if (!X3StringUtils.isListEmpty(list)) {
                                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean newThingBean : list) {
                                        if (!richThingMap.containsKey(newThingBean.iconKey)) {
                                            richThingMap.put(newThingBean.iconKey, newThingBean);
                                        }
                                    }
                                }
                                tmpRichThingList = new ArrayList<>(richThingMap.values());
                                if (richThingAdapter != null) {
                                    richThingAdapter.changeData(tmpRichThingList, "");
                                }
                            }
                        }
                    }
                });
            } else {
                dealShowPics(richPicAdapter, richPicShowList, awsFileBean, path);
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            dealShowPics(toolPicAdapter, toolsPicShowList, awsFileBean, path);
        }
    }
}
