// Stand-in for Tencent GDT ads (com.qq.e.union): no ad network here; every fetch reports onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener mListener;
    private final String mPosId;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() ->
                mListener.onNoAD(new AdError(-1, "no ad network available: " + mPosId)));
    }
}
