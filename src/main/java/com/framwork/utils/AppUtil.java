/*
 * Device helpers that start a phone call and find the current process name. The name is looked up
 * from three sources in turn: the framework call on Android P and later, then the running-process
 * list matched by pid, then the process command-line file.
 */
package com.framwork.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AppUtil {

    /**
     * Calls the number directly (needs the CALL_PHONE permission, which the callers request).
     */
    public static void callPhone(String phone, Activity activity) {
        // ACTION_CALL dials at once without the dialer's confirmation step, and startActivity
        // throws a SecurityException if the permission is missing.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Name of the process this code runs in, e.g. the package name for the main process.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Last resort: cmdline holds the process name ended by a NUL byte. Up to 256 bytes are
        // read and the name stops at the first zero. An empty read, a -1 read or any exception
        // gives null.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
