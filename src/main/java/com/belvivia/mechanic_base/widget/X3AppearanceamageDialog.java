/*
 * Shows and edits the photo and damage-recognition details of one appearance-inspection item,
 * keyed by a system sn, in a bottom sheet. setDetailSystemSn loads the detail from the server, and
 * showTyreView rebuilds the photo grid and the recognition list from it. Photos come back from the
 * camera screen through EventBus and are uploaded one by one, and each upload result updates its
 * row in the grid. When started with from(0), a one-second poll checks the recognition status and
 * reloads the detail once the server has finished every picture. Dismissing stops the poll,
 * unregisters from EventBus and notifies the refresh listener.
 */
package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AppearanceRecognitionStausAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CameraDetectionNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.DashboardWarnBean;
import com.belvivia.mechanic_base.bean.alone.PictureRecogintionResultBean;
import com.belvivia.mechanic_base.bean.alone.PictureRecognitionBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 外观
 */
public class X3AppearanceamageDialog extends X3BaseBottomSheetDialog implements X3CameraDetectionNewAdapter.IOnItemCameraClick, View.OnClickListener, X3EditAppearanceamageDialog.IOnRefresh {

    private TextView tv_title;
    private String title;
    /**
     * Sn of the item being shown; it is used by the detail, clear and status requests and by the
     * poll, which does nothing while it is empty.
     */
    private String questionToSystemSn;//外观损伤查询
    /**
     * Sn that the last camera launch was opened for, so returning photos are added to that sn's
     * adapter in cameraAllMap.
     */
    private String cameraSn;
    private X3CameraDetectionNewAdapter cameraDetectionNewAdapter;
    private List<String> pList;
    private List<AloneImageAndRecordBean> imageList;
    private X3AloneLayoutUtils layoutUtils;
    /**
     * Maps each sn to the recycler and adapter built for it in showTyreView; every load replaces
     * the map, so it holds only the current sn.
     */
    private HashMap<String, AloneCarBean> cameraAllMap;
    private LinearLayout ll_content;
    private LinearLayout ll_clear;
    private LinearLayout ll_result;
    private TextView tv_result;
    private RecyclerView recyclerview;
    private X3AppearanceRecognitionStausAdapter appearanceRecognitionStausAdapter;
    private long receiveBaseId;
    private long carId;
    /**
     * Latch for the poll: set while recognition is still running, and cleared after the one reload
     * done when it finishes, so a finished state reloads only once.
     */
    private boolean isSuccessAppearance = true;
    private Handler handler = new Handler();
    private LinearLayout ll_top;
    /**
     * Scratch flag used by the delete callback while deciding whether the failed-upload banner
     * ll_top stays visible.
     */
    private boolean isshow = false;
    /**
     * Polls the recognition status every second while an sn is set, and reposts itself whether or
     * not a request was sent; it stops only when dismiss removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!X3StringUtils.isEmpty(questionToSystemSn)) {
                getrecognitionStatus(questionToSystemSn, receiveBaseId);
            }
            handler.postDelayed(this, 1000);
        }
    };
    private X3EditAppearanceamageDialog editAppearanceamageDialog;
    /**
     * Caller-given source code; only the value 0 starts the status poll.
     */
    private int from;
    private ImageView iv_loading;
    private LinearLayout ll_loading;
    public interface IOnRefresh {
        void iOnRefreshData();
    }

    /**
     * Notified from dismiss so the opener can reload its own data.
     */
    IOnRefresh iOnRefresh;

    public X3AppearanceamageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        // Reports false to the base dialog for its cancel setting.
        return false;
    }

    /**
     * Looks up the views and wires the clear, edit and close buttons; the title is read from the
     * field here, so setDialogTitle has to be called before the views are built.
     */
    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        layoutUtils = new X3AloneLayoutUtils(mContext);
        ll_content = findViewById(R.id.ll_content);
        ll_clear = findViewById(R.id.ll_clear);
        ll_result = findViewById(R.id.ll_result);
        tv_result = findViewById(R.id.tv_result);
        ll_clear.setOnClickListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        TextView tv_edit = findViewById(R.id.tv_edit);//编辑按钮
        tv_edit.setOnClickListener(this);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        iv_loading = findViewById(R.id.iv_loading);
        ll_loading = findViewById(R.id.ll_loading);
        ll_top = findViewById(R.id.ll_top);
        // The recognition list sits inside the sheet, so vertical scrolling is turned off on its
        // layout manager and the list grows to its full height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerview.setLayoutManager(linearLayoutManager);
        appearanceRecognitionStausAdapter = new X3AppearanceRecognitionStausAdapter(mContext);
        recyclerview.setAdapter(appearanceRecognitionStausAdapter);
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the source and, only for 0, schedules the first poll run one second later; calling it
     * twice with 0 would schedule a second, parallel chain.
     */
    public void from(int from) {
        this.from = from;
        System.out.println("来自" + from);
        if (from ==0){
            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Saves the ids for later requests and fetches the detail for the sn; a null result or an
     * error leaves the current views as they are.
     */
    public void setDetailSystemSn(String questionToSystemSn, long receiveBaseId, long carId) {
        this.receiveBaseId = receiveBaseId;
        this.carId = carId;
        this.questionToSystemSn = questionToSystemSn;
        NetWorkHttp.getApi().getDetailBySystemSn(questionToSystemSn, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<DashboardWarnBean>("3142") {
                    @Override
                    protected void onDone(DashboardWarnBean dashboardWarnBean) {
                        if (dashboardWarnBean != null) {
                            showTyreView(dashboardWarnBean, questionToSystemSn);
                        }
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
     * Hides the loading view, shows the failed-upload banner only when the server lists failed
     * resources, and shows the result count and list only when recognition results exist.
     */
    private void showTyreView(DashboardWarnBean dashboardWarnBean, String questionToSystemSn) {
        ll_loading.setVisibility(View.GONE);
        if (dashboardWarnBean.failResourceIdList!=null&&dashboardWarnBean.failResourceIdList.size()>0){
            ll_top.setVisibility(View.VISIBLE);
        }else{
            ll_top.setVisibility(View.GONE);
        }

        if (dashboardWarnBean.recognitionList != null && dashboardWarnBean.recognitionList.size() > 0) {
            List<DashboardWarnBean.RecognitionResult> recognitionList = dashboardWarnBean.recognitionList;
            ll_result.setVisibility(View.VISIBLE);
            tv_result.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.VISIBLE);
            tv_result.setText(String.format(mContext.getString(R.string.x3_manual_edit_result), recognitionList.size()));
            appearanceRecognitionStausAdapter.setList(recognitionList);
        } else {
            ll_result.setVisibility(View.GONE);
            tv_result.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
        }

        // A null or empty resource list becomes an empty list, so the grid is still built and the
        // camera can still be opened from it.
        List<DashboardWarnBean.ReSourceUrl> resourceUrlList = dashboardWarnBean.resourceUrlList;
        if (X3StringUtils.isListEmpty(resourceUrlList)) {
            resourceUrlList = new ArrayList<>();
        }
        // Rebuilds the picture area on every detail load. cameraAllMap is replaced, so it only
        // ever holds the current sn.
        ll_content.removeAllViews();
        cameraAllMap = new HashMap<>();
        X3MyRecyclerview photoRecy = layoutUtils.getDetectionRecyclerview();
        imageList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(resourceUrlList)) {
            for (int i = 0; i < resourceUrlList.size(); i++) {
                // Each server resource becomes a grid entry with its url as both paths, its key as
                // the resource id and upload status 1, and it keeps the server's fail flag for the
                // banner logic in the delete callback.
                AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean
                        (resourceUrlList.get(i).value, resourceUrlList.get(i).value, resourceUrlList.get(i).key, 1);
              imageAndRecordBean.failStatus=  resourceUrlList.get(i).failStatus;
                imageList.add(imageAndRecordBean);
            }
        }

        cameraDetectionNewAdapter = new X3CameraDetectionNewAdapter(mContext, true, questionToSystemSn);
        photoRecy.setAdapter(cameraDetectionNewAdapter);
        cameraDetectionNewAdapter.changeData(imageList);
        cameraDetectionNewAdapter.setiOnItemCameraClick(this);
        cameraAllMap.put(questionToSystemSn, new AloneCarBean(photoRecy, cameraDetectionNewAdapter));
        ll_content.addView(photoRecy);
        // With no pictures, no elements and no recognition results the item is blank, so the
        // camera opens at once; a single non-empty list stops that.
        boolean isTakeCama = X3StringUtils.isListEmpty(dashboardWarnBean.resourceUrlList) && X3StringUtils.isListEmpty(dashboardWarnBean.elements) && X3StringUtils.isListEmpty
                (dashboardWarnBean.recognitionList);
        if (isTakeCama) {
            takeCamrea(questionToSystemSn);
        }
    }

    @Override
    public void show() {
        super.show();
        // show can run more than once on the same dialog, so the subscriber is registered only if
        // it is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_appearancedamage;
    }

    @Override
    public void iOnItemCameraClick(String sn) {
        takeCamrea(sn);
    }

    /**
     * An id of 0 marks a picture that never got a server id; nothing is sent for it.
     */
    @Override
    public void iOnDeleteClick(long resId, int position, String sn, String path) {
        if (resId == 0) {
            return;
        }
        isshow = false;
        NetWorkHttp.getApi().deletePicture(resId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3146") {
                    @Override
                    protected void onDone(String data) {
                        System.out.println("删除成功了");

                        if (cameraDetectionNewAdapter == null) {
                            return;
                        }
                        // After removing the row, the banner stays only if a remaining image still
                        // has failStatus set; the flag is flipped afterwards, so it ends up false
                        // when the banner shows and true when it hides.
                        if (imageList != null && imageList.size() > 0) {
                            imageList.remove(position);
                            System.out.println("已删除后的集合" + imageList.toString());
                            for (int i = 0; i < imageList.size(); i++) {
                                if (imageList.get(i).failStatus) {
                                    isshow = true;
                                }
                            }
                            System.out.println("已删除后" + isshow);
                            if (isshow) {
                                isshow = false;
                                ll_top.setVisibility(View.VISIBLE);
                            } else {
                                isshow = true;
                                ll_top.setVisibility(View.GONE);
                            }
                        } else {
                            isshow = true;
                            ll_top.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        System.out.println("删除失败了");
                    }
                });
    }

    @Override
    public void iOnAgainUploadImage(String path, String sn, int imageIndex) {//重传
        // A retry sends the local file again through the same upload path, so its result is
        // matched back to the row by file path.
        uploadImageAws(new File(path), sn, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {//照片回调
        if (cameraBean == null) {
            return;
        }
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                pList = (List<String>) cameraBean.cameraData;
                System.out.println("接收到的数据" + pList.size());
                ll_loading.setVisibility(View.VISIBLE);

                // The counter restarts for each batch, so the upload callbacks can tell when every
                // path in this batch has succeeded.
                count = 0;
                for (String path : pList) {
                    if (X3StringUtils.isEmpty(path)) {
                        continue;
                    }
                    // Each non-empty path is first added to the grid as a pending entry (id 0,
                    // status 0), which is the row the upload result later replaces; uploads start
                    // 200 ms later.
                    cameraAllMap.get(cameraSn).getDetectionNewAdapter().addData(new AloneImageAndRecordBean(path, "", 0, 0));
                    new Handler().postDelayed(() -> uploadImageAws(new File(path), cameraSn, false), 200);
                }
                // This event goes out once the uploads are scheduled, before any of them has
                // finished.
                EventBus.getDefault().post("REFRESHAPPEARANCE");
                Log.e("开始位2", "上传：");
                break;
        }
    }

    /**
     * Number of successful uploads in the current batch; failed uploads are not counted, so a
     * batch with a failure never reaches the total.
     */
    private int count = 0;

    /**
     * Sends one file with the car id, sn and reception id; a missing file is skipped and its grid
     * row stays pending. Success marks the row uploaded with the returned id, and failure marks it
     * failed with id 0.
     */
    private void uploadImageAws(final File imgFile, final String sn, boolean isSound) {
        if (!imgFile.exists()) {
            return;
        }
        RequestBody requestBody;
        // The content type comes from the extension alone: .mp4 and .mov are sent as video/mp4,
        // any other file as image/jpg.
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/mp4"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/jpg"), imgFile);
        }

        try {
            // The name is URL-encoded as UTF-8 before it goes into the multipart header; encode
            // declares a checked exception, which the catch below handles.
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片");
            RequestBody ossBucketName = RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC");
            map.put("description", description);
            map.put("ossBucketName", ossBucketName);
            NetWorkHttp.getApi().getDetectionPictureRecognition(carId, fileBody, sn, receiveBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<PictureRecognitionBean>("3143") {
                        @Override
                        protected void onDone(PictureRecognitionBean awsFileBean) {
                            Log.e("开始位1", "上传：");
                            saveOrUpdateWorkResource(awsFileBean.id, sn, true, imgFile.getPath());
                            count++;
                            // Once the success count equals the batch size (for example 3 of 3),
                            // both the local flag and the shared static flag on the home dialog
                            // are set.
                            if (pList != null && pList.size() > 0 && (count == pList.size())) {
                                Log.e("上传完毕", "上传：" + count);
                                X3BottomHomeAloneCarDialog.isSuccessAppearance = true;
                                isSuccessAppearance = true;
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                            saveOrUpdateWorkResource(0, sn, true, imgFile.getPath());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param resId    上传返回的id，0 表示上传失败
     * @param isUpload true 更新图片的状态
     */
    public void saveOrUpdateWorkResource(long resId, String sn, boolean isUpload, String path) {
        // Turns an upload result into a grid entry: id 0 gives status 2 (failed), any other id
        // gives status 1 (uploaded); the file path fills both path fields.
        AloneImageAndRecordBean aloneImageAndRecordBean =
                new AloneImageAndRecordBean(path, path, resId, resId == 0 ? 2 : 1);
        getUpdatePictureSuccess(aloneImageAndRecordBean, sn, isUpload);
    }

    /**
     * Finds the grid row for the entry's file path and then either replaces it or, when isUpload
     * is false, deletes it; a null entry, an empty grid or no match changes nothing.
     */
    public void getUpdatePictureSuccess(AloneImageAndRecordBean aloneImageAndRecordBean, String sn, boolean isUpload) {
        if (aloneImageAndRecordBean == null) {
            return;
        }
        List<AloneImageAndRecordBean> cameraList = cameraAllMap.get(sn).getDetectionNewAdapter().getImgList();
        if (X3StringUtils.isListEmpty(cameraList)) {
            return;
        }
        int refreshIndex = -1;
        String currentPath = aloneImageAndRecordBean.getPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            if (!X3StringUtils.isEmpty(path)) {
                // For uploads only a pending (0) or failed (2) row with the same path can match,
                // so an already uploaded copy of the same path is never overwritten; the first
                // match wins.
                if (isUpload) {
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path)) {
                        refreshIndex = i;
                        break;
                    }
                }
            }
        }
        if (refreshIndex == -1) {
            return;
        }
        long uploadStatus = aloneImageAndRecordBean.getUploadStatus();
        // Statuses 0 and 1 become 1 and any other value becomes 2; e.g. resId 7 gives 1, stays 1
        // and the row shows as uploaded, while resId 0 gives 2 and the row shows as failed.
        int realStatus = (uploadStatus == 0 || uploadStatus == 1) ? 1 : 2;

        aloneImageAndRecordBean.setUploadStatus(realStatus);
        if (isUpload) {
            cameraAllMap.get(sn).getDetectionNewAdapter().changeData(aloneImageAndRecordBean, refreshIndex);
        } else {
            cameraAllMap.get(sn).getDetectionNewAdapter().deleteImage(refreshIndex);
        }
    }



    /**
     * Runs the teardown before the base dismiss: analytics page end, EventBus unregister, listener
     * refresh, then the poll is removed and the handler dropped so it cannot repost.
     */
    @Override
    public void dismiss() {
        MobclickAgent.onPageEnd("初检信息外观损伤弹窗");
        EventBus.getDefault().unregister(this);
        if (iOnRefresh!=null) {
            iOnRefresh.iOnRefreshData();
        }

        if (handler!=null){
            handler.removeCallbacks(runnable);
            handler = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear asks the server to delete all data for the sn; only on success are the grid, the
        // recognition list, the result views and the banner emptied, before the update event is
        // posted and the sheet closes.
        if (id == R.id.ll_clear) {
            NetWorkHttp.getApi().deleteDetectionFirstBySystemSn(questionToSystemSn, receiveBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<String>("3145") {
                        @Override
                        protected void onDone(String data) {
                            System.out.println("清空的请求成功了");
                            if (cameraDetectionNewAdapter == null) {
                                return;
                            }
                            List<AloneImageAndRecordBean> imageList = new ArrayList<>();
                            imageList.clear();
                            cameraDetectionNewAdapter.changeData(imageList);
                            if (appearanceRecognitionStausAdapter == null) {
                                return;
                            }
                            ArrayList<DashboardWarnBean.RecognitionResult> listelements = new ArrayList<>();
                            listelements.clear();
                            appearanceRecognitionStausAdapter.setList(listelements);
                            ll_result.setVisibility(View.GONE);
                            tv_result.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.GONE);
                            ll_top.setVisibility(View.GONE);
                            EventBus.getDefault().post("UPDATE_PRELIMINARY_INSPECTION_INFORMATION");
                            dismiss();
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                        }
                    });
        } else if (id == R.id.btn_next) {//关闭
            dismiss();
        } else if (id == R.id.tv_edit) {//编辑
            // The edit sheet is shown first and then given the sn; registering this dialog as its
            // listener makes its edits reload the detail here through iOnRefreshData.
            editAppearanceamageDialog = new X3EditAppearanceamageDialog(mContext);
            editAppearanceamageDialog.show();
            editAppearanceamageDialog.setQuestionSystemSn(questionToSystemSn, receiveBaseId);
            editAppearanceamageDialog.setiOnRefresh(this);
        }
    }

    @Override
    public void iOnRefreshData() {
        setDetailSystemSn(questionToSystemSn, receiveBaseId, carId);
    }

    /**
     * Asks for the finish and total picture counts, sending the field sn; totals of 0 or less are
     * ignored. The two sn values are compared as references, and that holds for the poll because
     * it passes the field itself.
     */
    public void getrecognitionStatus(String appearancequestionToSystemSn, long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi().getrecognitionStatus(questionToSystemSn, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<PictureRecogintionResultBean>("3144") {
                    @Override
                    protected void onDone(PictureRecogintionResultBean pictureRecogintionResultBean) {
                        System.out.println("初检车辆图片识别状态查询");
                        if (pictureRecogintionResultBean == null) {
                            return;
                        }
                        long finishAmount = pictureRecogintionResultBean.finishAmount;
                        long totalAmount = pictureRecogintionResultBean.totalAmount;
                        if (totalAmount < 0) {
                            return;
                        }
                        if (totalAmount == 0) {
                            return;
                        }
                        // The latch works like this: a poll reading 3 of 5 sets the flag, the next
                        // reading 5 of 5 clears it and reloads the detail, and later 5 of 5
                        // readings do nothing until a gap shows again. The flag starts true, so a
                        // first finished reading also reloads.
                        if ((questionToSystemSn == appearancequestionToSystemSn) && (finishAmount != totalAmount)) {
                            isSuccessAppearance = true;
                            System.out.println("车损外观数据不相等");
                        }
                        if ((questionToSystemSn == appearancequestionToSystemSn) && (finishAmount == totalAmount) && isSuccessAppearance) {
                            isSuccessAppearance = false;
                            System.out.println("车损外观数据相等");
                            setDetailSystemSn(appearancequestionToSystemSn, receiveBaseId, carId);
                        }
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

    public void setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }
    /**
     * Needs both the camera and the audio permission; only when both are granted is the sn stored
     * and the camera opened for it. A partial grant or a denial shows a toast, and a denial also
     * opens the permission settings.
     */
    private void takeCamrea(String sn) {
        //检测权限
        XXPermissions.with((Activity) mContext)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                // 申请多个权限
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            cameraSn = sn;
                            // An sn holds at most nine pictures, and the camera gets the free
                            // slots; e.g. 6 pictures give allNum 3, and 9 pictures show the limit
                            // toast instead.
                            int size = cameraAllMap.get(cameraSn).getDetectionNewAdapter().getCameraList().size();
                            if (9 - size == 0) {
                                X3ToastUtils.showMessage(mContext.getString(R.string.x3_upload_mast_nine));
                                return;
                            }
                            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", 9 - size);
                            intent.putExtra("isAlbum", 4);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_camera_permiss) + "");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_camera_permiss) + "");
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息外观损伤弹窗");
    }
}
