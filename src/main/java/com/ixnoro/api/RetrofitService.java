/*
 * Builds one Retrofit client for the whole app and hands out API proxies made from it. The base
 * URL sits in a static field that setBaseUrl overwrites and getBaseUrl fills lazily from stored
 * settings. init reads it once, so a later setBaseUrl only affects later getBaseUrl calls and
 * later init calls. All three factory methods route to getAPIService.
 */
package com.ixnoro.api;

import android.text.TextUtils;

import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.SPUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.Proxy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit instance; init must run before getAPIService, which has no null check
 * and would throw a NullPointerException.
 */
public class RetrofitService {
    private static Retrofit retrofit;

    /**
     * Shared by setBaseUrl and getBaseUrl, so whichever writes last wins, and an empty string
     * counts as unset.
     */
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        RetrofitService.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        // A null or empty base URL is read from the server setting (SPUtils.putBaseUrl) and
        // stored, so later reads return it too.
        if(TextUtils.isEmpty(baseUrl)){
            baseUrl = SPUtils.getBaseUrl();
        }
        return baseUrl ;
    }

    /**
     * Throws so that even a reflective call cannot create an instance of this static-only holder.
     */
    private RetrofitService() {
        throw new AssertionError();
    }

    public static <T> T getAPIService(Class<T> clazz) {
        // Each call creates a new proxy from the shared instance.
        return retrofit.create(clazz);
    }

    /**
     * Same as getAPIService, and init must likewise have run first; createAPI is a third alias.
     */
    public static <T> T create(Class<T> clazz) {
        return getAPIService(clazz);
    }

    public static <T> T createAPI(Class<T> clazz) {
        return getAPIService(clazz);
    }

    /**
     * Calling init again replaces the instance; services created earlier keep the old client and
     * base URL.
     */
    public static void init() {
        // Interceptors run in the order added, so BaseUrlInterceptor sees each request before
        // TokenInterceptor strips or adds headers. Connect and read each time out after 14
        // seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new TokenInterceptor()) // token拦截器
                .connectTimeout(14, TimeUnit.SECONDS)
                .readTimeout(14, TimeUnit.SECONDS);

        // Skips any system proxy, so requests go straight to the host.
        builder.proxy(Proxy.NO_PROXY);

        // Retrofit.Builder rejects a null or unparsable base URL here, so init throws if neither
        // setBaseUrl nor the stored setting supplied one.
        retrofit = new Retrofit.Builder()
                .client(builder.build()) // okhttp配置
                .addConverterFactory(GsonConverterFactory.create()) // json串和model互转
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // rxjava标配
                .baseUrl(RetrofitService.getBaseUrl())
                .build();

        // This replaces the process-wide RxJava error handler, and undeliverable errors are only
        // logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() { // 设置全局异常拦截
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.i("全局异常-->" +throwable.getMessage());
            }
        });

    }

    /**
     * Gives back null when getting or initializing the TLS context throws, because the exception
     * is only printed.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }


}
