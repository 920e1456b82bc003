/*
 * Reports whether the System setting navigation_bar_mode reads exactly 0, returning false both for
 * any other value and when the setting does not exist.
 */
package com.belvivia.mechanic_base.utils;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

/**
 * 三星设备导航模式检测工具类
 */
public class SamsungUtils {


    private static final String TAG = "SamsungUtils";

    // 三星设备导航模式的Settings Key
    private static final String NAVIGATION_BAR_MODE_KEY = "navigation_bar_mode";

    // 值为0时代表三键导航
    private static final int THREE_BUTTON_NAVIGATION_VALUE = 0;

    /**
     * 检查三星设备是否开启了经典的三键导航。
     *
     * @param contentResolver 上下文的ContentResolver
     * @return 如果读取到设置项且为三键导航，则返回 true；否则返回 false。
     */
    public static boolean isSamsung3ButtonNavigationEnabled(ContentResolver contentResolver) {
        // Uses the getInt overload without a default, which throws SettingNotFoundException for a
        // missing key; that exception is the only one caught, and it is logged and mapped to
        // false.
        try {
            // 读取 navigation_bar_mode 对应的值
            int navigationMode = Settings.System.getInt(contentResolver, NAVIGATION_BAR_MODE_KEY);
            // 如果值为0，说明是经典的三键导航
            return navigationMode == THREE_BUTTON_NAVIGATION_VALUE;
        } catch (Settings.SettingNotFoundException e) {
            // 说明系统没有这个设置项
            Log.w(TAG, "Samsung 'navigation_bar_mode' setting not found. This is expected on non-Samsung devices.");
            return false;
        }
    }
}
