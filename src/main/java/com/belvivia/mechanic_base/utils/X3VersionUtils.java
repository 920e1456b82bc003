package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belvivia.mechanic_base.app.X3MyApp;

/**
 * Version name of the installed app and comparison of dotted version strings.
 */
public class X3VersionUtils {

    /**
     * The versionName of the host app, or "" when the package info cannot be read.
     */
    public static String getVersion() {
        try {
            Context context = X3MyApp.getInstance().getApp();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares two dotted versions part by part as numbers ("1.10.0" is above "1.9.3"; missing parts
     * count as 0). Returns 1 when newVersion is higher than oldVersion, -1 when it is lower, and 0
     * when they are equal. Non-digit characters in a part are ignored.
     */
    public static int compareVersions(String oldVersion, String newVersion) {
        String[] oldParts = (oldVersion == null ? "" : oldVersion.trim()).split("\\.");
        String[] newParts = (newVersion == null ? "" : newVersion.trim()).split("\\.");
        int length = Math.max(oldParts.length, newParts.length);
        for (int i = 0; i < length; i++) {
            long oldPart = i < oldParts.length ? parsePart(oldParts[i]) : 0;
            long newPart = i < newParts.length ? parsePart(newParts[i]) : 0;
            if (newPart > oldPart) {
                return 1;
            } else if (newPart < oldPart) {
                return -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
