package com.belvivia.mechanic_base.utils.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * FlexibleNumberInputFilter with an upper limit: an edit is also refused when the resulting value
 * (read with either separator) is above max.
 */
public class FlexibleNumberInputFilter2 implements InputFilter {

    private final FlexibleNumberInputFilter numberFilter;
    private final double max;

    private FlexibleNumberInputFilter2(int maxDecimals, boolean allowNegative, boolean allowLeadingZeros, double max) {
        this.numberFilter = new FlexibleNumberInputFilter(maxDecimals, allowNegative, allowLeadingZeros);
        this.max = max;
    }

    /**
     * Adds the number filter, then extraFilter when it is not null, after the field's existing
     * filters.
     *
     * @param maxDecimals       decimals allowed after the separator (0: whole numbers only)
     * @param allowNegative     whether a leading '-' may be typed
     * @param allowLeadingZeros whether the integer part may start with 0 followed by more digits
     * @param max               the largest value that may be entered
     */
    public static void apply(EditText editText, int maxDecimals, boolean allowNegative, boolean allowLeadingZeros,
                             double max, InputFilter extraFilter) {
        FlexibleNumberInputFilter.addFilters(editText,
                new FlexibleNumberInputFilter2(maxDecimals, allowNegative, allowLeadingZeros, max), extraFilter);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!numberFilter.accepts(result)) {
            return "";
        }
        String number = result.replace(',', '.');
        if (number.isEmpty() || "-".equals(number) || ".".equals(number) || "-.".equals(number)) {
            return null;
        }
        try {
            return Double.parseDouble(number) > max ? "" : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
