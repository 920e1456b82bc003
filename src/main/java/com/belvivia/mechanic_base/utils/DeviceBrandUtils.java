/*
 * Guesses whether the device is a Samsung one from Build fields. A case-insensitive exact
 * "samsung" manufacturer or brand matches first. Otherwise device, product and hardware are
 * lowercased and searched anywhere for "samsung", "sm-" or "gt-".
 */
package com.belvivia.mechanic_base.utils;

import android.os.Build;

public class DeviceBrandUtils {

    /**
     * 判断是否是三星设备
     *
     * @return true 表示是三星，false 表示不是
     */
    public static boolean isSamsung() {
        String manufacturer = safeString(Build.MANUFACTURER);
        String brand = safeString(Build.BRAND);
        String device = safeString(Build.DEVICE);
        String product = safeString(Build.PRODUCT);
        String hardware = safeString(Build.HARDWARE);

        // 直接判断 manufacturer 或 brand
        if ("samsung".equalsIgnoreCase(manufacturer) || "samsung".equalsIgnoreCase(brand)) {
            return true;
        }

        // 模糊匹配 device/product/hardware
        String[] keywords = { "samsung", "sm-", "gt-" };
        for (String keyword : keywords) {
            if (device.toLowerCase().contains(keyword) ||
                    product.toLowerCase().contains(keyword) ||
                    hardware.toLowerCase().contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null becomes "" and surrounding whitespace is trimmed, so the comparisons never see null or
     * padding.
     */
    private static String safeString(String s) {
        return s == null ? "" : s.trim();
    }
}
