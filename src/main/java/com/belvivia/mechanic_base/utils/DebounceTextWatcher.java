/*
 * Delays a callback until typing pauses. Each text change cancels the pending callback and posts a
 * new one with the latest text on the main-thread Handler, so only the last change within the
 * delay reaches the listener. Cleared text is delivered at once. bind attaches a watcher to an
 * EditText, and a delay of 0 selects the length-based defaults.
 */
package com.belvivia.mechanic_base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belvivia.mechanic_base.app.X3Constent;

public class DebounceTextWatcher implements TextWatcher {

    public interface OnDebounceListener {
        void onDebounce(String key);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private final OnDebounceListener listener;

    /**
     * The only pending callback; it is replaced on every change so that removeCallbacks can cancel
     * it.
     */
    private Runnable searchRunnable;

    public DebounceTextWatcher(long delayMillis, OnDebounceListener listener) {
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        // The String snapshot fixes the value that gets delivered, even though the editable keeps
        // changing afterwards.
        String string = s.toString();
        searchRunnable = () -> listener.onDebounce(string);
        if (!X3StringUtils.isEmpty(string)) {
            // A given delay is used as is. Without one, text longer than 3 characters waits
            // ThrottleMIlls_Short and shorter text waits ThrottleMIlls_Long.
            if (string.length() > 3) {
                handler.postDelayed(searchRunnable, delayMillis > 0 ? delayMillis : X3Constent.ThrottleMIlls_Short);
            } else {
                handler.postDelayed(searchRunnable, delayMillis > 0 ? delayMillis : X3Constent.ThrottleMIlls_Long);
            }
            return;
        }
        // Empty text skips the delay and is delivered synchronously; the pending callback was
        // already removed above, so an older value cannot arrive after it.
        listener.onDebounce(string);
        return;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 用法示例
    public static void bind(EditText editText, long delayMillis, OnDebounceListener listener) {
        editText.addTextChangedListener(new DebounceTextWatcher(delayMillis, listener));
    }

    public static void bind(EditText editText, OnDebounceListener listener) {
        editText.addTextChangedListener(new DebounceTextWatcher(0, listener));
    }
}
