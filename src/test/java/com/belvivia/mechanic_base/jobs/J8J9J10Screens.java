package com.belvivia.mechanic_base.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/** For the J8..J10 tests: opening a screen as its callers do, and waiting for the stand-in's answers to land. */
final class J8J9J10Screens {
    private J8J9J10Screens() {
    }

    /** A call on the stand-in's mechanic API with the logged-in token; answers the envelope's data (null when refused). */
    static JsonElement api(ExampleHost host, String verb, String pathAndQuery, String jsonBody) throws Exception {
        JsonObject env = JobSteps.envelope(host, verb, pathAndQuery, jsonBody);
        return env.get("status").getAsInt() == 0 ? env.get("data") : null;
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
        return J5J6Screens.until(host, () -> host.device.top() != null && condition.test(host.device.top()) ? host.device.top() : null);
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
}
