/*
 * Both check methods return without looking at the chain or auth type, and getAcceptedIssuers
 * gives an empty array. RetrofitService's createSSLSocketFactory builds a TLS context on this
 * class.
 */
package com.ixnoro.api;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every client and server certificate chain.
 */
public class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
