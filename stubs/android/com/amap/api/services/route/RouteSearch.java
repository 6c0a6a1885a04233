// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch). The route server can't be
// had: a route is the straight-line (haversine) distance between the two points, travelled at a typical
// speed (bus 20 km/h, electric bike 15 km/h). Results reach the listener on the main thread with code
// 1000 (success).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;

public class RouteSearch {

    private static final double BUS_METRES_PER_SECOND = 20000 / 3600.0;
    private static final double RIDE_METRES_PER_SECOND = 15000 / 3600.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        float distance() {
            return from.distanceTo(to);
        }
    }

    /** mode, city and nightFlag only steer a real bus search; the straight line ignores them. */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        float distance = query.fromAndTo.distance();
        // No bus line data: the path has no steps.
        BusPath path = new BusPath(distance, Math.round(distance / BUS_METRES_PER_SECOND), new ArrayList<BusStep>());
        final BusRouteResult result = new BusRouteResult(Collections.singletonList(path));
        mainHandler.post(() -> listener.onBusRouteSearched(result, 1000));
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        float distance = query.fromAndTo.distance();
        RidePath path = new RidePath(distance, Math.round(distance / RIDE_METRES_PER_SECOND));
        final RideRouteResult result = new RideRouteResult(Collections.singletonList(path));
        mainHandler.post(() -> listener.onRideRouteSearched(result, 1000));
    }
}
