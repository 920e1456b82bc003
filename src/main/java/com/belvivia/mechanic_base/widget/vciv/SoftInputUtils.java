/*
 * Static helper that focuses an EditText and asks the input method to show the keyboard for it.
 */
package com.belvivia.mechanic_base.widget.vciv;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * des: 软键盘工具
 */
public class SoftInputUtils {

    private SoftInputUtils() {
    }

    /**
     * Focuses the field, puts the cursor at the end and opens the keyboard for it.
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        // Nothing happens for a missing view or for an activity that is finishing.
        if (activity == null || editText == null || activity.isFinishing()) {
            return;
        }
        // requestFocus fails on a view that is not focusable, so both flags are set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
