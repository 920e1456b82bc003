/*
 * Holds shared state and helpers for editing a quotation. A process-wide singleton keeps the entry
 * being edited, a deletion list, a string cache and the quantity-multiple setting. Static methods
 * add, update or remove labour items on the temporary entry and recompute its totals. Static lists
 * of discount reasons and part units are filled asynchronously by the showQuotationType request.
 * Price formatting and input handling look up the separator, decimal-place and currency settings
 * through ITConfigHelper.getITBaseConfig() on each call, so config changes apply to the next call,
 * and built-in defaults are used when that returns null or holds an unrecognised value.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.common.ITConfigBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.ITConfigHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The holder class below is loaded only on the first getInstance call, and JVM class
 * initialization creates exactly one QuoteHelper at that point; with the private constructor this
 * is the only instance.
 */
public class QuoteHelper {
    private static class SingleInstance {
        private static final QuoteHelper instance = new QuoteHelper();
    }

    public static QuoteHelper getInstance() {
        return SingleInstance.instance;
    }

    public static String Add_Custom_Work = "Add_Custom_Work";
    public static String Custom_Work_Type = "Custom_Work_Type";
    public static String Add_Work_Key = "Add_Work_Key";
    /**
     * Lives on the singleton, so its contents persist across screens until a caller clears it.
     */
    public List<Long> delList = new ArrayList<>();
    //操作的详情bean
    public QuotationInfo.ReceivePriceDetailVoListBean currentOpBean;
    /**
     * Working copy that opPartsWorkList edits in place; it must be set before that method runs,
     * because it is dereferenced without a null check.
     */
    public QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean;
    //在我的备件中编辑和删除工时使用
    public QuotationInfo.ReceivePriceDetailVoListBean delServiceOpBean;
    //在我的备件中编辑和删除工时使用
    public QuotationInfo.PartsWorkInfo delPartsWork;

    public QuotationInfo.PartsWorkInfo workInfo;    //工时信息

    public boolean isRvScroll;
    public long mills;

    private QuoteHelper() {

    }

    public interface QuotationField {

        String PART = "parts";
        String WORK = "work";
    }

    public interface ReasonIssueType {
        String reason = "reason";
        String issues = "issues";
    }

    public static boolean isUpdatePrice = false;

    public static boolean isUpdateLabourPrice = false;

    /**
     * 操作工时列表
     */
    public static void opPartsWorkList(QuoteWorkTypeBean obj) {
        //需要将数据先缓存到临时变量，当保存之后再交换到临时变量中
        QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean = QuoteHelper.getInstance().tmpCurrentOpBean;
        // A null list is replaced by a new one when adding, and the list is always written back to
        // the bean at the end, so the bean picks up the new list.
        List<QuotationInfo.PartsWorkInfo> quotationWorkInfoVOList =
                tmpCurrentOpBean.quotationWorkInfoVOList;

        // A positive taskTime means add or update, and zero or negative means remove the matching
        // item; in both cases the bean's manHoursPrice and price are recomputed afterwards.
        if (obj.taskTime > 0) {  //添加
            if (X3StringUtils.isListEmpty(quotationWorkInfoVOList)) {
                if (quotationWorkInfoVOList == null)
                    quotationWorkInfoVOList = new ArrayList<>();

                quotationWorkInfoVOList.add(getOpWorkInfo(obj));

            } else {
                // Items that already have a positive id are matched on id, and unsaved items (id 0
                // or less) on uniqueId; the first match wins.
                int hasLabourIndex = -1;
                if (obj.id > 0) {
                    for (int i = 0; i < quotationWorkInfoVOList.size(); i++) {
                        QuotationInfo.PartsWorkInfo standerLabourBean = quotationWorkInfoVOList.get(i);
                        if (obj.id == standerLabourBean.id) {
                            hasLabourIndex = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < quotationWorkInfoVOList.size(); i++) {
                        QuotationInfo.PartsWorkInfo standerLabourBean = quotationWorkInfoVOList.get(i);
                        if (obj.uniqueId == standerLabourBean.getUniqueId()) {
                            hasLabourIndex = i;
                            break;
                        }
                    }
                }

                // No match appends a new item built by getOpWorkInfo; a match has its fields
                // overwritten on the same object and keeps its position.
                if (hasLabourIndex == -1) {
                    quotationWorkInfoVOList.add(getOpWorkInfo(obj));
                } else {
                    QuotationInfo.PartsWorkInfo hasAddLabour = quotationWorkInfoVOList.get(hasLabourIndex);
                    hasAddLabour.taskTime = obj.taskTime;

                    hasAddLabour.vatShowStatus = obj.vatShowStatus;
                    hasAddLabour.discountShowStatus = obj.discountShowStatus;
                    //计算工时费
                    hasAddLabour.vatRate = obj.vatRate;
                    hasAddLabour.vatStatus = obj.vatStatus;
                    hasAddLabour.discountRate = obj.discountRate;
                    hasAddLabour.discountStatus = obj.discountStatus;
                    hasAddLabour.remark = obj.remark;
                    hasAddLabour.unitCost = obj.unitCost;

                    // Labour price = unitCost × taskTime, multiplied by (1 + vatRate) only when
                    // vatStatus is true, e.g. 50 × 2 × 1.2 = 120; discountRate and discountStatus
                    // are copied but do not enter the price. Here the product goes through
                    // X3StringUtils.addComma2 and compStr and is parsed back to a double, while
                    // getOpWorkInfo stores the raw product.
                    if (obj.vatStatus) {
                        hasAddLabour.manHoursPrice = Double.parseDouble(X3StringUtils.compStr(X3StringUtils.addComma2((obj.unitCost * obj.taskTime * (1 + obj.vatRate)) + "")));
                    } else {
                        hasAddLabour.manHoursPrice = Double.parseDouble(X3StringUtils.compStr(X3StringUtils.addComma2((obj.unitCost * obj.taskTime) + "")));
                    }

                    // Removing and re-inserting at the same index keeps the list order;
                    // hasAddLabour is the object that was already at that index.
                    quotationWorkInfoVOList.remove(hasLabourIndex);
                    quotationWorkInfoVOList.add(hasLabourIndex, hasAddLabour);
                }
            }
        } else {    //删除
            // Items with id 0 are matched on uniqueId and all others on id, and only the first
            // match is removed; a null or empty list, or no match, leaves everything unchanged.
            if (!X3StringUtils.isListEmpty(quotationWorkInfoVOList)) {
                for (int delIndex = 0; delIndex < quotationWorkInfoVOList.size(); delIndex++) {
                    QuotationInfo.PartsWorkInfo labourBean = quotationWorkInfoVOList.get(delIndex);
                    if (labourBean.id == 0) {
                        if (labourBean.getUniqueId() == obj.uniqueId) {
                            quotationWorkInfoVOList.remove(delIndex);
                            break;
                        }
                    } else {
                        if (labourBean.getId() == obj.id) {
                            quotationWorkInfoVOList.remove(delIndex);
                            break;
                        }
                    }
                }
            }
        }

        // The labour total is rebuilt from scratch as the sum of the items' manHoursPrice, or 0
        // for an empty list, so stale totals never accumulate.
        if (X3StringUtils.isListEmpty(quotationWorkInfoVOList)) {
            tmpCurrentOpBean.manHoursPrice = 0;
        } else {
            tmpCurrentOpBean.manHoursPrice = 0;
            for (QuotationInfo.PartsWorkInfo labourBean : quotationWorkInfoVOList) {
                tmpCurrentOpBean.manHoursPrice += labourBean.manHoursPrice;
            }
        }

        tmpCurrentOpBean.quotationWorkInfoVOList = quotationWorkInfoVOList;

        // Total price is parts plus labour, e.g. accessoriesPrice 300 with labour items of 120 and
        // 30 gives 450.
        tmpCurrentOpBean.price = tmpCurrentOpBean.accessoriesPrice + tmpCurrentOpBean.manHoursPrice;
    }

    /**
     * Builds a new labour item from the work-type bean, setting both id and workTypeId from
     * obj.id. manHoursPrice is unitCost × taskTime, multiplied by (1 + vatRate) only when
     * vatStatus is true; no discount is applied.
     */
    private static QuotationInfo.PartsWorkInfo getOpWorkInfo(QuoteWorkTypeBean obj) {
        QuotationInfo.PartsWorkInfo tmpWork = new QuotationInfo.PartsWorkInfo();
        tmpWork.id = obj.id;
        tmpWork.taskTime = obj.taskTime;
        tmpWork.workTypeId = obj.id;
        tmpWork.vatRate = obj.vatRate;
        tmpWork.vatStatus = obj.vatStatus;
        tmpWork.workType = obj.workType;
        tmpWork.unitCost = obj.unitCost;
        tmpWork.discountStatus = obj.discountStatus;
        tmpWork.discountRate = obj.discountRate;
        tmpWork.discountType = obj.discountType;
        tmpWork.remark = obj.remark;

        tmpWork.discountShowStatus = obj.discountShowStatus;
        tmpWork.vatShowStatus = obj.vatShowStatus;
        tmpWork.setUniqueId(obj.uniqueId);

        X3LogUtils.e("unitCost_tag","7777= "+tmpWork.unitCost);
        if (obj.vatStatus) {
            tmpWork.manHoursPrice = obj.unitCost * obj.taskTime * (1 + obj.vatRate);
        } else {
            tmpWork.manHoursPrice = obj.unitCost * obj.taskTime;
        }
        return tmpWork;
    }

    /**
     * This is the reverse mapping, used to edit an existing entry. It also carries discountRate
     * and discountType, which getOpWorkInfo sets as well.
     */
    public static QuoteWorkTypeBean getPartWorkFromWorkType(QuotationInfo.PartsWorkInfo tmpWork) {
        // workTypeId and manHoursPrice are not copied back, so the returned bean carries only the
        // editable inputs and the identifiers id and uniqueId.
        QuoteWorkTypeBean partWorkBean = new QuoteWorkTypeBean();
        partWorkBean.id = tmpWork.id;
        partWorkBean.taskTime = tmpWork.taskTime;
        partWorkBean.vatRate = tmpWork.vatRate;
        partWorkBean.vatStatus = tmpWork.vatStatus;
        partWorkBean.workType = tmpWork.workType;
        partWorkBean.unitCost = tmpWork.unitCost;
        partWorkBean.discountStatus = tmpWork.discountStatus;
        partWorkBean.remark = tmpWork.remark;
        partWorkBean.uniqueId = tmpWork.getUniqueId();
        partWorkBean.discountShowStatus = tmpWork.discountShowStatus;
        partWorkBean.vatShowStatus = tmpWork.vatShowStatus;
        partWorkBean.discountRate = tmpWork.discountRate;
        partWorkBean.discountType = tmpWork.discountType;
        return partWorkBean;
    }


    /*
          接收其、订单详情、备件详情数据缓存
    */
    public Map<String, String> customWorkMap = new HashMap<>();

    public void saveCustomWork(String key, String obj) {
        customWorkMap.put(key, obj);
    }

    /**
     * Returns "" for an absent key so callers can skip a null check; a key stored with a null
     * value still returns null.
     */
    public String getCustomWork(String key) {
        if (customWorkMap.containsKey(key)) {
            return customWorkMap.get(key);
        }
        return "";
    }

    public void clearCustomWorkMap() {
        customWorkMap.clear();
    }


    public static List<Double> discountPercentConfigList = new ArrayList<>();//百分比配置


    public static List<CommonKVParamBean> QUOTE_DISCOUNT_REASON_LIST;     //折扣原因列表
    public static List<CommonKVParamBean> QUOTE_PART_UNIT_LIST;       //备件单位列表


    /**
     * Requests the discount reasons only while X3StringUtils.isListEmpty reports the cache empty,
     * and on success the server list replaces the cache. Errors are swallowed and leave the cache
     * as it was, so a later call retries. The result arrives asynchronously, so the list can still
     * be empty right after this returns.
     */
    public static void getReasonCommonKV() {
        if (X3StringUtils.isListEmpty(QUOTE_DISCOUNT_REASON_LIST)) {//去请求
            NetWorkHttp.getApi().showQuotationType("discount")
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<CommonKVParamBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/showQuotationType")) {
                        @Override
                        protected void onDone(List<CommonKVParamBean> result) {
                            QUOTE_DISCOUNT_REASON_LIST = result;
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String s) {

                        }


                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();

                        }
                    });
        }
    }


    /**
     * Same flow as getReasonCommonKV, but it fetches type "unit" and fills QUOTE_PART_UNIT_LIST.
     */
    public static void getUnitCommonKV() {
        if (X3StringUtils.isListEmpty(QUOTE_PART_UNIT_LIST)) {//去请求
            NetWorkHttp.getApi().showQuotationType("unit")
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<CommonKVParamBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/showQuotationType")) {
                        @Override
                        protected void onDone(List<CommonKVParamBean> result) {
                            QUOTE_PART_UNIT_LIST = result;
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String s) {

                        }


                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();

                        }
                    });
        }
    }

    /**
     * Always sends the request, with no cache check. The result goes to the discount or unit list
     * according to type, compared case-sensitively, and is dropped for any other type.
     */
    public static void getCommonKv(final String type) {
        NetWorkHttp.getApi().showQuotationType(type)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CommonKVParamBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/showQuotationType")) {
                    @Override
                    protected void onDone(List<CommonKVParamBean> result) {
                        if ("discount".equals(type)) {
                            QUOTE_DISCOUNT_REASON_LIST = result;
                        } else if ("unit".equals(type)) {
                            QUOTE_PART_UNIT_LIST = result;
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String s) {

                    }


                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });

    }

    public static double getVatEnlarge(double vat) {
        return X3StringUtils.getDoubleEnlarge(vat);
    }


    public interface UpMultipleScale {
        public String FIVE = "FIVE";
        public String TEN = "TEN";
    }

    /**
     * Stays 0 until setUpMultipleScale receives FIVE or TEN.
     */
    public int upMultipleScale;    //上浮倍数


    /**
     * Case-insensitive, so "five" gives 5 and "Ten" gives 10; null or any other value leaves the
     * previous value unchanged.
     */
    public void setUpMultipleScale(String multipleScale) {
        if (UpMultipleScale.FIVE.equalsIgnoreCase(multipleScale)) {
            upMultipleScale = 5;
        } else if (UpMultipleScale.TEN.equalsIgnoreCase(multipleScale)) {
            upMultipleScale = 10;
        }
    }

    public boolean isUpMultiple;

    public boolean isUpMultiple() {
        return isUpMultiple;
    }


    public void setIsUpMultiple(boolean isUpMultiple) {
        this.isUpMultiple = isUpMultiple;
    }

    /**
     * 数量上浮的倍数
     */
    public int upMultiple() {
        return upMultipleScale;
    }


    public static boolean isThousandsSeparatorNoTrailingZeros() {
        boolean isThousandsSeparator = false;
        if (X3Constent.isKr()) {//韩国使用千分符  不包含0
            isThousandsSeparator = true;
        }
        return isThousandsSeparator;
    }

    /**
     * Always returns false; no config is read.
     */
    public static boolean isThousandsSeparator() {
        boolean isThousandsSeparator = false;
        return isThousandsSeparator;
    }

    /**
     * Decimal places are 2 by default and 0 when X3Constent.isKr() is true. An integer
     * decimalPlaces in config overrides both, e.g. "3" gives 3 even under isKr.
     */
    public static String getQuotePriceValueNoThousandsSeparator(Object value) {


        int decCount = 2;
        if (X3Constent.isKr()) {//韩国保留无小数点位
            decCount = 0;
        }

        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if (X3StringUtils.isInteger(radiusCBean.decimalPlaces)) {
                decCount = Integer.parseInt(radiusCBean.decimalPlaces);
            }
        }

        return X3StringUtils.formatKeepPrecision(value, decCount);
    }


    /**
     * 按配置的小数分隔符替换数值中的小数点或逗号
     */
    public static String changeDecSeparator(String value) {
        // Null or empty input is returned unchanged.
        if (X3StringUtils.isEmpty(value)) {
            return value;
        }
        // Only a decimalSymbol of COMMA selects the comma; POINT, any other value or a missing
        // config selects the point.
        boolean isCommaDecimal = false;
        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = true;
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = false;
            }
        }

        // Every occurrence is replaced, not only the last: with COMMA "1.5" becomes "1,5", and
        // otherwise "1,5" becomes "1.5".
        if (isCommaDecimal) {
            value = value.replace(decimalPointLable, quoteCommaLable);
        } else {
            value = value.replace(quoteCommaLable, decimalPointLable);
        }
        return value;
    }


    /**
     * Public and mutable; changeDecSeparator and getTailPunctuation read them on each call, so
     * reassigning either changes their output.
     */
    public static String decimalPointLable = ".";
    public static String quoteCommaLable = ",";


    /**
     * 按配置的小数位、千分符和小数分隔符格式化价格
     */
    public static String getQuotePriceValue(Object value) {

        // Defaults are ',' for thousands, '.' for decimals and 2 places (0 under isKr). Config
        // values COMMA, POINT or SPACE override each separator independently, unrecognised values
        // keep the default, and an integer decimalPlaces overrides the count. E.g. thousandSymbol
        // POINT, decimalSymbol COMMA and decimalPlaces "2" give ts '.', dp ',' and 2 places.
        int decCount = 2;
        char ts = ',';
        char dp = '.';
        if (X3Constent.isKr()) {//韩国保留无小数点位
            decCount = 0;
        }

        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {

            //千分位
            if ("COMMA".equalsIgnoreCase(radiusCBean.thousandSymbol)) {
                ts = ',';
            } else if ("POINT".equalsIgnoreCase(radiusCBean.thousandSymbol)) {
                ts = '.';
            } else if ("SPACE".equalsIgnoreCase(radiusCBean.thousandSymbol)) {
                ts = ' ';
            }
            if (X3StringUtils.isInteger(radiusCBean.decimalPlaces)) {
                decCount = Integer.parseInt(radiusCBean.decimalPlaces);
            }


            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                dp = ',';
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                dp = '.';
            } else if ("SPACE".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                dp = ' ';
            }
        }

        X3LogUtils.e("dec_tag", "value = " + value + "  decCount = " + decCount + " thousandsSeparator = " + ts + " decimalPoint = " + dp);


        String result;
        result = X3StringUtils.formatCustomThousandsSeparator(value, decCount, ts, dp);

        X3LogUtils.e("dec_tag", "result = " + result);

        return result;
    }


    public static boolean isMoneyUnitFront() {
        // Only an exact, case-sensitive "REAR" puts the currency unit after the amount; "rear",
        // any other value or a missing config keep it in front.
        boolean isFront = true;//前放 默认前放
        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if ("REAR".equals(radiusCBean.currencyLocation)) {//后放
                isFront = false;
            }
        }

        return isFront;

    }


    public static int getQuoteDecCount() {

        // There is no isKr() case here, so without an integer decimalPlaces in config this returns
        // 2 even where the price formatters would use 0.
        int decCount = 2; //小数位

        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if (X3StringUtils.isInteger(radiusCBean.decimalPlaces)) {
                decCount = Integer.parseInt(radiusCBean.decimalPlaces);
            }
        }


        return decCount;
    }


    /**
     * 按配置的小数分隔符限制输入框可输入的字符
     */
    public static void applyDecimalConfig(EditText tv) {
        // Only COMMA selects the comma; POINT, other values or no config fall back to '.'.
        char dp = '.';
        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                dp = ',';
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                dp = '.';
            }
        }

        applyDecimalConfig(tv, dp == ',');

    }


    /**
     * DigitsKeyListener accepts only the ten digits and the chosen separator, so a minus sign or
     * the other separator cannot be typed; it replaces any key listener already set on the view.
     */
    public static void applyDecimalConfig(EditText tv, boolean isCommaDecimal) {
        if (isCommaDecimal) {
            tv.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
        } else {
            tv.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        }
    }


    /**
     * 将输入内容转换为以小数点分隔的值，并去掉负号。
     */
    public static String getEditTextRealValue(String str) {
        // Normalises input for parsing: under COMMA every ',' becomes '.', while under POINT
        // commas are left as they are; str must not be null.
        boolean isCommaDecimal = false;
        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = true;
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = false;
            }
        }

        String value = str;
        if (isCommaDecimal) {
            value = value.replace(',', '.');
        }

        // Every '-' is stripped regardless of config, so "-1,5" under COMMA becomes "1.5" and the
        // value can never be negative.
        value = value.replace("-", "");
        return value;
    }


    /**
     * 从EditText获取以小数点分隔的值，并去掉负号。
     */
    public static String getEditTextRealValue(EditText editText) {
        // Same conversion as the String overload, applied to the view's current text.
        boolean isCommaDecimal = false;
        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {
            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = true;
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                isCommaDecimal = false;
            }
        }

        String str = editText.getText().toString();
        String value = str;
        if (isCommaDecimal) {
            value = value.replace(',', '.');
        }

        value = value.replace("-", "");
        return value;
    }


    public static String getTailPunctuation(String str) {

        // When X3StringUtils.endsWithPunctuation(str) is true, returns the configured separator
        // label: ',' for COMMA and '.' for POINT, other values or no config. The label comes from
        // config, not from the character str actually ends with; otherwise it returns "".
        if (X3StringUtils.endsWithPunctuation(str)) {  //只有键盘带小数点的时候才会出现

            ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
            if (null != radiusCBean) {
                if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                    return quoteCommaLable;
                } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                    return decimalPointLable;
                }
            }
            return decimalPointLable;
        } else {

            return "";
        }
    }


    /**
     * 首字符非小数分隔符、每位字符都在0-9、小数分隔符只允许出现一个、字符串必须包含分隔符
     * <p>
     * 如果数据以分割符结束，则需要在数据结尾添加正确的分割符
     */
    public static void addValueWatcher(EditText et, final QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener listener) {
        // 1）如果包含负数，可以选择isAllowNegative 设置为true
        boolean isAllowNegative = false;
        // The same separator and negative flag are passed to both the filter and the text watcher
        // below.
        char targetSeparator = '.';


        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {

            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                targetSeparator = ',';
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                targetSeparator = '.';
            }
        }

        // The new filter is appended after any existing ones instead of replacing them, so filters
        // already on the view keep working; calling this twice on one view adds a second filter.
        InputFilter[] old = et.getFilters();
        InputFilter[] nf = new InputFilter[(old == null ? 0 : old.length) + 1];
        if (old != null) System.arraycopy(old, 0, nf, 0, old.length);
        nf[nf.length - 1] = new SingleDecimalSeparatorFilter(targetSeparator, isAllowNegative);
        et.setFilters(nf);

        // Attach auto switch + trailing separator guarantee
        QuoteConfigurableDecimalTextWatcher.attach(et, targetSeparator, isAllowNegative, listener);
    }


    /**
     * 首字符非小数分隔符、每位字符都在0-9、小数分隔符只允许出现一个、字符串必须包含分隔符
     * <p>
     * 如果数据以分割符结束，则需要在数据结尾添加正确的分割符
     */
    public static void addValueFilter(EditText et) {
        // 1）如果包含负数，可以选择isAllowNegative 设置为true
        boolean isAllowNegative = false;
        // Same filter setup as addValueWatcher but without attaching
        // QuoteConfigurableDecimalTextWatcher, so only the input filter applies.
        char targetSeparator = '.';


        ITConfigBean radiusCBean = ITConfigHelper.getITBaseConfig();
        if (null != radiusCBean) {

            if ("COMMA".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                targetSeparator = ',';
            } else if ("POINT".equalsIgnoreCase(radiusCBean.decimalSymbol)) {
                targetSeparator = '.';
            }
        }

        InputFilter[] old = et.getFilters();
        InputFilter[] nf = new InputFilter[(old == null ? 0 : old.length) + 1];
        if (old != null) System.arraycopy(old, 0, nf, 0, old.length);
        nf[nf.length - 1] = new SingleDecimalSeparatorFilter(targetSeparator, isAllowNegative);
        et.setFilters(nf);

    }


}
