package ai.syrovio.app.security.remote

import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trusts a server chain only when it reaches one of the pinned certificates: a chain member is a
 * pinned certificate, or the last member is signed by one. Any other chain is refused.
 */
class PinnedTrustManager(vararg pinned: Certificate) : X509TrustManager {

    private val pins: List<X509Certificate> = pinned.map { it as X509Certificate }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (chain.isNullOrEmpty()) throw CertificateException("empty server chain")
        chain.forEach { it.checkValidity() }
        for (i in 0 until chain.size - 1) {
            try {
                chain[i].verify(chain[i + 1].publicKey)
            } catch (e: Exception) {
                throw CertificateException("server chain is not linked", e)
            }
        }
        if (chain.any { it in pins }) return
        val last = chain.last()
        for (pin in pins) {
            try {
                last.verify(pin.publicKey)
                return
            } catch (e: Exception) {
                // not signed by this pin; try the next one
            }
        }
        throw CertificateException("server chain reaches no pinned certificate")
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("client certificates are not accepted")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = pins.toTypedArray()
}
