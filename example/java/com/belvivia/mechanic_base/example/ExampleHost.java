package com.belvivia.mechanic_base.example;

import android.app.Activity;
import android.content.Intent;

import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.utils.SpHelper;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendStub;

/**
 * The example host app's part: starts the back-end stand-in, logs in through AutoX3SDK and makes the SDK calls.
 * Run: mvn -B -q test-compile exec:exec -Dstart=jumpVehicleReceiptList (see README).
 */
public class ExampleHost {
    public static final String ACCESS_KEY = "example-access-key";

    public final BackendStub backend = new BackendStub(ACCESS_KEY);
    public final Device device = new Device();
    /** What the module told the host through IAloneEventCallback, as "complete ID" or "cancel ID". */
    public final List<String> events = new ArrayList<>();
    public final IAloneEventCallback callback = new IAloneEventCallback() {
        @Override
        public void iOnCompleteWork(long id, String unicode) {
            System.out.println("host: work " + id + " completed " + unicode);
            events.add("complete " + id);
        }

        @Override
        public void iOnCancelWork(long id, String unicode) {
            System.out.println("host: work " + id + " cancelled " + unicode);
            events.add("cancel " + id);
        }
    };

    public ExampleHost() throws Exception {
        backend.start();
    }

    public void stop() {
        backend.stop();
    }

    /** AutoX3SDK.login against the stand-in; waits until the token is saved (or gives up after 20 s). */
    public boolean login() throws Exception {
        return login(ACCESS_KEY);
    }

    public boolean login(String accessKey) throws Exception {
        // a token saved by an earlier login is not this login's
        Object before = SpHelper.getData("token", "");
        Device.onMain(() -> AutoX3SDK.login(accessKey, backend.url()));
        return waitFor(() -> !"".equals(SpHelper.getData("token", "")) && !before.equals(SpHelper.getData("token", "")), 20000);
    }

    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Makes the AutoX3SDK call named, then lets the screens settle; returns the top activity. */
    public Activity start(String call, String... args) throws Exception {
        Activity top = device.top();
        switch (call) {
            case "jumpVehicleReceiptList":
                Device.onMain(() -> AutoX3SDK.jumpVehicleReceiptList(callback));
                break;
            case "createVehicleReceipt":
                Device.onMain(() -> AutoX3SDK.createVehicleReceipt(callback));
                break;
            case "startWorkOrder":
                Device.onMain(() -> AutoX3SDK.startWorkOrder(Long.parseLong(args[0]), Long.parseLong(args[1]), callback));
                break;
            case "startHealthCheck":
                Device.onMain(() -> AutoX3SDK.startHealthCheck(Long.parseLong(args[0]), Long.parseLong(args[1]), callback));
                break;
            case "selectDetectionModel": {
                // the dialog needs an Activity: the host's own main screen when nothing is open yet
                if (top == null) {
                    Device.onMain(() -> RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                            HostScreenActivity.Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                }
                Activity owner = top != null ? top : device.settle();
                Device.onMain(() -> AutoX3SDK.selectDetectionModel(owner));
                break;
            }
            case "startVehicleReport":
                Device.onMain(() -> AutoX3SDK.startVehicleReport(args[0]));
                break;
            default:
                throw new IllegalArgumentException("unknown AutoX3SDK call: " + call);
        }
        return device.settle();
    }

    public static void main(String[] args) {
        if ("amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(ExampleStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
