// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): the SDK is never initialised here, so no ad is served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    /** No ad SDK runs here, so it is never ready. */
    public static boolean isSdkReady() {
        return false;
    }

    /**
     * Empty here, whereas the real init sets the SDK up with this configuration, so isSdkReady
     * never turns true.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Reports that the SDK could not start: no ad service here. */
    public static void start(Callback callback) {
        if (callback != null) callback.fail(4000, "no ad service");
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
