package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** For the J3/J11..J13 tests: an order made through the stand-in's API as the create screens make it, and the hub opened on it. */
final class J3Hub {
    private J3Hub() {
    }

    /** POST/GET on the stand-in's mechanic API with the logged-in token; answers the envelope's data. */
    static JsonObject call(ExampleHost host, String verb, String pathAndQuery, String jsonBody) throws Exception {
        JsonObject env = JobSteps.envelope(host, verb, pathAndQuery, jsonBody);
        if (env.get("status").getAsInt() != 0) {
            throw new IllegalStateException(env.get("errorInfo").getAsString());
        }
        return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new JsonObject();
    }

    /** The camera-first create's one call (aiReceiveBase/saveReceiveBase): a saved order for a Ford Focus. */
    static JsonObject createOrder(ExampleHost host, String plate, String firstName, String lastName) throws Exception {
        return call(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"" + plate + "\",\"carBrandId\":1,\"carStyleId\":11,"
                + "\"carTypeId\":111,\"firstName\":\"" + firstName + "\",\"lastName\":\"" + lastName + "\",\"mobile\":\"07700900123\"}");
    }

    /** A work order on the order with the catalogue's services given (J5/J7's calls: group the services, then make the work). */
    static long createWork(ExampleHost host, JsonObject order, long staffId, String... sns) throws Exception {
        long id = order.get("receiveBaseId").getAsLong();
        JsonObject group = call(host, "POST", "order/saveOrDeleteReceiveService?receiveBaseId=" + id, "[\"" + String.join("\",\"", sns) + "\"]");
        return call(host, "POST", "order/saveWorkBaseV0823?receiveBaseId=" + id + "&groupNo=" + group.get("receiveVariantGroupNo").getAsLong(),
                "[" + staffId + "]").get("workBaseId").getAsLong();
    }

    /** Clicks a view on the main thread, then lets the screens and their back-end calls settle. */
    static Activity click(ExampleHost host, View view) throws Exception {
        host.device.click(view);
        return settle(host);
    }

    /**
     * Device.settle, repeated until no call of the module's HTTP clients is in flight and the main
     * looper stays idle for a few rounds (an answer reaches the screen through the main looper).
     */
    static Activity settle(ExampleHost host) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Activity top = host.device.settle();
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            boolean busy = callsInFlight() > 0;
            top = host.device.settle();
            quiet = busy ? 0 : quiet + 1;
        }
        return top;
    }

    private static int callsInFlight() throws IllegalAccessException {
        int n = 0;
        for (Field f : NetWorkHttp.class.getDeclaredFields()) {
            if (f.getType() == OkHttpClient.class && Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                OkHttpClient client = (OkHttpClient) f.get(null);
                n += client == null ? 0 : client.dispatcher().runningCallsCount();
            }
        }
        return n;
    }

    /** Opens the hub by its route as X3RouterCenter.startReceiveOrder does, then lets the screens settle. */
    static Activity open(ExampleHost host, JsonObject order) throws Exception {
        long id = order.get("receiveBaseId").getAsLong();
        long carId = order.get("carId").getAsLong();
        Device.onMain(() -> X3RouterCenter.startReceiveOrder(id, carId, false, false));
        return settle(host);
    }

    /** The texts the latest dialog shows, in layout order. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Device.onMain(() -> collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out));
        return out;
    }

    /** The list row (child of the list) that shows the text given. */
    static View row(ViewGroup list, String text) {
        return Device.onMain(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                if (texts.contains(text)) {
                    return list.getChildAt(i);
                }
            }
            throw new AssertionError("no row shows " + text);
        });
    }

    /** The texts a view shows, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Device.onMain(() -> collect(view, out));
        return out;
    }

    /** The list row that holds a view with this id shown. */
    static View rowWith(RecyclerView list, int id) {
        return Device.onMain(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                if (v != null && v.isShown()) {
                    return list.getChildAt(i);
                }
            }
            throw new AssertionError("no row shows view " + id);
        });
    }

    static String lastToast() {
        return Device.onMain(() -> String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** In the camera's album tab, ticks the first picture and hands it back with "next"; returns the screen it went back to. */
    static Activity handBackFirstAlbumPicture(ExampleHost host, Activity camera) throws Exception {
        TabLayout tabs = camera.findViewById(R.id.tb_bottom);
        click(host, Device.onMain(() -> tabs.getTabAt(0).view));
        slide(camera); // the album page slides in
        RecyclerView photos = camera.findViewById(R.id.rlv_photo);
        assertTrue(ExampleHost.waitFor(() -> Device.onMain(() -> photos.getChildCount() > 0
                && photos.getChildAt(0).findViewById(R.id.rl_check) != null), 10000));
        click(host, photos.getChildAt(0).findViewById(R.id.rl_check));
        return click(host, camera.findViewById(R.id.tv_next));
    }

    /** Lets a pager's slide run: a device draws frames while time passes; Robolectric draws only when asked. */
    static void slide(Activity screen) throws InterruptedException {
        later(600);
        View decor = screen.getWindow().getDecorView();
        Device.onMain(() -> decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888))));
    }

    /** Lets time pass: the clock of the main looper's delayed work and the wall clock the click guards read. */
    static void later(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
