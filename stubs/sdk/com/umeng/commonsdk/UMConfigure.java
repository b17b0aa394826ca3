// Stand-in for Umeng common (com.umeng.umsdk:common): SDK set-up; no analytics server here, only the app context is kept.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        setContext(context);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        setContext(context);
    }

    /**
     * The flag is ignored in this stub and nothing is logged, whereas Umeng's setLogEnabled turns
     * the SDK's own logcat output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    private static void setContext(Context context) {
        if (context != null) {
            UMSLEnvelopeBuild.mContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }
}
