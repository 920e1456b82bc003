/*
 * Decides whether the device uses three-button navigation rather than gestures.
 * isThreeButtonNavigation first asks checkManufacturerSpecificSettings, which reads vendor keys
 * from the Settings tables for a few lowercased manufacturer names and returns null when it cannot
 * decide; any exception there is logged and ignored. It then falls back to the insets.
 * Three-button means a bottom navigation inset of at least 50dp, or, on API 29+, a positive bottom
 * tappable-element inset or side navigation insets; anything else means gesture.
 */
package com.belvivia.mechanic_base.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowInsets;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

public class NavigationModeUtils {

    private static final String TAG = "NavigationModeUtils";

    // 三星旧键名，可能不适用于所有三星
    private static final String SAMSUNG_NAVIGATION_BAR_MODE_OLD_KEY = "navigation_bar_mode";
    // 三星新手势键名
    private static final String SAMSUNG_NAVIGATION_BAR_GESTURE_MODE_KEY = "navigation_bar_gesture_mode";
    /**
     * Used for both Samsung keys: 0 means three-button for the new key and for the old one.
     */
    private static final int SAMSUNG_THREE_BUTTON_VALUE = 0; // 0 for three buttons (gesture mode: 0=3-button, 1=2-button, 2=full-gesture)

    private static final String HUAWEI_NAVIGATION_MODE_KEY = "navigationbar_is_min"; // 0: 三键, 1: 全面屏手势
    /**
     * Read only when the first Huawei key is missing, and with the opposite sense: any value other
     * than 0 is taken as three-button.
     */
    private static final String HUAWEI_IMMERSIVE_NAVIGATION_KEY = "navigation_bar_is_min"; // 另一个可能的Huawei键
    private static final int HUAWEI_THREE_BUTTON_VALUE = 0;

    private static final String XIAOMI_FULLSCREEN_GESTURE_ENABLED_KEY = "force_fsg_nav_bar"; // 0: 三键, 1: 全面屏手势
    private static final int XIAOMI_GESTURE_VALUE = 1;

    private static final String OPPO_FULL_SCREEN_GESTURE_ENABLED_KEY = "hide_navigationbar_enable"; // 0:三键, 1:全面屏手势 (有些版本)
    private static final String OPPO_NAVIGATION_TYPE_KEY = "navigation_type"; // 0:三键
    private static final int OPPO_GESTURE_VALUE = 1;

    private static final String VIVO_FULLSCREEN_GESTURE_ENABLED_KEY = "navigation_gesture_on"; // 0:三键/虚拟键, 1:手势导航
    private static final int VIVO_GESTURE_VALUE = 1;

    private static final String ONEPLUS_NAVIGATION_GESTURE_TYPE = "op_navigation_bar_type"; // 0: 三键, 1:短条手势, 2:长条手势
    private static final int ONEPLUS_THREE_BUTTON_VALUE = 0;

    // 导航栏高度阈值 (dp)，用于更通用的判断，作为辅助或备用
    // 三键导航栏通常高于这个值，手势导航条通常低于这个值 (底部)
    private static final int MIN_THREE_BUTTON_NAV_HEIGHT_DP = 50; // 可以根据实际情况微调

    // 将dp转换为px
    private static int dpToPx(int dp) {
        // Uses the system display metrics and truncates, so 50dp at density 2.75 is 137.5 and
        // becomes 137px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 判断当前设备是否已开启三键导航栏（基于厂商设置和高度检查）。
     * 此方法应在视图已附加到窗口并布局完成后调用，以确保WindowInsets可用。
     *
     * @param contentResolver 用于访问系统设置的ContentResolver
     * @param insets          从根视图获取的WindowInsetsCompat（用于更准确的高度检查）
     * @return 如果是三键导航，则返回true；否则返回false（手势导航或未知）
     */
    public static boolean isThreeButtonNavigation(@NonNull ContentResolver contentResolver, @NonNull WindowInsetsCompat insets) {
        // Locale.ROOT keeps the lowercasing independent of the user's language, so the switch
        // cases still match under, for example, a Turkish locale.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Log.d(TAG, "Manufacturer: " + manufacturer + ", Android SDK: " + Build.VERSION.SDK_INT);

        // --- Attempt 1: Manufacturer-specific checks ---
        // 这些通常是最准确的，如果能找到的话
        try {
            Boolean manufacturerCheckResult = checkManufacturerSpecificSettings(contentResolver, manufacturer);
            // A non-null answer from the vendor settings wins outright, and the insets are never
            // consulted.
            if (manufacturerCheckResult != null) {
                Log.d(TAG, "Manufacturer specific check result: " + (manufacturerCheckResult ? "Three-button" : "Gesture"));
                return manufacturerCheckResult;
            }
        } catch (Exception e) {
            // SettingNotFoundException thrown out of the vendor check, such as a missing fallback
            // key for Samsung or Huawei, lands here and leads to the insets heuristic instead of a
            // failure.
            Log.e(TAG, "Error during manufacturer specific check: " + e.getMessage());
        }


        // --- Attempt 2: Fallback using WindowInsetsCompat for general heuristic ---
        int navBarBottomHeightPx = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int navBarLeftPx = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).left;
        int navBarRightPx = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).right;

        Log.d(TAG, "Generic Insets Check: navBarBottomHeightPx=" + navBarBottomHeightPx +
                ", navBarLeftPx=" + navBarLeftPx + ", navBarRightPx=" + navBarRightPx);

        // The cutout and status-bar values are only logged and do not influence the result.
        int displayCutoutTop = 0; // 初始化为0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28 (Android 9.0)
            // toWindowInsets can return null, hence the check before the cutout is read.
            WindowInsets rawInsets = insets.toWindowInsets();
            if (rawInsets != null && rawInsets.getDisplayCutout() != null) {
                displayCutoutTop = rawInsets.getDisplayCutout().getSafeInsetTop();
            }
        }

        int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        Log.d(TAG, "Generic Insets Check: statusBarHeight=" + statusBarHeight + ", displayCutoutTop=" + displayCutoutTop);

        // 判断逻辑：
        // 1. 如果底部导航栏高度显著高于某个阈值，通常是三键导航。
        //    MIN_THREE_BUTTON_NAV_HEIGHT_DP 设为 50dp 作为一个经验值。
        int minThreeButtonNavHeightPx = dpToPx(MIN_THREE_BUTTON_NAV_HEIGHT_DP);

        // 2. 三键导航栏通常会有底部 inset。
        if (navBarBottomHeightPx >= minThreeButtonNavHeightPx
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom > 0)) {
            // Reached when the bottom navigation inset reaches the 50dp threshold in pixels, or
            // when API 29+ reports a positive bottom tappable-element inset; either condition
            // alone is enough.
            Log.d(TAG, "Generic check: Three-button navigation (bottom height >= " + minThreeButtonNavHeightPx + "px or tappable bottom inset).");
            return true;
        }

        // 3. 横屏时三键导航栏可能位于侧边，此时侧边有导航栏insets，
        //    而手势导航条仍位于底部。
        //    这里将侧边导航栏insets视为三键。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (navBarLeftPx > 0 || navBarRightPx > 0)) {
            // Side insets count only on API 29+. Below that, reaching this point with a bottom
            // inset under the threshold always ends in false.
            Log.d(TAG, "Generic check: Three-button navigation (left or right insets present).");
            return true; // 左右有导航栏insets，通常是侧边的三键导航栏
        }

        // 默认情况，无法明确判断，假定为手势导航
        Log.d(TAG, "Generic check: Gesture navigation (bottom height < " + minThreeButtonNavHeightPx + "px and no side insets).");
        // Zero insets, for example before the view is laid out, also end here and are reported as
        // gesture.
        return false;
    }

    /**
     * 检查特定厂商的导航栏设置。
     * @param contentResolver ContentResolver实例
     * @param manufacturer 设备厂商（小写）
     * @return 如果是三键导航，返回true；如果是手势导航，返回false；否则返回null（无法明确判断）。
     */
    private static Boolean checkManufacturerSpecificSettings(ContentResolver contentResolver, String manufacturer) throws Settings.SettingNotFoundException {
        // Returns true or false only when a key was read. null means the manufacturer is not
        // listed or its keys were missing; Samsung's old key with a value other than 0 also gives
        // null, not false. A missing fallback key for Samsung or Huawei throws to the caller.
        switch (manufacturer) {
            case "samsung":
                // 优先使用新的 `navigation_bar_gesture_mode`
                try {
                    int gestureMode = Settings.System.getInt(contentResolver, SAMSUNG_NAVIGATION_BAR_GESTURE_MODE_KEY);
                    return gestureMode == SAMSUNG_THREE_BUTTON_VALUE; // 0 is three-button
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "Samsung new gesture key not found, trying old key.");
                    // 回退到旧的 `navigation_bar_mode`，虽然不保证适用于所有三星，但可以作为尝试
                    int mode = Settings.System.getInt(contentResolver, SAMSUNG_NAVIGATION_BAR_MODE_OLD_KEY);
                    if (mode == SAMSUNG_THREE_BUTTON_VALUE) {
                        return true;
                    }
                }
                break;
            case "huawei":
                // 华为不同版本可能使用不同的键，或者还需要其他logic
                try {
                    int mode = Settings.System.getInt(contentResolver, HUAWEI_NAVIGATION_MODE_KEY);
                    return mode == HUAWEI_THREE_BUTTON_VALUE;
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "Huawei navigation key not found, trying another key.");
                    // Some Huawei devices use a different key for immersive mode
                    int mode = Settings.System.getInt(contentResolver, HUAWEI_IMMERSIVE_NAVIGATION_KEY);
                    return mode != HUAWEI_THREE_BUTTON_VALUE; // Inverse logic for "is_min"
                }
            case "xiaomi":
            case "redmi":
                try {
                    // Xiaomi and Redmi read the Global table; any value other than 1 counts as
                    // three-button.
                    int gestureEnabled = Settings.Global.getInt(contentResolver, XIAOMI_FULLSCREEN_GESTURE_ENABLED_KEY);
                    return gestureEnabled != XIAOMI_GESTURE_VALUE; // 0 means not gesture, so it's three-button
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "Xiaomi gesture key not found.");
                }
                break;
            case "oppo":
                try {
                    int navigationType = Settings.Secure.getInt(contentResolver, OPPO_NAVIGATION_TYPE_KEY);
                    // navigation_type is read from Secure, while the fallback key is read from
                    // System; if both are missing the result is null.
                    return navigationType == 0; // 0 for three-button
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "Oppo navigation type key not found, trying another key.");
                    try {
                        int hideNavigationBar = Settings.System.getInt(contentResolver, OPPO_FULL_SCREEN_GESTURE_ENABLED_KEY);
                        return hideNavigationBar == 0; // 0 means navigation bar is shown
                    } catch (Settings.SettingNotFoundException ex) {
                        Log.d(TAG, "Oppo hide navigation bar key not found.");
                    }
                }
                break;
            case "vivo":
                try {
                    // Vivo reads Secure and OnePlus reads System; a missing key in either case
                    // gives null.
                    int gestureOn = Settings.Secure.getInt(contentResolver, VIVO_FULLSCREEN_GESTURE_ENABLED_KEY);
                    return gestureOn != VIVO_GESTURE_VALUE; // 0 means not gesture (e.g., three-button or virtual)
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "Vivo gesture key not found.");
                }
                break;
            case "oneplus":
                try {
                    int navType = Settings.System.getInt(contentResolver, ONEPLUS_NAVIGATION_GESTURE_TYPE);
                    return navType == ONEPLUS_THREE_BUTTON_VALUE; // 0 is three-button
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(TAG, "OnePlus navigation type key not found.");
                }
                break;
            default:
                return null; // 无法通过特定厂商设置判断
        }
        return null; // 如果没有找到匹配的键或默认情况，返回null
    }
    public static int getNavigationBarHeight(@NonNull ContentResolver contentResolver, @NonNull WindowInsetsCompat insets) {
        // Returns the bottom inset only, so it is 0 when the bar sits at the side or the insets
        // are not yet available.
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
}
