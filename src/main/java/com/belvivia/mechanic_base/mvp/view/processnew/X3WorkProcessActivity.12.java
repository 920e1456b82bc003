package com.belvivia.mechanic_base.mvp.view.processnew;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.QuickCameraFinishBean;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessShowMustBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.X3WorkServiceAllCancelBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.gen.WorkNewImageBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.kproduce.roundcorners.RoundLinearLayout;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {


    /**
     * 关闭功能：存在SP中
     */
    RoundLinearLayout rl_top;

    X3EllipticalProgressView progress_elliptical_pic;


    /**
     * Returns a new list but reuses the same bean objects, so rewriting status 0 to 2 also changes
     * the beans in the caller's list. A null or empty input gives an empty list.
     */
    private List<AloneImageAndRecordBean> getInitImageList(List<AloneImageAndRecordBean> imageList) {
        List<AloneImageAndRecordBean> afterList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(imageList)) {
            return afterList;
        }

        for (int i = 0; i < imageList.size(); i++) {
            AloneImageAndRecordBean aloneBean = imageList.get(i);
            if (0 == aloneBean.getUploadStatus()) {
                //0本身代表没有上传过的
                aloneBean.setUploadStatus(2);
            }
            afterList.add(aloneBean);
        }
        return afterList;
    }

    /**
     * 获取非工艺图片
     *
     * @param shortList
     * @return
     */
    private List<ProcessNewBean.ServiceBaseShortBean> getSortlList(List<ProcessNewBean.ServiceBaseShortBean> shortList, int i) {
        // The first call for a work, procedure and step stores the passed list and returns it.
        // Later calls return the stored list and ignore the argument. A null list returns empty
        // without touching the database.
        List<ProcessNewBean.ServiceBaseShortBean> imgList = new ArrayList<>();

        if (shortList == null) {
            return imgList;
        }

        // The key is workBaseId, procedure name and step title joined as strings. An index outside
        // 0..7 gives an empty title, so the key falls back to workBaseId plus procedure name.
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(i));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();

            imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(i);
            imageBean.shortList = shortList;
            imgList = shortList;
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imgList = imageBean.shortList;

        }


        return imgList;
    }

    /**
     * 获取当前模版的所有图片
     *
     * @param mimeTupleList
     * @return
     */
    private List<AloneImageAndRecordBean> getWorkNewImageTuple(List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple > mimeTupleList) {
        List<AloneImageAndRecordBean> imgList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mimeTupleList)) {
            return imgList;
        }

        for (int index = 0; index < mimeTupleList.size(); index++) {

            ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple imageTuple = mimeTupleList.get(index);
            if (imageTuple != null) {
                // Template images pass the tuple value in both path slots and the key as the third
                // argument. New captures pass 0 and 0 there instead.
                imgList.add(new AloneImageAndRecordBean(imageTuple.value, imageTuple.value,imageTuple.key,1));
            }
        }


        return imgList;
    }

    public long providerWorkBaseId() {
        // Without the extra this is 0, so every database key built from it then starts with "0".
        return getIntent().getLongExtra("workBaseId", 0);
    }

    /**
     * 按序号取流程标题
     *
     * @param index
     * @return
     */
    private String getProcessTitle(int index) {
        // Indexes must match those used by callers. Index 6 is the construction step that
        // iOnDeleteImage uses for work images. Any other index returns an empty string.
        switch (index) {
            case 0:
                return getString(R.string.x3_car_take_photo);
            case 1:
                return getString(R.string.x3_product_confirmation);
            case 2:
                return getString(R.string.x3_situation_before_construction);
            case 3:
                return getString(R.string.x3_situation_after_construction);
            case 4:
                //施工确认
                return getString(R.string.situation_affirm);
            case 5:
                return getString(R.string.x3_user_comments);
            case 6:
                return getString(R.string.x3_situation_construction);
            case 7:
                return getString(R.string.situation_go_plan);
        }
        return "";
    }

    private void resetSubmitFlag() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMustShow(ProcessShowMustBean bean) {
        this.isShowRequired = bean.isShow;
        // The setting is stored under a key prefixed with the mobile number, so each account keeps
        // its own choice.
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, bean.isShow);

        // Rebuilds the whole adapter list from the current process bean and error list, not just
        // the required markers.
        processAdapter.setDate(dealData(currentShowProcessBean,mWorkErrorsBeanList));
    }

    Handler mHandler = new Handler();
    /**
     * 拍照回调
     *
     * @param cameraBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        // Captures for the errors-issues request code get no handling here.
        if (X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE == cameraBean.requestCode) {

        } else if (3544 == cameraBean.requestCode) {
            // 底部图片分类：拍照完成→启动批量上传
            if (cameraBean.cameraData == null) {
                return;
            }
            List<String> classiList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(classiList)) {
                return;
            }
            // The badge counts returned batches, not photos. One callback with five images adds
            // one.
            classifyValidCount++;
            updatePicBadgeCount(classifyValidCount);

            // 拍照后立即显示光圈
            if (flClassifyCircle != null && flClassifyCircle.getVisibility() != View.VISIBLE) {
                flClassifyCircle.setVisibility(View.VISIBLE);
            }
            // 更新光圈状态为loading
            if (progress_elliptical_pic != null) {
                progress_elliptical_pic.setLoading(true);
            }

            // 只启动批量上传到云端
            X3VivioUpLoadClassifiyImgService.startBatchUploadPictures(
                    this,
                    classiList,
                    providerWorkBaseId()
            );

            X3LogUtils.e("x3_work_process", "底部图片分类拍照返回: 启动批量上传, 图片数=" + classiList.size());
        } else if (3545 == cameraBean.requestCode) {
            // 语音施工拍照完成→保存到数据库 + 启动上传 + 添加到内存Helper
            if (cameraBean.cameraData == null) {
                return;
            }
            List<String> classiList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(classiList)) {
                return;
            }

            // 添加到内存Helper，让界面立即显示
            if (voiceRecHelper != null) {
                // Photos appear in the helper even when no upload id exists. Only the database
                // save and the upload below depend on the id.
                voiceRecHelper.addPhotos(classiList);
                X3LogUtils.e("x3_work_process", "语音施工拍照返回: 添加 " + classiList.size() + " 张图片到 Helper");
            }

            // 保存到数据库
            String uploadId = getCurrentRecordingUploadId();
            if (!X3StringUtils.isEmpty(uploadId)) {
                saveWorkProcessPhotos(classiList, uploadId);
                // 启动上传
                startWorkProcessUploadService(classiList);
            } else {
                X3LogUtils.e("x3_work_process", "语音施工拍照: uploadId 为空，无法保存图片");
            }
        } else if (30010 == cameraBean.requestCode) {
            // These beans are queued in a shared static list. onQuickCameraFinishEvent processes
            // them all in one pass.
            WorkProcessPlanHelper.cameraBeanList.add(cameraBean);
        } else if (X3Constent.CameraRequestCode.Work_All_Camera == cameraBean.requestCode) {

            dealCameraPic(cameraBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickCameraFinishEvent(QuickCameraFinishBean bean) {
        if (X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE == bean.requestCode) {

        } else {

            if (!X3StringUtils.isListEmpty(WorkProcessPlanHelper.cameraBeanList)) {
                for (CameraBean cameraBean : WorkProcessPlanHelper.cameraBeanList) {
                    dealCameraPic(cameraBean);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkServiceAllCancelEvent(X3WorkServiceAllCancelBean bean) {
        finish();
    }

    private synchronized void dealCameraPic(CameraBean cameraBean) {
        // Only result codes 160 and 161 are handled. Any other code drops the capture silently.
        switch ((int) cameraBean.resultCode) {
            case 161:
            case 160:
                if (cameraBean.cameraData == null) {
                    return;
                }
                boolean isWork = cameraBean.isWork;
                // The record key reads picTechnicsTempletSn and picSn at callback time. Both must
                // already point to the group the photo was taken for.
                VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
                if (vivioWorkProcessInfoBean == null) {
                    vivioWorkProcessInfoBean = new VivioWorkProcessInfoBean();
                }
                if (X3StringUtils.isEmpty(vivioWorkProcessInfoBean.getWorkKey())) {
                    vivioWorkProcessInfoBean.setWorkKey(providerWorkBaseId() + picTechnicsTempletSn + picSn);
                }
                List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
                List<String> pList = (List<String>) cameraBean.cameraData;
                for (String path : pList) {
                    // Empty paths are skipped, so an all-empty batch still refreshes the list with
                    // nothing added.
                    if (!X3StringUtils.isEmpty(path)) {
                        Log.e("up_load_", "path =" + path);
                        addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                        upLoadingPicList.add(path);
                        synchronized(this){
                            // The lambda reads currentServiceSn, titleIndex, title, imageIndex and
                            // the other fields when it runs, not when it is posted. path and
                            // isWork are captured now. If a field changes within the 1 ms delay,
                            // the upload goes to the new group.
                            mHandler.postDelayed(() -> mPresenter.uploadWavAws(new File(path), currentServiceSn, titleIndex, title, imageIndex, imageName, providerWorkBaseId(), path, isWork, picTechnicsTempletSn, picSn), 1);
                        }
                        if (161 == cameraBean.resultCode) {
                            // Album sync applies only to result code 161, and only when this
                            // account's setting is on.
                            boolean syn = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                            if (syn) {
                                WorkPoolHelper.getInstance().insert(path);
                            }
                        }
                    }
                }

                addPicRefreshList(vivioWorkProcessInfoBean, addImageList, titleIndex, imageIndex);

                break;
        }
    }


    /**
     * 单项检测查看图片拍照回调
     *
     * @param detectionBean
     * @param imageNum
     * @param title
     * @param imgList
     * @param isWork
     */
    @Override
    public void iOnClickAloneImage(AloneDetectionBean detectionBean, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        showImageList(detectionBean.id, true, imageNum, title, titleIndex, imageIndex, imgList, isWork);
    }

    private void showImageList(long id, boolean isAlone, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        numDialog = new X3BottomAloneImageNumDialog(this);
        numDialog.setiOnSelectImage(this);
        numDialog.show();
        // The selectable count is what remains of 9. With 3 images already there, 6 more can be
        // picked.
        numDialog.getImageList(9 - imageNum, id, isAlone, title, titleIndex, imageIndex, imgList, isWork);
    }

    @Override
    public void iOnSelectImage(List<AloneImageAndRecordBean> pathList, int titleIndex, int imageIndex, boolean isWork) {
        if (aloneImageDialog != null && aloneImageDialog.isShowing()) {
            aloneImageDialog.dismiss();
        }

        //单项检测拍照list
        VivioWorkProcessInfoBean aiMainToast = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + picTechnicsTempletSn + picSn);
        // The record may be null when nothing was stored yet for this template and sn.
        updateUploadingStatus(aiMainToast, pathList, "", null, titleIndex, imageIndex, true, true, picTechnicsTempletSn, picSn);
    }


    @Override
    public void iOnRemoveImage(AloneImageAndRecordBean aloneImageAndRecordBean, int titleIndex, int imageIndex, boolean isWork) {
        // The key uses the title and imageName fields, not the parameters. Those fields must still
        // describe the group the image was removed from.
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + title + imageName);
        if (imageBean == null) {
            return;
        }

        List<AloneImageAndRecordBean> imageList = imageBean.imageList;
        if (imageList == null) {
            return;
        }

        int curIndex = -1;

        // The loop does not break. If ids repeat, the last matching entry is removed.
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).getId() == aloneImageAndRecordBean.getId()) {
                curIndex = i;
            }
        }

        if (curIndex != -1) {
            imageList.remove(curIndex);
        }

        imageBean.imageList = imageList;
        DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        // The record is read back after the update so the refresh shows what was stored.
        WorkNewImageBean ib = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + title + imageName);
        addRefreshList(ib, new ArrayList<>(), titleIndex, imageIndex, isWork);
    }


    @Override
    public void iOnClickRemovePicture(long resourceId, int index, String title, int imageIndex, String imageTitle, int imageNum, int mPosition, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
        imageName = imageTitle;
        if (mPresenter != null) {
            mPresenter.delWorkProcedureResourceId(resourceId, providerWorkBaseId(), serviceSn, index, imageIndex, mPosition, technicsTempletSn, sn);
        }
    }

    /**
     * 是否至少有一张图片上传成功
     */
    public boolean isUpLoadSuccessOne(List<AloneImageAndRecordBean> carmageList) {

        // The list must not be null. Status 1 counts as uploaded, and the first such image ends
        // the scan.
        for (int i = 0; i < carmageList.size(); i++) {
            if (carmageList.get(i).getUploadStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重传
     */
    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, String title, int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
        imageName = imageTitle;
        if (mPresenter != null) {
            // A retry takes the service sn, template sn and sn from the arguments. A fresh capture
            // reads them from fields instead.
            mPresenter.uploadWavAws(new File(path), serviceSn, titleIndex, title, imageIndex, imageTitle, providerWorkBaseId(), path, isWork, technicsTempletSn, sn);
        }
        resetSubmitFlag();
    }


    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, String imageName, boolean isWork) {
        WorkNewImageBean imageBean;
        // Work images are keyed by the construction step title plus the image name. Other steps
        // are keyed by the step title alone.
        if (isWork) {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(6) + imageName);
        } else {
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerWorkBaseId() + workingProcedureName + getProcessTitle(titleIndex));
        }

        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.imageList = mList;
            imageBean.workKey = providerWorkBaseId() + workingProcedureName + getProcessTitle(titleIndex);
            imageBean.workBaseId = providerWorkBaseId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.imageList = mList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }

        resetSubmitFlag();
    }


    private boolean isShowRequired = true;
    private WorkProcessAdapter processAdapter;
    private X3BottomAloneImageDialog aloneImageDialog;
    private String imageName;
    private String currentServiceSn;

    private String picTechnicsTempletSn;
    private String picSn;


    private int titleIndex;
    private int imageIndex;
    private X3BottomAloneImageNumDialog numDialog;
    private FusedLocationUtils fusedLocationUtils;
    private String title;
    private String workingProcedureName;
    private ProcessPointLocBean locationBean;
    private String mobile;


    private List<String> upLoadingPicList = new ArrayList<>();
    private boolean isForeground;
    private FrameLayout flClassifyCircle;
    private int classifyValidCount = 0;
    private X3VivioDetectionRecordDialogHelper voiceRecHelper;
    WorkProcessBean currentShowProcessBean;
    private List<WorkErrorsBean> mWorkErrorsBeanList;


    @Override
    public void iOnGetLocation() {
        // Every location callback first checks isFinishing and stops the locator so it does not
        // outlive the screen.
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }
        // A stored location is reused instead of locating again.
        if (null != locationBean) {
            iOnGetLocationSuccess(locationBean);
        } else {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.startLocation();
            }
        }
    }

    @Override
    public void iOnGetLocation(boolean isOnlyLoc) {
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }

        if (fusedLocationUtils != null) {
            fusedLocationUtils.startLocation();
        }
    }

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean locationBean) {
        System.out.println("定位" + locationBean);
        // The result is kept even if the screen is finishing, so a later iOnGetLocation can reuse
        // it.
        this.locationBean = locationBean;
        if (isFinishing()) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }
            return;
        }

        // Locating continues until a result with a non-empty place name arrives. Only then is the
        // locator stopped and the adapter updated.
        if (locationBean != null && !X3StringUtils.isEmpty(locationBean.locName)) {
            if (fusedLocationUtils != null) {
                fusedLocationUtils.onDestory();
            }

            if (processAdapter != null) {
                processAdapter.changeLocation(null, 2, locationBean);
            }
        }

    }

    @Override
    public void iOnGetLocationFailed() {
        if (isFinishing()) {
            fusedLocationUtils.onDestory();
            return;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag turns true on resume and false only on stop, so it stays true while the screen
        // is paused but still visible.
        isForeground = true;
        MobclickAgent.onPageStart("施工工艺页");
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        // Once this account has seen the required-items tip, the top banner stays hidden.
        if (hasShowMust) {
            rl_top.setVisibility(View.GONE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("施工工艺页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is saved per account and passed to the adapter. Unlike onChangeMustShow, the
        // list is not rebuilt here.
        isShowRequired = isChecked;
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, isChecked);
        if (processAdapter != null) {
            processAdapter.changeShowRequired(isShowRequired);
        }
    }


    private int addCustomeCount = 0;
    private Map<String, Disposable> aiGenWorkProcessDisposableMap = new HashMap<>();

}
