/*
 * Shows short toasts through the application context, cancelling the previous toast so only the
 * latest is visible. Calls from any thread are routed to the main looper, so sToast is only read
 * and replaced on the main thread.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixnoro.RunApplication;

/**
 * 应用内 Toast：同一时间只显示一条，新消息替换旧消息；可在任意线程调用
 */
public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(String msg) {
        show(msg, false);
    }

    public static void showToast(int resId) {
        // The string is resolved on the calling thread, and a missing application context drops
        // the message.
        Context context = RunApplication.getContext();
        if (context == null) return;
        show(context.getString(resId), false);
    }

    /**
     * 在屏幕中间显示
     */
    public static void showCenterToast(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean center) {
        // 空消息（如接口没有返回 message）不弹
        if (TextUtils.isEmpty(msg)) return;
        // On the main thread the toast shows at once; otherwise it is posted and shows after the
        // current main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg, center);
        } else {
            sHandler.post(() -> showNow(msg, center));
        }
    }

    private static void showNow(String msg, boolean center) {
        Context context = RunApplication.getContext();
        if (context == null) return;
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (center) {
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }
}
