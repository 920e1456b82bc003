/*
 * Lets the user pick answer options for one inspection item and attach photos or videos to it,
 * then sends the result back over EventBus and closes. initView reads the launch extras, shows any
 * earlier pictures, may open the camera on its own, and fetches the item's options into
 * carAdapter. Each new capture is added to currentShowList, marked pending in uploadingMap,
 * compressed, and uploaded; it may also go through AI damage recognition, which can merge
 * suggested answers into the selection. When the user confirms while uploads are still pending, a
 * progress dialog is shown and the save runs once the last pending path clears. currentShowList,
 * sList and uploadingMap are the state shared by these steps.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneCameraAdapter;
import com.belvivia.mechanic_base.adapter.groundpush.X3FirstCarAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.EditeDamageNotifyBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.QuesSystemSnBean;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.FirstErrorTagBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.alone.X3FirstEditeCarContract;
import com.belvivia.mechanic_base.mvp.presenter.alone.X3FirstEditeCarPresenter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the options adapter's selection listener, the back button's click listener and the
 * confirm button's callback, so every user action comes back into this activity.
 */
public class X3FirstEditeCarActivity extends X3BaseActivity<X3FirstEditeCarPresenter> implements X3FirstEditeCarContract.View, X3FirstCarAdapter.IOnSelectFirstCar, View.OnClickListener, X3MemberButtonView.IOnClickAffirm {
    TextView tv_title;
    RecyclerView rlv_pic;
    TextView tv_notice;
    RecyclerView rlv_item;
    RoundButton rv_end;
    X3MemberButtonView rv_check;

    FrameLayout rl_root;

    private X3FirstCarAdapter carAdapter;
    private X3FirstAloneCameraAdapter picAdapter;

    /**
     * Filled from the "receiveBaseId" extra, which Bundle.getLong reads as 0 when absent, and sent
     * with the options request.
     */
    private long receiveBaseId;   //快速检测

    /**
     * When true, confirming needs both a selected option and every shown picture uploaded (see
     * showBtnStatus); together with isCamera it also opens the camera automatically.
     */
    public boolean isImg;// 用来判断  是外观损伤 还是多个图标量 1 外观损伤
    /**
     * Current answer selection; Bundle.getStringArrayList yields null when "selectCarList" is
     * missing, so readers guard against null.
     */
    private List<String> sList = new ArrayList<>();
    /**
     * Paths of pictures saved earlier; they are shown as already uploaded when the screen is not
     * opened from the camera.
     */
    private List<String> picPaths;    //已经选择过的车辆和图片

    // 是否是图片录制后 进入的 补车辆 1  还是 修改
    private boolean isCamera;
    /**
     * Read from the "take_tag" extra; sent as questionToItemSn and copied into the result's sn.
     */
    private String systemSn;

    /**
     * On its own this flag is enough to open the camera automatically.
     */
    private boolean isNoMustPicClick; // 非必选外观损伤 点击item

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_edit_car_damage_activity;
    }

    @Override
    protected X3FirstEditeCarPresenter createPresenter() {
        return new X3FirstEditeCarPresenter();
    }

    /**
     * rl_root is bound to the fl_root view and later passed to layoutUtils.startCamera as the
     * camera container.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rlv_pic = getFindView(R.id.rlv_pic);
        tv_notice = getFindView(R.id.tv_notice);
        rlv_item = getFindView(R.id.rlv_item);
        rv_end = (RoundButton) (Object) getFindView(R.id.rv_end);
        rv_check = getFindView(R.id.rv_check);
        rl_root = getFindView(R.id.fl_root);
    }

    @Override
    protected void initView() {
        // Registration lets onGetPictureOrVideo receive posted CameraBean events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Portrait is locked on every SDK level except 26 (O).
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        X3StatusBarUtil.darkMode(this);
        // Must run before showEditCar, which reads the fields it fills.
        initBundleData();

        // Created before showEditCar, whose delayed automatic camera jump calls
        // layoutUtils.startCamera.
        layoutUtils = new X3AloneLayoutUtils(this);
        layoutUtils.setCameraType(X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE);

        rlv_item.setLayoutManager(new LinearLayoutManager(this));
        carAdapter = new X3FirstCarAdapter(this);
        rlv_item.setAdapter(carAdapter);
        carAdapter.setiOnSelectFirstCar(this);
        configPicRlv();
        rv_end.setOnClickListener(this);
        rv_check.setiOnClickAffirm(this);

        // The confirm button starts disabled; showBtnStatus and damageAiIdentifySuc are what
        // enable it.
        rv_check.changeBtnStatus(false);

        // Passes the activity's own fields, so the receiveBaseId assignment inside is a no-op
        // here.
        showEditCar(systemSn, picPaths, receiveBaseId, sList, isCamera);

        rv_end.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_back));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
    }

    /**
     * Shows earlier pictures, schedules the automatic camera jump if needed, and requests the
     * option list whose response fills the title and the adapter.
     */
    public void showEditCar(String systemSn, List<String> paths, long receiveBaseId, List<String> selectCarList, boolean isCamera) {
        //拍照完成 回来继续修改 图片
        if (!isCamera) {
            // Earlier pictures are added with upload status 1 and no upload is started for them.
            if (!X3StringUtils.isListEmpty(paths)) {
                showPics(paths, true);
            }
        }

        // 自动跳转到拍照页面
        if (isCamera && isImg || isNoMustPicClick) {
            // Because && binds tighter than ||, the jump happens when isCamera and isImg are both
            // true, or whenever isNoMustPicClick is true; it is posted 100 ms later on mHandler.
            mHandler.postDelayed(() -> autoJumpTakePics(), 100);
        }

        this.receiveBaseId = receiveBaseId;
        Map<String, Object> map = new HashMap<>();
        map.put("questionToItemSn", systemSn);
        map.put("receiveBaseId", receiveBaseId);
        // The request always sends version 7.
        map.put("version", 7);
        NetWorkHttp.getApi().getNewQuestionSystemSn(map)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuesSystemSnBean>("3240") {
                    @Override
                    protected void onDone(QuesSystemSnBean quesSystemSnBean) {
                        // A null response leaves the title and options empty; showError is empty,
                        // so failures leave the screen as it was without notice.
                        if (quesSystemSnBean == null) return;
                        showCarChoice(quesSystemSnBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });

    }

    /**
     * Created with the activity on the main thread, so posted jumps run on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 自动跳转到拍照页面
     */
    private void autoJumpTakePics() {
        // A current count of 0 lets the camera take up to the full 9 pictures.
        startCameraUtils(0, X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type, false);
    }

    private void showCarChoice(QuesSystemSnBean snBean) {
        // Reads the stored staff name, defaulting to "", and hands it to WaterInfoHelper with the
        // item name.
        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(snBean.itemName, staffStarName);
        tv_title.setText(snBean.itemName);

        List<String> optionsList = snBean.optionsList;

        // A null or empty option list becomes an empty list, so the adapter always gets a non-null
        // list.
        if (X3StringUtils.isListEmpty(optionsList)) {
            optionsList = new ArrayList<>();
        }
        // A null sList, which a missing extra produces, is replaced by an empty selection.
        if (carAdapter != null) carAdapter.changeSelectCar(sList == null ? new ArrayList<>() : sList, optionsList);
    }

    private void initBundleData() {
        Intent mIntent = getIntent();
        // With no intent or extras every field keeps its default: false flags, null paths and
        // systemSn, 0 id.
        if (null == mIntent) return;
        Bundle bundle = mIntent.getExtras();
        if (null == bundle) return;
        picPaths = bundle.getStringArrayList("paths");
        sList = bundle.getStringArrayList("selectCarList");
        isCamera = bundle.getBoolean("isCamera");
        isImg = bundle.getBoolean("isOutDamageImg");//外观损伤 还是多个图标量 1 外观损伤
        systemSn = bundle.getString("take_tag");
        receiveBaseId = bundle.getLong("receiveBaseId");
        isNoMustPicClick = bundle.getBoolean("isNoMustPicClick");
    }

    private void configPicRlv() {
        // Three-column grid; the adapter's last argument 9 matches the 9-picture cap used in
        // startCameraUtils.
        rlv_pic.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new X3FirstAloneCameraAdapter(this, true, 0, 9);
        rlv_pic.setAdapter(picAdapter);
        picAdapter.setiOnItemCameraClick(new X3FirstAloneCameraAdapter.IOnItemCameraClick() {
            // 添加照片
            @Override
            public void iOnItemCameraClick(int imageIndex) {
                String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                WaterInfoHelper.getInstance().setServiceStaff(tv_title.getText().toString(), staffStarName);
                // imageIndex is used as the count already taken, so tapping slot 3 lets the camera
                // take 9 - 3 = 6 more.
                startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type, false);
            }

            @Override
            public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {
                // Removes by adapter position; the path's entry in uploadingMap, if any, is left
                // as is.
                currentShowList.remove(position);
                picAdapter.changeData(currentShowList);
            }

            @Override
            public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex) {
                // 重试上传
                savePicture(path);
            }

            @Override
            public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList) {
                // Takes the adapter's list as the new contents, keeping the same list object, then
                // re-evaluates the confirm button.
                currentShowList.clear();
                currentShowList.addAll(mList);
                showBtnStatus();
            }
        });
    }

    /**
     * 开始拍照
     *
     * @param requestCode
     */
    private void startCameraUtils(int currentCount, int requestCode, boolean isBaseInfo) {
        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(tv_title.getText().toString(), staffStarName);
        // Asks for the camera and the three media-read permissions in one request.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The camera opens only when all requested permissions are granted; a
                        // partial grant does nothing.
                        if (all) {
                            // AI for single damage pictures is switched off before opening; the
                            // camera's result reports the flag back through
                            // isDamageSinglePicAiIdentifyEnable.
                            X3FirstAloneOutHelper.setFirstDetectionDamageSinglePicAiEnable(false);
                            // The cap is 9 - currentCount, and the callback feeds results into
                            // onGetPictureOrVideo, the same method EventBus delivers to.
                            layoutUtils.startCamera(X3FirstEditeCarActivity.this, rl_root, 0L, 0L,
                                    9 - currentCount, "", false, cameraBean -> onGetPictureOrVideo(cameraBean), requestCode);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial the user is sent to the permission settings screen through
                        // XXPermissions.
                        XXPermissions.startPermissionActivity(X3FirstEditeCarActivity.this, permissions);
                    }
                });
    }

    /**
     * 获取 照相 或 录像
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if(cameraBean == null) return;
        switch ((int) cameraBean.resultCode) {
            // Code 160 has no break, so it falls into 161 and both get the same handling.
            case 160:
                // 拍照
            case 161:
                // 录像
                if(cameraBean.cameraData == null) return;
                // cameraData is expected to hold a list of local path strings.
                List<String> pList = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) return;
                // Results for any other request code are ignored here.
                if (X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type == cameraBean.requestCode) {
                    onGetPicRefreshPicRlv(cameraBean, imageIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Number of uploads pending when the warning dialog opened; progress is measured against it.
     */
    private int allUpLoadingPicCount = 0;
    private X3AloneUpPicWarningDialog upPicWarningDialog;

    /**
     * Returns true and shows a progress dialog when uploads are still pending, in which case the
     * caller does not save; the save then comes from the dialog or from changeUploadPicProgress.
     */
    private synchronized boolean checkPicUpLoading() {
        allUpLoadingPicCount = uploadingMap.size();
        if (!uploadingMap.isEmpty()) {
            int upCount = 0;
            // Progress starts at 0 of allUpLoadingPicCount.
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, upCount, getString(R.string.x3_pre_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                // Cancel saves right away; savePicDownUrl and savePicId keep only pictures with
                // status 1, so pending ones are left out.
                @Override
                public void onClickPicWarningCancle() {
                    rv_check.setClick(false);
                    saveEditCarSuccess();
                }

                @Override
                public void onClickPicWarningOk() {
                    rv_check.setClick(true);
                    rv_check.reset();
                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(upCount, allUpLoadingPicCount);
            rv_check.reset();

            return true;
        }
        return false;
    }

    /**
     * Keys are local origin paths of uploads in flight, with the value equal to the key, so the
     * same path counts once.
     */
    private Map<String, String> uploadingMap = new HashMap<>();

    /**
     * Empty paths are not tracked.
     */
    private synchronized void inSertUploadingPic(String locPath) {
        if (X3StringUtils.isEmpty(locPath)) return;
        uploadingMap.put(locPath, locPath);
    }

    /**
     * The progress refresh runs even when the path was not tracked.
     */
    private synchronized void delUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath) && uploadingMap.containsKey(locPath)) {
            uploadingMap.remove(locPath);
        }
        changeUploadPicProgress();
    }

    /**
     * Done equals the snapshot total minus what is left: with 3 pending at open, one finish shows
     * 1 of 3; when nothing is left, done equals total and the save runs and closes the screen.
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - uploadingMap.size(), allUpLoadingPicCount);
            if ((allUpLoadingPicCount - uploadingMap.size()) == allUpLoadingPicCount) {
                rv_check.setClick(false);
                saveEditCarSuccess();
            }
        }
    }

    // 检测照片上传 && 车型
    private List<AloneImageAndRecordBean> currentShowList = null;

    /**
     * Enables confirm based on a selected option and, when isImg is true, on every picture having
     * upload status 1.
     */
    private void showBtnStatus() {
        // With no picture list yet in image mode, the button state is left unchanged.
        if (currentShowList == null && isImg()) return;
        boolean isSelectType = true;
        boolean isUpLoadDone = true;
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                // Any picture whose status is not 1, pending or failed, blocks confirmation.
                if (bean.getUploadStatus() != 1) {
                    isUpLoadDone = false;
                    break;
                }
            }
        } else {
            // An empty list also counts as not done, so image mode needs at least one uploaded
            // picture.
            isUpLoadDone = false;
        }
        if (X3StringUtils.isListEmpty(sList)) {
            isSelectType = false;
        }
        // Outside image mode only a non-empty selection is needed.
        if (isImg()) {
            rv_check.changeBtnStatus(isSelectType && isUpLoadDone);
        } else {
            rv_check.changeBtnStatus(isSelectType);
        }
    }

    // 旧图片保存
    private void savePicture(String originPath) {
        savePicture(originPath, false);
    }

    // 压缩后上传图片，视频直接上传
    private void savePicture(String originPath, boolean isAiIdentifyEnable) {
        // Any exception while setting up is only printed; the path then stays in uploadingMap.
        try {
            File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                // Videos matched by a case-sensitive .mp4 or .mov suffix skip compression and are
                // uploaded without AI, even when it was requested.
                upLoadFiles(originPath, imgFile.getPath());
            } else {
                // 压缩 上传过程中的
                Luban.with(X3FirstEditeCarActivity.this)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !TextUtils.isEmpty(imgFile.getPath()) && !imgFile.getPath().toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file is uploaded, but originPath stays the key
                                // used to match uploadingMap and the list entry.
                                upLoadFiles(originPath, file.getPath(), isAiIdentifyEnable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On compression failure the path stops counting as pending; its
                                // list entry keeps status 0, so image mode stays unconfirmable
                                // until a retry succeeds.
                                delUploadingPic(originPath);
                                rv_check.reset();
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 普通图片上传
    private void upLoadFiles(String originPath, String compressPath) {
        upLoadFiles(originPath, compressPath, false);
    }

    // 上传到aws
    private void upLoadFiles(String originPath, String compressPath, boolean isAiIdentifyEnable) {
        File imgFile = new File(compressPath);
        Map<String, RequestBody> fileParams = new HashMap<>();
        RequestBody requestBody;

        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov"))
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        else requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);

        try {
            // UTF-8 is a charset every Java platform must support, so this encoding does not throw
            // in practice.
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);

            Map<String, RequestBody> map = new HashMap<>();
            // The description and bucket name go as plain multipart text parts beside the file.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));

            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            if(awsFileBean == null) return;
                            // With AI on, removal from uploadingMap waits until recognition
                            // finishes, so the confirm dialog also waits for it.
                            if (isAiIdentifyEnable) {
                                damageAiIdentify(awsFileBean, originPath);
                            } else {
                                // The list entry is updated to status 1 before the path leaves
                                // uploadingMap, so a save triggered by that removal already
                                // includes this picture.
                                onUploadDone(awsFileBean, originPath);
                                delUploadingPic(originPath);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            delUploadingPic(originPath);
                            rv_check.reset();
                        }

                        @Override
                        protected void showError(String error) {
                            delUploadingPic(originPath);
                            rv_check.reset();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 外观损伤图片ai识别回显
     */
    private void damageAiIdentify(AwsFileBean awsFileBean, String originPath) {
        List<AiDamagePicIdentifyBean> recognitionDtoList = new ArrayList<>();
        AiDamagePicIdentifyBean identifyBean = new AiDamagePicIdentifyBean();
        identifyBean.setResourceId(awsFileBean.id);
        identifyBean.setResourceUrl(awsFileBean.downloadUrl);
        recognitionDtoList.add(identifyBean);
        NetWorkHttp.getApi().appearanceRecognitionAll(recognitionDtoList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<DetectionNewBean.QuestionToItemDetectionBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/appearanceRecognitionAll")) {
                    @Override
                    protected void onDone(List<DetectionNewBean.QuestionToItemDetectionBean> list) {
                        // Updating the entry first means an automatic save from delUploadingPic
                        // sees it; the AI merge runs after.
                        onUploadDone(awsFileBean, originPath, true);
                        delUploadingPic(originPath);
                        damageAiIdentifySuc(list, originPath);
                    }

                    @Override
                    protected void showError(String error) {
                        onUploadDone(awsFileBean, originPath, true);
                        delUploadingPic(originPath);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        onUploadDone(awsFileBean, originPath, true);
                        delUploadingPic(originPath);
                    }
                });
    }

    /**
     * 外观损伤ai识别成功
     *
     * @param list
     * @param originPath
     */
    private void damageAiIdentifySuc(List<DetectionNewBean.QuestionToItemDetectionBean> list, String originPath) {
        if (!X3StringUtils.isListEmpty(list)) {
            for (DetectionNewBean.QuestionToItemDetectionBean detectionBean : list) {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = detectionBean.questionList;
                if (!X3StringUtils.isListEmpty(questionList)) {
                    if (carAdapter != null) {
                        // The adapter's existing option list is reused unchanged as the option
                        // list for the merge.
                        List<String> allAnswerList = carAdapter.getAllAnswerList();
                        allAnswerList = allAnswerList == null ? new ArrayList<>() : allAnswerList;
                        List<String> selectedList = carAdapter.getSelectedList();
                        List<String> tmpSelectedAnswerList = new ArrayList<>();
                        for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean aiAnBean : questionList) {
                            tmpSelectedAnswerList.add(aiAnBean.answer);
                        }

                        if (!X3StringUtils.isListEmpty(selectedList)) {
                            for (String locSelectedStr : selectedList) {
                                boolean isInAiIdentifyAnswer = false;
                                if (!X3StringUtils.isListEmpty(tmpSelectedAnswerList)) {
                                    for (String aiSelected : tmpSelectedAnswerList) {
                                        // A local selection starting with "S" always counts as
                                        // matched and is dropped. For example, AI ["A1"] with
                                        // selected ["a1","B2","S3"] gives ["A1","B2"]: "a1"
                                        // matches ignoring case and "S3" is dropped.
                                        if (locSelectedStr.startsWith("S") || locSelectedStr.equalsIgnoreCase(aiSelected)) {
                                            isInAiIdentifyAnswer = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isInAiIdentifyAnswer) {
                                    // Appended entries join the comparison list, so repeated local
                                    // selections are added once.
                                    tmpSelectedAnswerList.add(locSelectedStr);
                                }
                            }
                        }
                        if (carAdapter != null) {
                            if (!X3StringUtils.isListEmpty(tmpSelectedAnswerList)) {
                                // Sets the confirm button directly, without the upload check in
                                // showBtnStatus.
                                rv_check.changeBtnStatus(true);
                            }
                            carAdapter.changeSelectCar(tmpSelectedAnswerList, allAnswerList);
                        }
                    }
                }
            }
        }
    }

    private void onUploadDone(AwsFileBean awsFileBean, String path) {
        onUploadDone(awsFileBean, path, false);
    }

    /**
     * 上传成功后显示图片
     *
     * @param awsFileBean
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, boolean isAiIdentify) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1, isAiIdentify));
        if (picAdapter == null) return;
        // With no list yet, the adapter is given a fresh one-item list.
        if (currentShowList == null || currentShowList.size() == 0) {
            mList = addImageList;
        } else {
            int mCurrent = -1;
            for (int i = 0; i < currentShowList.size(); i++) {
                // Already-uploaded entries, with a positive id, must match both path and id;
                // entries with id 0 match by path alone.
                if (currentShowList.get(i).getId() > 0) {
                    if (currentShowList.get(i).getPath().equals(path) && currentShowList.get(i).getId() == awsFileBean.id) {
                        Log.e("edite_pic", "修改相同的图片 = " + currentShowList.get(i).getPath());
                        mCurrent = i;
                        break;
                    }
                } else {
                    if (currentShowList.get(i).getPath().equals(path)) {
                        mCurrent = i;
                        break;
                    }
                }
            }
            // If the entry was removed meanwhile, for example deleted before the upload finished,
            // the result is dropped.
            if (mCurrent == -1) return;
            currentShowList.remove(mCurrent);
            // Replaced at the same index so the picture order in the grid is kept.
            currentShowList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1, isAiIdentify));
            mList = currentShowList;
        }
        showBtnStatus();
        picAdapter.changeData(mList);
    }

    private int imageIndex;
    private String iconType;
    private X3AloneLayoutUtils layoutUtils;

    // 拍照返回之后 刷新照片
    public void onGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {
        this.imageIndex = imageIndex;
        List<String> pList = (List<String>) cameraBean.cameraData;
        // The AI flag comes from the camera result, not from the value set before opening.
        showPics(pList, false, cameraBean.isDamageSinglePicAiIdentifyEnable());
    }

    // 显示 新旧 图片 多张
    private void showPics(List<String> pList, boolean isPicUpLoaded) {
        showPics(pList, isPicUpLoaded, false);
    }

    /**
     * Adds pictures to the grid. Earlier pictures get status 1 with the path as both local and
     * remote path; new ones get status 0 and start uploading.
     */
    private void showPics(List<String> pList, boolean isPicUpLoaded, boolean isAiIdentifyEnable) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            for (String path : pList) {
                if (isPicUpLoaded) {//保存的 旧照片 路径
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 1, isAiIdentifyEnable));
                } else {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0, isAiIdentifyEnable));
                    // Registered as pending before the upload starts, so checkPicUpLoading counts
                    // it from the moment it is shown.
                    inSertUploadingPic(path);
                    savePicture(path, isAiIdentifyEnable);
                }
            }
        }

        // The first call adopts this new list as currentShowList; later calls append to it.
        if (currentShowList == null) {
            currentShowList = addImageList;
        } else {
            currentShowList.addAll(addImageList);
        }

        // picAdapter is created in configPicRlv, which initView runs before showEditCar.
        picAdapter.changeData(currentShowList);
    }

    // 保存到detection的 source里
    private void saveEditCarSuccess() {
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        detectionBean.itemUrlList = savePicDownUrl();
        detectionBean.urlIdList = savePicId();
        detectionBean.itemName = tv_title.getText().toString();
        detectionBean.sn = systemSn;
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        // One question entry per selected answer, in adapter order.
        for (int i = 0; i < carAdapter.getSelectedList().size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            listBean.answer = carAdapter.getSelectedList().get(i);
            questionListBeans.add(listBean);
        }
        detectionBean.questionList = questionListBeans;
        if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
            try {
                // iconType is the first character of the first answer, for example "B2" gives "B";
                // an empty answer throws, and the exception is caught, leaving iconType unset.
                detectionBean.iconType = detectionBean.questionList.get(0).answer.substring(0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EditeDamageNotifyBean notifyBean = new EditeDamageNotifyBean();
        notifyBean.detectionBea = detectionBean;
        notifyBean.systemSn = systemSn;

        // Posted before finish, so subscribers get it while this activity still exists.
        EventBus.getDefault().post(notifyBean);

        goBack();
    }

    private void goBack() {
        finish();
        // No enter animation; the exit uses activity_exit.
        overridePendingTransition(0, R.anim.activity_exit);
    }

    // 保存到新detection的路径source里
    private List<String> savePicDownUrl() {
        List<String> picUrls = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() == 1) {
                    picUrls.add(bean.getHttpPath());
                }
            }
        }
        return picUrls;
    }

    // 保存到新detection的aws_id里
    private List<String> savePicId() {
        List<String> picIds = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() == 1) {
                    // Earlier pictures loaded from paths have id 0 and are saved as "0".
                    picIds.add(bean.getId() + "");
                }
            }
        }
        return picIds;
    }


    @Override
    protected void onDestroy() {
        // The camera is closed before unregistering from EventBus.
        if (layoutUtils != null) layoutUtils.exitCamera();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void iOnSelectCar(List<String> sList) {
        this.sList = sList;
        showBtnStatus();
    }

    @Override
    public void getIssuesListSuc(List<FirstErrorTagBean> list) {

    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.rv_end) {
            goBack();
        }
    }

    @Override
    public void iOnClickAffirm() {
        // Saves at once only when no upload is pending; otherwise the dialog flow decides.
        if (!checkPicUpLoading()) saveEditCarSuccess();
    }

    /**
     * Read by showBtnStatus to choose between the picture-and-option rule and the option-only
     * rule.
     */
    public boolean isImg() {
        return isImg;
    }

    public void setImg(boolean img) {
        isImg = img;
    }
}
