package com.belvivia.mechanic_base.utils.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;

import java.util.regex.Pattern;

/**
 * Number input that accepts either '.' or ',' as the decimal separator (so it works before the
 * field's separator handling maps one to the other) and limits the decimals. An edit is kept only
 * if the whole resulting text is still such a number (or a prefix of one, like "-" or "12,").
 */
public class FlexibleNumberInputFilter implements InputFilter {

    private final Pattern pattern;
    private final boolean allowLeadingZeros;

    FlexibleNumberInputFilter(int maxDecimals, boolean allowNegative, boolean allowLeadingZeros) {
        String sign = allowNegative ? "-?" : "";
        String fraction = maxDecimals > 0 ? "([.,]\\d{0," + maxDecimals + "})?" : "";
        this.pattern = Pattern.compile(sign + "\\d*" + fraction);
        this.allowLeadingZeros = allowLeadingZeros;
    }

    /**
     * Adds the number filter, then rangeFilter when it is not null, after the field's existing
     * filters.
     *
     * @param maxDecimals       decimals allowed after the separator (0: whole numbers only)
     * @param allowNegative     whether a leading '-' may be typed
     * @param allowLeadingZeros whether the integer part may start with 0 followed by more digits
     *                          ("05")
     */
    public static void apply(EditText editText, int maxDecimals, boolean allowNegative, boolean allowLeadingZeros,
                             InputFilterMinMaxHelper rangeFilter) {
        addFilters(editText, new FlexibleNumberInputFilter(maxDecimals, allowNegative, allowLeadingZeros), rangeFilter);
    }

    static void addFilters(EditText editText, InputFilter numberFilter, InputFilter extraFilter) {
        InputFilter[] old = editText.getFilters();
        int oldLength = old == null ? 0 : old.length;
        InputFilter[] filters = new InputFilter[oldLength + (extraFilter == null ? 1 : 2)];
        if (oldLength > 0) {
            System.arraycopy(old, 0, filters, 0, oldLength);
        }
        filters[oldLength] = numberFilter;
        if (extraFilter != null) {
            filters[oldLength + 1] = extraFilter;
        }
        editText.setFilters(filters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return accepts(result) ? null : "";
    }

    boolean accepts(String text) {
        if (!pattern.matcher(text).matches()) {
            return false;
        }
        if (!allowLeadingZeros) {
            String unsigned = text.startsWith("-") ? text.substring(1) : text;
            if (unsigned.length() > 1 && unsigned.charAt(0) == '0' && Character.isDigit(unsigned.charAt(1))) {
                return false;
            }
        }
        return true;
    }
}
