package com.belvivia.mechanic_base.example;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Runs on the example host: its Application has called AutoX3SDK.init, the back-end stand-in is up, and the
 * main looper has its own thread (X3MyApp.initError loops on it as on a device); CameraView sees {@link DeviceCamera}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class, shadows = {ShadowARouterClassUtils.class, ShadowCrashReport.class, DeviceCamera.class},
        qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public abstract class OnExampleHost {
    protected ExampleHost host;

    @Before
    public void startHost() throws Exception {
        host = new ExampleHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
