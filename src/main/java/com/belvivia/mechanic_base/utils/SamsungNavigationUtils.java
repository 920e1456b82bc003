package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * 三星导航类型检测工具类
 * Samsung Navigation Type Detector
 *
 * 优先级：
 * 1. navigation_bar_gesture_hint (Settings.Global)
 * 2. navigation_bar_height - 系统默认导航栏高度兜底
 */
public class SamsungNavigationUtils {

    private static final String KEY_GESTURE_HINT = "navigation_bar_gesture_hint";

    /**
     * 判断三星设备是否为经典三键导航
     *
     * @param context Context
     * @return true=三键导航, false=手势导航
     */
    public static boolean isThreeButtonNavigation(Context context) {
        // 优先1: 检查手势提示栏Global设置
        try {
            // The -1 default stands for an absent key; any value other than 0 or 1 falls through
            // to the dimension check.
            int value = Settings.Global.getInt(context.getContentResolver(), KEY_GESTURE_HINT, -1);
            if (value == 0) return true;   // 0 → 视为三键导航
            if (value == 1) return false;  // 1 → 视为手势导航
        } catch (Throwable ignore) {}

        // 优先2: 系统默认导航栏高度兜底
        try {
            Resources res = context.getResources();
            int modeId = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
            if (modeId > 0) return res.getInteger(modeId) != 2; // 2 = gestural navigation mode
            // Looks the resource up by name; id 0 means the platform defines no such dimen, which
            // leads to the final false.
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                int h = res.getDimensionPixelSize(id);
                // Any positive default nav bar height counts as three-button here.
                return h > 0; // >0 视为三键
            }
        } catch (Throwable ignore) {}

        // 最终兜底：
        return false;
    }
}
