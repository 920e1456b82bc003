/*
 * Shows a bottom-sheet dialog where the user enters a discount amount and a reason for a
 * quotation, and previews the amount left to pay. initView binds the views, fills the totals
 * through initData, and attaches a watcher to the amount field. On each change that watcher shows
 * the discount and sets the payable price to realPaymentPrice minus the amount, never below
 * vatPrice, then re-runs checkEnable. The preset buttons write 10% to 50% of vatPrice + priceTotal
 * into the amount field. Confirm works only once both fields are filled; it then fills
 * preferentialBean, dismisses the dialog and hands the bean to the listener.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.kproduce.roundcorners.RoundTextView;

public class X3QuoteInputDiscountPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private Activity mContext;
    private EditText ed_discount;
    private EditText ed_discount_price;
    private RoundTextView tv_1;
    private RoundTextView tv_2;
    private RoundTextView tv_3;
    private RoundTextView tv_4;
    private RoundTextView tv_5;
    private RoundTextView rtv_ok;
    private RoundTextView rtv_cancle;
    private RoundTextView tv_uk_1;
    private RoundTextView tv_uk_2;
    private RoundTextView tv_uk_3;
    private RoundTextView tv_uk_4;
    private RoundTextView tv_uk_5;
    private TextView tv_all_price;
    private TextView tv_discount_price;
    private TextView tv_other_discount_price;
    private TextView tv_pay_price;
    private TextView tv_pay_label;
    private TextView tv_discount_label;
    private QuotationInfo currentInfo;
    /**
     * Currency symbol, placed before or after each amount depending on
     * QuoteHelper.isMoneyUnitFront().
     */
    private final String money_code;
    private LinearLayout ll_cn_off;
    private LinearLayout ll_uk_off;
    private TextView tv_show_discount_price;
    private RelativeLayout rrl_other_discount_price;
    /**
     * A single bean per dialog; confirm overwrites its fields and passes this same object to the
     * listener.
     */
    QuotationInfo.PreferentialBean preferentialBean = new QuotationInfo.PreferentialBean();

    public X3QuoteInputDiscountPopUpWindow(Activity context, QuotationInfo currentInfo) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.currentInfo = currentInfo;
        // Read once here, with "£" as fallback, so a change to the stored code after construction
        // is not shown by this dialog.
        money_code = (String) SpHelper.getData("MoneyCode", "£");
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        ed_discount = getView(R.id.ed_discount);
        ed_discount_price = getView(R.id.ed_discount_price);
        ll_cn_off = getView(R.id.ll_cn_off);
        ll_uk_off = getView(R.id.ll_uk_off);
        tv_1 = getView(R.id.tv_1);
        tv_2 = getView(R.id.tv_2);
        tv_3 = getView(R.id.tv_3);
        tv_4 = getView(R.id.tv_4);
        tv_5 = getView(R.id.tv_5);
        tv_uk_1 = getView(R.id.tv_uk_1);
        tv_uk_2 = getView(R.id.tv_uk_2);
        tv_uk_3 = getView(R.id.tv_uk_3);
        tv_uk_4 = getView(R.id.tv_uk_4);
        tv_uk_5 = getView(R.id.tv_uk_5);
        tv_all_price = getView(R.id.tv_all_price);
        tv_discount_price = getView(R.id.tv_discount_price);
        tv_other_discount_price = getView(R.id.tv_other_discount_price);
        tv_pay_price = getView(R.id.tv_pay_price);
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);
        tv_pay_label = getView(R.id.tv_pay_label);
        tv_show_discount_price = getView(R.id.tv_show_discount_price);
        rrl_other_discount_price = getView(R.id.rrl_other_discount_price);
        tv_discount_label = getView(R.id.tv_discount_label);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_uk_1.setOnClickListener(this);
        tv_uk_2.setOnClickListener(this);
        tv_uk_3.setOnClickListener(this);
        tv_uk_4.setOnClickListener(this);
        tv_uk_5.setOnClickListener(this);

        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);


        // Only one preset row is visible: the tv_* row for isZhRCN, the tv_uk_* row otherwise.
        // onClick treats buttons with the same number in both rows alike.
        ll_cn_off.setVisibility(LanguageUtiles.isZhRCN() ? View.VISIBLE : View.GONE);
        ll_uk_off.setVisibility(LanguageUtiles.isZhRCN() ? View.GONE : View.VISIBLE);

        tv_discount_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_discount_price_label) + "/" + UserInfoHelper.getInstance().getMoneyUnit());
        // Fills the totals and payable price before any text watcher is attached.
        initData();
        if (!LanguageUtiles.isRtl()) {
            // The number filter, limited to QuoteHelper.getQuoteDecCount() decimals and a maximum
            // of 9999999, is applied only to left-to-right layouts.
            FlexibleNumberInputFilter2.apply(ed_discount_price, QuoteHelper.getQuoteDecCount(), false, false, Double.parseDouble("9999999"), null);
        }
        QuoteHelper.addValueWatcher(ed_discount_price, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                // Keeps only the text after the first "-", so "-12.5" becomes "12.5"; empty input
                // counts as "0.00".
                if (!X3StringUtils.isEmpty(content) && content.contains("-")) {
                    content = content.substring(content.indexOf("-") + 1, content.length());
                } else if (X3StringUtils.isEmpty(content)) {
                    content = "0.00";
                }
                // The preview is hidden only for the exact string "0.00", so typing "0" still
                // shows it.
                tv_show_discount_price.setVisibility("0.00".equals(content) ? View.INVISIBLE : View.VISIBLE);
                if (LanguageUtiles.isRtl()) {
                    // Right-to-left layouts show the raw text without a minus sign. Otherwise the
                    // text is prefixed with "-", its decimal separator is converted and its tail
                    // punctuation is re-added.
                    tv_show_discount_price.setText(content);
                } else {
                    try {

                        tv_show_discount_price.setText("-" + QuoteHelper.changeDecSeparator(content) + QuoteHelper.getTailPunctuation(content));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                double tmpPrice = 0;
                double tmpContentValue = 0;
                // A value ending in the decimal mark loses that mark before parsing.
                if (!X3StringUtils.isEmpty(content) && content.endsWith(QuoteHelper.decimalPointLable)) {
                    content = X3StringUtils.removeLastPunctuation(content);
                }
                try {
                    // If parsing fails, the discount stays 0 and the payable price falls back to
                    // realPaymentPrice.
                    tmpContentValue = Double.parseDouble(X3StringUtils.compStr(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example with realPaymentPrice 100 and vatPrice 20: a discount of 30 gives 70, a
                // discount of 90 gives 10, which is raised to 20, and a discount of 120 leaves
                // tmpPrice at 0, which is also raised to 20. The payable amount never drops below
                // the VAT.
                if ((currentInfo.realPaymentPrice - tmpContentValue) > 0) {
                    tmpPrice = currentInfo.realPaymentPrice - (tmpContentValue);
                }
                if (tmpPrice < currentInfo.vatPrice) {
                    tmpPrice = currentInfo.vatPrice;
                }

                try {
                    X3StringUtils.setPreUnit(tv_pay_price, QuoteHelper.getQuotePriceValue(tmpPrice), 14, 22);
                    if (QuoteHelper.isMoneyUnitFront()) {
                        // Shows the parsed amount, not the raw text, with the currency symbol on
                        // the side QuoteHelper selects.
                        tv_discount_price.setText("-" + money_code + QuoteHelper.getQuotePriceValue(tmpContentValue) + QuoteHelper.getTailPunctuation(content));
                    } else {
                        tv_discount_price.setText("-" + QuoteHelper.getQuotePriceValue(tmpContentValue) + QuoteHelper.getTailPunctuation(content) + money_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each amount change re-evaluates whether confirm is allowed.
                checkEnable();
            }
        });
        // The reason field also re-runs checkEnable, so the button follows both fields.
        ed_discount.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                checkEnable();
            }
        });


        tv_1.setText(mContext.getString(R.string.x3_quote_9_off));
        tv_2.setText(mContext.getString(R.string.x3_quote_8_off));
        tv_3.setText(mContext.getString(R.string.x3_quote_7_off));
        tv_4.setText(mContext.getString(R.string.x3_quote_6_off));
        tv_5.setText(mContext.getString(R.string.x3_quote_5_off));
        rtv_cancle.setText(mContext.getString(R.string.x3_cancel_info));
        rtv_ok.setText(mContext.getString(R.string.x3_affirm_string));
    }

    /**
     * Needs both trimmed fields to be non-empty. It sets the button colour and enableNext, which
     * onClick reads. Any non-empty amount, even "0", counts as filled.
     */
    private void checkEnable() {
        if (X3StringUtils.isEmpty(ed_discount.getText().toString().trim()) || X3StringUtils.isEmpty(ed_discount_price.getText().toString().trim())) {
            rtv_ok.setBackgroundColor(Color.parseColor("#D7D7DB"));
            enableNext = false;
        } else {
            rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
            enableNext = true;
        }
    }

    /**
     * Starts false, so confirm is ignored until checkEnable has seen both fields filled.
     */
    private boolean enableNext;

    private void initData() {
        if (QuoteHelper.isMoneyUnitFront()) {
            // The total shown is vatPrice + priceTotal, the same base the preset buttons use.
            tv_all_price.setText(money_code + QuoteHelper.getQuotePriceValue(currentInfo.vatPrice + currentInfo.priceTotal));
            tv_discount_price.setText("-" + money_code + QuoteHelper.getQuotePriceValue("0.00"));
        } else {
            tv_all_price.setText(QuoteHelper.getQuotePriceValue(currentInfo.vatPrice + currentInfo.priceTotal) + money_code);
            tv_discount_price.setText("-" + QuoteHelper.getQuotePriceValue("0.00") + money_code);
        }
        // The row for the existing discount is hidden only when preferential is exactly 0.
        if (currentInfo.preferential == 0) {
            rrl_other_discount_price.setVisibility(View.GONE);
        } else {
            rrl_other_discount_price.setVisibility(View.VISIBLE);
        }
        if (QuoteHelper.isMoneyUnitFront()) {
            tv_other_discount_price.setText("-" + money_code + QuoteHelper.getQuotePriceValue(currentInfo.preferential));
        } else {
            tv_other_discount_price.setText("-" + QuoteHelper.getQuotePriceValue(currentInfo.preferential) + money_code);
        }
        double price;
        // The initial payable amount is the larger of realPaymentPrice and vatPrice, the same
        // floor the amount watcher applies. For example, 15 against a VAT of 20 shows 20.
        if (currentInfo.realPaymentPrice < currentInfo.vatPrice) {
            price = currentInfo.vatPrice;
        } else {
            price = currentInfo.realPaymentPrice;
        }
        X3StringUtils.setPreUnit(tv_pay_price, QuoteHelper.getQuotePriceValue(price), 14, 22);

        // Appends ": " to the label's current text, so each call adds another one; initView calls
        // this once.
        tv_pay_label.setText(tv_pay_label.getText().toString().trim() + ": ");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_input_discount_dialog;
    }

    /**
     * Reformats a date string through X3DateUtils.SecondWithDay using the three given patterns.
     */
    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }


    @Override
    public void onClick(View v) {
        // Preset n writes n × 10% of vatPrice + priceTotal, without thousands separators. For
        // example, a total of 250 with button 3 gives 75.
        if (v.getId() == R.id.tv_1 || v.getId() == R.id.tv_uk_1) {
            ed_discount_price.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator((currentInfo.vatPrice + currentInfo.priceTotal) * 0.1 + ""));
            // Places the cursor after the inserted value.
            ed_discount_price.setSelection(ed_discount_price.getText().toString().trim().length());
        } else if (v.getId() == R.id.tv_2 || v.getId() == R.id.tv_uk_2) {
            ed_discount_price.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator((currentInfo.vatPrice + currentInfo.priceTotal) * 0.2 + ""));
            ed_discount_price.setSelection(ed_discount_price.getText().toString().trim().length());
        } else if (v.getId() == R.id.tv_3 || v.getId() == R.id.tv_uk_3) {
            ed_discount_price.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator((currentInfo.vatPrice + currentInfo.priceTotal) * 0.3 + ""));
            ed_discount_price.setSelection(ed_discount_price.getText().toString().trim().length());
        } else if (v.getId() == R.id.tv_4 || v.getId() == R.id.tv_uk_4) {
            ed_discount_price.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator((currentInfo.vatPrice + currentInfo.priceTotal) * 0.4 + ""));
            ed_discount_price.setSelection(ed_discount_price.getText().toString().trim().length());
        } else if (v.getId() == R.id.tv_5 || v.getId() == R.id.tv_uk_5) {
            ed_discount_price.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator((currentInfo.vatPrice + currentInfo.priceTotal) * 0.5 + ""));
            ed_discount_price.setSelection(ed_discount_price.getText().toString().trim().length());
        } else if (v.getId() == R.id.rtv_ok) {
            // Confirm does nothing until both fields are filled.
            if (!enableNext)
                return;

            try {
                // The same minus and empty normalisation as the watcher. If parsing fails,
                // preferential keeps its previous value, but the reason is still set and the
                // listener still called.
                String count = QuoteHelper.getEditTextRealValue(ed_discount_price);
                if (!X3StringUtils.isEmpty(count) && count.contains("-")) {
                    count = count.substring(count.indexOf("-") + 1, count.length());
                } else if (X3StringUtils.isEmpty(count)) {
                    count = "0.00";
                }
                preferentialBean.preferential = Double.parseDouble(X3StringUtils.compStr(count));
            } catch (Exception e) {
                e.printStackTrace();
            }
            preferentialBean.reason = ed_discount.getText().toString().trim();
            // The dialog is dismissed before the listener runs.
            dismiss();

            if (listener != null) {
                listener.onAddDiscountClickListener(preferentialBean);
            }
        } else if (v.getId() == R.id.rtv_cancle) {
            // Cancel only dismisses; the listener is not called.
            dismiss();
        }
    }


    /**
     * May be null; confirm then just dismisses without reporting.
     */
    OnAddDiscountClickListener listener;

    public void setListener(OnAddDiscountClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddDiscountClickListener {
        void onAddDiscountClickListener(QuotationInfo.PreferentialBean preferentialBean);
    }


}
