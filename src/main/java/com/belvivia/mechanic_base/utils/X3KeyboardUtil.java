package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvivia.mechanic_base.R;

/**
 * The in-app plate keyboard for Chinese plate numbers, shown in a KeyboardView instead of the
 * system input method. It has two layouts: the province abbreviations (R.xml.x3_keyboard_province)
 * for the first character, and letters and digits (R.xml.x3_keyboard_letter) for the rest. Typing a
 * province switches to the letters; deleting the last character switches back. A key with code
 * KEYCODE_MODE_CHANGE switches by hand, KEYCODE_DELETE deletes before the cursor and KEYCODE_DONE
 * hides the keyboard.
 */
public class X3KeyboardUtil {

    private final Activity mActivity;
    private final KeyboardView mKeyboardView;
    private final EditText mEditText;
    private final Keyboard provinceKeyboard;
    private final Keyboard letterKeyboard;
    private boolean isLetter;

    public X3KeyboardUtil(Activity activity, KeyboardView keyboardView, EditText editText) {
        this.mActivity = activity;
        this.mKeyboardView = keyboardView;
        this.mEditText = editText;
        this.provinceKeyboard = new Keyboard(activity, R.xml.x3_keyboard_province);
        this.letterKeyboard = new Keyboard(activity, R.xml.x3_keyboard_letter);
        mKeyboardView.setKeyboard(provinceKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(actionListener);
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = mEditText.getText();
            int start = Math.max(mEditText.getSelectionStart(), 0);
            int end = Math.max(mEditText.getSelectionEnd(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null) {
                    if (end > start) {
                        editable.delete(start, end);
                    } else if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                    if (editable.length() == 0) {
                        changeKeyboard(false);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                changeKeyboard(!isLetter);
            } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (editable != null) {
                editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
                if (!isLetter) {
                    changeKeyboard(true);
                }
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * true: letters and digits; false: provinces.
     */
    public void changeKeyboard(boolean isLetter) {
        this.isLetter = isLetter;
        mKeyboardView.setKeyboard(isLetter ? letterKeyboard : provinceKeyboard);
    }

    public void showKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    /**
     * Keeps the system input method away from the field (it still takes focus and shows its
     * cursor) and closes it if it is open.
     */
    public void hideSoftInputMethod() {
        mEditText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
