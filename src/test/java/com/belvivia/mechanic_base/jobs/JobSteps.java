package com.belvivia.mechanic_base.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Steps the J0..J2 tests share: waiting for answers from the stand-in, finding shown views, calling the stand-in. */
final class JobSteps {
    private JobSteps() {
    }

    /** Lets the screens settle until the condition holds (answers arrive on the main looper later). */
    static boolean until(ExampleHost host, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.device.settle();
            if (Device.onMain(() -> condition.getAsBoolean())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The shown TextView of the window with exactly this text, or null. */
    static TextView shown(View root, String text) {
        return Device.onMain(() -> find(root, text));
    }

    static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's tap, at a user's pace: the screens ignore taps less than 500 ms after the last (X3Utils.isFastClick). */
    static Activity tap(ExampleHost host, View view) throws Exception {
        Thread.sleep(600);
        return host.device.click(view);
    }

    /** A finger dragged up over a view (scrolls a list on), then lifted. */
    static void swipeUp(ExampleHost host, View view) throws Exception {
        swipe(host, view, view.getHeight() - 10f, 10f);
    }

    /** A finger dragged over the middle of a view from one height to another, then lifted. */
    static void swipe(ExampleHost host, View view, float fromY, float toY) throws Exception {
        Device.onMain(() -> {
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
            for (int i = 1; i <= 20; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + i * (toY - fromY) / 20, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
        });
        host.device.settle();
    }

    /** The showing dialog of this class that was shown last, or null. */
    static Dialog dialog(Class<? extends Dialog> type) {
        return Device.onMain(() -> {
            Dialog found = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found = d;
                }
            }
            return found;
        });
    }

    /** The list item (RecyclerView child) that holds a view. */
    static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A call to the stand-in's API with the saved token, as another device of the store would make it; returns data. */
    static JsonObject api(ExampleHost host, String verb, String path, String json) throws Exception {
        JsonObject answer = envelope(host, verb, path, json);
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
    }

    /** The same call; returns the whole answer (status, errorInfo, data). */
    static JsonObject envelope(ExampleHost host, String verb, String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(host.backend.url() + "/mechanic/api-v1/" + path)
                .header("Authorization", String.valueOf(SpHelper.getData("token", "")));
        if (!"GET".equals(verb)) {
            b.method(verb, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json == null ? "" : json));
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** A service order for a car (a Ford Focus) with this plate, saved on the stand-in as a create screen saves it; returns its id. */
    static long order(ExampleHost host, String carNum) throws Exception {
        return api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"" + carNum + "\",\"carBrandId\":1,\"carStyleId\":11}")
                .get("receiveBaseId").getAsLong();
    }
}
