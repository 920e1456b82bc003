/*
 * Maps each group name of this module to the class that loads that group's routes, 13 groups in
 * all. The router reads this index first and instantiates a group class only when a path in that
 * group is needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mechanic_base implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key is the first path segment of its group's routes; Map.put replaces an existing
    // value, so a same-named group put into the shared map by another root would displace this
    // one.
    routes.put("base", ARouter$$Group$$base.class);
    routes.put("create", ARouter$$Group$$create.class);
    routes.put("homecamera", ARouter$$Group$$homecamera.class);
    routes.put("maincar", ARouter$$Group$$maincar.class);
    routes.put("mechanic", ARouter$$Group$$mechanic.class);
    routes.put("quick", ARouter$$Group$$quick.class);
    routes.put("quote", ARouter$$Group$$quote.class);
    routes.put("service", ARouter$$Group$$service.class);
    routes.put("serviceinfo", ARouter$$Group$$serviceinfo.class);
    routes.put("share", ARouter$$Group$$share.class);
    routes.put("showimage", ARouter$$Group$$showimage.class);
    routes.put("vivio", ARouter$$Group$$vivio.class);
    routes.put("work", ARouter$$Group$$work.class);
  }
}
