/*
 * Runs a car brand-and-style recognition screen: the user photographs the car front and tail, or
 * takes a single picture, and each shot is uploaded. The uploaded URLs are then sent to the
 * presenter for recognition. Photos arrive as CameraBean events on the EventBus rather than as
 * activity results, so registration in initView must come before any camera launch, and onDestroy
 * undoes it. While a shot uploads, its slot plays a frame-by-frame scan animation. While
 * recognition runs, a Timer cycles the root background colour until the success or failure
 * callback stops it. A successful result switches the button to its affirm text, and pressing it
 * goes back, which posts the brand, style and energy as a new CarAiIdentifyBean.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyCloseBean;
import com.belvivia.mechanic_base.bean.car.CarValidateIdentifyBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIdentifyCarModelContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIdentifyCarModelPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3ManualEditeCarModelActivity;
import com.belvivia.mechanic_base.utils.GPTHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//车型识别
public class X3AiIdentifyVehicleModelActivity extends X3BaseActivity<X3AiIdentifyCarModelPresenter> implements X3AiIdentifyCarModelContract.View, View.OnClickListener, X3MemberButtonView.IOnClickAffirm {

    ImageView iv_back;
    TextView tv_title;

    RelativeLayout rl_root;
    RelativeLayout rl_parent;
    X3MemberButtonView btn_identify;
    ShapeableImageView iv_car_front;
    ShapeableImageView iv_car_tail;
    LinearLayout ll_identify_suc;
    LinearLayout ll_identify_suc_edite;
    LinearLayout ll_identify_fail;
    LinearLayout ll_identify_fail_retry;
    TextView tv_brand_label;
    TextView tv_identify_no_result_tips;
    TextView tv_identify_fail_tips;
    ImageView iv_car_front_animation;
    ImageView iv_car_tail_animation;
    //单张图片上传布局
    RelativeLayout rl_single_pic;
    //只上传车头图片时
    ImageView iv_single_car;
    TextView tv_click_upload_car_pic;
    LinearLayout ll_front_tail;

    /**
     * Download URLs keyed by the request code as a string, so retaking the same slot replaces its
     * URL instead of adding one. Recognition sends all values, so with front and tail both
     * uploaded it sends two URLs. Entries are only ever added or replaced here, never removed.
     */
    private Map<String, String> uploadPicUrlMap = new HashMap<>();

    /**
     * Frames handed to FrameAnimation in startAnim and played in array order, so reordering this
     * array reorders the scan animation.
     */
    private int[] mAiScaneIds = new int[]{R.mipmap.scan_0, R.mipmap.scan_1, R.mipmap.scan_2, R.mipmap.scan_3, R.mipmap.scan_4, R.mipmap.scan_5, R.mipmap.scan_6,
            R.mipmap.scan_7, R.mipmap.scan_8, R.mipmap.scan_9, R.mipmap.scan_10, R.mipmap.scan_11, R.mipmap.scan_12, R.mipmap.scan_13, R.mipmap.scan_14, R.mipmap.scan_15,
            R.mipmap.scan_16, R.mipmap.scan_17, R.mipmap.scan_18, R.mipmap.scan_19, R.mipmap.scan_20, R.mipmap.scan_21, R.mipmap.scan_22, R.mipmap.scan_23, R.mipmap.scan_24, R.mipmap.scan_25, R.mipmap.scan_26,
            R.mipmap.scan_27, R.mipmap.scan_28, R.mipmap.scan_29, R.mipmap.scan_30, R.mipmap.scan_31, R.mipmap.scan_32, R.mipmap.scan_33, R.mipmap.scan_34, R.mipmap.scan_35, R.mipmap.scan_36, R.mipmap.scan_37, R.mipmap.scan_38, R.mipmap.scan_39, R.mipmap.scan_40,
            R.mipmap.scan_41, R.mipmap.scan_42, R.mipmap.scan_43, R.mipmap.scan_44, R.mipmap.scan_45, R.mipmap.scan_46, R.mipmap.scan_47, R.mipmap.scan_48, R.mipmap.scan_49};

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_ai_indentify_model;
    }

    @Override
    protected X3AiIdentifyCarModelPresenter createPresenter() {
        return new X3AiIdentifyCarModelPresenter();
    }

    @Override
    protected void initView() {
        // Registered before anything else so CameraBean and CarAiIdentifyCloseBean events reach
        // the subscriber methods; onDestroy unregisters, otherwise the bus would keep delivering
        // to this finished instance.
        EventBus.getDefault().register(this);
        initParams();
        // Pads rl_parent by the status-bar height so its content starts below the status bar.
        rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3StatusBarUtil.darkMode(this);
        setSingleCarPicLayoutParams();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        iv_back = getFindView(R.id.iv_back);
        tv_title = getFindView(R.id.tv_title);
        rl_root = getFindView(R.id.x3_layout_root);
        rl_parent = getFindView(R.id.rl_parent);
        btn_identify = getFindView(R.id.btn_identify);
        iv_car_front = getFindView(R.id.iv_car_front);
        iv_car_tail = getFindView(R.id.iv_car_tail);
        ll_identify_suc = getFindView(R.id.ll_identify_suc);
        ll_identify_suc_edite = getFindView(R.id.ll_identify_suc_edite);
        ll_identify_fail = getFindView(R.id.ll_identify_fail);
        ll_identify_fail_retry = getFindView(R.id.ll_identify_fail_retry);
        tv_brand_label = getFindView(R.id.tv_brand_label);
        tv_identify_no_result_tips = getFindView(R.id.tv_identify_no_result_tips);
        tv_identify_fail_tips = getFindView(R.id.tv_identify_fail_tips);
        iv_car_front_animation = getFindView(R.id.iv_car_front_animation);
        iv_car_tail_animation = getFindView(R.id.iv_car_tail_animation);

        rl_single_pic = getFindView(R.id.rl_single_pic);
        iv_single_car = getFindView(R.id.iv_single_car);
        tv_click_upload_car_pic = getFindView(R.id.tv_click_upload_car_pic);
        ll_front_tail = getFindView(R.id.ll_front_tail);

        // The cast requires iv_back's parent to be a RelativeLayout; clearing the start margin
        // pins the icon to the start edge.
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        backLayoutParams.setMarginStart(0);
        iv_back.setLayoutParams(backLayoutParams);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_identify_model_title));
        // The button starts with status true; each upload success sets it true again, and a failed
        // single-picture recognition sets it false.
        btn_identify.changeBtnStatus(true);
        btn_identify.setiOnClickAffirm(this);
        iv_car_front.setOnClickListener(this);
        iv_car_tail.setOnClickListener(this);
        ll_identify_suc_edite.setOnClickListener(this);
        ll_identify_fail_retry.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_single_pic.setOnClickListener(this);
        // Punctuation is appended in code, so the resource strings must not already end with it.
        tv_identify_fail_tips.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_identify_error) + "？");
        tv_identify_no_result_tips.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_identify_no) + "，");
    }

    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mIntent.getExtras();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            // Posts any complete result before finishing; onBackPressed follows the same path for
            // the system back key.
            notifyBrandStyle();
            finish();
        } else if (i == R.id.iv_car_front) {
            // currentRequestCode records the tapped slot so a later identify press re-runs
            // recognition with it, while the returned photo is routed by the requestCode inside
            // CameraBean.
            currentRequestCode = X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT;
            startCameraView(X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL, X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT);

        } else if (i == R.id.iv_car_tail) {
            currentRequestCode = X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL;
            startCameraView(X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL, X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL);
        } else if (i == R.id.ll_identify_suc_edite) {
            // Both the success edit link and the failure retry link open manual entry, prefilled
            // when a result exists.
            manualEditeCarModel();
        } else if (i == R.id.ll_identify_fail_retry) {
            manualEditeCarModel();
        }else if (i == R.id.rl_single_pic) {
            currentRequestCode = X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE;
            startCameraView(X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL, X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts after super has finished the screen, matching the back-icon path, which posts
        // before finish().
        notifyBrandStyle();
    }

    /**
     * 调整单张图片布局
     */
    private void setSingleCarPicLayoutParams() {
        // Width is the screen width minus 32 dp, and height is width times a fixed factor: on a
        // 1080 px screen where 32 dp converts to 96 px, width is 984 and height is (int)(984 ×
        // 0.569014…) = 559.
        int screenWidth = X3ScreenUtils.getScreenWidth(this);
        int marginPx = X3ScreenUtils.dip2px(32, this);
        int imageViewWidth = screenWidth - marginPx;
        float mHeight = 0.569014084507042f;
        int imageViewHeight = (int) (imageViewWidth * mHeight);
        // 修改imageView
        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) iv_single_car.getLayoutParams();
        imageViewParams.width = imageViewWidth;
        imageViewParams.height = imageViewHeight;
        iv_single_car.setLayoutParams(imageViewParams);
        // 修改relativeLayout
        FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) rl_single_pic.getLayoutParams();
        relativeLayoutParams.width = imageViewWidth;
        relativeLayoutParams.height = imageViewHeight;
        rl_single_pic.setLayoutParams(relativeLayoutParams);

        // Pins the upload hint bottom-centre, 40 dp above the bottom edge of the single-picture
        // area.
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) tv_click_upload_car_pic.getLayoutParams();
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textViewParams.bottomMargin = X3ScreenUtils.dip2px(40, this);
        tv_click_upload_car_pic.setLayoutParams(textViewParams);
    }

    private void manualEditeCarModel() {
        Intent mIntent = new Intent(this, X3ManualEditeCarModelActivity.class);
        // Without a result the editor opens with no extras; with one, brand and style are passed
        // even if empty, because mBrandBean also keeps a failed result.
        if (mBrandBean != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("carBrandName", mBrandBean.brand);
            mBundle.putString("carStyleName", mBrandBean.style);
            mIntent.putExtras(mBundle);
        }
        startActivity(mIntent);
    }

    //启动相机
    private void startCameraView(int isAlbum, int requestCode) {
        // allNum limits the camera screen to one picture; the photo is expected back as a
        // CameraBean event whose requestCode onGetPictureOrVideo switches on, so plain
        // startActivity is used.
        Intent intent = new Intent(this, X3CameraPhotoActivity.class);
        intent.putExtra("allNum", 1);
        intent.putExtra("isAlbum", isAlbum);
        intent.putExtra("requestCode", requestCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarAiIdentifyBean(CarAiIdentifyCloseBean bean) {
        // Any CarAiIdentifyCloseBean posted on the bus closes this screen without posting a
        // result.
        finish();
    }

    //拍照回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) return;
        // If the button still shows affirm from an earlier success, a new photo turns it back into
        // re-identify, so the next press recognises again instead of leaving.
        if (X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string).equalsIgnoreCase(btn_identify.getTextContent())) {
            btn_identify.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_start_reidentify));
        }
        // Only result codes 160 and 161 are handled; any other code falls through and nothing
        // happens.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                if (cameraBean.cameraData == null) return;
                // Only the first path is used, matching the allNum of 1 passed to the camera.
                List<String> pList = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) return;
                if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT == cameraBean.requestCode) {
                    // A picture rejected by picFormatFilter shows a toast and breaks out of the
                    // switch, so it is neither displayed nor uploaded, and the slot keeps its
                    // previous photo and URL.
                    if (!(GPTHelper.picFormatFilter(pList.get(0)))) {
                        X3ToastUtils.showMessage(getString(R.string.x3_quote_ai_format));
                        break;
                    }
                    iv_car_front.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    X3GlideNewUtils.loadNormalImage(this, pList.get(0), iv_car_front, R.mipmap.x3_car_front_default);
                    savePicture(pList.get(0), X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT);
                } else if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL == cameraBean.requestCode) {
                    if (!(GPTHelper.picFormatFilter(pList.get(0)))) {
                        X3ToastUtils.showMessage(getString(R.string.x3_quote_ai_format));
                        break;
                    }
                    iv_car_tail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    X3GlideNewUtils.loadNormalImage(this, pList.get(0), iv_car_tail, R.mipmap.x3_car_tail_default);
                    savePicture(pList.get(0), X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL);
                } else if (X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE == cameraBean.requestCode) {
                    if (!(GPTHelper.picFormatFilter(pList.get(0)))) {
                        X3ToastUtils.showMessage(getString(R.string.x3_quote_ai_format));
                        break;
                    }
                    // The single-shot path fills both the front slot and the single-picture view.
                    // If recognition then fails and the screen switches to the front/tail layout,
                    // the front slot already shows this photo.
                    iv_car_front.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    X3GlideNewUtils.loadNormalImage(this, pList.get(0), iv_car_front, R.mipmap.x3_car_front_default);
                    X3GlideNewUtils.loadNormalImage(this, pList.get(0), iv_single_car, R.mipmap.x3_car_tail_default);
                    savePicture(pList.get(0), X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * The slot the camera was last opened from; it stays 0 until a slot is tapped, and
     * iOnClickAffirm passes it to recognition.
     */
    private int currentRequestCode;
    /**
     * Latest recognition result, kept even when brand or style is empty, so every reader checks
     * those fields itself.
     */
    private CarAiIdentifyBean mBrandBean;

    //上传照片
    private void savePicture(String originPath, int requestCode) {
        // Starts the scan overlay before the upload. Only the front and tail codes have an
        // overlay; the single-picture code shows none.
        upLoadStartAnim(requestCode);
        int upLoadPicSize = 2621190;
        UpLoadPicHelper picHelper = new UpLoadPicHelper();
        picHelper.setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean) {
                upLoadStopAnim(requestCode);
                tv_click_upload_car_pic.setVisibility(View.GONE);
                //有一张图片reStart
                btn_identify.changeBtnStatus(true);
                //收集图片
                if (awsFileBean != null) {
                    // A null awsFileBean leaves the map untouched, yet the checks below still run
                    // on whatever URLs are already stored.
                    uploadPicUrlMap.put(requestCode + "", awsFileBean.downloadUrl);
                }
                if (uploadPicUrlMap.size() >= 2) {
                    btn_identify.setVisibility(View.VISIBLE);
                }
                //单图、车尾图或已有两张图时开始识别
                if (X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE == requestCode || uploadPicUrlMap.size() >= 2 || X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL==requestCode) {
                    //开始识别后背景变色
                    changeBgColor();
                    // Recognition starts after a single picture, after any tail upload, or once
                    // two URLs are stored. For example, a front upload alone gives one entry and
                    // waits; a later tail upload sends both URLs.
                    hideRecResultUI(true);
                    btn_identify.changeOnlyClickEnable(false);
                    // Sends a fresh list copied from the map values along with this upload's
                    // request code; carBrandRecognitionSuc later branches on
                    // brandBean.requestCode.
                    mPresenter.carBrandRecognition(new ArrayList<>(uploadPicUrlMap.values()), requestCode);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                // A failed upload only stops its overlay; the map, the button and the photo
                // already shown are left as they are, so the user retakes that slot.
                upLoadStopAnim(requestCode);
            }
        });
        picHelper.savePicture(this, originPath, requestCode, X3FileUtils.AI_FUNCTION_PATH, upLoadPicSize);
    }

    /**
     * Passing true hides the button and both result panels during recognition; the result
     * callbacks make the button and the relevant panel visible again.
     */
    private void hideRecResultUI(boolean isRecIng) {
        btn_identify.setVisibility(isRecIng ? View.GONE : View.VISIBLE);
        ll_identify_suc.setVisibility(isRecIng ? View.GONE : View.VISIBLE);
        ll_identify_fail.setVisibility(isRecIng ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the overlay and starts a fresh animation on it; upLoadStopAnim is the matching
     * teardown for the same code.
     */
    private void upLoadStartAnim(int requestCode) {
        if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT == requestCode) {
            iv_car_front_animation.setVisibility(View.VISIBLE);
            startAnim(iv_car_front_animation);
        } else if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL == requestCode) {
            iv_car_tail_animation.setVisibility(View.VISIBLE);
            startAnim(iv_car_tail_animation);
        }
    }

    /**
     * Releases only this slot's animation, so a front upload finishing does not stop a tail scan
     * still in progress.
     */
    private void upLoadStopAnim(int requestCode) {
        if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_FRONT == requestCode) {
            iv_car_front_animation.setVisibility(View.GONE);
            stopAnim(iv_car_front_animation);
        } else if (X3Constent.CameraRequestCode.AI_IDENTIFY_CAR_MODEL_TAIL == requestCode) {
            iv_car_tail_animation.setVisibility(View.GONE);
            stopAnim(iv_car_tail_animation);
        }
    }

    private void hideIdentifyResult() {
        ll_identify_suc.setVisibility(View.GONE);
        ll_identify_fail.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The colour Timer runs on its own thread, so it is cancelled here; otherwise it would
        // keep posting colour changes for a destroyed activity.
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iOnClickAffirm() {
        // The button serves as both affirm and re-identify, told apart only by its current text.
        // The affirm text leaves through the back icon, which posts the result and finishes.
        if (X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string).equalsIgnoreCase(btn_identify.getTextContent())) {
            iv_back.performClick();
        } else {
            // Re-identify sends every stored URL again with currentRequestCode. Unlike the upload
            // path, it does not hide the result panels first.
            changeBgColor();
            btn_identify.changeOnlyClickEnable(false);
            mPresenter.carBrandRecognition(new ArrayList<>(uploadPicUrlMap.values()), currentRequestCode);
        }
    }

    @Override
    public void carBrandRecognitionSuc(CarAiIdentifyBean brandBean) {
        mBrandBean = brandBean;
        // Stopping the timer and forcing white ends the colour cycle; the timer index is reset, so
        // the next cycle starts at the first colour.
        stopTimer();
        rl_root.setBackgroundColor(Color.parseColor("#ffffff"));
        btn_identify.resetAndClick(true);
        // An empty brand or an empty style counts as a failure, even though the presenter reported
        // success.
        if (X3StringUtils.isEmpty(brandBean.brand) || X3StringUtils.isEmpty(brandBean.style)) {
            showIdentifyFail();
            btn_identify.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_start_reidentify));
            // A failed single-picture request switches from the single-picture area to the front
            // and tail slots, with resetAndClick and changeBtnStatus given false until a new
            // upload succeeds.
            if (X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE == brandBean.requestCode) {
                btn_identify.setVisibility(View.VISIBLE);
                btn_identify.resetAndClick(false);
                btn_identify.changeBtnStatus(false);
                rl_single_pic.setVisibility(View.GONE);
                ll_front_tail.setVisibility(View.VISIBLE);
            }else {
                btn_identify.setVisibility(View.VISIBLE);
                ll_identify_suc.setVisibility(View.GONE);
                ll_identify_fail.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The label shows brand and style joined with no separator, so brand A and style B read
        // AB. The affirm text makes the next press leave with the result.
        showIdentifySuc(brandBean);
        btn_identify.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));

        // Only the multi-picture case sets the panels again here; the single-picture case relies
        // on showIdentifySuc alone.
        if (X3Constent.CameraRequestCode.AI_CAR_MODE_REC_REQUEST_CODE == brandBean.requestCode) {
            btn_identify.setVisibility(View.VISIBLE);
            btn_identify.changeBtnStatus(true);
        }else {
            btn_identify.setVisibility(View.VISIBLE);
            ll_identify_suc.setVisibility(View.VISIBLE);
            ll_identify_fail.setVisibility(View.GONE);
        }
    }

    @Override
    public void carBrandRecognitionFail() {
        // Failure restores only the background and the re-identify button. The result panels stay
        // as hideRecResultUI left them, and mBrandBean keeps any earlier result.
        stopTimer();
        rl_root.setBackgroundColor(Color.parseColor("#ffffff"));
        btn_identify.resetAndClick(true);
        btn_identify.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_start_reidentify));
        btn_identify.setVisibility(View.VISIBLE);
    }

    @Override
    public void validCarTypeInfoSuc(CarValidateIdentifyBean identifyBean) {

    }

    @Override
    public void validCarTypeInfoFail() {

    }

    private void showIdentifyFail() {
        ll_identify_fail.setVisibility(View.VISIBLE);
        ll_identify_suc.setVisibility(View.GONE);
    }

    private void showIdentifySuc(CarAiIdentifyBean brandBean) {
        ll_identify_suc.setVisibility(View.VISIBLE);
        ll_identify_fail.setVisibility(View.GONE);
        tv_brand_label.setText(X3StringUtils.getNoNUllStr(brandBean.brand + brandBean.style));
    }

    private void notifyBrandStyle() {
        // Posts a fresh bean carrying only style, brand and energy, and only when brand and style
        // are both non-empty, so leaving after a failed recognition posts nothing.
        if (mBrandBean != null && !X3StringUtils.isEmpty(mBrandBean.brand) && !X3StringUtils.isEmpty(mBrandBean.style)) {
            CarAiIdentifyBean carAiIdentifyBean = new CarAiIdentifyBean();
            carAiIdentifyBean.style = mBrandBean.style;
            carAiIdentifyBean.brand = mBrandBean.brand;
            carAiIdentifyBean.energy = mBrandBean.energy;
            EventBus.getDefault().post(carAiIdentifyBean);
        }
    }

    public synchronized void startAnim(ImageView iv) {
        // The animation cycles the 50 scan frames in mAiScaneIds on the given overlay view. The
        // latest FrameAnimation is held in mFrameAnimation, and each overlay's in mSlotAnimations.
        FrameAnimation previous = mSlotAnimations.remove(iv);
        // Releasing the view's earlier animation first means repeated uploads to one slot never
        // leave two animations drawing on the same overlay.
        if (previous != null) {
            previous.release();
        }
        mFrameAnimation = new FrameAnimation(iv, mAiScaneIds, 20, true);
        mSlotAnimations.put(iv, mFrameAnimation);
        // The listener only logs start, end and repeat; pause is ignored.
        mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                X3LogUtils.e("", "start");
            }

            @Override
            public void onAnimationEnd() {
                X3LogUtils.e("", "end");
            }

            @Override
            public void onAnimationRepeat() {
                X3LogUtils.e("", "repeat");
            }

            @Override
            public void onAnimationPause() {

            }
        });
    }

    FrameAnimation mFrameAnimation;
    /**
     * Animations keyed by overlay view. Both stopAnim variants keep this map consistent with
     * mFrameAnimation by removing from one and clearing the other.
     */
    private final Map<ImageView, FrameAnimation> mSlotAnimations = new HashMap<>();

    /**
     * Releases only the most recently started animation; an animation still running on the other
     * overlay is left alone.
     */
    public synchronized void stopAnim() {
        if (mFrameAnimation != null) {
            X3LogUtils.e("ai_tag", "动画对象不为空执行取消扫描动画5555");
            mFrameAnimation.release();
            // values().remove drops the entry whose value is this animation, so the map never
            // holds a released animation.
            mSlotAnimations.values().remove(mFrameAnimation);
            mFrameAnimation = null;
        }
    }

    /**
     * A view with no animation is a no-op. mFrameAnimation is cleared only when it pointed at this
     * animation, so the no-argument stopAnim cannot release it a second time.
     */
    private synchronized void stopAnim(ImageView iv) {
        FrameAnimation anim = mSlotAnimations.remove(iv);
        if (anim == null) return;
        anim.release();
        if (anim == mFrameAnimation) {
            mFrameAnimation = null;
        }
    }


    private List<String> bgColorList = new ArrayList<>();
    Timer timer;
    TimerTask timerTask;
    int index = 0;//定义变量, 用于记录轮询到第几位了

    private void changeBgColor() {
        // The list is rebuilt on every call, so it always holds the same four colours in this
        // order.
        bgColorList.clear();
        bgColorList.add("#6069ff");
        bgColorList.add("#23cffe");
        bgColorList.add("#907ff5");
        bgColorList.add("#ff83df");
        //开始轮训背景色
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the earlier task keeps a single colour cycle when recognition is restarted
        // before the previous one finished.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs the task on its own thread, so the view change and the index update
                // are posted to the UI thread.
                runOnUiThread(() -> {
                    // With index 5 and four colours, 5 % 4 = 1 picks the second colour; index
                    // keeps growing, and the modulo keeps it in range.
                    int i = index % bgColorList.size();//获取下标
                    rl_root.setBackgroundColor(Color.parseColor(bgColorList.get(i)));
                    index++;
                });
            }
        };
        // With no initial delay, the first colour applies at once and then changes every 150 ms.
        timer.schedule(timerTask, 0, 150);
    }

    //停止时重置
    private void stopTimer() {
        // Resetting index makes the next colour cycle begin with the first colour.
        index = 0;
        if (timer != null) {
            // Cancelling discards the whole Timer along with its scheduled task.
            timer.cancel();
            timer = null;
        }
    }
}
