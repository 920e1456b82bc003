/*
 * Maps five group names to one group class, so a path in any of those groups loads all five routes
 * at once.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** Route groups of the example host's stand-in screens. */
public class ARouter$$Root$$examplehost implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // These names must match the group argument of each put call in the group class.
        routes.put("webview", ARouter$$Group$$examplehost.class);
        routes.put("newtain", ARouter$$Group$$examplehost.class);
        routes.put("login", ARouter$$Group$$examplehost.class);
        routes.put("main", ARouter$$Group$$examplehost.class);
        routes.put("mainmini", ARouter$$Group$$examplehost.class);
    }
}
