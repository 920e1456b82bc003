/*
 * Loads the five routes of the "work" group in one call, all under "/work/finish/" and all
 * activity routes with no parameter map, priority -1 and extra Integer.MIN_VALUE. Navigating to
 * any one of them makes the router load all five.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.belvivia.mechanic_base.mvp.view.finish.X3AiTalkingPointsActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3AloneWorkFinishNewActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3DetectionFinishActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishNewActivity;

import java.util.Map;

public class ARouter$$Group$$work implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The five keys are distinct, so each put adds a new entry; a repeated key would replace the
    // earlier meta without warning.
    atlas.put("/work/finish/X3AiTalkingPointsActivity", RouteMeta.build(RouteType.ACTIVITY, X3AiTalkingPointsActivity.class, "/work/finish/x3aitalkingpointsactivity", "work", null, -1, Integer.MIN_VALUE));
    atlas.put("/work/finish/X3AloneWorkFinishNewActivity", RouteMeta.build(RouteType.ACTIVITY, X3AloneWorkFinishNewActivity.class, "/work/finish/x3aloneworkfinishnewactivity", "work", null, -1, Integer.MIN_VALUE));
    atlas.put("/work/finish/X3DetectionFinishActivity", RouteMeta.build(RouteType.ACTIVITY, X3DetectionFinishActivity.class, "/work/finish/x3detectionfinishactivity", "work", null, -1, Integer.MIN_VALUE));
    atlas.put("/work/finish/X3WorkFinishActivity", RouteMeta.build(RouteType.ACTIVITY, X3WorkFinishActivity.class, "/work/finish/x3workfinishactivity", "work", null, -1, Integer.MIN_VALUE));
    // Here the key ends "X3WorkFinishActivityNew" but the class is X3WorkFinishNewActivity, while
    // "/work/finish/X3WorkFinishActivity" just above leads to the different class
    // X3WorkFinishActivity.
    atlas.put("/work/finish/X3WorkFinishActivityNew", RouteMeta.build(RouteType.ACTIVITY, X3WorkFinishNewActivity.class, "/work/finish/x3workfinishactivitynew", "work", null, -1, Integer.MIN_VALUE));
  }
}
