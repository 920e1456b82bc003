/*
 * Full-screen camera that captures a photo, crops it to the on-screen scan frame and returns it to
 * the caller with RESULT_OK. Launch extras pick the mode: a true "type" selects car-number mode,
 * with a landscape frame, car/licence tabs and a torch; otherwise VIN mode starts with a vertical
 * frame and a rotate toggle, and "isUkScanVin" narrows that frame. The fields wigthScale and
 * heightScale hold the frame size as a fraction of cv_view, and onPictureTaken crops with whatever
 * values changeWH, changeCameraRectParams or the post-layout runnable wrote last. An album pick
 * instead arrives as a CameraBean event and returns its first path. EventBus registration is done
 * in getLayoutId and undone in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3PictureVideoUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3ViewFinderView;
import com.hjq.toast.ToastUtils;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/homecamera/HomeCameraActivity")
public class X3HomeCameraActivity extends X3BaseActivity<X3BasePresenter> implements View.OnClickListener {

    CameraView cv_view;
    Button btn_take;
    ImageView iv_back;
    ImageView iv_img;
    X3ViewFinderView vf_view;
    ImageView iv_change;
    LinearLayout ll_top_indicator;
    TextView tv_car_num, tv_dri_lic;
    LinearLayout id_ll_car_dri_album, id_ll_car_dri_splash;
    RelativeLayout id_rl_album, id_rl_change;
    ImageView iv_car_dri_splash_light;
    FrameLayout fl_car_num, fl_dri_lic;
    TextView tv_top_tips;
    View fl_back;

    private String path;
    private RequestOptions myOptions;
    private Intent intent;
    private String title;
    /**
     * Crop frame width as a fraction of cv_view's width; onPictureTaken multiplies it by the
     * captured bitmap's width, so the crop follows the picture resolution rather than screen
     * pixels.
     */
    private float wigthScale;
    private float heightScale;
    private boolean isRecogVin = true;
    /**
     * True while the VIN frame is tall and narrow; car-number mode forces it false and iv_change
     * flips it.
     */
    private boolean isVertical = true;
    private boolean isCarNum = false;
    private boolean isDrivingLicense = false;
    /**
     * Read from the isFromCarNum extra; together with a CN account it is what shows the
     * car/licence tab bar.
     */
    private boolean fromCarNumRec = false;
    private boolean isOpenFlash;
    //vin竖着时候的短边间距
    private int vinShortEdge = 140;
    /**
     * Long side of the VIN frame in dp; only vinShortEdge changes for UK scanning (140 down to
     * 80), this stays 280.
     */
    private int vinLongEdge = 280;
    private boolean isUkScanVin;

    @Override
    public void onNavigationMode(boolean threeButtonNavigationMode, X3NavigationModeBean bean) {
        super.onNavigationMode(threeButtonNavigationMode, bean);
        // The navigation bar turns black only in three-button mode; gesture mode keeps the base
        // class styling.
        if (threeButtonNavigationMode) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    protected int getLayoutId() {
        // Registration happens here and is undone in onDestroy; the two must stay paired, because
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_home_camera;
    }

    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter: the screen drives the camera and returns results itself.
        return null;
    }

    @Override
    protected void initView() {
        // Both branches darken the status bar; on Android 15 the window also stops fitting system
        // windows, so the preview draws under the system bars.
        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            X3StatusBarUtil.darkMode(this);
        }
        intent = getIntent();
        isUkScanVin = intent.getBooleanExtra("isUkScanVin",false);
        if (isUkScanVin){
            vinShortEdge = 80;
        }
        path = intent.getStringExtra("path");
        title = intent.getStringExtra("title");
        fromCarNumRec = intent.getBooleanExtra("isFromCarNum", false);
        Bundle bundle = intent.getExtras();
        // Either a bundle flag or an intent flag named "type" switches to car-number mode;
        // carOrVin must run after this so it reads the final isCarNum.
        if (bundle.getBoolean("type") || intent.getBooleanExtra("type", false)) {
            isCarNum = true;
        }
        //车牌号 行驶证 隐藏 相机 VIN码
        carOrVin();
        vf_view.changeScanRect(isVertical, true, title, isUkScanVin);

        // Posted so the scales are computed after cv_view has been laid out. Example: vertical VIN
        // with 140x280 dp at density 3 on a 1080x2400 view gives 420/1080 ≈ 0.389 for width and
        // 840/2400 = 0.35 for height.
        cv_view.post(() -> {
            if (isDrivingLicense) {
                wigthScale = X3ScreenUtils.dipToPx(300, X3HomeCameraActivity.this) * 1.0f / cv_view.getWidth();
                heightScale = X3ScreenUtils.dipToPx(200, X3HomeCameraActivity.this) * 1.0f / cv_view.getHeight();
            } else {
                wigthScale = isVertical ? X3ScreenUtils.dipToPx(vinShortEdge, X3HomeCameraActivity.this) * 1.0f / cv_view.getWidth() :
                        X3ScreenUtils.dipToPx(vinLongEdge, X3HomeCameraActivity.this) * 1.0f / cv_view.getWidth();
                heightScale = isVertical ? X3ScreenUtils.dipToPx(vinLongEdge, X3HomeCameraActivity.this) * 1.0f / cv_view.getHeight() :
                        X3ScreenUtils.dipToPx(vinShortEdge, X3HomeCameraActivity.this) * 1.0f / cv_view.getHeight();
            }
        });
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // The bitmap is decoded asynchronously and the callback gets null when decoding
                // fails, which only shows a toast and leaves the screen open.
                result.toBitmap(bitmap -> {

                    if (bitmap == null) {
                        ToastUtils.show("Photograph fail");
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Frame size in bitmap pixels; with the scales above and a 1080x2400 bitmap,
                    // rectWidth = 420 and rectHeight = 840.
                    int rectWidth = (int) (width * wigthScale);
                    int rectHeight = (int) (height * heightScale);
                    // Bitmap pixels per screen pixel, used to carry a screen-space offset into the
                    // bitmap; 1.0 when the bitmap is exactly as wide as the screen.
                    float v1 = width * 1.0f / X3ScreenUtils.getScreenWidth(X3HomeCameraActivity.this);
                    Bitmap newBitMap = null;
                    // Licence mode saves the whole picture uncropped, so the scales are not used
                    // on this path.
                    if (isDrivingLicense) {
                        newBitMap = bitmap;
                    } else {
                        try {
                            if (isVertical) {
                                // Top edge of the vertical frame: the screen height minus the 280
                                // dp frame, halved with integer division, then scaled. Example:
                                // (2400 - 840) / 2 = 780 and v1 = 1, so i = 780.
                                int i = (int) (((X3ScreenUtils.getScreenHeight(X3HomeCameraActivity.this) -
                                        X3ScreenUtils.dipToPx(vinLongEdge, X3HomeCameraActivity.this)) / 2) * v1);
                                // Shortens the crop so it ends at the bitmap's bottom edge; 780 +
                                // 840 = 1620 fits in 2400 and is left unchanged.
                                if (i + rectHeight > bitmap.getHeight()) {
                                    rectHeight = bitmap.getHeight() - i;
                                }
                                // Centred horizontally: (1080 - 420) / 2 = 330 gives a 420x840
                                // strip starting at x = 330.
                                newBitMap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - rectWidth) / 2, i, rectWidth, rectHeight);
                                // Rotated -90 degrees about its centre so the tall VIN strip
                                // becomes a wide image, 840x420 in the example.
                                newBitMap = adjustPhotoRotation(newBitMap, -90);
                            } else {
                                // Landscape crop centred after subtracting the status-bar height
                                // on both axes, then moved up 50 dp and made 100 dp taller, which
                                // leaves 50 dp of margin above and below the frame. If
                                // createBitmap throws, the catch keeps the full picture.
                                newBitMap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - X3StatusBarUtil.getStatusBarHeight(X3HomeCameraActivity.this) -
                                        rectWidth) / 2, (bitmap.getHeight() - X3StatusBarUtil.getStatusBarHeight(X3HomeCameraActivity.this) - rectHeight) / 2 - X3ScreenUtils.dipToPx(50, X3HomeCameraActivity.this),
                                        rectWidth, rectHeight + X3ScreenUtils.dipToPx(100, X3HomeCameraActivity.this));
                            }
                        } catch (Exception e) {
                            //保存原图
                            newBitMap = bitmap;
                        }
                    }
                    // The file is written to the caller's path; the callback's path is only
                    // logged, and the result is the launching intent itself, so the caller reads
                    // its own path extra plus isDrivingLicense.
                    X3FileUtils.saveOriginBitmapCompress(X3HomeCameraActivity.this,
                            newBitMap, path, path -> {
                                Log.e("x3home_camera", "path = " + path);
                                Intent getIntent = getIntent();
                                getIntent.putExtra("isDrivingLicense", isDrivingLicense);
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            });
                });

            }
        });

        // Thumbnail style for the album shortcut: centre-cropped, no fade, resource disk cache and
        // rounded corners.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(this, 6));
        // Shows the first gallery picture on the album button; the placeholder image covers both
        // loading and load failure.
        String firstPicture = X3PictureVideoUtils.getFirstPicture(this);
        Glide.with(this).load(firstPicture).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_img_bg).placeholder(R.mipmap.x3_car_img_bg)).into(iv_img);
    }

    /**
     * Car-number mode fixes the frame in landscape and swaps the VIN rotate/album controls for the
     * car/licence album and torch controls; VIN mode does the reverse. Ends with changeWH so the
     * crop scales match the chosen orientation.
     */
    private void carOrVin() {
        if (isCarNum) {
            isVertical = false;
            iv_change.setVisibility(View.GONE);
            id_rl_album.setVisibility(View.GONE);
            id_rl_change.setVisibility(View.GONE);
            id_ll_car_dri_album.setVisibility(View.VISIBLE);
            id_ll_car_dri_splash.setVisibility(View.VISIBLE);
        } else {
            isVertical = true;
            iv_change.setVisibility(View.VISIBLE);
            id_rl_album.setVisibility(View.VISIBLE);
            id_rl_change.setVisibility(View.VISIBLE);
            id_ll_car_dri_album.setVisibility(View.GONE);
            id_ll_car_dri_splash.setVisibility(View.GONE);
        }
        // The tab bar appears only for isFromCarNum callers with a CN account; otherwise the tip
        // text is hidden for UK VIN scans, or placed 112 dp from the top.
        if (fromCarNumRec && UserInfoHelper.getInstance().isCnAccount()) {
            ll_top_indicator.setVisibility(View.VISIBLE);
        } else {
            ll_top_indicator.setVisibility(View.GONE);
            if (isUkScanVin) {
                tv_top_tips.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tv_top_tips.getLayoutParams();
                tipLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(112, X3HomeCameraActivity.this), 0, 0);
                tv_top_tips.setLayoutParams(tipLayoutParams);
            }
        }
        changeWH();
    }

    /**
     * Returns a rotated, bilinear-filtered copy; on OutOfMemoryError it returns null.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            return bm1;

        } catch (OutOfMemoryError ex) {
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name depends on whether the title equals the car-number recognition string;
        // onPause uses the same test so every page start gets its matching end.
        if (title.equals(getString(R.string.x3_recognize_car_number))) {//车牌号识别
            MobclickAgent.onPageStart("识别车牌号页");
        } else {
            MobclickAgent.onPageStart("识别VIN页");
        }
        // The camera opens on every resume and closes in onPause, so it is held only while the
        // screen is in front.
        cv_view.open();
    }

    @Override
    protected void onPause() {
        cv_view.close();
        if (title.equals(getString(R.string.x3_recognize_car_number))) {//车牌号识别
            MobclickAgent.onPageEnd("识别车牌号页");
        } else {
            MobclickAgent.onPageEnd("识别VIN页");
        }
        super.onPause();
    }


    @Override
    protected void initializationViews() {
        super.initializationViews();
        // Each clickable view bound here is routed through onClick by view id.
        cv_view = getFindView(R.id.cv_view);
        btn_take = getFindView(R.id.btn_take);
        iv_img = getFindView(R.id.iv_img);
        vf_view = getFindView(R.id.vf_view);
        iv_change = getFindView(R.id.iv_change);
        ll_top_indicator = getFindView(R.id.ll_top_indicator);
        tv_car_num = getFindView(R.id.tv_car_num);
        tv_dri_lic = getFindView(R.id.tv_dri_lic);
        id_ll_car_dri_album = getFindView(R.id.id_ll_car_dri_album);
        id_ll_car_dri_splash = getFindView(R.id.id_ll_car_dri_splash);
        id_rl_album = getFindView(R.id.id_rl_album);
        id_rl_change = getFindView(R.id.id_rl_change);
        iv_car_dri_splash_light = getFindView(R.id.iv_car_dri_splash_light);
        iv_back = getFindView(R.id.iv_back);
        fl_car_num = getFindView(R.id.fl_car_num);
        fl_dri_lic = getFindView(R.id.fl_dri_lic);
        tv_top_tips = getFindView(R.id.tv_top_tips);
        fl_back = getFindView(R.id.fl_back);

        fl_back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        fl_car_num.setOnClickListener(this);
        fl_dri_lic.setOnClickListener(this);
        id_ll_car_dri_album.setOnClickListener(this);
        iv_car_dri_splash_light.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.fl_back) {
            finish();
        } else if (i == R.id.btn_take) {
            if (cv_view == null) {
                ToastUtils.show("camera init fail");
                return;
            }
            // Takes a snapshot of the preview; the image arrives in onPictureTaken.
            cv_view.takePictureSnapshot();
        } else if (i == R.id.iv_img || i == R.id.id_ll_car_dri_album) {
            // Opens the picker limited to one album image; it is started with startActivity, so no
            // activity result comes back here.
            Intent intent = new Intent(this, X3CameraPhotoActivity.class);
            intent.putExtra("isAlbum", 1);
            intent.putExtra("allNum", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter, 0);
        } else if (i == R.id.iv_change) {
            // Rotating recomputes the scales through changeWH (90x280 dp vertical, 290x80 dp
            // landscape) before the frame is redrawn.
            isVertical = !isVertical;
            changeWH();
            vf_view.changeScanRect(isVertical, false, title, isUkScanVin);
        } else if (i == R.id.fl_car_num) {
            // Car tab: restores the car-number tip, crop scales, frame and tab highlight.
            isDrivingLicense = false;
            tv_top_tips.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_scan_car_num));
            changeCameraRectParams();
            vf_view.changeScanRect(isVertical, true, title, isUkScanVin);
            changeIndicatorBg(true);
        } else if (i == R.id.fl_dri_lic) {
            // Licence tab: onPictureTaken will now keep the whole bitmap instead of cropping.
            isDrivingLicense = true;
            tv_top_tips.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_scan_car_licen));
            //更改拿到图片裁剪宽高的比例值
            changeCameraRectParams();
            vf_view.changeDriLicScanRect(true);
            changeIndicatorBg(false);
        } else if (i == R.id.iv_car_dri_splash_light) {
            // TORCH keeps the light on for as long as the preview runs, not just at capture.
            isOpenFlash = !isOpenFlash;
            if (isOpenFlash) {
                cv_view.set(Flash.TORCH);
            } else {
                cv_view.set(Flash.OFF);
            }
            iv_car_dri_splash_light.setImageResource(isOpenFlash ? R.mipmap.x3_iv_flash_open : R.mipmap.x3_flash_light_close);
        }
    }

    /**
     * The selected tab gets black text on the highlight drawable and the other gets white text
     * with no background.
     */
    private void changeIndicatorBg(boolean isCarNumIndicator) {
        if (isCarNumIndicator) {
            tv_car_num.setTextColor(getColor(R.color.black));
            tv_dri_lic.setTextColor(getColor(R.color.white));
            tv_car_num.setBackgroundResource(R.drawable.x3_car_vin_drilic_bg);
            tv_dri_lic.setBackgroundResource(0);
        } else {
            tv_car_num.setTextColor(getColor(R.color.white));
            tv_dri_lic.setTextColor(getColor(R.color.black));
            tv_car_num.setBackgroundResource(0);
            tv_dri_lic.setBackgroundResource(R.drawable.x3_car_vin_drilic_bg);
        }
    }

    /**
     * Licence uses a 300x200 dp frame; otherwise the frame is vinShortEdge x vinLongEdge when
     * vertical and a fixed 280x80 dp when landscape.
     */
    private void changeCameraRectParams() {
        if (isDrivingLicense) {
            wigthScale = X3ScreenUtils.dipToPx(300, this) * 1.0f / cv_view.getWidth();
            heightScale = X3ScreenUtils.dipToPx(200, this) * 1.0f / cv_view.getHeight();
        } else {
            wigthScale = isVertical ? X3ScreenUtils.dipToPx(vinShortEdge, this) * 1.0f / cv_view.getWidth() :
                    X3ScreenUtils.dipToPx(280, this) * 1.0f / cv_view.getWidth();
            heightScale = isVertical ? X3ScreenUtils.dipToPx(vinLongEdge, this) * 1.0f / cv_view.getHeight() :
                    X3ScreenUtils.dipToPx(80, this) * 1.0f / cv_view.getHeight();
        }
    }

    /**
     * Runs on the main thread because it finishes the activity. Only result code 160 with a
     * non-empty path list is handled: the first path overwrites the path extra of the launching
     * intent, which is returned with RESULT_OK; any other code or empty data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean mBean) {
        if (mBean == null) {
            return;
        }
        switch ((int) mBean.resultCode) {
            case 160:
                if (mBean.cameraData == null) {
                    return;
                }
                List<String> pList = (List<String>) mBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }
                intent.putExtra("path", pList.get(0));
                intent.putExtra("isDrivingLicense", isDrivingLicense);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Frame is 90x280 dp when vertical and 290x80 dp when landscape, each divided by cv_view's
     * current size.
     */
    private void changeWH() {
        wigthScale = isVertical ? X3ScreenUtils.dipToPx(90, this) * 1.0f / cv_view.getWidth() :
                X3ScreenUtils.dipToPx(290, this) * 1.0f / cv_view.getWidth();
        heightScale = isVertical ? X3ScreenUtils.dipToPx(280, this) * 1.0f / cv_view.getHeight() :
                X3ScreenUtils.dipToPx(80, this) * 1.0f / cv_view.getHeight();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
