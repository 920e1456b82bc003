package com.belvivia.mechanic_base.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only reports the finished text: after every change textInputAfter gets the
 * whole current content as a String.
 */
public abstract class X3EdittextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textInputAfter(s == null ? "" : s.toString());
    }

    protected abstract void textInputAfter(String text);
}
