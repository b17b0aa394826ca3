/*
 * Wraps android.util.Log behind a single static threshold shared by every caller. A call prints
 * only when its own level is at or above the threshold. The threshold starts at INFO, and init
 * lowers it to VERBOSE. A null or empty tag is replaced by "IxnoRo".
 */
package com.ixnoro.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class LogAppUtil {
    private static int level = Log.INFO;

    // 通过level指定日志输出的级别
    public static final int VERBOSE = Log.VERBOSE;

    public static final int DEBUG = Log.DEBUG;

    public static final int INFO = Log.INFO;

    public static final int WARN = Log.WARN;

    public static final int ERROR = Log.ERROR;

    public static final int ASSERT = Log.ASSERT;

    // 必须在第一次使用Log前调用
    public static void setLogLevel(int level) {
        // Setting ASSERT silences every method here, because each method's check compares against
        // a lower level.
        LogAppUtil.level = level;
    }

    public static void init() {
        setLogLevel(VERBOSE);
    }

    private static final String TAG = "IxnoRo";

    // 更详细的日志信息内容
    public static void v(String tag, String msg) {
        // With the default threshold INFO (4), verbose (2) and debug (3) calls return here without
        // logging.
        if (level > VERBOSE) {
            return;
        }
        Log.v(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level > DEBUG) {
            return;
        }
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level > INFO) {
            return;
        }
        Log.i(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level > WARN) {
            return;
        }
        Log.w(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level > ERROR) {
            return;
        }
        Log.e(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

}
