// Stand-in for JPush (cn.jiguang.sdk:jpush): no push server here; init/alias/tag calls are accepted and nothing arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean sDebug;
    private static BasicPushNotificationBuilder sDefaultBuilder;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Does nothing here; the real SDK sets itself up and starts its push connection.
     */
    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    /** Without a push server there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
