/*
 * Writes to Logcat only when BuildConfig.isDebug is true, and splits long response strings into
 * 4000-character pieces so each fits in one log entry.
 */
package com.belvivia.mechanic_base.utils;

import android.util.Log;

import com.belvivia.mechanic_base.BuildConfig;

public class X3LogUtils {
    public static final boolean DEBUG = BuildConfig.isDebug;

    public static void e(Object object) {
        if (DEBUG)
            Log.e("TAG", "打印：------      " + object.toString());
    }

    public static void e(float object) {
        if (DEBUG)
            Log.e("TAG", "打印：------      " + object);
    }

    public static void e(boolean object) {
        if (DEBUG)
            Log.e("TAG", "打印：------      " + object);
    }

    public static void i(String response) {
        if (X3StringUtils.isEmpty(response)) {
            return;
        }
        // Example: a 9000-character response logs 0–4000 and 4000–8000 with the first label and
        // 8000–9000 with the second.
        if (response.length() > 4000) {
            for (int i = 0; i < response.length(); i += 4000) {
                if (i + 4000 < response.length()) {
                    if (DEBUG) {
                        Log.i("xxx", "response第一段log===" + response.substring(i, i + 4000));
                    }
                } else if (DEBUG) {
                    Log.i("xxx", "response第二段log===" + response.substring(i, response.length()));
                }
            }
        } else if (DEBUG) {
            Log.i("xxx", "response===" + response);
        }
    }

    public static void e(String tag, String text) {
        if (DEBUG)
            Log.e(tag, text);
    }

    public static void i(String tag, String text) {
        if (DEBUG)
            Log.i(tag, text);
    }

}
