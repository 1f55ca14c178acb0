/*
 * Calls SyrovioTimerTask's run once by hand for each case instead of scheduling it on a Timer. For
 * kind 0, the test gives the active network capabilities with or without internet. Offline leaves
 * the monitor, its timer, the pending-call flag and networkStatus untouched. Online marks the
 * monitor done, drops its timer, clears the flag and sets networkStatus to Y. For kind 1, the
 * set-up, seen through isConstructorCalled, starts only once currentActivity is set.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.Timer

/** SyrovioTimerTask: kind 0 waits for the network, kind 1 is the delayed start check. */
@RunWith(RobolectricTestRunner::class)
class SyrovioTimerTaskTest {

    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun reset() {
        // Kind 0 changes these shared statics, so each test starts them from known values.
        ConnectionMonitor.pendingNetworkCall = true
        ConnectionMonitor.appInteractor = null
        AppSyrovioInteractor.networkStatus = ""
    }

    private fun internet(on: Boolean) {
        // A new capabilities object has no capabilities; internet is added only when on, and the
        // set is bound to the active network.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun whileOfflineTheNetworkWaitGoesOn() {
        internet(false)
        // Given a Timer so the test can see whether the task drops it.
        val monitor = ConnectionMonitor().apply { timer = Timer() }

        SyrovioTimerTask(monitor, 0).run()

        assertFalse(monitor.done)
        assertNotNull(monitor.timer)
        assertTrue(ConnectionMonitor.pendingNetworkCall)
        assertEquals("", AppSyrovioInteractor.networkStatus)
    }

    @Test
    fun whenTheNetworkIsBackThePutOffCallIsClearedAndTheTimerEnds() {
        internet(true)
        val monitor = ConnectionMonitor().apply { timer = Timer() }

        SyrovioTimerTask(monitor, 0).run()

        assertTrue(monitor.done)
        assertNull(monitor.timer)
        assertFalse(ConnectionMonitor.pendingNetworkCall)
        assertEquals("Y", AppSyrovioInteractor.networkStatus)
    }

    @Test
    fun theDelayedStartCheckStartsTheSetUpOnlyWhenAnActivityIsUpAndItIsNotDone() {
        Thread.sleep(1000) // the app's own start-up set-up settles first
        val interactor = AppSyrovioInteractor(app)
        AppSyrovioInteractor.isInitDone = false
        // Cleared so the asserts below show whether each run sets it.
        AppSyrovioInteractor.isConstructorCalled = false

        AppSyrovioInteractor.currentActivity = null
        SyrovioTimerTask(interactor, 1).run()
        // The set-up does not finish within run, so the test waits before checking that nothing
        // started.
        Thread.sleep(500)
        assertFalse(AppSyrovioInteractor.isConstructorCalled)

        AppSyrovioInteractor.currentActivity = Robolectric.buildActivity(Activity::class.java).get()
        SyrovioTimerTask(interactor, 1).run()
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 s, because the set-up started by this run finishes later.
        while (!AppSyrovioInteractor.isConstructorCalled && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(AppSyrovioInteractor.isConstructorCalled)
    }
}
