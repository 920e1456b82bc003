/*
 * Shows an in-app camera overlay for photographing either a number plate or a VIN, then hands the
 * resulting JPEG to a caller callback. startCamera inflates the layout into the given container on
 * its first call, binds its views and registers the listeners. On later calls it moves the same
 * view into the new container. The mode tabs write resultCode, recognitionType and isVinHor, and
 * the picture callback reads them when it builds the CameraBean. closeCamera turns off flash and
 * zoom at once, runs the exit animation and overlay reset 200 ms later, and clicks the plate tab
 * at 500 ms, so the helper returns to plate mode after each close.
 */
package com.belvivia.mechanic_base.utils.create;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

public class X3CnAiCreateCarCameraLayoutHelper {

    private boolean enableContinueTakingPhotos = true;

    private CameraView cv_view;
    private View cv_view_parent;
    private CardView cv_nest;

    /**
     * Stays -1 until startCamera stores the caller's code. The tab clicks may overwrite it, and
     * the picture callback copies its value at capture time into every CameraBean.
     */
    private int resultCode = -1;
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;

    private ObjectAnimator closeAnim, scaleXY, alphaXY;
    private View cameraView;
    private Activity mContext;
    private LinearLayout id_ll_car_dri_splash;
    private ImageView iv_car_dri_splash_light;
    private ImageView iv_album;
    private Button btn_take;
    private TextView tv_cn_car_num_tips;
    private LinearLayout ll_top_indicator;
    private TextView tv_car_num;
    private TextView tv_rec_vin;

    private List<String> imgList;
    private ScaleGestureDetector mScaleGestureDetector;
    boolean resetCamera;
    boolean isMoveIng;
    private OverlayView ov_view;
    private ImageView iv_orientation_change;
    private int cameraType;
    /**
     * Read by initTopIndicator to choose the highlighted tab, and by the picture callback to
     * decide whether to record the VIN orientation. Both compare it case-insensitively against
     * CAR_VIN, so any other value counts as plate mode.
     */
    private String recognitionType = CAR_NUM;

    /**
     * True means the overlay is in horizontal scan mode. The orientation button flips it, and
     * either tab click resets it to true.
     */
    private boolean isVinHor = true;

    /**
     * Read only on the first startCamera, when the VIN tab's visibility is set, so calling
     * setVinEnable after that has no visible effect.
     */
    private boolean isVinEnable = true;

    public OnCarVinTakenClickListener mOnCarVinTakenClickListener;

    private OnCameraOpListener cameraOpListener;

    /**
     * The scale detector is created here, but its listener uses cv_view. Touches only reach it
     * through v_click, which exists once startCamera has inflated the layout.
     */
    public X3CnAiCreateCarCameraLayoutHelper(Activity context) {
        this.mContext = context;
        initScaleGestureDetector(mContext);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void startCamera(ViewGroup cameraContainer, int resultCode, IOnGetPictureOrVideo onGetPictureOrVideo) {


        // startCamera does nothing, not even storing resultCode, whenever X3Utils.isFastClick()
        // returns false.
        if (!X3Utils.isFastClick()) {
            return;
        }

        this.resultCode = resultCode;

        // Only the first call inflates the layout, binds the views and registers the camera
        // listener, so the listener keeps the onGetPictureOrVideo passed on that first call.
        // Callbacks passed on later calls are not used for results.
        if (cameraView == null) {
            //第一次初始化
            cameraView = View.inflate(mContext, R.layout.x3_layout_car_num_vin, null);
            // The layout fills the container apart from 16 dp side margins; the same params are
            // rebuilt in the re-attach branch.
            FrameLayout.LayoutParams frameLayoutParamsCarViolation = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutParamsCarViolation.setMarginStart(X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp()));
            frameLayoutParamsCarViolation.setMarginEnd(X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp()));

            addToUI(cameraContainer, cameraView, frameLayoutParamsCarViolation);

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

            tv_rec_vin.setVisibility(isVinEnable ? View.VISIBLE : View.GONE);

            initTopIndicator();
            // The plate tab restores plate mode fully: the request code, horizontal flag,
            // highlight, hidden orientation button and reset overlay. closeCamera relies on
            // clicking this tab to reset state.
            tv_car_num.setOnClickListener(v -> {
                this.resultCode = X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE;
                isVinHor = true;
                setTopIndicatorStatus(1);
                recognitionType = CAR_NUM;
                iv_orientation_change.setVisibility(View.GONE);
                ov_view.resetToInitialState();
            });
            // In China mode the VIN tab only notifies mOnCarVinTakenClickListener and leaves
            // resultCode, recognitionType and the highlight unchanged. Otherwise it switches to
            // VIN mode with a horizontal scan frame and shows the orientation button.
            tv_rec_vin.setOnClickListener(v -> {
                if (X3Constent.isChina()) {
                    if (mOnCarVinTakenClickListener != null) {
                        mOnCarVinTakenClickListener.onCarVinTakenClickListener();
                    }
                } else {
                    this.resultCode = X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE;
                    isVinHor = true;
                    setTopIndicatorStatus(2);
                    recognitionType = CAR_VIN;
                    ov_view.switchToHorizontalScanMode();
                    iv_orientation_change.setVisibility(View.VISIBLE);
                }
            });
            // The overlay is switched according to the old flag before the flag flips, so after
            // the click isVinHor matches the mode now shown. For example, true leads to vertical
            // mode and then false.
            iv_orientation_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVinHor) {
                        ov_view.switchToVerticalScanMode();
                    } else {
                        ov_view.switchToHorizontalScanMode();
                    }
                    isVinHor = !isVinHor;
                }
            });

            //拍摄照片完成返回图片
            initTakeCameraListener(onGetPictureOrVideo);

        } else {
            //走第二次 需要重新再添加进去
            ViewParent vparent = cameraView.getParent();
            ViewGroup parent = (ViewGroup) vparent;
            if (parent != null) {
                parent.removeView(cameraView);
            }
            FrameLayout.LayoutParams frameLayoutParamsCarViolation = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            frameLayoutParamsCarViolation.setMarginStart(X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp()));
            frameLayoutParamsCarViolation.setMarginEnd(X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp()));
            addToUI(cameraContainer, cameraView, frameLayoutParamsCarViolation);
            // Runs again so the highlighted tab follows any recognitionType set through
            // setRecognitionType since the last opening.
            initTopIndicator();
        }
        cv_view.setMode(Mode.PICTURE);
        //处理surfaceView的父布局宽高
        ViewGroup.LayoutParams layoutParamsCamera = cameraView.getLayoutParams();
        layoutParamsCamera.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParamsCamera.height = FrameLayout.LayoutParams.MATCH_PARENT;
        cameraView.setLayoutParams(layoutParamsCamera);
        RelativeLayout rl_camera = cameraView.findViewById(R.id.rl_camera);
        View v_click = cameraView.findViewById(R.id.v_click);
        // Runs on every opening. It resets sizes, restarts the open animation and rebinds the
        // lifecycle owner.
        initCameraView();
        // Toggles only between TORCH and OFF. Any flash state other than TORCH, such as AUTO,
        // switches to TORCH.
        iv_car_dri_splash_light.setOnClickListener(v -> {
            Flash flash = cv_view.getFlash();
            if (Flash.TORCH == flash) {
                cv_view.setFlash(Flash.OFF);
                iv_car_dri_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            } else {
                cv_view.setFlash(Flash.TORCH);
                iv_car_dri_splash_light.setImageResource(R.mipmap.x3_iv_flash_open);
            }
        });
        // Opening the album also closes this camera overlay, so the photo activity replaces it
        // rather than stacking over a live preview.
        iv_album.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
            intent.putExtra("isAlbum", 1);
            intent.putExtra("allNum", 1);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.activity_enter, 0);
            closeCamera();
        });
        rl_camera.setOnClickListener(view -> {
            closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
            if (closeAnim != null) {
                closeAnim.start();
            }
            closeCamera();
        });


        // Only MOVE events that carry exactly two pointers reach the scale detector, so one finger
        // never zooms. Returning false leaves every event to the view's own handling.
        v_click.setOnTouchListener(new View.OnTouchListener() {
            int endY;
            int endX;
            int startX, startY, lastX, lastY;             //上一次移动的坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        resetCamera = false;
                        isMoveIng = false;
                        startX = (int) event.getX();
                        startY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isMoveIng = true;
                        resetCamera = true;
                        break;
                    case MotionEvent.ACTION_MOVE:


                        int pointCount = event.getPointerCount();
                        endX = (int) event.getX();
                        endY = (int) event.getY();
                        if (pointCount == 2) {
                            isMoveIng = true;
                            resetCamera = true;

                            mScaleGestureDetector.onTouchEvent(event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;

            }
        });

        // A snapshot is taken only when X3Utils.isFastClickView returns false. The result arrives
        // asynchronously in onPictureTaken.
        btn_take.setOnClickListener(v -> {
            if (!X3Utils.isFastClickView(btn_take)) {
                cv_view.takePictureSnapshot();
            }
        });
    }

    /**
     * Always hides the tips text and shows the tab bar. In VIN mode the click on the VIN tab is
     * posted, so it runs after startCamera finishes. In China mode that click only calls the VIN
     * listener.
     */
    private void initTopIndicator() {
        tv_cn_car_num_tips.setVisibility(View.GONE);
        ll_top_indicator.setVisibility(View.VISIBLE);

        if (CAR_VIN.equalsIgnoreCase(recognitionType)) {
            setTopIndicatorStatus(2);
            tv_rec_vin.post(() -> tv_rec_vin.performClick());
        } else {
            setTopIndicatorStatus(1);
        }

        showTestUI();

    }

    private void showTestUI() {
    }

    /**
     * Index 1 highlights the plate tab and 2 the VIN tab; any other value leaves both
     * unhighlighted. For example, with 2 the plate tab loses its background and turns white, and
     * the VIN tab gets the background drawable and c333 text.
     */
    private void setTopIndicatorStatus(int index) {
        tv_car_num.setBackgroundResource(index == 1 ? R.drawable.x3_car_vin_drilic_bg : 0);
        tv_car_num.setTextColor(index == 1 ? ContextCompat.getColor(mContext, R.color.c333) : ContextCompat.getColor(mContext, R.color.white));
        tv_rec_vin.setBackgroundResource(index == 2 ? R.drawable.x3_car_vin_drilic_bg : 0);
        tv_rec_vin.setTextColor(index == 2 ? ContextCompat.getColor(mContext, R.color.c333) : ContextCompat.getColor(mContext, R.color.white));
    }

    public static final String CAR_VIN = "CAR_VIN";
    public static final String CAR_NUM = "CAR_NUM";

    /**
     * Returns the inflated root layout, not the CameraView, and is null until the first
     * startCamera.
     */
    public View getCv_view() {
        return cameraView;
    }

    /**
     * Returns the CameraView itself, or null before the first startCamera.
     */
    public CameraView getCameraViewfinder() {
        return cv_view;
    }

    private void addToUI(ViewGroup cameraContainer, View cameraView, FrameLayout.LayoutParams frameLayoutParamsVersionUpdate) {
        cameraContainer.addView(cameraView, frameLayoutParamsVersionUpdate);
    }


    /*
     * 放大缩小镜头变单
     */
    private void initScaleGestureDetector(Context mContext) {
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            // The zoom moves by the distance of the scale factor from 1. A factor of 1.05 adds
            // 0.05, and 0.9 subtracts 0.1, so the net step equals scale minus 1.
            public boolean onScale(ScaleGestureDetector detector) {

                float scale = detector.getScaleFactor();

                if (scale >= 1f) {
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1 - scale));
                } else {
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1 - scale));
                }
                return true;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }


//=============================      public api     =================================

    public void closeCamera() {
        closeCamera(false);
    }

    /**
     * manualCloseCamera true 主动关闭相机 执行到该步骤cv_view 会走 DestroyEvent
     * false 非主动关闭
     */
    public void closeCamera(boolean manualCloseCamera) {
        // Before the first startCamera there is nothing to close, so the call is ignored.
        if (cv_view == null || iv_car_dri_splash_light == null) {
            return;
        } else {
            // Flash and zoom are reset at once. The 200 ms task then runs the exit animation and
            // the overlay reset, and the 500 ms plate-tab click resets the mode last. With
            // manualCloseCamera the CameraView is closed at once, before either delayed task runs.
            cv_view.setFlash(Flash.OFF);
            iv_car_dri_splash_light.setImageResource(R.mipmap.x3_flash_light_close);
            cv_view.setZoom(0);
            cv_view.postDelayed(() -> {
                exitCamera();
                ov_view.resetToInitialState();
            }, 200);
            cv_view.postDelayed(() -> tv_car_num.performClick(), 500);
            if (manualCloseCamera) {
                cv_view.close();
            }
        }
    }


    /**
     * The four views get the same height, X3Constent.Error_Camera_Height converted from dp, so the
     * preview and overlay line up. mContext must be a LifecycleOwner, or the cast at the end
     * throws ClassCastException.
     */
    private void initCameraView() {
        // A fresh list on each opening; the picture callback builds its own local list instead.
        imgList = new ArrayList<>();
        ViewGroup.LayoutParams lp2 = cv_nest.getLayoutParams();
        lp2.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_nest.setLayoutParams(lp2);

        ViewGroup.LayoutParams lp1 = cv_view_parent.getLayoutParams();
        lp1.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_view_parent.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp = cv_view.getLayoutParams();
        lp.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        cv_view.setLayoutParams(lp);

        ViewGroup.LayoutParams lp3 = ov_view.getLayoutParams();
        lp3.height = X3ScreenUtils.dip2px(X3Constent.Error_Camera_Height, X3MyApp.getInstance().getApp());
        ov_view.setLayoutParams(lp3);
        X3LogUtils.e("error_cameraHeight", "3333cameraHeight " + X3Constent.Error_Camera_Height);
        // Integer division puts the scale pivot at the screen centre in pixels. On a 1080 by 2340
        // screen that is (540, 1170).
        cameraView.setPivotY(X3ScreenUtils.getScreenHeight(mContext) / 2);
        cameraView.setPivotX(X3ScreenUtils.getScreenWidth(mContext) / 2);
        scaleXY = X3AnimationUtils.scaleXY(cameraView);
        if (scaleXY != null) {
            scaleXY.start();
        }
        cv_view.setLifecycleOwner((LifecycleOwner) mContext);

    }

    private void setEnableContinueTakingPhotos(boolean enableContinueTakingPhotos) {
        this.enableContinueTakingPhotos = enableContinueTakingPhotos;
    }

    private long startClick;
    long getPIc;
    long toFile;
    long startShowRlv;
    long rlvDone;

    /**
     * 界面添加拍照监听
     */
    private void initTakeCameraListener(IOnGetPictureOrVideo onGetPictureOrVideo) {
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                getPIc = System.currentTimeMillis();
                Log.e("getPIc_", "得到图片 ===================== " + (System.currentTimeMillis() - startClick));
                // Each file name carries the current time in milliseconds, so repeated captures do
                // not overwrite each other.
                File imgFile = new File(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }
                // If createNewFile throws, the error is only printed and the write through
                // result.toFile is still attempted.
                if (!imgFile.exists()) {
                    try {
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // toFile calls back after writing. A null file means the write failed: then no
                // bean is delivered and the camera is not closed.
                result.toFile(imgFile, file -> {
                    if (file == null) return;
                    List<String> imgList = new ArrayList<>();
                    imgList.add(file.getPath());
                    CameraBean cameraBean = new CameraBean(161L, imgList);
                    cameraBean.resultCode = resultCode;
                    // The orientation flag is only set in VIN mode; plate captures leave the
                    // bean's default.
                    if (CAR_VIN.equalsIgnoreCase(recognitionType)) {
                        cameraBean.isAiCreateCarVinHor = isVinHor;
                    }
                    if (onGetPictureOrVideo != null) {
                        onGetPictureOrVideo.iOnGetSuccess(cameraBean);
                    }
                    // Each delivered photo closes the overlay, so one startCamera call yields at
                    // most one delivered photo.
                    closeCamera();
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
            }
        });


    }


    /**
     * Turns the torch off only when it is on, then cancels whichever of the three animators have
     * been created.
     */
    public void onDestory() {
        if (cv_view != null && cv_view.getFlash() != null && cv_view.getFlash() == Flash.TORCH) {
            cv_view.setFlash(Flash.OFF);
        }
        if (alphaXY != null) {
            alphaXY.cancel();
        }
        if (scaleXY != null) {
            scaleXY.cancel();
        }
        if (closeAnim != null) {
            closeAnim.cancel();
        }
    }

    /**
     * Only closes the CameraView, without the flash, zoom, overlay and tab reset that closeCamera
     * performs.
     */
    public void releaseCamera() {
        if (cv_view != null) {
            cv_view.close();
        }
    }

    /**
     * While a video is recording it only stops it; otherwise it starts the close animation. Either
     * way it then calls onDestory.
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

    /**
     * Called from the picture callback once the JPEG has been written, with a bean holding that
     * single path.
     */
    public interface IOnGetPictureOrVideo {
        void iOnGetSuccess(CameraBean cameraBean);
    }


    /**
     * Used only when the VIN tab is clicked in China mode.
     */
    public void setOnCarVinTakenClickListener(OnCarVinTakenClickListener mOnCarVinTakenClickListener) {
        this.mOnCarVinTakenClickListener = mOnCarVinTakenClickListener;
    }

    public void setOnCameraOpListener(OnCameraOpListener cameraOpListener) {
        this.cameraOpListener = cameraOpListener;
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


    public String getRecognitionType() {
        return recognitionType;
    }

    /**
     * Takes effect at the next startCamera, through initTopIndicator, and in the next picture
     * callback.
     */
    public void setRecognitionType(String recognitionType) {
        this.recognitionType = recognitionType;
    }

    public boolean isVinEnable() {
        return isVinEnable;
    }

    /**
     * Call before the first startCamera, because the VIN tab's visibility is fixed at inflation.
     */
    public void setVinEnable(boolean vinEnable) {
        isVinEnable = vinEnable;
    }
}
