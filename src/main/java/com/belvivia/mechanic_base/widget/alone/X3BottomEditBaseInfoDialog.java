/*
 * Collects photos or videos plus a text remark for one detection item in a bottom sheet, uploads
 * each new file and returns the result through IOnEditCar. editInfo or showEditCar seed the
 * picture list, and onGetPicRefreshPicRlv appends camera results. New files go through
 * savePicture, which compresses images before upLoadFiles posts them, and onUploadDone then
 * records success or failure on the matching entry. currentShowList is the shared state: the
 * adapter displays it and showBtnStatus reads it to enable the confirm button. On confirm,
 * saveEditCarSuccess builds a QuestionToItemDetectionBean from the uploaded URLs, title, sn and
 * remark. The views bound in initView must exist before editInfo or showEditCar run, because both
 * write to them.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneCameraAdapter;
import com.belvivia.mechanic_base.adapter.groundpush.X3FirstCarAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.QuesSystemSnBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3BottomEditBaseInfoDialog extends X3BaseBottomSheetDialog implements View.OnClickListener,
        X3FirstCarAdapter.IOnSelectFirstCar, X3MemberButtonView.IOnClickAffirm {


    TextView tv_title;
    EditText et_input;
    TextView tv_count;
    ImageView iv_clear;
    RecyclerView rlv_item;
    RecyclerView rlv_pic;
    RoundButton rv_end;

    X3MemberButtonView rv_check;
    private X3FirstAloneCameraAdapter picAdapter;
    private long receiveBaseId;
    private List<String> picPaths;
    private boolean isCamera;
    private String systemSn;
    private String currentTitle;
    private IOnBaseInfoTakeCameraListener iOnTakeCamera;
    /**
     * Pictures currently shown, in display order. The fourth constructor argument of each entry is
     * its upload status: 0 while pending, 1 when uploaded (or preloaded as already uploaded), 2
     * when upload or compression failed.
     */
    private List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();
    private int imageIndex;
    /**
     * Read by showBtnStatus on every list or text change; changing it later does not refresh the
     * button until the next such change.
     */
    private boolean baseFucImg;//为 true 时需有图片且全部上传成功才能确认


    public X3BottomEditBaseInfoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }


    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        rlv_pic = getView(R.id.rlv_pic);
        rv_end = (RoundButton) getView(R.id.rv_end);
        rv_check = (X3MemberButtonView) getView(R.id.rv_check);
        et_input = getView(R.id.et_input);
        tv_count = getView(R.id.tv_count);
        iv_clear = getView(R.id.iv_clear);
        configPicRlv();
        rv_end.setOnClickListener(this);
        rv_check.setiOnClickAffirm(this);
        // Toggling on and then off leaves the confirm button disabled until showBtnStatus enables
        // it.
        rv_check.changeBtnStatus(true);
        rv_check.changeBtnStatus(false);
        iv_clear.setOnClickListener(view -> et_input.setText(""));
        // Shows the remark length, for example "abc" gives 3, and re-evaluates the confirm button
        // after each edit.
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
    }


    private void configPicRlv() {
        rlv_pic.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter's callbacks route camera taps to iOnTakeCamera, deletions into
        // currentShowList, and retries back into savePicture.
        picAdapter = new X3FirstAloneCameraAdapter(mContext, true, 0, 9);
        rlv_pic.setAdapter(picAdapter);
        picAdapter.setiOnItemCameraClick(new X3FirstAloneCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int imageIndex) {
                if (iOnTakeCamera != null) {
                    iOnTakeCamera.iOnBaseInfoClickTakeCamera(imageIndex);
                }
            }

            @Override
            public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {
                Log.e("pic_size", "33333333 155 currentShowList" + currentShowList.size());
                Log.e("pic_size", "33333333 155 position = " + position);
                // Removes by adapter position, which only lines up because the adapter is fed
                // currentShowList in the same order.
                currentShowList.remove(position);
                picAdapter.changeData(currentShowList);
                Log.e("pic_size", "4444444 158 currentShowList" + currentShowList.size());
            }

            @Override
            public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex) {
                // A retry re-runs the whole compress-and-upload path, and onUploadDone later finds
                // the entry again by its path.
                savePicture(path);
            }

            @Override
            public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList) {
                Log.e("pic_size", "55555555 169 titleIndex = " + titleIndex);
                Log.e("pic_size", "55555555 170mList = " + mList.size());
                // Replaces the shared list with the adapter's list so that the button check and
                // the saved URLs match what is on screen.
                currentShowList.clear();
                currentShowList.addAll(mList);
                showBtnStatus();
            }
        });
    }


    /**
     * 附属功能，主要是展示注意事项
     */
    public void editInfo(String systemSn, String title, List<String> paths, String remark) {
        this.systemSn = systemSn;
        this.picPaths = paths;
        this.currentTitle = title;
        // The heading is the given title followed by a notice string; the same title becomes
        // itemName when saving.
        tv_title.setText(title + ": "+ mContext.getString(R.string.x3_major_notice));
        if (!X3StringUtils.isListEmpty(paths)) {
            // Existing paths are marked as uploaded (status 1) with the path itself as the
            // download address, so they are not uploaded again and are returned by savePicDownUrl
            // unchanged.
            showPics(paths, true);
        }
        et_input.setText(remark);
    }


    /**
     * 编辑车系
     *
     * @param systemSn   系统sn
     * @param paths      图片地址
     */
    public void showEditCar(String systemSn, List<String> paths, long receiveBaseId, List<String> selectCarList, boolean isCamera) {
        this.picPaths = paths;
        this.isCamera = isCamera;
        this.systemSn = systemSn;
        // In camera mode the given paths are not displayed; instead the camera is opened for the
        // first slot.
        if (!isCamera) {
            if (!X3StringUtils.isListEmpty(paths)) {
                showPics(paths, true);
            }
        }
        if (isCamera) {
            autoJumpTakePics();
        }
        this.receiveBaseId = receiveBaseId;
    }


    /**
     * Created at construction, so its posts run on the thread that built the dialog.
     */
    private Handler mHandler = new Handler();

    private void autoJumpTakePics() {
        // Opens the camera at index 0 after 50 ms; if no camera listener is set by then, nothing
        // happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iOnTakeCamera != null) {
                    iOnTakeCamera.iOnBaseInfoClickTakeCamera(0);
                }
            }
        }, 50);
    }

    private void showCarChoice(QuesSystemSnBean snBean) {
        tv_title.setText(snBean.itemName);
        List<String> optionsList = snBean.optionsList;
        if (X3StringUtils.isListEmpty(optionsList)) {
            optionsList = new ArrayList<>();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_base_info_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_end) {
            dismiss();
        }
    }

    /**
     * With baseFucImg off the button is always enabled. With it on, an empty list disables it,
     * otherwise it is enabled only when every entry has status 1; for example statuses 1, 1, 0
     * keep it disabled until the third upload succeeds.
     */
    private void showBtnStatus() {
        if (X3StringUtils.isListEmpty(currentShowList)) {
            if (isBaseFucImg()) {
                rv_check.changeBtnStatus(false);
                return;
            }
        }
        boolean isUpLoadDone = true;
        for (AloneImageAndRecordBean bean : currentShowList) {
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

    private void saveEditCarSuccess() {
        // Resets the confirm button before handing off, then the dialog dismisses itself whether
        // or not a listener is set.
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        detectionBean.itemUrlList = savePicDownUrl();
        detectionBean.itemName = currentTitle;
        detectionBean.sn = systemSn;
        // The remark is taken as typed, including an empty string.
        detectionBean.remark = et_input.getText().toString();
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        detectionBean.questionList = questionListBeans;
        if (iOnEditCar != null) {
            iOnEditCar.iOnEditCarSuccess(detectionBean, systemSn);
        }
        dismiss();
    }


    /**
     * 收集已上传成功图片的下载地址
     */
    private List<String> savePicDownUrl() {
        List<String> httpPaths = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() == 1) {
                    httpPaths.add(bean.getHttpPath());
                }
            }
        }
        return httpPaths;
    }


    private void savePicture(String originPath) {
        try {
            File imgFile = new File(originPath);
            // Videos skip compression; the extension check is case-sensitive, so a name ending in
            // ".MP4" is sent to the image compressor.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath());
            } else {
                // Luban leaves files under 100 KB uncompressed. The filter tests the original path
                // rather than its argument, so GIFs are passed through as they are, and compressed
                // copies are written to the app's photo storage directory.
                Luban.with(mContext)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()))
                                && !(imgFile.getPath().toLowerCase().endsWith(".gif")))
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
                                // A compression failure marks the entry as failed (status 2),
                                // keeping the local path as its address so that a retry can find
                                // it.
                                AwsFileBean awsFileBean = new AwsFileBean();
                                awsFileBean.downloadUrl = originPath;
                                onUploadDone(awsFileBean, originPath, 2);
                                rv_check.reset();
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception raised while setting up compression or upload is recorded the same
            // way, as a failed entry.
            AwsFileBean awsFileBean = new AwsFileBean();
            awsFileBean.downloadUrl = originPath;
            onUploadDone(awsFileBean, originPath, 2);
        }
    }


    private void upLoadFiles(String originPath, String compressPath) {
        //上传文件
        File imgFile = new File(compressPath);
        Map<String, Object> imageMap = new HashMap<>();
        RequestBody requestBody;
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            // The file name is URL-encoded in UTF-8 before being used as the multipart file name;
            // the description and bucket are sent as extra form parts.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap).
                    compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .
                            subscribe(new HttpCallBack<AwsFileBean>("3102") {
                                @Override
                                protected void onDone(AwsFileBean awsFileBean) {
                                    // A null result leaves the entry at its current status.
                                    if (awsFileBean == null) {
                                        return;
                                    }
                                    // On success the entry takes the returned download URL and id,
                                    // with status 1.
                                    onUploadDone(awsFileBean, originPath, 1);
                                }

                                @Override
                                protected String LoadingMessage() {
                                    return null;
                                }

                                @Override
                                protected void NoNetCallBack() {
                                    // Losing the network marks the entry as failed and resets the
                                    // confirm button, just like a server error.
                                    super.NoNetCallBack();
                                    Log.e("pic_size", "NoNetCallBack");
                                    rv_check.reset();
                                    AwsFileBean awsFileBean = new AwsFileBean();
                                    awsFileBean.downloadUrl = originPath;
                                    onUploadDone(awsFileBean, originPath, 2);
                                }

                                @Override
                                protected void showError(String error) {
                                    Log.e("pic_size", "showError");
                                    AwsFileBean awsFileBean = new AwsFileBean();
                                    awsFileBean.downloadUrl = originPath;
                                    onUploadDone(awsFileBean, originPath, 2);
                                    rv_check.reset();
                                }
                            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    IOnEditCar iOnEditCar;

    public X3BottomEditBaseInfoDialog setiOnEditCar(IOnEditCar iOnEditCar) {
        this.iOnEditCar = iOnEditCar;
        return this;
    }

    public interface IOnEditCar {

        /***
         * 跳转到相机
         */
        void iOnEditCarToCamera(List<String> edCarPics);

        /***
         * 从相机重拍
         */
        void iOnEditCarCameraAgain(String systemSn,List<String> edCarPics);

        /**
         * Called once on confirm with the built item and the system sn passed to editInfo or
         * showEditCar.
         */
        void iOnEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean item, String systemSn);



    }

    @Override
    public void iOnClickAffirm() {
        saveEditCarSuccess();
    }

    @Override
    public void iOnSelectCar(List<String> sList) {
        showBtnStatus();
    }

    /**
     * Finds the entry for a finished upload by its local path. Entries with a positive id must
     * also match the returned id, while new entries (id 0) match on path alone, and only the first
     * match is replaced. If nothing matches, for example because the picture was deleted
     * meanwhile, the result is dropped. Example: with [a, b] both pending, a successful upload of
     * b replaces index 1 with (b, url, id, 1).
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, int status) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        if (picAdapter == null) {
            return;
        }
        Log.e("pic_size", "22222 448 currentShowList" + currentShowList.size());
        if (currentShowList == null || currentShowList.size() == 0) {
            return;
        } else {
            int mCurrent = -1;
            for (int i = 0; i < currentShowList.size(); i++) {
                if (currentShowList.get(i).getId() > 0) {
                    if (currentShowList.get(i).getPath().equals(path) && currentShowList.get(i).getId() == awsFileBean.id) {//修改相同的图片
                        mCurrent = i;
                        Log.e("edite_pic", "修改相同的图片 = " + currentShowList.get(i).getPath());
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
        // The adapter receives a shallow copy, separate from currentShowList.
        picAdapter.changeData(mList);
    }


    /**
     * 编辑图片相机回调
     */
    public void onGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {
        this.imageIndex = imageIndex;
        // The camera payload is cast without a check, so cameraData must hold a List of path
        // strings.
        List<String> pList = (List<String>) cameraBean.cameraData;
        showPics(pList, false);
    }

    /**
     * 显示图片上传进度
     */
    private void showPics(List<String> pList, boolean isPicUpLoaded) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            for (String path : pList) {
                if (isPicUpLoaded) {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 1));
                } else {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                }
            }
        }
        if (currentShowList == null) {
            currentShowList = new ArrayList<>();
        }
        // The entries are added before any upload starts, so that onUploadDone can find them by
        // path when its callbacks arrive.
        currentShowList.addAll(addImageList);
        if (!isPicUpLoaded) {
            for (AloneImageAndRecordBean bean : addImageList) {
                savePicture(bean.getPath());
            }
        }
        Log.e("pic_size", "11111111 510 currentShowList" + currentShowList.size());
        picAdapter.changeData(currentShowList);
        showBtnStatus();
    }

    public IOnBaseInfoTakeCameraListener getiOnTakeCamera() {
        return iOnTakeCamera;
    }

    public void setiOnTakeCamera(IOnBaseInfoTakeCameraListener iOnTakeCamera) {
        this.iOnTakeCamera = iOnTakeCamera;
    }

    public interface IOnBaseInfoTakeCameraListener {
        void iOnBaseInfoClickTakeCamera(int imageIndex);
    }

    public boolean isBaseFucImg() {
        return baseFucImg;
    }

    public void setBaseFucImg(boolean baseFucImg) {
        this.baseFucImg = baseFucImg;
    }
}
