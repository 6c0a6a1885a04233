// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult). Only named by the route
// listener; no walking route is ever searched.
package com.amap.api.services.route;

public class WalkRouteResult {
}
