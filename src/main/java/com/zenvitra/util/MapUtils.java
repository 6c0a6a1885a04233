package com.zenvitra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

/**
 * Distances and navigation to a place with the AMap (高德地图) app.
 */
public class MapUtils {

    /**
     * Straight-line distance in metres between cur and the point, 0 when cur is unknown.
     */
    public static int getDistance(LatLng cur, double lat, double lon) {
        if (cur == null) {
            return 0;
        }
        double rLat1 = Math.toRadians(cur.latitude);
        double rLat2 = Math.toRadians(lat);
        double dLat = rLat2 - rLat1;
        double dLon = Math.toRadians(lon - cur.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(rLat1) * Math.cos(rLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /**
     * "850米" under a kilometre, "3.2公里" from there.
     */
    public static String formatDistance(long meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
    }

    /**
     * Opens AMap's route planning to the point; toast when AMap is not installed.
     */
    public static void goToNaviActivity(Context context, String name, double lat, double lon) {
        try {
            String url = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(name) + "&dev=0&t=0";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("未安装高德地图，安装后重试");
        }
    }
}
