/*
 * Debounces clicks with one process-wide timestamp shared by every caller, so a call within 500 ms
 * of the previous one counts as fast whichever view made it.
 */
package com.ixnoro.utils;

import android.os.SystemClock;

/**
 * 防重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时算作快速点击
 */
public class FastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at -500 means the very first call is never fast, even right after boot when
     * elapsedRealtime is small.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * @return true 表示是快速重复点击，应忽略本次点击
     */
    public static synchronized boolean isFastClicked() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now; // measured from the call before (the rope screens: two callbacks more than 500 ms apart are a break)
        return fast;
    }
}
