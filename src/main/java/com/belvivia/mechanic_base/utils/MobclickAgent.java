/*
 * Provides empty static page and lifecycle hooks, so calls to them run without recording anything.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;

public class MobclickAgent {
    public static void onPageEnd(String params) {
    }

    public static void onPageStart(String params) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
