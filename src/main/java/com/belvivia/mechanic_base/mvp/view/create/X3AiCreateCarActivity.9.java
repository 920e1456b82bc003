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
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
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

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    TextView tv_dialog_label;
    ImageView iv_dialog_label;
    FrameLayout rl_status_parent;
    ImageView iv_status_circle;
    LinearLayout ll_press_rec_voice;
    AudioVoiceWaveView awv_voice_wave;
    ConstraintLayout ll_rec_wave;
    TextView tv_release_confirm_swipe_cancel;
    TextView tv_voice_time;
    private EditText et_car_vin;
    private TextView et_car_brand;
    private TextView tv_manufacture_date;
    private LottieAnimationView lv_car;
    private TextView tv_to_shop_label;
    private TextView tv_to_shop;
    private SimpleDateFormat format;
    private SimpleDateFormat endFormat;
    private SimpleDateFormat endUkFormat;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private String carBrandName;//品牌名称
    private String carStyleName;//车型名称
    private String carTypeName;//车系名称
    private long carBrandId;//品牌id
    private long carStyleId;//车型id
    private long carTypeId;//车系id
    private String carModelTime;//车辆年份
    private String mCarNum;
    private boolean isChange;
    private boolean carTempletShow;
    int[] pressColors;
    boolean canToShopClick;
    List<X3OpItemBean> toShopList;
    private String toShopType;
    private String toShopTypeLabel;
    @Override
    public X3AiCreateCarPresenter createPresenter() {
        return new X3AiCreateCarPresenter();
    }

    @Override
    public int getLayoutId() {
        // Registration happens as a side effect of the layout lookup. EventBus rejects registering
        // the same subscriber twice, so this must run only once per instance.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_ai_create_car;
    }

    private long carId = 0;
    private boolean isVoiceRecognizIng;
    private int elapsedTime;//记录时间
    private Handler timeHandler;//时间计时器
    private Runnable timeRunnable;
    private Handler voiceHandler;
    private ObjectAnimator roteAnimation;
    private float voiceStartX;
    private float voiceStartY;
    private boolean isVoiceRecordCancelled;
    private String lastMotDate;
    private int lastMotMiles;

    /**
     * 车牌识别接口
     */
    private void requestCarNumRecognition() {
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
            @Override
            public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                if (carNumRecognitionBean == null) {
                    return;
                }

                // This is set before the response is read, so a non-empty type name from the
                // response at the type-name step still replaces the "-".
                if (isChange) {
                    carTypeName = "-";
                }
                // An empty date keeps the previous value. null is turned into "" so later readers
                // always get a String.
                lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                if (lastMotDate == null) {
                    lastMotDate = "";
                }
                // Only a positive mileage replaces the stored one, so 0 or a negative value never
                // clears it.
                lastMotMiles = carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles;

                String vin = carNumRecognitionBean.getVin();
                if (!X3StringUtils.isEmpty(vin)) {
                    et_car_vin.setText(vin);
                }

                // The whole block below, including checkStrEmpty, runs only when a brand id > 0
                // exists from this response or from an earlier one.
                carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                if (carBrandId > 0) {
                    String carBrandName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarBrandName()) ? X3AiCreateCarActivity.this.carBrandName : carNumRecognitionBean.getCarBrandName();
                    String carStyleName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarStyleName()) ? X3AiCreateCarActivity.this.carStyleName : carNumRecognitionBean.getCarStyleName();
                    // The fields are overwritten only when a style name is known. Otherwise the
                    // brand and style fields keep their old values even if the response had a
                    // brand name.
                    if (!X3StringUtils.isEmpty(carStyleName)) {//首先判断是否有车型名称
                        X3AiCreateCarActivity.this.carBrandName = carBrandName;
                        X3AiCreateCarActivity.this.carStyleName = carStyleName;

                        X3AiCreateCarActivity.this.carTypeName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarTypeName()) ? X3AiCreateCarActivity.this.carTypeName : carNumRecognitionBean.getCarTypeName();

                        X3AiCreateCarActivity.this.carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : X3AiCreateCarActivity.this.carBrandId;
                        X3AiCreateCarActivity.this.carStyleId = carNumRecognitionBean.getCarStyleId() > 0 ? carNumRecognitionBean.getCarStyleId() : X3AiCreateCarActivity.this.carStyleId;
                        X3AiCreateCarActivity.this.carTypeId = carNumRecognitionBean.getCarTypeId() > 0 ? carNumRecognitionBean.getCarTypeId() : X3AiCreateCarActivity.this.carTypeId;
                        // The label text changes only when both names are non-empty, but the label
                        // is made visible either way.
                        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
                            et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                            et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName));
                        }
                        et_car_brand.setVisibility(View.VISIBLE);

                        if (brandSelectDialog != null) {
                            brandSelectDialog.dismiss();
                        }
                        // The car picture is reloaded only while the template view is showing.
                        // carId is 0 unless set elsewhere.
                        if (carTempletShow) {
                            initDialog();
                            getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
                        }
                    }

                    String carModelTime;
                    if (X3StringUtils.isEmpty(carNumRecognitionBean.getProductionDate())) {
                        carModelTime = X3AiCreateCarActivity.this.carModelTime;
                    } else {
                        carModelTime = carNumRecognitionBean.getProductionDate();
                    }
                    if (!X3StringUtils.isEmpty(carModelTime)) {
                        tv_manufacture_date.setVisibility(View.VISIBLE);
                        // The field is updated only after a successful parse. On ParseException
                        // the old carModelTime and label text stay, but the label is already
                        // visible.
                        try {
                            String date = "";
                            if (LanguageUtiles.isZhRCN()) {
                                date = endFormat.format(format.parse(carModelTime));
                            } else {
                                date = endUkFormat.format(format.parse(carModelTime));
                            }
                            tv_manufacture_date.setText(date);
                            tv_manufacture_date.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                            X3AiCreateCarActivity.this.carModelTime = carModelTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty date from both the response and the field leaves the field as
                        // "", never null.
                        X3AiCreateCarActivity.this.carModelTime = "";
                    }

                    checkStrEmpty();
                }
            }

            // Failures are ignored, so all fields keep their previous values.
            @Override
            public void showError(String errMsg) {

            }

            @Override
            public String LoadingMessage() {
                return null;
            }
        });
    }

    /**
     * This sends the same recognition request but only refreshes the last MOT date and mileage.
     * The VIN, brand, style and dates are left alone.
     */
    private void getMot() {
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
            @Override
            public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                if (carNumRecognitionBean == null) {
                    return;
                }

                lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                if (lastMotDate == null) {
                    lastMotDate = "";
                }
                lastMotMiles = carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles;
            }

            @Override
            public void showError(String errMsg) {

            }

            @Override
            public String LoadingMessage() {
                return null;
            }
        });
    }

    /**
     * canToShopClick is set back to true on success, error and no-network alike, and each path
     * hides the loading shown here.
     */
    private void showDetectionFirstToStoreType() {
        showLoading("");
        NetWorkHttp.getApi().showDetectionFirstToStoreType()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3335") {
                    @Override
                    public void onDone(List<X3OpItemBean> x3OpItemBeans) {
                        hideLoading();
                        canToShopClick = true;
                        toShopList = x3OpItemBeans;
                        showToShopTypes(x3OpItemBeans);
                    }

                    @Override
                    public void showError(String errMsg) {
                        hideLoading();
                        canToShopClick = true;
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
                });
    }
    private void showToShopTypes(List<X3OpItemBean> x3OpItemBeanList) {
        X3SelectedOpDialog x3SelectedOpDialog = new X3SelectedOpDialog(this, x3OpItemBeanList, "CREATE_TO_SHOP", toShopType, getString(R.string.x3_create_to_shop));
        x3SelectedOpDialog.show();
        // The listener is attached after show(). "APPOINT" goes to the reserve-people flow and
        // leaves the to-shop text unchanged. Other values update the text only when the dialog
        // reports the "CREATE_TO_SHOP" tag passed above.
        x3SelectedOpDialog.setListener((x3OpItemBean, label) -> {
            toShopType = x3OpItemBean.value;
            toShopTypeLabel = x3OpItemBean.label;
            if ("APPOINT".equals(toShopType)) {
                selectReservePeople();
            } else if ("CREATE_TO_SHOP".equals(label)) {
                tv_to_shop.setText(x3OpItemBean.label);
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * true shows the "recognising" state with the pressColors gradient and the spinning circle.
     * false restores the plain label.
     */
    private void handleRecStatus(boolean isStop) {
        if (isStop) {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_recing_label));
            X3Utils.handleTextViewColor(tv_dialog_label, pressColors);
            rl_status_parent.setVisibility(View.VISIBLE);
            iv_dialog_label.setVisibility(View.GONE);
            roteAnimation(iv_status_circle);
        } else {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_dialog_label));
            // The gradient is applied as a paint shader, so it must be cleared or it would keep
            // drawing over the colour set below.
            tv_dialog_label.getPaint().setShader(null);
            tv_dialog_label.invalidate(); // 重绘
            tv_dialog_label.setTextColor(Color.parseColor("#313340"));
            cancelAiReWriteAnimation();
            rl_status_parent.setVisibility(View.GONE);
            iv_dialog_label.setVisibility(View.VISIBLE);

        }
    }

    private void roteAnimation(View view) {
        // Any running animator is cancelled first, so only one rotation is ever active on the
        // circle.
        cancelAiReWriteAnimation();
        roteAnimation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        // One full turn takes 500 ms. It repeats forever at a constant speed until
        // cancelAiReWriteAnimation runs.
        roteAnimation.setDuration(500);
        roteAnimation.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        roteAnimation.setInterpolator(new LinearInterpolator());
        roteAnimation.start();
    }

    private void cancelAiReWriteAnimation() {
        if (roteAnimation != null) {
            roteAnimation.cancel();
            roteAnimation = null;
        }
    }

    private void handlePressVoice() {
        ll_press_rec_voice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    // Returning false on ACTION_DOWN means this view receives no MOVE/UP for the
                    // rest of the gesture. Returning true below is what keeps the later cases
                    // reachable.
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_CreateBaseOcr")) {
                        return false;
                    }
                    isVoiceRecordCancelled = false;
                    voiceStartY = event.getY(); // 记录按下时的 Y 坐标
                    voiceStartX = event.getX(); // 记录按下时的 X 坐标
                    // Without the permission the wave stays hidden and only the request is made.
                    // The DOWN is still consumed, so the release still runs the stop path.
                    if (XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
                        ll_rec_wave.setVisibility(View.VISIBLE);
                        handleVoiceRecognize();
                    } else {
                        startVoicePermission();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE://移动
                    float deltaX = event.getX() - voiceStartX; // X 轴滑动距离
                    float deltaY = event.getY() - voiceStartY; // Y 轴滑动距离（向上为负）
                    double distance = Math.hypot(deltaX, deltaY); // 计算直线距离
                    double angle = Math.toDegrees(Math.atan2(Math.abs(deltaX), Math.abs(deltaY))); // 计算滑动角度

                    // 判断是否取消（滑动超过 35dp 且偏离竖直方向小于 75 度）
                    if (distance > X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()) && angle < 75) {
                        isVoiceRecordCancelled = true;
                        recordCancelStatus(false);
                    } else {
                        isVoiceRecordCancelled = false;
                        recordCancelStatus(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP://抬起
                // UP and CANCEL stop recording in the same way and do not read
                // isVoiceRecordCancelled. The cancel flag only changes the styling while moving.
                case MotionEvent.ACTION_CANCEL:
                    recordCancelStatus(true);
                    stopVoiceRec();
                    isVoiceRecognizIng = false;
                    ll_rec_wave.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });
    }

    private void recordCancelStatus(boolean mark) {
        // Restyling happens only while the wave panel is visible, so calls made after it is hidden
        // do nothing. true shows the recording look and false the release-to-cancel look.
        if (ll_rec_wave.getVisibility() == View.VISIBLE) {
            ll_rec_wave.setBackgroundResource(mark ? R.mipmap.x3_ai_create_recroding : R.mipmap.x3_ai_create_cancel);
            tv_release_confirm_swipe_cancel.setText(mark ? X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_rec_op_tips) : X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_release_cancel));
            tv_release_confirm_swipe_cancel.setBackgroundResource(mark ? R.drawable.x3_common_of13be85_r25_bg : R.drawable.x3_common_f64444_r25_bg);
            tv_release_confirm_swipe_cancel.setTextColor(mark ? Color.parseColor("#13BE85") : Color.parseColor("#FFFFFF"));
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
        // This removes every pending callback on timeHandler, not just timeRunnable, so anything
        // else posted to it is dropped too.
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    private void startVoicePermission() {
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // When everything is granted nothing more happens here, so recording does
                        // not start. The user has to press again. A partial grant opens the
                        // settings page for the listed permissions.
                        if (all) {
                            return;
                        }
                        XXPermissions.startPermissionActivity(X3AiCreateCarActivity.this, permissions);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3AiCreateCarActivity.this, permissions);
                    }
                });
    }

    private void handleVoiceRecognize() {
        isVoiceRecognizIng = true;
        // The wave starts 100 ms after the press, while the timer starts at once.
        voiceHandler.postDelayed(() -> {
            if (awv_voice_wave != null) {
                awv_voice_wave.startAutoScroll();
            }
        }, 100);
        startCountTime();
    }

    private void stopVoiceRecoginze(boolean userCancel) {
        isVoiceRecognizIng = false;
        // The reset is posted rather than run inline, so it is ordered after callbacks already
        // queued on voiceHandler.
        voiceHandler.post(() -> {
            // Clearing the queue here also drops the 100 ms startAutoScroll if the finger lifts
            // before it fires, so the wave never starts scrolling after a stop.
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
            recordCancelStatus(true);
        });
    }
}
