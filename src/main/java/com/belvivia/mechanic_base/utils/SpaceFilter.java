package com.belvivia.mechanic_base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops whitespace from typed or pasted text, e.g. for plate numbers.
 */
public class SpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String cleaned = input.replaceAll("\\s", "");
        return cleaned.equals(input) ? null : cleaned;
    }
}
