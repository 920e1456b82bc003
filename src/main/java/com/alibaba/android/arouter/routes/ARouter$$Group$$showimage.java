/*
 * Registers one activity route for the "showimage" group into the map supplied by the router.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.show.X3ShowImageActivity;

import java.util.Map;

public class ARouter$$Group$$showimage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key drops the "X3" prefix of X3ShowImageActivity, so "/showimage/ShowImageActivity" is
    // the string callers must pass.
    atlas.put("/showimage/ShowImageActivity", RouteMeta.build(RouteType.ACTIVITY, X3ShowImageActivity.class, "/showimage/showimageactivity", "showimage", null, -1, Integer.MIN_VALUE));
  }
}
