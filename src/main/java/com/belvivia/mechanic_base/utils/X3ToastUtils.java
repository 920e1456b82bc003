package com.belvivia.mechanic_base.utils;

import com.hjq.toast.ToastUtils;

/**
 * Shows short messages through the toast library that X3MyApp initialises. An empty message shows
 * nothing.
 */
public class X3ToastUtils {

    public static void showMessage(String message) {
        if (X3StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.show(message);
    }

    /**
     * Changes where every later toast appears, e.g. Gravity.TOP; the setting stays until changed
     * again.
     */
    public static void setGravity(int gravity) {
        ToastUtils.setGravity(gravity);
    }
}
