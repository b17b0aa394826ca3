/*
 * Builds and caches one static Retrofit instance for upload calls. Its base URL comes from a
 * static field, or from SPUtils when that field is empty. getAPIService makes service proxies from
 * the cached instance and builds it on first use, while init always rebuilds it with the same
 * OkHttp setup: retries, base-URL and token interceptors, 180-second connect and read timeouts,
 * and no proxy. Both build paths also replace RxJava's global error handler with one that only
 * logs. The base URL is read only when Retrofit is built, so setUpUrl takes effect at the next
 * build.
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

public class UploadRetrofitService {
    /**
     * Shared by every caller, and null until the first getAPIService or init call.
     */
    private static Retrofit retrofit;

    private static String upUrl;

    public static void setUpUrl(String upUrl) {
        UploadRetrofitService.upUrl = upUrl;
    }

    public static String getUpUrl() {
        // A null or empty field falls back to the stored value, which is then kept in the field
        // for later calls.
        if(TextUtils.isEmpty(upUrl)){
            upUrl = SPUtils.getUpUrl();
        }
        return upUrl ;
    }

    /**
     * Throws even when called through reflection, because every member is static.
     */
    private UploadRetrofitService() {
        throw new AssertionError();
    }

    public static <T> T getAPIService(Class<T> clazz) {
        // Returns proxies from the cached instance, so the URL and client stay fixed until init
        // rebuilds it.
        if(retrofit!=null){
            return retrofit.create(clazz);
        }else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new BaseUrlInterceptor())
                    .addInterceptor(new TokenInterceptor()) // token拦截器
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS);

            // Connections go direct and ignore any system proxy setting.
            builder.proxy(Proxy.NO_PROXY);

            retrofit = new Retrofit.Builder()
                    .client(builder.build()) // okhttp配置
                    .addConverterFactory(GsonConverterFactory.create()) // json串和model互转
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // rxjava标配
                    .baseUrl(UploadRetrofitService.getUpUrl())
                    .build();

            // This handler is process-wide, so errors that RxJava cannot deliver from any stream
            // are logged rather than sent to the thread's uncaught-exception handler.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() { // 设置全局异常拦截
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.i("全局异常-->" +throwable.getMessage());
                }
            });

            return retrofit.create(clazz);
        }

    }

    /**
     * Always builds a new instance and replaces any cached one; call it after setUpUrl to switch
     * the base URL.
     */
    public static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new TokenInterceptor()) // token拦截器
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS);

        builder.proxy(Proxy.NO_PROXY);

        retrofit = new Retrofit.Builder()
                .client(builder.build()) // okhttp配置
                .addConverterFactory(GsonConverterFactory.create()) // json串和model互转
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // rxjava标配
                .baseUrl(UploadRetrofitService.getUpUrl())
                .build();

        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() { // 设置全局异常拦截
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.i("全局异常-->" +throwable.getMessage());
            }
        });

    }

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
