/*
 * Abstract base for the app's network error types. Each subclass passes one of these user-facing
 * messages to Exception, so getMessage returns text that can be shown as it is.
 */
package com.ixnoro.api.exception;

public abstract class BaseError extends Exception {
    //    状态错误
    public static final String SERVER_AVAILABLE_RETRY = "服务器繁忙, 请稍后重试";
    public static final String NET_DISCONNECT_CHECK = "网络已断开, 请检查您的网络";

    //网络连接错误
    public static final String NETWORK_WEAK_RETRY = "连接超时, 请重试";

    //数据解析错误
    public static final String PARSE_ERROR = "数据解析错误";

    //其他错误
    public static final String UNKNOWN_ERROR = "请求服务器失败";

    //登录超时
    public static final String LOGIN_TIMEOUT = "登录超时,请重新登录";

    public BaseError(String msg) {
        super(msg);
    }
}
