package com.ixnoro.utils.amap;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixnoro.event.LocationEvent;

/**
 * 定位入口：startLocation 的结果以 LocationEvent（EventBus）发出。
 * 这里不接定位 SDK：报告的位置只来自 setLocation（由运行/测试给出）；没有给出位置时报告定位失败。
 */
public class MapLocationManager {

    /** 高德的“无数据”错误码，没有可用搜索服务时回调给 POI 搜索 */
    private static final int POI_NO_DATA = 1901;
    private static final double EARTH_RADIUS_KM = 6371.0088;

    private static volatile MapLocationManager sInstance;
    private static volatile AMapLocation sLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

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

    public static MapLocationManager newInstance() {
        return new MapLocationManager();
    }

    /**
     * 设置之后 startLocation 报告的位置；null 表示定位失败
     */
    public static void setLocation(AMapLocation location) {
        sLocation = location;
    }

    public static void setLocation(double latitude, double longitude, String province, String city, String district) {
        AMapLocation location = new AMapLocation("given");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        setLocation(location);
    }

    /**
     * 开始一次定位，结果在主线程以 LocationEvent 发出
     */
    public void startLocation() {
        final AMapLocation location = sLocation;
        mHandler.post(() -> new LocationEvent(location != null, location).post());
    }

    /**
     * 两点间的球面距离，单位公里
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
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
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(null, POI_NO_DATA));
    }
}
