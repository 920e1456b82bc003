/*
 * Fills the router's table for the "create" group with one route whose path runs two segments deep
 * below the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.create.X3CreateServiceActivity;

import java.util.Map;

public class ARouter$$Group$$create implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map keys compare case-sensitively, so callers must use this mixed-case key; the lowercase
    // path inside the meta is not the key of this map.
    atlas.put("/create/service/X3CreateServiceActivity", RouteMeta.build(RouteType.ACTIVITY, X3CreateServiceActivity.class, "/create/service/x3createserviceactivity", "create", null, -1, Integer.MIN_VALUE));
  }
}
