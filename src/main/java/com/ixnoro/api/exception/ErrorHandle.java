/*
 * Turns any Throwable from a network call into a BaseError whose message can be shown.
 * throwableTransform2BaseError reads the network state once, then checks HTTP status codes,
 * connection failures, JSON parse failures and offline IO failures in that order. Anything no
 * check claims becomes UnknownError, so the result is never null.
 */
package com.ixnoro.api.exception;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.ixnoro.utils.NetworkUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorHandle {
    private ErrorHandle(){
        throw  new Error("Do not need instantiate!");
    }

    public static BaseError throwableTransform2BaseError(Throwable throwable) {
        BaseError error = null;
        //检测当前网络状态
        boolean isNetAvailable = NetworkUtils.isAvailable();
        if (throwable instanceof HttpException) {
            // An HTTP code that matches no rule returns null here and becomes UnknownError below.
            error = dealHttpException((HttpException) throwable, isNetAvailable);
        } else if (noConnectServer(throwable)){
            // For example, a SocketTimeoutException while the network is up gives WeakNetError;
            // with no network it gives NetDisconnectError.
            error = isNetAvailable ? new WeakNetError() : new NetDisconnectError();
        } else if (dataParseError(throwable)){
            error = new UnknownError();
        } else if ((throwable instanceof IOException) && !isNetAvailable){
            error = new NetDisconnectError();
        }

        //公共错误处理
        if (error == null) {
            error = new UnknownError();
        }

        return error;
    }

    private static BaseError dealHttpException(HttpException httpException, boolean isAvailable){
        BaseError error = null;
        // The code is compared as text so that any 5xx code can match by prefix. For example, 503
        // becomes "503", starts with "5", and gives WeakNetError when online or ServerError when
        // offline.
        String strStatusCode = String.valueOf(httpException.code());
        if (TextUtils.equals(strStatusCode, "401")) { //token 失效
            // The text "401" is stored on the error as mStatus.
            error = new TokenError(strStatusCode);
        } else if (TextUtils.equals(strStatusCode, "408")){ // 请求超时
            error = isAvailable ? new WeakNetError() : new NetDisconnectError();
        } else if (strStatusCode.startsWith("5")) { //服务器错误
            error = isAvailable ? new WeakNetError() : new ServerError();
        }

        return error;
    }

    /**
     * 链接超时 ,链接错误
     */
    private static boolean noConnectServer(Throwable throwable){
        return throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof SocketException
                || throwable instanceof UnknownHostException ;
    }

    /**
     * 数据解析错误
     */
    private static boolean dataParseError(Throwable throwable){
        return  throwable instanceof MalformedJsonException
                || throwable instanceof JsonSyntaxException
                || throwable instanceof JsonIOException
                || throwable instanceof ParseException
                || throwable instanceof JsonParseException
                ;

    }

}
