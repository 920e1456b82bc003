/*
 * Adds the "base" group's only route to the routing table, mapping one path string to the activity
 * opened for it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3CreateUsedCarServiceActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The arguments give no parameter-type map, priority -1 and extra Integer.MIN_VALUE; the
    // meta's path is the key in lower case.
    atlas.put("/base/X3CreateUsedCarServiceActivity", RouteMeta.build(RouteType.ACTIVITY, X3CreateUsedCarServiceActivity.class, "/base/x3createusedcarserviceactivity", "base", null, -1, Integer.MIN_VALUE));
  }
}
