/*
 * Bottom popup that collects a labour fee and a parts fee for the item at index pos and hands both
 * back through InputFeeListener. onViewCreated wires the views, prefixes both titles with the
 * stored currency code and a red trailing asterisk, and recolours btn_create whenever either field
 * changes. btn_create is shown active only while both fields hold non-blank text. Pressing it then
 * parses both values and calls the listener before closing. The popup also closes on tv_cancel or
 * a swipe past half its travel, and every close hides the soft keyboard first.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;

import razerdp.basepopup.BasePopupWindow;

/**
 * 输入工时费和配件费的弹窗
 */
public class X3BottomInputFeeDialog extends BasePopupWindow implements View.OnClickListener {
    private EditText et_input_time_fee, et_input_fit_fee;
    private ImageView iv_empty;
    private TextView tv_time_title, tv_fit_title, tv_cancel;
    private X3SwipeBackLayout sl_view;
    private Button btn_create;
    /**
     * Cached result of isEnable(), refreshed by both text watchers; onClick reads this cached
     * value and does not check the fields again.
     */
    private boolean isEnable = false;
    private int pos;
    private double timeFee;
    private double fitFee;

    public X3BottomInputFeeDialog(@NonNull Context context, int pos, double timeFee, double fitFee) {
        super(context);
        this.pos = pos;
        this.timeFee = timeFee;
        this.fitFee = fitFee;
        // Only positive fees are prefilled, so a zero or negative value leaves the field empty and
        // btn_create inactive.
        if (timeFee > 0) {
            et_input_time_fee.setText(timeFee + "");
        }
        if (fitFee > 0) {
            et_input_fit_fee.setText(fitFee + "");
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.x3_bottom_input_fee_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // The currency symbol comes from SpHelper under the key "MoneyCode", with the given
        // default when nothing is stored.
        String moneyCode = (String) SpHelper.getData("MoneyCode", "\u00A3");
        et_input_time_fee = findViewById(R.id.et_input_time_fee);
        et_input_fit_fee = findViewById(R.id.et_input_fit_fee);
        iv_empty = findViewById(R.id.iv_empty);
        tv_cancel = findViewById(R.id.tv_cancel);
        sl_view = findViewById(R.id.sl_view);
        btn_create = findViewById(R.id.btn_create);
        tv_time_title = findViewById(R.id.tv_time_title);
        tv_fit_title = findViewById(R.id.tv_fit_title);
        tv_time_title.setText(getContext().getString(R.string.x3_first_alone_replace_time_fee_label) + "/" + moneyCode + "*");
        tv_fit_title.setText(getContext().getString(R.string.x3_first_alone_replace_fit_fee_label) + "/" + moneyCode + "*");
        // Passing 0 makes labelColor use its grey default, and false colours the visible text
        // rather than the hint.
        labelColor(tv_time_title, 0, false);
        labelColor(tv_fit_title, 0, false);
        btn_create.setBackground(!isEnable ? ContextCompat.getDrawable(getContext(),
                R.drawable.x3_shape_rad_4_cor_d5d5) : ContextCompat.getDrawable(getContext(), R.drawable.x3_alone_dialog_affirm));
        et_input_time_fee.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                isEnable = isEnable();
                btn_create.setBackground(!isEnable ? ContextCompat.getDrawable(getContext(),
                        R.drawable.x3_shape_rad_4_cor_d5d5) : ContextCompat.getDrawable(getContext(), R.drawable.x3_alone_dialog_affirm));
            }
        });
        et_input_fit_fee.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                isEnable = isEnable();
                btn_create.setBackground(!isEnable ? ContextCompat.getDrawable(getContext(),
                        R.drawable.x3_shape_rad_4_cor_d5d5) : ContextCompat.getDrawable(getContext(), R.drawable.x3_alone_dialog_affirm));
            }
        });
        // setFilters replaces any filters from the layout with this single range helper, bounded
        // by 0 and 99999999.00.
        et_input_time_fee.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 99999999.00)});
        et_input_fit_fee.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 99999999.00)});
        iv_empty.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Once the swipe passes half the popup, it is treated as finished and the popup
                // dismisses without waiting for the gesture to end.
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
    }

    private boolean isEnable() {
        // Trimming means whitespace-only input counts as empty, so a field holding just spaces
        // keeps the button inactive.
        if (!X3StringUtils.isEmpty(et_input_time_fee.getText().toString().trim()) && !X3StringUtils.isEmpty(et_input_fit_fee.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create) {
            if (!isEnable) {
                X3ToastUtils.showMessage(getContext().getString(R.string.x3_first_alone_replace_input_fee_tips));
                return;
            }
            if (listener != null) {
                // Each value falls back to 0 only if its own parse fails. If the time fee parses
                // and the parts fee throws, timeFee keeps its parsed value and fitFee stays 0.
                double timeFee = 0;
                double fitFee = 0;
                try {
                    timeFee = Double.parseDouble(et_input_time_fee.getText().toString().trim());
                    fitFee = Double.parseDouble(et_input_fit_fee.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // pos comes back unchanged from the constructor so the caller knows which row the
                // fees belong to.
                listener.onInputTimeFitFee(timeFee, fitFee, pos);
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public InputFeeListener getListener() {
        return listener;
    }

    public void setListener(InputFeeListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        iv_empty.performClick();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden using the time-fee field's window token before the popup is
        // removed.
        X3StringUtils.hideSoftInput(et_input_time_fee);
        super.dismiss();
    }

    private void labelColor(TextView tv, int colorId, boolean isHint) {
        if (colorId == 0) {
            colorId = Color.parseColor("#707380");
        }
        String label;
        if (isHint) {
            label = tv.getHint().toString().trim();
        } else {
            label = tv.getText().toString().trim();
        }
        SpannableString contentSpan = new SpannableString(label);
        // All characters but the last take the grey or given colour, and the last one takes red.
        // For a label such as "Fee/X*", "Fee/X" is grey and "*" is red, which is why the titles
        // above end with "*".
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    InputFeeListener listener;

    public interface InputFeeListener {
        void onInputTimeFitFee(double timeFee, double fitFee, int pos);
    }
}
