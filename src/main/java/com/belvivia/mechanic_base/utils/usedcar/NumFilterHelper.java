/*
 * Accepts an edit only if the resulting text is an optional minus sign followed by digits, or
 * digits, a point and more digits; any other text is discarded by returning "".
 */
package com.belvivia.mechanic_base.utils.usedcar;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:EditText限制数字：
 */
public class NumFilterHelper implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 只允许整数或小数
        Pattern pattern = Pattern.compile("-?\\d*");
        Pattern efPattern = Pattern.compile("(\\d+\\.\\d*)");

        // The whole prospective text is tested: "-3.5" and ".5" fail both patterns, while "" and
        // "-" pass the first.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        Matcher matcher = pattern.matcher(result);
        Matcher matcher2 = efPattern.matcher(result);

        if (!matcher.matches() && !matcher2.matches()) {
            return "";
        }
        return null;
    }
}
