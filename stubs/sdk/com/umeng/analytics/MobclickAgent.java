// Stand-in for Umeng analytics (com.umeng.umsdk:common): events go nowhere (no analytics server); the first Context seen is kept in UMSLEnvelopeBuild.mContext.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.Map;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (UMSLEnvelopeBuild.mContext == null && context != null) {
            UMSLEnvelopeBuild.mContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    /**
     * This method is empty in this stub, so the account id is dropped; Umeng's own onProfileSignIn
     * ties the analytics events that follow to that account.
     */
    public static void onProfileSignIn(String id) {
    }
}
