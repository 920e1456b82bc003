/*
 * This screen collects a vehicle-fault question from typed text, tapped suggestions or voice-mode
 * UI, plus optional photos, and then opens X3AiThinkActivity with the question and the uploaded
 * images. initView reads the ids and car names from the intent, asks the presenter for the issue
 * record, and getAiIssueSuc turns that record into suggestion sections; tapping a suggestion
 * copies it into the input. Photos from the camera overlay or the album reach onGetPictureOrVideo,
 * and showPics uploads each one while uploadingMap tracks its path; onUploadDone then swaps in the
 * uploaded row. Keyboard show and hide events animate a spacer under the input, and EventBus is
 * registered in initView and unregistered in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.ai.AiRecordAdapter;
import com.belvivia.mechanic_base.adapter.ai.X3AiFaultDiagnosisCameraAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.process.ProcessName;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :提出问题
 */
public class X3AiIssueActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, View.OnClickListener, AiRecordAdapter.onItemClickListener {

    RecyclerView rlv_record;

    ImageView iv_back;

    RecyclerView rlv_bottom_camera;

    FrameLayout fl_add_camera_root;

    EditText et_input;

    /**
     * Spacer below the input whose height, in dp, is animated between 0 and bottomOpenInputH so
     * the input bar sits above the soft keyboard.
     */
    View v_holder_bottom;

    ImageView iv_start_ai;

    ImageView iv_camera;

    ImageView iv_album;

    ImageView iv_voice;

    ImageView iv_voice_stop;

    RelativeLayout rl_bottom_op;

    /**
     * Shown instead of rl_bottom_op while voice mode is active; handleVoiceRecognize and
     * stopVoiceRecoginze swap the two panels.
     */
    LinearLayout ll_voice_recognize;

    AudioVoiceWaveView awv_voice_wave;

    TextView tv_voice_time;

    NestedScrollView nsv_input;

    RelativeLayout rl_input_count_del;

    TextView tv_input_all_count;

    ImageView iv_del_content;

    /**
     * Made visible only by onNavigationMode, when the status flag is true and the device is not on
     * Android 15.
     */
    View v_3_nav;

    private AiRecordAdapter adapter;

    private X3AiFaultDiagnosisCameraAdapter picAdapter;

    /**
     * Filled from the intent extras in initParams; when carBrandName and carStyleName are both
     * empty, submitting is refused and a toast asks for car info.
     */
    private long receiveBaseId;
    private long carId;
    private String carBrandName;
    private String carStyleName;

    /**
     * Photo rows in the order they were picked. A new row starts with id 0 and status 0, and
     * onUploadDone replaces it with the uploaded id and status 1 for success or 2 for failure.
     * Only rows with id above 0 are passed on when the question is submitted.
     */
    private List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();

    private X3AloneLayoutUtils layoutUtils;

    /**
     * Height of the spacer while the keyboard is open, in dp: the keyboard height converted from
     * px, usually plus 10. The value is recomputed by the focus listener and by handleKBShow.
     */
    int bottomOpenInputH = 320;
    int bottomCloseInputH = 10;

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_ai_issue_activity;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();

        // Views are looked up after super.initializationViews, and the click listeners and
        // watchers below depend on these fields being set.
        rlv_record = getFindView(R.id.rlv_record);
        iv_back = getFindView(R.id.iv_back);
        rlv_bottom_camera = getFindView(R.id.rlv_bottom_camera);
        fl_add_camera_root = getFindView(R.id.fl_add_camera_root);
        et_input = getFindView(R.id.et_input);
        v_holder_bottom = getFindView(R.id.v_holder_bottom);

        iv_start_ai = getFindView(R.id.iv_start_ai);
        iv_camera = getFindView(R.id.iv_camera);
        iv_album = getFindView(R.id.iv_album);
        iv_voice = getFindView(R.id.iv_voice);
        iv_voice_stop = getFindView(R.id.iv_voice_stop);
        rl_bottom_op = getFindView(R.id.rl_bottom_op);
        ll_voice_recognize = getFindView(R.id.ll_voice_recognize);
        awv_voice_wave = getFindView(R.id.awv_voice_wave);
        tv_voice_time = getFindView(R.id.tv_voice_time);
        nsv_input = getFindView(R.id.nsv_input);
        rl_input_count_del = getFindView(R.id.rl_input_count_del);
        tv_input_all_count = getFindView(R.id.tv_input_all_count);
        iv_del_content = getFindView(R.id.iv_del_content);
        v_3_nav = getFindView(R.id.v_3_nav);

        iv_back.setOnClickListener(this);
        iv_start_ai.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_album.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_voice_stop.setOnClickListener(this);
        iv_del_content.setOnClickListener(this);

        // Runs after every text change. At 250 characters or more it simulates a tap on the
        // stop-voice button, so voice mode ends once the limit is reached. The send icon switches
        // between enabled and disabled images, and the counter shows length over 250; for example
        // 37 characters show "37/250". Empty text hides the counter and delete row.
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {

                if (!X3StringUtils.isEmpty(content) && content.length() >= 250) {
                    iv_voice_stop.performClick();
                }

                iv_start_ai.setImageResource(X3StringUtils.isEmpty(content) ? R.mipmap.x3_start_ai_disable : R.mipmap.x3_start_ai_enable);
                if (X3StringUtils.isEmpty(content)) {
                    rl_input_count_del.setVisibility(View.GONE);
                } else {
                    if (rl_input_count_del.getVisibility() != View.VISIBLE) {
                        rl_input_count_del.setVisibility(View.VISIBLE);
                    }
                    tv_input_all_count.setText(content.length() + "/" + 250);
                }

            }
        });

        // While a finger is down or moving on the input, the parent is told not to intercept
        // touches, so dragging scrolls the text inside the box instead of the outer scroll view.
        // On lift, interception is allowed again. Returning false lets the EditText still handle
        // the event for cursor and focus.
        et_input.setOnTouchListener(new View.OnTouchListener() {

            @Override

            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    v.getParent().requestDisallowInterceptTouchEvent(true);

                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    v.getParent().requestDisallowInterceptTouchEvent(true);

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.getParent().requestDisallowInterceptTouchEvent(false);

                }

                return false;

            }

        });

        // The voice button's visibility comes from AiRateHelper for this feature key. The same key
        // is checked again on tap, so a visible button can still do nothing.
        iv_voice.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_RealTimeRecognizer_AIDiagnosis"));

    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    @Override
    protected void initView() {

        // A per-login stored image limit overwrites the static AI_FAULT_DIAGNOSIS_PICS_COUNT. A
        // non-numeric value is caught and the previous limit stays. This must run before
        // configPicRlv, because the photo adapter receives the limit when it is built.
        String tmpAiFaultPicCount = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "AI_FAULT_ANALYSIS_IMAGE_COUNT", "");
        if (!X3StringUtils.isEmpty(tmpAiFaultPicCount)) {
            try {
                X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT = Integer.parseInt(tmpAiFaultPicCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int asrAppId = 0;
        String asrSecretKey = "";
        String asrSecretId = "";
        try {
            String tranJson = (String) SpHelper.getData("TENCENT_ASR_CONFIG" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), "");
            TencentASRConfig asrConfig = JSONObject.parseObject(tranJson, TencentASRConfig.class);
            asrAppId = Integer.parseInt(asrConfig.appid);
            asrSecretKey = asrConfig.secretKey;
            asrSecretId = asrConfig.secretId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration is needed for the CameraBean and close-screen subscriptions below. It is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // initParams must come before getAiIssue, because receiveBaseId is read from the intent
        // there; without extras the request goes out with 0.
        initParams();

        X3StatusBarUtil.darkMode(this);

        rlv_record.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AiRecordAdapter(this);
        adapter.setListener(this);
        rlv_record.setAdapter(adapter);

        // The answer returns through getAiIssueSuc, which caches it and builds the suggestion
        // list; getAiIssueFail leaves the list empty.
        if (mPresenter != null) {
            mPresenter.getAiIssue(receiveBaseId);
        }

        layoutUtils = new X3AloneLayoutUtils(this);
        layoutUtils.setCameraType(X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE);

        configPicRlv();

        initBottomKeyBoard();

        // In right-to-left layouts the send arrow is turned by -90 degrees over 300 ms, so it
        // points the mirrored way.
        if (LanguageUtiles.isRtl()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_start_ai, "rotation", 0f, -90f);
            animator.setDuration(300);
            animator.start();
        }

        // Warns right away when neither car brand nor style was passed in. The same check blocks
        // submission later.
        tipCompleteCarInfo();
    }

    /**
     * Posting to v_holder_bottom delays the toast until the view hierarchy has run its queued
     * work, so it is not shown during setup. It is also called from the send button when car info
     * is missing.
     */
    private void tipCompleteCarInfo() {

        if (X3StringUtils.isEmpty(carBrandName) && X3StringUtils.isEmpty(carStyleName)) {
            v_holder_bottom.post(new Runnable() {
                @Override
                public void run() {
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_complete_info));
                }
            });
        }

    }

    @Override
    public void onNavigationMode(boolean status, X3NavigationModeBean mode) {
        super.onNavigationMode(status, mode);
        if (status && !X3Utils.isAndroid15()) {
            v_3_nav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The focus listener estimates bottomOpenInputH before any keyboard event arrives. It does
     * this only while voice mode is off and before the first real keyboard show. The estimate uses
     * the saved KEY_BOARD_HEIGHT, or screen height times keyboardScaleRate when nothing is saved;
     * for example, a height that px2dip turns into 300 gives 310.
     */
    private void initBottomKeyBoard() {

        et_input.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                X3StringUtils.showSoftInput(et_input);
            }

            if (hasFocus && !isVoiceRecognizIng && !isKeyBoardHasShow) {
                int height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                if (height == 0) {
                    height = (int) (X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) * X3ScreenUtils.keyboardScaleRate());
                }
                bottomOpenInputH = X3ScreenUtils.px2dip(X3MyApp.getInstance().getApp(), height) + 10;
            }

        });

        // On API 30 and later an instance listener is attached through android11. Older releases
        // use the static setListener on the current top activity. Both paths send show and hide
        // events to handleKBShow and handleKBHide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            SoftKeyBoardListener listener = new SoftKeyBoardListener(this);
            listener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }

                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
            listener.android11(this);
        } else {
            SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }

                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
        }

        // After 500 ms the input takes focus and the keyboard is shown, so the screen opens ready
        // for typing. That focus also fires the estimate in the focus listener above.
        mHandler.postDelayed(() -> {
            et_input.setFocusable(true);
            et_input.requestFocus();
            X3StringUtils.showSoftInput(et_input);
        }, 500);

    }

    /**
     * Collapses the spacer from bottomOpenInputH to 0 and restores the input's 300 dp maximum
     * height, which handleKBShow may have lowered.
     */
    private void handleKBHide() {
        animateViewsHeight(v_holder_bottom, bottomOpenInputH, 0, animateViewsHeightDuration);
        et_input.post(new Runnable() {
            @Override
            public void run() {
                et_input.setMaxHeight(X3ScreenUtils.dipToPx(300, X3MyApp.getInstance().getApp()));
            }
        });
    }

    /**
     * A reported height of 0 falls back to the saved KEY_BOARD_HEIGHT. If that is also 0, the
     * screen-ratio estimate is used without the extra 10 dp and is not saved. A real height gets
     * 10 dp added and is stored for later estimates. isKeyBoardHasShow is set so the focus
     * listener stops estimating.
     */
    private void handleKBShow(int height) {
        if (height == 0) {
            height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
        }
        if (height == 0) {
            height = (int) (X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) * X3ScreenUtils.keyboardScaleRate());
            bottomOpenInputH = X3ScreenUtils.px2dip(X3MyApp.getInstance().getApp(), height);
        } else {
            bottomOpenInputH = X3ScreenUtils.px2dip(X3MyApp.getInstance().getApp(), height) + 10;
            SpHelper.saveData("KEY_BOARD_HEIGHT", height);
        }

        isKeyBoardHasShow = true;
        animateViewsHeight(v_holder_bottom, 0, bottomOpenInputH, animateViewsHeightDuration);
        // With the photo strip showing, the input's maximum height drops to 200 dp so the strip
        // and the keyboard both fit. handleKBHide puts it back to 300.
        et_input.post(new Runnable() {
            @Override
            public void run() {
                if (rlv_bottom_camera.getVisibility() == View.VISIBLE) {
                    et_input.setMaxHeight(X3ScreenUtils.dipToPx(200, X3MyApp.getInstance().getApp()));
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so its callbacks run on the main thread. It is
     * used for delayed keyboard show and hide and for voice-independent UI posts.
     */
    private Handler mHandler = new Handler();

    private void setViewsH(int bH, int vH) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_holder_bottom.getLayoutParams();
        layoutParams.height = X3ScreenUtils.dip2px(bH, X3MyApp.getInstance().getApp());
        layoutParams.width = 1;
        v_holder_bottom.setBackgroundColor(Color.parseColor("#ffffff"));
        v_holder_bottom.setLayoutParams(layoutParams);

    }

    /**
     * Duration, in ms, for each spacer height animation in the keyboard handlers.
     */
    private int animateViewsHeightDuration = 150;

    /**
     * Start and end heights are in dp and are converted to px on every frame. The width is pinned
     * to 1 px, and the cast assumes the view sits in a LinearLayout. On Android 15 nothing is
     * animated and the view keeps its current height.
     */
    public void animateViewsHeight(final View view, int startHeight, int endHeight, long duration) {
        if (!X3Utils.isAndroid15()) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newHeight = (int) animation.getAnimatedValue();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = X3ScreenUtils.dip2px(newHeight, X3MyApp.getInstance().getApp());
                    layoutParams.width = 1;
                    view.setLayoutParams(layoutParams);
                }
            });
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * Missing intent or extras leave both ids at 0 and both names null, and the null names make
     * tipCompleteCarInfo fire.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                receiveBaseId = bundle.getLong("receiveBaseId");
                carId = bundle.getLong("carId");
                carBrandName = bundle.getString("carBrandName");
                carStyleName = bundle.getString("carStyleName");
            }
        }
    }

    /**
     * Sets up the horizontal photo strip, giving the adapter the current image limit. A delete
     * removes the row at the given position, refreshes the adapter, and hides the strip once no
     * rows are left.
     */
    private void configPicRlv() {
        rlv_bottom_camera.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picAdapter = new X3AiFaultDiagnosisCameraAdapter(this, true, 0, X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT);
        rlv_bottom_camera.setAdapter(picAdapter);
        picAdapter.setiOnItemCameraClick(new X3AiFaultDiagnosisCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int position) {
            }

            @Override
            public void iOnDeleteClick(long imageId, int position, int titleParent, String remoteUrl) {
                currentShowList.remove(position);
                picAdapter.changeData(currentShowList);

                if (currentShowList.size() == 0) {
                    rlv_bottom_camera.setVisibility(View.GONE);
                }
            }

            @Override
            public void iOnAgainUploadImage(String locPath, int titleIndex, int cameraTypeStatus) {
                // A retry records the path in uploadingMap before savePicture, so submitting is
                // held back while the retried upload runs.
                inSertUploadingPic(locPath);
                UpLoadPicHelper.getInstance().savePicture(X3AiIssueActivity.this, locPath, X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO, X3FileUtils.AI_FUNCTION_PATH, X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE);
            }

            // Copies the adapter's list back into currentShowList, so both views of the photos
            // hold the same rows after an in-adapter delete.
            @Override
            public void iOnDeleteImage(int delPosition, List<AloneImageAndRecordBean> mList) {
                currentShowList.clear();
                currentShowList.addAll(mList);
            }

        });

    }

    /**
     * Asks for camera and media-read permissions. Only when all are granted does it hide the
     * keyboard and open the camera overlay in fl_add_camera_root, allowing the remaining slots;
     * for example, a limit of 9 with 3 photos allows 6. Captured photos come back through
     * onGetPictureOrVideo. A denial opens the system permission page, and a partial grant does
     * nothing.
     */
    private void startCameraUtils(int locCurrent, int requestCode, boolean isConfirmPackage) {

        XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            mHandler.post(() -> X3StringUtils.hideSoftInput(et_input));
                            fl_add_camera_root.post(() -> {
                                layoutUtils.startCamera(X3AiIssueActivity.this, fl_add_camera_root, 0, 0,
                                        X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT - locCurrent, "", false,
                                        cameraBean -> onGetPictureOrVideo(cameraBean), requestCode);
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3AiIssueActivity.this, permissions);
                    }
                });
    }

    /**
     * Another screen can post X3CloseAiDetectionUIBean to close this one, for example once the AI
     * flow it started is finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAiDetectionUIEvent(X3CloseAiDetectionUIBean bean) {
        finish();
    }

    /**
     * Reached both from the camera overlay callback and from EventBus on the main thread. Only
     * result codes 160 and 161 with a non-empty string list are used, and only when the request
     * code is this screen's AI_FAULT_DIAGNOSIS_CAR_INFO. Anything else is ignored, so events meant
     * for other screens are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean bean) {
        if (bean == null) {
            return;
        }

        switch ((int) bean.resultCode) {
            case 160:
            case 161: {
                if (bean.cameraData == null) {
                    return;
                }
                List<String> pList = (List<String>) bean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }

                if (X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO == (bean.requestCode)) {
                    onGetPicRefreshPicRlv(bean);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Local paths whose upload has not reported back yet; each key is also its own value, so the
     * map works as a set. While it is non-empty, the send button shows an "uploading" toast
     * instead of submitting.
     */
    private Map<String, String> uploadingMap = new HashMap<>();

    /**
     * Synchronized because upload callbacks may add and remove paths from other threads. Empty
     * paths are never stored.
     */
    private synchronized void inSertUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            uploadingMap.put(locPath, locPath);
        }
    }

    private synchronized void delUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath) && uploadingMap.containsKey(locPath)) {
            uploadingMap.remove(locPath);
        }
    }

    public void onGetPicRefreshPicRlv(CameraBean bean) {
        List<String> pList = (List<String>) bean.cameraData;
        showPics(pList);
    }

    /**
     * Each call puts one listener on the shared UpLoadPicHelper, replacing any earlier one, and
     * routes only this screen's request code. Success sets status 1, and failure sets status 2
     * with a blank AwsFileBean. In both cases the row is updated before the path leaves
     * uploadingMap.
     */
    private void showPics(List<String> pList) {

        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originalPath, int requestCode, CameraBean cameraBean) {
                if (requestCode == X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO) {
                    onUploadDone(awsFileBean, originalPath, 1);
                    delUploadingPic(originalPath);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originalPath, int requestCode, CameraBean cameraBean) {
                if (requestCode == X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO) {
                    AwsFileBean awsFileBean = new AwsFileBean();
                    onUploadDone(awsFileBean, originalPath, 2);
                    delUploadingPic(originalPath);
                }
            }
        });

        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            // Each path is marked as uploading before savePicture starts, so even an instant
            // callback finds and clears it. The new row appears with status 0 until the result
            // arrives.
            for (String path : pList) {
                inSertUploadingPic(path);
                addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                UpLoadPicHelper.getInstance().savePicture(X3AiIssueActivity.this, path, X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO, X3FileUtils.AI_FUNCTION_PATH, X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE);
            }
        }

        if (currentShowList == null) {
            currentShowList = addImageList;
        } else {
            currentShowList.addAll(addImageList);
        }

        if (rlv_bottom_camera.getVisibility() != View.VISIBLE) {
            rlv_bottom_camera.setVisibility(View.VISIBLE);
        }

        // The refresh is posted so the adapter changes after the strip's visibility change has
        // been handled. The strip is hidden again if the list turns out empty.
        rlv_bottom_camera.post(() -> {
            if (X3StringUtils.isListEmpty(currentShowList)) {
                if (rlv_bottom_camera.getVisibility() != View.GONE) {
                    rlv_bottom_camera.setVisibility(View.GONE);
                }
            } else {
                if (rlv_bottom_camera.getVisibility() != View.VISIBLE) {
                    rlv_bottom_camera.setVisibility(View.VISIBLE);
                }
            }
            picAdapter.changeData(currentShowList);
        });

        // After 150 ms the strip scrolls toward position currentShowList.size(), bringing the
        // newest photos into view.
        rlv_bottom_camera.postDelayed(() -> {
            smoothScrollToPosition(rlv_bottom_camera, currentShowList.size());
        }, 150);
    }

    /**
     * Speed is 200 divided by densityDpi ms per pixel. For example, at 480 dpi that is about 0.42
     * ms per pixel, so a 600 px scroll takes about 250 ms. Without a LinearLayoutManager nothing
     * scrolls.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        // 获取LayoutManager
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // 创建Smooth Scroller
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 调整滚动速度
                return 200f / displayMetrics.densityDpi;
            }
        };

        // 设置目标位置
        smoothScroller.setTargetPosition(position);

        // 开始平滑滚动
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Rows that already have an id match only on both path and id, while rows still at id 0 match
     * on path alone, so a retried or duplicate path finds the right row. The first match is
     * replaced in place, keeping its position. For example, with [A, B] at id 0, B succeeding with
     * id 42 turns index 1 into B with id 42 and status 1.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String originalPath, int uploadStatus) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(originalPath, awsFileBean.downloadUrl, awsFileBean.id, uploadStatus));
        if (picAdapter == null) {
            return;
        }
        if (currentShowList != null) {
            int mCurrent = -1;
            for (int i = 0; i < currentShowList.size(); i++) {
                if (currentShowList.get(i).getId() > 0) {
                    if (currentShowList.get(i).getPath().equals(originalPath) && currentShowList.get(i).getId() == awsFileBean.id) {
                        mCurrent = i;
                        break;
                    }
                } else {
                    if (currentShowList.get(i).getPath().equals(originalPath)) {
                        mCurrent = i;
                        break;
                    }
                }

            }

            // No row matches when the photo was deleted while it was uploading, even when it was
            // the last one. The result is then dropped without touching the adapter.
            if (mCurrent == -1) {
                return;
            }

            currentShowList.remove(mCurrent);
            currentShowList.add(mCurrent, new AloneImageAndRecordBean(originalPath, awsFileBean.downloadUrl, awsFileBean.id, uploadStatus));
            mList = currentShowList;

        } else {
            // Only while currentShowList is still null does the adapter get this single entry
            // alone.
            mList = addImageList;
        }
        picAdapter.changeData(mList);
    }

    /**
     * All clickable views are told apart by id; each branch except delete first calls
     * isFastClickView to ignore rapid repeat taps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_start_ai) {

            // Submission checks run in order: debounce, non-blank trimmed text, car info present,
            // and no upload pending. Failed uploads count as not pending but are left out later
            // because their id is not above 0.
            if (X3Utils.isFastClickView(iv_start_ai)) {
                return;
            }

            if (X3StringUtils.isEmpty(et_input.getText().toString().trim())) {
                return;
            }

            if ((X3StringUtils.isEmpty(carBrandName) && X3StringUtils.isEmpty(carStyleName))) {
                tipCompleteCarInfo();
                return;
            }

            if (!uploadingMap.isEmpty()) {
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_pic_uploading));
                return;
            }

            VibrateHelp.vSimple(this, 150);

            mHandler.post(() -> X3StringUtils.hideSoftInput(et_input));

            // Only uploaded photos, those with id above 0, go to the next screen; rows still at
            // status 0 cannot reach this point because uploadingMap would be non-empty.
            ArrayList<AloneImageAndRecordBean> tmpList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(currentShowList)) {
                for (AloneImageAndRecordBean recordBean : currentShowList) {
                    if (recordBean.getId() > 0) {
                        tmpList.add(recordBean);
                    }
                }
            }

            // The question is saved to this car's history before X3AiThinkActivity starts. This
            // screen stays in the back stack, and onResume rebuilds its list on return.
            selectedTag(et_input.getText().toString().trim());

            Intent mIntent = new Intent(this, X3AiThinkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("receiveBaseId", receiveBaseId);
            bundle.putLong("carId", carId);
            bundle.putString("askQuestion", et_input.getText().toString().trim());
            bundle.putParcelableArrayList("currentShowList", tmpList);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if (v.getId() == R.id.iv_camera) {//相机

            if (X3Utils.isFastClickView(iv_camera)) {
                return;
            }

            VibrateHelp.vSimple(this, 150);

            // The limit check uses equality with AI_FAULT_DIAGNOSIS_PICS_COUNT and shows a toast
            // with that limit; otherwise the camera gets the remaining slot count.
            if (currentShowList.size() == X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT) {
                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_most_pic), X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT));
                return;
            }

            startCameraUtils(currentShowList.size(), X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO, false);

        } else if (v.getId() == R.id.iv_album) {//相册

            if (X3Utils.isFastClickView(iv_album)) {
                return;
            }

            VibrateHelp.vSimple(this, 150);

            if (currentShowList.size() == X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT) {
                X3ToastUtils.showMessage(String.format(getString(R.string.x3_upload_most_pic), X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT));
                return;
            }

            // The album branch uses the same limit check, then hands off to X3CameraPhotoActivity
            // through autoObtainStoragePermission.
            autoObtainStoragePermission();

        } else if (v.getId() == R.id.iv_voice) {//语音
            if (X3Utils.isFastClickView(iv_voice)) {
                return;
            }

            // The tap is dropped when AiRateHelper reports voice recognition closed for this
            // feature key.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_AIDiagnosis")) {
                return;
            }

            VibrateHelp.vSimple(this, 150);
            handleVoiceRecognize();
        } else if (v.getId() == R.id.iv_voice_stop) {//停止对话
            if (X3Utils.isFastClickView(iv_voice_stop)) {
                return;
            }
            // Clearing the flag here, and again in stopVoiceRecoginze, lets the input's focus
            // listener resume estimating keyboard height.
            isVoiceRecognizIng = false;
            VibrateHelp.vSimple(this, 150);
            stopVoiceRecoginze(true);
        } else if (v.getId() == R.id.iv_del_content) {//清空输入框
            // On confirm the text is cleared, and the watcher then sets the send icon back to
            // disabled.
            X3CommonOpDialog dialog = new X3CommonOpDialog(this);
            dialog.show();
            dialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_clear_tips));
            dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    rl_input_count_del.setVisibility(View.GONE);
                    et_input.setText("");
                }

                @Override
                public void onClickCancel() {
                }
            });
        }
    }

    /**
     * The UI reset is posted on voiceHandler. Inside it, removeCallbacksAndMessages drops a
     * pending wave start when stop comes within the 100 ms start delay. The wave and the
     * elapsed-time label are reset to 0:00.
     */
    private void stopVoiceRecoginze(boolean stopManu) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_bottom_op.setVisibility(View.VISIBLE);

            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
        });
    }

    /**
     * Seconds shown while voice mode is on. The runnable writes minutes and zero-padded seconds,
     * then reposts itself every 1000 ms; for example, 75 shows "1:15". The first run shows 0:00 at
     * once.
     */
    private int elapsedTime = 0; // seconds
    private Handler timeHandler = new Handler();
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);
            elapsedTime++;
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Posts the first tick right away; repeated calls would stack more ticking runnables, and
     * resetCountTime clears all of them.
     */
    private void startCountTime() {
        timeHandler.post(timeRunnable);
    }

    /**
     * Removing every callback on timeHandler stops the repost chain before the label goes back to
     * 0:00.
     */
    private void resetCountTime() {
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    private Handler voiceHandler = new Handler();

    private boolean isVoiceRecognizIng;

    private void setVolume() {

    }

    /**
     * The recognizing panel, wave and timer start before the microphone permission result arrives.
     * A partial grant or a denial calls stopVoiceRecoginze to undo that, and a denial also opens
     * the system permission page. The wave starts after 100 ms, and only if its view exists.
     */
    private void handleVoiceRecognize() {
        isVoiceRecognizIng = true;
        setVolume();
        voiceHandler.postDelayed(() -> {
            if (awv_voice_wave != null) {
                awv_voice_wave.startAutoScroll();
            }
        }, 100);
        startCountTime();

        ll_voice_recognize.setVisibility(View.VISIBLE);
        rl_bottom_op.setVisibility(View.GONE);

        XXPermissions.with(this).permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            stopVoiceRecoginze(false);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        stopVoiceRecoginze(false);
                        XXPermissions.startPermissionActivity(X3AiIssueActivity.this, permissions);
                    }
                });

    }

    /**
     * With all media permissions granted, the album screen opens in album-only mode with the
     * remaining slot count and this screen's request code. It is started without an activity
     * result, so picked images come back through the CameraBean subscription in
     * onGetPictureOrVideo. A denial opens the permission page.
     */
    private void autoObtainStoragePermission() {
        XXPermissions.with(X3AiIssueActivity.this).permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3AiIssueActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.AI_FAULT_ONLY_ALBUM_TYPE);
                            intent.putExtra("allNum", X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT - currentShowList.size());
                            intent.putExtra("requestCode", X3Constent.CameraRequestCode.AI_FAULT_DIAGNOSIS_CAR_INFO);

                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3AiIssueActivity.this, permissions);
                    }
                });
    }

    /**
     * Set on the first real keyboard show and never cleared here, so the focus listener's estimate
     * only matters before that first show.
     */
    private boolean isKeyBoardHasShow;

    @Override
    public void aiConsultationSuc(X3AskResponseBean askResponse) {

    }

    @Override
    public void aiConsultationFail(String errInfo) {

    }

    /**
     * Kept so onResume can rebuild the suggestion list when returning from another screen.
     */
    private X3IssueRecordBean issueRecordBean;

    @Override
    public void getAiIssueSuc(X3IssueRecordBean issueRecordBean) {
        // A null result leaves both the cache and the list unchanged.
        if (issueRecordBean == null) {
            return;
        }

        this.issueRecordBean = issueRecordBean;
        handAiIssueList(issueRecordBean);
    }

    /**
     * A TOP_TIPS row always comes first. If all four lists in the record are empty, a single
     * ASK_TIPS section with five fixed tips follows. Otherwise one section is added for each
     * non-empty list, in the order CAR_ASK_TIPS, PRE_DETECTION, DETECTION, HISTORY_RECORDS, each
     * labelled with a trailing " :".
     */
    private void handAiIssueList(X3IssueRecordBean issueRecordBean) {
        List<X3AiRecordBean> mList = new ArrayList<>();

        X3AiRecordBean topBean = new X3AiRecordBean();
        topBean.type = "TOP_TIPS";
        mList.add(topBean);

        if (X3StringUtils.isListEmpty(issueRecordBean.getCarStyleFailureProblem())
                && X3StringUtils.isListEmpty(issueRecordBean.getInspectionInfoList())
                && X3StringUtils.isListEmpty(issueRecordBean.getDetectionIssueVo())
                && X3StringUtils.isListEmpty(issueRecordBean.getHistoryFailureProblem())) {
            X3AiRecordBean recordBean = new X3AiRecordBean();
            recordBean.label = getString(R.string.x3_ai_ask_tips) + " :";

            List<String> askTipsContentList = new ArrayList<>();
            askTipsContentList.add(X3StringUtils.getInstance().getResourcesString(R.string.x3_ask_tips1));
            askTipsContentList.add(X3StringUtils.getInstance().getResourcesString(R.string.x3_ask_tips2));
            askTipsContentList.add(X3StringUtils.getInstance().getResourcesString(R.string.x3_ask_tips3));
            askTipsContentList.add(X3StringUtils.getInstance().getResourcesString(R.string.x3_ask_tips4));
            askTipsContentList.add(X3StringUtils.getInstance().getResourcesString(R.string.x3_ask_tips5));

            recordBean.askTipsList = askTipsContentList;
            recordBean.type = "ASK_TIPS";
            mList.add(recordBean);
        } else {
            if (!X3StringUtils.isListEmpty(issueRecordBean.getCarStyleFailureProblem())) {
                X3AiRecordBean recordBean = new X3AiRecordBean();
                // The label fills the common-faults format with brand and style joined by two
                // spaces, and null names count as empty text.
                recordBean.label = String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_common_faults), (X3StringUtils.getNoNUllStr(carBrandName) + "  " + X3StringUtils.getNoNUllStr(carStyleName))) + " :";
                recordBean.askTipsList = issueRecordBean.getCarStyleFailureProblem();
                recordBean.type = "CAR_ASK_TIPS";
                mList.add(recordBean);
            }

            if (!X3StringUtils.isListEmpty(issueRecordBean.getInspectionInfoList())) {
                X3AiRecordBean recordBean = new X3AiRecordBean();
                recordBean.label = X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_first_title) + " :";

                // PRE_DETECTION carries exactly one question, the initial issue text, next to the
                // inspection list.
                List<String> fList = new ArrayList<>();
                fList.add(issueRecordBean.getInitialIssueVo());

                recordBean.questionfList = fList;
                recordBean.inspectionInfoList = issueRecordBean.getInspectionInfoList();
                recordBean.type = "PRE_DETECTION";
                mList.add(recordBean);
            }

            if (!X3StringUtils.isListEmpty(issueRecordBean.getDetectionIssueVo())) {
                X3AiRecordBean recordBean = new X3AiRecordBean();
                recordBean.label = X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_alone_title) + " :";
                recordBean.questionfList = issueRecordBean.getDetectionIssueVo();
                recordBean.type = "DETECTION";
                mList.add(recordBean);
            }

            if (!X3StringUtils.isListEmpty(issueRecordBean.getHistoryFailureProblem())) {
                X3AiRecordBean recordBean = new X3AiRecordBean();
                recordBean.label = X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_his) + " :";
                recordBean.historyList = issueRecordBean.getHistoryFailureProblem();
                recordBean.type = "HISTORY_RECORDS";
                mList.add(recordBean);
            }
        }

        adapter.setData(mList);
    }

    /**
     * Before the presenter has answered, the cache is null and nothing is rebuilt. Afterwards
     * every resume rebuilds the list from the cached record.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (issueRecordBean != null) {
            handAiIssueList(issueRecordBean);
        }
    }

    @Override
    public void getAiIssueFail(String errInfo) {

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {

    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    @Override
    public void getAiDetectionStreamRspFail() {

    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean resultBean, int delIndex) {

    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean resultBean) {

    }

    @Override
    public void confirmAIInspectionTemplatesFail() {

    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> pictureList) {

    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean responseBean, String type) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String type) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    /**
     * Copies the tapped suggestion into the input, moves the cursor to the end and scrolls the
     * input container to the bottom. The keyboard is shown after 150 ms. The text watcher then
     * updates the counter and send icon.
     */
    @Override
    public void onItemClickListener(String ask) {
        VibrateHelp.vSimple(this, 150);

        et_input.setText(X3StringUtils.getNoNUllStr(ask));
        et_input.setSelection(et_input.getText().length());
        //滑动到最底部
        nsv_input.post(() -> {
            try {
                nsv_input.fullScroll(NestedScrollView.FOCUS_DOWN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mHandler.postDelayed(() -> X3StringUtils.showSoftInput(et_input), 150);
    }

    /**
     * History is stored per login and car, newest last, with no duplicates and at most 10 entries.
     * A repeated question is moved to the end. With ten entries q1 to q10, adding q11 gives
     * eleven, and subList(1, 11) keeps q2 to q11.
     */
    private void selectedTag(String selectedText) {
        String hisKey = UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "_ai_ask_his" + carId;

        ProcessName obtainProcessSP = SpHelper.getProcessName(hisKey);

        if (obtainProcessSP == null) {
            obtainProcessSP = new ProcessName();
        }

        List<String> names = obtainProcessSP.names;

        if (names == null) {
            names = new ArrayList<>();
            names.add(selectedText);
        } else {

            if (names.contains(selectedText)) {
                names.remove(selectedText);
            }
            if (names.size() >= 10) {
                names.add(selectedText);
                names = names.subList(1, 11);
            } else {
                names.add(selectedText);
            }
        }
        obtainProcessSP.names = names;

        SpHelper.saveData(hisKey, obtainProcessSP);
    }

    /**
     * The keyboard is hidden 5 ms after the screen stops, for example when X3AiThinkActivity or
     * the album screen opens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.postDelayed(() -> {
            X3StringUtils.hideSoftInput(et_input);
        }, 5);
    }

    /**
     * Stops the wave animation and the elapsed-time ticks, drops the cached record and unregisters
     * from EventBus, so no more camera or close events reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.postDelayed(() -> {
            X3StringUtils.hideSoftInput(et_input);
        }, 5);
        awv_voice_wave.resetWave();

        issueRecordBean = null;

        resetCountTime();

        EventBus.getDefault().unregister(this);
    }

}
