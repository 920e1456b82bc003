/*
 * Puts the "mechanic" group's lone route into the given table; its path has an extra "alone"
 * segment between the group and the name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.sivetain.X3MainNewSiveTainActivity;

import java.util.Map;

public class ARouter$$Group$$mechanic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first path segment, the group argument here and the root's key for this class are all
    // "mechanic".
    atlas.put("/mechanic/alone/MainNewSiveTainActivity", RouteMeta.build(RouteType.ACTIVITY, X3MainNewSiveTainActivity.class, "/mechanic/alone/mainnewsivetainactivity", "mechanic", null, -1, Integer.MIN_VALUE));
  }
}
