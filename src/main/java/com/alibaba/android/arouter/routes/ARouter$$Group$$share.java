/*
 * Adds the "share" group's one route, a three-segment path under "/share/msg" that leads to a
 * message-sending activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.share.X3SendShareMsgActivity;

import java.util.Map;

public class ARouter$$Group$$share implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null parameter-type map means the meta records no typed extras for this route.
    atlas.put("/share/msg/X3SendShareMsgActivity", RouteMeta.build(RouteType.ACTIVITY, X3SendShareMsgActivity.class, "/share/msg/x3sendsharemsgactivity", "share", null, -1, Integer.MIN_VALUE));
  }
}
