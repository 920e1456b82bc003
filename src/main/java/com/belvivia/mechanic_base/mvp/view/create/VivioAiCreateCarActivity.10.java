package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {


    /**
     * format parses the production date. endFormat is used for display in zh-CN and endUkFormat
     * everywhere else.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat endFormat;
    private SimpleDateFormat endUkFormat;
    /**
     * This holds the production date as the raw string that format parses, not the displayed form.
     */
    private String carModelTime;



    ImageView iv_status_circle;
    ImageView iv_dialog_label;
    TextView tv_dialog_label;
    FrameLayout rl_status_parent;
    /**
     * These are the gradient colors applied to the label while recognition is in progress.
     */
    int[] pressColors;
    private ObjectAnimator roteAnimation;
    ConstraintLayout ll_rec_wave;
    TextView tv_release_confirm_swipe_cancel;
    AudioVoiceWaveView awv_voice_wave;
    LinearLayout ll_press_rec_voice;
    private boolean isVoiceRecordCancelled;
    TextView tv_voice_time;
    private float voiceStartY;
    private float voiceStartX;
    private int elapsedTime;
    private Handler timeHandler;
    private Runnable timeRunnable;
    private Handler voiceHandler;
    private boolean isVoiceRecognizIng;


    private String mCarNum;


    // --------------------- AI 车牌识别
    private void requestCarNumRecognition() {
        // Each value from the server overwrites the current one only when it is non-empty or > 0.
        // Otherwise the value already held is kept, so a sparse response never clears fields.
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {

                    @Override
                    public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                        if (carNumRecognitionBean == null) {
                            return;
                        }
                        // When isChange is set, the type name becomes "-" and is replaced below
                        // only if the server sends a type name.
                        if (isChange) {
                            carTypeName = "-";
                        }
                        // This falls back to the previous date, and null is normalised to "" so
                        // later readers never see null.
                        lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                        if (lastMotDate == null) {
                            lastMotDate = "";
                        }
                        // Miles of 0 or less from the server never overwrite the current value.
                        lastMotMiles = (carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles);
                        String carVinTemp = carNumRecognitionBean.getVin();
                        if (!X3StringUtils.isEmpty(carVinTemp)) {
                            et_car_vin.setText(carVinTemp);
                        }
                        carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                        // The brand and style block runs only when a brand id is known, from this
                        // response or from earlier.
                        if (carBrandId > 0) {
                            String carBrandNameTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getCarBrandName()) ? carBrandName : carNumRecognitionBean.getCarBrandName();
                            String carStyleNameTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getCarStyleName()) ? carStyleName : carNumRecognitionBean.getCarStyleName();
                            // Brand, style and type are committed only when a style name is
                            // available. Otherwise none of them change.
                            if (!X3StringUtils.isEmpty(carStyleNameTemp)) {
                                carBrandName = carBrandNameTemp;
                                carStyleName = carStyleNameTemp;
                                carTypeName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarTypeName()) ? carTypeName : carNumRecognitionBean.getCarTypeName();
                                carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                                carStyleId = carNumRecognitionBean.getCarStyleId() > 0 ? carNumRecognitionBean.getCarStyleId() : carStyleId;
                                carTypeId = carNumRecognitionBean.getCarTypeId() > 0 ? carNumRecognitionBean.getCarTypeId() : carTypeId;
                                if (!X3StringUtils.isEmpty(carBrandNameTemp) && !X3StringUtils.isEmpty(carStyleName)) {
                                    et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                                    et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandNameTemp) + " " + X3StringUtils.getNoNUllStr(carStyleName));
                                }
                                et_car_brand.setVisibility(View.VISIBLE);
                                if (brandSelectDialog != null) {
                                    brandSelectDialog.dismiss();
                                }
                                if (carTempletShow) {
                                    initDialog();
                                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
                                }
                            }
                            String carModelTimeTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getProductionDate()) ? carModelTime : carNumRecognitionBean.getProductionDate();
                            if (!X3StringUtils.isEmpty(carModelTimeTemp)) {
                                tv_manufacture_date.setVisibility(View.VISIBLE);
                                String formatStr = "";
                                try {
                                    if (LanguageUtiles.isZhRCN()) {
                                        formatStr = endFormat.format(format.parse(carModelTimeTemp));
                                    } else {
                                        formatStr = endUkFormat.format(format.parse(carModelTimeTemp));
                                    }
                                    tv_manufacture_date.setText(formatStr);
                                    tv_manufacture_date.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                                    // carModelTime is updated only after a successful parse. On
                                    // ParseException, both it and the displayed date keep their
                                    // previous values.
                                    carModelTime = carModelTimeTemp;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // This runs when neither the server nor the previous state has a
                                // date, so a null here becomes "".
                                carModelTime = "";
                            }
                            // checkStrEmpty runs only when a brand id is known.
                            checkStrEmpty();
                        }
                    }
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Errors are ignored, and every field keeps its previous value.
                    @Override
                    public void showError(String errorMessage) {
                    }
                });
    }

    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;

    /**
     * This uses the same endpoint as requestCarNumRecognition but merges only the last MOT date
     * and miles.
     */
    private void getMot() {
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {

                    @Override
                    public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                        if (carNumRecognitionBean == null) {
                            return;
                        }
                        lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                        if (lastMotDate == null) {
                            lastMotDate = "";
                        }
                        lastMotMiles = (carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles);

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMessage) {
                    }
                });

    }


    boolean canToShopClick;

    // ------------------------------- 到店方式
    List<X3OpItemBean> toShopList;

    /**
     * canToShopClick is set back to true on success, no-network and error alike, and the loading
     * indicator is hidden on each.
     */
    private void showDetectionFirstToStoreType() {
        showLoading("");
        NetWorkHttp.getApi().showDetectionFirstToStoreType()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3335") {

                    @Override
                    public void onDone(List<X3OpItemBean> list) {
                        hideLoading();
                        canToShopClick = true;
                        toShopList = list;
                        showToShopTypes(list);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canToShopClick = true;
                    }

                    @Override
                    public void showError(String errorMessage) {
                        hideLoading();
                        canToShopClick = true;
                    }
                });
    }


    private String toShopType;
    private String toShopTypeLabel;

    private void showToShopTypes(List<X3OpItemBean> beans) {
        // The current toShopType is passed so that the dialog can show it as selected.
        // "CREATE_TO_SHOP" is the code that the listener compares dictCode against.
        X3SelectedOpDialog opDialog = new X3SelectedOpDialog(this, beans, "CREATE_TO_SHOP",
                toShopType, getString(R.string.x3_create_to_shop));
        opDialog.show();
        opDialog.setListener((bean, dictCode) -> {
            toShopType = bean.value;
            toShopTypeLabel = bean.label;
            // APPOINT hands off to selectReservePeople and leaves tv_to_shop unchanged here.
            // toShopType and its label are already stored either way.
            if ("APPOINT".equals(toShopType)) {
                selectReservePeople();
            } else if ("CREATE_TO_SHOP".equals(dictCode)) {
                tv_to_shop.setText(bean.label);
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleRecStatus(boolean isRect) {
        if (isRect) {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_recing_label));
            X3Utils.handleTextViewColor(tv_dialog_label, pressColors);
            rl_status_parent.setVisibility(View.VISIBLE);
            iv_dialog_label.setVisibility(View.GONE);
            roteAnimation(iv_status_circle);
        } else {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_dialog_label));
            // The gradient shader on the paint overrides the text color, so it is cleared before
            // setTextColor.
            tv_dialog_label.getPaint().setShader(null);
            tv_dialog_label.invalidate();
            tv_dialog_label.setTextColor(Color.parseColor("#313340"));
            cancelAiReWriteAnimation();
            rl_status_parent.setVisibility(View.GONE);
            iv_dialog_label.setVisibility(View.VISIBLE);
        }
    }


    private void roteAnimation(View view) {
        // The previous animator is cancelled first, so only one infinite rotation runs. Each full
        // turn takes 500 ms, and the linear interpolator keeps the speed constant across repeats.
        cancelAiReWriteAnimation();
        roteAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        roteAnimation.setDuration(500);
        roteAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        roteAnimation.setInterpolator(new LinearInterpolator());
        roteAnimation.start();
    }


    private void cancelAiReWriteAnimation() {
        // Nulling after cancel makes repeated calls no-ops.
        if (roteAnimation != null) {
            roteAnimation.cancel();
            roteAnimation = null;
        }
    }

    private void handlePressVoice() {
        ll_press_rec_voice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on ACTION_DOWN means this view gets no MOVE/UP events for
                    // the gesture. Every other path must return true to keep receiving them.
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_CreateBaseOcr")) {
                        return false;
                    }
                    isVoiceRecordCancelled = false;
                    voiceStartY = event.getY();
                    voiceStartX = event.getX();
                    // Without the permission, the system is asked for it and nothing is recorded.
                    // The gesture is still consumed, so UP still runs the stop and reset path.
                    if (XXPermissions.isGranted(VivioAiCreateCarActivity.this, "android.permission.RECORD_AUDIO")) {
                        ll_rec_wave.setVisibility(View.VISIBLE);
                        handleVoiceRecognize();
                    } else {
                        startVoicePermission();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - voiceStartX;
                    float dy = event.getY() - voiceStartY;
                    double distance = Math.hypot(dx, dy);
                    // The angle is measured from the vertical axis, using absolute values: 0° is a
                    // straight up or down drag and 90° is horizontal. The drag cancels once it is
                    // longer than 35dp and within 75° of vertical, in either direction. For
                    // example, at density 2 (35dp = 70px), dx=20, dy=-100 gives a distance of
                    // about 102 and an angle of about 11°, so it cancels. dx=100, dy=20 gives
                    // about 79°, so it does not cancel.
                    double angle = Math.toDegrees(Math.atan2(Math.abs(dx), Math.abs(dy)));
                    if (distance > X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()) && angle < 75) {
                        isVoiceRecordCancelled = true;
                        recordCancelStatus(false);
                    } else {
                        isVoiceRecordCancelled = false;
                        recordCancelStatus(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // This must run before the wave is hidden, because recordCancelStatus only
                    // restyles while ll_rec_wave is visible.
                    recordCancelStatus(true);
                    stopVoiceRec();
                    isVoiceRecognizIng = false;
                    ll_rec_wave.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });
    }

    /**
     * isVoice true shows the recording style and false the release-to-cancel style. Nothing
     * changes while the wave is hidden.
     */
    private void recordCancelStatus(boolean isVoice) {
        if (ll_rec_wave.getVisibility() == View.VISIBLE) {
            ll_rec_wave.setBackgroundResource(isVoice ? R.mipmap.x3_ai_create_recroding : R.mipmap.x3_ai_create_cancel);
            tv_release_confirm_swipe_cancel.setText(isVoice ? X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_rec_op_tips) : X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_release_cancel));
            tv_release_confirm_swipe_cancel.setBackgroundResource(isVoice ? R.drawable.x3_common_of13be85_r25_bg : R.drawable.x3_common_f64444_r25_bg);
            tv_release_confirm_swipe_cancel.setTextColor(isVoice ? Color.parseColor("#13BE85") : Color.parseColor("#FFFFFF"));
        }
    }

    private void stopVoiceRec() {
        isVoiceRecognizIng = false;
        stopVoiceRecoginze(true);
    }

    private void startCountTime() {
        timeHandler.post(timeRunnable);
    }

    private void resetCountTime() {
        elapsedTime = 0;
        // This clears every pending task on timeHandler, including any queued timeRunnable.
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    private void startVoicePermission() {
        XXPermissions.with(VivioAiCreateCarActivity.this).permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // When every permission is granted, nothing more happens; recording starts on the
                // next press. A partial grant opens the permission settings page.
                if (all) {
                    //申请成功
                } else {
                    XXPermissions.startPermissionActivity(VivioAiCreateCarActivity.this, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                XXPermissions.startPermissionActivity(VivioAiCreateCarActivity.this, permissions);
            }
        });
    }

    private void handleVoiceRecognize() {
        isVoiceRecognizIng = true;
        // The wave starts scrolling 100 ms after the press, on voiceHandler, so stopVoiceRecoginze
        // can remove it.
        voiceHandler.postDelayed(() -> {
            if (awv_voice_wave != null) {
                awv_voice_wave.startAutoScroll();
            }
        }, 100);
        startCountTime();
    }

    private void stopVoiceRecoginze(boolean isStop) {
        isVoiceRecognizIng = false;
        // removeCallbacksAndMessages runs inside the posted task. If the finger lifts within 100
        // ms, it drops the pending startAutoScroll before the wave is reset.
        voiceHandler.post(() -> {
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
            recordCancelStatus(true);
        });
    }


    /**
     * This compares raw screen coordinates with the view's on-screen bounds, edges included. A
     * null view returns false.
     */
    private boolean isPointInView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        float x = event.getRawX();
        float y = event.getRawY();

        return x >= location[0]
                && x <= location[0] + view.getWidth()
                && y >= location[1]
                && y <= location[1] + view.getHeight();
    }


    private void applyLottieComposition(LottieComposition composition) {
        lv_car.setComposition(composition);
        // Progress is reset so that each new composition plays from its first frame.
        lv_car.setProgress(0f);
        lv_car.playAnimation();
    }

    private LottieAnimationView lv_car;
    private boolean carTempletShow;
    private TextView tv_to_shop_label;
    private TextView tv_to_shop;
    private TextView tv_manufacture_date;
    private EditText et_car_vin;
    private EditText et_car_brand;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private long carId = 0;
    private boolean isChange;
    private String lastMotDate;
    private int lastMotMiles;

    @Override
    public int getLayoutId() {
        // Registration happens on every call. EventBus throws if the same instance is registered
        // twice, so this must run only once per activity instance.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_vivio_create_car;
    }


    @Override
    public X3AiCreateCarPresenter createPresenter() {
        return new X3AiCreateCarPresenter();
    }

}
