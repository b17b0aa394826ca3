/*
 * Rejects a null hostname or session and otherwise returns exactly what the platform's default
 * HTTPS hostname verifier decides.
 */
package com.ixnoro.api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class TrustAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return hostname != null && session != null &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
