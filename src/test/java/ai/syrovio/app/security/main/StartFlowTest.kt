/*
 * Checks a start that begins with no internet. Robolectric's own start is left to go offline. The
 * test then restarts the app with the network still off and turns it on 3 s later. It passes once
 * the server records a handshake made after that restart. One server, started before the class and
 * stopped after it, serves the test.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.common.helper.ConnectionMonitor
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.remote.CertPinnedVolley
import ai.syrovio.stub.server.SecurityServerStub
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selmedor.origin.MainApplication
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app's start without network: it waits for the network and makes the server call once it is there. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartFlowTest {

    /**
     * Read again on each use. The cast fails if the test's application is not MainApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Replaces the active network's capabilities with a fresh set. The set holds
     * NET_CAPABILITY_INTERNET only when on is true, so false leaves the network with no internet
     * at all.
     */
    private fun network(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** Lets the start that Robolectric made go offline, then starts the app again, as a restart would. */
    private fun settleThenRestart() {
        // Waits for the first start to settle offline, so it does not overlap the restart below.
        waitUntil(20000) { AppSyrovioInteractor.connectionMode == "offline" }
        // Robolectric keeps statics between starts. Every flag, status and counter the first start
        // may have set is therefore reset before onCreate runs the start again.
        AppSyrovioInteractor.isSetUp = false
        AppSyrovioInteractor.isConstructorCalled = false
        AppSyrovioInteractor.isInitDone = false
        AppSyrovioInteractor.apiCalled = false
        AppSyrovioInteractor.isAffirmationDone = false
        AppSyrovioInteractor.connectionMode = null
        ConnectionMonitor.pendingNetworkCall = false
        AppSyrovioInteractor.networkStatus = ""
        DeviceInfo.pendingCount = 0
        CertPinnedVolley.requestQueue = null
        app.onCreate()
    }

    @Test
    fun aStartWhoseNetworkComesUpLateStillReachesTheHandshake() {
        network(false)
        settleThenRestart()
        // Calls made before this count are dropped below. Only a handshake from the restarted
        // start can satisfy the wait.
        val sent = server.calls.size

        // The network comes up between the two waits of the start's network check.
        Thread.sleep(3000)
        network(true)

        waitUntil(20000) { server.calls.drop(sent).any { it.path == "handshake" } }
    }

    private fun waitUntil(ms: Long, done: () -> Boolean) = ServerStandIn.waitUntil(ms, done)

    companion object {
        private lateinit var server: SecurityServerStub

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ServerStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            ServerStandIn.stop(server)
        }
    }
}
