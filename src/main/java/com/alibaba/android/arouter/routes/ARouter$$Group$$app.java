/*
 * Fills a caller-supplied map with ten route entries for the "app" group, each tying a path string
 * to an activity class, so a router lookup by path can find the activity to open.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jy.gogogo.feedback.FeedbackActivity;
import com.jy.gogogo.login.LoginActivity;
import com.jy.gogogo.main.GasDetailActivity;
import com.jy.gogogo.main.MainActivity;
import com.jy.gogogo.main.OilHistoryListActivity;
import com.jy.gogogo.scan.ScanActivity;
import com.jy.gogogo.setting.ImageActivity;
import com.jy.gogogo.vio.VioActivity;
import com.jy.gogogo.vio.VioHistoryActivity;
import com.jy.gogogo.webview.WebviewActivity;

import java.util.Map;

/**
 * The class holds no state of its own, and the routes reach the map only when loadInto is called
 * with a target map.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Each put keys the entry by the same string it passes as the path argument; if the map already
   * holds that key, the new entry replaces it.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry uses group "app", a null parameter-type map, priority -1 and Integer.MIN_VALUE
    // as the extra value; only the path and class differ between lines.
    atlas.put("/app/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/app/feedback", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/gas_detail", RouteMeta.build(RouteType.ACTIVITY, GasDetailActivity.class, "/app/gas_detail", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/h5", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/app/h5", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/image", RouteMeta.build(RouteType.ACTIVITY, ImageActivity.class, "/app/image", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/oil_history", RouteMeta.build(RouteType.ACTIVITY, OilHistoryListActivity.class, "/app/oil_history", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/scan", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/app/scan", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vio", RouteMeta.build(RouteType.ACTIVITY, VioActivity.class, "/app/vio", "app", null, -1, Integer.MIN_VALUE));
    // This key starts with "/app/vio" like the previous one but is a distinct string, so both
    // entries stay in the map.
    atlas.put("/app/vio_history", RouteMeta.build(RouteType.ACTIVITY, VioHistoryActivity.class, "/app/vio_history", "app", null, -1, Integer.MIN_VALUE));
  }
}
