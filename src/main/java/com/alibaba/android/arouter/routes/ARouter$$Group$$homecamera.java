/*
 * Registers one route for the "homecamera" group, loaded when a path whose first segment is
 * "homecamera" is first navigated to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;

import java.util.Map;

public class ARouter$$Group$$homecamera implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key's last segment lacks the class's "X3" prefix, so navigation must spell the path, not
    // the class name.
    atlas.put("/homecamera/HomeCameraActivity", RouteMeta.build(RouteType.ACTIVITY, X3HomeCameraActivity.class, "/homecamera/homecameraactivity", "homecamera", null, -1, Integer.MIN_VALUE));
  }
}
