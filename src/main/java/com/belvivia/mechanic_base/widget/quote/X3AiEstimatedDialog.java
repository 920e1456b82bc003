/*
 * A popup for starting an AI price estimate: the user picks a part type, original (OEM) or brand
 * (PXN), and a markup percentage, then confirms. When the view is created it restores the last
 * confirmed choice from shared preferences, under a key built from a login helper value plus a
 * fixed suffix. On confirm it builds a QuoteEstimateRequestBean from the service id, part type and
 * markup divided by 100, saves it under the same key and hands it to the listener. Confirm stays
 * inactive until a part type is chosen. Showing the popup focuses the percentage field and opens
 * the keyboard, and dismissing it hides the keyboard.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.kproduce.roundcorners.RoundTextView;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3AiEstimatedDialog extends BasePopupWindow implements View.OnClickListener {
    private X3SwipeBackLayout sl_view;
    private EditText et_price_increase;
    private TextView tv_original_parts, tv_brand_parts, tv_20_percent, tv_25_percent, tv_30_percent, tv_35_percent, tv_40_percent;
    private RoundTextView rv_affirm, rv_cancel;
    public OnAiEstimateListener listener;
    /**
     * Holds "OEM" until setOriginalBrand runs. That method maps type 1 to "OEM" and every other
     * value, including 0, to "PXN".
     */
    private String partType = "OEM";
    /**
     * Copied into the request id on confirm. It stays 0 unless setServiceId is called before the
     * user confirms.
     */
    private long serviceId;
    /**
     * Becomes true only when one of the two part buttons is clicked, either by a tap or by
     * performClick during restore. Until then confirm taps are ignored.
     */
    private boolean isEnableNext;

    public X3AiEstimatedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_ai_estimate_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        sl_view = findViewById(R.id.sl_view);
        rv_affirm = findViewById(R.id.rv_affirm);
        rv_cancel = findViewById(R.id.rv_cancel);
        et_price_increase = findViewById(R.id.et_price_increase);
        tv_original_parts = findViewById(R.id.tv_original_parts);
        tv_brand_parts = findViewById(R.id.tv_brand_parts);
        tv_20_percent = findViewById(R.id.tv_20_percent);
        tv_25_percent = findViewById(R.id.tv_25_percent);
        tv_30_percent = findViewById(R.id.tv_30_percent);
        tv_35_percent = findViewById(R.id.tv_35_percent);
        tv_40_percent = findViewById(R.id.tv_40_percent);


        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);

        tv_original_parts.setOnClickListener(this);
        tv_brand_parts.setOnClickListener(this);

        tv_20_percent.setOnClickListener(this);
        tv_25_percent.setOnClickListener(this);
        tv_30_percent.setOnClickListener(this);
        tv_35_percent.setOnClickListener(this);
        tv_40_percent.setOnClickListener(this);

        // Confirm starts in the disabled color; the part-type click handlers switch it to blue.
        rv_affirm.setBackgroundColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_disable_common));


        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Once the view is swiped at least half way, this routes to onViewSwipeFinished
                // with isEnd true, which dismisses the popup.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {
            }
        });

        rv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        rv_affirm.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));

        // Typed input is bounded by InputFilterMinMaxHelper to the range 0 to 10000.
        et_price_increase.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.00D, 10000.00D)});

        //SP数据初始化
        try {
            // Reads the JSON that an earlier confirm saved. If reading, parsing or using it
            // throws, the catch block below takes over.
            String dataJson = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "AiEstimateConfig", "");
            QuoteEstimateRequestBean configBean = JSON.parseObject(dataJson, QuoteEstimateRequestBean.class);
            // performClick goes through the same onClick path as a real tap, so restoring also
            // highlights the button, vibrates and enables confirm. Any saved type other than OEM,
            // compared without case, restores as brand.
            if ("OEM".equalsIgnoreCase(configBean.type)) {
                tv_original_parts.performClick();
            } else {
                tv_brand_parts.performClick();
            }
            // The saved raisePrice is the percentage divided by 100 (see confirm). X3StringUtils
            // converts it back for display before it goes into the field.
            setPriceIncrease(X3StringUtils.formatDoubleSmart(X3StringUtils.getDoubleEnlarge(configBean.raisePrice)));
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback highlights neither part button and leaves isEnableNext false, so the
            // user must still pick a type before confirm works. partType becomes "PXN" because 0
            // is not 1.
            setOriginalBrand(0);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rv_cancel) {
            dismiss();
        } else if (viewId == R.id.rv_affirm) {
            // Rapid repeat taps are dropped, and so are taps made before a part type is chosen.
            if (X3Utils.isFastClickView(rv_affirm) || !isEnableNext) {
                return;
            }
            // With no listener, nothing is saved and the dialog simply dismisses.
            if (listener != null) {
                QuoteEstimateRequestBean estimateRequestBean = new QuoteEstimateRequestBean();
                estimateRequestBean.id = serviceId;
                estimateRequestBean.type = partType;
                // Text that does not parse as a float leaves raisePrice at the bean's default. For
                // example, "25" is stored as 0.25.
                if (X3StringUtils.isFloat(et_price_increase.getText().toString().trim())) {
                    float raisePrice = Float.parseFloat(et_price_increase.getText().toString().trim());
                    estimateRequestBean.raisePrice = raisePrice / 100;
                }
                //存数据
                try {
                    // A failure while saving is only logged, so the estimate still starts.
                    String dataJson = JSON.toJSONString(estimateRequestBean);
                    SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "AiEstimateConfig", dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listener.onStartAiEstimateListener(estimateRequestBean);
            }
            dismiss();
        } else if (viewId == R.id.tv_brand_parts) {
            // Choosing a part type highlights it, gives haptic feedback, turns confirm blue and
            // enables it.
            setOriginalBrand(2);
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
            rv_affirm.setBackgroundColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_blue_common));
            isEnableNext = true;
        } else if (viewId == R.id.tv_original_parts) {
            setOriginalBrand(1);
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
            rv_affirm.setBackgroundColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_blue_common));
            isEnableNext = true;
        } else if (viewId == R.id.tv_20_percent) {
            // The preset percentages only fill the field; the value is read from the field when
            // the user confirms.
            setPriceIncrease("20");
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
        } else if (viewId == R.id.tv_25_percent) {
            setPriceIncrease("25");
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
        } else if (viewId == R.id.tv_30_percent) {
            setPriceIncrease("30");
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
        } else if (viewId == R.id.tv_35_percent) {
            setPriceIncrease("35");
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
        } else if (viewId == R.id.tv_40_percent) {
            setPriceIncrease("40");
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
        }
    }

    /**
     * 设置加价百分比
     */
    private void setPriceIncrease(String percentage) {
        // Because the cursor is placed at the end, further typing appends to the preset value.
        et_price_increase.setText(percentage);
        //将光标移动到Edit文本的最后
        et_price_increase.setSelection(percentage.length());
    }

    /**
     * 设置原厂品牌提示
     */
    private void setOriginalBrand(int type) {
        // Type 1 highlights the original-parts button, 2 highlights the brand button, and any
        // other value highlights neither.
        tv_original_parts.setBackgroundResource(type == 1 ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_car_btn_normal_bg);
        tv_original_parts.setTextColor(type == 1 ? Color.parseColor("#0077FF") : Color.parseColor("#707380"));
        tv_brand_parts.setBackgroundResource(type == 2 ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_car_btn_normal_bg);
        tv_brand_parts.setTextColor(type == 2 ? Color.parseColor("#0077FF") : Color.parseColor("#707380"));
        partType = (type == 1 ? "OEM" : "PXN");
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The field has to be focusable before requestFocus can take effect. The keyboard request
        // is posted 150 ms later, after the popup has been shown.
        et_price_increase.setFocusable(true);
        et_price_increase.setFocusableInTouchMode(true);
        et_price_increase.requestFocus();
        et_price_increase.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_price_increase.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_price_increase, 0);
            }
        }, 150);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Both alpha animations have zero duration, so showing and dismissing happen instantly.
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN.duration(0)).toShow();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes. Cancel, confirm and swipe-to-close all
        // go through this method.
        X3StringUtils.hideSoftInput(et_price_increase);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT.duration(0)).toDismiss();
    }

    public interface OnAiEstimateListener {
        void onStartAiEstimateListener(QuoteEstimateRequestBean estimateRequestBean);
    }

    public void setOnAiEstimateListener(OnAiEstimateListener listener) {
        this.listener = listener;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }
}
