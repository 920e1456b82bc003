/*
 * Bottom-sheet dialog for entering or editing one custom part line of a quote: unit price,
 * quantity, remark, discount and VAT switches, plus extra fields built at run time from the part's
 * column list. initView binds the views, builds the extra rows through initPartSubInfo, and
 * attaches watchers that recompute the total (calPrice) and the confirm gate (checkEnable). It
 * then fills values from editedPartsInfoBean and sets up discount and VAT in handleDiscountVat.
 * Every extra-field edit is written straight into that bean's column list and into
 * partDesSubCacheBeanMap. On confirm, onClick copies the main fields into the same bean and then
 * takes one of three paths: the server update in manualAddPartWork, the edit callback, or
 * appending to QuoteHelper's current operation list with an EventBus post. The bean, and for the
 * server path the price service, position and source type, must be set before initView runs.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.belvivia.mechanic_base.bean.quote.PartDesSubCacheBean;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo.PartsWorkInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.PartsLayoutHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks on the four fixed buttons (cancel, confirm, plus, reduce) through onClick. The
 * buttons built for extra fields use their own lambdas instead.
 */
public class X3QuoteDIYPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    /**
     * Price-per-unit input, bound to the view id ed_unit_name. Its parsed value becomes unitCost
     * and feeds calPrice and checkEnable.
     */
    EditText ed_unit;
    /**
     * Quantity input. Its parsed value becomes partsAmount, and checkEnable requires it to be at
     * least 1.
     */
    EditText ed_count;
    /**
     * Shows quantity times unit price. It is written once from the bean in edit mode and after
     * that by calPrice.
     */
    TextView tv_price;
    TextView tv_all_label;
    TextView rtv_cancle;
    TextView rtv_ok;
    TextView tv_title;
    ImageView iv_reduce;
    ImageView iv_plus;
    TextView tv_unit_price_label;
    TextView tv_count_label;
    EditText ed_remark;
    LinearLayout ll_sub_content;
    LinearLayout ll_price_before_discount;
    TextView tv_price_before_discount_label;

    // 折扣税
    LinearLayout ll_discount_vat_parent;
    /**
     * Rows of the discount/VAT block. Their visibility follows the bean's show flags and the VAT
     * switch, as set up in handleDiscountVat.
     */
    RelativeLayout rl_discount;
    View v_discount_divider;
    RelativeLayout rl_vat_enable;
    View v_vat_enable_divider;
    RelativeLayout rrl_vat;
    EditText ed_vat_rate;
    SwitchButton sb_vat;
    SwitchButton sb_discount;

    private Activity mContext;

    /**
     * The part being entered. It is edited in place in both modes: extra-field edits write into
     * its column list at once, and the main fields are copied in on confirm.
     */
    private PartsWorkInfo editedPartsInfoBean;
    /**
     * True only when the two-argument constructor was used. It controls whether fields are
     * prefilled and which confirm path onClick takes.
     */
    private boolean isEditeParts;
    /**
     * Owner of the parts list that is updated on the server. It is used only when sourceType
     * equals "quote_list_edite_parts".
     */
    QuotationInfo.ReceivePriceDetailVoListBean editePriceService;
    /**
     * Index in editePriceService.quotationPartsInfoVOList that the edited bean replaces. It must
     * be a valid index for that list.
     */
    private int editePartsPosition;
    /**
     * Compared with "quote_list_edite_parts" in onClick to choose between the server update and
     * the plain edit callback.
     */
    private String sourceType;
    /**
     * Add mode: isEditeParts stays false, so the bean must still be supplied through setDiyUIBean
     * before initView runs, because handleDiscountVat and the extra-field builder read it.
     */
    public X3QuoteDIYPopUpWindow(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Edit mode: the given bean prefills the fields and is updated in place when the user
     * confirms.
     */
    public X3QuoteDIYPopUpWindow(Activity context, PartsWorkInfo diyUIBean) {
        super(context, R.style.dialog);
        mContext = context;
        this.isEditeParts = true;
        this.editedPartsInfoBean = diyUIBean;
    }

    /**
     * Changes the host activity's window, not the dialog's. Any alpha other than 1 also turns on
     * behind-dimming, and exactly 1 clears it. For example, 0.5f dims the window and 1f restores
     * it.
     */
    public void setBackgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha != 1) {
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
        ed_unit = getView(R.id.ed_unit_name);
        ed_count = getView(R.id.ed_count);
        tv_price = getView(R.id.tv_price);
        tv_all_label = getView(R.id.tv_all_label);
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);
        iv_reduce = getView(R.id.iv_reduce);
        iv_plus = getView(R.id.iv_plus);
        tv_title = getView(R.id.tv_title);
        tv_unit_price_label = getView(R.id.tv_unit_price_label);
        tv_count_label = getView(R.id.tv_count_label);
        ed_remark = getView(R.id.ed_remark);
        ll_sub_content = getView(R.id.ll_sub_content);
        ll_price_before_discount = getView(R.id.ll_price_before_discount);
        tv_price_before_discount_label = getView(R.id.tv_price_before_discount_label);

        ll_discount_vat_parent = getView(R.id.ll_discount_vat_parent);
        rl_discount = getView(R.id.rl_discount);
        v_discount_divider = getView(R.id.v_discount_divider);
        rl_vat_enable = getView(R.id.rl_vat_enable);
        v_vat_enable_divider = getView(R.id.v_vat_enable_divider);
        rrl_vat = getView(R.id.rrl_vat);
        ed_vat_rate = getView(R.id.ed_vat_rate);
        sb_vat = getView(R.id.sb_vat);
        sb_discount = getView(R.id.sb_discount);

        tv_title.setText(mContext.getString(R.string.x3_quote_diy_parts));

        // Builds one row per supported column type inside ll_sub_content. This returns without
        // adding anything when the bean is null.
        initPartSubInfo(ll_sub_content, editedPartsInfoBean);

        // Appends an asterisk and then colors it separately through labelColor, which treats the
        // last character as the required marker.
        tv_unit_price_label.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_guide_price) + "*");
        labelColor(tv_unit_price_label);

        tv_count_label.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_count_label) + "*");
        labelColor(tv_count_label);

        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);

        // Configured with the quote's decimal count from QuoteHelper and the value 99999999, the
        // same setup used for the numeric extra fields.
        FlexibleNumberInputFilter2.apply(ed_unit,
                QuoteHelper.getQuoteDecCount(),
                false,
                false,
                Double.parseDouble("99999999"),
                null
        );

        // Each price change recomputes the shown total and re-evaluates whether confirm is
        // enabled.
        QuoteHelper.addValueWatcher(ed_unit, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                calPrice();
                checkEnable();
            }
        });

        // The min/max helper gets the bounds 0 and 1000. The watcher below still clamps anything
        // above 1000, so values that get past the filter are also capped.
        ed_count.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 1000)});

        // Keeps the quantity within range and the plus/reduce icons in step with it. Above 1000
        // the text is replaced by 1000 in the locale format and a toast is shown. Below 1 the text
        // is cleared once. When that cleared text comes back through this listener,
        // hasSetDefaultCount is already true, so it falls to the else branch instead of clearing
        // again. For example, typing "0" leads to "" with the reduce icon disabled and the confirm
        // button gated off.
        QuoteHelper.addValueWatcher(ed_count, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                // A parse failure leaves count at 0, handled like an empty count.
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any quantity above 1 makes reducing possible, so the reduce icon is enabled
                // before the range checks.
                if (count > 1) {
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
                }
                if (count > 1000) {
                    hasSetDefaultCount = false;
                    ed_count.setText(QuoteHelper.changeDecSeparator(X3StringUtils.addComma2("1000.00")));
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
                    ed_count.setSelection(ed_count.getText().length());
                    X3Utils.hideKeyboard(ed_count.getWindowToken(), mContext);
                } else if (count < 1 && !hasSetDefaultCount) {
                    hasSetDefaultCount = true;
                    iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
                    iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
                    ed_count.setText("");
                    ed_count.setSelection(0);
                } else {
                    hasSetDefaultCount = false;
                }
                calPrice();
                checkEnable();
            }
        });
        // In right-to-left locales the price field takes plain text input.
        if (LanguageUtiles.isRtl()) {
            ed_unit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Appends a full-width colon to whatever label text the layout provides.
        tv_all_label.setText(tv_all_label.getText().toString() + "：");
        iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
        // Default quantity is 1.00, with the locale's decimal separator. In edit mode it is
        // overwritten by partsAmount just below.
        ed_count.setText(X3StringUtils.getNoNUllStr(QuoteHelper.changeDecSeparator("1.00")));
        if (isEditeParts && null != editedPartsInfoBean) {
            ed_count.setText(X3StringUtils.getNoNUllStr(QuoteHelper.changeDecSeparator(editedPartsInfoBean.partsAmount + "")));
            // The price text is formatted in one of two ways depending on QuoteHelper's
            // thousands-separator setting: formatDoubleSmart or addComma3. In both cases the
            // decimal separator is changed afterwards.
            if (QuoteHelper.isThousandsSeparatorNoTrailingZeros()) {
                ed_unit.setText(X3StringUtils.getNoNUllStr(QuoteHelper.changeDecSeparator(X3StringUtils.formatDoubleSmart(editedPartsInfoBean.unitCost))));
            } else {
                ed_unit.setText(X3StringUtils.getNoNUllStr(QuoteHelper.changeDecSeparator( X3StringUtils.addComma3(editedPartsInfoBean.unitCost + ""))));
            }
            // Initial total taken straight from the bean. Later totals come from calPrice, which
            // formats through setPreUnit instead.
            tv_price.setText(QuoteHelper.getQuotePriceValue(Double.valueOf(editedPartsInfoBean.partsAmount * editedPartsInfoBean.unitCost)));
            ed_remark.setText(X3StringUtils.getNoNUllStr(editedPartsInfoBean.remark));
        }
        ed_remark.setVisibility(View.VISIBLE);
        rtv_cancle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        // Reads editedPartsInfoBean without a null check, so a bean must be present in both modes.
        handleDiscountVat();
        // Requested after the views are ready. The unit picker opened from a pull-down extra field
        // reads its options from QuoteHelper.QUOTE_PART_UNIT_LIST.
        QuoteHelper.getUnitCommonKV();
        QuoteHelper.getReasonCommonKV();
    }


    /**
     * Working copies of the bean's discount and VAT values. They change with the switches and rate
     * field, and are written back only on confirm. Cancelling leaves the bean's versions
     * untouched.
     */
    public boolean discountStatus;
    public double vatRate;
    public boolean vatStatus;
    public boolean discountShowStatus;
    public boolean vatShowStatus;
    /**
     * Copies the show flags and current values out of the bean and applies visibility.
     * setCheckedNoEvent sets the initial switch states without firing a change callback. At first
     * the rate row follows vatShowStatus. After the user toggles VAT, the rate row and its divider
     * follow the switch.
     */
    private void handleDiscountVat(){

        discountShowStatus = editedPartsInfoBean.discountShowStatus;
        vatShowStatus = editedPartsInfoBean.vatShowStatus;

        discountStatus = editedPartsInfoBean.isDiscountStatus();
        vatRate = editedPartsInfoBean.vatRate;
        vatStatus = editedPartsInfoBean.vatStatus;

        rl_discount.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
        v_discount_divider.setVisibility(discountShowStatus ? View.VISIBLE : View.GONE);
        rl_vat_enable.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
        v_vat_enable_divider.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);
        rrl_vat.setVisibility(vatShowStatus ? View.VISIBLE : View.GONE);

        sb_discount.setCheckedNoEvent(discountStatus);
        // The discount switch only updates the working flag. checkEnable does not depend on it.
        sb_discount.setOnCheckedChangeListener((buttonView, isChecked) -> discountStatus = isChecked);

        // VAT
        sb_vat.setCheckedNoEvent(vatStatus);
        sb_vat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vatStatus = isChecked;
            rrl_vat.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
            v_vat_enable_divider.setVisibility(vatStatus ? View.VISIBLE : View.GONE);
        });

        // The rate field uses the same 0 to 1000 min/max helper as the quantity.
        ed_vat_rate.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 1000)});

        // Turns the typed percentage into a fraction. For example, "15" gives 0.15. Empty or
        // non-numeric text gives 0.
        QuoteHelper.addValueWatcher(ed_vat_rate, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isEmpty(content) || !X3StringUtils.isDouble2(content)) {
                    vatRate = 0;
                } else {
                    vatRate = Double.parseDouble(content) / 100;
                }
            }
        });
        // Prefills the field from the bean's stored rate after passing it through
        // QuoteHelper.getVatEnlarge. This runs after the watcher is attached, so it can also
        // initialise vatRate from the shown text.
        ed_vat_rate.setText(X3StringUtils.getRealDoubleValue(QuoteHelper.getVatEnlarge(editedPartsInfoBean.vatRate)));
    }


    /**
     * HashMap.put replaces any cache entry already stored under the same key.
     */
    private void savePartDesSubCacheBean(String saveKey, PartDesSubCacheBean cacheBean) {
        partDesSubCacheBeanMap.put(saveKey, cacheBean);
    }

    /**
     * Returns the cached entry for a key, or a new empty one when the key is missing or maps to
     * null. A new entry is not stored until savePartDesSubCacheBean is called, which is why every
     * caller saves right after changing it.
     */
    private PartDesSubCacheBean getPartDesSubCacheBean(String key) {
        PartDesSubCacheBean cb;
        if (partDesSubCacheBeanMap != null && partDesSubCacheBeanMap.containsKey(key)) {
            cb = partDesSubCacheBeanMap.get(key);
            if (null == cb) {
                cb = new PartDesSubCacheBean();
            }
            return cb;
        } else {
            cb = new PartDesSubCacheBean();
            return cb;
        }
    }

    /**
     * Keyed by PartsLayoutHelper.getGenViewSaveKey(column position). Each extra-field listener
     * reads, changes and re-saves its entry here.
     */
    private Map<String, PartDesSubCacheBean> partDesSubCacheBeanMap = new HashMap<>();

    /**
     * Writes a value into the column at pos, in place. Removing and re-inserting at the same index
     * keeps the list's size and order. A null or empty list is left alone. pos comes from the loop
     * index in initPartSubInfo, so it matches the column the row was built from.
     */
    private void setDiyUIBeanItemValue(PartsWorkInfo diyUIBean, int pos, String value) {
        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        if (!X3StringUtils.isListEmpty(columnList)) {
            PartSubItemBean subItemBean = columnList.get(pos);
            subItemBean.setFieldValue(value);
            columnList.remove(pos);
            columnList.add(pos, subItemBean);
        }
    }

    /**
     * Same as the overload above, but also stores the display text in fieldValueDesc. The
     * pull-down row uses it to keep both the code value and its label.
     */
    private void setDiyUIBeanItemValue(PartsWorkInfo diyUIBean, int pos, String value, String valueDesc) {
        List<PartSubItemBean> columnList = diyUIBean.getColumnList();
        if (!X3StringUtils.isListEmpty(columnList)) {
            PartSubItemBean subItemBean = columnList.get(pos);
            subItemBean.setFieldValue(value);
            subItemBean.fieldValueDesc = valueDesc;
            columnList.remove(pos);
            columnList.add(pos, subItemBean);
        }
    }

    /**
     * Adds one row per column, chosen by field type: text, number, integer with plus/reduce
     * buttons, branded/original radio, or pull-down. Columns of any other type get no row. Each
     * branch copies the index into its own local variable so the listeners capture a fixed
     * position. Each row hides its bottom divider when it is the last column.
     */
    private void initPartSubInfo(LinearLayout root, PartsWorkInfo diyUIBean) {
        if (null != root && null != diyUIBean) {
            List<PartSubItemBean> columnList = diyUIBean.getColumnList();
            if (!X3StringUtils.isListEmpty(columnList)) {
                for (int i = 0; i < columnList.size(); i++) {
                    PartSubItemBean subItemBean = columnList.get(i);
                    if (PartsLayoutHelper.PartViewType.TEXT_TYPE.equals(subItemBean.getFieldType())) {
                        //----------------------------------文本类型---------------------------------//
                        int txtSavePos = i;
                        View txtRootView = PartsLayoutHelper.getInstance().getPartTxtInputView();
                        TextView txtLaybel = txtRootView.findViewById(R.id.tv_label);
                        EditText txtValue = txtRootView.findViewById(R.id.ed_value);
                        txtValue.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_input_tips));
                        if (isEditeParts) {
                            // In the text branch the saved value is set before the watcher is
                            // attached. Prefilling therefore does not write back into the cache or
                            // the column list.
                            txtValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                        }
                        View divider = txtRootView.findViewById(R.id.v_bottom_divider);
                        divider.setVisibility(i == (columnList.size() - 1) ? View.GONE : View.VISIBLE);
                        // Every keystroke goes into the cache and straight into the bean's column
                        // list. These edits stay on the bean even if the dialog is then cancelled.
                        txtValue.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            protected void textInputAfter(String content) {
                                PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(txtSavePos));
                                cb.txtValue = content;
                                savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(txtSavePos), cb);
                                setDiyUIBeanItemValue(diyUIBean, txtSavePos, content);
                            }
                        });
                        partCommonConfig(txtLaybel, txtValue, subItemBean);

                        LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Text, number and integer rows get a 16dp top margin. Radio and pull-down
                        // rows are added without one.
                        txtLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
                        root.addView(txtRootView, txtLp);

                    } else if (PartsLayoutHelper.PartViewType.NUMBER_TYPE.equals(subItemBean.getFieldType())) {
                        //----------------------------------数值类型---------------------------------//
                        int numSavePos = i;
                        View numRootView = PartsLayoutHelper.getInstance().getPartNumInputView();
                        TextView numLaybel = numRootView.findViewById(R.id.tv_label);
                        EditText numValue = numRootView.findViewById(R.id.ed_value);
                        numValue.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_input_tips));
                        View divider = numRootView.findViewById(R.id.v_bottom_divider);
                        divider.setVisibility(i == (columnList.size() - 1) ? View.GONE : View.VISIBLE);
                        // Same filter setup as the main price field.
                        FlexibleNumberInputFilter2.apply(numValue,
                                QuoteHelper.getQuoteDecCount(),
                                false,
                                false,
                                Double.parseDouble("99999999"),
                                null);
                        // The cache keeps the parsed number, or 0 when parsing fails. The column
                        // list keeps the normalised text. Clearing the field gives numValue 0 and
                        // an empty field value, which isAllRequiredHasInput counts as missing.
                        QuoteHelper.addValueWatcher(numValue, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
                            @Override
                            public void onTextAfterChangeListener(String content) {
                                content = X3StringUtils.compStr(content);
                                double value = 0;
                                try {
                                    value = Double.parseDouble(content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(numSavePos));
                                cb.numValue = value;
                                savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(numSavePos), cb);
                                setDiyUIBeanItemValue(diyUIBean, numSavePos, content);
                            }
                        });
                        // In this branch the prefill comes after the watcher is attached. If the
                        // watcher reacts to setText, the saved value also goes back into the
                        // cache.
                        if (isEditeParts) {
                            numValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                        }
                        partCommonConfig(numLaybel, numValue, subItemBean);

                        LinearLayout.LayoutParams numLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        numLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
                        root.addView(numRootView, numLp);

                    } else if (PartsLayoutHelper.PartViewType.INTEGER_TYPE.equals(subItemBean.getFieldType())) {
                        //----------------------------------增减类型---------------------------------//
                        int countSavePos = i;
                        // The local iv_reduce and iv_plus hide the dialog's fields of the same
                        // names. These buttons only change this row's count text, not the main
                        // quantity.
                        View countRootView = PartsLayoutHelper.getInstance().getPartIntInputView();

                        TextView countLaybel = countRootView.findViewById(R.id.tv_count_label);
                        EditText countValue = countRootView.findViewById(R.id.ed_count);
                        ImageView iv_reduce = countRootView.findViewById(R.id.iv_reduce);
                        ImageView iv_plus = countRootView.findViewById(R.id.iv_plus);
                        if (isEditeParts) {
                            countValue.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                        }
                        View divider = countRootView.findViewById(R.id.v_bottom_divider);
                        divider.setVisibility(i == (columnList.size() - 1) ? View.GONE : View.VISIBLE);
                        iv_reduce.setOnClickListener((view) -> {
                            generateCountPlusReduce(iv_plus, iv_reduce, countValue, false);
                        });
                        iv_plus.setOnClickListener((view) -> {
                            generateCountPlusReduce(iv_plus, iv_reduce, countValue, true);
                        });
                        // The same 0 to 1000 bounds as the main quantity. The buttons also clamp
                        // the value to at least 1.
                        countValue.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 1000)});

                        // Parses the raw text for the cache, with 0 when parsing fails, and stores
                        // the text in the column list. Extra-field watchers do not call
                        // checkEnable. The confirm gate sees these values on the next price or
                        // quantity change.
                        countValue.addTextChangedListener(new X3EdittextWatcher() {
                            @Override
                            protected void textInputAfter(String content) {
                                double value = 0;
                                try {
                                    value = Double.parseDouble(content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(countSavePos));
                                cb.countValue = value;
                                savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(countSavePos), cb);
                                setDiyUIBeanItemValue(diyUIBean, countSavePos, content);
                            }
                        });

                        partCommonConfig(countLaybel, countValue, subItemBean);

                        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        countLp.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
                        root.addView(countRootView, countLp);

                    } else if (PartsLayoutHelper.PartViewType.RADIO_TYPE.equals(subItemBean.getFieldType())) {
                        // The two choices write fixed code strings into the cache and the column
                        // list and set the highlight. In edit mode one of them is clicked
                        // programmatically, so the stored value is written again and shown. Any
                        // value other than the original-parts code, including empty, selects
                        // branded. In add mode neither is highlighted and the column value stays
                        // as it was.
                        int radioSavePos = i;
                        //------------------------------原厂品，品牌品类型------------------------------//
                        View radioRootView = PartsLayoutHelper.getInstance().getPartTypeView();
                        TextView tv_part_type_label = radioRootView.findViewById(R.id.tv_part_type_label);
                        TextView tv_branded_parts = radioRootView.findViewById(R.id.tv_branded_parts);
                        TextView tv_oem_parts = radioRootView.findViewById(R.id.tv_oem_parts);
                        View v_bottom_divider = radioRootView.findViewById(R.id.v_bottom_divider);
                        v_bottom_divider.setVisibility(i == (columnList.size() - 1) ? View.GONE : View.VISIBLE);
                        partCommonConfig(tv_part_type_label, null, subItemBean);
                        tv_branded_parts.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_brand_parts));
                        tv_oem_parts.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_original_parts));
                        tv_branded_parts.setOnClickListener((view) -> {
                            //品牌品
                            PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(radioSavePos));
                            cb.radioValue = "PRATS_TYPE_PXN";
                            savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(radioSavePos), cb);
                            setDiyUIBeanItemValue(diyUIBean, radioSavePos, "PRATS_TYPE_PXN");
                            setOemBrandStatus(tv_branded_parts, tv_oem_parts, 2);
                        });
                        tv_oem_parts.setOnClickListener((view) -> {
                            //原厂品
                            PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(radioSavePos));
                            cb.radioValue = "PRATS_TYPE_OEM";
                            savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(radioSavePos), cb);
                            setDiyUIBeanItemValue(diyUIBean, radioSavePos, "PRATS_TYPE_OEM");
                            setOemBrandStatus(tv_branded_parts, tv_oem_parts, 1);
                        });
                        if (isEditeParts) {
                            if ("PRATS_TYPE_OEM".equals(subItemBean.getFieldValue())) {
                                //原厂品
                                tv_oem_parts.performClick();
                            } else {
                                //品牌品
                                tv_branded_parts.performClick();
                            }
                        }
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        root.addView(radioRootView, lp);
                    } else if (PartsLayoutHelper.PartViewType.PULL_DOWN_TYPE.equals(subItemBean.getFieldType())) {
                        int pullSavePos = i;
                        //-------------------------------单位下拉-------------------------------//
                        View pullRootView = PartsLayoutHelper.getInstance().getPullDownView();
                        TextView tv_label = pullRootView.findViewById(R.id.tv_label);
                        TextView tv_unit = pullRootView.findViewById(R.id.tv_unit);
                        LinearLayout ll_unit = pullRootView.findViewById(R.id.ll_unit);
                        View v_bottom_divider = pullRootView.findViewById(R.id.v_bottom_divider);
                        v_bottom_divider.setVisibility(i == (columnList.size() - 1) ? View.GONE : View.VISIBLE);
                        tv_unit.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select));
                        tv_unit.setText(X3StringUtils.getNoNUllStr(subItemBean.fieldValueDesc));
                        partCommonConfig(tv_label, null, subItemBean);
                        ll_unit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                X3QuoteSelectKVPopUpWindow reasonPopUpWindow = new X3QuoteSelectKVPopUpWindow(mContext, "unit", QuoteHelper.QUOTE_PART_UNIT_LIST);
                                reasonPopUpWindow.show();
                                reasonPopUpWindow.setListener(new X3QuoteSelectKVPopUpWindow.OnClickKVListener() {
                                    @Override
                                    public void onClickKVListener(CommonKVParamBean bean) {
                                        tv_unit.setText(bean.label);
                                        PartDesSubCacheBean cb = getPartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(pullSavePos));
                                        cb.pullDownValue = bean.value;
                                        cb.pullDownValueDes = bean.label;
                                        savePartDesSubCacheBean(PartsLayoutHelper.getGenViewSaveKey(pullSavePos), cb);
                                        setDiyUIBeanItemValue(diyUIBean, pullSavePos, bean.value, bean.label);
                                    }
                                });

                            }
                        });
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        root.addView(pullRootView, lp);
                    }
                }
            }
        }
    }

    /**
     * Selection index 1 highlights the original-parts option and 2 highlights branded. Any other
     * index shows both in the default style.
     */
    private void setOemBrandStatus(TextView tv_branded_parts, TextView tv_oem_parts, int selectIndex) {
        tv_oem_parts.setTextColor(selectIndex == 1 ? Color.parseColor("#0077FF") : Color.parseColor("#313340"));
        tv_branded_parts.setTextColor(selectIndex == 2 ? Color.parseColor("#0077FF") : Color.parseColor("#313340"));

        tv_oem_parts.setBackgroundResource(selectIndex == 1 ? R.drawable.x3_common_0077ff_storke_8_bg : R.drawable.x3_common_ffffff_f0f0f5_8_bg);
        tv_branded_parts.setBackgroundResource(selectIndex == 2 ? R.drawable.x3_common_0077ff_storke_8_bg : R.drawable.x3_common_ffffff_f0f0f5_8_bg);
    }

    /**
     * Steps a count field by one and clamps it: the upper limit 1000 disables plus, and the lower
     * limit 1 disables reduce. Each press re-enables the opposite button. For example, "999" plus
     * gives 1000 with plus disabled. "1" reduce gives 0, which is clamped back to 1. Empty or
     * unparseable text counts as 0, so plus gives 1. The result is written as count plus "",
     * passed through addComma.
     */
    private void generateCountPlusReduce(ImageView iv_plus, ImageView iv_reduce, EditText ed_count, boolean isPlus) {
        if (isPlus) {// add
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = count + 1;
            if (count >= 1000) {
                count = 1000;
                iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
            }
            iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
            ed_count.setText(X3StringUtils.addComma(count + ""));
        } else {// dec
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = count - 1;
            if (count <= 1) {
                count = 1;
                iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
            }
            iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);
            ed_count.setText(X3StringUtils.addComma(count + ""));
        }
    }

    /**
     * Shared label setup. Bold columns load the bold font from assets each time, and a load
     * failure leaves the default typeface. Required columns get an asterisk colored through
     * labelColor. The placeholder is applied only when an EditText is passed. The radio and
     * pull-down rows pass null.
     */
    private void partCommonConfig(TextView txtLayBel, EditText etValue, PartSubItemBean subItemBean) {
        if (subItemBean.isBold()) {
            try {
                Typeface typeface = Typeface.createFromAsset(X3MyApp.getInstance().getApp().getAssets(), "fonts/hos_bold.ttf");
                txtLayBel.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (subItemBean.isRequired()) {
            txtLayBel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName() + "*"));
            labelColor(txtLayBel);
        } else {
            txtLayBel.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName()));
        }
        if (!X3StringUtils.isEmpty(subItemBean.getPlaceholder()) && null != etValue) {
            etValue.setHint(subItemBean.getPlaceholder());
        }
    }

    /**
     * Any empty or unparseable input counts as 0, so the total shows 0 until both fields hold
     * numbers. For example, quantity 2 and price 12.5 give 25, formatted by
     * QuoteHelper.getQuotePriceValue and passed to setPreUnit with the sizes 14 and 22.
     */
    private void calPrice() {
        double count = 0;
        try {
            count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        double unit = 0;
        try {
            unit = Double.parseDouble(X3StringUtils.compStr(ed_unit.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue(count * unit), 14, 22);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_edite_dialog;
    }


    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    /**
     * Cancel dismisses without copying the main fields into the bean. Extra-field edits already
     * written into the column list stay there. Confirm first drops rapid repeat taps, then does
     * nothing unless checkEnable last set enableNext.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle) {
            dismiss();
        } else if (v.getId() == R.id.rtv_ok) {
            // diy
            if (X3Utils.isFastClickView(rtv_ok)) {
                return;
            }
            if (!enableNext) {
                return;
            }
            if (isEditeParts) {
                editedPartsInfoBean.remark = ed_remark.getText().toString().trim();
                editedPartsInfoBean.setDiscountStatus(discountStatus);
                editedPartsInfoBean.vatStatus = vatStatus;
                // The rate is copied only while VAT is on. Turning VAT off keeps whatever rate the
                // bean already had.
                if (vatStatus) {
                    editedPartsInfoBean.vatRate = vatRate;
                }
                // Both parses share one try block. If the quantity fails to parse, the unit price
                // is not read either and the bean keeps its previous values, which the total is
                // then computed from.
                try {
                    editedPartsInfoBean.partsAmount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
                    editedPartsInfoBean.unitCost = Double.parseDouble(X3StringUtils.compStr(ed_unit.getText().toString().trim()));
                } catch (Exception e) {
                }
                editedPartsInfoBean.totalPrice = editedPartsInfoBean.partsAmount * editedPartsInfoBean.unitCost;
                // Replaces the entry at editePartsPosition in place: removing and then adding at
                // the same index keeps the list length. The dialog then stays open until the
                // server call in manualAddPartWork succeeds.
                if ("quote_list_edite_parts".equals(sourceType)) {// 手动增加配件工时
                    editePriceService.quotationPartsInfoVOList.remove(editePartsPosition);
                    editePriceService.quotationPartsInfoVOList.add(editePartsPosition, editedPartsInfoBean);
                    manualAddPartWork(editePriceService);
                } else {
                    if (listener != null) {
                        listener.onEditeOpClickListener(editedPartsInfoBean);
                    }
                    dismiss();
                }
            } else {
                // Add mode: the bean is appended to the shared current operation and the event is
                // posted before the add-done callback runs and the dialog closes.
                initPartsData();
                if (null != onAddDoneListener) {
                    onAddDoneListener.onAddDoneClickListener();
                }
                dismiss();
            }
        } else if (v.getId() == R.id.iv_plus) {
            // Mirrors generateCountPlusReduce for the main quantity, then recalculates the total.
            // For example, "999" gives 1000 with plus disabled.
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = count + 1;
            if (count >= 1000) {
                count = 1000;
                iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_unable);
            }
            iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_enable);
            ed_count.setText(X3StringUtils.addComma(count + ""));
            calPrice();
        } else if (v.getId() == R.id.iv_reduce) {
            // Same clamping as generateCountPlusReduce: the count never goes below 1, and reaching
            // 1 disables the reduce icon.
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = count - 1;
            if (count <= 1) {
                count = 1;
                iv_reduce.setImageResource(R.mipmap.x3_quote_diy_reduce_unable);
            }
            iv_plus.setImageResource(R.mipmap.x3_quote_diy_plus_enable);

            ed_count.setText(X3StringUtils.addComma(count + ""));
            calPrice();
        }

    }

    // 手动增加维修项目
    public void manualAddPartWork(QuotationInfo.ReceivePriceDetailVoListBean bean) {
        X3BaseActivity act = (X3BaseActivity) X3MyApp.getInstance().getTopActivity();
        act.showLoading("");
        NetWorkHttp.getApi().updateReceivePriceDetail(bean)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {
                        act.hideLoading();
                        if (listener != null) {
                            listener.onEditeOpClickListener(editedPartsInfoBean);
                        }
                        dismiss();
                    }
                    @Override
                    protected String LoadingMessage() {
                        // Returns null here, while the loading indicator is shown and hidden
                        // directly on the activity.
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

    private void checkProductSn() {
    }

    /**
     * Written only by checkEnable. It starts false, so confirm does nothing until a watcher has
     * run checkEnable.
     */
    private boolean enableNext;
    /**
     * Re-entry guard for the quantity watcher. It is set when a sub-1 quantity is cleared, so the
     * resulting empty text is not handled as a second clear.
     */
    boolean hasSetDefaultCount;

    /**
     * Confirm is enabled only when all of these hold: the quantity is at least 1, every editable
     * column has a value, and the price text is not empty. The button background switches colors
     * to match. For example, quantity "1" with an empty price keeps confirm disabled.
     */
    private void checkEnable() {
        double workCount = 0;
        try {
            workCount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean workCountEnable = (workCount >= 1);
        if (workCountEnable && isAllRequiredHasInput(editedPartsInfoBean) && !X3StringUtils.isEmpty(ed_unit.getText().toString().trim()) && isDisCountStatus()) {
            enableNext = true;
            rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
        } else {
            enableNext = false;
            rtv_ok.setBackgroundColor(Color.parseColor("#D7D7DB"));
        }
    }

    private boolean isDisCountStatus(){
        return true;
    }

    /**
     * Checks isEditable, not isRequired. The first editable column with an empty value makes the
     * result false. A null bean or an empty column list counts as complete.
     */
    private boolean isAllRequiredHasInput(PartsWorkInfo diyUIBean) {
        boolean hasDone = true;
        if (diyUIBean != null && !X3StringUtils.isListEmpty(diyUIBean.getColumnList())) {
            List<PartSubItemBean> columList = diyUIBean.getColumnList();
            for (PartSubItemBean itemBean : columList) {
                if (itemBean.isEditable() && X3StringUtils.isEmpty(itemBean.getFieldValue())) {
                    hasDone = false;
                    break;
                }
            }
        }
        return hasDone;
    }

    /**
     * Add-mode commit. It copies the main fields with the same parse rules as the edit path and
     * appends the bean to QuoteHelper's tmpCurrentOpBean list. A null or empty list is replaced by
     * a new list first. It then posts a QuoteAddPartsWorkBean on the default EventBus.
     */
    private void initPartsData() {
        editedPartsInfoBean.remark = ed_remark.getText().toString().trim();
        try {
            editedPartsInfoBean.partsAmount = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString().trim()));
            editedPartsInfoBean.unitCost = Double.parseDouble(X3StringUtils.compStr(ed_unit.getText().toString().trim()));
        } catch (Exception e) {
        }
        editedPartsInfoBean.totalPrice = editedPartsInfoBean.partsAmount * editedPartsInfoBean.unitCost;

        editedPartsInfoBean.setDiscountStatus(discountStatus);
        editedPartsInfoBean.vatStatus = vatStatus;
        if (vatStatus) {
            editedPartsInfoBean.vatRate = vatRate;
        }

        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList)) {
            QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList.add(editedPartsInfoBean);
        } else {
            QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList = new ArrayList<>();
            QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList.add(editedPartsInfoBean);
        }
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        EventBus.getDefault().post(apw);
    }

    /**
     * Public fields, also set through the setters below. Both are checked for null before use.
     */
    public X3QuoteDIYPopUpWindow.OnEditeClickListener listener;
    public X3QuoteDIYPopUpWindow.OnAddDoneClickListener onAddDoneListener;

    public void setOnEditeClickListener(X3QuoteDIYPopUpWindow.OnEditeClickListener listener) {
        this.listener = listener;
    }

    public void setOnAddDoneClickListener(X3QuoteDIYPopUpWindow.OnAddDoneClickListener listener) {
        this.onAddDoneListener = listener;
    }

    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    /**
     * Colors every character except the last with the given color, or with the default label color
     * when colorId is 0, and the last character with a second color. For example, "Quantity*"
     * shows "Quantity" in the label color and "*" in the marker color. colorId is a color value,
     * not a resource id. When isHint is true, the hint text is used instead of the text.
     */
    private void labelColor(TextView tv, int colorId, boolean isHint) {
        if (colorId == 0) {
            colorId = Color.parseColor("#313340");
        }
        String label;
        if (isHint) {
            label = tv.getHint().toString().trim();
        } else {
            label = tv.getText().toString().trim();
        }
        SpannableString contentSpan = new SpannableString(label);
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    // callback
    public interface OnEditeClickListener {
        /**
         * Receives the edited bean after confirm in edit mode, either directly or after a
         * successful server update.
         */
        void onEditeOpClickListener(PartsWorkInfo partsInfo);
    }

    public interface OnAddDoneClickListener {
        /**
         * Called in add mode after the bean has been appended and the event posted, just before
         * the dialog closes.
         */
        void onAddDoneClickListener();
    }

    public PartsWorkInfo getDiyUIBean() {
        return editedPartsInfoBean;
    }

    /**
     * Must be called before initView in add mode, since the one-argument constructor leaves the
     * bean null.
     */
    public void setDiyUIBean(PartsWorkInfo diyUIBean) {
        this.editedPartsInfoBean = diyUIBean;
    }


    public QuotationInfo.ReceivePriceDetailVoListBean getEditePriceService() {
        return editePriceService;
    }

    /**
     * Needed only on the "quote_list_edite_parts" path, where its parts list is changed and then
     * sent to the server.
     */
    public void setEditePriceService(QuotationInfo.ReceivePriceDetailVoListBean editePriceService) {
        this.editePriceService = editePriceService;
    }

    public int getEditePartsPosition() {
        return editePartsPosition;
    }

    /**
     * Index into editePriceService.quotationPartsInfoVOList that the edited bean replaces on
     * confirm.
     */
    public void setEditePartsPosition(int editePartsPosition) {
        this.editePartsPosition = editePartsPosition;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * The value "quote_list_edite_parts" sends edits through manualAddPartWork. Any other value,
     * including null, uses the edit callback only.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

}
