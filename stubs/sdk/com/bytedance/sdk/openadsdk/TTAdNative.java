// Stand-in for Pangle/CSJ ads (com.pangle.cn:ads-sdk-pro): a splash request always fails (no ad network), reported on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd splashAd);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd splashAd);

        void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error);
    }

    TTAdNative() {
    }

    /**
     * Always reports a load failure on the main thread and ignores the timeout, whereas the SDK
     * requests a real ad.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSplashLoadFail(new CSJAdError(-1, "no ad network available: " + adSlot.getCodeId())));
    }
}
