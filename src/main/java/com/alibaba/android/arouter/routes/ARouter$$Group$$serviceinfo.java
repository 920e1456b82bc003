/*
 * Loads both routes of the "serviceinfo" group in one call, so navigating to either path brings
 * both entries into the table together.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.create.X3OriginalFactoryPlanActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;

import java.util.Map;

public class ARouter$$Group$$serviceinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key's last segment reads "X3OriginalFactoryPlaneActivity" while the class is
    // X3OriginalFactoryPlanActivity; navigation must use the key exactly as written.
    atlas.put("/serviceinfo/service/X3OriginalFactoryPlaneActivity", RouteMeta.build(RouteType.ACTIVITY, X3OriginalFactoryPlanActivity.class, "/serviceinfo/service/x3originalfactoryplaneactivity", "serviceinfo", null, -1, Integer.MIN_VALUE));
    // Both entries share the "/serviceinfo/service/" prefix, and because their keys differ, the
    // order of the two puts does not matter.
    atlas.put("/serviceinfo/service/X3ServiceInfoActivity", RouteMeta.build(RouteType.ACTIVITY, X3ServiceInfoActivity.class, "/serviceinfo/service/x3serviceinfoactivity", "serviceinfo", null, -1, Integer.MIN_VALUE));
  }
}
