/*
 * Fills ARouter's path map with five activity routes. Each route maps a HostScreenActivity path
 * constant to a nested class of HostScreenActivity, under its own group name. The root class
 * beside this one lists those same group names.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.example.HostScreenActivity;

import java.util.Map;

/** Routes of the host app's screens that the module opens by path, served by the example's stand-in screen. */
public class ARouter$$Group$$examplehost implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        put(atlas, HostScreenActivity.GROUND_PUSH, "webview", HostScreenActivity.GroundPush.class);
        put(atlas, HostScreenActivity.MAIN_NEW_TAIN, "newtain", HostScreenActivity.MainNewTain.class);
        put(atlas, HostScreenActivity.SELECT_LOGIN, "login", HostScreenActivity.SelectLogin.class);
        put(atlas, HostScreenActivity.MAIN, "main", HostScreenActivity.Main.class);
        put(atlas, HostScreenActivity.MAIN_MINI, "mainmini", HostScreenActivity.MainMini.class);
    }

    private static void put(Map<String, RouteMeta> atlas, String path, String group, Class<?> cls) {
        // The map key keeps the constant's case, but the stored path is lowercased. The null
        // passes no parameter types, and -1 and Integer.MIN_VALUE fill the priority and extra
        // slots.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, cls, path.toLowerCase(), group, null, -1, Integer.MIN_VALUE));
    }
}
