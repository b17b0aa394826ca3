/*
 * Gets the device position once through the AMap location client and broadcasts the outcome as a
 * LocationEvent. It also computes great-circle distances between coordinates and answers POI
 * keyword searches. The manager holds no state, so the objects from getInstance and newInstance
 * are interchangeable. Each startLocation call builds its own client and destroys it inside that
 * client's listener.
 */
package com.ixnoro.utils.amap;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnoro.RunApplication;
import com.ixnoro.event.LocationEvent;

/**
 * 定位入口：startLocation 通过高德定位（AMapLocationClient）单次定位，结果以 LocationEvent（EventBus）发出。
 */
public class MapLocationManager {

    /** 高德的“无数据”错误码，没有可用搜索服务时回调给 POI 搜索 */
    private static final int POI_NO_DATA = 1901;
    /**
     * Mean Earth radius in kilometres, used by calculateDistance.
     */
    private static final double EARTH_RADIUS_KM = 6371.0088;

    private static volatile MapLocationManager sInstance;

    public static MapLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (MapLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new MapLocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns a new object on every call, unlike getInstance; because the class has no fields, the
     * two behave the same.
     */
    public static MapLocationManager newInstance() {
        return new MapLocationManager();
    }

    /**
     * 开始一次定位，结果在主线程以 LocationEvent 发出（失败时 isSuccess 为 false）
     */
    public void startLocation() {
        final AMapLocationClient client;
        try {
            client = new AMapLocationClient(RunApplication.getContext());
        } catch (Exception e) {
            // If the client cannot be built, a failed LocationEvent with no location is still
            // posted on the main thread, so listeners always get an answer.
            new Handler(Looper.getMainLooper()).post(() -> new LocationEvent(false, null).post());
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Requests a single fix only, with address data attached to the returned AMapLocation.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            // In once-location mode the client is finished after this first callback, so it is
            // destroyed before the event is posted.
            client.onDestroy();
            // A null location, or any error code other than LOCATION_SUCCESS, counts as failure.
            // The location object is still passed along, so its error details are available.
            boolean ok = location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
            new LocationEvent(ok, location).post();
        });
        client.startLocation();
    }

    /**
     * 两点间的球面距离，单位公里
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula. Example: from (0,0) to (1,0), dLat ≈ 0.017453 rad, a ≈ 7.615e-5 and c
        // ≈ 0.017453, so the distance is 6371.0088 × c ≈ 111.19 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS_KM * c);
    }

    /**
     * 关键字搜索 POI。没有可用的搜索服务：回调一次无结果（poiResult 为 null）
     */
    public static void getPoi(String keyword, String cityCode, final PoiSearch.OnPoiSearchListener listener) {
        if (listener == null) return;
        // No search is run: keyword and cityCode are ignored, and the listener is called once, on
        // the main thread, with POI_NO_DATA.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(null, POI_NO_DATA));
    }
}
