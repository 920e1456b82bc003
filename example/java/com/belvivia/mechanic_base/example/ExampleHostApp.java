package com.belvivia.mechanic_base.example;

import android.app.Application;

import com.belvivia.mechanic_base.init.AutoX3SDK;

/** The example host app: its Application does what a host app's does, and no more. */
public class ExampleHostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AutoX3SDK.init(this);
    }
}
