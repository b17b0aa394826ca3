// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): a loaded splash ad (never produced here; TTAdNative fails every load).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class CSJSplashAd {
    private SplashAdListener mListener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public View getSplashView() {
        // Always null here, while the SDK returns the rendered splash ad view.
        return null;
    }
}
