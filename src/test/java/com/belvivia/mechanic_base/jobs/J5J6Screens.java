package com.belvivia.mechanic_base.jobs;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** For the J5/J6 tests: an order made through the stand-in's API as the create screens make it, the hub on it, and finding views by text. */
final class J5J6Screens {
    private J5J6Screens() {
    }

    /** The camera-first create's one call (aiReceiveBase/saveReceiveBase): a saved order for a Ford Focus; answers its data. */
    static JsonObject createOrder(ExampleHost host, String plate) throws Exception {
        return J3Hub.call(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"" + plate + "\",\"carBrandId\":1,\"carStyleId\":11,\"carTypeId\":111,\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
    }

    /** Opens the hub by its route as X3RouterCenter.startReceiveOrder does, then lets the screens settle. */
    static Activity openHub(ExampleHost host, JsonObject order) throws Exception {
        return J3Hub.open(host, order);
    }

    /** Closes the screens above the hub (the host's inspection screen, the item screens), then waits for the hub to list the text. */
    static Activity backToHubShowing(ExampleHost host, String text) throws Exception {
        while (!(host.device.top() instanceof X3ServiceInfoActivity)) {
            Activity top = host.device.top();
            Device.onMain(top::finish);
            host.device.settle();
        }
        return until(host, () -> find(host.device.top().getWindow().getDecorView(), text) != null ? host.device.top() : null);
    }

    /** Settles until the supplier gives a non-null value (answers arrive from the stand-in on other threads). */
    static <T> T until(ExampleHost host, Supplier<T> what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T t;
        while ((t = Device.onMain(what::get)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown: " + host.device.top() + " " + Device.texts(host.device.top()) + " " + Device.onMain(() -> {
                    List<String> shown = new ArrayList<>();
                    dialogRoots().forEach(d -> shown.addAll(Device.texts(d)));
                    return shown;
                }));
            }
            Thread.sleep(50);
            host.device.settle();
        }
        return t;
    }

    /** Lets the main looper's clock run on (polling every 2 s, animations), then settles. */
    static Activity advance(ExampleHost host, long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return host.device.settle();
    }

    /** Advances the clock a second at a time until the supplier gives a non-null value. */
    static <T> T advanceUntil(ExampleHost host, Supplier<T> what) throws Exception {
        for (int i = 0; i < 60; i++) {
            T t = Device.onMain(what::get);
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
            advance(host, 1000);
        }
        return until(host, what);
    }

    /** The shown view under root whose text is the one given, or null. */
    static View find(View root, String text) {
        return root == null ? null : JobSteps.shown(root, text);
    }

    /** The view itself or its nearest ancestor that handles clicks. */
    static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The shown view with this text in the showing dialogs, latest first; else null. */
    static View inDialogs(String text) {
        for (View root : dialogRoots()) {
            View v = find(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The shown view with this id in the showing dialogs, latest first; else null. */
    static View inDialogs(int id) {
        for (View root : dialogRoots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The windows of the dialogs still showing, latest first. */
    static List<View> dialogRoots() {
        List<View> out = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                out.add(shown.get(i).getWindow().getDecorView());
            }
        }
        return out;
    }

    static List<String> texts(View root) {
        return Device.texts(root);
    }
}
