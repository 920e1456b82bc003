/*
 * Puts the "vivio" group's single camera-activity route into the supplied table; the class holds
 * no state.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.camera.X3VivioCameraActivity;

import java.util.Map;

public class ARouter$$Group$$vivio implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta path differ only in case: "/vivio/X3VivioCameraActivity" versus its
    // lowercase form.
    atlas.put("/vivio/X3VivioCameraActivity", RouteMeta.build(RouteType.ACTIVITY, X3VivioCameraActivity.class, "/vivio/x3viviocameraactivity", "vivio", null, -1, Integer.MIN_VALUE));
  }
}
