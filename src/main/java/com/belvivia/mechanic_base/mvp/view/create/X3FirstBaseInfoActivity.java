/*
 * Lets the user edit one inspection item's base information: photos or videos, a free-text remark
 * and a set of selectable fault tags. Bundle extras seed the title, existing photo URLs, the
 * remark and ids, and the presenter loads the fault tags. New captures are compressed (images
 * only) and uploaded one by one, and each result updates an entry in currentShowList. uploadingMap
 * tracks the paths still in flight. On confirm, the code waits for or skips pending uploads, then
 * posts an EditeBaseInfoNotifyBean over EventBus and finishes.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneCameraAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.EditeBaseInfoNotifyBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.first.FirstErrorTagBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.alone.X3FirstEditeCarContract;
import com.belvivia.mechanic_base.mvp.presenter.alone.X3FirstEditeCarPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @Description: 底部基本信息
 */

public class X3FirstBaseInfoActivity extends X3BaseActivity<X3FirstEditeCarPresenter> implements X3FirstEditeCarContract.View, X3MemberButtonView.IOnClickAffirm, View.OnClickListener {

    TextView tv_title;

    RecyclerView rlv_pic;

    EditText et_input;

    ImageView iv_clear;

    TextView tv_count;

    RoundButton rv_end;

    X3MemberButtonView rv_check;

    FrameLayout rl_root;

    X3TagFlowLayout tfl_error_tag;

    private X3FirstAloneCameraAdapter picAdapter;

    /**
     * Photo paths from the "path" extra; they are shown as already uploaded, with each path used
     * as both local and remote address.
     */
    private List<String> picPaths;

    private String systemSn;

    private String currentTitle;

    private String remark;

    private X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener iOnTakeCamera;

    /**
     * Backing list for the photo grid, shared by display, upload callbacks, delete callbacks,
     * button state and the final save.
     */
    private List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();

    /**
     * Only ever reassigned from the argument of onGetPicRefreshPicRlv, which is passed this same
     * field.
     */
    private int imageIndex;

    /**
     * 功能模块照片: false
     * 基础信息模块照片 true
     */
    private boolean baseFucImg;

    private X3AloneLayoutUtils layoutUtils;

    /**
     * Sent as a string with systemSn to both presenter calls.
     */
    private long receiveBaseId;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_base_info_activity;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3FirstEditeCarPresenter createPresenter() {
        return new X3FirstEditeCarPresenter();
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rlv_pic = getFindView(R.id.rlv_pic);
        et_input = getFindView(R.id.et_input);
        iv_clear = getFindView(R.id.iv_clear);
        tv_count = getFindView(R.id.tv_count);
        rv_end = getFindView(R.id.rv_end);
        rv_check = getFindView(R.id.rv_check);
        rl_root = getFindView(R.id.fl_root);
        tfl_error_tag = getFindView(R.id.tfl_error_tag);
    }

    @Override
    protected void initView() {
        // Registration is needed for onGetPictureOrVideo to receive CameraBean events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Portrait is forced on every API level except 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Must run before editInfo and getIssuesList below, since both read the fields it fills
        // from the extras.
        initBundleData();
        layoutUtils = new X3AloneLayoutUtils(this);
        layoutUtils.setCameraType(X3Constent.CameraType.FIRST_DETECTION_BASE_INFO);
        // The adapter has to exist before editInfo runs, because showPics calls
        // picAdapter.changeData.
        configPicRlv();
        rv_end.setOnClickListener(this);
        rv_check.setiOnClickAffirm(this);
        rv_check.changeBtnStatus(true);
        rv_check.changeBtnStatus(false);
        iv_clear.setOnClickListener(view -> et_input.setText(""));
        // Keeps the character counter in step with the input, then recomputes the confirm button.
        // The button state depends only on the photos, not on the text.
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                if (X3StringUtils.isEmpty(content)) {
                    tv_count.setText("0");
                } else {
                    tv_count.setText(content.length() + "");
                }
                showBtnStatus();
            }
        });
        // Remark is passed empty here; the stored remark, with its tag names stripped, is written
        // into the input later by getIssuesListSuc.
        editInfo(systemSn, currentTitle, picPaths, "");
        if(null != mPresenter){
            mPresenter.getIssuesList(receiveBaseId + "", systemSn);
        }
    }

    /**
     * Fills the header and shows the given paths as already-uploaded photos (status 1, id 0), so
     * they are never re-uploaded. The input gets the given remark, replacing any text.
     */
    public void editInfo(String systemSn, String title, List<String> paths, String remark) {
        tv_title.setText(title + ": " + getString(R.string.x3_major_notice));

        // 显示图片
        if (!X3StringUtils.isListEmpty(paths)) {
            showPics(paths, true);
        }
        // 显示备注
        et_input.setText(remark);
    }

    /**
     * Reads all extras only when both the intent and its bundle exist; otherwise the fields keep
     * their defaults (null strings, false, 0).
     */
    private void initBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                picPaths = bundle.getStringArrayList("path");
                baseFucImg = bundle.getBoolean("baseFucImg");
                systemSn = bundle.getString("systemSn");
                currentTitle = bundle.getString("itemName");
                remark = bundle.getString("remark");
                receiveBaseId = bundle.getLong("receiveBaseId");
                // Splits the raw remark now so getIssuesListSuc can later separate tag names from
                // free text.
                dealErrorTags(remark);
            }
        }
    }

    /**
     * Pieces of the original remark split on ';', or null when the remark was empty.
     */
    String[] errorTagsArr;
    // 处理原始的非规范故障记录
    private void dealErrorTags(String remark){
        if(!X3StringUtils.isEmpty(remark)){
            if(remark.contains(";")){
                errorTagsArr = remark.split(";");
            }else {
                errorTagsArr = new String[]{remark};
            }
        }
    }

    private void configPicRlv() {
        // Three-column grid. The 9 passed to the adapter matches the 9 used as the capture cap in
        // startCameraUtils.
        rlv_pic.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new X3FirstAloneCameraAdapter(this, true, 0, 9);
        rlv_pic.setAdapter(picAdapter);
        picAdapter.setiOnItemCameraClick(new X3FirstAloneCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int imageIndex) {
                String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                WaterInfoHelper.getInstance().setServiceStaff(currentTitle, staffStarName);
                startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO, false);
            }

            @Override
            public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {
                Log.e("pic_size", "33333333 155 currentShowList" + currentShowList.size());
                Log.e("pic_size", "33333333 155 position = " + position);
                currentShowList.remove(position);
                picAdapter.changeData(currentShowList);
                Log.e("pic_size", "4444444 158 currentShowList" + currentShowList.size());
            }

            @Override
            public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex) {
                savePicture(path);
            }

            @Override
            public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList) {
                Log.e("pic_size", "55555555 169 titleIndex = " + titleIndex);
                Log.e("pic_size", "55555555 170mList = " + mList.size());
                currentShowList.clear();
                currentShowList.addAll(mList);
                // 设置按钮状态取决于是否有图片返回
                showBtnStatus();
            }
        });
    }

    /**
     * Both permission groups must be granted in full before the camera opens. A partial grant does
     * nothing, and a denial sends the user to the system permission page. Captured results come
     * back to onGetPictureOrVideo through the method reference.
     */
    private void startCameraUtils(int currentCount, int requestCode, boolean isBaseInfo) {
        XXPermissions.with(X3FirstBaseInfoActivity.this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            layoutUtils.startCamera(X3FirstBaseInfoActivity.this, rl_root, 0, 0, 9 - currentCount, "", false,
                                    X3FirstBaseInfoActivity.this::onGetPictureOrVideo, requestCode);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3FirstBaseInfoActivity.this,permissions);
                    }
                });
    }

    /**
     * 图片、视频 返回
     *
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                List<String> pList = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }
                if (X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO == cameraBean.requestCode) {
                    onGetPicRefreshPicRlv(cameraBean, imageIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Files ending in .mp4 or .mov (case-sensitive) are uploaded as they are. Other files are
     * compressed by Luban into the app's photo storage folder; ignoreBy(100) leaves files under
     * 100 KB uncompressed. Any thrown exception is only printed, and the path stays in
     * uploadingMap.
     */
    private void savePicture(String originPath) {
        try {
            File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") ||
                    imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath());
            } else {
                Luban.with(this)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !TextUtils.isEmpty(imgFile.getPath()) && !(imgFile.getPath().toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                upLoadFiles(originPath, file.getPath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                AwsFileBean awsFileBean = new AwsFileBean();
                                awsFileBean.downloadUrl = originPath;
                                onUploadDone(awsFileBean, originPath, 2);
                                rv_check.reset();
                                delUploadingPic(originPath);
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button rule: with base-info photos required (baseFucImg true), an empty list disables
     * confirm, and otherwise every entry must have status 1. For example, statuses [1, 0] disable
     * it and [1, 1] enable it. For function-module photos the button is always enabled.
     */
    private void showBtnStatus() {
        if (X3StringUtils.isListEmpty(currentShowList) && isBaseFucImg()) {
            rv_check.changeBtnStatus(false);
            return;
        }
        boolean isUpLoadDone = true;
        for (AloneImageAndRecordBean bean : currentShowList) {
            // -1-上传失败，0-上传中， 1-上传成功,2-本地已经获取到路径
            if (bean.getUploadStatus() != 1) {
                isUpLoadDone = false;
                break;
            }
        }
        if (isBaseFucImg()) {
            rv_check.changeBtnStatus(isUpLoadDone);
        } else {
            rv_check.changeBtnStatus(true);
        }
    }

    /**
     * Uploads one file as multipart field "multipartFile", with the name URL-encoded and two text
     * parts. originPath is the key used to find the grid entry and to clear uploadingMap;
     * compressPath is the file actually sent.
     */
    private void upLoadFiles(String originPath, String compressPath) {
        File imgFile = new File(compressPath);
        Map<String, Object> imageMap = new HashMap<>();

        RequestBody requestBody;
        if (imgFile.getPath().endsWith(".mp4") ||
                imgFile.getPath().endsWith(".mov")) {
            String type = "video/*";
            requestBody = RequestBody.create(MediaType.parse(type), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // imageMap is sent empty. bindToLife ties the request to this activity's lifecycle.
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null body returns early, so the entry stays at status 0 and its
                            // path stays in uploadingMap.
                            if (awsFileBean == null) {
                                return;
                            }
                            onUploadDone(awsFileBean, originPath, 1);
                            delUploadingPic(originPath);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            Log.e("pic_size", "NoNetCallBack");
                            rv_check.reset();
                            AwsFileBean awsFileBean = new AwsFileBean();
                            awsFileBean.downloadUrl = originPath;
                            // -1-上传失败，0-上传中， 1-上传成功,2-本地已经获取到路径
                            onUploadDone(awsFileBean, originPath, 2);
                            delUploadingPic(originPath);
                        }

                        @Override
                        protected void showError(String error) {
                            Log.e("pic_size", "showError");
                            AwsFileBean awsFileBean = new AwsFileBean();
                            awsFileBean.downloadUrl = originPath;
                            // -1-上传失败，0-上传中， 1-上传成功,2-本地已经获取到路径
                            onUploadDone(awsFileBean, originPath, 2);
                            rv_check.reset();
                            delUploadingPic(originPath);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid entry for path with the new URL, id and status. An entry with id > 0 must
     * match both path and id; others match on path alone. When no entry matches, nothing is
     * refreshed. A match is replaced at the same index, so the grid order is kept.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, int status) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, status));
        if (picAdapter == null) {
            return;
        }
        Log.e("pic_size", "22222 448 currentShowList" + currentShowList.size());
        // With no entries shown, the adapter receives only the new entry.
        if (currentShowList == null || currentShowList.size() == 0) {
            mList.addAll(addImageList);
        } else {
            int mCurrent = -1;
            for (int i = 0; i < currentShowList.size(); i++) {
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
            if (mCurrent == -1) {
                return;
            }
            currentShowList.remove(mCurrent);
            currentShowList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, status));
            mList.addAll(currentShowList);
        }
        showBtnStatus();
        picAdapter.changeData(mList);
    }

    public boolean isBaseFucImg() {
        return baseFucImg;
    }

    public void setBaseFucImg(boolean baseFucImg) {
        this.baseFucImg = baseFucImg;
    }

    @Override
    public void iOnClickAffirm() {
        // 保存前检测是否有视频 视频上传完毕之前，不能生成故障
        if (!checkPicUpLoading()) {
            saveEditCarSuccess();
        }
    }

    private int allUpLoadingPicCount = 0;

    private X3AloneUpPicWarningDialog upPicWarningDialog;

    /**
     * Returns true and shows a progress dialog when uploads are pending, so the caller does not
     * save. Returns false when nothing is pending. The total is taken once here;
     * changeUploadPicProgress measures progress against that total.
     */
    private synchronized boolean checkPicUpLoading() {
        // 检查是否有图片或视频在上传。
        allUpLoadingPicCount = uploadingMap.size();
        if (!uploadingMap.isEmpty()) {
            int upCount = 0;
            upPicWarningDialog = new X3AloneUpPicWarningDialog(this,
                    allUpLoadingPicCount, upCount, getString(R.string.x3_pre_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                // Cancel saves at once; only entries already at status 1 reach the result.
                @Override
                public void onClickPicWarningCancle() {
                    //重置并保存数据
                    rv_check.setClick(false);
                    saveEditCarSuccess();
                }

                @Override
                public void onClickPicWarningOk() {
                    // 继续上传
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
     * Keyed and valued by local path, so the same path added twice counts as one pending upload.
     */
    private Map<String, String> uploadingMap = new HashMap<>();

    private synchronized void inSertUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            uploadingMap.put(locPath, locPath);
        }
    }

    /**
     * Every upload outcome ends here, which then refreshes the dialog progress.
     */
    private synchronized void delUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            if (uploadingMap.containsKey(locPath)) {
                uploadingMap.remove(locPath);
            }
        }
        changeUploadPicProgress();
    }

    /**
     * Progress is total minus remaining. For example, with 3 pending at confirm, one finishing
     * shows 1/3. When remaining reaches 0 it shows 3/3 and saves without another tap, but only
     * while the dialog is visible.
     */
    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - uploadingMap.size(), allUpLoadingPicCount);
            if (allUpLoadingPicCount - uploadingMap.size() == allUpLoadingPicCount) {
                rv_check.setClick(false);
                saveEditCarSuccess();
            }
        }
    }

    /**
     * Remark rules: empty input gives the tags alone; no selected tags gives the input alone; with
     * both, tags then input. For example, tags "A;B" and input "noise" give "A;B;noise".
     * questionList is always sent as an empty list.
     */
    private void saveEditCarSuccess() {
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        detectionBean.itemUrlList = savePicDownUrl();
        detectionBean.urlIdList = savePicId();
        detectionBean.itemName = currentTitle;
        detectionBean.sn = systemSn;
        if(X3StringUtils.isEmpty(et_input.getText().toString())){
            // 如果编辑框没有值则展示故障标签
            detectionBean.remark = getErrorTags(currentSelectedSet);
        }else {
            if(X3StringUtils.isEmpty(getErrorTags(currentSelectedSet))){
                // 标签为空取原数据
                detectionBean.remark = et_input.getText().toString();
            }else {
                detectionBean.remark = getErrorTags(currentSelectedSet) + ";"+ et_input.getText().toString();
            }
        }

        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        detectionBean.questionList = questionListBeans;

        EditeBaseInfoNotifyBean notifyBean = new EditeBaseInfoNotifyBean();
        notifyBean.detectionBea = detectionBean;
        notifyBean.systemSn = systemSn;
        EventBus.getDefault().post(notifyBean);
        goBack();
    }

    private void goBack() {
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * 保存照片 网络地址
     */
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

    /**
     * 保存照片 ID
     */
    private List<String> savePicId() {
        List<String> picIds = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() == 1) {
                    picIds.add(bean.getId() + "");
                }
            }
        }
        return picIds;
    }

    // 拿到图片后展示
    public void onGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {
        this.imageIndex = imageIndex;
        List<String> pList = (List<String>) cameraBean.cameraData;
        showPics(pList, false);
    }

    /**
     * With isPicUpLoaded false, each path is added at status 0, registered in uploadingMap before
     * its upload starts, and then uploaded. Registering first keeps a fast callback from removing
     * the key before it exists. Entries are appended after the existing ones.
     */
    private void showPics(List<String> pList, boolean isPicUpLoaded) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        // 显示图片
        if (pList != null && pList.size() > 0) {
            for (String path : pList) {
                if (isPicUpLoaded) {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 1));
                } else {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                    inSertUploadingPic(path);
                    savePicture(path);
                }
            }
        }
        if (currentShowList == null) {
            currentShowList = new ArrayList<>();
        }
        currentShowList.addAll(addImageList);
        Log.e("pic_size", "11111111 510 currentShowList" + currentShowList.size());
        picAdapter.changeData(currentShowList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_end) {
            goBack();
        }
    }

    @Override
    protected void onDestroy() {
        if (layoutUtils != null) {
            layoutUtils.exitCamera();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getIssuesListSuc(List<FirstErrorTagBean> list) {
        initErrorTag(list);
        // 注意只允许处理一次
        if(!X3StringUtils.isListEmpty(list) && errorTagsArr != null){
            remark = "";
            List<String> remarkList = new ArrayList<>(Arrays.asList(errorTagsArr));
            // 去掉标签
            for (FirstErrorTagBean tb : list) {
                if(remarkList != null && remarkList.contains(tb.issuesName)){
                    remarkList.remove(tb.issuesName);
                }
            }
            if(!X3StringUtils.isListEmpty(remarkList)){
                // 拼接剩下的故障
                remark = TextUtils.join(";", remarkList);
            }else {
                remark = "";
            }
        }
        // 显示备注
        et_input.setText(remark);
    }

    // 选中的故障集合
    private Set<Integer> currentSelectedSet = new HashSet<>();

    // 当前的故障集合
    private List<FirstErrorTagBean> currentTagList;

    /**
     * Selection is held as positions in list, so currentTagList must keep the same order for
     * getErrorTags and setTagStatus to resolve names and keys.
     */
    private void initErrorTag(List<FirstErrorTagBean> list) {
        currentTagList = list;
        X3TagAdapter<FirstErrorTagBean> adapter = new X3TagAdapter<FirstErrorTagBean>(list) {
            @Override
            public View getView(X3FlowLayout parent, int position, FirstErrorTagBean bean) {
                TextView tv = (TextView) LayoutInflater.from(X3FirstBaseInfoActivity.this).inflate(
                        R.layout.x3_error_tag_selected_item, tfl_error_tag, false);
                tv.setText(bean.issuesName);
                return tv;
            }

            @Override
            public boolean setSelected(int position, FirstErrorTagBean bean) {
                // 是否被选中
                return bean.status;
            }

        };

        // 默认初始化选中的故障标签
        if (!X3StringUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                FirstErrorTagBean tb = list.get(i);
                if (tb.status) {
                    currentSelectedSet.add(i);
                }
            }
        }
        adapter.setSelectedList(currentSelectedSet);
        tfl_error_tag.setAdapter(adapter);
        tfl_error_tag.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {
                setTagStatus(set);
            }
        });
    }

    /**
     * Works out the one tag that changed by comparing the new set's size with the previous
     * selection, then reports it to the presenter. For example, previous {0, 2} and new {0} leave
     * {2}, so tag 2 is deselected; previous {0} and new {0, 1} give 1, which is selected. Equal
     * sizes send nothing.
     */
    private void setTagStatus(Set<Integer> set) {
        // 拿到当前被选中的标签
        Set<Integer> tmpSet = new HashSet<>();
        if (set != null) {
            for (Integer ti : set) {
                tmpSet.add(ti);
            }
        }
        int opPos = 0;
        int sCount = 0;
        if(set != null ){
            sCount = set.size();
        }
        FirstErrorTagBean tb = null;
        boolean selectedStatus = false;
        if (currentSelectedSet.size() > sCount) {
            currentSelectedSet.removeAll(set);
            // If more than one position differs, opPos stays 0 and tag 0 is reported.
            if (currentSelectedSet.size() == 1) {
                for (Integer i : currentSelectedSet) {
                    opPos = i;
                }
            }
            tb = currentTagList.get(opPos);
            // 取消选中
            selectedStatus = false;
        } else if (currentSelectedSet.size() < sCount) {
            // 新选择
            set.removeAll(currentSelectedSet);
            if (set.size() == 1) {
                for (Integer i : set) {
                    opPos = i;
                }
            }
            tb = currentTagList.get(opPos);
            // 选中状态
            selectedStatus = true;
        }

        // 覆盖选中
        currentSelectedSet = tmpSet;
        if(tb != null){
            mPresenter.updateIssuesStatus(receiveBaseId + "", systemSn, tb.issuesKey, selectedStatus);
        }
    }

    /**
     * Joins the names of the selected positions with ';', in the set's iteration order. An empty
     * or null set gives "".
     */
    private String getErrorTags(Set<Integer> set) {
        String tags = "";
        if (set != null) {
            if(set.size() > 0){
                for (Integer i : set) {
                    if (X3StringUtils.isEmpty(tags)) {
                        tags = currentTagList.get(i).issuesName;
                    } else {
                        tags += ";" + currentTagList.get(i).issuesName;
                    }
                }
            }
        }
        return tags;
    }
}
