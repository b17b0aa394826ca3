/*
 * Looks for a new_base_url header on each request and sends the request on through the chain.
 * Requests without the header pass on unchanged. If the header is present it is removed. A value
 * of "weixin", ignoring surrounding spaces, sends the request to the WEIXIN_URL host with its path
 * and query kept. Any other value sends it to its first host, only without the header.
 */
package com.ixnoro.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to another host when its interface method names one in the "new_base_url"
 * header ("weixin": the WeChat open platform); the header itself is not sent.
 */
public class BaseUrlInterceptor implements Interceptor {

    /**
     * The header name is only a marker between the interface and this interceptor, so it is always
     * removed before sending.
     */
    private static final String NEW_BASE_URL = "new_base_url";

    public static String WEIXIN_URL = "https://api.weixin.qq.com";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When a request carries the header more than once, only its last value is read.
        String name = request.header(NEW_BASE_URL);
        if (name == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(NEW_BASE_URL);
        // The value is trimmed before the match, so " weixin " also matches. Case still matters,
        // so "Weixin" gets no new host.
        HttpUrl base = "weixin".equals(name.trim()) ? HttpUrl.parse(WEIXIN_URL) : null;
        if (base == null) {
            // An unknown name keeps the first host but still drops the header.
            return chain.proceed(builder.build());
        }
        // Only the scheme, host and port change, so the request's path and query must already be
        // the ones the new host expects. With an https base and no port given, port() gives 443.
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(builder.url(url).build());
    }
}
