package com.belvivia.mechanic_base.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The device's permission screens, which Robolectric lacks: a permission request the module makes
 * (Activity.requestPermissions, also from a fragment) is answered as the user answered beforehand — the
 * permissions the test granted (ShadowApplication.grantPermissions) are allowed, the others denied.
 */
public final class DevicePermissions {
    private DevicePermissions() {
    }

    /** Answers a started system permission screen; true when the intent was one (it is then done with). */
    static boolean answer(Activity from, Intent started) {
        if (from == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
            return false;
        }
        String[] names = started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names == null ? 0 : names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = from.checkSelfPermission(names[i]);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Device.onMain(() -> shadowOf(from).receiveResult(started, Activity.RESULT_OK, answer));
        return true;
    }
}
