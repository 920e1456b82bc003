/*
 * Opens a full-screen photo camera overlay inside a caller's ViewGroup, counts captures against a
 * limit, and reports each saved file to listeners. startCamera inflates the layout once and
 * reattaches it on later calls. On every call it resets the capture lists and wires the close
 * button, the tap-to-shoot view and pinch zoom. A tap takes a snapshot, and the single
 * CameraListener writes it to a JPEG and reports a CameraBean: photos go to photosTakenListener
 * and videos to IOnGetPictureOrVideo. Ids and cameraType are read when each capture completes, so
 * their setters must run before shooting. Closing goes rl_camera tap, then an EventBus finish
 * event, closeCamera, exitCamera and finally onDestory.
 */
package com.belvivia.mechanic_base.utils.work;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraPreviewAdapter2;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AlonePicVideoBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.QuickCameraFinishBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AnimationUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 摄影相机工具类
 */
public class X3RecordErrorCameraUtils {
    private Context mContext;
    /**
     * Root of the inflated overlay. It stays null until the first startCamera and is then reused,
     * so the views bound from it outlive each open and close.
     */
    private View cameraView;
    private RelativeLayout rl_top;
    private RelativeLayout fl_ins;
    private RelativeLayout fl_whole;
    private LinearLayout rl_top_indicator;
    private TextView tv_pic;
    private TextView tv_video;
    /**
     * Elapsed recording time in milliseconds, advanced in 100 ms steps by runnable and capped at
     * 30000.
     */
    private int videoTime;
    private TextView tv_min;
    private ProgressBar pb_bar;
    private CameraView cv_view;
    private CardView cv_nest;
    private View cv_view_parent;
    private X3CameraPreviewAdapter2 previewAdapter;
    /**
     * Compared with >= against photos plus videos, so an allNum of 0 blocks every capture.
     */
    private int allNum;//最大可录制数量：图+视频
    private View v_bg;
    private ObjectAnimator closeAnim;
    private ObjectAnimator scaleXY;
    private ObjectAnimator alphaXY;
    private RecyclerView rlv_camera;
    private LinearLayout ll_preview;
    private RelativeLayout rl_video;
    private LinearLayout ll_ai_assist;
    private ImageView iv_ai_identify_disable;
    private RelativeLayout rl_bottom_op;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Set to 0 by startCamera and read by exitCamera to pick the analytics page name.
     */
    private int cameraMode;
    private int photoCount;
    /**
     * Paths of saved photos. initCameraView replaces the list with an empty one on every
     * startCamera, and delImg removes entries.
     */
    private List<String> imgList;
    private List<String> videoList;
    private List<AlonePicVideoBean> videoImagList;

    /**
     * Returns the overlay root rather than the CameraView; use getCameraViewfinder for the camera
     * itself.
     */
    public View getCv_view() {
        return cameraView;
    }

    /**
     * The context inflates the layout and is later cast to LifecycleOwner in initCameraView, so it
     * must be a lifecycle-owning component or startCamera throws ClassCastException.
     */
    public X3RecordErrorCameraUtils(Context context) {
        mContext = context;
        initScaleGestureDetector(mContext);
    }

    /**
     * -1 means "not set". The capture callbacks copy each of these ids into the CameraBean only
     * when it differs from -1.
     */
    private int requestCode = -1;
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;
    /**
     * Matched against the X3Constent.CameraType constants by the is...Type methods below. It is
     * read when a capture finishes, not when the camera opens.
     */
    private int cameraType;
    /**
     * Set by a two-finger gesture and cleared by the next first-finger down. While true, the
     * v_click click handler takes no picture, so lifting fingers after a pinch doesn't fire the
     * shutter.
     */
    boolean resetCamera;//是否重置
    boolean isMoveIng;//是否在移动中

    /**
     * Forwards with no resources, photoCount 0, isFMobile true and requestCode -1.
     */
    public void startCamera(Activity activity, ViewGroup rootView, long itemId, long workBaseId, int allNum, String itemName,
                            boolean isWork, IOnGetPictureOrVideo iOnGetPictureOrVideo) {
        startCamera(activity, rootView, itemId, workBaseId, allNum, itemName, null, isWork, iOnGetPictureOrVideo, 0, true, -1);
    }

    /**
     * Same as the overload above but keeps the caller's requestCode, which is then copied into
     * every CameraBean.
     */
    public void startCamera(Activity activity, ViewGroup rootView, long itemId, long workBaseId, int allNum, String itemName,
                            boolean isWork, IOnGetPictureOrVideo iOnGetPictureOrVideo, int requestCode) {
        startCamera(activity, rootView, itemId, workBaseId, allNum, itemName, null, isWork, iOnGetPictureOrVideo, 0, true, requestCode);
    }

    public void startCamera(Activity activity, ViewGroup rootView, long itemId, long workBaseId, int allNum, String itemName, ArrayList<ResourceBean> resourceBeans,
                            boolean isWork, IOnGetPictureOrVideo iOnGetPictureOrVideo,
                            int photoCount, boolean isFMobile) {
        startCamera(activity, rootView, itemId, workBaseId, allNum, itemName, resourceBeans,
                isWork, iOnGetPictureOrVideo, photoCount, isFMobile, -1);
    }

    /**
     * Time of the last accepted shutter tap, used only to log capture latency in onPictureTaken.
     */
    private long startClick;

    public void startCamera(Activity activity, ViewGroup rootView, long itemId, long workBaseId, int allNum, String itemName, ArrayList<ResourceBean> resourceBeans,
                            boolean isWork, IOnGetPictureOrVideo iOnGetPictureOrVideo,
                            int photoCount, boolean isFMobile, int requestCode) {
        // Returns before touching any state when X3Utils.isFastClick() is false, so a rejected
        // call leaves the previous overlay as it was.
        if (!X3Utils.isFastClick())
            return;

        this.allNum = allNum;
        this.photoCount = photoCount;
        this.requestCode = requestCode;

        UserInfoHelper.getInstance().getLoginMobile();
        cameraMode = 0;

        if (cameraMode == 0) {
            // First open: inflate, attach, bind and register the CameraListener. The listener is
            // added only here, so it keeps the iOnGetPictureOrVideo and isWork of this first call,
            // and values passed on later calls don't reach it.
            if (cameraView == null) {
                cameraView = View.inflate(mContext, R.layout.x3_camera_record_camera_layout, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addToUI(rootView, cameraView, lp);
                cv_view = cameraView.findViewById(R.id.cv_view);
                cv_view_parent = cameraView.findViewById(R.id.cv_view_parent);
                cv_nest = cameraView.findViewById(R.id.cv_nest);
                ll_ai_assist = cameraView.findViewById(R.id.ll_ai_assist);
                iv_ai_identify_disable = cameraView.findViewById(R.id.iv_ai_identify_disable);
                rl_bottom_op = cameraView.findViewById(R.id.rl_bottom_op);
                initTakeCameraListener(iOnGetPictureOrVideo, isWork);
            } else {
                // Reopen: the view is detached from its old parent first, because addView throws
                // IllegalStateException for a view that still has a parent.
                ViewGroup group = (ViewGroup) cameraView.getParent();
                if (group != null)
                    group.removeView(cameraView);
                ll_ai_assist = cameraView.findViewById(R.id.ll_ai_assist);
                iv_ai_identify_disable = cameraView.findViewById(R.id.iv_ai_identify_disable);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addToUI(rootView, cameraView, lp);
            }
            // Every open starts in picture mode, whatever mode the previous session left.
            cv_view.setMode(Mode.PICTURE);
            ViewGroup.LayoutParams cameraLayout = cameraView.getLayoutParams();
            cameraLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraView.setLayoutParams(cameraLayout);

            RelativeLayout rl_camera = cameraView.findViewById(R.id.rl_camera);
            View v_click = cameraView.findViewById(R.id.v_click);
            rl_video = cameraView.findViewById(R.id.rl_video);
            tv_min = cameraView.findViewById(R.id.tv_min);
            pb_bar = cameraView.findViewById(R.id.pb_bar);
            v_bg = cameraView.findViewById(R.id.v_bg);
            fl_ins = cameraView.findViewById(R.id.fl_ins);

            rl_top_indicator = cameraView.findViewById(R.id.rl_top_indicator);
            fl_whole = cameraView.findViewById(R.id.fl_whole);
            tv_pic = cameraView.findViewById(R.id.tv_pic);
            tv_video = cameraView.findViewById(R.id.tv_video);
            rlv_camera = cameraView.findViewById(R.id.rlv_camera);
            rlv_camera.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A fresh adapter per open, so the preview strip starts empty each time.
            previewAdapter = new X3CameraPreviewAdapter2(mContext);
            rlv_camera.setAdapter(previewAdapter);
            previewAdapter.changeIsDelete(false);

            fl_ins.setVisibility(View.GONE);
            rl_top_indicator.setVisibility(View.GONE);
            ll_ai_assist.setVisibility(View.GONE);
            // Must run after tv_pic, tv_video, tv_min and pb_bar are bound, since it uses them. It
            // also replaces imgList, videoList and videoImagList, so the count against allNum
            // restarts at zero with each open.
            initCameraView();
            // Close button: the finish event is posted first, then the shrink animation starts,
            // then closeCamera schedules exitCamera 200 ms later.
            rl_camera.setOnClickListener(v -> {

                notifyUploadPic();

                closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
                if (closeAnim != null) closeAnim.start();
                closeCamera();

            });

            rl_video.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#ffffff"));
            tv_pic.setTextColor(Color.parseColor("#313340"));
            tv_video.setBackgroundResource(0);
            tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
            setAiFaultIdentifyVisiable();


            // Returns false for every event, so the click listener below still fires. This
            // listener only records whether a multi-finger gesture happened and passes pinch moves
            // to the scale detector.
            v_click.setOnTouchListener(new View.OnTouchListener() {
                //是否是移动，如果是移动就直接相应双指缩放
                int lastX, lastY, startX, startY, endX, endY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 按下的时候设置startX,startY为当前点击时候的坐标
                    switch (event.getActionMasked()) {
                        // A fresh gesture clears both flags, so a single tap after an earlier
                        // pinch can shoot again.
                        case MotionEvent.ACTION_DOWN:
                            resetCamera = false;
                            isMoveIng = false;
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        // A second finger marks the gesture as a pinch, so the click that ends it
                        // is ignored.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            isMoveIng = true;
                            resetCamera = true;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int pointerCount = event.getPointerCount();
                            endX = (int) event.getX();
                            endY = (int) event.getY();
                            //双指时才缩放
                            if (pointerCount == 2) {
                                isMoveIng = true;
                                resetCamera = true;
                                mScaleGestureDetector.onTouchEvent(event);
                            }
                            break;
                    }

                    return false;
                }
            });

            v_click.setOnClickListener(v -> {
                // Returns when X3Utils.isFastClickView(v_click, 150) is true, before any capture
                // state is read.
                if (X3Utils.isFastClickView(v_click, 150)){
                    return;
                }
                long clickS = System.currentTimeMillis();
                if (!resetCamera) {
                    Log.e("getPIc_", "开始点击 +++++++++++++ " + clickS);
                    startClick = System.currentTimeMillis();
                    Log.e("getPIc_", "开始响应点击 ------------ " + (startClick - clickS));
                    // Counts only saved files. onPictureTaken also counts writes still in
                    // progress. For example, with allNum 3 and 2 saved photos the tap passes; with
                    // 3 saved it shows the limit toast.
                    if (videoList.size() + imgList.size() >= allNum) {
                        X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_most_pic), allNum));
                        return;
                    }
                    // A snapshot is taken only in PICTURE mode and while
                    // enableContinueTakingPhotos is true. checkCount clears that flag at the limit
                    // and delImg sets it again.
                    if (cv_view.getMode() == Mode.PICTURE) {
                        if (enableContinueTakingPhotos) {
                            cv_view.takePictureSnapshot();
                        }
                    }

                }
            });

        } else {
            notifyUploadPic();
        }


    }

    /**
     * Returns the CameraView bound on the first open; it is null before then.
     */
    public CameraView getCameraViewfinder() {
        return cv_view;
    }

    private void addToUI(ViewGroup rootView, View cameraView, FrameLayout.LayoutParams lp) {
        rootView.addView(cameraView, lp);
    }

    private void handleAiFunIcon() {


    }


    public interface OnCameraOpListener {
        void onCameraExit();
    }


    /**
     * Posts an empty QuickCameraFinishBean on the default EventBus, so any subscriber learns the
     * session is ending.
     */
    private void notifyUploadPic() {
        QuickCameraFinishBean bean = new QuickCameraFinishBean();
        EventBus.getDefault().post(bean);
    }

    private void setAiFaultIdentifyVisiable() {

    }

    /*
     * 几个根据状态要去隐藏ai识别功能按钮的判断
     *
     * */
    private void hideAiIcons(boolean hideAt) {
        if (hideAt) {
            ll_ai_assist.setVisibility(View.INVISIBLE);
            iv_ai_identify_disable.setVisibility(View.INVISIBLE);
        }
    }


    private void initDefaultHolder() {
        //判断是否需要添加holder
        if (photoCount > (9 - allNum)) {
            List<AlonePicVideoBean> tmpList = new ArrayList<>();
            for (int i = 0; i < photoCount - (9 - allNum); i++) {
                //添加占位图
                AlonePicVideoBean ab = new AlonePicVideoBean();
                ab.path = "must_need_holder_png";
                tmpList.add(ab);
            }
            previewAdapter.changeCameraList(tmpList);
        }
    }

    /**
     * 更新预览图适配器中的AI识别状态
     *
     * @param imagePath      图片路径
     * @param aiIndentifyStatus AI识别状态
     */
    public void updatePreviewAdapterAiStatus(String imagePath, int aiIndentifyStatus) {
        // Before the first startCamera there is no adapter, so the call does nothing.
        if (previewAdapter == null) {
            return;
        }
        List<AlonePicVideoBean> tmpList = previewAdapter.getmList();
        // Matches entries by exact path and updates every match. An empty or null imagePath
        // matches nothing, yet the list is still pushed back to the adapter to refresh it.
        if (!X3StringUtils.isListEmpty(tmpList)) {
            for (AlonePicVideoBean picVideoBean : tmpList) {
                if (!X3StringUtils.isEmpty(imagePath) && imagePath.equals(picVideoBean.path)) {
                    // 更新AI识别状态
                    picVideoBean.aiIndentifyStatus = aiIndentifyStatus;
                }
            }
        }
        // 刷新适配器
        previewAdapter.changeCameraList(tmpList);
    }

    /**
     * Built once in the constructor and reused across opens; onScale reads cv_view, so pinches
     * only work after startCamera has bound it.
     */
    private void initScaleGestureDetector(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom moves by the distance of the factor from 1. For example, a factor of
                // 1.05 adds 0.05 to the current zoom and 0.95 subtracts 0.05; CameraView zoom
                // spans 0 to 1.
                final float scale = detector.getScaleFactor();
                if (scale >= 1) {
                    //放大
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1 - scale));
                } else {
                    //缩小
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1 - scale));
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
    }

    /**
     * Turns the flash off, zoom to 0 and the mode flag back to photo straight away, then runs
     * exitCamera 200 ms later on the looper of the calling thread.
     */
    public void closeCamera() {

        if (cv_view.getFlash() == Flash.TORCH) {

        }
        currentType = 1;
        cv_view.setFlash(Flash.OFF);
        cv_view.setZoom(0.0f);

        new Handler().postDelayed(() -> {
            exitCamera();
        }, 200);

    }


    /**
     * 1 means photo and 2 means video; closeCamera resets it to 1.
     */
    int currentType = 1;//1拍照，2视频

    private void changeModel(int type) {
        if (currentType != type) {
            currentType = type;
        }
        resetCamera = true;
        if (cv_view.isTakingVideo()) return;

        //切换模式录像被停止
        resetVideo();

        if (v_bg != null) {
            alphaXY = X3AnimationUtils.alphaXY(v_bg, 400);
            alphaXY.start();
        }

        if (2 == type) {
            cv_view.setMode(Mode.VIDEO);
            rl_video.setVisibility(View.VISIBLE);
            tv_pic.setTextColor(Color.parseColor("#ffffff"));
            tv_video.setTextColor(Color.parseColor("#313340"));
            tv_pic.setBackgroundResource(0);
            tv_video.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
            if (isDetectionCamera() || isFirstDetectionDamageSinglePicCameraType()) {
                ll_ai_assist.setVisibility(View.INVISIBLE);
                iv_ai_identify_disable.setVisibility(View.INVISIBLE);
            }
            hideAiIcons(true);

        } else {
            cv_view.setMode(Mode.PICTURE);
            rl_video.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#ffffff"));
            tv_pic.setTextColor(Color.parseColor("#313340"));
            tv_video.setBackgroundResource(0);
            tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
            setAiFaultIdentifyVisiable();

        }
        showPicVideo("", false);
    }

    /**
     * 显示缩略图
     *
     * @param path
     * @param isWork
     */
    private void showPicVideo(String path, boolean isWork) {
        showPicVideo(path, isWork, 0);
    }

    private void showPicVideo(String path, boolean isWork, int intentifyStatus) {
    }

    long getPIc, toFile, startShowRlv, rlvDone;
    private int pendingPictures;//正在写入的图片数量

    /**
     * Gives the card, its parent and the CameraView the same height,
     * X3Constent.Error_Camera_Height in dp converted to pixels, and then ties the camera to the
     * context's lifecycle.
     */
    private void initCameraView() {
        imgList = new ArrayList<>();
        videoList = new ArrayList<>();
        videoImagList = new ArrayList<>();


        tv_video.setTextColor(Color.parseColor("#ffffff"));
        tv_pic.setTextColor(Color.parseColor("#313340"));
        tv_video.setBackgroundResource(0);
        tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
        resetVideo();

        ViewGroup.LayoutParams layoutParams2 = cv_nest.getLayoutParams();
        layoutParams2.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height,
                X3MyApp.getInstance().getApp());
        cv_nest.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams1 = cv_view_parent.getLayoutParams();
        layoutParams1.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height,
                X3MyApp.getInstance().getApp());
        cv_view_parent.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams = cv_view.getLayoutParams();
        layoutParams.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height,
                X3MyApp.getInstance().getApp());
        cv_view.setLayoutParams(layoutParams);
        X3LogUtils.e("error_cameraHeight", "3333" + "cameraHeight " + X3Constent.Error_Camera_Height);

        // Binding the lifecycle lets CameraView open and close the camera with the host's resume
        // and pause.
        cv_view.setLifecycleOwner((LifecycleOwner) mContext);
    }

    /**
     * Puts the timer label back to 00:00 and the bar to 0, stops any recording in progress (which
     * triggers onVideoTaken) and cancels the pending timer tick.
     */
    private void resetVideo() {
        videoTime = 0;
        tv_min.setText("00:00");
        pb_bar.setProgress(0);
        if (cv_view.isTakingVideo())
            cv_view.stopVideo();
        if (null != mHandler)
            mHandler.removeCallbacks(runnable);
    }

    private void initTakeCameraListener(IOnGetPictureOrVideo iOnGetPictureOrVideo, boolean isWork) {

        // Registered once per instance on the first open. Photos are written to disk
        // asynchronously before being reported; videos arrive already as a file.
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                getPIc = System.currentTimeMillis();
                Log.e("getPIc_", "得到图片 ===================== " + (System.currentTimeMillis() - startClick));
                // In-flight writes count toward the limit here. For example, with allNum 3, 2
                // saved photos and 1 pending write, this result is dropped.
                if (videoList.size() + imgList.size() + pendingPictures >= allNum) return;
                // The file goes under the mechanic photo storage path, named with the current time
                // in milliseconds. Missing parent folders and the file itself are created before
                // the write.
                File imgFile = new File(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.getParentFile().exists())
                    imgFile.getParentFile().mkdirs();
                if (!imgFile.exists())
                    try {
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // The write finishes asynchronously. Listeners are told and imgList grows only
                // inside this callback, and pendingPictures counts writes still running.
                pendingPictures++;
                result.toFile(imgFile, file -> {
                    // The pending count drops before the null check, so a failed write (file null)
                    // frees its slot and is neither reported nor recorded.
                    pendingPictures--;
                    if (file == null) return;
                    List<String> list = new ArrayList<>();
                    String mobile = (String) SpHelper.getData("mobile", "");

                    boolean waterMarkEnabled = (Boolean) SpHelper.getData(mobile + X3Constent.WATER_MARK_ENABLE, true);
                    toFile = System.currentTimeMillis();
                    Log.e("getPIc_", "转换为文件回调 = " + (System.currentTimeMillis() - getPIc));
                    list.add(file.getPath());

                    // Each bean carries exactly one path, the file just written.
                    CameraBean cameraBean = new CameraBean(161, list);
                    cameraBean.isWork = isWork;
                    // With no listener set, the ids and AI flags are not copied and nothing is
                    // reported, but the path is still recorded below.
                    if (photosTakenListener != null) {
                        if (requestCode != -1) {
                            cameraBean.requestCode = requestCode;
                        }

                        if (picCheckSystemId != -1) {
                            cameraBean.picCheckSystemId = picCheckSystemId;
                        }

                        if (picCheckItemId != -1) {
                            cameraBean.picCheckItemId = picCheckItemId;
                        }

                        if (picQuestionDetectionTempletItemId != -1) {
                            cameraBean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
                        }

                        // Adds the AI flags that apply to this cameraType before the bean is
                        // handed out.
                        cameraBeanAiStatus(cameraBean);
                        photosTakenListener.onErrorsIssuesPhotosTakenListener(cameraBean);
                    }
                    // The path is added after the listener call, so imgList does not yet include
                    // this photo while the listener runs.
                    imgList.add(file.getPath());

                    long startShowRlv = System.currentTimeMillis() - toFile;
                    Log.e("getPIc_", "startShowRlv = " + startShowRlv / 1000.0);

                    // Status 1 is passed only when this is the rich-AI camera type and that AI
                    // switch is enabled; otherwise the two-argument form passes 0.
                    if (isFirstDetectionAiRichCamera() && X3AloneUtilsHelper.isAiFirstRichIdentifyEnable()) {
                        showPicVideo(file.getPath(), isWork, 1);
                    } else {
                        showPicVideo(file.getPath(), isWork);
                    }

                    long rlvDone = System.currentTimeMillis() - startShowRlv;
                    Log.e("getPIc_", "rlvDone = " + rlvDone / 1000.0);

                    // Runs after the add, so the photo that reaches allNum disables further
                    // snapshots. The overlay stays open, unlike the video path.
                    checkCount(false);
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                // Videos are checked only against saved files, without the pending photo writes.
                if (videoList.size() + imgList.size() >= allNum) return;
                if (v_bg != null) {
                    alphaXY = X3AnimationUtils.alphaXY(v_bg, 200);
                    alphaXY.start();
                }
                String path = result.getFile().getPath();
                videoList.add(path);
                showPicVideo(path, isWork);
                List<String> vList = new ArrayList<>();
                vList.add(path);
                CameraBean cameraBean = new CameraBean(161, vList);
                cameraBean.isWork = isWork;
                // Videos are reported through the startCamera callback, while photos go to
                // photosTakenListener, so a caller needs both to see every capture.
                if (iOnGetPictureOrVideo != null) {
                    if (requestCode != -1) {
                        cameraBean.requestCode = requestCode;
                    }

                    if (picCheckSystemId != -1) {
                        cameraBean.picCheckSystemId = picCheckSystemId;
                    }

                    if (picCheckItemId != -1) {
                        cameraBean.picCheckItemId = picCheckItemId;
                    }

                    if (picQuestionDetectionTempletItemId != -1) {
                        cameraBean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
                    }

                    iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                }
                // Clears the timer UI after each video.
                resetVideo();
                // Reaching the limit with a video closes the overlay automatically, using the same
                // steps as the close button minus the EventBus post.
                if (videoList.size() + imgList.size() >= allNum) {
                    closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
                    if (closeAnim != null) closeAnim.start();
                    closeCamera();
                }
            }
        });
    }

    /**
     * Removes the path if present, then always re-enables snapshots. The click handler's count
     * check still blocks a tap if photos plus videos remain at allNum.
     */
    public void delImg(String path) {
        imgList.remove(path);
        setEnableContinueTakingPhotos(true);
    }

    /**
     * Sets up to three independent flags, and each one needs both its global AI switch and the
     * matching cameraType.
     */
    private void cameraBeanAiStatus(CameraBean cameraBean) {
        if (X3AloneUtilsHelper.isAiFaultIdentifyEnable()) {
            if (isDetectionCamera()) {
                cameraBean.isAiFaultIdentify = true;
            }
        }

        if (isFirstDetectionDamageSinglePicAiEnable()) {
            if (isFirstDetectionDamageSinglePicCameraType()) {
                cameraBean.setDamageSinglePicAiIdentifyEnable(true);
            }
        }

        if (X3AloneUtilsHelper.isAiFirstRichIdentifyEnable()) {
            if (isFirstDetectionAiRichCamera()) {
                cameraBean.setRichAiIdentifyEnable(true);
            }

        }


    }


    /**
     * Starts true and is toggled only by checkCount (false at the limit) and delImg (true).
     */
    private boolean enableContinueTakingPhotos = true;

    /**
     * 设置是否允许连续拍照
     *
     * @param enableContinueTakingPhotos
     */
    private void setEnableContinueTakingPhotos(boolean enableContinueTakingPhotos) {
        this.enableContinueTakingPhotos = enableContinueTakingPhotos;
    }

    /**
     * 检查当前图片张数，达到上限后禁止继续拍照
     */
    private void checkCount(boolean watermarkGenerationCompletedCountClose) {
        // Uses >=, so the capture that brings the total exactly to allNum already disables
        // snapshots.
        if (videoList.size() + imgList.size() >= allNum) {
            setEnableContinueTakingPhotos(false);
        }

    }

    //录制视频计时
    private Handler mHandler = new Handler();
    /**
     * Each tick adds 100 ms and reposts itself 100 ms later. Once videoTime reaches 30000 (30 s)
     * it stops the recording instead, which leads to onVideoTaken.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //定时器代码
            if (videoTime < 30000) {
                videoTime += 100;
                if (tv_min != null) {
                    // The label shows seconds and hundredths. For example, 12300 ms gives 12
                    // seconds and 300 / 10 = 30 hundredths, displayed as "12:30".
                    int seconds = videoTime / 1000;
                    int hundredths = videoTime % 1000 / 10;
                    tv_min.setText((seconds < 10 ? "0" + seconds : seconds) + ":" + (hundredths < 10 ? "0" + hundredths : hundredths));
                }
                if (pb_bar != null) {
                    pb_bar.setProgress(videoTime);
                }
                mHandler.postDelayed(this, 100);
            } else {
                //视频录制完成
                cv_view.stopVideo();
                mHandler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Cancels the timer, turns a lit torch off and cancels the three animators. Each step checks
     * for null, so it can run before startCamera.
     */
    public void onDestory() {
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);

        if (cv_view != null) {
            if (cv_view.getFlash() != null) {
                if (cv_view.getFlash() == Flash.TORCH) {
                    cv_view.setFlash(Flash.OFF);
                }
            }
        }

        if (alphaXY != null) alphaXY.cancel();
        if (scaleXY != null) scaleXY.cancel();
        if (closeAnim != null) closeAnim.cancel();
    }

    /**
     * Closes the camera hardware; it does nothing before the first open.
     */
    public void releaseCamera() {
        if (cv_view != null)
            cv_view.close();
    }

    public void exitCamera() {
        // cameraMode is 0 after startCamera, so the photo page name is the one logged.
        MobclickAgent.onPageEnd(cameraMode == 0 ? "快速拍照模式弹窗" : "快速录像模式弹窗");
        // A running recording is stopped without the close animation; otherwise the overlay plays
        // its shrink animation. onDestory runs in both cases.
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
            if (null != mHandler)//退出时候把计时重置
                mHandler.removeCallbacks(runnable);
        } else {
            closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
            if (closeAnim != null) closeAnim.start();
        }
        onDestory();
    }

    /**
     * Requires startCamera to have bound rl_bottom_op, and its layout params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    public void setExitViewsMarginBottomH(int marginBottomH) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_bottom_op.getLayoutParams();
        lp.bottomMargin = marginBottomH;
        rl_bottom_op.setLayoutParams(lp);
    }

    /**
     * Flips between torch and off; any other flash mode, such as auto, goes to torch.
     */
    public void toggleFlash() {
        Flash flash = cv_view.getFlash();
        if (Flash.TORCH == flash) {
            cv_view.setFlash(Flash.OFF);
        } else {
            cv_view.setFlash(Flash.TORCH);//常亮
        }
    }


    /**
     * Receives one CameraBean per saved photo, already carrying the ids and AI flags; reads happen
     * at save time, so the field can be set after startCamera.
     */
    public OnErrorsIssuesPhotosTakenListener photosTakenListener;
    private OnCameraOpListener cameraOpListener;

    public void setOnErrorsIssuesPhotosTakenListener(OnErrorsIssuesPhotosTakenListener photosTakenListener) {
        this.photosTakenListener = photosTakenListener;
    }

    public void setOnCameraOpListener(OnCameraOpListener cameraOpListener) {
        this.cameraOpListener = cameraOpListener;
    }

    /**
     * Called once per successfully written photo, on the CameraView result callback.
     */
    public interface OnErrorsIssuesPhotosTakenListener {
        void onErrorsIssuesPhotosTakenListener(CameraBean cameraBean);
    }

    /**
     * Called once per finished video that fits within allNum.
     */
    public interface IOnGetPictureOrVideo {
        void iOnGetSuccess(CameraBean cameraBean);
    }

    /**
     * The getters and setters below hold values that are read at capture time, so a change affects
     * only captures that complete afterwards.
     */
    public long getPicCheckSystemId() {
        return picCheckSystemId;
    }

    public void setPicCheckSystemId(long picCheckSystemId) {
        this.picCheckSystemId = picCheckSystemId;
    }


    public long getPicCheckItemId() {
        return picCheckItemId;
    }

    public void setPicCheckItemId(long picCheckItemId) {
        this.picCheckItemId = picCheckItemId;
    }

    public long getPicQuestionDetectionTempletItemId() {
        return picQuestionDetectionTempletItemId;
    }

    public void setPicQuestionDetectionTempletItemId(long picQuestionDetectionTempletItemId) {
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public boolean isFirstDetectionAiRichCamera() {
        // Each is...Type check compares the current cameraType with a single X3Constent.CameraType
        // constant.
        return X3Constent.CameraType.FIRST_DETECTION_AI_RICH_TYPE == cameraType;
    }

    public boolean isDetectionCamera() {
        return X3Constent.CameraType.DETECTION_CAMERA_TYPE == cameraType;
    }

    public boolean isAiAssistCamera() {
        return X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == cameraType;
    }

    public boolean isQualityInspectionCamera() {
        return X3Constent.CameraType.QUALITY_INSPECTION_TYPE == cameraType;
    }

    public boolean isFirstDetectionDamageAICameraType() {
        return X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_TYPE == cameraType;
    }

    public boolean isFirstDetectionDamageSinglePicCameraType() {
        return X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE == cameraType;
    }

    public boolean isAiFaultDiagnosisType() {
        return X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE == cameraType;
    }


    public boolean isFirstDetectionDamageSinglePicAiEnable() {
        // Reads shared state from X3FirstAloneOutHelper rather than a field of this instance, so
        // every instance sees the same value.
        return X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable();
    }

    public void setFirstDetectionDamageSinglePicAiEnable(boolean firstDetectionDamageSinglePicAiEnable) {
        // Writes to that shared helper, so the change also affects other instances and any later
        // cameraBeanAiStatus call.
        X3FirstAloneOutHelper.setFirstDetectionDamageSinglePicAiEnable(firstDetectionDamageSinglePicAiEnable);
    }
}
