// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). The position is the one
// Android's LocationManager gives (last known GPS / network fix); the city and address, which AMap's
// server would add, are those of the nearest place in the stand-in place list (within 30 km), else
// empty. Results reach the listener on the main thread, once or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Places;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = currentLocation();
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private AMapLocation currentLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps;
        Location network;
        try {
            gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        // GPS first takes a GPS fix whenever there is one; otherwise the newer fix wins.
        boolean useGps = gps != null && (network == null || option.gpsFirst || gps.getTime() >= network.getTime());
        if (gps == null && network == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败，GPS和网络定位均无结果");
        }
        AMapLocation location = useGps ? new AMapLocation(gps, AMapLocation.LOCATION_TYPE_GPS)
                : new AMapLocation(network, AMapLocation.LOCATION_TYPE_WIFI);
        if (option.needAddress) {
            Places.Place place = Places.nearest(new LatLonPoint(location.getLatitude(), location.getLongitude()), 30000);
            if (place != null) {
                location.setAddress(place.district() + place.address, place.city, place.cityCode);
            }
        }
        return location;
    }
}
