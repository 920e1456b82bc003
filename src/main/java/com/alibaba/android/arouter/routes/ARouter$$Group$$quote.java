/*
 * Adds one route for the "quote" group; a second loadInto call overwrites the same key with a
 * fresh meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;

import java.util.Map;

public class ARouter$$Group$$quote implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only X3QuoteActivity is reachable under "/quote"; any other path in this group finds no
    // entry after loading.
    atlas.put("/quote/X3QuoteActivity", RouteMeta.build(RouteType.ACTIVITY, X3QuoteActivity.class, "/quote/x3quoteactivity", "quote", null, -1, Integer.MIN_VALUE));
  }
}
