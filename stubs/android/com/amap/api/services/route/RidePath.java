// Stand-in for the AMap search SDK (com.amap.api.services.route.RidePath): a cycling route.
package com.amap.api.services.route;

public class RidePath extends Path {
    RidePath(float distance, long duration) {
        super(distance, duration);
    }
}
