package ai.syrovio.app.security.remote

import com.android.volley.toolbox.HurlStack
import com.selmedor.origin.MainApplication
import javax.net.SocketFactory
import javax.net.ssl.SSLSocketFactory

/** Volley's HttpURLConnection stack on the pinned TLS socket factory of [CertPinnedVolley]. */
class PinnedHurlStack(socketFactory: SocketFactory?, val application: MainApplication) :
    HurlStack(null, socketFactory as SSLSocketFactory?)
