/*
 * Toast helper that needs init first. init keeps the application context and a main-looper
 * handler. showToast shows the toast directly when already on the main thread and posts it there
 * from any other thread.
 */
package com.framwork.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts with the application context given to {@link #init}.
 */
public class ToastUtils {

    private static Context sContext;
    private static Handler sMainHandler;

    public static void init(Context context) {
        // The application context is kept, so this static field never holds on to an activity.
        sContext = context.getApplicationContext();
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void showToast(String msg) {
        // Nothing to show before init or for an empty message.
        if (sContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(int resId) {
        // Before init this returns without resolving the string.
        if (sContext == null) {
            return;
        }
        showToast(sContext.getString(resId));
    }
}
