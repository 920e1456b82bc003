package com.belvivia.mechanic_base.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's part for services, which Robolectric records but does not run: each service the module
 * starts (startService / startForegroundService) is created once and handed its command, one stopped by
 * stopService or stopSelf is destroyed. Device.settle calls {@link #run()} on each round.
 */
public final class DeviceServices {
    private static Application app;
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    private DeviceServices() {
    }

    /** Runs the services started or stopped since the last call; true when something was done. */
    public static boolean run() throws Exception {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            // a new app process (the next test): the services of the last one end with it
            for (ServiceController<? extends Service> old : running.values()) {
                try {
                    Device.onMain(() -> old.destroy());
                } catch (RuntimeException ignored) {
                    // its receivers went with the old process
                }
            }
            app = now;
            running.clear();
        }
        boolean did = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            Intent command = next;
            String name = command.getComponent().getClassName();
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                c = Device.onMain(() -> Robolectric.buildService(cls, command).create());
                running.put(name, c);
            }
            Service service = c.get();
            Device.onMain(() -> service.onStartCommand(command, 0, ++startId));
            did = true;
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            if (next.getComponent() != null) {
                did |= destroy(next.getComponent().getClassName());
            }
        }
        for (String name : running.keySet().toArray(new String[0])) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                did |= destroy(name);
            }
        }
        return did;
    }

    /** The running service of this class, or null. */
    public static <T extends Service> T get(Class<T> cls) {
        ServiceController<? extends Service> c = running.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
    }

    private static boolean destroy(String name) {
        ServiceController<? extends Service> c = running.remove(name);
        if (c != null) {
            Device.onMain(() -> c.destroy());
        }
        return c != null;
    }
}
