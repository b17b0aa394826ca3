// Stand-in for Umeng common (com.umeng.umsdk:common): keeps the SDK's static application Context, which the app reads.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    /** The application context, set by UMConfigure.preInit/init and by any MobclickAgent call. */
    public static Context mContext;
}
