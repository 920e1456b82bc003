/*
 * Bottom sheet for editing one inspection item: it loads the item's title and options from the
 * server by systemSn and lets the user pick options and attach photos or videos. Pictures come
 * from paths passed in or from the camera layout. Any that are not yet uploaded are compressed,
 * uploaded, and then swapped in as uploaded entries. currentShowList and sList are the shared
 * state read by the confirm button check and by the final save. Callers should set isImg and the
 * callbacks before showEditCar, because that call reads isImg and iOnTakeCamera and then starts
 * the request. The context must implement X3IBaseView.
 */
package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneCameraAdapter;
import com.belvivia.mechanic_base.adapter.groundpush.X3FirstCarAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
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
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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

public class X3BottomEditCarDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3FirstCarAdapter.IOnSelectFirstCar, X3MemberButtonView.IOnClickAffirm {

    /**
     * View references bound in initView; rl_root also hosts the camera layout opened by
     * startCameraUtils.
     */
    TextView tv_title;
    RecyclerView rlv_item, rlv_pic;
    RoundButton rv_end;
    X3MemberButtonView rv_check;
    FrameLayout rl_root;

    //车型数据适配器
    private X3FirstCarAdapter carAdapter;
    //相机或者相册
    private X3FirstAloneCameraAdapter picAdapter;

    /**
     * Sent with systemSn in the option request made by showEditCar.
     */
    private long receiveBaseId;
    /**
     * When true, showEditCar opens the camera on its own in camera mode, and showBtnStatus also
     * requires every picture to be uploaded.
     */
    public boolean isImg;

    /**
     * Selected options. showEditCar replaces it with the caller's list and iOnSelectCar with the
     * adapter's, and each entry becomes one answer in saveEditCarSuccess.
     */
    private List<String> sList = new ArrayList<>();
    private List<String> picPaths;
    private boolean isCamera;
    private String systemSn;

    //选图或者拍照；传入
    private IOnTakeCamera iOnTakeCamera;

    //列表数据
    private List<AloneImageAndRecordBean> currentShowList = null;

    //当前index
    private int imageIndex;
    private String iconType;

    private X3AloneLayoutUtils layoutUtils;

    /**
     * Activity used to host the camera layout and to open the permission settings page.
     */
    private Activity mActivity;

    public X3BottomEditCarDialog(@NonNull Context context, Activity mActivity) {
        super(context);
        layoutUtils = new X3AloneLayoutUtils(context);
        this.mActivity = mActivity;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        rlv_item = getView(R.id.rlv_item);
        rlv_pic = getView(R.id.rlv_pic);
        rv_end = getView(R.id.rv_end);
        rv_check = getView(R.id.rv_check);
        rl_root = getView(R.id.rl_root);

        rlv_item.setLayoutManager(new LinearLayoutManager(mContext));
        carAdapter = new X3FirstCarAdapter(mContext);

        rlv_item.setAdapter(carAdapter);
        carAdapter.setiOnSelectFirstCar(this);


        //照片布局
        configPicRlv();


        //点击事件
        rv_end.setOnClickListener(this);
        rv_check.setiOnClickAffirm(this);
        // Ends disabled, so confirm stays unavailable until showBtnStatus enables it.
        rv_check.changeBtnStatus(true);
        rv_check.changeBtnStatus(false);
    }

    /**
     * 照片布局
     */
    private void configPicRlv() {
        // Three-column photo grid; startCameraUtils allows at most 9 pictures minus the clicked
        // index.
        rlv_pic.setLayoutManager(new GridLayoutManager(mContext, 3));
        picAdapter = new X3FirstAloneCameraAdapter(mContext, true, 0, 9);
        rlv_pic.setAdapter(picAdapter);

        //图片拍照
        picAdapter.setiOnItemCameraClick(new X3FirstAloneCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int imageIndex) {
                // The camera opens only when a caller has registered iOnTakeCamera, and the layout
                // and the callback get the same index.
                if (iOnTakeCamera != null) {
                    startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type, false);
                    iOnTakeCamera.iOnClickTakeCamera(imageIndex);
                }
            }

            @Override
            public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {
                // position indexes currentShowList, the list the adapter last received through
                // changeData.
                currentShowList.remove(position);
                picAdapter.changeData(currentShowList);
            }

            @Override
            public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex) {
                //重新上传；
                savePicture(path);
            }

            @Override
            public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList) {
                // clear plus addAll keeps the same list object, which onUploadDone and
                // savePicDownUrl later read.
                currentShowList.clear();
                currentShowList.addAll(mList);
                showBtnStatus();
            }
        });
    }

    /**
     * 弹出弹窗
     */
    public void showEditCar(String systemSn, List<String> paths, long receiveBaseId, List<String> selectCarList, boolean isCamera) {
        this.picPaths = paths;
        this.isCamera = isCamera;
        //上传的itemSN
        this.systemSn = systemSn;
        this.sList = selectCarList;
        //有图片
        if ((!isCamera) && !X3StringUtils.isListEmpty(paths)) {
            showPics(paths, true);
        }
        // isImg must be set before this call for the automatic camera to open.
        if (isCamera && isImg) {
            //自动拍照;
            autoJumpTakePics();
        }

        this.receiveBaseId = receiveBaseId;
        //请求数据
        Map<String, Object> map = new HashMap<>();
        map.put("questionToItemSn", systemSn);
        map.put("receiveBaseId", receiveBaseId);
        map.put("version", 7);
        NetWorkHttp.getApi().getNewQuestionSystemSn(map)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuesSystemSnBean>("3240") {
                    @Override
                    protected void onDone(QuesSystemSnBean quesSystemSnBean) {
                        if (quesSystemSnBean == null) {
                            return;
                        }
                        showCarChoice(quesSystemSnBean);
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Created on the constructing thread; dismiss clears its queue.
     */
    private Handler mHandler = new Handler();

    private void autoJumpTakePics() {
        // The 500 ms delay gives the sheet time to appear before the camera opens; dismiss cancels
        // it if the dialog closes first.
        mHandler.postDelayed(() -> {
            if (iOnTakeCamera != null) {
                startCameraUtils(0, X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type, false);
                iOnTakeCamera.iOnClickTakeCamera(0);
            }
        }, 500);
    }


    //相机权限处理
    private void startCameraUtils(int currentCount, int requestCode, boolean isBaseInfo) {
        // Asks for the camera and the media-read permissions together; if some are refused,
        // onDenied opens the app's permission page.
        XXPermissions.with(getContext())
                .permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // 展示相机布局
                            layoutUtils.startCamera(mActivity, rl_root, 0, 0, (9 - currentCount), "", false, cameraBean -> {
                                onGetPictureOrVideo(cameraBean);
                            }, requestCode);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mActivity, permissions);
                    }
                });
    }

    private void onGetPictureOrVideo(CameraBean bean) {
        onGetPicRefreshPicRlv(bean, imageIndex);
    }

    //车型布局
    private void showCarChoice(QuesSystemSnBean snBean) {
        tv_title.setText(snBean.itemName);
        List<String> carList = snBean.optionsList;
        // A missing option list becomes empty, so the adapter always gets a non-null list
        // alongside the current selection.
        if (X3StringUtils.isListEmpty(carList)) {
            carList = new ArrayList<>();
        }
        if (carAdapter != null) {
            carAdapter.changeSelectCar(sList, carList);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_edit_car_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_end) {
            // Hands the selection back for a camera flow and closes without saving any pictures.
            if (iOnEditCar != null) {
                iOnEditCar.iOnEditCarToCamera(sList);
            }
            dismiss();
        }
    }

    /**
     * In picture mode, confirm is enabled only when at least one option is selected and the list
     * is non-empty with every entry at status 1. Otherwise an option alone is enough. Example: one
     * option plus two pictures at status 1 and 0 leaves it disabled. With a null list in picture
     * mode the button is left as it is.
     */
    private void showBtnStatus() {
        //图片状态；
        if (currentShowList == null && isImg()) {
            return;
        }
        boolean isUpLoadDone = true;
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() != 1) {
                    isUpLoadDone = false;
                    break;
                }
            }
        } else {
            isUpLoadDone = false;
        }
        boolean isSelectType = true;
        if (X3StringUtils.isListEmpty(sList)) {
            isSelectType = false;
        }
        if (isImg()) {
            rv_check.changeBtnStatus(isSelectType && isUpLoadDone);
        } else {
            rv_check.changeBtnStatus(isSelectType);
        }
    }

    /**
     * 保存
     */
    private void saveEditCarSuccess() {
        //关闭动批
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        detectionBean.itemUrlList = savePicDownUrl();
        detectionBean.itemName = tv_title.getText().toString();
        detectionBean.sn = systemSn;
        //选择车型
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        for (int i = 0; i < sList.size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            listBean.answer = sList.get(i);
            questionListBeans.add(listBean);
        }
        detectionBean.questionList = questionListBeans;
        if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
            try {
                detectionBean.iconType = detectionBean.questionList.get(0).answer.substring(0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (iOnEditCar != null) {
            iOnEditCar.iOnEditCarSuccess(detectionBean, systemSn);
        }
        dismiss();
    }

    /**
     * Only entries at status 1 contribute their HTTP path, so pictures still pending or failed are
     * left out of the saved result.
     */
    private List<String> savePicDownUrl() {
        List<String> uploadedUrls = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            for (AloneImageAndRecordBean bean : currentShowList) {
                if (bean.getUploadStatus() == 1) {
                    uploadedUrls.add(bean.getHttpPath());
                }
            }
        }
        return uploadedUrls;
    }

    /**
     * Files ending in .mp4 or .mov (case-sensitive) are uploaded as they are. Other files go
     * through Luban, which skips files up to 100 KB and, through the filter, GIFs. A failed
     * compression has an empty handler, so the entry stays at status 0.
     */
    private void savePicture(String originPath) {
        try {
            File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath());
            } else {
                Luban.with(mContext)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !(TextUtils.isEmpty(imgFile.getPath())) && !(imgFile.getPath().toLowerCase().endsWith(".gif")))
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
                            }
                        }).launch();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * originPath identifies the list entry while compressPath is the file actually sent. The MIME
     * type follows the extension, and the name is URL-encoded as UTF-8. A network error or no
     * connection resets the confirm button.
     */
    private void upLoadFiles(String originPath, String compressPath) {

        File file = new File(compressPath);
        RequestBody requestBody;
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), file);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        }
        String filename = null;
        try {
            filename = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            if (awsFileBean == null) {
                                return;
                            }
                            onUploadDone(awsFileBean, originPath);
                        }

                        @Override
                        protected void showError(String error) {
                            //关闭动批
                            rv_check.reset();
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            //关闭动批
                            rv_check.reset();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    IOnEditCar iOnEditCar;

    public X3BottomEditCarDialog setiOnEditCar(IOnEditCar iOnEditCar) {
        this.iOnEditCar = iOnEditCar;
        return this;
    }

    @Override
    public void iOnClickAffirm() {
        saveEditCarSuccess();
    }

    //车型的选择
    @Override
    public void iOnSelectCar(List<String> sList) {
        this.sList = sList;
        showBtnStatus();
    }


    /**
     * 上传完成后刷新图片列表
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path) {

        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();

        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));

        if (picAdapter == null) {
            return;
        }

        if (currentShowList == null || currentShowList.size() == 0) {
            return;
        } else {
            int mCurrent = -1;
            for (int i = 0; i < currentShowList.size(); i++) {
                //新增图片-包含编辑OSSRecordId大于0
                if (currentShowList.get(i).getId() > 0) {
                    //同一个图片地址和图片ID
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
            currentShowList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));
            mList = currentShowList;
        }

        showBtnStatus();
        picAdapter.changeData(mList);


    }


    /**
     * cameraData is cast unchecked to a list of paths; these are added at status 0 and each one
     * starts an upload.
     */
    public void onGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {

        this.imageIndex = imageIndex;

        List<String> pList = (List<String>) (cameraBean.cameraData);
        showPics(pList, false);
    }

    /**
     * 展示图片
     */
    private void showPics(List<String> pList, boolean isPicUpLoaded) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            for (String path : pList) {
                if (isPicUpLoaded) {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 1));
                } else {
                    addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                    savePicture(path);
                }
            }
        }

        if (currentShowList == null) {
            currentShowList = addImageList;
        } else {
            currentShowList.addAll(addImageList);
        }

        picAdapter.changeData(currentShowList);
    }


    @Override
    public void dismiss() {
        // Drops a pending automatic camera open and closes any camera layout before the sheet goes
        // away.
        mHandler.removeCallbacksAndMessages(null);
        if (layoutUtils != null) {
            layoutUtils.closeCamera();
        }
        super.dismiss();
    }

    /**
     * Results sent back to the caller: the selection when leaving for the camera, and the built
     * detection bean with its sn on confirm.
     */
    public interface IOnEditCar {
        void iOnEditCarToCamera(List<String> sList);//相机拍照回调

        void iOnEditCarCameraAgain(String path, List<String> sList);//相机拍照回调

        void iOnEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String sn);
    }

    public IOnTakeCamera getiOnTakeCamera() {
        return iOnTakeCamera;
    }

    public void setiOnTakeCamera(IOnTakeCamera iOnTakeCamera) {
        this.iOnTakeCamera = iOnTakeCamera;
    }

    /**
     * Told the image index each time the camera layout is requested from the photo grid or the
     * automatic open.
     */
    public interface IOnTakeCamera {
        void iOnClickTakeCamera(int imageIndex);
    }

    public boolean isImg() {
        return isImg;
    }

    public void setImg(boolean img) {
        isImg = img;
    }
}
