// Stand-in for Toast (com.hjq.toast, getActivity ToastUtils): shows a Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast current;
    private static Integer gravity;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** Where later toasts appear (e.g. Gravity.TOP), until changed again. */
    public static void setGravity(int value) {
        gravity = value;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable r = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != null) {
                current.setGravity(gravity, 0, gravity == android.view.Gravity.CENTER ? 0 : 150);
            }
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            HANDLER.post(r);
        }
    }
}
