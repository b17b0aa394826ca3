// Stand-in for Bugly (com.tencent.bugly:crashreport, native): crash reports are not uploaded; settings are kept only.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static boolean sDevelopmentDevice;

    public static class UserStrategy {
        private boolean mUploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
            return this;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        sDevelopmentDevice = isDevelopmentDevice;
    }

    /** No crash-report service here: nothing is installed or sent. */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }
}
