/*
 * Registers the "service" group's single route, whose three-segment path ends in the list
 * activity's class name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceListActivity;

import java.util.Map;

public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This group is separate from "serviceinfo": the root keys them apart, so each loads on its
    // own even though both names start with "service".
    atlas.put("/service/list/X3ServiceListActivity", RouteMeta.build(RouteType.ACTIVITY, X3ServiceListActivity.class, "/service/list/x3servicelistactivity", "service", null, -1, Integer.MIN_VALUE));
  }
}
