/*
 * Runs a full-screen in-app camera overlay that captures one photo of a car's plate number or VIN
 * and hands the saved file back as a CameraBean. startCamera inflates the layout on its first call
 * and binds its views and the picture listener; later calls move the same view under the new
 * parent. The tab clicks set resultCode, recognitionType and isVinHor, and the picture callback
 * reads them when the snapshot has been written to disk. closeCamera turns the torch off, resets
 * the zoom and, after short delays, runs the exit animation and switches back to the plate tab. On
 * Android 15 a translucent strip covers the navigation bar while the camera is open.
 */
package com.belvivia.mechanic_base.utils.create;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.X3AnimationUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.create.OverlayView;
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

public class X3AiCreateCarCameraLayoutHelper {

    /**
     * These are the two recognition modes; recognitionType is compared with CAR_VIN
     * case-insensitively, and any other value is treated as plate mode.
     */
    public static final String CAR_NUM = "CAR_NUM";
    public static final String CAR_VIN = "CAR_VIN";
    private Activity mContext;

    private View cameraView;
    private com.otaliastudios.cameraview.CameraView cv_view;
    private View cv_view_parent;
    private CardView cv_nest;
    private OverlayView ov_view;
    private LinearLayout id_ll_car_dri_splash;
    private ImageView iv_car_dri_splash_light;
    private ImageView iv_album;
    private Button btn_take;
    private TextView tv_car_num;
    private TextView tv_rec_vin;
    private ImageView iv_orientation_change;
    private TextView tv_cn_car_num_tips;
    private LinearLayout ll_top_indicator;
    private View navBarCoverView;
    private ViewGroup navBarCoverParent;

    /**
     * Notified with onCameraOpen on each startCamera that gets past the fast-click guard, and with
     * onCameraClose on every closeCamera, even if the layout was never inflated.
     */
    private OnCameraStateListener mOnCameraStateListener;

    public void setOnCameraStateListener(OnCameraStateListener onCameraStateListener) {
        mOnCameraStateListener = onCameraStateListener;
    }

    public interface OnCameraStateListener {
        void onCameraOpen();

        void onCameraClose();
    }

    private void notifyCameraOpened() {
        if (mOnCameraStateListener != null) {
            mOnCameraStateListener.onCameraOpen();
        }
    }
    /**
     * The scale detector is built here because the touch listener in startCamera feeds events to
     * it; mContext must also be a LifecycleOwner because initCameraView casts it to one.
     */
    public X3AiCreateCarCameraLayoutHelper(Activity mContext) {
        this.mContext = mContext;
        initScaleGestureDetector(mContext);
    }

    /**
     * Android 15 上在底部导航栏区域盖一层半透明黑色遮罩
     */
    private void addNavBarCoverView(ViewGroup viewGroup) {
        // The strip goes into the window's decor view, not into the camera's parent, so it sits at
        // the bottom of the whole window; any earlier strip is removed first so repeated opens do
        // not stack strips, and a height of 0 adds nothing.
        if (mContext == null) {
            return;
        }
        if (!X3Utils.isAndroid15()) {
            return;
        }
        removeNavBarCoverView();
        int navBarHeight = getNavigationBarHeight();
        if (navBarHeight <= 0) {
            return;
        }
        View decorView = mContext.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        ViewGroup decorViewGroup = (ViewGroup) decorView;
        navBarCoverView = new View(mContext);
        // ARGB colour: the alpha byte B3 (179 of 255) gives black at about 70% opacity.
        navBarCoverView.setBackgroundColor(Color.parseColor("#B3000000"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navBarHeight);
        lp.gravity = Gravity.BOTTOM;
        decorViewGroup.addView(navBarCoverView, lp);
        navBarCoverParent = decorViewGroup;
    }

    /**
     * The fields are cleared even when nothing was attached, so the next add starts from a clean
     * state.
     */
    private void removeNavBarCoverView() {
        if (navBarCoverView != null && navBarCoverParent != null) {
            navBarCoverParent.removeView(navBarCoverView);
        }
        navBarCoverView = null;
        navBarCoverParent = null;
    }

    /**
     * Looks up the platform dimen "navigation_bar_height" by name; if it is not found the result
     * is 0, and addNavBarCoverView then skips the strip.
     */
    private int getNavigationBarHeight() {
        if (mContext == null) {
            return 0;
        }
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns the inflated root layout, which is null until the first startCamera.
     */
    public View getCv_view() {
        return cameraView;
    }


    /**
     * The request code that is sent to the album activity and copied into each CameraBean; the tab
     * clicks overwrite it.
     */
    private int resultCode = X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE;
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;
    private int cameraType = 0;
    /**
     * 识别类型
     */
    private String recognitionType = CAR_NUM;

    /**
     * True means the horizontal scan frame; the orientation button flips it, each tab click sets
     * it back to true, and it reaches the CameraBean only in VIN mode.
     */
    private boolean isVinHor=true;

    /**
     * Read only when the layout is first inflated, so a later setVinEnable does not change the VIN
     * tab's visibility.
     */
    private boolean isVinEnable=true;
    /**
     * If X3Utils.isFastClick() returns false, the call does nothing, not even the open
     * notification.
     */
    public void startCamera(ViewGroup viewGroup, int code, IOnGetPictureOrVideo iOnGetPictureOrVideo) {
        if(!X3Utils.isFastClick()){
            return;
        }
        // This can be overridden straight away: when recognitionType is CAR_VIN, initTopIndicator
        // posts a VIN tab click that sets the VIN request code.
        resultCode = code;

        notifyCameraOpened();
        addNavBarCoverView(viewGroup);
        // A view can have only one parent, so later calls detach the cached layout from its old
        // parent before adding it to viewGroup; otherwise addView would throw
        // IllegalStateException.
        if (cameraView == null) {
            cameraView = View.inflate(mContext, R.layout.x3_layout_camera_car_num, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            addToUI(viewGroup, cameraView, lp);

            cv_view = cameraView.findViewById(R.id.cv_view);
            cv_view_parent = cameraView.findViewById(R.id.cv_view_parent);
            cv_nest = cameraView.findViewById(R.id.cv_nest);
            ov_view = cameraView.findViewById(R.id.ov_view);
            id_ll_car_dri_splash = cameraView.findViewById(R.id.id_ll_car_dri_splash);
            iv_car_dri_splash_light = cameraView.findViewById(R.id.iv_car_dri_splash_light);
            iv_album = cameraView.findViewById(R.id.iv_album);
            btn_take = cameraView.findViewById(R.id.btn_take);
            tv_cn_car_num_tips = cameraView.findViewById(R.id.tv_cn_car_num_tips);
            ll_top_indicator = cameraView.findViewById(R.id.ll_top_indicator);
            tv_car_num = cameraView.findViewById(R.id.tv_car_num);
            tv_rec_vin = cameraView.findViewById(R.id.tv_dri_lic);
            iv_orientation_change = cameraView.findViewById(R.id.iv_orientation_change);
            tv_rec_vin.setVisibility(isVinEnable?View.VISIBLE:View.GONE);

            initTopIndicator();
            // Plate tab: restores the plate request code and horizontal orientation, hides the
            // orientation toggle and resets the overlay frame.
            tv_car_num.setOnClickListener(v->{
                resultCode = X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE;
                isVinHor=true;
                setTopIndicatorStatus(1);
                recognitionType = CAR_NUM;
                iv_orientation_change.setVisibility(View.GONE);
                ov_view.resetToInitialState();

            });
            // VIN tab: sets the VIN request code, starts in horizontal scan mode and shows the
            // orientation toggle.
            tv_rec_vin.setOnClickListener(v->{
                if(X3Constent.isChina()){
                    resultCode = X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE;
                    isVinHor=true;
                    setTopIndicatorStatus(2);
                    recognitionType = CAR_VIN;
                    ov_view.switchToHorizontalScanMode();
                    iv_orientation_change.setVisibility(View.VISIBLE);
                }else {
                    resultCode = X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE;
                    isVinHor=true;
                    setTopIndicatorStatus(2);
                    recognitionType = CAR_VIN;
                    ov_view.switchToHorizontalScanMode();
                    iv_orientation_change.setVisibility(View.VISIBLE);
                }

            });
            iv_orientation_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag holds the orientation before the flip: true switches the frame to
                    // vertical and then becomes false.
                    if (isVinHor) {
                        ov_view.switchToVerticalScanMode();
                    } else {
                        ov_view.switchToHorizontalScanMode();
                    }
                    isVinHor = !isVinHor;
                }
            });

            // Registered only on first inflation, so the callback passed to later startCamera
            // calls is not attached; the first one stays in use.
            initTakeCameraListener(iOnGetPictureOrVideo);
        } else {

            ViewGroup parent = (ViewGroup) cameraView.getParent();
            if (parent != null) {
                parent.removeView(cameraView);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            addToUI(viewGroup, cameraView, lp);
            initTopIndicator();
        }

        // Runs on every open: picture mode, full-size layout params, then initCameraView, which
        // plays the opening scale animation again.
        cv_view.setMode(Mode.PICTURE);
        ViewGroup.LayoutParams cameraLayout = cameraView.getLayoutParams();
        cameraLayout.width = -1;
        cameraLayout.height = -1;
        cameraView.setLayoutParams(cameraLayout);
        RelativeLayout rl_camera = cameraView.findViewById(R.id.rl_camera);
        View v_click = cameraView.findViewById(R.id.v_click);
        initCameraView();

        // setOnClickListener replaces the previous listener, so rebinding on each open does not
        // stack handlers.
        iv_car_dri_splash_light.setOnClickListener(v -> {
            final Flash flash = cv_view.getFlash();
            if (Flash.TORCH == flash) {
                cv_view.setFlash(Flash.OFF);
                iv_car_dri_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            } else {
                cv_view.setFlash(Flash.TORCH);
                iv_car_dri_splash_light.setImageResource(R.mipmap.x3_iv_flash_open);
            }
        });

        // Opens the photo picker with the current request code so the picked image is routed like
        // a captured one, then closes the camera overlay.
        iv_album.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
            intent.putExtra("isAlbum", 1);
            intent.putExtra("allNum", 1);
            intent.putExtra("requestCode", resultCode);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_enter, 0);
            closeCamera();
        });
        // Tapping the background starts a close animation here, and closeCamera then schedules
        // exitCamera 200 ms later, which starts a fresh close animation.
        View.OnClickListener clickListener = view -> {
            closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
            if (closeAnim != null) {
                closeAnim.start();
            }
            closeCamera();
        };
        rl_camera.setOnClickListener(clickListener);

        // Returns false so the touches still reach the views below; only two-finger moves reach
        // the scale detector, and the flags mark that a multi-touch gesture started.
        v_click.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            int startX, startY;
            int endX, endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        resetCamera = false;
                        isMoveIng = false;
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int pointerCount2 = event.getPointerCount();
                        endX = (int) event.getX();
                        endY = (int) event.getY();
                        // Single-finger moves are never passed to the detector, so dragging does
                        // not change the zoom.
                        if (pointerCount2 == 2) {
                            isMoveIng = true;
                            resetCamera = true;
                            mScaleGestureDetector.onTouchEvent(event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
                        isMoveIng = true;
                        resetCamera = true;
                        break;
                }
                return false;
            }
        });

        // takePictureSnapshot captures the preview frame; the result arrives in onPictureTaken
        // from initTakeCameraListener.
        btn_take.setOnClickListener(v -> {
            if (!X3Utils.isFastClickView(btn_take)) {
                cv_view.takePictureSnapshot();
            }
        });
    }

    /**
     * For VIN mode, post() queues the tab click to run after the current UI message, so the click
     * listener re-applies the VIN request code, orientation and scan frame after the view has been
     * re-added.
     */
    private void initTopIndicator() {
        tv_cn_car_num_tips.setVisibility(View.GONE);
        ll_top_indicator.setVisibility(View.VISIBLE);
        if (CAR_VIN.equalsIgnoreCase(recognitionType)) {
            setTopIndicatorStatus(2);
            tv_rec_vin.post(()->{
                tv_rec_vin.performClick();
            });

        } else {
            setTopIndicatorStatus(1);
        }
        showTestUI();
    }

    private void showTestUI() {
    }

    /**
     * 1 selects the plate tab and 2 the VIN tab: the selected tab gets the pill background and
     * c333 text, and the other gets background resource 0, which clears it, and white text.
     */
    private void setTopIndicatorStatus(int indicator) {
        tv_car_num.setBackgroundResource(indicator == 1 ? R.drawable.x3_car_vin_drilic_bg : 0);
        tv_car_num.setTextColor(indicator == 1 ? ContextCompat.getColor(mContext, R.color.c333) : ContextCompat.getColor(mContext, R.color.white));
        tv_rec_vin.setBackgroundResource(indicator == 2 ? R.drawable.x3_car_vin_drilic_bg : 0);
        tv_rec_vin.setTextColor(indicator == 2 ? ContextCompat.getColor(mContext, R.color.c333) : ContextCompat.getColor(mContext, R.color.white));
    }

    public CameraView getCameraViewfinder() {
        return cv_view;
    }


    private void addToUI(ViewGroup root, View v, FrameLayout.LayoutParams lp) {
        root.addView(v, lp);
    }

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Both branches add (factor - 1) to the current zoom: a factor of 1.05 raises the zoom by
     * 0.05, and 0.97 lowers it by 0.03.
     */
    private void initScaleGestureDetector(Context mContext) {
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {

            // 缩放方法
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor(); // 获取缩放系数
                if (scale >= 1.0) { // 放大
                    cv_view.setZoom((cv_view.getZoom() + Math.abs(1 - scale)));
                } else { // 缩小
                    cv_view.setZoom((cv_view.getZoom() - Math.abs(1 - scale)));
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // 缩放开始时调用该方法
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // 缩放结束时调用该方法
            }
        });
    }

    /**
     * 关闭拍照页面
     */
    public void closeCamera() {
        closeCamera(false);

    }
    /**
     * The close notification and strip removal happen first, so they also run when nothing was
     * inflated; after that the torch and zoom are reset right away.
     */
    public void closeCamera( boolean manualCloseCamera) {
        if (mOnCameraStateListener != null) {
            mOnCameraStateListener.onCameraClose();
        }
        removeNavBarCoverView();
        if (cv_view == null || iv_car_dri_splash_light == null) {
            return;
        }
        cv_view.setFlash(Flash.OFF);
        iv_car_dri_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
        cv_view.setZoom(0f);
        // After 200 ms the exit animation runs and the overlay frame resets; after 500 ms the
        // plate tab is clicked, so the next open starts in plate mode with its request code.
        cv_view.postDelayed(() -> {
            exitCamera();
            ov_view.resetToInitialState();
        }, 200);
        cv_view.postDelayed(() -> tv_car_num.performClick(), 500);
        // Only a manual close shuts the camera session; otherwise the session follows the
        // lifecycle owner set in initCameraView.
        if (manualCloseCamera) {
            cv_view.close();

        }
    }

    /**
     * The frame, its parent, the preview and the overlay all get the same height in dp converted
     * to px, which keeps the scan frame aligned with the preview.
     */
    private void initCameraView() {
        imgList = new ArrayList<>();

        ViewGroup.LayoutParams layoutParams2 = cv_nest.getLayoutParams();
        layoutParams2.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_nest.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams1 = cv_view_parent.getLayoutParams();
        layoutParams1.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_view_parent.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams = cv_view.getLayoutParams();
        layoutParams.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_view.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams ovParams = ov_view.getLayoutParams();
        ovParams.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        ov_view.setLayoutParams(ovParams);
        X3LogUtils.e("error_cameraHeight", "3333cameraHeight " + X3Constent.Error_Camera_Height);
        // The pivot is set to the screen centre, so the open and close scale animations grow from
        // and shrink to the middle.
        cameraView.setPivotY(X3ScreenUtils.getScreenHeight(mContext) / 2);
        cameraView.setPivotX(X3ScreenUtils.getScreenWidth(mContext) / 2);
        scaleXY = X3AnimationUtils.scaleXY(cameraView);
        if (scaleXY != null) {
            scaleXY.start();
        }

        // Binds the camera's open and close to the activity lifecycle; this throws
        // ClassCastException if the activity is not a LifecycleOwner.
        cv_view.setLifecycleOwner((LifecycleOwner) mContext);
    }

    private void initTakeCameraListener(IOnGetPictureOrVideo iOnGetPictureOrVideo) {
        cv_view.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                getPIc = System.currentTimeMillis();
                Log.e("getPIc_", "得到图片 ===================== " + (System.currentTimeMillis() - startClick));
                // The file name is the photo storage path, then "work_tain", the current time in
                // milliseconds and ".jpg", so each capture gets its own name.
                File imgFile = new File(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.getParentFile().exists())
                    imgFile.getParentFile().mkdirs();
                if (!imgFile.exists()) {
                    try {
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // toFile writes asynchronously; a null file means the write failed, and then no
                // result is delivered and the camera stays open.
                result.toFile(imgFile, file -> {
                    if (file == null) return;
                    List<String> list = new ArrayList<>();
                    list.add(file.getPath());
                    CameraBean cameraBean = new CameraBean(161L, list);
                    // These are the request code and orientation in effect when the write
                    // finishes, not when the shutter was pressed.
                    cameraBean.resultCode = resultCode;
                    if(CAR_VIN.equalsIgnoreCase(recognitionType)){
                        cameraBean.isAiCreateCarVinHor = isVinHor;
                    }
                    if (iOnGetPictureOrVideo != null) {
                        iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                    }
                    // Each successful capture closes the camera, so one open yields at most one
                    // photo.
                    closeCamera();
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
            }
        });
    }

    private long startClick;
    long getPIc;
    long toFile;
    long startShowRlv;
    long rlvDone;

    private boolean enableContinueTakingPhotos = true;

    private void setEnableContinueTakingPhotos(boolean enableContinueTakingPhotos) {
        this.enableContinueTakingPhotos = enableContinueTakingPhotos;
    }

    public OnCarVinTakenClickListener mOnCarVinTakenClickListener;
    private OnCameraOpListener cameraOpListener;

    /**
     * Called from exitCamera and able to run on its own; turns off the torch and cancels all three
     * animators so none keeps running on a detached view.
     */
    public void onDestory() {
        if (cv_view != null && cv_view.getFlash() != null && cv_view.getFlash() == Flash.TORCH) {
            cv_view.setFlash(Flash.OFF);
        }
        if(alphaXY!=null){
            alphaXY.cancel();
        }
        if(scaleXY!=null){
            scaleXY.cancel();
        }
        if(closeAnim!=null){
            closeAnim.cancel();
        }
    }

    /**
     * Closes the camera session if the view has been created; it does nothing before the first
     * startCamera.
     */
    public void releaseCamera() {
        if (cv_view != null) {
            cv_view.close();
        }
    }

    /**
     * If video is recording, stopping it replaces the close animation; in either case onDestory
     * then turns off the torch and cancels the animators.
     */
    public void exitCamera() {
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        } else {
            closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
            if (closeAnim != null) {
                closeAnim.start();
            }
        }
        onDestory();
    }

    private ObjectAnimator closeAnim;
    private ObjectAnimator scaleXY;
    private ObjectAnimator alphaXY;

    public void setOnCarVinTakenClickListener(OnCarVinTakenClickListener onCarVinTakenClickListener) {
        this.mOnCarVinTakenClickListener = onCarVinTakenClickListener;
    }

    public void setOnCameraOpListener(OnCameraOpListener onCameraOpListener) {
        this.cameraOpListener = onCameraOpListener;
    }

    public interface OnCarVinTakenClickListener {
        void onCarVinTakenClickListener();
    }

    public interface OnCameraOpListener {
        void onCameraExit();
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * setRecognitionType takes effect at the next startCamera, when initTopIndicator reads it.
     */
    public String getRecognitionType() {
        return recognitionType;
    }

    public void setRecognitionType(String recognitionType) {
        this.recognitionType = recognitionType;
    }



    public boolean isVinEnable() {
        return isVinEnable;
    }

    /**
     * Must be called before the first startCamera to affect the VIN tab.
     */
    public void setVinEnable(boolean vinEnable) {
        isVinEnable = vinEnable;
    }

    /**
     * Set by the v_click touch listener: both become true once a second finger touches down or a
     * two-finger move occurs, and both reset on ACTION_DOWN.
     */
    boolean resetCamera;
    private List<String> imgList;
    boolean isMoveIng;

    /**
     * Receives the CameraBean for each photo that was saved successfully, on the callback thread
     * of CameraView's toFile.
     */
    public interface IOnGetPictureOrVideo {
        void iOnGetSuccess(CameraBean cameraBean);
    }
}
