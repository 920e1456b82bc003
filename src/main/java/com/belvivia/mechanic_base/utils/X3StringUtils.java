/*
 * Static helpers used across the app for validating and converting strings, formatting numbers,
 * money and dates, building small UI texts and spans, and fetching server translations. Most
 * methods stand alone. Shared state is limited to precompiled regex Patterns in static fields, the
 * arabicDigits and colorList tables, and values read through SpHelper. Number formatting comes in
 * two families: BigDecimal-based rounding helpers, and locale-aware DecimalFormat/NumberFormat
 * helpers. Choosing between them decides both the rounding mode and the separator characters. The
 * downAppStringFile overloads are the only asynchronous path: they request a translation map,
 * publish it to X3MyApp.strMap and hand saving to a worker, while a lazily created singleton
 * serves the few instance methods.
 */
package com.belvivia.mechanic_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.common.LocaleBean;
import com.belvivia.mechanic_base.bean.main.HomeSetBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class X3StringUtils {

    /**
     * Holder class for the singleton: the JVM initializes it on the first getInstance call, so the
     * instance is created once and only when first needed.
     */
    private static class SingleInstance {
        private static final X3StringUtils instance = new X3StringUtils();
    }

    /**
     * 翻译文件下载结果监听
     */
    public interface IOnDownLocaleCallback {
        /**
         * Called from the HttpCallBack in downAppStringFile once onDone runs, even when the
         * returned map was empty.
         */
        void iOnDownSuccess();

        /**
         * Called when there is no network or when the request reports an error through showError.
         */
        void iOnDownFailed();
    }

    /**
     * Needed only for the non-static members such as getBrandMechanicBean and getResourcesString;
     * everything else is static.
     */
    public static X3StringUtils getInstance() {
        return X3StringUtils.SingleInstance.instance;
    }

    // 验证手机号码
    private static final String REGEX_MOBILE = "1[0-9]{10}";

    /**
     * Compiled once and reused by isPhone. The pattern is a "1" followed by exactly ten digits, so
     * only 11-digit strings starting with 1 pass.
     */
    private static Pattern phonePattern = Pattern.compile(REGEX_MOBILE);

    /**
     * matches() tests the whole string, so "13800000000x" fails even though it begins with a valid
     * number.
     */
    public static boolean isPhone(String mobiles) {
        Matcher m = phonePattern.matcher(mobiles);
        return m.matches();
    }

    /**
     * Accepts an optional leading sign followed by any mix of digits and dots in any order and
     * count; isNum rejects null and the empty string before using it.
     */
    private static Pattern numPattern = Pattern.compile("^[-\\+]?[.\\d]*$"); // 数字正则

    // 密码有效性验证
    private static Pattern passwordPattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z.*]{6,20}$");

    /**
     * passwordPattern requires 6 to 20 characters drawn from digits, ASCII letters, '.' and '*',
     * and its two lookaheads reject strings made only of digits or only of letters. Example:
     * "abc123" passes, "123456" and "abcdef" fail.
     */
    public static boolean isPassword(String str) {
        Matcher m = passwordPattern.matcher(str);
        return m.matches();
    }

    /**
     * 数字转成千分位的格式
     *
     * @param num
     * @return
     */
    public static String num2thousand(String num) {
        // Returns "" both for empty or "null" input and when parsing fails, so callers cannot tell
        // the two apart.
        String numStr = "";
        if (isEmpty(num)) return numStr;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            DecimalFormat df = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.ENGLISH));
            // Parsing uses the device's default locale, while output always uses English grouping
            // with no fraction digits under DecimalFormat's default HALF_EVEN rounding. In an
            // English locale "1234567.89" becomes "1,234,568".
            numStr = df.format(nf.parse(num));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numStr;
    }


    /**
     * 验证是不是数字 (默认是 int double)
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        // Null and "" are rejected here because numPattern's starred class would otherwise accept
        // the empty string.
        if (null == str || "".equals(str)) {
            return false;
        }
        return numPattern.matcher(str).matches();
    }

    /**
     * null 验证 (包括 空)
     *
     * @param str
     * @return return "" <code>true</code> ; else <code>false</code> .
     */
    public static boolean isNullOrEmpty(String str) {
        // Unlike isEmpty, the literal text "null" counts as non-empty here.
        return str == null || "".equals(str);

    }



    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public static void call(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }


    /**
     * Focus is requested before showing the keyboard so the input method attaches to this view.
     */
    public static void showSoftInput(View edit) {
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            edit.requestFocus();
            imm.showSoftInput(edit,
                    InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The window token ties the hide request to the window the view is attached to.
     */
    public static void hideSoftInput(View edit) {
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /**
     * Also true for the text "null" in any letter case, e.g. "NULL", which many callers rely on to
     * treat serialized nulls as empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "".equals(str) || "null".equalsIgnoreCase(str);// 包括空
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Two nulls count as equal here; strictEqualsIgnoreCase below returns false for that case
     * instead.
     */
    public static boolean safeEqualsIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Returns false whenever either side is null, including when both are null.
     */
    public static boolean strictEqualsIgnoreCase(String str1, String str2) {
        return str1 != null && str2 != null && str1.equalsIgnoreCase(str2);
    }

    /**
     * The star lets the empty string match, so isNumber("") returns true; it accepts only ASCII
     * digits, with no sign or decimal point.
     */
    private static Pattern pattern = Pattern.compile("[0-9]*");

    /**
     * 利用正则表达式判断字符串是否是数字
     *
     * @return 是否全部为数字
     */
    public static boolean isNumber(String str) {
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * 判断是否为整数或者是否为小数
     */
    public static boolean isAloneNum(String str) {
        // isDouble already accepts every string isInteger accepts, so the result equals
        // isDouble's.
        return isInteger(str) || isDouble(str);
    }

    /**
     * 判断是否为long类型
     */
    public static boolean isLong(String value) {
        // Any parse failure, including a null value or a number outside the long range, yields
        // false rather than an exception.
        try {
            Long.parseLong(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 for unparseable input, so a stored "0" and a bad value give the same result.
     */
    public static long getLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 判断是否为整数
     *
     * @param value 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isInteger(String value) {
        // Integer.parseInt takes no surrounding whitespace and no decimal point, so " 5" and "5.0"
        // both give false.
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否为浮点数，包括double和float
     *
     * @param value 传入的字符串
     * @return 是浮点数返回true,否则返回false
     */
    public static boolean isDouble(String value) {
        // Double.parseDouble also takes forms such as "NaN", "Infinity", "1e3", a trailing "d" or
        // "f", and surrounding whitespace, so all of these return true.
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否为浮点数，包括double和float
     *
     * @param value 传入的字符串
     * @return 是浮点数返回true,否则返回false
     */
    public static boolean isDouble2(String value) {
        // Same parse check as isDouble.
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only "true" in any letter case returns true; "false" also returns false, so this tests for a
     * true value rather than for a boolean literal.
     */
    public static boolean isBoolean(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        try {
            // The try block cannot throw here, so the catch branch is never taken.
            if (!"true".equalsIgnoreCase(str)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Blank strings are rejected up front; otherwise Float.parseFloat applies the same lenient
     * rules as Double.parseDouble.
     */
    public static boolean isFloat(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断两个时分秒之间的分钟数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int minusNum(String[] startTime, String[] endTime) {
        //计算end与now的差值

        int now = (Integer.parseInt(startTime[0])) * 3600 + (Integer.parseInt(startTime[1])) * 60;

        // Each array holds hour then minute as strings; the seconds element is not read. Both
        // times become seconds since midnight. Example: start {"8","30"} gives 30600 and end
        // {"10","15"} gives 36900.
        int end = (Integer.parseInt(endTime[0])) * 3600 + (Integer.parseInt(endTime[1])) * 60;

        // Returns 0 when the end is not after the start, so an end time on the following day is
        // not handled.
        if (now >= end) {
            return 0;
        }

        int i = end - now;
        // Integer division back to minutes; the example above gives 6300 / 60 = 105.
        return i / 60;
    }

    public static int minusDay(String startTime, String endTime) {
        // The pattern is day-only, and the result is start minus end, so a start later than the
        // end gives a positive count.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);

            // The millisecond difference is divided by 86,400,000 and truncated toward zero, so a
            // daylight-saving shift can drop a day from the count.
            long days = (startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24);
            return (int) days;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure also returns -1, the same value as a start one day before the end.
        return -1;
    }

    public static String getNowDateShort() {
        long time = System.currentTimeMillis();
        // Despite the name, the output includes the time of day to the second in the default time
        // zone; java.sql.Date is only used as a Date carrying the current millis.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间戳转换成时间
        java.sql.Date d1 = new java.sql.Date(time);
        return format.format(d1);
    }

    // 判断一个字符串是否全部为中文
    private static Pattern chinesePattern = Pattern.compile("^[\\u4E00-\\u9FFF]+$");

    /**
     * The range covers the CJK Unified Ideographs block only, so Chinese punctuation or full-width
     * digits make this false, and the + rejects the empty string.
     */
    public static boolean isChinese(String str) {
        return chinesePattern.matcher(str).matches();
    }

    public static String encode(String str) {
        String encode = "";
        try {
            // Appending "" turns a null argument into the text "null" before encoding; spaces
            // become "+" as URLEncoder produces form encoding.
            encode = URLEncoder.encode(str + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    public static String decode(String str) {
        String content = "";
        try {
            // A '%' not followed by two hex digits is first rewritten to "%25", so URLDecoder does
            // not throw on it. Example: "50%off" becomes "50%25off" and decodes back to "50%off".
            // Any '+' still decodes to a space.
            content = URLDecoder.decode(str.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static double doubleTo(double dou) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below 2.675)
        // rounds to 2.67 rather than 2.68.
        BigDecimal b = new BigDecimal(dou);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 用于四舍五入并保留小数点位数
     *
     * @param dou 目标
     * @param i   保留几位小数
     * @return
     */
    public static double doubleum(double dou, int i) {
        // Same exact-binary construction as doubleTo, with i decimal places; a negative i rounds
        // to tens or hundreds, e.g. i = -1 turns 1234.0 into 1230.0.
        BigDecimal b = new BigDecimal(dou);
        return b.setScale(i, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 将 double 数值格式化为保留 2 位小数的字符串（带两位小数）。
     */
    public static String formatDoubleScale2(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 becomes 2.68 here.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP); // HALF_UP：四舍五入
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%.2f", bd.doubleValue()); // 带两位小数
    }

    // 四舍五入保留两位小数，并去掉末尾多余的 0。
    public static String formatDoubleSmart(double value) {
        // valueOf then HALF_UP gives 1.005 -> "1.01". Stripping zeros turns 2.50 into "2.5" and
        // 100.00 into 1E+2, which toPlainString prints back as "100".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros() // 去掉多余的0
                .toPlainString();
    }

    public static String getRealDoubleValue(double value) {
        // Going through String.valueOf keeps the shortest decimal form, and toPlainString removes
        // exponents. Example: 1.0E-5 becomes "0.000010" and 1.0E7 becomes "10000000".
        BigDecimal realPayBig = new BigDecimal(String.valueOf(value));
        String realPay = realPayBig.toPlainString();
        return realPay;
    }

    // 数字放大100 倍
    public static double getDoubleEnlarge(double value) {
        // Routing through BigDecimal makes 0.29 become 29.0 instead of the 28.999999999999996 that
        // plain double multiplication gives.
        return getDoubleEnlarge(value, 100);
    }

    // 数字放大 scale 倍
    public static double getDoubleEnlarge(double value, int scale) {
        // Both factors go through BigDecimal.valueOf, so only the final doubleValue conversion can
        // add binary error.
        BigDecimal result = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(scale));
        return result.doubleValue();
    }

    // 数字放大 scale 倍
    public static double getDoubleEnlarge(double value, double scale) {
        BigDecimal result = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(scale));
        return result.doubleValue();
    }

    // 缩小 100 倍(除以100)
    public static double divideBy100(double value) {
        return divideBy(value, 100);
    }

    // 除以 scale
    public static double divideBy(double value, double scale) {
        BigDecimal bd = BigDecimal.valueOf(value);
        // Keeps four decimals truncated toward zero, so 1/3 gives 0.3333 and -1/3 gives -0.3333. A
        // scale of 0 makes divide throw ArithmeticException.
        BigDecimal result = bd.divide(BigDecimal.valueOf(scale), 4, RoundingMode.DOWN); // 保留4位小数，截位
        result = result.stripTrailingZeros(); // 去掉多余的零
        return result.doubleValue();
    }

    /**
     * 判断金额是否超出 0.01 ~ 9999.99 的范围
     *
     * @param strs
     * @return 超出范围返回 true
     */
    public static boolean doubleComple(String strs) {

        // new BigDecimal(String) throws NumberFormatException for null, empty or non-numeric
        // input, so callers must pass a numeric string.
        BigDecimal amount  = new BigDecimal(strs);
        BigDecimal minAmount  = new BigDecimal("0.01");
        BigDecimal maxAmount  = new BigDecimal("9999.99");
        //返回值为int类型，两种情况：-1，表示小于；1，表示大于
        int       compareWithMin = amount.compareTo(minAmount);
        int       compareWithMax = amount.compareTo(maxAmount);

        // compareTo ignores scale, so "0.010" equals the minimum. Both endpoints count as in
        // range; only values strictly below 0.01 or above 9999.99 return true.
        if (compareWithMin == -1 || compareWithMax == 1) {
            return true;
        }
        return false;
    }


    /**
     * 判断金额是否超出 0.01 ~ 99.99 的范围
     *
     * @return 超出范围返回 true
     */
    public static boolean doubleComple(String strs, String str) {

        // Same check as the one-argument overload, with the upper bound at 99.99.
        BigDecimal amount  = new BigDecimal(strs);
        BigDecimal minAmount  = new BigDecimal("0.01");
        BigDecimal maxAmount  = new BigDecimal("99.99");
        //返回值为int类型，两种情况：-1，表示小于；1，表示大于
        int       compareWithMin = amount.compareTo(minAmount);
        int       compareWithMax = amount.compareTo(maxAmount);

        if (compareWithMin == -1 || compareWithMax == 1) {
            return true;
        }
        return false;
    }


    /**
     * The \s* alternative can match an empty string; replacing those zero-width matches with ""
     * changes nothing, so the net effect is removing every whitespace run.
     */
    private static Pattern whitespacePattern = Pattern.compile("\t|\r|\n|\\s*");

    public static String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            Matcher matcher = whitespacePattern.matcher(src);
            // Null input gives "" instead of null.
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    /**
     * 没有协议头的图片地址补全 https://
     */
    public static String getImageUrl(String str) {
        String headUrl = "";
        if (!isEmpty(str)) {
            // Local paths are recognized by X3FileUtils.LOCAL_STORE_SYMBOL anywhere in the string
            // and returned unchanged.
            if (str.contains(X3FileUtils.LOCAL_STORE_SYMBOL)) { //本地地址
                headUrl = str;
            } else if (!str.contains("http://") && !str.contains("https://")) {
                headUrl = "https://" + str;
            } else {
                headUrl = str;
            }
        }
        return headUrl;
    }

    /**
     * 没有协议头的图片地址补全前缀 pre
     */
    public static String getImageUrl(String str, String pre) {
        String headUrl = "";
        if (!isEmpty(str)) {
            // Any string containing "http" anywhere is left unchanged; otherwise pre is put in
            // front. Empty or "null" input gives "".
            if (!str.contains("http") && !str.contains("https")) {
                headUrl = pre + str;
            } else {
                headUrl = str;
            }
        }
        return headUrl;
    }


    /*** 确定某个月份从那个位置开始选取 */
    public static Point getSelcetPoint(int month) {
        // Months 1-5 map to x 0..4 on row 0, 6-10 map to x 0..4 on row 1, and 11-12 map to x 0..1
        // on row 2. For example 7 gives (1,1) and 12 gives (1,2). Any other month returns null.
        if (month > 0 && month <= 5) {
            return new Point(month - 1, 0);
        } else if (month >= 6 && month <= 10) {
            return new Point(month - 6, 1);
        } else if (month >= 11 && month <= 12) {
            return new Point(month - 11, 2);
        }
        return null;
    }


    /**
     * Joins entries with newlines and no trailing newline; null or empty lists show the
     * placeholder "--".
     */
    public static String getGoodsList(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i < (list.size() - 1)) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
        // Same "--" placeholder as getCarStyleList, for display when there is nothing to list.
        return "--";
    }

    public static String formatInteger(int value) {
        // Grouping follows the default locale, e.g. 1234567 gives "1,234,567" in English and
        // "1.234.567" in German.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(value);
    }


    /**
     * Same join as getGoodsList, but separated by the Chinese enumeration comma "、".
     */
    public static String getCarStyleList(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i < (list.size() - 1)) {
                    sb.append("、");
                }
            }
            return sb.toString();
        }
        return "--";
    }


    public static String getSplit(String time) {
        // Reformats a full timestamp to month-day and hour:minute, dropping year and seconds;
        // unparseable text gives "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newDateFormat    = new SimpleDateFormat("MM-dd HH:mm");
        Date             date1            = null;
        try {
            date1 = simpleDateFormat.parse(time);
            return newDateFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns "0" only when the package lookup throws; otherwise versionName is returned as the
     * package manager reports it.
     */
    public static String getAppVersion(Context context) {
        String version = "0";
        try {
            PackageInfo pn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pn.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断是否为纯英文
     *
     * @param name
     * @return 是否为纯英文
     */
    public static boolean isEnglish(String name) {
        // Empty and "null" are rejected first; the pattern then requires one or more ASCII letters
        // only, so spaces, accents or digits give false.
        if (isEmpty(name)) {
            return false;
        }
        return name.matches("[a-zA-Z]+");
    }


    public static String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes whatever
            // bytes that charset produces.
            md.update(sourceStr.getBytes());
            byte[]        b = md.digest();
            int           i;
            StringBuffer  buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed; adding 256 maps -1 to 255 so toHexString gives "ff"
                // instead of a sign-extended value.
                if (i < 0) i += 256;
                // Values below 16 get a leading zero so each byte is exactly two hex digits, e.g.
                // 10 becomes "0a". The result is 32 lowercase characters.
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return result;
    }

    /*** double 四舍五入取整 */

    public static int getInt(double number) {
        // HALF_UP moves .5 away from zero, so 2.5 gives 3 and -2.5 gives -3. Integer.parseInt
        // throws NumberFormatException when the rounded value is outside the int range.
        BigDecimal bd = new BigDecimal(number).setScale(0, RoundingMode.HALF_UP);
        return Integer.parseInt(bd.toString());
    }

    /**
     * 向上保留1位小数，小数部分为0时只显示整数
     *
     * @param d
     * @return
     */
    public static String formatDouble(double d) {
        // RoundingMode.UP rounds away from zero on the exact binary value: 1.21 gives 1.3, and
        // 1.1, stored slightly above 1.1, also becomes 1.2.
        BigDecimal bg  = new BigDecimal(d).setScale(1, RoundingMode.UP);
        double     num = bg.doubleValue();
        // A whole result such as 2.0 is printed through a long cast as "2"; anything else keeps
        // its one decimal, e.g. "1.3".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * 获取double 的 2位小数显示
     */
    public static String twoDouble(double d) {
        // When X3Constent.isChina() is true the value goes through formatTwoDouble instead of the
        // two-decimal pattern below.
        if (X3Constent.isChina()) {
            return formatTwoDouble(d);
        }
        // China symbols fix the decimal mark to '.', and DecimalFormat's default HALF_EVEN
        // rounding gives 3.456 -> "3.46" and 2 -> "2.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.CHINA));
        return decimalFormat.format(d);
    }

    public static String formatTwoDoubleNoEndZero(double d) {
        // "0.##" drops unneeded zeros: 3.10 gives "3.1", 3.0 gives "3", 3.456 gives "3.46", always
        // with '.' as decimal mark.
        DecimalFormat dt = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(java.util.Locale.ENGLISH));
        return dt.format(d);
    }


    /**
     * 向上保留2位小数后取整数部分，按本地格式显示
     *
     * @param d
     * @return
     */
    public static String formatTwoDouble(double d) {

        // Rounds away from zero to two decimals, then the long cast keeps only the integer part
        // before local formatting: 3.001 becomes 3.01 and then 3.
        BigDecimal bg  = new BigDecimal(d).setScale(2, RoundingMode.UP);
        double     num = bg.doubleValue();
        if ((int) (num) - num == 0) {
            return LanguageUtiles.getNumberByLocal((long) num);
        }
        return LanguageUtiles.getNumberByLocal((long) num);
    }


    public static boolean isEmojiCharacter(char codePoint) {
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }


    public static List<String> getAssetsForUseName(Context mContext, String fileName) {
        //将json数据变成字符串
        StringBuilder    newstringBuilder = new StringBuilder();
        InputStream      inputStream      = null;
        InputStreamReader isr               = null;
        BufferedReader   reader           = null;
        try {
            // Lines are concatenated without separators, which is fine for JSON because line
            // breaks between tokens are insignificant.
            inputStream = mContext.getResources().getAssets().open(fileName);
            isr = new InputStreamReader(inputStream);
            reader = new BufferedReader(isr);
            String jsonLine;
            while ((jsonLine = reader.readLine()) != null) {
                newstringBuilder.append(jsonLine);
            }
            reader.close();
            isr.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String    result = newstringBuilder.toString();
        Gson      gson   = new Gson();
        Type      type   = new TypeToken<List<String>>() {}.getType();
        // The asset must hold a JSON array of strings. If reading failed the text is empty, and
        // Gson returns null for empty input, so callers can receive null.
        List<String> list   = gson.fromJson(result, type);
        return list;
    }

    public static String getCreateUserSex(String sex) {
        String gender = "MALE";
        if (isEmpty(sex)) {
            return gender;
        } else {
            // Only these exact honorific strings map to "FEMALE"; matching is case-sensitive and
            // untrimmed, and every other value, including empty, yields "MALE".
            if ("女士".equals(sex) || "Mrs.".equals(sex) || "Ms.".equals(sex) || "Miss.".equals(sex) ||
                    "Frau".equals(sex) || "Fräulein".equals(sex) || "女性".equals(sex) ||
                    "Kvinne".equals(sex) || "여사님".equals(sex)) {

                return "FEMALE";
            } else if ("様".equals(sex)) {
                return "MALE";
            }
        }
        return gender;
    }


    /**
     * 是否为从右到左的布局方向
     *
     * @return
     */
    public static boolean isRtl() {
        Resources     resources     = X3MyApp.getInstance().getApp().getResources();
        Configuration configuration = resources.getConfiguration();
        // 1 is View.LAYOUT_DIRECTION_RTL; the check reads the application's configuration, not
        // that of a specific activity.
        return 1 == configuration.getLayoutDirection();
    }


    /**
     * 从右到左布局下显示的阿拉伯数字（带方向控制符）
     */

    private static String[] arabicDigits = new String[]{
            "\u202D" + "\u0660" + "\u202C",
            "\u202D" + "\u0661" + "\u202C",
            "\u202D" + "\u0662" + "\u202C",
            "\u202D" + "\u0663" + "\u202C",
            "\u202D" + "\u0664" + "\u202C",
            "\u202D" + "\u0665" + "\u202C",
            "\u202D" + "\u0666" + "\u202C",
            "\u202D" + "\u0667" + "\u202C",
            "\u202D" + "\u0668" + "\u202C",
            "\u202D" + "\u0669" + "\u202C"};


    /**
     * 从右到左布局下把数字替换为阿拉伯数字
     *
     * @param value 待格式化的数据
     * @return
     */
    public static String formatString(String value) {
        if (!TextUtils.isEmpty(value) && X3StringUtils.isRtl()) {
            try {
                // Java's \d matches only ASCII 0-9 without the UNICODE_CHARACTER_CLASS flag, so
                // each match parses to 0-9 and indexes arabicDigits within bounds.
                String  patt = "\\d";// 这里只适合单个数字
                Pattern r    = Pattern.compile(patt);
                Matcher m    = r.matcher(value);
                m.reset();
                StringBuffer sb = new StringBuffer();
                // Digits are replaced one by one, so "12" becomes two separately wrapped digits in
                // the same order.
                while (m.find()) {
                    String group = m.group();// 取出单个数字
                    int    v     = Integer.valueOf(group);// 转出int
                    // appendReplacement gives '$' and '\' a special meaning in the replacement,
                    // and the table entries contain neither, so they are inserted literally.
                    m.appendReplacement(sb, arabicDigits[v]);
                }
                return m.appendTail(sb).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return value;
            }
        }
        return value;
    }

    /**
     * 获取首页展示的的内容
     */
    public static List<HomeSetBean> getHomeSetTitleList(Context mContext, boolean receiveBase, boolean toDo) {
        // Delegates with usedCar = false, so this overload never includes the used-car entry.
        return getHomeSetTitleList(mContext, receiveBase, toDo, false);
    }

    /**
     * Entries are added in the fixed order maintenance (id 0), used car (id 3), to-do (id 2); a
     * false flag omits its entry, and all false gives an empty list.
     */
    public static List<HomeSetBean> getHomeSetTitleList(Context mContext, boolean receiveBase, boolean toDo, boolean usedCar) {
        List<HomeSetBean> mList  = new ArrayList<>();
        String            mobile = (String) SpHelper.getData("mobile", "");
        if (receiveBase) {
            mList.add(new HomeSetBean(mContext.getString(R.string.nav_maintenance), mContext.getString(R.string.x3_close_home_service), receiveBase, 0L));
        }

        if (usedCar) {
            mList.add(new HomeSetBean(mContext.getString(R.string.nav_secondhandcar), mContext.getString(R.string.x3_close_home_task), usedCar, 3L));
        }
        if (toDo) {
            mList.add(new HomeSetBean(mContext.getString(R.string.x3_todo_record), mContext.getString(R.string.x3_close_home_task), toDo, 2L));
        }
        return mList;
    }


    /**
     * 获取首页展示的的内容
     */
    public static List<HomeSetBean> getHomeSetAllTitleList(Context mContext) {
        // Always returns exactly two entries, maintenance (id 0) and to-do (id 2), each flagged
        // true; the used-car entry is not part of this list.
        List<HomeSetBean> mList = new ArrayList<>();
        mList.add(new HomeSetBean(mContext.getString(R.string.nav_maintenance), mContext.getString(R.string.x3_close_home_service), true, 0L));
        mList.add(new HomeSetBean(mContext.getString(R.string.x3_todo_record), mContext.getString(R.string.x3_close_home_task), true, 2L));
        return mList;
    }

    /**
     * Five colors indexed 0 to 4 by getDetectionColor.
     */
    private static String[] colorList = new String[]{"#C2B6FF", "#7149FF", "#FF4565", "#FFA200", "#FFD791"};

    public static int getDetectionColor(int index) {
        // Indexes of 5 or more fall back to the first color rather than cycling, so 7 gives
        // colorList[0], not colorList[2]. A negative index is not handled and must not be passed.
        if (index >= 5) {
            index = 0;
        }
        return Color.parseColor(colorList[index]);
    }


    /**
     * 拉取服务端的翻译并保存到本地
     */
    @SuppressLint("CheckResult")
    public static void downAppStringFile(Context mContext) {
        // Nothing is requested unless the app locale is marked for saving, so this call does
        // nothing for other locales.
        LocaleBean appLocale = LanguageUtiles.getAppLocale(mContext);
        if (appLocale.isSave) {
            // The language key is language and country in upper case joined by '_', e.g.
            // English/GB gives "EN_GB".
            NetWorkHttp.getLanguageApi()
                    .getLanguageSet(appLocale.locale.getLanguage().toUpperCase() + "_" + appLocale.locale.getCountry().toUpperCase(), X3Constent.GET_TRANSLATE_FILE_ID)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<Map<String, Object>>("3195") {
                        @Override
                        protected void onDone(Map<String, Object> map) {
                            // A null or empty map leaves X3MyApp.strMap untouched, so previously
                            // loaded translations stay in effect.
                            if (map != null && !map.isEmpty()) {
                                X3LogUtils.e("lan_save_tag", "2222获取服务端的翻译");
                                // The in-memory map is published on the callback thread before the
                                // save is queued, so lookups see new strings even before they
                                // reach storage.
                                X3MyApp.strMap = map;
                                // Persisting runs on a worker thread from WorkPoolHelper, so it
                                // may finish after this callback returns.
                                WorkPoolHelper.getInstance().runWork(() -> {
                                    LanguageUtiles.saveTranLateMap(map);//保存服务端的翻译
                                });
                            } else {
                                X3LogUtils.e("lan_save_tag", "222获取服务端的翻译---失败了");
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                        }
                    });
        }
    }


    /**
     * 拉取服务端的翻译并保存到本地
     *
     * @param mContext
     * @param iOnDownLocaleCallback 下载完成监听
     */

    public static void downAppStringFile(Context mContext, IOnDownLocaleCallback iOnDownLocaleCallback) {
        LocaleBean appLocale = LanguageUtiles.getAppLocale(mContext);
        if (appLocale.isSave) {
            NetWorkHttp.getLanguageApi()
                    .getLanguageSet(appLocale.locale.getLanguage().toUpperCase() + "_" + appLocale.locale.getCountry().toUpperCase(), X3Constent.GET_TRANSLATE_FILE_ID)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<Map<String, Object>>("3195") {
                        // super.NoNetCallBack() runs first so HttpCallBack's own no-network
                        // handling still happens before the listener is told.
                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (iOnDownLocaleCallback != null) {
                                iOnDownLocaleCallback.iOnDownFailed();
                            }
                        }

                        @Override
                        protected void onDone(Map<String, Object> map) {
                            if (map != null && !map.isEmpty()) {
                                X3LogUtils.e("lan_save_tag", "111获取服务端的翻译---成功了");
                                X3MyApp.strMap = map;
                                WorkPoolHelper.getInstance().runWork(() -> {
                                    LanguageUtiles.saveTranLateMap(map);//保存服务端的翻译
                                });
                            } else {
                                X3LogUtils.e("lan_save_tag", "111获取服务端的翻译---失败了");
                            }
                            // The success callback fires even when the map was null or empty, so a
                            // listener cannot use it to tell whether translations were stored.
                            if (iOnDownLocaleCallback != null) {
                                iOnDownLocaleCallback.iOnDownSuccess();
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                            // With no listener, errors are silently ignored.
                            if (iOnDownLocaleCallback != null) {
                                iOnDownLocaleCallback.iOnDownFailed();
                            }
                        }
                    });
        }
    }


    public static void showTextOther28Style(Context mContext, String beforeText, String allText, TextView tv_text) {
        // beforeText must be a prefix of allText by length; if it is longer than allText, setSpan
        // throws IndexOutOfBoundsException. The first span covers beforeText, the second the rest.
        SpannableString style_all_course = new SpannableString(allText);
        //添加指定样式一
        style_all_course.setSpan(new TextAppearanceSpan(mContext, R.style.before_28text_style), 0, beforeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加指定样式二
        style_all_course.setSpan(new TextAppearanceSpan(mContext, R.style.after_28text_style), beforeText.length(), style_all_course.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_text.setText(style_all_course, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns null when nothing is stored under BRAND_MECHANIC_CONFIG (empty or "null"); otherwise
     * Gson builds the bean from the stored JSON.
     */
    public BrandMechanicBean getBrandMechanicBean() {
        String data = (String) SpHelper.getData(X3Constent.BRAND_MECHANIC_CONFIG, "");
        if (isEmpty(data)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(data, BrandMechanicBean.class);
        }
    }


    /**
     * @return 0 代表啥都不显示
     */
    public static int getLightSpan(String answer) {
        // Codes sys_light_new_1 through sys_light_new_15 map to drawable ids; any other code, and
        // empty input, gives 0, which callers treat as showing no icon.
        if (isEmpty(answer))
            return 0;
        switch (answer) {
            case "sys_light_new_1":
                return R.mipmap.x3_light_break_error;
            case "sys_light_new_2":
                return R.mipmap.x3_light_warn;
            case "sys_light_new_3":
                return R.mipmap.x3_light_oil_error;
            case "sys_light_new_4":
                return R.mipmap.x3_light_battery_error;
            case "sys_light_new_5":
                return R.mipmap.x3_light_abs_error;
            case "sys_light_new_6":
                return R.mipmap.x3_light_engine_error;
            case "sys_light_new_7":
                return R.mipmap.x3_light_water_error;
            case "sys_light_new_8":
                return R.mipmap.x3_light_fuel_oil_error;
            case "sys_light_new_9":
                return R.mipmap.x3_light_tyre_error;
            case "sys_light_new_10":
                return R.mipmap.x3_light_safe_error;
            case "sys_light_new_11":
                return R.mipmap.x3_light_glass_water_error;
            case "sys_light_new_12":
                return R.mipmap.x3_light_turn_error;
            case "sys_light_new_13":
                return R.mipmap.x3_light_esp_error;
            case "sys_light_new_14":
                return R.mipmap.x3_light_epc_error;
            case "sys_light_new_15":
                return R.mipmap.x3_others;
        }
        return 0;
    }


    /**
     * 辗转相除 最大公约数
     *
     * @param molecular
     * @param denominator
     * @return
     */
    public static int getMaxCommon(int molecular, int denominator) {
        // Euclid's algorithm: (12, 18) steps through (18, 12), (12, 6), (6, 0) and returns 6. A
        // zero denominator returns molecular unchanged, and mixed signs can give a negative
        // result, e.g. (4, -6) gives -2.
        int a, b, t;
        a = molecular;
        b = denominator;
        while (b != 0) {
            t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * String字符串添加千位符
     */
    public static String addComma(String str) {
        // Always two decimals with English symbols and HALF_EVEN rounding: "1234567.891" gives
        // "1,234,567.89". Double.parseDouble throws on null or non-numeric input.
        DecimalFormat decimalFormat = new DecimalFormat(",##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        return decimalFormat.format(Double.parseDouble(str));
    }

    /**
     * String字符串最多保留两位小数
     */
    public static String addComma2(String str) {
        // At most two decimals and no grouping: "3.456" gives "3.46" and "3.0" gives "3". With no
        // mandatory integer digit, "0.5" formats as ".5".
        DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
        return decimalFormat.format(Double.parseDouble(str));
    }

    /**
     * String字符串四舍五入保留两位小数
     */
    public static String addComma3(String value) {
        // Rounding is HALF_UP on the exact decimal text, so "2.345" gives 2.35. The pattern then
        // forces at least two decimals, e.g. "2" gives "2.00", with the default locale's decimal
        // mark.
        double       score        = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // 使用DecimalFormat格式化，至少保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00#");
        String        scoreStr      = decimalFormat.format(score);
        return scoreStr;
    }

    public static String compStr(String str) {
        if (isEmpty(str)) {
            return "";
        }
        // Every comma becomes a dot, so "12,5" gives "12.5" but a grouped "1,234,5" gives
        // "1.234.5", which is no longer a valid number.
        str = str.replaceAll(",", ".");
        return str;
    }

    /**
     * String字符串保留两位小数，小数点固定为 "."
     */
    public static String addCommaComp(String str) {
        // Output always has exactly two decimals with '.' as separator and no grouping, whatever
        // the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(java.util.Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(Double.parseDouble(str));
    }


    /**
     * 设置  单位在数字之前 or 之后
     */

    public static void setPreUnit(TextView tv, String price, int preSize, int secSize) {
        // The currency symbol comes from preferences under "MoneyCode", with a fixed symbol as
        // fallback when none is stored.
        String unit = (String) SpHelper.getData("MoneyCode", "\u00a3");
        // QuoteHelper decides the order. In both branches preSize sizes the unit and secSize sizes
        // the price, with sizes in dp because the spans are created with dip = true.
        if (QuoteHelper.isMoneyUnitFront()) {
            String priceText = unit + price;
            SpannableString ss = new SpannableString(priceText);
            ss.setSpan(new AbsoluteSizeSpan(preSize, true), 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(secSize, true), unit.length(), priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        } else {
            String priceText = price + unit;
            SpannableString ss = new SpannableString(priceText);
            // Offsets here are based on price.length() because the price comes first in this
            // order.
            ss.setSpan(new AbsoluteSizeSpan(secSize, true), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(preSize, true), price.length(), priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        }
    }

    /**
     * isEmpty already treats "null" in any letter case as empty, so the second check adds nothing;
     * the result is never null.
     */
    public static String getNoNUllStr(String str) {
        if (isEmpty(str) || "null".equals(str))
            return "";
        else
            return str;
    }


    /**
     * 获取字符串资源显示到app的活动页面
     *
     * @param resId 资源Id
     * @return 获取到的String数据
     */
    public String getResourcesString(int resId) {
        // Resources of the top activity are preferred when one exists; otherwise the application's
        // resources are used.
        if (X3MyApp.getInstance().getTopActivity() != null) {
            Resources resources        = X3MyApp.getInstance().getTopActivity().getResources();
            String    valueViaResources = resources.getString(resId);
            return valueViaResources;
        } else {
            Resources resources        = X3MyApp.getInstance().getApp().getResources();
            String    valueViaResources = resources.getString(resId);
            return valueViaResources;
        }
    }

    /**
     * 获取字符串资源显示到app的活动页面
     *
     * @param resId 资源Id
     * @return 获取到的String数据
     */
    public String getResourcesString(Context mContext, int resId) {
        // If reading from the top activity throws, the given context is used instead. A null
        // context in either fallback returns "" rather than throwing.
        if (X3MyApp.getInstance().getTopActivity() != null) {
            try {
                Resources resources        = X3MyApp.getInstance().getTopActivity().getResources();
                String    valueViaResources = resources.getString(resId);
                return valueViaResources;
            } catch (Exception e) {
                e.printStackTrace();
                if (mContext == null) {
                    return "";
                }
                Resources resources        = mContext.getResources();
                String    valueViaResources = resources.getString(resId);
                return valueViaResources;
            }
        } else {
            if (mContext == null) {
                return "";
            }
            Resources resources        = mContext.getResources();
            String    valueViaResources = resources.getString(resId);
            return valueViaResources;
        }
    }


    public static String full2HalfChange(String fullStr) {
        if (null == fullStr || fullStr.length() <= 0) {
            return "";
        }
        char[]     charArray = fullStr.toCharArray();
        // Full-width forms U+FF01 to U+FF5E are shifted down by 65248 to ASCII 33 to 126, e.g. 'Ａ'
        // (65313) becomes 'A' (65); other characters are copied unchanged.
        for (int i = 0; i < charArray.length; i++) {
            int charIntValue = charArray[i];
            if (charIntValue >= 65281 && charIntValue <= 65374) {
                charArray[i] = (char) (charIntValue - 65248);
            } else if (charIntValue == 12288) {
                // The ideographic space (12288) has no place in the shifted range, so it is mapped
                // to an ordinary space separately.
                charArray[i] = (char) 32;
            }
        }
        return new String(charArray);
    }


    public static String half2FullChange(String halfStr) {
        if (null == halfStr || halfStr.length() <= 0) {
            return "";
        }
        char[]     charArray = halfStr.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int charIntValue = charArray[i];
            // Inverse of full2HalfChange: printable ASCII 33 to 126 moves up by 65248 and the
            // space maps to 12288. Null or empty input gives "".
            if (charIntValue >= 33 && charIntValue <= 126) {
                charArray[i] = (char) (charIntValue + 65248);
            } else if (charIntValue == 32) {
                charArray[i] = (char) 12288;
            }
        }
        return new String(charArray);
    }


    /**
     * 0xFEE0 equals 65248, the same offset used by full2HalfChange and half2FullChange; the FULL
     * and HALF bounds mark the two mapped ranges.
     */
    private static final char CONVERT_OFFSET = 0xfee0;
    private static final char FULL_SPACE = 0x3000;
    private static final char HALF_SPACE = 0x0020;
    static final char FULL_CHAR_START = 0xFF01;
    static final char FULL_CHAR_END = 0xFF5E;
    static final char HALF_CHAR_START = 0x21;
    static final char HALF_CHAR_END = 0x7E;

    /**
     * 全角字符串转换为半角字符串
     * @param input 全角字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Same mapping as full2HalfChange, but input must be non-null because toCharArray is
        // called directly.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == FULL_SPACE) {
                c[i] = HALF_SPACE;
            } else if (c[i] >= FULL_CHAR_START && c[i] <= FULL_CHAR_END) {
                c[i] -= CONVERT_OFFSET;
            }
        }
        return new String(c);
    }

    public static boolean isVideo(String path) {
        if (isEmpty(path)) {
            return false;
        } else {
            // The extension check is case-sensitive and applies to the whole path, so "a.MP4" or
            // "a.mp4?x=1" return false here; isVideo2 handles both.
            if (!path.endsWith(".mp4") && !path.endsWith(".mov")) {
                return false;
            } else {
                return true;
            }

        }
    }

    public static boolean isVideo2(String path) {
        if (isEmpty(path)) {
            return false;
        }
        String cleanPath = path;
        // Only text before the first '?' is checked. A '?' at index 0 is not stripped because the
        // check requires a positive index.
        int    queryIndex = path.indexOf('?');
        if (queryIndex > 0) {
            cleanPath = path.substring(0, queryIndex);
        }
        // Lowercasing makes the test case-insensitive, so "clip.MP4?t=1" is recognized.
        String lowerPath = cleanPath.toLowerCase();
        return lowerPath.endsWith(".mp4") ||
                lowerPath.endsWith(".mov") ||
                lowerPath.endsWith(".avi") ||
                lowerPath.endsWith(".mkv") ||
                lowerPath.endsWith(".flv") ||
                lowerPath.endsWith(".wmv") ||
                lowerPath.endsWith(".3gp") ||
                lowerPath.endsWith(".webm") ||
                lowerPath.endsWith(".m4v");
    }

    public static boolean isLocResource(String path) {
        if (isEmpty(path)) {
            return false;
        } else {
            if (!path.contains(X3FileUtils.LOCAL_STORE_SYMBOL) && (!path.contains("http://") || !path.contains("https://") || !path.startsWith("http"))) {
                return false;
            } else {
                return true;
            }

        }
    }


    /**
     * 生成系统唯一id
     */
    public static long getSysUniqueId() {
        // The plain millisecond time is kept as the fallback if the concatenated number cannot be
        // parsed as a long.
        long id = System.currentTimeMillis();
        try {
            // Concatenating the millis with a six-digit number equals millis × 1,000,000 plus that
            // number, e.g. 42 and 123456 give 42123456; two calls in the same millisecond can
            // still produce equal ids.
            id = Long.parseLong(System.currentTimeMillis() + ""+generateSixDigitRandomNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    //生成6位
    public static synchronized int generateSixDigitRandomNumber() {
        // nextInt(900000) yields 0 to 899999, so the result always has six digits, 100000 to
        // 999999.
        Random random = new Random();
        return 100000 + random.nextInt(900000);
    }

    //生成5位
    public static synchronized int generateFiveDigitRandomNumber() {
        // Yields 10000 to 99999, always five digits.
        Random random = new Random();
        return 10000 + random.nextInt(90000);
    }

    /**
     * 获取uuid
     */

    public static String getUUID(){
        // Removing the hyphens leaves 32 lowercase hex characters.
        String uuid =  UUID.randomUUID().toString();
         uuid=uuid.replaceAll("-","");
        return uuid;

    }


    public static String removeLastPunctuation(String text) {
        // Null and empty strings are returned as given, so null stays null.
        if (text == null || text.isEmpty()) {
            return text;
        }

        // 从后向前遍历，找出第一个非标点符号的位置
        int lastIndex = text.length() - 1;
        // Only OTHER_PUNCTUATION counts (such as . , ! ? ; :), so "Hi!!" becomes "Hi" while "(a)"
        // stays unchanged because ')' is END_PUNCTUATION.
        while (lastIndex >= 0 &&
                Character.getType(text.charAt(lastIndex)) == Character.OTHER_PUNCTUATION) {
            lastIndex--;
        }

        // 如果有标点符号被移除，则返回截取后的字符串
        if (lastIndex < text.length() - 1) {
            // When every character is punctuation, lastIndex ends at -1 and this returns "", e.g.
            // "..." gives "".
            return text.substring(0, lastIndex + 1);
        } else {
            // 没有末尾标点符号，返回原字符串
            return text;
        }
    }


    /**
     * 去除传入字符串中的所有中英文标点符号
     *
     * @param input
     * @return
     */
    public static String removePunctuation(String input) {
        // Null in gives null out. \p{Punct} covers ASCII punctuation and symbols such as $, + and
        // ~, and the listed CJK marks are added explicitly.
        if (input == null) {
            return null;
        }

        // 中英文标点符号的正则表达式
        String punctuationRegex = "[\\p{Punct}，。！？：；“”‘’、《》【】（）()]";

        // 替换所有标点符号为空字符串
        return input.replaceAll(punctuationRegex, "");
    }

    /**
     * 去除传入字符串中的所有中英文标点符号，结果为空时返回 ""
     *
     * @param input
     * @return
     */
    public static String getRemovePunctuation(String input) {
        // Wrapping with getNoNUllStr makes null input, and a result equal to "null" in any case,
        // come back as "".
        return getNoNUllStr(removePunctuation(input));
    }




    /**
     * 字符串是否以数字结尾
     * @param input
     * @return 是否以数字结尾 true 以数字结尾 false 不是以数字结尾
     */
    public static boolean endsWithDigit(String input) {
        // Without DOTALL the '.' does not cross line breaks, so a multi-line string such as "a\n1"
        // returns false; \d matches only ASCII digits.
        return input != null && input.matches(".*\\d$");
    }



    /**
     * 删除字符串中的所有空白字符（包括空格、全角空格等）
     * @return 删除空白字符后的字符串
     */
    public static String removeAllWhitespace(String input) {
        // Java's \s covers only ASCII whitespace by default, so the ideographic space U+3000 is
        // added to the class; empty or "null" input gives "".
        if (isEmpty(input)) {
            return "";
        }
        // 匹配所有空白字符：半角空格、全角空格、制表符等
        // \s 匹配半角空白字符，\u3000 匹配全角空格
        return input.replaceAll("[\\s\\u3000]+", "");
    }

    /**
     * 按 Locale.US 解析数字字符串，输出不带末尾多余0的普通数字字符串
     * @param input 输入字符串
     * @return 解析后的数字字符串
     */
    public static String keepOnlyDigits2(String input) {
        if (isEmpty(input)) {
            return "";
        }
        // Parsing is delegated to LocalizedNumberParser2 with US conventions; appending "" turns
        // its result into a String.
        return LocalizedNumberParser2.parseToPlainStringNoTrailingZeros(input,Locale.US)+"";
    }

    /**
     * 保留字符串中的所有数字字符，删除其他字符
     * @param input 输入字符串
     * @return 只包含数字的字符串
     */
    public static String keepOnlyDigits(String input) {
        // All non-ASCII-digit characters are dropped, so "-12.5" gives "125"; sign and decimal
        // point are lost.
        if (isEmpty(input)) {
            return "";
        }
        // 匹配所有非数字字符并替换为空字符串
        return input.replaceAll("[^0-9]", "");
    }


    /**
     * 将字符串中除最后一个标点符号外的所有标点符号替换为空格
     */
    public static String replacePunctuationWithSpaceExceptLast(String input) {
        if (isEmpty(input)) {
            return "";
        }
        // 找到最后一个标点符号的位置
        int lastPunctIndex = -1;
        // Scanning from the end stops at the first punctuation found; with none, lastPunctIndex
        // stays -1 and every punctuation character is replaced.
        for (int i = input.length() - 1; i >= 0; i--) {
            if (isPunctuation(input.charAt(i))) {
                lastPunctIndex = i;
                break;
            }
        }

        StringBuilder sb = new StringBuilder();
        // Example: "a,b.c!" gives "a b c!", since only the final '!' survives. The output has the
        // same length as the input.
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // 只替换非最后一个的标点符号
            if (isPunctuation(ch) && i != lastPunctIndex) {
                sb.append(' '); // 标点替换为空格
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    // 判断字符是否为标点符号
    private static boolean isPunctuation(char ch) {
        // Covers the seven Unicode punctuation categories; symbol categories such as '+', '$' or
        // '^' are not treated as punctuation.
        int type = Character.getType(ch);
        return type == Character.CONNECTOR_PUNCTUATION || // 连接符
                type == Character.DASH_PUNCTUATION ||      // 破折号
                type == Character.START_PUNCTUATION ||     // 左括号
                type == Character.END_PUNCTUATION ||       // 右括号
                type == Character.INITIAL_QUOTE_PUNCTUATION || // 左引号
                type == Character.FINAL_QUOTE_PUNCTUATION ||   // 右引号
                type == Character.OTHER_PUNCTUATION;       // 其他标点
    }

    /**
     * 如果字符串的第一个字符是字母，则去除它
     *
     * @param str 输入的字符串
     * @return 处理后的字符串
     */
    public static String removeFirstLetterIfAlpha(String str) {
        if (str != null && str.length() > 0) {
            char firstChar = str.charAt(0);
            // Character.isLetter is true for CJK and other scripts too, so "中a" gives "a"; only
            // one character is removed, e.g. "AB12" gives "B12".
            if (Character.isLetter(firstChar)) {
                // 去掉第一个字符
                return str.substring(1);
            }
        }
        // 如果第一个字符不是字母，则直接返回原字符串
        return str;
    }


    /**
     * 向上取整到指定倍数
     */
    public static int roundUpToMultiple(double value, int multiple) {
        if (multiple <= 0) {
            return (int) Math.ceil(value);
        }
        // Example: (7.2, 5) gives ceil(1.44) = 2, then 10. For negatives ceil moves toward zero,
        // so (-7, 5) gives -5. A non-positive multiple only rounds up to an integer.
        return (int) (Math.ceil(value / multiple) * multiple);
    }


    /**
     * 去除传入字符串第一个和最后一个的标点符号（若存在）
     *
     * @param input 待处理的字符串
     * @return 处理后的字符串
     */
    public static String trimOnePunctuation(String input) {
        if (input == null || input.length() <= 0) {
            return input;
        }
        // 移除首字符标点
        if (isPunctuation(input.charAt(0))) {
            input = input.substring(1);
        }
        // 移除末尾标点
        if (input.length() > 0 && isPunctuation(input.charAt(input.length() - 1))) {
            // The length check covers a single punctuation character: after the first removal the
            // string is empty and charAt(-1) would throw.
            input = input.substring(0, input.length() - 1);
        }
        return input;
    }


    /**
     * 验证字符串末尾是否为标点符号
     * @param text 待验证的字符串
     * @return true-末尾是标点符号，false-末尾不是标点符号
     */
    public static boolean endsWithPunctuation(String text) {
        // Combines ASCII \p{Punct}, which also counts symbols like '$' and '+', with Unicode
        // punctuation, so "好。" returns true; '.' not crossing line breaks makes a trailing newline
        // give false.
        if (text == null || text.isEmpty()) {
            return false;
        }

        // 匹配中英文标点符号的正则表达式
        return text.matches(".*[\\p{Punct}\\p{IsPunctuation}]$");
    }

    /**
     * 精确除以 10000
     * @param num 原始数值
     * @return 除以10000后的结果（保留2位小数）
     */
    public static double divideByTenThousand(double num) {
        // 将double转换为BigDecimal以避免精度丢失
        BigDecimal value = BigDecimal.valueOf(num);
        // 定义除数10000
        BigDecimal divisor = new BigDecimal("10000");
        // 执行除法：保留2位小数，四舍五入
        BigDecimal result = value.divide(divisor, 2, RoundingMode.HALF_UP);
        // 转换为double返回
        return result.doubleValue();
    }


    /**
     * 除以 10000 后 以字符串保留两位小数输出
     * @param num
     * @return
     */
    public static String divideByTenThousandStr(double num) {
        // 转换为BigDecimal避免精度丢失
        BigDecimal value = BigDecimal.valueOf(num);
        // 定义除数
        BigDecimal divisor = new BigDecimal("10000");
        // 执行除法，保留2位小数，四舍五入
        BigDecimal result = value.divide(divisor, 2, RoundingMode.HALF_UP);
        // 转换为字符串输出，保留两位小数
        return result.toPlainString();
    }

    /**
     * 格式化 保留 maxScale 位 四舍五入 去除后尾零
     * @param value
     * @param maxScale
     * @return
     */
    public static String formatKeepPrecision(Object value, int maxScale) {
        // Rounds HALF_UP before removing trailing zeros: (1.235, 2) gives "1.24" and (1.00, 2)
        // gives "1".
        return formatKeepPrecision(value,maxScale,true);
    }


    /**
     * 格式化 保留 maxScale 位 去除后尾零
     * @param value
     * @param maxScale
     * @param isHalfUp 是否四舍五入 true 四舍五入 false 不四舍五入
     * @return
     */
    public static String formatKeepPrecision(Object value, int maxScale,boolean isHalfUp) {
        // Null gives "" while a value that cannot be converted is returned via toString.
        if (value == null) return "";
        BigDecimal bd;
        try {
            if (value instanceof BigDecimal) {
                bd = (BigDecimal) value;
            } else if (value instanceof Double || value instanceof Float) {
                // 为避免二进制误差，这里用字符串构造
                bd = new BigDecimal(value.toString());
            } else if (value instanceof Number) {
                // Other Number types such as Long or Integer pass through doubleValue before
                // becoming a BigDecimal.
                bd = BigDecimal.valueOf(((Number) value).doubleValue());
            } else {
                // 兜底：String 或其它可解析类型
                bd = new BigDecimal(value.toString());
            }
        } catch (Exception e) {
            // Strings that are not numbers, such as "abc", come back unchanged instead of
            // throwing.
            return value.toString();
        }
        if(isHalfUp){
            // With isHalfUp false the digits are cut toward zero: (2.59, 1, false) gives "2.5" and
            // (-2.59, 1, false) gives "-2.5".
            bd = bd.setScale(maxScale, RoundingMode.HALF_UP);
        }else {
            bd = bd.setScale(maxScale, RoundingMode.DOWN);
        }
        // 去尾零
        return bd.stripTrailingZeros().toPlainString();
    }

    /**
     *   给double 每千添加逗号
     * @param num
     * @return
     */
    public static String getThousandSeparator(double num) {
        // 创建 DecimalFormat 实例
        DecimalFormat df = new DecimalFormat("#,###");
        // 格式化 double 数值
        String formatted = df.format(num);
        // Uses default-locale symbols and HALF_EVEN rounding to an integer, so in English 1234.5
        // gives "1,234" and 1235.5 gives "1,236".
        return formatted;
    }

    public static String addThousandsSeparator(String  str) {
        try {
            // A '.' selects double parsing with up to two decimals, e.g. "1234.567" gives
            // "1,234.57"; otherwise the text is parsed as a long. Null or unparseable input is
            // returned unchanged through the catch.
            if(str.contains(".")){
                double num = Double.parseDouble(str);
                return new DecimalFormat("#,###.##").format(num);
            }else {
                long num = Long.parseLong(str);
                return new DecimalFormat("#,###").format(num);
            }
        } catch (Exception e) {
            return str;
        }
    }

    /** 按当前语言添加千分位，末尾保留 2 位。*/
    public static String formatWithThousandsSeparator(Object value) {
        return formatWithThousandsSeparator(value, 2);
    }

    /** 带小数位数的千分位；按当前语言选择 Locale，默认 UK。*/
    public static String formatWithThousandsSeparator(Object value, int fraction) {
        // The checks run in order Norwegian, German, French, Arabic, with UK conventions as the
        // default for any other language.
        if(LanguageUtiles.isNor()){
            return formatWithThousandsSeparator(value, fraction, new Locale("nb", "NO"));
        }else if(LanguageUtiles.isDe()){
            return formatWithThousandsSeparator(value, fraction, Locale.GERMANY); // 千位 "."，小数 ","
        }else if(LanguageUtiles.isFr()){
            return formatWithThousandsSeparator(value, fraction, Locale.FRANCE);
        } else if(LanguageUtiles.isAR()){
            return formatWithThousandsSeparator(value, fraction, new Locale("ar"));
        }else {// 默认 UK
            return formatWithThousandsSeparator(value, fraction, Locale.UK);  // 千分位 ","，小数 "."
        }
    }

    /**
     * 安全格式化：支持 BigDecimal / Double / Float / Long / Integer / String(数字)
     * 固定保留 fraction 位小数（会补零到固定位数）。
     */
    public static String formatWithThousandsSeparator(Object value, int fraction, Locale locale) {
        if (value == null) return "";

        // A null locale falls back to the device default locale.
        NumberFormat nf = (locale == null) ? NumberFormat.getInstance() : NumberFormat.getInstance(locale);
        nf.setGroupingUsed(true);
        // Setting both minimum and maximum fixes the decimals: 1234.5 with fraction 2 gives
        // "1,234.50" in UK and "1.234,50" in Germany, rounding with NumberFormat's default
        // HALF_EVEN.
        nf.setMinimumFractionDigits(fraction);
        nf.setMaximumFractionDigits(fraction);

        // 优先 BigDecimal，避免大整数精度问题
        if (value instanceof BigDecimal) {
            return nf.format((BigDecimal) value);
        }
        if (value instanceof Double) {
            // BigDecimal.valueOf uses the shortest decimal text of the double, so 0.1 formats from
            // exactly 0.1 rather than its binary expansion.
            return nf.format(BigDecimal.valueOf((Double) value)); // 稳定转换，减少二进制误差
        }
        if (value instanceof Float) {
            return nf.format(BigDecimal.valueOf(((Float) value))); // Float 也走 BigDecimal
        }
        if (value instanceof Long || value instanceof Integer) {
            // Long and Integer are formatted directly; other Number types such as Short fall
            // through to plain toString without grouping.
            return nf.format(value);
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces make the BigDecimal constructor fail, so " 12" is returned
                // unformatted.
                return nf.format(new BigDecimal((String) value));
            } catch (Exception ignore) {
                // 非数字字符串直接原样返回
                return value.toString();
            }
        }
        // 其它类型原样返回
        return value.toString();
    }


    /**
     * 自定义千位/小数分隔符 + 固定小数位（不足补零、超过四舍五入）。
     * 例如：formatCustomThousandsSeparator(12345678.9, 2, ',', '.') => "12,345,678.90"
     */
    public static String formatCustomThousandsSeparator(Object value,
                                                        int fraction,
                                                        char groupingSeparator,
                                                        char decimalSeparator) {
        if (value == null) return "";

        // 模式：#,##0(.###…) 保证起码有一个整数位 0
        StringBuilder pattern = new StringBuilder("#,##0");
        // With fraction 2 the pattern becomes "#,##0.00"; with 0 or less there is no decimal part
        // at all.
        if (fraction > 0) {
            pattern.append(".");
            for (int i = 0; i < fraction; i++) pattern.append("0");
        }

        // Symbols start from the default locale, and only the grouping and decimal characters are
        // replaced, so other symbols such as the minus sign still follow the device locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        DecimalFormat df = new DecimalFormat(pattern.toString(), symbols);
        df.setGroupingUsed(true);
        df.setMinimumFractionDigits(fraction);
        df.setMaximumFractionDigits(fraction);

        try {
            BigDecimal bd;
            // Each branch builds an exact decimal: Double via valueOf, integers via their text,
            // Strings after trimming.
            if (value instanceof BigDecimal) {
                bd = (BigDecimal) value;
            } else if (value instanceof Double) {
                bd = BigDecimal.valueOf((Double) value);
            } else if (value instanceof Float) {
                bd = BigDecimal.valueOf(((Float) value).doubleValue());
            } else if (value instanceof Long || value instanceof Integer) {
                bd = new BigDecimal(value.toString());
            } else if (value instanceof String) {
                bd = new BigDecimal(((String) value).trim());
            } else {
                bd = new BigDecimal(value.toString());
            }

            // 超过固定小数位时四舍五入
            int originalScale = bd.scale();
            // Rounding HALF_UP here comes before DecimalFormat's own HALF_EVEN rounding: 2.345
            // with fraction 2 becomes 2.35, where HALF_EVEN alone would give 2.34.
            if (fraction >= 0 && originalScale > fraction) {
                bd = bd.setScale(fraction, RoundingMode.HALF_UP);
            }
            // Values with fewer decimals are padded by the fixed minimum, e.g. 12345678.9 gives
            // "12,345,678.90"; any conversion failure returns value.toString().
            return df.format(bd);
        } catch (Exception e) {
            return value.toString(); // 兜底
        }
    }

}
