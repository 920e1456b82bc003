/*
 * Adds one route in group "quick" to the path-to-metadata table the router hands in; the key is
 * mixed-case and the meta path is its lowercase form.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessTakeSetActivity;

import java.util.Map;

public class ARouter$$Group$$quick implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.ACTIVITY marks the target as a screen to start, rather than a fragment or
    // provider.
    atlas.put("/quick/X3ProcessTakeSetActivity", RouteMeta.build(RouteType.ACTIVITY, X3ProcessTakeSetActivity.class, "/quick/x3processtakesetactivity", "quick", null, -1, Integer.MIN_VALUE));
  }
}
