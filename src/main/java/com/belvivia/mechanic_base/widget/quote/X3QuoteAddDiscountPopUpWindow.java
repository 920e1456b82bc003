/*
 * Shows a bottom-sheet dialog where the user sets a discount on one parts or labour entry of a
 * quotation, either as a percentage or as a fixed amount, plus a required reason, and passes the
 * result to a listener. discountType, fixed at construction, picks the visible section: "parts"
 * shows the part inputs, "work" the labour inputs, and any other value only the sub-total area.
 * Every text change, preset tap or mode switch ends in setDiscountTotalValue, which refreshes the
 * OK button state and the live remaining total computed from partLabourBean.totalPrice. The
 * quick-pick percentages live in the static QuoteHelper.discountPercentConfigList, which this
 * dialog resets to defaults, then overwrites with the server config or the preset editor's result.
 * setPartLabourBean must be called before initView runs, because initView reads the bean right
 * away through showHasDiscount and the amount watchers.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

// 折扣弹框
public class X3QuoteAddDiscountPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3QuoteSelectKVPopUpWindow.OnClickKVListener {

    /**
     * Host activity; the reason picker casts it to X3BaseActivity when the reason list has to be
     * fetched, so that path needs such an activity.
     */
    private Activity mContext;
    /**
     * Quick-pick chips for parts; chip N shows and applies
     * QuoteHelper.discountPercentConfigList.get(N), so only the first five presets ever get a
     * chip.
     */
    private TextView tv_part_percent_0,tv_part_percent_1,tv_part_percent_2,tv_part_percent_3,tv_part_percent_4;
    /**
     * Labour counterparts of the part chips, bound to the same shared preset list and index.
     */
    private TextView tv_labour_percent_0,tv_labour_percent_1,tv_labour_percent_2,tv_labour_percent_3,tv_labour_percent_4;
    /**
     * Tapping either frame opens X3QuoteEditeDiscountPercentPopUpWindow on the shared preset list.
     */
    private FrameLayout fl_part_edite_discount_percent,fl_labour_edite_discount_percent;
    private TextView tv_cancel;
    private TextView tv_ok;
    private TextView tv_part_discount_type;
    private TextView tv_part_discount_value;
    private TextView tv_part_discount_percent;
    private RelativeLayout rl_part_discount_value_input_parent;
    /**
     * Amount input for parts; its watcher caps the value at partLabourBean.totalPrice.
     */
    private EditText et_part_discount_value;
    private LinearLayout ll_part_discount_percent_parent;
    private RelativeLayout rl_part_discount_percent_input;
    /**
     * Percent input for parts; the input filter caps it at 100 and OK divides its value by 100
     * into a fraction.
     */
    private EditText et_part_discount_percent;
    private LinearLayout ll_part_discount_percent_select,ll_part_discount_percent_config_2;
    private TextView tv_part_discount_reduce_left_total;
    private TextView tv_labour_discount_value;
    private TextView tv_labour_discount_percent;
    private RelativeLayout rl_labour_discount_value_input_parent;
    private EditText et_labour_discount_value;
    private LinearLayout ll_labour_discount_percent_parent;
    private RelativeLayout rl_labour_discount_percent_input;
    private EditText et_labour_discount_percent;
    private LinearLayout ll_labour_discount_percent_select,ll_labour_discount_percent_config_2;
    private TextView tv_labour_discount_reduce_left_total;
    /**
     * Also decides which calculate-type field checkEnableNext and the OK handler read; for values
     * other than parts or work, checkEnableNext never sets discount, so OK stays disabled.
     */
    private String discountType;//类型:all sub_total,parts:零件,work:工单
    /**
     * Written only by setPartDiscountValuePercentLabelStatus; any mode value other than
     * DISCOUNT_PERCENT is stored as DISCOUNT_MONEY there.
     */
    private String partDiscountCalculateType;// DISCOUNT_PERCENT: 折扣比例,DISCOUNT_MONEY: 折扣价
    private String labourDiscountCalculateType;// DISCOUNT_PERCENT: 折扣比例,DISCOUNT_MONEY: 折扣价
    /**
     * Entry being discounted. totalPrice caps the amount and is the base of every subtotal; in
     * percent mode discountRate is a fraction (0.15 means 15%), in money mode it is an absolute
     * amount, as the subtotal formulas and the OK conversion show.
     */
    QuotationInfo.PartsWorkInfo partLabourBean;
    /**
     * Built anew on each accepted OK tap and handed to onDiscountListener.
     */
    private UpdatePartLabourDiscountBean updatePartLabourDiscountBean;
    /**
     * Not used in any calculation; only copied into the outgoing bean.
     */
    private long priceDetailId;

    public X3QuoteAddDiscountPopUpWindow(Activity context, String discountType) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.discountType = discountType;
    }

    /**
     * Returns false for the base dialog's cancel setting; inside this class the dialog closes
     * through dismiss() on Cancel and after OK.
     */
    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    private ImageView iv_select_discount_reason;
    private LinearLayout ll_discount_part_parent,ll_sub_total_parent;
    private LinearLayout ll_discount_labour_parent;
    private TextView et_discount_reason;
    private TextView tv_discount_reason_label,tv_part_discount_value_label,tv_part_discount_percent_label;
    private TextView tv_labour_discount_type,tv_labour_discount_value_label,tv_labour_discount_percent_label;
    private FrameLayout fl_part_discount_type,fl_labour_discount_type;
    /**
     * Shown when a typed amount exceeded the total and was clamped to it.
     */
    private TextView tv_part_discount_value_error,tv_labour_discount_value_error;

    /**
     * Steps run in a set order: reset presets, attach the type views, look up views, install
     * listeners and watchers, and only then prefill from the bean, so the prefill's setText calls
     * reach working watchers.
     */
    @Override
    protected void initView() {
        // The preset list is static and shared, so each opening wipes presets changed earlier and
        // restores the five defaults until getDiscountConfig answers.
        if (QuoteHelper.discountPercentConfigList == null) {
            QuoteHelper.discountPercentConfigList = new ArrayList<>();
        }
        QuoteHelper.discountPercentConfigList.clear();
        QuoteHelper.discountPercentConfigList.add(0.05);
        QuoteHelper.discountPercentConfigList.add(0.10);
        QuoteHelper.discountPercentConfigList.add(0.15);
        QuoteHelper.discountPercentConfigList.add(0.20);
        QuoteHelper.discountPercentConfigList.add(0.25);

        fl_labour_discount_type = getView(R.id.fl_labour_discount_type);
        fl_part_discount_type = getView(R.id.fl_part_discount_type);
        // The language check only chooses which of two type-selector layouts is inflated; both are
        // added the same way, full width and wrapped height.
        if(LanguageUtiles.isZhRCN() || LanguageUtiles.isUk()){
            // Inflated with the application context and attached before the getView lookups below,
            // so any views inside these layouts are already in the hierarchy when looked up.
            View mPartDiscountTypeView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_vat_percent, null);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl_part_discount_type.addView(mPartDiscountTypeView, fl);
            View mLabourDiscountTypeView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_labour_vat_percent, null);
            fl_labour_discount_type.addView(mLabourDiscountTypeView, fl);
        }else {
            View mPartDiscountTypeView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_part_vat_percent_comp, null);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl_part_discount_type.addView(mPartDiscountTypeView, fl);
            View mLabourDiscountTypeView = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_item_labour_vat_percent_comp, null);
            fl_labour_discount_type.addView(mLabourDiscountTypeView, fl);
        }
        iv_select_discount_reason = getView(R.id.iv_select_discount_reason);
        ll_discount_part_parent = getView(R.id.ll_discount_part_parent);
        ll_discount_labour_parent = getView(R.id.ll_discount_labour_parent);
        ll_sub_total_parent = getView(R.id.ll_sub_total_parent);
        et_discount_reason = getView(R.id.et_discount_reason);
        tv_part_percent_0 = getView(R.id.tv_part_percent_0);
        tv_part_percent_1 = getView(R.id.tv_part_percent_1);
        tv_part_percent_2 = getView(R.id.tv_part_percent_2);
        tv_part_percent_3 = getView(R.id.tv_part_percent_3);
        tv_part_percent_4 = getView(R.id.tv_part_percent_4);
        tv_labour_percent_0 = getView(R.id.tv_labour_percent_0);
        tv_labour_percent_1 = getView(R.id.tv_labour_percent_1);
        tv_labour_percent_2 = getView(R.id.tv_labour_percent_2);
        tv_labour_percent_3 = getView(R.id.tv_labour_percent_3);
        tv_labour_percent_4 = getView(R.id.tv_labour_percent_4);
        tv_part_discount_value = getView(R.id.tv_part_discount_value);
        tv_part_discount_type = getView(R.id.tv_part_discount_type);
        tv_part_discount_percent = getView(R.id.tv_part_discount_percent);
        rl_part_discount_value_input_parent = getView(R.id.rl_part_discount_value_input_parent);
        et_part_discount_value = getView(R.id.et_part_discount_value);
        ll_part_discount_percent_parent = getView(R.id.ll_part_discount_percent_parent);
        rl_part_discount_percent_input = getView(R.id.rl_part_discount_percent_input);
        et_part_discount_percent = getView(R.id.et_part_discount_percent);
        ll_part_discount_percent_select = getView(R.id.ll_part_discount_percent_select);
        ll_part_discount_percent_config_2 = getView(R.id.ll_part_discount_percent_config_2);
        tv_part_discount_reduce_left_total = getView(R.id.tv_part_discount_reduce_left_total);
        tv_labour_discount_value = getView(R.id.tv_labour_discount_value);
        tv_labour_discount_percent = getView(R.id.tv_labour_discount_percent);
        rl_labour_discount_value_input_parent = getView(R.id.rl_labour_discount_value_input_parent);
        et_labour_discount_value = getView(R.id.et_labour_discount_value);
        ll_labour_discount_percent_parent = getView(R.id.ll_labour_discount_percent_parent);
        rl_labour_discount_percent_input = getView(R.id.rl_labour_discount_percent_input);
        et_labour_discount_percent = getView(R.id.et_labour_discount_percent);
        ll_labour_discount_percent_select = getView(R.id.ll_labour_discount_percent_select);
        ll_labour_discount_percent_config_2 = getView(R.id.ll_labour_discount_percent_config_2);
        tv_labour_discount_reduce_left_total = getView(R.id.tv_labour_discount_reduce_left_total);
        tv_cancel = getView(R.id.tv_cancel);
        tv_ok = getView(R.id.tv_ok);

        fl_part_edite_discount_percent = getView(R.id.fl_part_edite_discount_percent);
        fl_labour_edite_discount_percent = getView(R.id.fl_labour_edite_discount_percent);

        tv_discount_reason_label = getView(R.id.tv_discount_reason_label);
        tv_part_discount_value_label = getView(R.id.tv_part_discount_value_label);
        tv_part_discount_percent_label = getView(R.id.tv_part_discount_percent_label);
        tv_labour_discount_type = getView(R.id.tv_labour_discount_type);
        tv_labour_discount_value_label = getView(R.id.tv_labour_discount_value_label);
        tv_labour_discount_percent_label = getView(R.id.tv_labour_discount_percent_label);
        tv_part_discount_value_error = getView(R.id.tv_part_discount_value_error);
        tv_labour_discount_value_error = getView(R.id.tv_labour_discount_value_error);

        // A "*" is appended to each required label before labelColor styles it.
        tv_discount_reason_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_discount_label)+"*");
        tv_part_discount_value_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reduce_val)+"*");
        tv_part_discount_percent_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reduce_percent)+"*");
        tv_labour_discount_type.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_discount_type)+"*");
        tv_labour_discount_value_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reduce_val)+"*");
        tv_labour_discount_percent_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_reduce_percent)+"*");

        X3Utils.labelColor(tv_discount_reason_label);
        X3Utils.labelColor(tv_part_discount_value_label);
        X3Utils.labelColor(tv_part_discount_percent_label);
        X3Utils.labelColor(tv_labour_discount_type);
        X3Utils.labelColor(tv_labour_discount_value_label);
        X3Utils.labelColor(tv_labour_discount_percent_label);

        iv_select_discount_reason.setOnClickListener(this);

        fl_part_edite_discount_percent.setOnClickListener(this);
        fl_labour_edite_discount_percent.setOnClickListener(this);

        // Exactly one of the three sections is visible: parts, work, or the sub-total block for
        // any other discountType.
        ll_discount_part_parent.setVisibility("parts".equals(discountType) ? View.VISIBLE:View.GONE);
        ll_discount_labour_parent.setVisibility("work".equals(discountType) ? View.VISIBLE:View.GONE);
        ll_sub_total_parent.setVisibility(!"parts".equals(discountType) && !"work".equals(discountType) ? View.VISIBLE:View.GONE);


        // Asynchronous; the chips get their texts and visibility only when one of its callbacks
        // runs handleDiscountPercentLabel.
        getDiscountConfig();

        tv_part_discount_value.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_amount_label));
        tv_part_discount_percent.setText(X3StringUtils.getInstance().getResourcesString(R.string.car_percent_title));
        tv_part_discount_type.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_type));
        et_discount_reason.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select));

        tv_part_discount_value.setOnClickListener(this);
        tv_part_discount_percent.setOnClickListener(this);
        tv_labour_discount_value.setOnClickListener(this);
        tv_labour_discount_percent.setOnClickListener(this);
        et_discount_reason.setOnClickListener(this);
        tv_part_percent_0.setOnClickListener(this);
        tv_part_percent_1.setOnClickListener(this);
        tv_part_percent_2.setOnClickListener(this);
        tv_part_percent_3.setOnClickListener(this);
        tv_part_percent_4.setOnClickListener(this);
        tv_labour_percent_0.setOnClickListener(this);
        tv_labour_percent_1.setOnClickListener(this);
        tv_labour_percent_2.setOnClickListener(this);
        tv_labour_percent_3.setOnClickListener(this);
        tv_labour_percent_4.setOnClickListener(this);

        // isFirst true sets percent as the starting mode without clearing fields; showHasDiscount
        // later switches to the saved mode if the bean has one.
        setPartDiscountValuePercentLabelStatus("DISCOUNT_PERCENT",true);//默认以百分比计算
        setLabourDiscountValuePercentLabelStatus("DISCOUNT_PERCENT",true);//默认以百分比计算

        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // 折扣
        FlexibleNumberInputFilter2.apply(et_part_discount_percent,2,false,false,100d,null);
        // Every change to the part percent recomputes the remaining total and the OK state.
        et_part_discount_percent.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                setDiscountTotalValue();
            }
        });

        //  折扣 金额
        FlexibleNumberInputFilter.apply(et_part_discount_value,2,false,false,null);
        // The amount is passed through compStr before parsing. Above the total it shows the error,
        // writes the total back and puts the caret at the end: total 80.0, typed 95 gives text
        // "80.0" with the caret at 4.
        QuoteHelper.addValueWatcher(et_part_discount_value, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isDouble(content)) {
                    double discount = Double.parseDouble(content);
                    // partLabourBean must be non-null here; the cap is its totalPrice.
                    if (discount > partLabourBean.totalPrice) {
                        tv_part_discount_value_error.setVisibility(View.VISIBLE);
                        et_part_discount_value.setText("" + partLabourBean.totalPrice);
                        // setSelection throws if the index is past the text actually kept in the
                        // field, so the caret move is guarded.
                        try {
                            et_part_discount_value.setSelection(("" + partLabourBean.totalPrice).length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The error is hidden only below the total, so after a clamp the message
                        // stays while the field holds exactly totalPrice.
                        if (discount != partLabourBean.totalPrice) {
                            tv_part_discount_value_error.setVisibility(View.GONE);
                        }
                        setDiscountTotalValue();
                    }
                } else {
                    // Empty or non-numeric text hides the error; setDiscountTotalValue then fails
                    // to parse and leaves the total label as it was.
                    tv_part_discount_value_error.setVisibility(View.GONE);
                    setDiscountTotalValue();
                }
            }
        });

        // 折扣
        FlexibleNumberInputFilter2.apply(et_labour_discount_percent,2,false,false,100d,null);
        // Labour percent edits refresh the total and OK state, as for parts.
        et_labour_discount_percent.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                setDiscountTotalValue();
            }
        });

        //  折扣 金额
        FlexibleNumberInputFilter.apply(et_labour_discount_value,2,false,false,null);
        // Labour amount watcher; it follows the same cap, clamp and error rules as parts, with the
        // cap also taken from partLabourBean.totalPrice.
        QuoteHelper.addValueWatcher(et_labour_discount_value, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isDouble(content)) {
                    double discount = Double.parseDouble(content);
                    if (discount > partLabourBean.totalPrice) {
                        tv_labour_discount_value_error.setVisibility(View.VISIBLE);
                        // With total 120.5 and typed 130, the field becomes "120.5" and the error
                        // stays up.
                        et_labour_discount_value.setText("" + partLabourBean.totalPrice);
                        try {
                            et_labour_discount_value.setSelection(("" + partLabourBean.totalPrice).length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        setDiscountTotalValue();
                        if (discount != partLabourBean.totalPrice) {
                            tv_labour_discount_value_error.setVisibility(View.GONE);
                        }
                    }
                } else {
                    setDiscountTotalValue();
                    tv_labour_discount_value_error.setVisibility(View.GONE);
                }
            }
        });

        // Both error labels get the same message text.
        tv_part_discount_value_error.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_error));
        tv_labour_discount_value_error.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_error));

        // Must follow the watchers and default modes, because its setText calls fire those
        // watchers and it then restores the saved mode.
        showHasDiscount();

        // Warms QuoteHelper's shared lookup data; the reason picker in onClick reads
        // QuoteHelper.QUOTE_DISCOUNT_REASON_LIST and fetches it itself when that list is empty.
        QuoteHelper.getReasonCommonKV();
        QuoteHelper.getUnitCommonKV();
    }
    /**
     * Shows the subtotal implied by the bean's saved discount, not by the current input. Money:
     * total 200, rate 30 gives 170; percent: total 200, rate 0.15 gives 200*0.85 = 170. With no
     * saved type the label is left unchanged; isMoneyUnitFront places the currency unit before or
     * after the number.
     */
    private void resetPartsSubTotalPrice(){
        try{
            if("DISCOUNT_MONEY".equals(partLabourBean.discountType)){
                if(QuoteHelper.isMoneyUnitFront()){
                    tv_part_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice - partLabourBean.discountRate));
                }else {
                    tv_part_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice - partLabourBean.discountRate)+UserInfoHelper.getInstance().getMoneyUnit());
                }
            }else if("DISCOUNT_PERCENT".equals(partLabourBean.discountType)){
                if(QuoteHelper.isMoneyUnitFront()){
                    tv_part_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice*(1-partLabourBean.discountRate)));
                }else {
                    tv_part_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice*(1-partLabourBean.discountRate))+UserInfoHelper.getInstance().getMoneyUnit());
                }
            }
        }catch (Exception e){
            // Any exception, such as a null bean, is logged and the label stays as it was.
            e.printStackTrace();
        }
    }
    /**
     * Labour version of resetPartsSubTotalPrice, with the same formulas written to the labour
     * label.
     */
    private void resetLabourSubTotalPrice(){
        try{
            if("DISCOUNT_MONEY".equals(partLabourBean.discountType)){
                if(QuoteHelper.isMoneyUnitFront()){
                    tv_labour_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice - partLabourBean.discountRate));
                }else {
                    tv_labour_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice - partLabourBean.discountRate)+UserInfoHelper.getInstance().getMoneyUnit());
                }
            }else if("DISCOUNT_PERCENT".equals(partLabourBean.discountType)){
                if(QuoteHelper.isMoneyUnitFront()){
                    tv_labour_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice*(1-partLabourBean.discountRate)));
                }else {
                    tv_labour_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(partLabourBean.totalPrice*(1-partLabourBean.discountRate))+UserInfoHelper.getInstance().getMoneyUnit());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Prefills the reason text and the saved mode's input. A percent rate is scaled up for
     * display, so 0.15 appears as a 15-based percent. The mode is then set with isFirst true, so
     * the text just written is kept.
     */
    private void showHasDiscount(){
        et_discount_reason.setText(X3StringUtils.getNoNUllStr(partLabourBean.discountReasonDesc));
        if("parts".equals(discountType) ) {
            resetPartsSubTotalPrice();
            if ("DISCOUNT_MONEY".equals(partLabourBean.discountType)) {
                // This setText fires the watcher while the default percent mode is still active;
                // the mode switch right after and the final setDiscountTotalValue redo the total
                // in money mode.
                et_part_discount_value.setText(X3StringUtils.getRealDoubleValue(partLabourBean.discountRate));
                setPartDiscountValuePercentLabelStatus("DISCOUNT_MONEY",true);
            } else if ("DISCOUNT_PERCENT".equals(partLabourBean.discountType)) {
                et_part_discount_percent.setText(X3StringUtils.addComma2(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(partLabourBean.discountRate))));
                setPartDiscountValuePercentLabelStatus("DISCOUNT_PERCENT",true);
            }
        }else if("work".equals(discountType)){
            resetLabourSubTotalPrice();
            if ("DISCOUNT_MONEY".equals(partLabourBean.discountType)) {
                et_labour_discount_value.setText(X3StringUtils.getRealDoubleValue(partLabourBean.discountRate));
                setLabourDiscountValuePercentLabelStatus("DISCOUNT_MONEY",true);
            } else if ("DISCOUNT_PERCENT".equals(partLabourBean.discountType)) {
                et_labour_discount_percent.setText(X3StringUtils.addComma2(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(partLabourBean.discountRate))));
                setLabourDiscountValuePercentLabelStatus("DISCOUNT_PERCENT",true);
            }
        }
        // reasonKV is rebuilt from the saved reason, so OK resends it unchanged unless a new one
        // is picked; label and value stay null when the bean has none.
        reasonKV = new CommonKVParamBean();
        reasonKV.label = partLabourBean.discountReasonDesc;
        reasonKV.value = partLabourBean.discountReason;

        // Final recompute after prefill, so the label and OK state match the restored inputs.
        setDiscountTotalValue();
    }

    /**
     * Set only by checkEnableNext; the OK handler ignores taps while it is false.
     */
    private boolean enableNext;
    /**
     * OK turns active only when the reason text and the input of the active mode are both
     * non-empty. Only emptiness is checked, so "0" counts as filled. The button background is
     * swapped to match.
     */
    private void checkEnableNext() {
        boolean reasonEnable = !X3StringUtils.isEmpty(et_discount_reason.getText().toString().trim());
        boolean discount = false;
        if("parts".equals(discountType)) {
            if("DISCOUNT_MONEY".equals(partDiscountCalculateType)){
                discount = !X3StringUtils.isEmpty(X3StringUtils.compStr(et_part_discount_value.getText().toString().trim()));
            }else if ("DISCOUNT_PERCENT".equals(partDiscountCalculateType)) {
                discount = !X3StringUtils.isEmpty(et_part_discount_percent.getText().toString().trim());
            }
        }else if("work".equals(discountType)){
            if("DISCOUNT_MONEY".equals(labourDiscountCalculateType)){
                discount = !X3StringUtils.isEmpty(X3StringUtils.compStr(et_labour_discount_value.getText().toString().trim()));
            }else if ("DISCOUNT_PERCENT".equals(labourDiscountCalculateType)) {
                discount = !X3StringUtils.isEmpty(et_labour_discount_percent.getText().toString().trim());
            }
        }
        enableNext = reasonEnable && discount;
        tv_ok.setBackgroundResource(enableNext ? R.drawable.x3_common_0077ff_12_bg : R.drawable.x3_common_d7d7db_12_bg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_add_discount_dialog;
    }

    /**
     * Converts a date string with X3DateUtils.SecondWithDay, using the three patterns given.
     */
    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    /**
     * A single click handler dispatches on view id for every control this dialog registers.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_select_discount_reason
                || v.getId() == R.id.et_discount_reason) {
            // A fast repeat tap on either reason control is dropped, so at most one picker or
            // request starts.
            if(X3Utils.isFastClickView(iv_select_discount_reason) || X3Utils.isFastClickView(et_discount_reason)) {
                return;
            }
            // With no cached reasons, the list is fetched with a loading indicator; onDone,
            // showError and NoNetCallBack each hide the indicator. The fetched list goes straight
            // into the picker.
            if(X3StringUtils.isListEmpty(QuoteHelper.QUOTE_DISCOUNT_REASON_LIST)){
                // Throws ClassCastException if the host activity is not an X3BaseActivity.
                final X3BaseActivity baseActivity = (X3BaseActivity) mContext;
                baseActivity.showLoading("");
                NetWorkHttp.getApi().showQuotationType("discount").compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<CommonKVParamBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/showQuotationType")) {
                    @Override
                    protected void onDone(List<CommonKVParamBean> list) {
                        baseActivity.hideLoading();
                        X3QuoteSelectKVPopUpWindow reasonPopUpWindow = new X3QuoteSelectKVPopUpWindow(mContext, "discount", list);
                        reasonPopUpWindow.show();
                        // The picker reports the chosen reason back through onClickKVListener on
                        // this dialog.
                        reasonPopUpWindow.setListener(X3QuoteAddDiscountPopUpWindow.this);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        baseActivity.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        baseActivity.hideLoading();
                    }
                });
            }else {
                X3QuoteSelectKVPopUpWindow reasonPopUpWindow = new X3QuoteSelectKVPopUpWindow(mContext, "discount", QuoteHelper.QUOTE_DISCOUNT_REASON_LIST);
                reasonPopUpWindow.show();
                reasonPopUpWindow.setListener(this);
            }
        } else if (v.getId() == R.id.tv_part_discount_value) {//金额
            // A user mode switch goes through the one-argument overload, which clears both inputs
            // of that section.
            setPartDiscountValuePercentLabelStatus("DISCOUNT_MONEY");
        }  else if (v.getId() == R.id.tv_part_discount_percent) {//百分比
            setPartDiscountValuePercentLabelStatus("DISCOUNT_PERCENT");
            tv_part_discount_value_error.setVisibility(View.GONE);// 金额清空时，隐藏error
        }  else if (v.getId() == R.id.tv_labour_discount_value) {//金额
            setLabourDiscountValuePercentLabelStatus("DISCOUNT_MONEY");
        }  else if (v.getId() == R.id.tv_labour_discount_percent) {//百分比
            setLabourDiscountValuePercentLabelStatus("DISCOUNT_PERCENT");
            tv_labour_discount_value_error.setVisibility(View.GONE);// 金额清空时，隐藏error
        } else if (v.getId() == R.id.tv_part_percent_0) {// 折扣配置
            setPartLabourSelectPercentConfig(et_part_discount_percent,0);
        } else if (v.getId() == R.id.tv_part_percent_1) {// 折扣配置
            setPartLabourSelectPercentConfig(et_part_discount_percent,1);
        } else if (v.getId() == R.id.tv_part_percent_2) {// 折扣配置
            setPartLabourSelectPercentConfig(et_part_discount_percent,2);
        } else if (v.getId() == R.id.tv_part_percent_3) {// 折扣配置
            setPartLabourSelectPercentConfig(et_part_discount_percent,3);
        } else if (v.getId() == R.id.tv_part_percent_4) {// 折扣配置
            setPartLabourSelectPercentConfig(et_part_discount_percent,4);
        } else if (v.getId() == R.id.tv_labour_percent_0) {//折扣配置
            setPartLabourSelectPercentConfig(et_labour_discount_percent,0);
        } else if (v.getId() == R.id.tv_labour_percent_1) {//折扣配置
            setPartLabourSelectPercentConfig(et_labour_discount_percent,1);
        } else if (v.getId() == R.id.tv_labour_percent_2) {//折扣配置
            setPartLabourSelectPercentConfig(et_labour_discount_percent,2);
        } else if (v.getId() == R.id.tv_labour_percent_3) {//折扣配置
            setPartLabourSelectPercentConfig(et_labour_discount_percent,3);
        } else if (v.getId() == R.id.tv_labour_percent_4) {//折扣配置
            setPartLabourSelectPercentConfig(et_labour_discount_percent,4);
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel closes without calling onDiscountListener.
            dismiss();
        } else if (v.getId() == R.id.tv_ok) {
            // Ignored until the form is complete, and ignored on a fast repeat tap.
            if(!enableNext || X3Utils.isFastClickView(tv_ok)) {
                return;
            }
            // The bean carries the entry id, the reason, priceDetailId, the section type, the mode
            // and the rate. A percent entry of 15 is sent as 0.15, an amount as typed; if parsing
            // fails the rate keeps the bean's default.
            updatePartLabourDiscountBean = new UpdatePartLabourDiscountBean();
            updatePartLabourDiscountBean.uniqueId = partLabourBean.getUniqueId();
            // reasonKV is either the saved reason from showHasDiscount or the latest picker
            // choice.
            if(reasonKV != null){
                updatePartLabourDiscountBean.discountReason = reasonKV.value;
                updatePartLabourDiscountBean.discountReasonDesc = reasonKV.label;
            }
            updatePartLabourDiscountBean.priceDetailId = priceDetailId;
            if("parts".equals(discountType)){
                updatePartLabourDiscountBean.type = "parts";
                updatePartLabourDiscountBean.discountType = partDiscountCalculateType;
                if ("DISCOUNT_PERCENT".equals(partDiscountCalculateType)) {
                    try{
                        updatePartLabourDiscountBean.discountRate = Double.parseDouble(et_part_discount_percent.getText().toString().trim())/100;
                    }catch (Exception e){
                        e.printStackTrace();}
                } else if ("DISCOUNT_MONEY".equals(partDiscountCalculateType)) {
                    try{
                        updatePartLabourDiscountBean.discountRate = Double.parseDouble(X3StringUtils.compStr(et_part_discount_value.getText().toString().trim()));
                    }catch (Exception e){ e.printStackTrace();}
                }
            }else if("work".equals(discountType)){
                updatePartLabourDiscountBean.type = "work";
                updatePartLabourDiscountBean.discountType = labourDiscountCalculateType;
                if ("DISCOUNT_PERCENT".equals(labourDiscountCalculateType)) {
                    try{
                        updatePartLabourDiscountBean.discountRate = Double.parseDouble(X3StringUtils.compStr(et_labour_discount_percent.getText().toString().trim()))/100;
                    }catch (Exception e){ e.printStackTrace();}
                } else if ("DISCOUNT_MONEY".equals(labourDiscountCalculateType)) {
                    try{
                        updatePartLabourDiscountBean.discountRate = Double.parseDouble(X3StringUtils.compStr(et_labour_discount_value.getText().toString().trim()));
                    }catch (Exception e){ e.printStackTrace();}
                }
            }
            // The listener is optional; the dialog is dismissed either way.
            if (onDiscountListener != null) {
                onDiscountListener.onDiscountListener(updatePartLabourDiscountBean);
            }
            dismiss();
        }else if(v.getId() == R.id.fl_part_edite_discount_percent){
            // Both edit buttons open the same editor over the shared preset list, so a change
            // shows on both sets of chips.
            editeDiscountPercent(QuoteHelper.discountPercentConfigList );
        } else if(v.getId() == R.id.fl_labour_edite_discount_percent){
            editeDiscountPercent(QuoteHelper.discountPercentConfigList );
        }
    }
    /**
     * Passes the current shared list to the editor; on confirm the static list is replaced by the
     * editor's list and all chips are redrawn from it.
     */
    private void editeDiscountPercent(List<Double> configList) {
        X3QuoteEditeDiscountPercentPopUpWindow percentPopUpWindow = new X3QuoteEditeDiscountPercentPopUpWindow(mContext);
        percentPopUpWindow.setConfigList(configList);
        percentPopUpWindow.show();
        percentPopUpWindow.setOnDiscountEditeConfigListener(new X3QuoteEditeDiscountPercentPopUpWindow.OnDiscountEditeConfigListener() {
            @Override
            public void onDiscountEditeConfigListener(List<Double> configList) {
                QuoteHelper.discountPercentConfigList = configList;
                // 更新界面已经配置的折扣
                handleDiscountPercentLabel(QuoteHelper.discountPercentConfigList);
            }
        });
    }
    // 百分比改变
    private void setPartLabourSelectPercentConfig(EditText et_value,int index) {
        // Writes the preset at index as percent text (0.15 becomes a 15-based value) and puts the
        // caret at its end; both steps are guarded so a missing index or a rejected caret position
        // is only logged.
        try {
            // 折扣改变 文本框
            et_value.setText(X3StringUtils.addComma2(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(QuoteHelper.discountPercentConfigList.get(index)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 折扣改变 文本框
            et_value.setSelection(X3StringUtils.addComma2(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(QuoteHelper.discountPercentConfigList.get(index)))).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recomputes directly as well, though the field's watcher also does so on the setText.
        setDiscountTotalValue();
    }

    // 根据折扣百分比或折扣金额计算折后小计
    private void setDiscountTotalValue() {
        // OK state is refreshed first, so it follows every edit even when parsing below fails.
        checkEnableNext();
        if("parts".equals(discountType)){
            if ("DISCOUNT_PERCENT".equals(partDiscountCalculateType)) {
                try{
                    // Percent mode: total 200 with "15" gives 200*(1-0.15) = 170. An empty field
                    // throws NumberFormatException, which is caught, so the label keeps its
                    // previous value.
                    double tmpDiscount = partLabourBean.totalPrice * (1 - Double.parseDouble(et_part_discount_percent.getText().toString().trim())/100);
                    // Result floored at zero so the label never shows a negative subtotal.
                    if (tmpDiscount < 0) {
                        tmpDiscount = 0;
                    }
                    if(QuoteHelper.isMoneyUnitFront()){
                        tv_part_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(tmpDiscount));
                    }else {
                        tv_part_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(tmpDiscount) + UserInfoHelper.getInstance().getMoneyUnit());
                    }
                }catch (Exception e){e.printStackTrace();}
            } else if ("DISCOUNT_MONEY".equals(partDiscountCalculateType)) {
                try{
                    // Money mode: total 200 minus 250 gives -50, which the check below turns into
                    // 0.
                    double tmpDiscount = partLabourBean.totalPrice - Double.parseDouble(X3StringUtils.compStr(et_part_discount_value.getText().toString().trim()));
                    if (tmpDiscount < 0) {
                        tmpDiscount = 0;
                    }
                    if(QuoteHelper.isMoneyUnitFront()){
                        tv_part_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(tmpDiscount));
                    }else {
                        tv_part_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(tmpDiscount) + UserInfoHelper.getInstance().getMoneyUnit());
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }else if("work".equals(discountType)){
            // Labour version of the same two formulas, read from the labour inputs.
            if ("DISCOUNT_PERCENT".equals(labourDiscountCalculateType)) {
                try{
                    double tmpDiscount = partLabourBean.totalPrice * (1 - Double.parseDouble(et_labour_discount_percent.getText().toString().trim())/100);
                    if (tmpDiscount < 0) {
                        tmpDiscount = 0;
                    }
                    if(QuoteHelper.isMoneyUnitFront()){
                        tv_labour_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(tmpDiscount));
                    }else {
                        tv_labour_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(tmpDiscount) + UserInfoHelper.getInstance().getMoneyUnit());
                    }
                }catch (Exception e){e.printStackTrace();}
            } else if ("DISCOUNT_MONEY".equals(labourDiscountCalculateType)) {
                try{
                    double tmpDiscount = partLabourBean.totalPrice - Double.parseDouble(X3StringUtils.compStr(et_labour_discount_value.getText().toString().trim()));
                    if (tmpDiscount < 0) {
                        tmpDiscount = 0;
                    }
                    if(QuoteHelper.isMoneyUnitFront()){
                        tv_labour_discount_reduce_left_total.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(tmpDiscount));
                    }else {
                        tv_labour_discount_reduce_left_total.setText(QuoteHelper.getQuotePriceValue(tmpDiscount) + UserInfoHelper.getInstance().getMoneyUnit());
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }

    /**
     * The one-argument form is the user toggle: isFirst false clears both inputs of the part
     * section.
     */
    private void setPartDiscountValuePercentLabelStatus(String discountType) {
        setPartDiscountValuePercentLabelStatus(discountType,false);
    }

    // 金额 百分比转换UI
    private void setPartDiscountValuePercentLabelStatus(String discountType,boolean isFirst) {
        // Highlights the chosen tab, shows only its input container and records the mode in
        // partDiscountCalculateType.
        if ("DISCOUNT_PERCENT".equals(discountType)) {
            tv_part_discount_value.setBackgroundResource(R.drawable.x3_common_ffffff_f0f0f5_8_bg);
            tv_part_discount_percent.setBackgroundResource(R.drawable.x3_common_0077ff_storke_8_bg);
            tv_part_discount_value.setTextColor(Color.parseColor("#313340"));
            tv_part_discount_percent.setTextColor(Color.parseColor("#0077FF"));
            rl_part_discount_value_input_parent.setVisibility(View.GONE);
            ll_part_discount_percent_parent.setVisibility(View.VISIBLE);
            partDiscountCalculateType = "DISCOUNT_PERCENT";
        } else {
            tv_part_discount_value.setBackgroundResource(R.drawable.x3_common_0077ff_storke_8_bg);
            tv_part_discount_percent.setBackgroundResource(R.drawable.x3_common_ffffff_f0f0f5_8_bg);
            tv_part_discount_value.setTextColor(Color.parseColor("#0077FF"));
            tv_part_discount_percent.setTextColor(Color.parseColor("#313340"));
            rl_part_discount_value_input_parent.setVisibility(View.VISIBLE);
            ll_part_discount_percent_parent.setVisibility(View.GONE);
            partDiscountCalculateType = "DISCOUNT_MONEY";
        }

        // Clearing fires the watchers, whose recompute fails on empty text; the reset below then
        // shows the subtotal from the saved discount.
        if(!isFirst){
            et_part_discount_percent.setText("");
            et_part_discount_value.setText("");
        }
        resetPartsSubTotalPrice();
    }

    /**
     * The one-argument form is the user toggle for labour and clears both labour inputs.
     */
    private void setLabourDiscountValuePercentLabelStatus(String discountType) {
        setLabourDiscountValuePercentLabelStatus(discountType,false);
    }

    // 金额 百分比转换UI
    private void setLabourDiscountValuePercentLabelStatus(String discountType,boolean isFirst) {
        // Labour version: highlights the tab, swaps the input container and records
        // labourDiscountCalculateType.
        if ("DISCOUNT_PERCENT".equals(discountType)) {
            tv_labour_discount_value.setBackgroundResource(R.drawable.x3_common_ffffff_f0f0f5_8_bg);
            tv_labour_discount_percent.setBackgroundResource(R.drawable.x3_common_0077ff_storke_8_bg);
            tv_labour_discount_value.setTextColor(Color.parseColor("#313340"));
            tv_labour_discount_percent.setTextColor(Color.parseColor("#0077FF"));
            rl_labour_discount_value_input_parent.setVisibility(View.GONE);
            ll_labour_discount_percent_parent.setVisibility(View.VISIBLE);
            labourDiscountCalculateType = "DISCOUNT_PERCENT";
        } else {
            tv_labour_discount_value.setBackgroundResource(R.drawable.x3_common_0077ff_storke_8_bg);
            tv_labour_discount_percent.setBackgroundResource(R.drawable.x3_common_ffffff_f0f0f5_8_bg);
            tv_labour_discount_value.setTextColor(Color.parseColor("#0077FF"));
            tv_labour_discount_percent.setTextColor(Color.parseColor("#313340"));
            rl_labour_discount_value_input_parent.setVisibility(View.VISIBLE);
            ll_labour_discount_percent_parent.setVisibility(View.GONE);
            labourDiscountCalculateType = "DISCOUNT_MONEY";
        }

        // Clearing before the reset makes the labour label fall back to the saved-discount
        // subtotal.
        if(!isFirst){
            et_labour_discount_value.setText("");
            et_labour_discount_percent.setText("");
        }
        resetLabourSubTotalPrice();
    }


    /**
     * Receives the bean assembled on OK, just before the dialog dismisses.
     */
    public interface OnDiscountListener {
        void onDiscountListener(UpdatePartLabourDiscountBean updateBean);
    }

    // 删除优惠回调
    public interface OnInnerDiscountItemClickListener {
        void onClickDelDiscountListener(QuotationInfo.PreferentialBean preferentialBean, int pos);
    }

    OnInnerDiscountItemClickListener listener;

    public void setListener(OnInnerDiscountItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Currently chosen reason; its value and label are copied into the outgoing bean.
     */
    CommonKVParamBean reasonKV;

    /**
     * Stores the picker's choice, shows its label and rechecks OK. A null bean is stored, then the
     * NullPointerException on its label is caught and the old text stays.
     */
    @Override
    public void onClickKVListener(CommonKVParamBean bean) {
        try {
            reasonKV = bean;
            et_discount_reason.setText(X3StringUtils.getNoNUllStr(bean.label));
            checkEnableNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the shared preset list becomes the server list, which may be null or of any
     * length. On error or no network the current list, the five defaults set in initView, is drawn
     * instead.
     */
    private void getDiscountConfig() {
        NetWorkHttp.getApi().getDiscountConfig().compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<Double>>(HttpStatusHelper.getHttpUrlCode("newQuotation/getDiscountConfig")) {
            @Override
            protected void onDone(List<Double> list) {
                QuoteHelper.discountPercentConfigList = list;
                handleDiscountPercentLabel(QuoteHelper.discountPercentConfigList);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                handleDiscountPercentLabel(QuoteHelper.discountPercentConfigList);
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                handleDiscountPercentLabel(QuoteHelper.discountPercentConfigList);
            }
        });
    }

    /**
     * Hides all ten chips first; INVISIBLE keeps their space. A null list leaves them all hidden.
     * Each entry i below 5 shows chip i in both sections, labelled with the value times 100
     * through formatDoubleSmart plus "%". Entries past the fifth get no chip.
     */
    private void handleDiscountPercentLabel(List<Double> list) {
        tv_part_percent_0.setVisibility(View.INVISIBLE);
        tv_labour_percent_0.setVisibility(View.INVISIBLE);
        tv_part_percent_1.setVisibility(View.INVISIBLE);
        tv_labour_percent_1.setVisibility(View.INVISIBLE);
        tv_part_percent_2.setVisibility(View.INVISIBLE);
        tv_labour_percent_2.setVisibility(View.INVISIBLE);
        tv_part_percent_3.setVisibility(View.INVISIBLE);
        tv_labour_percent_3.setVisibility(View.INVISIBLE);
        tv_part_percent_4.setVisibility(View.INVISIBLE);
        tv_labour_percent_4.setVisibility(View.INVISIBLE);
        if (list == null) {
            return;
        }
        int count = list.size();
        // Three presets, for example 0.05, 0.10 and 0.15, hide both second containers; four or
        // more show them.
        if (count < 4) {
            ll_part_discount_percent_config_2.setVisibility(View.GONE);
            ll_labour_discount_percent_config_2.setVisibility(View.GONE);
        } else {
            ll_part_discount_percent_config_2.setVisibility(View.VISIBLE);
            ll_labour_discount_percent_config_2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                tv_part_percent_0.setVisibility(View.VISIBLE);
                tv_labour_percent_0.setVisibility(View.VISIBLE);
                tv_part_percent_0.setText(X3StringUtils.formatDoubleSmart(list.get(0)*100)+"%");
                tv_labour_percent_0.setText(X3StringUtils.formatDoubleSmart(list.get(0)*100)+"%");
            }
            if (i == 1) {
                tv_part_percent_1.setVisibility(View.VISIBLE);
                tv_labour_percent_1.setVisibility(View.VISIBLE);
                tv_part_percent_1.setText(X3StringUtils.formatDoubleSmart(list.get(1)*100)+"%");
                tv_labour_percent_1.setText(X3StringUtils.formatDoubleSmart(list.get(1)*100)+"%");
            }
            if (i == 2) {
                tv_part_percent_2.setVisibility(View.VISIBLE);
                tv_labour_percent_2.setVisibility(View.VISIBLE);
                tv_part_percent_2.setText(X3StringUtils.formatDoubleSmart(list.get(2)*100)+"%");
                tv_labour_percent_2.setText(X3StringUtils.formatDoubleSmart(list.get(2)*100)+"%");
            }
            if (i == 3) {
                tv_part_percent_3.setVisibility(View.VISIBLE);
                tv_labour_percent_3.setVisibility(View.VISIBLE);
                tv_part_percent_3.setText(X3StringUtils.formatDoubleSmart(list.get(3)*100)+"%");
                tv_labour_percent_3.setText(X3StringUtils.formatDoubleSmart(list.get(3)*100)+"%");
            }
            if (i == 4) {
                tv_part_percent_4.setVisibility(View.VISIBLE);
                tv_labour_percent_4.setVisibility(View.VISIBLE);
                tv_part_percent_4.setText(X3StringUtils.formatDoubleSmart(list.get(4)*100)+"%");
                tv_labour_percent_4.setText(X3StringUtils.formatDoubleSmart(list.get(4)*100)+"%");
            }
        }

    }

    public QuotationInfo.PartsWorkInfo getPartLabourBean() {
        return partLabourBean;
    }

    /**
     * Must be called before the dialog builds its views, since initView reads this bean directly.
     */
    public void setPartLabourBean(QuotationInfo.PartsWorkInfo partLabourBean) {
        this.partLabourBean = partLabourBean;
    }

    public long getPriceDetailId() {
        return priceDetailId;
    }

    /**
     * Only copied into the outgoing bean on OK.
     */
    public void setPriceDetailId(long priceDetailId) {
        this.priceDetailId = priceDetailId;
    }

    /**
     * Public, so it can be set directly or through the setter; null means OK only dismisses.
     */
    public OnDiscountListener onDiscountListener;

    public void setOnDiscountListener(OnDiscountListener onDiscountListener) {
        this.onDiscountListener = onDiscountListener;
    }
}
