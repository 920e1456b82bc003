package com.belvivia.mechanic_base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops line breaks from typed or pasted text, so the Enter key adds nothing to the field.
 */
public class EnterNewlineFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.indexOf('\n') < 0 && input.indexOf('\r') < 0) {
            return null;
        }
        return input.replace("\r", "").replace("\n", "");
    }
}
