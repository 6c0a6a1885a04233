// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteBusLineItem): a bus or metro line of a
// transit step. The straight-line route stand-in makes none (it has no line data).
package com.amap.api.services.route;

public class RouteBusLineItem {
    private String busLineName;

    public String getBusLineName() {
        return busLineName;
    }
}
