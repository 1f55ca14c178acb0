package com.selmedor.origin

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.stub.server.SecurityServerStub
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.impl.model.c
import androidx.work.impl.model.i
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app's start as a new user has it: the server refuses the licence, the shipped files carry it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FirstStartTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Test
    fun theShippedRulesAreStoredAndScannedWhileTheServerRefuses() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)

        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The handshake is refused, so the offline flow scans the rules that the app stored from
        // its feature file; the device-lock rule finds that this device has no screen lock.
        ServerStandIn.waitUntil(20000) { AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == 31 } }
        assertEquals("offline", AppSyrovioInteractor.connectionMode)
        assertTrue(server.calls.none { it.path == "doAffirmation" })
        assertEquals(listOf(10, 17, 30, 31, 39, 41, 43, 45, 46, 47, 211, 214, 215), i.e_2!!.d0("FirstStartTest").map { it.ruleid }.sorted())
        assertTrue(AppSyrovioInteractor.ruleList.map { it.ruleid }.containsAll(listOf(10, 30, 31, 41, 43, 45, 46, 211, 214, 215)))
    }

    @Test
    fun theDeviceIdIsStoredEncryptedForTheServerOnceAndTheSecondStartSkipsTheFirstRunBranch() {
        val store = SessionManager2.instance!!
        val stored = (store.b as SharedPreferences).getString(c(1).u(), "")!!
        assertEquals(c.d_2, server.deviceId(stored))

        app.onCreate()

        // RSA-OAEP gives a new text each time: the first-run branch would have stored another one.
        assertEquals(stored, (store.b as SharedPreferences).getString(c(1).u(), ""))
    }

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
