/*
 * Checks whether system location is on and opens this app's settings pages. Both openers build the
 * same details intent through appDetailsIntent; goPerSetting falls back to the main settings
 * screen when that page can't be opened, while goAppSettings then does nothing.
 */
package com.ixnoro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 定位服务开关检查，以及跳转到系统的应用设置页
 */
public class GoSettingUtil {

    /**
     * 系统定位服务是否开启（GPS 或网络定位任一开启即可）
     */
    public static boolean isLocServiceEnable(Context context) {
        if (context == null) return false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        // From API 28 there is a single master location switch; earlier versions count location as
        // on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 去本应用的权限设置（应用详情页）；打不开时退到系统设置首页
     */
    public static void goPerSetting(Context context) {
        if (context == null) return;
        try {
            context.startActivity(appDetailsIntent(context));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fallback start is not guarded, so a missing settings screen here throws to the
            // caller.
            context.startActivity(intent);
        }
    }

    /**
     * 去本应用的应用详情页
     */
    public static void goAppSettings(Context context) {
        if (context == null) return;
        try {
            context.startActivity(appDetailsIntent(context));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    private static Intent appDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this package name selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Non-Activity contexts need NEW_TASK to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
