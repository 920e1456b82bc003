package com.belvivia.mechanic_base.example;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.tencent.mmkv.MMKV;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The example host app: its Application does what a host app's does, and no more. */
public class ExampleHostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric keeps static state between the tests of a class: without this ARouter would skip init and
        // keep navigating from the first test's Application
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        // ... and MMKV (SpHelper's store) would keep the first test's stores: a device starts each test's app in a
        // fresh process, with its own files
        MMKV.initialize(this);
        ReflectionHelpers.<Map<?, ?>>getStaticField(MMKV.class, "INSTANCES").clear();
        ReflectionHelpers.setStaticField(SpHelper.class, "kv", MMKV.mmkvWithID("IT_InterProcessKV", MMKV.MULTI_PROCESS_MODE));
        AutoX3SDK.init(this);
    }
}
