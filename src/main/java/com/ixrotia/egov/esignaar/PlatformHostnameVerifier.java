/*
 * Defers every hostname check to HttpsURLConnection's default verifier, fetched anew on each call,
 * and adds no rules of its own.
 */
package com.ixrotia.egov.esignaar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
