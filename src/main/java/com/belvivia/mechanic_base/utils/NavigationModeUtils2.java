/*
 * Guesses three-button navigation from the first known setting key found in the Global, System or
 * Secure tables. When no key is found, it checks whether the framework defines a positive
 * navigation_bar_height dimension. For every key, a value of 0 means three-button and any other
 * value means gesture.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

public class NavigationModeUtils2 {

    public static boolean isThreeButtonNavigation(Context context) {
        try {
            // 优先检查标准设置项
            int navMode = -1;
            String[] settingKeys = {
                    "force_fsg_nav_bar",       // 小米
                    "navigationbar_is_min",    // 华为
                    "navigation_gesture_on",   // vivo
                    "navigation_mode",         // 通用
                    "navigation_bar_gesture_hint"
            };

            for (String key : settingKeys) {
                navMode = getNavBarSetting(context, key);
                // -1 marks an absent key, so a key actually stored as -1 is skipped. The first key
                // found decides, even if a later key would disagree.
                if (navMode != -1) {
                    if (key.equals("navigation_mode")) {
                        // 0：三键导航，1：两键手势导航，2：全面屏手势导航
                        return navMode == 0;
                    }
                    // 1：手势导航，0：三键导航
                    return navMode == 0;
                }
            }
        } catch (Exception ignored) {
        }

        // fallback：检查系统是否提供导航栏高度
        if (hasNavigationBar(context)) {
            // Only reached when none of the keys exists or an exception was thrown.
            return true; // 有系统导航栏，但无法判断是不是三键，默认返回true
        }

        return false; // 全面屏手势
    }

    private static int getNavBarSetting(Context context, String key) {
        try {
            // An absent key returns -1 with no exception, so each table is tried in turn until
            // one holds the key.
            int value = Settings.Global.getInt(context.getContentResolver(), key, -1);
            if (value == -1) {
                value = Settings.System.getInt(context.getContentResolver(), key, -1);
            }
            if (value == -1) {
                value = Settings.Secure.getInt(context.getContentResolver(), key, -1);
            }
            return value;
        } catch (Exception e) {
            // If a table lookup throws, only System is retried, and a second failure is reported
            // as absent.
            try {
                return Settings.System.getInt(context.getContentResolver(), key, -1);
            } catch (Exception e2) {
                return -1;
            }
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist; this tests the dimension
        // defined in the framework, not the bar shown in the current window.
        return id > 0 && resources.getDimensionPixelSize(id) > 0;
    }
}
