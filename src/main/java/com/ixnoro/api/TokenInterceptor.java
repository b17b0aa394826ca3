/*
 * Handles each request in three steps: strip the marker, add the stored token when asked, and
 * after the call keep any token the reply brings. The marker is stripped even when it is false, so
 * it never reaches the server.
 */
package com.ixnoro.api;

import android.text.TextUtils;

import com.ixnoro.utils.Constant;
import com.ixnoro.utils.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the "NeedToken" marker of an interface method: the marker is taken off the request, and
 * when it is true the stored token (Constant.TOKEN) goes with the request as a header of that
 * name. A token that the server hands out in the same header (at login) is stored.
 */
public class TokenInterceptor implements Interceptor {

    private static final String NEED_TOKEN = "NeedToken";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String needToken = request.header(NEED_TOKEN);
        Request.Builder builder = request.newBuilder().removeHeader(NEED_TOKEN);
        // parseBoolean accepts only "true", ignoring case, so " TRUE " passes after trim while "1"
        // or "yes" add no token.
        if (needToken != null && Boolean.parseBoolean(needToken.trim())) {
            String token = SPUtils.get(Constant.TOKEN, "");
            // An empty stored token sends no header at all.
            if (!TextUtils.isEmpty(token)) {
                builder.header(Constant.TOKEN, token);
            }
        }
        Response response = chain.proceed(builder.build());
        // Runs for every response, so any reply carrying the header replaces the stored token.
        String newToken = response.header(Constant.TOKEN);
        if (!TextUtils.isEmpty(newToken)) {
            SPUtils.put(Constant.TOKEN, newToken);
        }
        return response;
    }
}
