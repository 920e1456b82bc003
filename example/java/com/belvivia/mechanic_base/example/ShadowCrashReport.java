package com.belvivia.mechanic_base.example;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Bugly crash-report service, which cannot be reached from here: reports are printed.
 */
@Implements(className = "com.tencent.bugly.crashreport.CrashReport", isInAndroidSdk = false)
public class ShadowCrashReport {
    @Implementation
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    @Implementation
    public static void postCatchedException(Throwable t) {
        System.out.println("crash report: " + t);
        t.printStackTrace(System.out);
    }
}
