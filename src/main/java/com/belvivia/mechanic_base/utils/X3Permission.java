package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Checks of special permissions that are granted in the system settings rather than by a dialog.
 */
public class X3Permission {

    /** AppOps code of "draw over other apps" (SYSTEM_ALERT_WINDOW). */
    public static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Whether the app-op with the given code is allowed for this app. When it is not, the system
     * page where the user can allow it is opened (for OP_SYSTEM_ALERT_WINDOW the overlay page, else
     * the app's details) and false is returned; the caller checks again later.
     */
    public static boolean requestPermission(Activity activity, int op) {
        if (isAllowed(activity, op)) {
            return true;
        }
        Intent intent;
        if (op == OP_SYSTEM_ALERT_WINDOW && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isAllowed(Context context, int op) {
        if (op == OP_SYSTEM_ALERT_WINDOW && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Other codes: AppOpsManager.checkOp(int, int, String) is not public API, so it is called
        // by reflection; anything that fails counts as allowed, as before app-ops existed.
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object result = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
