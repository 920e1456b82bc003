package com.belvivia.mechanic_base.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;
import com.belvivia.mechanic_base.utils.SpHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;

/** For the J8..J10 tests: opening a screen as its callers do, and waiting for the stand-in's answers to land. */
final class J8J9J10Screens {
    private J8J9J10Screens() {
    }

    /** Logs in afresh: a token kept from an earlier test's stand-in would be taken for this one's. */
    static boolean login(ExampleHost host) throws Exception {
        SpHelper.removeKV("token");
        return host.login();
    }

    /** A call on the stand-in's mechanic API with the logged-in token; answers the envelope's data (null when refused). */
    static JsonElement api(ExampleHost host, String verb, String pathAndQuery, String jsonBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.url() + "/mechanic/api-v1/" + pathAndQuery).openConnection();
        c.setRequestMethod(verb);
        c.setRequestProperty("Authorization", String.valueOf(SpHelper.getData("token", "")));
        if (jsonBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject env = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return env.get("status").getAsInt() == 0 ? env.get("data") : null;
        }
    }

    /** Types into a field on the main thread, as the keyboard would. */
    static void type(View field, String text) {
        Device.onMain(() -> ((TextView) field).setText(text));
    }

    /** Starts a screen with the extras its caller passes, then settles. */
    static Activity start(ExampleHost host, Intent intent) throws Exception {
        intent.setClassName(RuntimeEnvironment.getApplication(), intent.getComponent().getClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Device.onMain(() -> RuntimeEnvironment.getApplication().startActivity(intent));
        return host.device.settle();
    }

    /** Settles until the top screen meets the condition (answers arrive from the stand-in on other threads). */
    static Activity until(ExampleHost host, Predicate<Activity> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Activity top = host.device.settle();
        while (top == null || !Device.onMain(() -> condition.test(host.device.top()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen did not settle as expected: " + top + " " + (top == null ? "" : Device.texts(top)));
            }
            Thread.sleep(50);
            top = host.device.settle();
        }
        return top;
    }

    /** The texts shown under a view, in layout order. */
    static List<String> texts(View view) {
        return J3Hub.texts(view);
    }

    /** Waits for a dialog other than the one given to be shown (it comes after an answer from the stand-in). */
    static Dialog dialogAfter(ExampleHost host, Dialog previous) throws Exception {
        until(host, a -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return Device.onMain(ShadowDialog::getLatestDialog);
    }

    /** Clicks a view of the latest dialog shown, then settles. */
    static Activity clickInDialog(ExampleHost host, int id) throws Exception {
        Dialog d = Device.onMain(ShadowDialog::getLatestDialog);
        return host.device.click(Device.onMain(() -> d.findViewById(id)));
    }

    /** The showing dialog of this class shown last, or null. */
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

    /** The shown TextView under a view with exactly this text, or null. */
    static TextView shown(View root, String text) {
        return Device.onMain(() -> find(root, text));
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

    /** The list item (RecyclerView child) that holds a view. */
    static View itemOf(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
