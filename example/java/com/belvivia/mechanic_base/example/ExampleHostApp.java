package com.belvivia.mechanic_base.example;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.init.AutoX3SDK;

import org.robolectric.util.ReflectionHelpers;

/** The example host app: its Application does what a host app's does, and no more. */
public class ExampleHostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric keeps static state between the tests of a class: without this ARouter would skip init and
        // keep navigating from the first test's Application
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        AutoX3SDK.init(this);
    }
}
