/*
 * Reports whether the active network is both available and connected, using the application's
 * ConnectivityManager. A missing manager or no active network returns false.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnoro.RunApplication;

public class NetWorkUtils {

    private NetWorkUtils() {
        // Throwing here blocks instantiation, even through reflection.
        throw new Error("Do not need instantiate!");
    }

    public static boolean netConnected() {
        ConnectivityManager connManager = (ConnectivityManager) RunApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (connManager == null ? null : connManager.getActiveNetworkInfo());
        if (info != null && info.isAvailable() && info.isConnected()) {
            return true;
        }
        return false;
    }
}
