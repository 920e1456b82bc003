/*
 * Bottom-sheet dialog that loads the warning-light photos and recognition results of one order,
 * identified by a system sn and a base id, and lets the user add, re-upload, delete or clear them.
 * setDetailSystemSn fetches the detail, and showTyreView rebuilds the photo grid and result list
 * from it; if there are no photos and no results, it opens the camera at once. Captured paths
 * arrive over EventBus as a CameraBean, are added as pending items and uploaded one by one.
 * getUpdatePictureSuccess then swaps each pending item for its uploaded or failed version. After
 * from(0), a one-second Runnable polls the recognition status and reloads the detail once when all
 * images are recognised; dismiss stops the polling, unregisters from EventBus and notifies the
 * IOnRefresh listener.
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
import com.belvivia.mechanic_base.adapter.main.X3CameraDetectionNewAdapter;
import com.belvivia.mechanic_base.adapter.main.X3RecognitionStatusAdapter;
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
 * Acts as the photo adapter's item callback (camera, delete, re-upload) and as the click listener
 * for clear, finish and edit. Requests bind to the lifecycle of mContext cast to X3IBaseView, and
 * camera launching casts it to Activity, so the context must be both.
 */
public class X3DashboardWarningLightsDialog extends X3BaseBottomSheetDialog implements X3CameraDetectionNewAdapter.IOnItemCameraClick, View.OnClickListener {
    //处理图片工具类
    private X3AloneLayoutUtils layoutUtils;
    //图片列表布局
    private LinearLayout ll_content;
    //专项检测图片列表类型适配器
    private X3CameraDetectionNewAdapter cameraDetectionNewAdapter;
    //全部图片的列表
    private HashMap<String, AloneCarBean> cameraAllMap;
    //当前相机拍摄的sn
    private String cameraSn;
    //记录拍摄图片数组
    private List<String> pList;
    //清空结果
    private LinearLayout ll_clear;
    //最下面自定义列表
    private RecyclerView recyclerview;
    /**
     * Shows the recognised warning-light elements of the detail under the photos.
     */
    private X3RecognitionStatusAdapter recognitionStatusAdapter;
    /**
     * Result section and its count text; both are visible only while the detail has at least one
     * element.
     */
    private LinearLayout ll_result;
    private TextView tv_result;
    //数据从哪里来
    private int from;
    //识别完成后是否需要刷新详情
    private boolean isSuccessLight = true;
    /**
     * Main-thread handler that runs the polling runnable; dismiss sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Scratch flag in the delete callback, used while checking whether any remaining image still
     * has failStatus.
     */
    private boolean isshow = false;
    /**
     * Order keys stored by setDetailSystemSn and reused by polling, uploading and clearing.
     */
    private String questionToSystemSn;
    private long receiveBaseId;
    private long carId;
    //弹窗标题控件
    private TextView tv_title;
    //弹窗标题string
    private String title;
    /**
     * Items built from the detail's resource list and handed to the photo adapter; the delete
     * callback removes from it by adapter position.
     */
    private List<AloneImageAndRecordBean> imageList;
    /**
     * Header shown while the order has failed resources, or after a delete, while any remaining
     * image has failStatus.
     */
    private LinearLayout ll_top;
    /**
     * A new edit dialog is created on every tap of the edit text.
     */
    private X3EditFaultightDialog editFaultightDialog;
    private TextView tv_edit;

    public X3DashboardWarningLightsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // The title is read only here, so setDialogTitle must run before the view is set up; later
        // calls do not change the text.
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        layoutUtils = new X3AloneLayoutUtils(mContext);
        ll_content = findViewById(R.id.ll_content);
        ll_clear = findViewById(R.id.ll_clear);
        ll_result = findViewById(R.id.ll_result);
        tv_result = findViewById(R.id.tv_result);
        ll_clear.setOnClickListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // These two loading views are fields declared further down in the class.
        iv_loading = findViewById(R.id.iv_loading);
        ll_loading = findViewById(R.id.ll_loading);
        ll_top = findViewById(R.id.ll_top);
        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        // canScrollVertically returns false, so the result list never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        recyclerview.setLayoutManager(linearLayoutManager);
        // Single-item background by default; showTyreView switches it to the two-item background
        // when there is more than one element.
        recyclerview.setBackgroundResource(R.drawable.x3_bg_recognition_one);
        recognitionStatusAdapter = new X3RecognitionStatusAdapter(mContext);
        recyclerview.setAdapter(recognitionStatusAdapter);

    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    //为0时开始每秒轮询识别状态
    public void from(int from) {
        this.from = from;
        System.out.println("来自" + from);
        // The first poll runs one second after this call; after that the runnable reposts itself.
        if (from == 0) {
            handler.postDelayed(runnable, 1000);
        }
    }

    //设置订单唯一标识码
    public void setDetailSystemSn(String questionToSystemSn, long receiveBaseId, long carId) {
        this.receiveBaseId = receiveBaseId;
        this.carId = carId;
        this.questionToSystemSn = questionToSystemSn;
        // A null detail is ignored and request errors are dropped silently, so the dialog keeps
        // whatever it showed before.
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
     * Rebuilds the whole dialog body from a detail response. Called on first load and again each
     * time polling sees recognition complete.
     */
    private void showTyreView(DashboardWarnBean dashboardWarnBean, String questionToSystemSn) {
        List<DashboardWarnBean.ReSourceUrl> resourceUrlList = dashboardWarnBean.resourceUrlList;
        // A null or empty resource list becomes an empty list, so the loop below and the adapter
        // never see null.
        if (X3StringUtils.isListEmpty(resourceUrlList)) {
            resourceUrlList = new ArrayList<>();
        }
        if (dashboardWarnBean.failResourceIdList != null && dashboardWarnBean.failResourceIdList.size() > 0) {
            ll_top.setVisibility(View.VISIBLE);
        } else {
            ll_top.setVisibility(View.GONE);
        }
        if (dashboardWarnBean.elements != null && dashboardWarnBean.elements.size() > 0) {
            List<DashboardWarnBean.ElementsDTO> elements = dashboardWarnBean.elements;
            ll_result.setVisibility(View.VISIBLE);
            tv_result.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.VISIBLE);
            // Exactly one element uses the single background; two or more use the other one.
            if (elements.size() == 1) {
                recyclerview.setBackgroundResource(R.drawable.x3_bg_recognition_one);
            } else {
                recyclerview.setBackgroundResource(R.drawable.x3_bg_recognition_two);
            }
            // The element count fills the format string, so three elements put 3 into the result
            // text.
            tv_result.setText(String.format(mContext.getString(R.string.x3_manual_edit_resultg), elements.size()));
            recognitionStatusAdapter.setList(elements);
        } else {
            ll_result.setVisibility(View.GONE);
            tv_result.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
        }
        // Old views and the map are discarded. The map then holds a single entry keyed by this sn,
        // and the camera, upload and refresh paths look their adapter up by that key.
        ll_content.removeAllViews();
        cameraAllMap = new HashMap<>();
        X3MyRecyclerview photoRecy = layoutUtils.getDetectionRecyclerview();
        imageList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(resourceUrlList)) {
            for (int i = 0; i < resourceUrlList.size(); i++) {
                // The resource value is used as both path and url and the key as the resource id.
                // Status 1 marks these items as already uploaded, so getUpdatePictureSuccess will
                // not match them during an upload.
                AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(resourceUrlList.get(i).value, resourceUrlList.get(i).value, resourceUrlList.get(i).key, 1);
                imageAndRecordBean.failStatus = resourceUrlList.get(i).failStatus;
                imageList.add(imageAndRecordBean);
            }
        }
        System.out.println("未删除的集合" + imageList.toString());
        cameraDetectionNewAdapter = new X3CameraDetectionNewAdapter(mContext, true, questionToSystemSn);
        photoRecy.setAdapter(cameraDetectionNewAdapter);
        cameraDetectionNewAdapter.changeData(imageList);
        cameraDetectionNewAdapter.setiOnItemCameraClick(this);
        cameraAllMap.put(questionToSystemSn, new AloneCarBean(photoRecy, cameraDetectionNewAdapter));
        ll_content.addView(photoRecy);
        //结束页面展示
        ll_loading.setVisibility(View.GONE);
        // Checks the response's own lists, not the replaced local one: the camera opens
        // automatically only when the order has neither photos nor recognised elements.
        if (X3StringUtils.isListEmpty(dashboardWarnBean.resourceUrlList) && X3StringUtils.isListEmpty(dashboardWarnBean.elements)) {
            takeCamrea(questionToSystemSn);
        }

    }

    @Override
    public void show() {
        super.show();
        // EventBus throws when the same subscriber registers twice, so repeated show calls
        // register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_dashboardwarning;
    }

    @Override
    public void iOnItemCameraClick(String sn) {
        takeCamrea(sn);
    }

    @Override
    public void iOnDeleteClick(long resId, int position, String sn, String path) {
        if (resId == 0) {
            return;
        }
        isshow = false;
        NetWorkHttp.getApi()
                .deletePicture(resId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>("3146") {
                    @Override
                    protected void onDone(String data) {
                        System.out.println("删除成功了");
                        if (cameraDetectionNewAdapter == null) {
                            return;
                        }
                        if (imageList != null && imageList.size() > 0) {
                            // On success the item at the adapter position is removed from
                            // imageList. The header is then shown if any remaining image has
                            // failStatus, and hidden if none does or the list is empty.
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
                            //如果是空，证明是没有故障灯的，哪怕上次显示过，这次也不显示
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
    public void iOnAgainUploadImage(String path, String sn, int imageIndex) {
        //重新上传图片
        System.out.println("上传了啊");
        uploadImageAws(new File(path), sn, false);
    }

    //加载中布局
    private LinearLayout ll_loading;
    private ImageView iv_loading;
    IOnRefresh iOnRefresh;

    //已上传完成的图片数量
    private int count = 0;

    //相机数据返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) return;
                pList = (List<String>) cameraBean.cameraData;
                System.out.println("接收到的数据" + pList.size());
                ll_loading.setVisibility(View.VISIBLE);
                count = 0;
                for (String path : pList) {
                    if (!X3StringUtils.isEmpty(path)) {
                        // Each non-empty path is first shown as a pending item (status 0, no
                        // resource id) in the adapter of the sn chosen in takeCamrea. Each upload
                        // then starts 200 ms later on a fresh handler.
                        cameraAllMap.get(cameraSn).getDetectionNewAdapter().addData(new AloneImageAndRecordBean(path, "", 0, 0));
                        new Handler().postDelayed(() -> {
                            uploadImageAws(new File(path), cameraSn, false);
                        }, 200);

                    }
                }
                // Posted as soon as the uploads are scheduled, before any of them has finished.
                EventBus.getDefault().post("REFRESHLIGHT");
                Log.e("\u5f00\u59cb\u4f202", "上传：" );
                break;
            default:
                break;
        }

    }

    //上传图片方法
    private void uploadImageAws(File imgFile, String sn, boolean isSound) {
        if (!imgFile.exists()) {
            return;
        }
        RequestBody requestBody;
        // Files ending in .mp4 or .mov go as video/mp4; every other file goes as image/jpg.
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/mp4"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/jpg"), imgFile);
        }
        try {
            // The file name is URL-encoded as UTF-8 before it becomes the multipart file name.
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().getDetectionPictureRecognition(carId, fileBody, sn, receiveBaseId)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<PictureRecognitionBean>("3143") {
                        @Override
                        protected void onDone(PictureRecognitionBean awsFileBean) {
                            Log.e("\u5f00\u59cb\u4f201", "上传：");
                            // The returned id marks the item as uploaded, and count grows only on
                            // success.
                            saveOrUpdateWorkResource(awsFileBean.id, sn, true, imgFile.getPath());
                            count++;
                            if (pList != null && pList.size() > 0) {
                                // When the last upload of the batch succeeds, both this dialog's
                                // flag and the home dialog's static flag are set, so the next poll
                                // that sees recognition complete reloads the detail.
                                if (count == pList.size()) {
                                    Log.e("上传完毕", "上传：" + count);
//                                    拍照完成想刷新故障灯预览区
                                    X3BottomHomeAloneCarDialog.isSuccessLight = true;
                                    isSuccessLight = true;
                                    System.out.println("上传完了啊");
                                }
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                            // A failed upload keeps the item with resource id 0, which
                            // saveOrUpdateWorkResource turns into status 2, so it can be
                            // re-uploaded later.
                            saveOrUpdateWorkResource(0, sn, true, imgFile.getPath());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps a finished upload as a bean whose path and url are both the local path. For example,
     * resId 57 gives status 1 and resId 0 gives status 2.
     */
    public void saveOrUpdateWorkResource(long resId, String sn, boolean isUpload, String path) {
        getUpdatePictureSuccess(new AloneImageAndRecordBean(path, path, resId, resId == 0 ? 2 : 1), sn, isUpload);
    }

    //    上传or删除成功 刷新数据
    public void getUpdatePictureSuccess(AloneImageAndRecordBean aloneImageAndRecordBean, String sn, boolean isUpload) {
        if (aloneImageAndRecordBean == null) {
            return;
        }
        String currentPath;
        // sn must be a key in cameraAllMap, and only the sn passed to showTyreView is ever put
        // there.
        List<AloneImageAndRecordBean> cameraList = cameraAllMap.get(sn).getDetectionNewAdapter().getImgList();
        if (X3StringUtils.isListEmpty(cameraList)) {
            return;
        }
        int refreshIndex = -1;
        currentPath = aloneImageAndRecordBean.getPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            if (!X3StringUtils.isEmpty(path)) {
                if (isUpload) {
                    // While uploading, only pending (0) or failed (2) items match, so an already
                    // uploaded copy with the same path is left alone.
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
        // Statuses 0 and 1 become 1 and anything else becomes 2; for example, a bean built from
        // resId 0 keeps status 2.
        int realStatus = uploadStatus == 0 || uploadStatus == 1 ? 1 : 2;
        aloneImageAndRecordBean.setUploadStatus(realStatus);
        if (isUpload) {
            cameraAllMap.get(sn).getDetectionNewAdapter().changeData(aloneImageAndRecordBean, refreshIndex);
        } else {
            cameraAllMap.get(sn).getDetectionNewAdapter().deleteImage(refreshIndex);
        }
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        if (iOnRefresh != null) {
            iOnRefresh.iOnRefreshData();
        }
        if (handler != null) {
            // Removing the callback before dropping the handler stops the self-reposting poll.
            handler.removeCallbacks(runnable);
            handler = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clears the order's detection on the server, then empties both adapters, hides every
        // result section, posts an update event and closes. On error nothing changes and the
        // dialog stays open.
        if (id == R.id.ll_clear) {
            //清空结果
            NetWorkHttp.getApi()
                    .deleteDetectionFirstBySystemSn(questionToSystemSn, receiveBaseId)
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
                            if (recognitionStatusAdapter == null) {
                                return;
                            }
                            ArrayList<DashboardWarnBean.ElementsDTO> listelements = new ArrayList<>();
                            listelements.clear();
                            recognitionStatusAdapter.setList(listelements);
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

        } else if (id == R.id.btn_next) {
            //完成
            dismiss();
        } else if (id == R.id.tv_edit) {
            //修改故障灯
            editFaultightDialog = new X3EditFaultightDialog(mContext);
            editFaultightDialog.show();
        }
    }

    /**
     * Polls once per second whether or not a request succeeds; only dismiss stops it. Before an sn
     * is set it just reposts.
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

    //初查车辆图片识别状态查询
    public void getrecognitionStatus(String rightquestionToSystemSn, long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi().getrecognitionStatus(rightquestionToSystemSn, receiveBaseId)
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
                        // A zero or negative total means there is nothing to wait for, so the flag
                        // is left unchanged.
                        if (totalAmount < 0) {
                            return;
                        }
                        if (totalAmount == 0) {
                            return;
                        }
                        // The passed sn is compared with the field by reference; this holds for
                        // the runnable, which passes the field itself. For example, 2 of 3
                        // finished arms the flag; a later 3 of 3 reloads once, and further 3 of 3
                        // polls do nothing until the flag is armed again.
                        if (questionToSystemSn == rightquestionToSystemSn && finishAmount != totalAmount) {
                            isSuccessLight = true;
                            System.out.println("故障灯数据不相等");
                        }
                        if (questionToSystemSn == rightquestionToSystemSn && finishAmount == totalAmount && isSuccessLight) {
                            isSuccessLight = false;
                            System.out.println("故障灯数据相等");
                            setDetailSystemSn(questionToSystemSn, receiveBaseId, carId);
                            return;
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
     * Called from dismiss so the opener can refresh its own data.
     */
    public interface IOnRefresh {
        void iOnRefreshData();
    }

    //申请相机和录音权限后打开相机
    private void takeCamrea(String sn) {
        XXPermissions.with((Activity) mContext)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            cameraSn = sn;
                            // At most nine images per sn: with 4 already present the screen allows
                            // 5 more, and with 9 it shows a toast and does not open.
                            int size = cameraAllMap.get(cameraSn).getDetectionNewAdapter().getCameraList().size();
                            if (9 - size == 0) {
                                X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), 9));
                                return;
                            }
                            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", 9 - size);
                            intent.putExtra("isAlbum", 3);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_camera_permiss) + "");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // After a denial, the user is sent to the permission settings page for the
                        // denied permissions.
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_camera_permiss) + "");
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page start and end are reported in onStart and onStop, so tracking covers only the time
        // the dialog is visible.
        MobclickAgent.onPageStart("初检信息故障灯弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息故障灯弹窗");
    }
}
