// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult). Only named by the route
// listener; no driving route is ever searched.
package com.amap.api.services.route;

public class DriveRouteResult {
}
