/*
 * Supplies the "maincar" group's one activity route to the map the router passes in; the class
 * keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.camera.X3MainCarCutActivity;

import java.util.Map;

public class ARouter$$Group$$maincar implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names "MainCarCutActivity" while the target is X3MainCarCutActivity; callers go by
    // the key string.
    atlas.put("/maincar/MainCarCutActivity", RouteMeta.build(RouteType.ACTIVITY, X3MainCarCutActivity.class, "/maincar/maincarcutactivity", "maincar", null, -1, Integer.MIN_VALUE));
  }
}
