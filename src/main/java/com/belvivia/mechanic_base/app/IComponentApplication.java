/*
 * Application-style lifecycle hooks plus push-server setup, implemented by a module that can run
 * on its own. getResources returns void, so an implementation receives Resources rather than
 * supplying them.
 */
package com.belvivia.mechanic_base.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 需要独立运行的模块，在这里实现 IComponentApplication 接口便可获得 Application的生命周期
 */
public interface IComponentApplication {


    void init(Application application);

    void attachContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void getResources(Resources resources);

    //初始化推送的后台地址
    void setXpush_Suffix(String xpush_Suffix, String xpush_Server);

}
