// Stand-in for the AMap search SDK (com.amap.api.services.route.BusStep): one leg of a transit route and the
// lines that serve it. The straight-line route stand-in makes no steps (it has no line data).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private final List<RouteBusLineItem> busLines = new ArrayList<>();

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
