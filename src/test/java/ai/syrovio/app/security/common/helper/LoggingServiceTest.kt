/*
 * Each test sets up MainActivity, takes the service intent it started, and drives LoggingService
 * with that intent through Robolectric's service controller. Without a licence, the channel check
 * shows a dialog that cannot be cancelled and writes no features.json. In a release build, each
 * start command cancels the previous heartbeat job, and destroy cancels the last one. When the
 * context in ActivityHolder lacks the feature resource, the start throws and the app's user data
 * is cleared.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Looper
import com.selmedor.origin.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The logging service as MainActivity.onResume starts it, on its first run.
@RunWith(RobolectricTestRunner::class)
class LoggingServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The application as an installed copy without its feature resource would have it. */
    private class WithoutFeatureResource(base: Context) : Application() {
        private val res = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            // Answers 0, as getIdentifier does for a missing resource, when the name equals
            // NativeInteractor.n0(); every other name goes to the normal lookup.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?) =
                if (name == NativeInteractor.n0()) 0 else super.getIdentifier(name, defType, defPackage)
        }
        init { attachBaseContext(base) }
        // Returns itself, so lookups made through the application context also see the changed
        // resources.
        override fun getApplicationContext(): Context = this
        override fun getResources(): Resources = res
    }

    private fun startedLoggingService(): android.content.Intent {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The next service that the activity's setup started; the assert stops the test here
        // unless it is LoggingService.
        val started = shadowOf(app).nextStartedService
        assertEquals(LoggingService::class.java.name, started.component!!.className)
        // Put back to false before each test drives the service by hand.
        AppSyrovioInteractor.serviceRunning = false
        return started
    }

    @After
    fun restoreContext() {
        androidx.datastore.preferences.b.N(app)
        // Only a context that this test class put in is replaced, so ActivityHolder keeps whatever
        // else it holds.
        if (ActivityHolder.context is WithoutFeatureResource) ActivityHolder.context = ActivityHolder.activity
    }

    @Test
    fun withoutALicenceTheChannelCheckFailsAndShowsItsBlockingAlert() {
        val started = startedLoggingService()
        // Counted before the start, so the assert below requires exactly one new dialog.
        val shown = ShadowDialog.getShownDialogs().size

        Robolectric.buildService(LoggingService::class.java, started).create().startCommand(0, 1)
        // The alert is posted to the main looper, so the looper is idled before the dialogs are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(AppSyrovioInteractor.channelInfo!!.channelLicenseKey)
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertFalse(shadowOf(alert).isCancelable)
        // A failed channel check leaves no features.json in the app's dex directory.
        assertFalse(File(app.getDir("dex", 0), "features.json").exists())
    }

    @Test
    fun inAReleaseBuildEachStartReplacesTheHeartbeatAndTheServiceEndStopsIt() {
        val started = startedLoggingService()
        AppSyrovioInteractor.serviceRunning = true
        val buildType = AppSyrovioInteractor.buildType
        // buildType is shared static state, so it is changed for this test only and restored in
        // finally.
        AppSyrovioInteractor.buildType = NativeInteractor.m("cmVsZWFzZQ==")
        try {
            val service = Robolectric.buildService(LoggingService::class.java, started).create()
            service.startCommand(0, 1)
            val first = service.get().heartbeat!!
            service.startCommand(0, 2)
            // The second start cancels the first heartbeat and creates a new one, so only one
            // heartbeat is active at a time.
            assertTrue(first.isCancelled)
            val second = service.get().heartbeat!!
            assertTrue(second.isActive)

            // Destroying the service cancels the heartbeat that is still running.
            service.destroy()
            assertTrue(second.isCancelled)
        } finally {
            AppSyrovioInteractor.buildType = buildType
        }
    }

    @Test
    fun aMissingFeatureResourceWipesTheAppDataAndStops() {
        val started = startedLoggingService()
        ActivityHolder.context = WithoutFeatureResource(app)
        val service = Robolectric.buildService(LoggingService::class.java, started).create()

        // The start throws a RuntimeException, and the user data has already been cleared by the
        // time it does.
        assertThrows(RuntimeException::class.java) { service.startCommand(0, 1) }

        assertTrue(shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
    }
}
