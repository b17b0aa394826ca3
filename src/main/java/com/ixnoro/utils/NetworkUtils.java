/*
 * Reads the active network from ConnectivityManager through the application context and answers
 * three yes/no questions about it. Every call queries afresh. A missing context, manager or active
 * network always gives false.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnoro.RunApplication;

/**
 * 当前网络类型（有网 / WiFi / 移动数据）
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = RunApplication.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用网络 */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        // General availability needs both isAvailable and isConnected. The two type checks below
        // need only a connection of the matching type.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /** 当前是否连着 WiFi */
    public static boolean isWifiAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前是否在用移动数据 */
    public static boolean isMobileData() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
