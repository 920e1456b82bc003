/*
 * A bottom-sheet dialog for editing one quoted part line: quantity, unit price, remark,
 * pre-discount price, discount and VAT switches, and a set of extra fields built from the part's
 * column list. initView binds the views, fills them from infoBean and attaches filters and
 * watchers that keep the shown total equal to quantity times unit price. On confirm, onClick
 * writes the inputs back into infoBean and opPartsList merges it into QuoteHelper's shared current
 * bean, recomputes that bean's prices and posts an EventBus event. Then either the listener gets
 * infoBean at once, or, when sourceType is "quote_list_edite_parts", the entry is stored in
 * editePriceService and sent to the server first.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.PartsLayoutHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog and its helpers share state through infoBean, the discount/VAT fields and
 * isEnableNext. isDIY is read while initView builds the views, so it must be set before then to
 * change their styling. The click handlers read isDIY again each time they run.
 */
public class X3QuoteEditePopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    EditText ed_unit;

    EditText ed_count;

    TextView tv_price;

    TextView tv_all_label;

    TextView rtv_cancle;

    TextView rtv_ok;

    ImageView iv_reduce;
    ImageView iv_plus;

    EditText ed_remark;

    LinearLayout ll_sub_content;

    LinearLayout ll_price_before_discount;
    EditText ed_price_before_discount;
    TextView tv_price_before_discount_label;
    TextView tv_unit_price_label;

    SwitchButton sb_discount;
    RelativeLayout rl_discount;
    View v_discount_divider;

    RelativeLayout rl_vat_enable;
    SwitchButton sb_vat;
    View v_vat_enable_divider;
    RelativeLayout rrl_vat;
    EditText ed_vat_rate;

    View v_bottom_margin;

    /**
     * The host activity. It supplies strings, toasts and the keyboard token, and its window is
     * what setBackgroundAlpha dims.
     */
    private Activity mContext;

    /**
     * The part being edited. It is changed in place: the sub-field handlers write into its column
     * list, and confirm overwrites its amounts, remark and flags.
     */
    QuotationInfo.PartsWorkInfo infoBean;

    /**
     * Controls whether the sub-fields, VAT rate and discount/VAT switch rows can be edited. The
     * constructor resets it to false, so only setDIY can turn it on.
     */
    private boolean isDIY = false;

    //返回的来源, 如 quote_list_edite_parts
    private String sourceType;
    /**
     * 上次的优惠状态
     */
    public boolean discountStatus;
    /**
     * 上次的vat率
     */
    public double vatRate;
    /**
     * 上次的vat状态
     */
    public boolean vatStatus;

    /**
     * 优惠的展示状态
     */
    public boolean discountShowStatus;
    /**
     * vat的展示状态
     */
    public boolean vatShowStatus;

    /**
     * Used only on the "quote_list_edite_parts" path. It must be a valid index into
     * editePriceService.quotationPartsInfoVOList, because confirm removes and re-inserts at this
     * position.
     */
    private int editePartsPosition; //编辑的项目key的索引
    QuotationInfo.ReceivePriceDetailVoListBean editePriceService; //编辑的项目key

    /**
     * Only stores the activity and the part; no views exist yet. Editing mode starts off until
     * setDIY is called.
     */
    public X3QuoteEditePopUpWindow(Activity activity, QuotationInfo.PartsWorkInfo selectInfo) {
        super(activity, R.style.MatchBottomSheetDialog);
        this.mContext = activity;
        this.infoBean = selectInfo;
        this.isDIY = false;
    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes the host activity's window, not the dialog's. An alpha of exactly 1 clears
        // FLAG_DIM_BEHIND; any other value adds it, so 0.5 dims while 1.0 restores.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha != 1) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        mContext.getWindow().setAttributes(lp);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // Every view is bound here first, because initPartSubInfo and the text setup below write
        // into ed_price_before_discount and ll_price_before_discount.
        ed_unit = getView(R.id.ed_unit_name);
        ed_count = getView(R.id.ed_count);
        tv_price = getView(R.id.tv_price);
        tv_all_label = getView(R.id.tv_all_label);
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);
        iv_plus = getView(R.id.iv_plus);
        iv_reduce = getView(R.id.iv_reduce);
        ed_remark = getView(R.id.ed_remark);
        ll_sub_content = getView(R.id.ll_sub_content);
        ll_price_before_discount = getView(R.id.ll_price_before_discount);
        ed_price_before_discount = getView(R.id.ed_price_before_discount);
        tv_price_before_discount_label = getView(R.id.tv_price_before_discount_label);
        tv_unit_price_label = getView(R.id.tv_unit_price_label);

        v_bottom_margin = getView(R.id.v_bottom_margin);

        sb_discount = getView(R.id.sb_discount);
        rl_discount = getView(R.id.rl_discount);
        v_discount_divider = getView(R.id.v_discount_divider);
        rl_vat_enable = getView(R.id.rl_vat_enable);
        sb_vat = getView(R.id.sb_vat);
        v_vat_enable_divider = getView(R.id.v_vat_enable_divider);
        rrl_vat = getView(R.id.rrl_vat);
        ed_vat_rate = getView(R.id.ed_vat_rate);

        // Builds the sub-field rows before any watcher is attached. Filling
        // ed_price_before_discount here therefore does not fire its watcher, and isEnableNext
        // stays at its initial true.
        initPartSubInfo(ll_sub_content, infoBean);

        rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
        if (null != infoBean) {
            // The unit cost is written without thousands separators because calPrice and confirm
            // later parse this text back into a double.
            ed_unit.setText(X3StringUtils.isEmpty(infoBean.unitCost + "") ? "" : QuoteHelper.getQuotePriceValueNoThousandsSeparator  (infoBean.unitCost));
            // A stored amount of zero or less is shown as 1.00, with the decimal separator passed
            // through QuoteHelper.changeDecSeparator. For example, partsAmount 0 gives "1.00", not
            // "0".
            ed_count.setText(infoBean.partsAmount <= 0 ? QuoteHelper.changeDecSeparator("1.00") : QuoteHelper.changeDecSeparator(X3StringUtils.addComma(infoBean.partsAmount + "")));
            // QuoteHelper's formatting mode picks one of three renderings of the stored total.
            // calPrice runs a few lines later and replaces this text whenever both fields parse,
            // so these branches only stay on screen if that parse throws.
            if (QuoteHelper.isThousandsSeparatorNoTrailingZeros()) {
                X3StringUtils.setPreUnit(tv_price, X3StringUtils.addThousandsSeparator(X3StringUtils.formatDoubleSmart(infoBean.totalPrice)), 12, 22);
            } else if (QuoteHelper.isThousandsSeparator()) {
                X3StringUtils.setPreUnit(tv_price, X3StringUtils.addThousandsSeparator(X3StringUtils.addComma2(infoBean.totalPrice + "")), 12, 22);
            } else {
                X3StringUtils.setPreUnit(tv_price, X3StringUtils.addComma2(infoBean.totalPrice + ""), 12, 22);
            }
            // Appends a full-width colon to the label's current text. Each run of initView adds
            // another one.
            tv_all_label.setText(tv_all_label.getText().toString() + "：");
            // The minus icon looks enabled only when the amount is above 1. For example, 1.0 shows
            // it disabled and 2.0 shows it enabled.
            iv_reduce.setImageResource(infoBean.partsAmount > 1.00 ? R.mipmap.x3_quote_diy_reduce_enable : R.mipmap.x3_quote_diy_reduce_unable);
            ed_remark.setText(X3StringUtils.getNoNUllStr(infoBean.remark));
            // Called explicitly because the quantity and unit watchers are attached only after
            // these setText calls, so filling the fields does not trigger them.
            calPrice();
        }
        // When not in DIY mode and QuoteHelper.isUpdatePrice is off, the unit price is locked and
        // greyed. The quantity stays editable.
        if (!isDIY && !QuoteHelper.isUpdatePrice) {
            ed_unit.setEnabled(false);
            ed_unit.setClickable(false);
            ed_unit.setTextColor(Color.parseColor("#B1B3BD"));


        }

        // An empty field greys out the confirm button and blocks confirmation. The unit-price
        // watcher below writes the same flag, so a filled field here enables confirmation only
        // while the unit price is filled too.
        ed_price_before_discount.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                isEnableNext = !X3StringUtils.isEmpty(content) && !X3StringUtils.isEmpty(ed_unit.getText().toString().trim());
                rtv_ok.setBackgroundColor(isEnableNext ? Color.parseColor("#0077FF") : Color.parseColor("#D7D7DB"));
            }
        });

        // On focus loss dealCountStatus raises any value below 1, or any unparseable text, to
        // 1.00. While typing, values below 1 are left alone.
        ed_count.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                //失去焦点时数量小于1就重置为1
                dealCountStatus();
            }
        });

        // The unit price allows as many decimals as QuoteHelper.getQuoteDecCount returns, with an
        // upper bound of 99999999.
        FlexibleNumberInputFilter2.apply(ed_unit, QuoteHelper.getQuoteDecCount(), false, false, Double.parseDouble("99999999"), null);
        // This watcher sets isEnableNext from the unit field alone. Whichever of the two watchers
        // ran last decides whether confirm is allowed. It also recomputes the total after every
        // change.
        QuoteHelper.addValueWatcher(ed_unit, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                rtv_ok.setBackgroundColor(X3StringUtils.isEmpty(content) ? Color.parseColor("#D7D7DB") : Color.parseColor("#0077FF"));
                isEnableNext = !X3StringUtils.isEmpty(content);
                calPrice();
            }
        });

        // The quantity filter is given the range 0.0 to 1000.0. The watcher below also clamps
        // values above 1000.
        ed_count.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 1000.0)});

        // Above 1000 the field is reset to 1000.00 with a toast and the keyboard is hidden. That
        // reset fires this watcher again, but 1000 takes neither branch, so there is no loop.
        // Below 1 only the icons change; the value is raised later by dealCountStatus. Values from
        // 1 to 1000 leave the icons as they were.
        QuoteHelper.addValueWatcher(ed_count, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                // Unparseable text leaves count at 0, which takes the below-1 branch.
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (count > 1000.00) {
                    ed_count.setText(X3StringUtils.addComma2("1000.00"));
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
                    ed_count.setSelection(ed_count.getText().length());
                    X3Utils.hideKeyboard(ed_count.getWindowToken(), mContext);
                } else if (count < 1.00) {
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
                }
                calPrice();

            }
        });

        // All four buttons are routed to onClick, which tells them apart by view id.
        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);

        rtv_cancle.setText(mContext.getString(R.string.x3_cancel_info));
        rtv_ok.setText(mContext.getString(R.string.x3_affirm_string));


        // The trailing "*" is added before labelColor runs, because labelColor paints the last
        // character of the text red.
        tv_price_before_discount_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_price_before_discount) + "*");
        labelColor(tv_price_before_discount_label);
        tv_unit_price_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_unit_price) + "*");
        labelColor(tv_unit_price_label);

        // Runs after the count and unit setup. It reads infoBean without a null check, unlike the
        // block above.
        handleDiscountVat();

        // Adds extra bottom space only when X3Utils.isAndroid15 reports true.
        if (X3Utils.isAndroid15()) {
            v_bottom_margin.setVisibility(View.VISIBLE);
        }
    }

    private void handleDiscountVat() {
        // Copies the part's discount and VAT state into the dialog fields. The switch and rate
        // listeners update these fields, and confirm reads them back.
        discountShowStatus = infoBean.discountShowStatus;
        vatShowStatus = infoBean.vatShowStatus;

        discountStatus = infoBean.isDiscountStatus();
        vatRate = infoBean.vatRate;
        vatStatus = infoBean.vatStatus;


        //可编辑  discountShowStatus 字段控制   优惠行是否显示
        if (isDIY) {
            rl_discount.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
            v_discount_divider.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
        } else {
            rl_discount.setVisibility(View.GONE);
            v_discount_divider.setVisibility(View.GONE);
        }
        //可编辑  vatShowStatus 字段控制  vat行是否显示
        if (isDIY) {
            rl_vat_enable.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
            v_vat_enable_divider.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
        } else {
            rl_vat_enable.setVisibility(View.GONE);
            v_vat_enable_divider.setVisibility(View.GONE);
        }

        // The VAT rate row follows vatShowStatus even when not in DIY mode, so a read-only rate
        // can still be shown.
        rrl_vat.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);


        // The saved states are applied with setCheckedNoEvent before the listeners are attached,
        // so the initial state fires neither listener.
        sb_discount.setCheckedNoEvent(discountStatus);

        sb_discount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            discountStatus = isChecked;
        });
        sb_vat.setCheckedNoEvent(vatStatus);
        // Turning VAT off hides the rate row and its divider. The last entered vatRate is kept,
        // but confirm only stores it while vatStatus is true.
        sb_vat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vatStatus = isChecked;
            rrl_vat.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
            v_vat_enable_divider.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
        });

        FlexibleNumberInputFilter2.apply(ed_vat_rate, QuoteHelper.getQuoteDecCount(), false, false, Double.parseDouble("99999999"), null);
        // The text is read as a percentage and stored as a fraction: "15" becomes 0.15. Text that
        // isDouble2 rejects sets the rate to 0. Because the watcher is attached before setText
        // below, filling the initial value re-derives vatRate from the shown text.
        QuoteHelper.addValueWatcher(ed_vat_rate, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {

                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isDouble2(content)) {
                    //转为小数
                    vatRate = Double.parseDouble(content) / 100;
                } else {
                    vatRate = 0;
                }
            }
        });

        ed_vat_rate.setText(X3StringUtils.getRealDoubleValue(QuoteHelper.getVatEnlarge(infoBean.vatRate)));

        // The rate can be edited only in DIY mode; otherwise it is also greyed.
        ed_vat_rate.setEnabled(isDIY);
        ed_vat_rate.setClickable(isDIY);

        if (!isDIY) {
            ed_vat_rate.setTextColor(Color.parseColor("#B1B3BD"));
        }
    }

    /**
     * Returns early when the container or the part is null. This leaves the pre-discount row in
     * its layout default state.
     */
    private void initPartSubInfo(LinearLayout root, QuotationInfo.PartsWorkInfo diyUIBean) {
        if (null == root || null == diyUIBean) {
            return;
        }

        // The pre-discount price is filled and shown only when the discount flag is on. The raw
        // double is concatenated, so 12.5 appears as "12.5" with no locale formatting.
        if (diyUIBean.isDiscountStatus()) {
            ed_price_before_discount.setText("" + diyUIBean.getOriginalUnitCost());
        }
        ll_price_before_discount.setVisibility(diyUIBean.isDiscountStatus() ? View.VISIBLE : View.GONE);

        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        // One row is added per column item, chosen by fieldType; items of any other type add
        // nothing. A row's divider is hidden only when it sits at the last list index. If the last
        // item is of an unknown type, the row before it keeps its divider.
        if (!X3StringUtils.isListEmpty(columnList)) {
            for (int i = 0; i < columnList.size(); i++) {
                PartSubItemBean subItemBean = columnList.get(i);
                //文本框
                if (PartsLayoutHelper.PartViewType.TEXT_TYPE.equals(subItemBean.getFieldType())) {
                    final int txtSavePos = i;
                    final View txtRootView = PartsLayoutHelper.getInstance().getPartTxtInputView();
                    TextView txtLaybel = txtRootView.findViewById(R.id.tv_label);
                    EditText txtValue = txtRootView.findViewById(R.id.ed_value);

                    // The value is always greyed, even in DIY mode. Only enabled and clickable
                    // follow isDIY.
                    txtValue.setEnabled(isDIY);
                    txtValue.setClickable(isDIY);
                    txtValue.setTextColor(Color.parseColor("#B1B3BD"));


                    // A null field name or value is passed through getNoNUllStr before display.
                    txtLaybel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName()));

                    txtValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));

                    if (!isDIY) {
                        //去掉placeHolder
                        txtValue.setHint("");
                    }

                    View divider = txtRootView.findViewById(R.id.v_bottom_divider);
                    divider.setVisibility(i == columnList.size() - 1 ? View.GONE : View.VISIBLE);
                    final LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txtLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
                    root.addView(txtRootView, txtLp);

                }
                //数字输入框
                else if (PartsLayoutHelper.PartViewType.NUMBER_TYPE.equals(subItemBean.getFieldType())) {
                    final int numSavePos = i;
                    final View numRootView = PartsLayoutHelper.getInstance().getPartNumInputView();
                    TextView numLaybel = numRootView.findViewById(R.id.tv_label);
                    EditText numValue = numRootView.findViewById(R.id.ed_value);
                    numValue.setEnabled(isDIY);
                    numValue.setClickable(isDIY);
                    numValue.setTextColor(Color.parseColor("#B1B3BD"));
                    numLaybel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName()));
                    QuoteHelper.addValueWatcher(numValue, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
                        @Override
                        public void onTextAfterChangeListener(String content) {

                        }
                    });
                    numValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                    if (!isDIY) {
                        //去掉placeHolder
                        numValue.setHint("");
                    }
                    View divider = numRootView.findViewById(R.id.v_bottom_divider);
                    divider.setVisibility(i == columnList.size() - 1 ? View.GONE : View.VISIBLE);
                    final LinearLayout.LayoutParams numLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    numLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());


                    root.addView(numRootView, numLp);
                }
                //选数字钮
                else if (PartsLayoutHelper.PartViewType.INTEGER_TYPE.equals(subItemBean.getFieldType())) {
                    // Integer rows show their own plus and minus icons as disabled and use a grey
                    // border. The local iv_plus and iv_reduce hide the dialog's quantity buttons
                    // only inside this block.
                    final int countSavePos = i;
                    final View countRootView = PartsLayoutHelper.getInstance().getPartIntInputView();
                    TextView countLaybel = countRootView.findViewById(R.id.tv_count_label);
                    EditText countValue = countRootView.findViewById(R.id.ed_count);
                    ImageView iv_reduce = countRootView.findViewById(R.id.iv_reduce);
                    ImageView iv_plus = countRootView.findViewById(R.id.iv_plus);
                    RoundLinearLayout rll_count_root = countRootView.findViewById(R.id.rll_count_root);

                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
                    rll_count_root.setStrokeColor(Color.parseColor("#B1B3BD"));

                    countValue.setEnabled(isDIY);
                    countValue.setClickable(isDIY);
                    countValue.setTextColor(Color.parseColor("#B1B3BD"));


                    countLaybel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName()));
                    // A numeric value is re-rendered through Double.parseDouble, so "3" is shown
                    // as "3.0". A value that fails to parse is shown unchanged.
                    try {
                        countValue.setText(Double.parseDouble(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        countValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                    }


                    View divider = countRootView.findViewById(R.id.v_bottom_divider);
                    divider.setVisibility(i == columnList.size() - 1 ? View.GONE : View.VISIBLE);
                    final LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    countLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());

                    root.addView(countRootView, countLp);
                }
                //自选零配件类型
                else if (PartsLayoutHelper.PartViewType.RADIO_TYPE.equals(subItemBean.getFieldType())) {
                    final int radioSavePos = i;
                    View radioRootView = PartsLayoutHelper.getInstance().getPartTypeView();
                    TextView tv_part_type_label = radioRootView.findViewById(R.id.tv_part_type_label);
                    TextView tv_branded_parts = radioRootView.findViewById(R.id.tv_branded_parts);
                    TextView tv_oem_parts = radioRootView.findViewById(R.id.tv_oem_parts);
                    View v_bottom_divider = radioRootView.findViewById(R.id.v_bottom_divider);
                    v_bottom_divider.setVisibility(i == columnList.size() - 1 ? View.GONE : View.VISIBLE);
                    // Passing null for the EditText means the placeholder is never applied; only
                    // the bold font and the label are set.
                    partCommonConfig(tv_part_type_label, null, subItemBean);
                    // In DIY mode a tap writes the part-type code and its localized label into
                    // this column item, then highlights the choice. Index 2 means branded and
                    // index 1 means OEM.
                    tv_branded_parts.setOnClickListener(v -> {
                        if (!isDIY) {
                            return;
                        }
                        setDiyUIBeanItemValue(diyUIBean, radioSavePos, "PRATS_TYPE_PXN", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_brand_parts));
                        setOemBrandStatus(tv_branded_parts, tv_oem_parts, 2);
                    });
                    tv_oem_parts.setOnClickListener(v -> {
                        if (!isDIY) {
                            return;
                        }
                        setDiyUIBeanItemValue(diyUIBean, radioSavePos, "PRATS_TYPE_OEM", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_original_parts));
                        setOemBrandStatus(tv_branded_parts, tv_oem_parts, 1);
                    });
                    // The stored choice is applied through the same click handlers, which write
                    // the same code back in DIY mode; it is highlighted in either mode.
                    if ("PRATS_TYPE_OEM".equals(subItemBean.getFieldValue())) {
                        tv_oem_parts.performClick();
                        setOemBrandStatus(tv_branded_parts, tv_oem_parts, 1);
                    } else if ("PRATS_TYPE_PXN".equals(subItemBean.getFieldValue())) {
                        tv_branded_parts.performClick();
                        setOemBrandStatus(tv_branded_parts, tv_oem_parts, 2);
                    }
                    //不可编辑时降低配件类型选项的透明度
                    if (!isDIY) {
                        // Outside DIY mode both options stay visible but are faded to 0.8 alpha.
                        // Their taps return early.
                        tv_branded_parts.setAlpha(0.8f);
                        tv_oem_parts.setAlpha(0.8f);
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    root.addView(radioRootView, lp);
                }
                //下拉选项 大部分为单位
                else if (PartsLayoutHelper.PartViewType.PULL_DOWN_TYPE.equals(subItemBean.getFieldType())) {
                    final int pullSavePos = i;
                    View pullRootView = PartsLayoutHelper.getInstance().getPullDownView();
                    TextView tv_label = pullRootView.findViewById(R.id.tv_label);
                    TextView tv_unit = pullRootView.findViewById(R.id.tv_unit);
                    LinearLayout ll_unit = pullRootView.findViewById(R.id.ll_unit);
                    View v_bottom_divider = pullRootView.findViewById(R.id.v_bottom_divider);
                    ImageView iv_arrow = pullRootView.findViewById(R.id.iv_arrow);

                    if (!isDIY) {
                        iv_arrow.setAlpha(0.5f);
                    }

                    v_bottom_divider.setVisibility(i == columnList.size() - 1 ? View.GONE : View.VISIBLE);
                    // The row shows the stored description, fieldValueDesc, not the raw value
                    // code.
                    tv_unit.setText(X3StringUtils.getNoNUllStr(subItemBean.fieldValueDesc));
                    partCommonConfig(tv_label, null, subItemBean);
                    ll_unit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The unit picker opens only in DIY mode and lists
                            // QuoteHelper.QUOTE_PART_UNIT_LIST. A pick updates the shown label and
                            // stores both the value and the label in the column item at this row's
                            // index.
                            if (!isDIY) {
                                return;
                            }
                            X3QuoteSelectKVPopUpWindow reasonPopUpWindow = new X3QuoteSelectKVPopUpWindow(mContext, "unit", QuoteHelper.QUOTE_PART_UNIT_LIST);
                            reasonPopUpWindow.show();
                            reasonPopUpWindow.setListener(new X3QuoteSelectKVPopUpWindow.OnClickKVListener() {
                                @Override
                                public void onClickKVListener(CommonKVParamBean bean) {
                                    tv_unit.setText(bean.label);
                                    setDiyUIBeanItemValue(diyUIBean, pullSavePos, bean.value, bean.label);
                                }
                            });
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    root.addView(pullRootView, lp);
                }
            }
        }
    }

    private void partCommonConfig(TextView txtLayBel, EditText etValue, PartSubItemBean subItemBean) {
        // A bold item loads the font asset on every call. If loading throws, the error is printed
        // and the default typeface stays.
        if (subItemBean.isBold()) {
            try {
                Typeface typeface = Typeface.createFromAsset(X3MyApp.getInstance().getApp().getAssets(), "fonts/hos_bold.ttf");
                txtLayBel.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        txtLayBel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName()));
        // The hint is set only when the placeholder is non-empty and an EditText was passed.
        if (!X3StringUtils.isEmpty(subItemBean.getPlaceholder()) && etValue != null) {
            etValue.setHint(subItemBean.getPlaceholder());
        }
    }

    private void setOemBrandStatus(TextView tv_branded_parts, TextView tv_oem_parts, int selectIndex) {
        // selectIndex 1 highlights OEM and 2 highlights branded. Any other value shows both as
        // unselected.
        tv_oem_parts.setTextColor(selectIndex == 1 ? Color.parseColor("#0077FF") : Color.parseColor("#313340"));
        tv_branded_parts.setTextColor(selectIndex == 2 ? Color.parseColor("#0077FF") : Color.parseColor("#313340"));
        tv_oem_parts.setBackgroundResource(selectIndex == 1 ? R.drawable.x3_common_0077ff_storke_8_bg : R.drawable.x3_common_ffffff_f0f0f5_8_bg);
        tv_branded_parts.setBackgroundResource(selectIndex == 2 ? R.drawable.x3_common_0077ff_storke_8_bg : R.drawable.x3_common_ffffff_f0f0f5_8_bg);
    }

    private void setDiyUIBeanItemValue(QuotationInfo.PartsWorkInfo diyUIBean, int pos, String value) {
        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        if (!X3StringUtils.isListEmpty(columnList)) {
            PartSubItemBean subItemBean = columnList.get(pos);
            subItemBean.setFieldValue(value);
            columnList.remove(pos);
            columnList.add(pos, subItemBean);
        }
    }

    private String getFieldValue(QuotationInfo.PartsWorkInfo diyUIBean, int pos) {
        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        if (!X3StringUtils.isListEmpty(columnList)) {
            return columnList.get(pos).getFieldValue();
        }
        return "";
    }

    private void setDiyUIBeanItemValue(QuotationInfo.PartsWorkInfo diyUIBean, int pos, String value, String valueDesc) {
        // Sets the value and description on the existing item. The remove and re-insert at the
        // same index leave the list order and its object unchanged, and pos must be in range. When
        // isListEmpty reports the list empty, nothing is written.
        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        if (!X3StringUtils.isListEmpty(columnList)) {
            PartSubItemBean subItemBean = columnList.get(pos);
            subItemBean.setFieldValue(value);
            subItemBean.fieldValueDesc = (valueDesc);
            columnList.remove(pos);
            columnList.add(pos, subItemBean);
        }
    }


    private void generateCountPlusReduce(ImageView iv_plus, ImageView iv_reduce, EditText ed_count, boolean isPlus) {
        if (isPlus) {
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count += 1d;
            if (count >= 1000.00) {
                count = 1000.00;
                iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
            }
            iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
            ed_count.setText(X3StringUtils.addComma(count + ""));
        } else {
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count -= 1d;
            if (count <= 1.00) {
                count = 1.00;
                iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
            }
            iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
            ed_count.setText(X3StringUtils.addComma(count + ""));
        }
    }

    private void dealCountStatus() {
        // Unparseable text leaves count at 0, so it is also reset. For example, "0.5" or ""
        // becomes 1.00 through addComma2. Values above 1000 are not handled here.
        double count = 0;
        try {
            count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count < 1.00) {
            ed_count.setText(X3StringUtils.addComma2("1.00"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_edite_dialog;
    }


    /**
     * 时间格式转换
     *
     * @return
     */
    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    /**
     * 是否允许下一步
     */
    private boolean isEnableNext = true;

    /**
     * Public and may be null. onClick checks it before either confirm path, which is why
     * manualAddPartWork's success callback can call it without a check.
     */
    public OnOPClickListener listener;


    @Override
    public void onClick(View v) {
        // Cancel only dismisses. None of the edits are copied into infoBean, but column-list
        // values already written by sub-field taps stay.
        if (v.getId() == R.id.rtv_cancle) {
            dismiss();
        } else if (v.getId() == R.id.rtv_ok) {
            // Confirm is blocked while the last watcher to run left isEnableNext false.
            if (!isEnableNext) {
                return;
            }
            // The count is normalized first, so the amount parsed below is at least 1 when the
            // field is parseable.
            dealCountStatus();

            dismiss();
            if (null != listener) {
                // The fields are written in order inside a single try. If the unit text fails to
                // parse, partsAmount is already updated, but unitCost, totalPrice, remark, flags
                // and originalUnitCost keep their old values.
                try {
                    infoBean.partsAmount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
                    infoBean.unitCost = Double.parseDouble(X3StringUtils.compStr(ed_unit.getText().toString().trim()));
                    X3LogUtils.e("unitCost_tag", "6666=  " + infoBean.unitCost);
                    infoBean.totalPrice = infoBean.partsAmount * infoBean.unitCost;
                    infoBean.remark = ed_remark.getText().toString().trim();
                    infoBean.setDiscountStatus(discountStatus);
                    infoBean.vatStatus = vatStatus;
                    if (vatStatus) {
                        infoBean.vatRate = vatRate;
                    }
                    // An empty or unparseable pre-discount field stores 0 instead of aborting the
                    // other writes.
                    double originalUnitCost = 0d;
                    try {
                        originalUnitCost = Double.parseDouble(X3StringUtils.compStr(ed_price_before_discount.getText().toString().trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    infoBean.setOriginalUnitCost(originalUnitCost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The edited part is merged into QuoteHelper's shared bean before either branch,
                // so both paths update the shared totals and post the event.
                opPartsList(infoBean);
                if ("quote_list_edite_parts".equals(sourceType)) {

                    // The entry at editePartsPosition is replaced with the edited part. The
                    // listener is not called here; manualAddPartWork calls it only after the
                    // server accepts the update.
                    editePriceService.quotationPartsInfoVOList.remove(editePartsPosition);
                    editePriceService.quotationPartsInfoVOList.add(editePartsPosition, infoBean);


                    manualAddPartWork(editePriceService);

                } else {
                    listener.onEditeOpClickListener(infoBean);
                }
            }

        } else if (v.getId() == R.id.iv_reduce) {
            // An unparseable quantity counts as 0, then becomes -1 and is clamped to 1.00. For
            // example, 3.5 goes to 2.5, and 1.5 goes to 0.5, which is clamped to 1.00 and disables
            // the icon.
            double tmpCount = 0;
            try {
                tmpCount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {

            }

            tmpCount -= 1;
            if (tmpCount <= 1.00) {
                tmpCount = 1.00;
                iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
            }
            iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
            // setText also fires the quantity watcher, which recalculates the total. The calPrice
            // call below repeats that.
            ed_count.setText(X3StringUtils.addComma(tmpCount + ""));

            calPrice();
        } else if (v.getId() == R.id.iv_plus) {
            double tmpCount = 0;
            try {
                tmpCount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {

            }

            // For example, 999.5 goes to 1000.5, which is clamped to 1000.00 and disables the plus
            // icon. The minus icon is always re-enabled.
            tmpCount += 1;
            if (tmpCount >= 1000.00) {
                tmpCount = 1000.00;
                iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
            }
            iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
            ed_count.setText(X3StringUtils.addComma(tmpCount + ""));

            calPrice();
        }
    }

    //手动添加配件工时
    public void manualAddPartWork(QuotationInfo.ReceivePriceDetailVoListBean bean) {
        // The top activity must be an X3BaseActivity, because the cast is unchecked. Its loading
        // indicator is shown for the whole request.
        X3BaseActivity act = (X3BaseActivity) X3MyApp.getInstance().getTopActivity();
        act.showLoading("");
        NetWorkHttp.getApi()
                .updateReceivePriceDetail(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        act.hideLoading();
                        X3QuoteEditePopUpWindow.this.listener.onEditeOpClickListener(X3QuoteEditePopUpWindow.this.infoBean);
                        X3QuoteEditePopUpWindow.this.dismiss();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        act.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        act.hideLoading();
                    }
                });
    }


    /**
     * Both fields must parse or nothing changes. For example, an empty unit field throws and
     * leaves the old total shown, while 2 × 12.5 shows 25 through getQuotePriceValue.
     */
    private void calPrice() {
        try {
            double partsAmount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            double unitCost = Double.parseDouble(X3StringUtils.compStr(ed_unit.getText().toString().trim()));
            double totalPrice = partsAmount * unitCost;
            X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue  (X3StringUtils.formatDoubleSmart(totalPrice)), 14, 22);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void opPartsList(QuotationInfo.PartsWorkInfo bean) {
        // Works on QuoteHelper's shared current bean. When that bean is null, no merge, total or
        // event happens.
        QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean = QuoteHelper.getInstance().tmpCurrentOpBean;
        if (null == tmpCurrentOpBean) {
            return;
        }
        List<QuotationInfo.PartsWorkInfo> partsList = tmpCurrentOpBean.quotationPartsInfoVOList;
        if (!X3StringUtils.isListEmpty(partsList)) {
            int tmpIndex = -1;
            // Matching is by uniqueId with ==, and the loop does not stop at the first hit, so the
            // last matching index wins.
            for (int i = 0; i < partsList.size(); i++) {
                QuotationInfo.PartsWorkInfo in = partsList.get(i);
                if (in.getUniqueId() == bean.getUniqueId()) {
                    //需要修改
                    tmpIndex = i;
                }
            }

            // A matched entry is removed and put back at the same index only when its amount is
            // positive. An amount of 0 or less drops it from the list.
            if (tmpIndex != -1) {
                tmpCurrentOpBean.quotationPartsInfoVOList.remove(tmpIndex);
                if (bean.partsAmount > 0) {
                    bean.totalPrice = bean.unitCost * bean.partsAmount;
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(tmpIndex, bean);
                }
            } else {
                if (bean.partsAmount > 0) {  //添加
                    bean.totalPrice = bean.unitCost * bean.partsAmount;
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
                }
            }
        } else {
            // An empty list gets a new list holding only this part, if its amount is positive.
            if (bean.partsAmount > 0) {  //添加
                bean.totalPrice = bean.unitCost * bean.partsAmount;
                tmpCurrentOpBean.quotationPartsInfoVOList = new ArrayList<>();
                tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
            }
        }

        // The parts price is re-summed from every entry's totalPrice, and the bean price adds the
        // labour price. For example, parts at 25 and 40 with manHoursPrice 30 give
        // accessoriesPrice 65 and price 95.
        double partsPriceTotal = 0d;
        if (!X3StringUtils.isListEmpty(tmpCurrentOpBean.quotationPartsInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo partsWorkInfo : tmpCurrentOpBean.quotationPartsInfoVOList) {
                partsPriceTotal += partsWorkInfo.totalPrice;
            }
        }
        tmpCurrentOpBean.accessoriesPrice = partsPriceTotal;
        tmpCurrentOpBean.price = tmpCurrentOpBean.accessoriesPrice + tmpCurrentOpBean.manHoursPrice;

        // An empty QuoteAddPartsWorkBean is posted on the default EventBus after every merge that
        // reaches this point.
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        EventBus.getDefault().post(apw);


    }


    public void setOnOPClickListener(OnOPClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the same infoBean object that confirm updated, not a copy.
     */
    public interface OnOPClickListener {
        void onEditeOpClickListener(QuotationInfo.PartsWorkInfo bean);
    }


    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    /**
     * The label must be non-empty, because the last character is painted #F64444 and the rest uses
     * colorId. A colorId of 0 selects #313340. For example, "Unit price*" gets "Unit price" in the
     * default colour and "*" in red. The text is trimmed first, so trailing spaces do not shift
     * the red character.
     */
    private void labelColor(TextView tv, int colorId, boolean isHint) {
        colorId = colorId == 0 ? Color.parseColor("#313340") : colorId;
        String label;
        if (isHint) {
            label = tv.getHint().toString().trim();
        } else {
            label = tv.getText().toString().trim();
        }
        SpannableString contentSpan = new SpannableString(label);
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, (label.length() - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), (label.length() - 1), label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Only the exact value "quote_list_edite_parts" sends confirm through the server update; any
     * other value, including null, calls the listener directly.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getEditePartsPosition() {
        return editePartsPosition;
    }

    public void setEditePartsPosition(int editePartsPosition) {
        this.editePartsPosition = editePartsPosition;
    }

    public QuotationInfo.ReceivePriceDetailVoListBean getEditePriceService() {
        return editePriceService;
    }

    /**
     * Must be set, together with the position, before confirming when sourceType is
     * "quote_list_edite_parts", because confirm edits this bean's list.
     */
    public void setEditePriceService(QuotationInfo.ReceivePriceDetailVoListBean editePriceService) {
        this.editePriceService = editePriceService;
    }

    public boolean isDIY() {
        return isDIY;
    }

    /**
     * Affects editability and styling only if set before the views are built. The tap handlers
     * read it again on each tap.
     */
    public void setDIY(boolean DIY) {
        isDIY = DIY;
    }
}
