/*
 * Builds a Volley request queue whose TLS connections are checked against certificates bundled as
 * raw resources, and turns network responses into cache entries with fixed lifetimes.
 * createPinnedRequestQueue parses four X.509 certificates and gives them to a PinnedTrustManager
 * inside a TLSv1.2 SSLContext. It then passes that context's socket factory to PinnedHurlStack to
 * build the queue. parseCacheEntry needs neither the queue nor the certificates: it uses only the
 * response and the current clock.
 */
package ai.syrovio.app.security.remote

import ai.syrovio.app.security.R
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.selmedor.origin.MainApplication

import java.io.BufferedInputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory

import javax.net.SocketFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object CertPinnedVolley{
     /**
      * Shared slot for a queue; createPinnedRequestQueue returns its queue and does not assign
      * this field.
      */
     var requestQueue: RequestQueue? = null

     /**
      * Returns null instead of throwing: a failure while reading a resource, parsing a certificate
      * or building the TLS context is logged, and the still-null queue is returned, so callers
      * must handle null.
      */
     fun createPinnedRequestQueue(context: MainApplication): RequestQueue? {
        var pinnedQueue: RequestQueue? = null
        try {
            // Get an instance of the Certificate Factory
            val cf: CertificateFactory = CertificateFactory.getInstance("X.509")

            val fis2 = BufferedInputStream(context.resources.openRawResource(R.raw.syrovio_prod_2023))
            val fisSyrovioNew = BufferedInputStream(context.resources.openRawResource(R.raw.syrovio_prod_march_2023))
            val fisSyrovioNewer = BufferedInputStream(context.resources.openRawResource(R.raw.syrovio_cert__new))
            val fisServer = BufferedInputStream(context.resources.openRawResource(R.raw.syrovio_non_prod_2023))

            val ca: Certificate = cf.generateCertificate(fis2)
            fis2.close()

            val caSyrovioNew: Certificate = cf.generateCertificate(fisSyrovioNew)
            fisSyrovioNew.close()
            val caSyrovioNewer: Certificate = cf.generateCertificate(fisSyrovioNewer)
            fisSyrovioNewer.close()
            val caServer: Certificate = cf.generateCertificate(fisServer)
            fisServer.close()

            // Create a KeyStore containing our trusted CAs
            val keyStoreType: String = KeyStore.getDefaultType()
            val keyStore: KeyStore = KeyStore.getInstance(keyStoreType)

            // Loading with a null stream creates an empty keystore; calling setCertificateEntry on
            // an unloaded keystore throws KeyStoreException.
            keyStore.load(null, null)

            // Create a TrustManager that trusts the CAs in our KeyStore
            val tmfAlgorithm: String = TrustManagerFactory.getDefaultAlgorithm()
            val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm)
            // Only the certificate from syrovio_cert__new goes into this keystore, under the alias
            // ca.
            keyStore.setCertificateEntry("ca", caSyrovioNewer)
            tmf.init(keyStore)

            // Create an SSLContext that uses our TrustManager
            var wrappedTrustManager: TrustManager = PinnedTrustManager(ca, caServer, caSyrovioNewer, caSyrovioNew)
            val trustManagers = arrayOf<TrustManager>(wrappedTrustManager)

            val sslContext= SSLContext.getInstance("TLSV1.2")
            sslContext.init(null, trustManagers, null)
            var socket : SocketFactory? = null
            socket= sslContext.socketFactory
            pinnedQueue = Volley.newRequestQueue(context,PinnedHurlStack(socket, context))

        } catch (e: Exception) {
            AppSecurityHelper.logError(
                (e),
                "NetworkCallSingleton",
                "getPinnedRequestQueue" + e.toString()
            )
        }
        return pinnedQueue
    }

    /**
     * Cache lifetimes come from the local clock, not from Cache-Control headers: with now at
     * 1,000,000 ms, softTtl becomes 1,180,000 and ttl becomes 1,001,000.
     */
    fun parseCacheEntry(response: NetworkResponse): Cache.Entry {
        val cacheHitButRefreshed = (3 * 60 * 1000).toLong()
        val cacheExpired = 1000L
        val now = System.currentTimeMillis()
        val headers: Map<String, String>? = response.headers
        val serverDate: Long
        val headerValue = headers?.get("Date")
        // A missing Date header or a null header map leaves serverDate at 0, and a missing ETag
        // stores a null etag.
        serverDate = if (headerValue != null) {
            HttpHeaderParser.parseDateAsEpoch(headerValue)
        } else {
            0
        }
        val headerEtag: String? = headers?.get("ETag")
        val softExpire = now + cacheHitButRefreshed
        val ttl = now + cacheExpired
        val entry = Cache.Entry()
        entry.data = response.data
        entry.etag = headerEtag
        entry.softTtl = softExpire
        entry.ttl = ttl
        entry.serverDate = serverDate
        entry.responseHeaders = headers
        return entry
    }
}
