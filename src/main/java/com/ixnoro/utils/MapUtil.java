/*
 * Checks whether each of three map apps is installed, and launches that app's driving route
 * planner. Start and end points go in through an ACTION_VIEW intent bound to the app's package.
 * The checks use the application context, except isAMapInstalled, which takes the caller's
 * context. isAMapInstalled and isGdMapInstalled test the same package.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixnoro.RunApplication;

/**
 * 调起第三方地图导航：百度、高德、腾讯地图，未安装时由调用方提示
 */
public class MapUtil {
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String AMAP = "com.autonavi.minimap";
    private static final String TENCENT = "com.tencent.map";

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Looking up package info with flags 0 serves only as the presence test;
            // NameNotFoundException means the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(RunApplication.getContext(), BAIDU);
    }

    public static boolean isAMapInstalled(Context context) {
        return isInstalled(context, AMAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(RunApplication.getContext(), AMAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(RunApplication.getContext(), TENCENT);
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage restricts the intent to that one app. If no activity of the package handles
        // the URI, startActivity throws ActivityNotFoundException, so callers check the matching
        // install method first.
        intent.setPackage(packageName);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        // Each app takes its own URI scheme and parameter names. The doubles and names are
        // concatenated as given, with latitude before longitude in every form.
        open(context, BAIDU, "baidumap://map/direction?origin=latlng:" + slat + "," + slon + "|name:" + sname
                + "&destination=latlng:" + dlat + "," + dlon + "|name:" + dname + "&mode=driving&coord_type=gcj02");
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        open(context, AMAP, "amapuri://route/plan/?slat=" + slat + "&slon=" + slon + "&sname=" + sname
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=0");
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        open(context, TENCENT, "qqmap://map/routeplan?type=drive&from=" + sname + "&fromcoord=" + slat + "," + slon
                + "&to=" + dname + "&tocoord=" + dlat + "," + dlon);
    }
}
