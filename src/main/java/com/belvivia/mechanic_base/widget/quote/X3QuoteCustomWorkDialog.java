/*
 * Shows a bottom-sheet form for adding a custom labour item to a quote, or editing a custom or
 * standard one: name, unit price, count, remark, and discount and VAT switches with a VAT rate.
 * initView binds the views, installs input filters and change watchers, and pre-fills fields from
 * the edited bean or the service name. Every price, count or rate change reruns calPrice to redraw
 * the total and checkEnable to set enableNext and colour the confirm button. On confirm, onClick
 * copies the inputs into a new bean (add_custom) or the passed bean and hands it to the listener
 * method that matches labourType. setLabourType must be called before initView runs, because the
 * mode decides which fields are locked and which callback fires.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationProduct;
import com.belvivia.mechanic_base.bean.quote.QuoteVateStatusBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * One onClick serves the cancel, confirm, plus and minus views, told apart by view id.
 */
public class X3QuoteCustomWorkDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    TextView tv_title;
    EditText ed_remark;
    EditText ed_work_type,ed_unit_value,ed_count;
    TextView tv_name_label, tv_unity_price_label,tv_price,tv_all_label,rtv_cancle,rtv_ok;
    ImageView iv_reduce,iv_plus;
    RelativeLayout  rl_unit_price;

    /**
     * Kept as an Activity, not a plain context, so setBackgroundAlpha can change the host window.
     */
    private Activity mContext;
    /**
     * The item being edited, or null when adding. For every mode except add_custom, confirm writes
     * into this object, so it must be non-null then.
     */
    QuoteWorkTypeBean customBean;
    QuotationInfo.PartsWorkInfo infoBean;
    QuotationProduct productBean;
    /**
     * Expected to be one of the LabourType constants and compared with equals, so any other value
     * matches no branch.
     */
    private String labourType;
    /**
     * Pre-fills the name only when there is no customBean; serviceBaseSn is copied into the bean
     * on confirm.
     */
    private String serviceBaseName;
    private String serviceBaseSn;
    /**
     * Set only by checkEnable; confirm does nothing while it is false.
     */
    private boolean enableNext;
    private boolean isShowVat;
    private QuoteVateStatusBean vatStatusBean;
    /**
     * May stay null; onClick checks for it and still applies the changes and dismisses.
     */
    public OnOPClickListener listener;
    /**
     * When present, it takes precedence over customBean for the discount and VAT show flags and
     * the discount state in handleDiscountVat.
     */
    private QuotationInfo.PartsWorkInfo customLabourConfigBean;

    /**
     * add_custom and edite_custom both report through onClickAddCustomWorkListener; only stander
     * uses onEditeStanderWorkListener.
     */
    public interface OnOPClickListener {
        void onClickAddCustomWorkListener(QuoteWorkTypeBean quoteWorkTypeBean);
        void onEditeStanderWorkListener(QuoteWorkTypeBean quoteWorkTypeBean);

    }

    /**
     * Add constructor: there is no customBean, so the name field starts with serviceBaseName.
     */
    public X3QuoteCustomWorkDialog(Activity context, String serviceBaseName, String serviceBaseSn, QuotationInfo.PartsWorkInfo customLabourConfigBean) {
        super(context, R.style.dialog);
        mContext = context;
        this.serviceBaseName=serviceBaseName;
        this.serviceBaseSn=serviceBaseSn;
        this.customLabourConfigBean=customLabourConfigBean;
    }


    /**
     * Edit constructor that also takes the labour config, whose flags outrank customBean's in
     * handleDiscountVat.
     */
    public X3QuoteCustomWorkDialog(Activity context, QuoteWorkTypeBean customBean,
                                    String serviceBaseName, String serviceBaseSn, QuotationInfo.PartsWorkInfo customLabourConfigBean) {
        super(context, R.style.dialog);
        mContext = context;
        this.customBean = customBean;
        this.serviceBaseSn=serviceBaseSn;
        this.serviceBaseName=serviceBaseName;
        this.customLabourConfigBean=customLabourConfigBean;
    }

    /**
     * Edit constructor without a config, so the discount and VAT show flags come from customBean
     * alone.
     */
    public X3QuoteCustomWorkDialog(Activity context, QuoteWorkTypeBean customBean,
                                    String serviceBaseName, String serviceBaseSn) {
        super(context, R.style.dialog);
        mContext = context;
        this.customBean = customBean;
        this.serviceBaseSn=serviceBaseSn;
        this.serviceBaseName=serviceBaseName;
    }

    /**
     * Labour types the dialog can be opened with
     */
    public interface LabourType {
        /**
         * The values setLabourType accepts; each selects locking, the title and the callback.
         */
        public static final String stander = "stander";
        public static final String add_custom = "add_custom";
        public static final String edite_custom = "edite_custom";

    }

    /**
     * Sets the alpha of the host activity window
     * @param alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes the activity window behind the dialog, not the dialog's own window.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        // The test is an exact float comparison. For example, 0.5f adds the dim flag and only
        // exactly 1f clears it.
        if (alpha != 1f) {
            mContext.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes made to lp take effect only when written back here.
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Reads customBean, serviceBaseName and labourType, so all must be set before this runs.
     */
    @Override
    protected void initView() {
        ed_work_type = (EditText) getView(R.id.ed_work_type);
        ed_unit_value = (EditText) getView(R.id.ed_unit_value);
        tv_unity_price_label = (TextView) getView(R.id.tv_unity_price_label);
        ed_count = (EditText) getView(R.id.ed_count);
        tv_price = (TextView) getView(R.id.tv_price);
        tv_all_label = (TextView) getView(R.id.tv_all_label);

        rtv_cancle = (TextView) getView(R.id.rtv_cancle);
        rtv_ok = (TextView) getView(R.id.rtv_ok);
        iv_reduce = (ImageView) getView(R.id.iv_reduce);
        iv_plus = (ImageView) getView(R.id.iv_plus);
        rl_unit_price = (RelativeLayout) getView(R.id.rl_unit_price);
        tv_name_label = (TextView) getView(R.id.tv_name_label);
        tv_title = (TextView) getView(R.id.tv_title);
        ll_discount_vat_parent = (LinearLayout) getView(R.id.ll_discount_vat_parent);
        rl_discount = (RelativeLayout) getView(R.id.rl_discount);
        v_discount_divider = getView(R.id.v_discount_divider);
        rl_vat_enable = (RelativeLayout) getView(R.id.rl_vat_enable);
        v_vat_enable_divider = getView(R.id.v_vat_enable_divider);
        rrl_vat = (RelativeLayout) getView(R.id.rrl_vat);

        ed_vat_rate = (EditText) getView(R.id.ed_vat_rate);
        sb_vat = (SwitchButton) getView(R.id.sb_vat);
        sb_discount = (SwitchButton) getView(R.id.sb_discount);
        ed_remark = (EditText) getView(R.id.ed_remark);
        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        // Builds the label as the unit-price string, a slash, and the user's money unit.
        tv_unity_price_label.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_work_unit_price) + "/" + UserInfoHelper.getInstance().getMoneyUnit());
        // The name does not affect the total, so its changes only recheck the confirm button.
        ed_work_type.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                checkEnable();
            }
        });
        // Caps the unit price at 99999999, with QuoteHelper.getQuoteDecCount() decimal places.
        FlexibleNumberInputFilter2.apply(ed_unit_value,
                QuoteHelper.getQuoteDecCount(), false, false, Double.parseDouble("99999999"), null);

        // Each unit-price change redraws the total and rechecks the button.
        QuoteHelper.addValueWatcher(ed_unit_value, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                calPrice();
                checkEnable();
            }
        });

        // count defaults to 1
        ed_count.setText(QuoteHelper.changeDecSeparator("1.00"));

        // count has 2 decimals and is limited to 0..999
        FlexibleNumberInputFilter.apply(ed_count,
                2, false, false, new InputFilterMinMaxHelper(0.0, 999.0));

        // Text that cannot be parsed counts as 0, so a cleared field behaves like a zero count.
        QuoteHelper.addValueWatcher(ed_count, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                double count = 0;

                try {
                    count = Double.parseDouble(X3StringUtils.compStr(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any positive count re-enables the minus icon.
                if (count > 0) {
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
                }

                // Clamps the text to 999.00 (in the locale's separator and comma format), shows
                // the max-range toast, disables plus, moves the cursor to the end and hides the
                // keyboard.
                if (count >= 1000) {
                    X3QuoteCustomWorkDialog.this.hasSetDefaultCount = false;
                    ed_count.setText(QuoteHelper.changeDecSeparator(X3StringUtils.addComma2("999.00")));
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
                    ed_count.setSelection(ed_count.getText().length());
                    X3Utils.hideKeyboard(ed_count.getWindowToken(), mContext);
                }else if(count<=0&&!hasSetDefaultCount){
                        X3QuoteCustomWorkDialog.this.hasSetDefaultCount = true;
                        iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
                        iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);

                }else {
                        X3QuoteCustomWorkDialog.this.hasSetDefaultCount = false;
                }
                // Runs after the clamp as well, so the total uses the count that was read.
                calPrice();
                checkEnable();
            }
        });
        // Appends a full-width colon to the total label's layout text.
        tv_all_label.setText(tv_all_label.getText().toString() + "\uff1a");
        // The minus icon starts disabled; the count watcher enables it once a positive count is
        // set, as in the edit branch below.
        iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);

        // Edit mode. The setText calls below fire the watchers installed above, so the total and
        // button state are filled in.
        if (customBean != null) {
            ed_work_type.setText(X3StringUtils.getNoNUllStr(customBean.workType));
            // In the thousands-separator-without-trailing-zeros format, formatDoubleSmart is used.
            // Otherwise the raw double string has its decimal separator swapped; for example, 12.5
            // becomes "12.5" before swapping.
            if(QuoteHelper.isThousandsSeparatorNoTrailingZeros()){
                ed_unit_value.setText(X3StringUtils.formatDoubleSmart(customBean.unitCost));
            }else {
                ed_unit_value.setText(QuoteHelper.changeDecSeparator(customBean.unitCost + ""));
            }
            // Standard labour with a count of zero or less is set to 1 on the passed bean itself,
            // before the count is shown.
            if (LabourType.stander.equals(labourType)) {
                if (customBean.taskTime <= 0) {
                    customBean.taskTime = 1;
                }
            }
            // Shown as Java's raw double text; for example, 2.0 shows as "2.0".
            ed_count.setText(customBean.taskTime + "");
            //vat
            if(customBean.vatStatus){
                // The stored rate is converted with getVatEnlarge for display; on confirm the
                // field is divided by 100 to get the stored rate back.
                ed_vat_rate.setText(X3StringUtils.getRealDoubleValue(QuoteHelper.getVatEnlarge(customBean.vatRate)));
            }
        } else {
            ed_work_type.setText(X3StringUtils.getNoNUllStr(serviceBaseName));
        }

        rtv_cancle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        // place the name input right after its label once the label is measured
        tv_name_label.post(()->{
            // The margin is the measured label width plus 15dp. For example, a 120px label at
            // density 2 gives 150px.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ed_work_type.getLayoutParams();
            lp.setMarginStart(tv_name_label.getWidth() + X3ScreenUtils.dipToPx(15, X3MyApp.getInstance().getApp()));
            ed_work_type.setLayoutParams(lp);
            ed_work_type.setGravity(Gravity.END);
        });

        // Runs after the edit fields are filled and before the standard-labour block, which must
        // come later to hide the discount and VAT rows this may have shown.
        handleDiscountVat();
        // add_custom keeps the title from the layout.
        if (LabourType.stander.equals(labourType) || LabourType.edite_custom.equals(labourType)) {
            tv_title.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_edite_labour));
        }
        // standard labour: name, price and vat are read-only
        if (LabourType.stander.equals(labourType)) {
            // The locked fields are greyed, and they cannot be edited or clicked.
            ed_work_type.setEnabled(false);
            ed_work_type.setClickable(false);
            ed_work_type.setTextColor(Color.parseColor("#B1B3BD"));

            ed_unit_value.setEnabled(false);
            ed_unit_value.setClickable(false);
            ed_unit_value.setTextColor(Color.parseColor("#B1B3BD"));
            //vat
            ed_vat_rate.setEnabled(false);
            ed_vat_rate.setClickable(false);
            ed_vat_rate.setTextColor(Color.parseColor("#B1B3BD"));


            // Only the switch rows are hidden; the rate row rrl_vat keeps the visibility
            // handleDiscountVat gave it.
            rl_discount.setVisibility(View.GONE);
            v_discount_divider.setVisibility(View.GONE);
            rl_vat_enable.setVisibility(View.GONE);
            v_vat_enable_divider.setVisibility(View.GONE);
        }

        // Placed after the lock so the QuoteHelper.isUpdateLabourPrice flag can reopen price
        // editing for standard labour.
        if(LabourType.stander.equals(labourType)&&QuoteHelper.isUpdateLabourPrice){
            ed_unit_value.setEnabled( true);
            ed_unit_value.setClickable( true);
            ed_unit_value.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
        }
    }
    /**
     * The total is count times unit price, and each unparseable field counts as 0. For example,
     * count 1.5 and unit 40 give 60.0 before QuoteHelper formats it.
     */
    private void calPrice() {
        double count = 0;
        double unit = 0;
        try {
            count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unit = Double.parseDouble(X3StringUtils.compStr(ed_unit_value.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When up-multiple mode is on, the product is first passed through roundUpToMultiple with
        // the configured multiple and made an Integer.
        if(QuoteHelper.getInstance().isUpMultiple()){
            X3StringUtils.setPreUnit(tv_price,  QuoteHelper.getQuotePriceValue(Integer.valueOf(X3StringUtils.roundUpToMultiple(count * unit,QuoteHelper.getInstance().upMultiple())))+"",14,22);
        }else {
            X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue(count * unit), 14, 22);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_custom_work_dialog;
    }


    private String nationDate(String strDate) {
        return X3DateUtils.SecondWithDay(strDate, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm",
                "MMM dd,yyyy HH:mm");
    }

    /**
     * Cancel only dismisses. Plus and minus step the count by 1. Confirm builds the result bean.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle) {
            dismiss();
        } else if (v.getId() == R.id.rtv_ok) {
            // The button stays clickable while greyed, so this check is what blocks confirm.
            if (!enableNext) {
                return;
            }
            QuoteWorkTypeBean tmpBean;
            // Only add_custom creates a new bean, tagged Custom_Work_Type. The other modes
            // overwrite customBean in place, so the caller's own object changes even before the
            // listener runs.
            if (LabourType.add_custom.equals(labourType)) {
                tmpBean = new QuoteWorkTypeBean();
                tmpBean.workCatogray = QuoteHelper.Custom_Work_Type;

            } else {
                tmpBean=customBean;
            }
            double unit = 0;

            try {
                unit = Double.parseDouble(X3StringUtils.compStr(ed_unit_value.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // An unparseable price is stored as 0; checkEnable has already required the field to
            // be non-empty.
            tmpBean.unitCost = unit;
            X3LogUtils.e("unitCost_tag", "5555= " + tmpBean.unitCost);

            double vatRate = 0;
            try {
                // This local shadows the vatRate field and is divided by 100: a typed "15" is
                // stored as 0.15.
                vatRate = Double.parseDouble(X3StringUtils.compStr(ed_vat_rate.getText().toString().trim())) / 100.0d;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // vatStatus and the discount flags below come from the switches, as tracked by
            // handleDiscountVat.
            tmpBean.vatStatus=vatStatus;
            tmpBean.vatRate = vatRate;



            double count = 0;

            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tmpBean.taskTime = count;
            // Standard labour keeps its original name; only the custom modes take the edited text.
            if (LabourType.add_custom.equals(labourType) || LabourType.edite_custom.equals(labourType)) {
                tmpBean.workType = ed_work_type.getText().toString().trim();
            }
            tmpBean.serviceBaseSn = serviceBaseSn;

            tmpBean.isCustomSelected = true;
            // Only new items get a fresh uniqueId, so edited items keep their identity.
            if (LabourType.add_custom.equals(labourType)) {
                tmpBean.uniqueId = X3StringUtils.getSysUniqueId();
            }
            tmpBean.discountStatus=discountStatus;
            tmpBean.discountShowStatus=discountShowStatus;
            tmpBean.vatShowStatus=vatShowStatus;
            tmpBean.remark=ed_remark.getText().toString().trim();

            // With stander, add_custom or edite_custom, exactly one callback fires; any other
            // labourType fires none.
            if (listener != null) {
                if (LabourType.add_custom.equals(labourType) || LabourType.edite_custom.equals(labourType)) {
                    listener.onClickAddCustomWorkListener(tmpBean);
                } else if (LabourType.stander.equals(labourType)) {
                    listener.onEditeStanderWorkListener(tmpBean);
                }
            }
            dismiss();
        } else if (v.getId() == R.id.iv_plus) {
            double count = 0;

            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, 999 becomes 1000 and is clamped back to 999 with plus disabled. Values
            // below 1000 are not clamped here.
            count++;

            if (count >= 1000) {
                count = 999;
                iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
            }

            iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
            // Written as a raw double string, for example "3.0", without the separator conversion
            // used elsewhere.
            ed_count.setText(count + "");
            calPrice();
        } else if (v.getId() == R.id.iv_reduce) {
            double count = 0;

            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count--;

            // For example, 0.5 becomes -0.5, which is clamped to 0 with minus disabled. A zero
            // count then fails checkEnable's workCount > 0 test.
            if (count <= 0) {
                count = 0;
                iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
            }

            iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
            ed_count.setText(count + "");
            calPrice();
        }
    }

    /**
     * Confirm needs a non-empty name, unit price and count, a count above 0, and, when isShowVat
     * is set, a VAT rate of at least 0. A unit price of "0" passes, because only emptiness is
     * checked.
     */
    private void checkEnable() {
        double workCount = 0;
        try {
            workCount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        double vatRate = 0;
        try {
            vatRate = Double.parseDouble(X3StringUtils.compStr(ed_vat_rate.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean vatEnable;
        if (isShowVat) {
            vatEnable = vatRate >= 0;
        } else {
            vatEnable = true;
        }

        if (!X3StringUtils.isEmpty(ed_work_type.getText().toString().trim())
                && !X3StringUtils.isEmpty(ed_unit_value.getText().toString().trim())
                && !X3StringUtils.isEmpty(ed_count.getText().toString().trim())
                && workCount > 0
                && vatEnable
        ) {
            enableNext = true;
            rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
        } else {
            enableNext = false;
            rtv_ok.setBackgroundColor(Color.parseColor("#D7D7DB"));
        }
    }
    public void setOnOPClickListener(OnOPClickListener listener) {
        this.listener = listener;
    }

    public String getLabourType() {
        return labourType;
    }

    /**
     * Must be called before initView runs, which reads this value to lock fields and set the
     * title.
     */
    public void setLabourType(String labourType) {
        this.labourType = labourType;
    }

    LinearLayout ll_discount_vat_parent;
    RelativeLayout rl_discount;
    View v_discount_divider;
    RelativeLayout rl_vat_enable;
    View v_vat_enable_divider;
    RelativeLayout rrl_vat;

    EditText ed_vat_rate;
    SwitchButton sb_vat;
    SwitchButton sb_discount;
    public boolean discountStatus;
    /**
     * Loaded from the config or customBean, then overwritten with the parsed, undivided rate text
     * on each change. onClick reads the text field, not this field.
     */
    public double vatRate;
    public boolean vatStatus;
    public boolean discountShowStatus;
    public boolean vatShowStatus;
    // set once the count has dropped to zero, so the reset icons are applied only once
    boolean hasSetDefaultCount;

    /**
     * When both beans exist, the show flags and discount come from the config, while vatRate,
     * vatStatus and the remark come from customBean.
     */
    private void handleDiscountVat() {
        if (customLabourConfigBean != null) {
            discountShowStatus=customLabourConfigBean.discountShowStatus;
            vatShowStatus=customLabourConfigBean.vatShowStatus;
            vatStatus=customLabourConfigBean.vatStatus;
            vatRate=customLabourConfigBean.vatRate;
            discountStatus=customLabourConfigBean.isDiscountStatus();
        }else if(customBean != null){
            discountShowStatus=customBean.discountShowStatus;
            vatShowStatus=customBean.vatShowStatus;
            discountStatus=customBean.discountStatus;
        }
        if(customBean != null){
            vatRate=customBean.vatRate;
            vatStatus=customBean.vatStatus;
            ed_remark.setText(X3StringUtils.getNoNUllStr(customBean.remark));
        }
        // The rate row needs both the VAT show flag and VAT being on.
        rl_discount.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
        v_discount_divider.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
        rl_vat_enable.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
        v_vat_enable_divider.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
        rrl_vat.setVisibility(vatShowStatus && vatStatus ? View.VISIBLE : View.GONE);
        //discount
        sb_discount.setCheckedNoEvent(discountStatus);
        sb_discount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            discountStatus = isChecked;
        });
        //vat
        sb_vat.setCheckedNoEvent(vatStatus);
        // Turning VAT off hides the rate row and the VAT divider; turning it on shows both.
        sb_vat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vatStatus = isChecked;
          rrl_vat.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
          v_vat_enable_divider.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
        });

        //vat rate
        ed_vat_rate.setFilters(new InputFilter[]{

                new InputFilterMinMaxHelper(0.0, 1000.0)

        });


        // Text that is not a number sets vatRate to 0 rather than keeping the previous value.
        QuoteHelper.addValueWatcher(ed_vat_rate, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {

                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isDouble(content)) {
                    vatRate = Double.parseDouble(content);
                } else {
                    vatRate = 0;
                }
            calPrice();
            checkEnable();
            }
        });
        // Runs in every mode, replacing the rate text written in initView. With no config or
        // customBean, vatRate is 0 and the converted zero is shown.
        ed_vat_rate.setText(QuoteHelper.changeDecSeparator(X3StringUtils.getRealDoubleValue(QuoteHelper.getVatEnlarge(vatRate))));


    }

}
