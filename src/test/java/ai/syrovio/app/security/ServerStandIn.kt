package ai.syrovio.app.security

import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.stub.server.SecurityServerStub
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The security server stand-in on this machine, with the component's base URL pointed at it. */
object ServerStandIn {
    fun start(): SecurityServerStub =
        SecurityServerStub().start().also { System.setProperty(RemoteApi.BASE_URL_PROPERTY, it.baseUrl) }

    fun stop(server: SecurityServerStub) {
        System.clearProperty(RemoteApi.BASE_URL_PROPERTY)
        server.stop()
    }

    /** Runs the main looper (Volley answers there) until [done], at most [ms] milliseconds. */
    fun waitUntil(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
