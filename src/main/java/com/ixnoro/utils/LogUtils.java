/*
 * Forwards one-argument log calls to LogAppUtil with a null tag. String.valueOf turns a null
 * message into the text "null".
 */
package com.ixnoro.utils;

/**
 * 单参数日志，统一用 LogAppUtil 的默认 TAG 和日志级别输出
 */
public class LogUtils {

    public static void d(String msg) {
        LogAppUtil.d(null, String.valueOf(msg));
    }

    public static void i(String msg) {
        LogAppUtil.i(null, String.valueOf(msg));
    }

    public static void e(String msg) {
        LogAppUtil.e(null, String.valueOf(msg));
    }
}
