/*
 * Classifies the device's system navigation as three-button, two-button, gestural or unknown by
 * trying three sources in a fixed order and returning the first definite answer. getNavigationMode
 * first reads the Android 10+ secure navigation_mode setting. It then tries a setting chosen by
 * Build.MANUFACTURER, and finally infers the mode from the bottom insets of the WindowInsetsCompat
 * passed in. isThreeButton and isGestural each rerun the whole detection and compare its result,
 * so every call reads the settings again. No state is kept between calls.
 */
package com.belvivia.mechanic_base.utils;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

/**
 * 导航模式检测。
 * 优先级：
 * 1) Android 10+ 标准键 navigation_mode -> 0=三键，1=二键，2=全手势
 * 2) OEM 特征键
 * 3) WindowInsets 兜底
 */
public class NavigationModeUtils3 {

    private static final String TAG = "NavigationModeUtils2";

    /**
     * TWO_BUTTON comes only from a settings key that reads 1; the insets fallback can yield only
     * THREE_BUTTON, GESTURAL or UNKNOWN.
     */
    public enum NavMode {
        THREE_BUTTON,   // 三键导航
        TWO_BUTTON,     // 二键
        GESTURAL,       // 完整手势
        UNKNOWN
    }

    // Secure: Android 10+ 标准键
    private static final String SECURE_NAV_MODE = "navigation_mode"; // 0,1,2

    // Samsung：0=三键，>0=手势
    private static final String SAMSUNG_NAV_MODE = "navigation_bar_mode"; // System

    // Xiaomi：1=全面屏手势，0=三键
    private static final String MIUI_FORCE_FSG = "force_fsg_nav_bar"; // Global

    // Huawei：1=手势，0=三键
    private static final String HUAWEI_NAV_MIN = "navigationbar_is_min"; // Secure

    // OPPO/vivo/OnePlus/Lenovo 使用的键
    private static final String SECURE_GESTURE_ON = "navigation_gesture_on"; // 1 手势
    private static final String SECURE_HIDE_NAV = "hide_navigationbar_enable"; // 1 隐藏导航栏

    /**
     * rootInsets is used only by the insets fallback, which measures bottom edges in pixels, so it
     * should hold the insets already dispatched to the root view.
     */
    public static NavMode getNavigationMode(@NonNull ContentResolver cr,
                                            @NonNull WindowInsetsCompat rootInsets) {
        // 1) Android 10+ 标准键优先
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // A missing key reads as -1, which, like any value other than 0, 1 or 2, drops
                // through to the manufacturer step.
                int v = Settings.Secure.getInt(cr, SECURE_NAV_MODE, -1);
                if (v == 0) return NavMode.THREE_BUTTON;
                if (v == 1) return NavMode.TWO_BUTTON;
                if (v == 2) return NavMode.GESTURAL;
                // 其他值时继续走厂商分支
            } catch (Throwable ignore) { /* ignore */ }
        }

        // 2) 厂商特征键兜底
        String vendor = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        try {
            // Lower-casing with Locale.ROOT makes the match independent of the device locale and
            // of the case reported; a manufacturer not listed here goes straight to the insets
            // step.
            switch (vendor) {
                case "xiaomi": {
                    // A missing key reads as 0, so this branch always answers and never reaches
                    // the insets step: 1 gives GESTURAL, anything else THREE_BUTTON.
                    int v = Settings.Global.getInt(cr, MIUI_FORCE_FSG, 0);
                    // 1 = 全面屏手势
                    return v == 1 ? NavMode.GESTURAL : NavMode.THREE_BUTTON;
                }
                case "samsung": {
                    // The default -1 tells a missing key apart from 0; any positive value counts
                    // as gestural, since this key has no separate two-button value.
                    int v = Settings.System.getInt(cr, SAMSUNG_NAV_MODE, -1);
                    // 0=三键；>0=手势 → 统一按 GESTURAL
                    if (v == 0) return NavMode.THREE_BUTTON;
                    if (v > 0) return NavMode.GESTURAL;
                    // 如果读不到，继续到后面的 insets 兜底
                    break;
                }
                case "huawei": {
                    // As with MIUI_FORCE_FSG, absence reads as 0 and is reported as THREE_BUTTON,
                    // so this branch never falls through.
                    int v = Settings.Secure.getInt(cr, HUAWEI_NAV_MIN, 0);
                    return v == 1 ? NavMode.GESTURAL : NavMode.THREE_BUTTON;
                }
                case "oppo":
                case "oneplus":
                case "vivo": {
                    // These labels can only prove gestural mode: a 1 in SECURE_GESTURE_ON or
                    // SECURE_HIDE_NAV returns GESTURAL, otherwise control breaks to the insets
                    // step instead of assuming three buttons.
                    int v = Settings.Secure.getInt(cr, SECURE_GESTURE_ON, 0);
                    if (v == 1) return NavMode.GESTURAL;
                    // 某些 OEM 会写到 hide_navigationbar_enable
                    int h = Settings.Secure.getInt(cr, SECURE_HIDE_NAV, 0);
                    if (h == 1) return NavMode.GESTURAL; // 隐藏底栏通常伴随手势
                    break;
                }
                case "lenovo": {
                    // Reads the standard key again, which also covers devices below Android 10
                    // where the first step is skipped, then tries SECURE_GESTURE_ON before falling
                    // through.
                    int v = Settings.Secure.getInt(cr, SECURE_NAV_MODE, -1);
                    if (v == 0) return NavMode.THREE_BUTTON;
                    if (v == 1) return NavMode.TWO_BUTTON;
                    if (v == 2) return NavMode.GESTURAL;

                    // navigation_gesture_on (secure): 1 手势
                    int g = Settings.Secure.getInt(cr, SECURE_GESTURE_ON, -1);
                    if (g == 1) return NavMode.GESTURAL;
                    break;
                }
            }
        } catch (Throwable t) {
            // A failure while reading any manufacturer key is logged, and detection continues with
            // the insets instead of propagating the error.
            Log.w(TAG, "OEM key read failed: " + t.getMessage());
        }

        // 3) 兜底：用 WindowInsets 推断
        int bottomNav = rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int bottomGesture = rootInsets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom;
        int bottomTappable = rootInsets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom;

        // Example: gesture 48, tappable 0, nav 0 returns GESTURAL here.
        if (bottomGesture > 0 && bottomTappable == 0 && bottomNav == 0) {
            // 只有手势区域、没有可点击元素避让，多为手势导航
            return NavMode.GESTURAL;
        }
        // Thresholds truncate to int: with nav 48, 48 * 0.6 gives 28, so tappable 48 returns
        // THREE_BUTTON while tappable 20 fails this test.
        if (bottomNav > 0 && bottomTappable >= (int)(bottomNav * 0.6f)) {
            // 三键场景：可点击区域基本等于可见导航条
            return NavMode.THREE_BUTTON;
        }
        // Example: nav 24, gesture 24, tappable 0 fails the first test because nav is non-zero and
        // the second because 0 < 14, then passes here because 0 < 7.
        if (bottomGesture > 0 && bottomNav > 0 && bottomTappable < (int)(bottomNav * 0.3f)) {
            return NavMode.GESTURAL;
        }
        // Reached when no rule matches, for example when all three insets are 0, or when tappable
        // lies between 30% and 60% of nav (nav 48, tappable 20).
        return NavMode.UNKNOWN;
    }

    public static boolean isThreeButton(@NonNull ContentResolver cr,
                                        @NonNull WindowInsetsCompat rootInsets) {
        // UNKNOWN and TWO_BUTTON both give false here.
        return getNavigationMode(cr, rootInsets) == NavMode.THREE_BUTTON;
    }

    public static boolean isGestural(@NonNull ContentResolver cr,
                                     @NonNull WindowInsetsCompat rootInsets) {
        // Only GESTURAL gives true, so an UNKNOWN result is false for both helpers.
        return getNavigationMode(cr, rootInsets) == NavMode.GESTURAL;
    }
}
