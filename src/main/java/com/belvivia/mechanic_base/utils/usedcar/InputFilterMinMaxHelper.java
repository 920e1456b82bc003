/*
 * Rejects an EditText edit unless the resulting text is a number with at most two decimal places,
 * fewer than 16 characters in plain form, and within the constructor's bounds. filter rebuilds the
 * prospective text from where the edit lands, then isInRange compares it with the bounds, which
 * may be given in either order.
 */
package com.belvivia.mechanic_base.utils.usedcar;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.math.BigDecimal;

public class InputFilterMinMaxHelper implements InputFilter {

    private double min, max;

    private boolean isMiles;

    public InputFilterMinMaxHelper(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMaxHelper(double min, double max, boolean isMiles) {
        this.min = min;
        this.max = max;
        this.isMiles = isMiles;
    }

    /**
     * The bounds are parsed with Double.parseDouble, so a non-numeric argument throws here, at
     * construction.
     */
    public InputFilterMinMaxHelper(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Log.e("filter--", "source= " + source.toString() + " start = " + start + " end = " + end + " dest = " + dest.toString() + " dstart = " + dstart + " dend= " + dend);
        String content = "";
        // An empty source, as in a deletion, leaves content as the empty string.
        if (start == 0 && end == 0) {

        } else {
            // Three cases build the resulting text: appending at the end, inserting at the very
            // start, or replacing the dstart..dend range in the middle.
            if (dstart == dend && dend == dest.toString().length()) {//从尾部输入
                if (!X3StringUtils.isEmpty(dest.toString() + source.toString())) {
                    content = dest.toString() + source.toString();
                }
            } else if (dend == 0) {//从头部
                if (!X3StringUtils.isEmpty(source.toString() + dest.toString())) {
                    content = source.toString() + dest.toString();
                }
            } else {//从中间
                // The text between dstart and dend is replaced by source.
                String pre = dest.toString().substring(0, dstart);
                String after = dest.toString().substring(dend, dest.toString().length());
                String com = pre + source.toString() + after;
                if (!X3StringUtils.isEmpty(com)) {
                    content = com;
                }
                Log.e("filter--", "pre= " + pre + " after = " + after + " content = " + com);
            }
        }
        try {
            BigDecimal bd = new BigDecimal(X3StringUtils.compStr(content));
            String tmpContent = bd.toPlainString() + "";
            try {
                // This counts the characters after the point: "12.34" gives 5 - 2 = 3 and passes,
                // while "12.345" gives 6 - 2 = 4 and is refused.
                if (tmpContent.contains(".") && tmpContent.length() - tmpContent.indexOf(".") > 3) {
                    return "";//小数点后最多2位
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tmpContent.length() >= 16) {
                return "";//位数太长
            }

            if (isInRange(min, max, X3StringUtils.compStr(content))) {
                // Returning null keeps the typed text, and returning "" here or below drops it.
                return null;
            }
        } catch (Exception nfe) {
            nfe.printStackTrace();
        }
        return "";
    }

    /**
     * 判断一个字符串是否在一个数范围 大小写均可
     */
    private boolean isInRange(double total1, double total, String currentStr) {
        // A trailing point is dropped, so a half-typed "12." is compared as 12.
        if (currentStr.endsWith(".")) {
            currentStr = currentStr.substring(0, currentStr.length() - 1);
        }

        BigDecimal a = new BigDecimal(total1);
        BigDecimal b = new BigDecimal(total);
        BigDecimal c = new BigDecimal(currentStr);

        double min = a.doubleValue();
        double max = b.doubleValue();
        double current = c.doubleValue();
        // Bounds work in either order: min 100 and max 0 accept 0 through 100 inclusive.
        if (max > min) {
            return (current >= min && current <= max);
        } else {
            return (current >= max && current <= min);
        }
    }


}
