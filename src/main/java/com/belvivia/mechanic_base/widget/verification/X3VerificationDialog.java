/*
 * Shows a slide-to-match captcha in a dialog: a background image and a square piece are fetched
 * from the server, the user drags a slider that moves the piece across the background, and the
 * piece's offset is then sent for checking. Every fetch goes through getVerificationData and every
 * check through validate. Their network callbacks update the tip text, shimmer placeholder, retry
 * panel and slider state. The slider is enabled only after a fetch succeeds, so a check reads the
 * captcha kept in captchaBean. On success the dialog notifies the listener and closes; on failure
 * it shakes, vibrates and loads a new captcha.
 */
package com.belvivia.mechanic_base.widget.verification;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.verification.CaptchaBean;
import com.belvivia.mechanic_base.bean.verification.ValidateCaptchaBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.encrypt.AESUtils;
import com.belvivia.mechanic_base.utils.encrypt.RSAUtils;
import com.belvivia.mechanic_base.utils.verification.VerificationHelper;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

public class X3VerificationDialog extends Dialog {

    /**
     * Reusable buffer that initDialogWindow fills with the screen size.
     */
    private Point mScreenPoint = new Point();
    /**
     * Kept for its window manager (dialog sizing) and for the vibrator system service.
     */
    private Activity mRootActivity = null;

    VerificationSliderView slider;
    ImageView iv_small, iv_close, iv_big_bg;
    ConstraintLayout fl_bg;
    ShimmerFrameLayout sfl_shimmer;
    TextView tv_tips;
    LinearLayout ll_root, rll_net_error;
    private Vibrator vibrator;

    /**
     * The activity must be passed because window sizing and vibration both go through it rather
     * than through the application context.
     */
    public X3VerificationDialog(Activity context) {
        //传入自定义样式！！
        super(context, R.style.pointDialog);
        mRootActivity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable gives the window a transparent background, so only the layout's
        // own card is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_dialog_verification);
        setCanceledOnTouchOutside(false);
        // Runs after setContentView so the window attributes apply to the inflated dialog, and
        // before initView, which looks up views in that content.
        initDialogWindow();
        initView();
    }

    /**
     * Binds the views, starts the loading shimmer, wires the slider to the piece and starts the
     * first captcha fetch.
     */
    void initView() {
        slider = findViewById(R.id.slider);
        fl_bg = findViewById(R.id.fl_bg);
        iv_small = findViewById(R.id.iv_small);
        iv_close = findViewById(R.id.iv_close);
        iv_big_bg = findViewById(R.id.iv_big_bg);
        sfl_shimmer = findViewById(R.id.sfl_shimmer);
        tv_tips = findViewById(R.id.tv_tips);
        ll_root = findViewById(R.id.ll_root);
        rll_net_error = findViewById(R.id.rll_net_error);
        handleShimmer();
        iv_close.setOnClickListener(v -> dismiss());
        //禁用滑动
        slider.setSliderEnabled(false);
        slider.setThumbDrawable(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(), R.mipmap.x3_verification_slider));
//        滑块的宽，高-------------这个宽高为默认的拖拽的滑块 的尺寸
        slider.setThumbSize(X3ScreenUtils.dip2px(60, X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(43, X3MyApp.getInstance().getApp()));
        // Posted so the widths below are read after layout; before the first layout pass both
        // would be 0.
        fl_bg.post(() -> {
            int bgWidth = fl_bg.getWidth();
            int imageViewWidth = iv_small.getWidth();
            // The farthest the piece can move while staying inside the background. For example, a
            // 300 px background and a 60 px piece give 240, so a slider at 0.5 puts the piece's
            // left margin at 120.
            int maxTranslationDistance = bgWidth - imageViewWidth;
            slider.setOnSliderChangeListener((slider, percent, fromUser) -> {
                // Changes marked as from the user only move the piece, and this includes the reset
                // animation in animateSliderToLeft. Any change reported with fromUser false starts
                // a check.
                if (fromUser) {
                    int translationX = (int) (maxTranslationDistance * percent);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_small.getLayoutParams();
                    layoutParams.leftMargin = translationX;
                    iv_small.setLayoutParams(layoutParams);
                } else {
                    //进行判定，是否滑动成功，反馈结果
                    validate();
                }
            });
        });
        getVerificationData();
        // The retry panel hides itself and restores the shimmer before fetching again, so the
        // loading state matches the first open.
        rll_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_net_error.setVisibility(View.GONE);
                handleShimmer();
                getVerificationData();
            }
        });
    }

    ///进行判定，是否滑动成功，反馈结果
    private void validate() {
        // Disabled first so the slider cannot be moved again while the check is in flight; it is
        // enabled again only when a new captcha arrives.
        slider.setSliderEnabled(false);
        int[] aLocation = new int[2];
        int[] bLocation = new int[2];
        iv_big_bg.getLocationOnScreen(aLocation);
        iv_small.getLocationOnScreen(bLocation);
        // The piece's horizontal offset from the background's left edge in screen pixels, which is
        // the x value the server checks.
        int distance = bLocation[0] - aLocation[0];
        ValidateCaptchaBean validateCaptchaBean = new ValidateCaptchaBean();
        validateCaptchaBean.captchaSn = captchaBean == null ? "" : captchaBean.captchaSn;
        // The captcha serial is wrapped on its own: it is AES-encrypted with a fresh key, and that
        // key is RSA-encrypted with the public key. If the RSA step throws, encryptedKey is sent
        // as an empty string.
        if (!X3StringUtils.isEmpty(captchaBean.captchaSn)) {
            String aeskey = AESUtils.generateKey();
            String encryptedData = AESUtils.encryptData(aeskey, captchaBean.captchaSn);
            validateCaptchaBean.encryptedData = encryptedData;
            String encryptedKey = "";
            try {
                encryptedKey = RSAUtils.encryptByPublicKey(aeskey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            validateCaptchaBean.encryptedKey = encryptedKey;
        }
        validateCaptchaBean.x = distance;
        validateCaptchaBean.y = captchaBean == null ? 0 : captchaBean.y;

        // A second envelope: the whole inner bean is serialized to JSON, encrypted with another
        // fresh AES key, and that key is RSA-encrypted. Only this outer bean is sent.
        ValidateCaptchaBean validateCaptchaParamsBean = new ValidateCaptchaBean();
        String aeskey = AESUtils.generateKey();
        String paramsData = AESUtils.encryptData(aeskey, JSON.toJSONString(validateCaptchaBean));
        validateCaptchaParamsBean.encryptedData = paramsData;
        String encryptedKey = "";
        try {
            encryptedKey = RSAUtils.encryptByPublicKey(aeskey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        validateCaptchaParamsBean.encryptedKey = encryptedKey;
        // A copy of the unencrypted inner bean is stored on the shared helper before the request,
        // so it is available whatever the request's outcome.
        try {
            VerificationHelper.getInstance().validateCaptchaBean = validateCaptchaBean.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkHttp.getApi().verifyCaptchaV2(validateCaptchaParamsBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>(HttpStatusHelper.getHttpUrlCode("auth/verifyCaptcha")) {
                    @Override
                    protected void onDone(Boolean isSuc) {
                        // A null body counts as a failed check.
                        handleValidateResult(isSuc == null ? false : isSuc, validateCaptchaBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On a request error the slider glides back to the start and the retry panel
                    // is shown; no new captcha is fetched until the panel is tapped.
                    @Override
                    protected void showError(String error) {
                        animateSliderToLeft();
                        rll_net_error.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        animateSliderToLeft();
                        rll_net_error.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void handleValidateResult(boolean isSuc, ValidateCaptchaBean validateCaptchaBean) {
        // tv_tips is cleared in dismiss, so a response arriving after the dialog has closed is
        // ignored here.
        if (tv_tips == null) return;
        VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 250);
        if (isSuc) {
            tv_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ver_suc));
            tv_tips.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_13BE85));
            // The short delay keeps the success text visible before the dialog closes. Both
            // listener methods are called, and only on success.
            tv_tips.postDelayed(() -> dismiss(), 500);
            if (listener != null) {
                listener.onVerificationListener(true);
                listener.onVerificationListener(true, validateCaptchaBean);
            }
        } else {
            tv_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ver_fail));
            tv_tips.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
            // A failure immediately requests a new captcha, whose success path re-enables and
            // resets the slider.
            getVerificationData();
            shakeLikeBell();
            handleVib();
        }
    }

    public void shakeLikeBell() {
        if (ll_root != null) {
            ll_root.post(() -> {
                ll_root.setPivotX(ll_root.getWidth() / 2f);
                ll_root.setPivotY(0f);
                // Rotation angles in degrees that swing back and forth with shrinking amplitude
                // over 700 ms. The pivot at the top centre makes the card swing like a hanging
                // bell.
                float[] rotations = {0, 5f, -5f, 4f, -4f, 2f, -2f, 1f, -1f, 0};
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(ll_root, "rotation", rotations);
                rotationAnim.setDuration(700);
                rotationAnim.start();
            });
        }
    }

    public void animateSliderToLeft() {
        if (slider == null) return;
        float current = slider.getPercent();
        // Nothing to animate when the slider is already at the start.
        if (current <= 0f) return;
        ValueAnimator animator = ValueAnimator.ofFloat(current, 0f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            slider.setPercent(value);
            // The listener is fed each frame with fromUser true, so the piece follows the thumb
            // back to margin 0 without starting another check.
            if (slider.listener != null) {
                slider.listener.onChanged(slider, value, true);
            }
        });
        animator.start();
    }

    private void handleVib() {
        if (vibrator == null) {
            vibrator = (Vibrator) mRootActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // In this waveform the values alternate between off and on durations in milliseconds,
        // starting with off. A repeat index of 0 loops from the start, so the pattern keeps
        // running until it is cancelled.
        long[] pattern = {150, 100, 150, 100, 200, 200};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                    VibrationEffect.createWaveform(pattern, 0)
            );
        } else {
            vibrator.vibrate(pattern, 0);
        }
        // Cuts the looping waveform off after 700 ms.
        vibHandler.postDelayed(() -> {
            stopVibration();
        }, 700);
    }

    /**
     * Created when the dialog is constructed, so its delayed callbacks run on the looper of the
     * thread that built the dialog.
     */
    private Handler vibHandler = new Handler();

    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Makes the shimmer placeholder visible and applies a partly transparent shimmer highlight
     * over it while a captcha loads.
     */
    private void handleShimmer() {
        if (sfl_shimmer.getVisibility() != View.VISIBLE) {
            sfl_shimmer.setVisibility(View.VISIBLE);
        }
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setWidthRatio(0.8f)
                .setBaseAlpha(0.55f)
                .setHighlightAlpha(1f).build();
        sfl_shimmer.setShimmer(shimmer);
    }

    private void hideShimmer() {
        if (sfl_shimmer != null && sfl_shimmer.getVisibility() != View.GONE) {
            sfl_shimmer.setVisibility(View.GONE);
        }
    }


    /**
     * The last captcha received; it is replaced on every successful fetch and read by validate.
     */
    private CaptchaBean captchaBean;

    private void getVerificationData() {
        // Posted so the background view has been measured; its width in pixels is sent so the
        // server can size the images to it.
        iv_big_bg.post(() -> {
                    int sw = iv_big_bg.getWidth();
                    NetWorkHttp.getApi().generateCaptcha(sw, 1)
                            .compose(RxSchedulersHelper.defaultComposeRequest())
                            .subscribe(new HttpCallBack<CaptchaBean>(HttpStatusHelper.getHttpUrlCode("auth/generateCaptcha")) {
                                @Override
                                protected void onDone(CaptchaBean bean) {
                                    if (tv_tips == null) return;
                                    tv_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_verification_op));
                                    tv_tips.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c707380));
                                    // Stored before the images are applied, so a later check
                                    // always uses the captcha now on screen.
                                    captchaBean = bean;
                                    handleVerificationData(bean);
                                    hideShimmer();
                                    // Enabling and then resetting the slider leaves a fresh
                                    // captcha with the thumb at the start.
                                    slider.setSliderEnabled(true);
                                    animateSliderToLeft();
                                }

                                @Override
                                protected String LoadingMessage() {
                                    return null;
                                }

                                @Override
                                protected void showError(String error) {
                                    hideShimmer();
                                    animateSliderToLeft();
                                    rll_net_error.setVisibility(View.VISIBLE);
                                }

                                @Override
                                protected void NoNetCallBack() {
                                    super.NoNetCallBack();
                                    hideShimmer();
                                    animateSliderToLeft();
                                    rll_net_error.setVisibility(View.VISIBLE);
                                }
                            });
                }
        );
    }

    private void handleVerificationData(CaptchaBean captchaBean) {
        iv_small.setImageBitmap(base64ToBitmap(captchaBean.pieceImage));
        iv_big_bg.setImageBitmap(base64ToBitmap(captchaBean.bgImage));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_small.getLayoutParams();
        // The server's y and pieceSize are used as raw pixels: the piece is placed that far from
        // the top and drawn as a square of that side.
        layoutParams.topMargin = captchaBean.y;
        layoutParams.height = captchaBean.pieceSize;
        layoutParams.width = captchaBean.pieceSize;
        iv_small.setLayoutParams(layoutParams);
    }

    /**
     * Decodes a Base64 image string and logs the elapsed milliseconds. BitmapFactory returns null
     * if the bytes are not a decodable image.
     */
    public Bitmap base64ToBitmap(String base64Str) {
        long startTime = System.currentTimeMillis();
        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        X3LogUtils.e("base64_tag", (System.currentTimeMillis() - startTime) + "");
        return bitmap;
    }

    /**
     * Centres the dialog and sets its width to 80% of the screen, leaving the height as it is. A
     * 1080 px wide screen gives 864 px.
     */
    private void initDialogWindow() {
        Window dialogWindow = this.getWindow();
        // 设置Dialog lp, 宽度为屏幕的80%
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point screen = mScreenPoint;
        try {
            display.getSize(screen);
        } catch (NoSuchMethodError ignore) {
            screen.x = display.getWidth();
            screen.y = display.getHeight();
        }
        lp.width = (int) (screen.x * 0.8);

        dialogWindow.setAttributes(lp);
    }

    /**
     * Both methods are called together, in this order, after a successful check. The second also
     * receives the unencrypted bean that was submitted.
     */
    public interface OnVerificationListener {
        void onVerificationListener(boolean isSuc);

        void onVerificationListener(boolean isSuc, ValidateCaptchaBean validateCaptchaBean);
    }

    public OnVerificationListener listener;

    public OnVerificationListener getListener() {
        return listener;
    }

    public void setListener(OnVerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing tv_tips is how the network callbacks detect that the dialog is gone, because
        // they return early when it is null.
        tv_tips = null;
    }
}
