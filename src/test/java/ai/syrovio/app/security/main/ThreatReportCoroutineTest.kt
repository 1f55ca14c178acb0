/*
 * Runs ThreatReportCoroutine against the shared AppSyrovioInteractor.delayMs. While a run waits,
 * it adds 10000 ms to that value. It takes the 10000 ms off again both after a delivered push and
 * when cancelled mid-wait. The first test also captures what reaches the Dart side of the Flutter
 * channel.
 */
package ai.syrovio.app.security.main

import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The push that tells the Flutter side of a detection, after the shared wait. */
@RunWith(RobolectricTestRunner::class)
class ThreatReportCoroutineTest {

    /**
     * A new interactor is built each time this is read, so each run gets its own.
     */
    private val interactor get() = AppSyrovioInteractor(RuntimeEnvironment.getApplication())

    @Test
    fun theFlutterSideIsToldOfADetection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val received = ArrayList<String>()
        // Registers a handler on the Dart side of the engine's executor. Each call the activity
        // sends over YSLFlutterChannel lands in received as method:arguments and is answered with
        // success.
        MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "YSLFlutterChannel")
            .setMethodCallHandler { call, result -> received.add("${call.method}:${call.arguments}"); result.success(null) }
        activity.engineConfigured = false
        // The shared wait is offset so that this push waits no time.
        val before = AppSyrovioInteractor.delayMs
        // Worked example: with before = 0, delayMs is set to -10000. The run raises it to 0 for
        // its wait and lowers it back to -10000 afterwards, which the second assertion checks.
        AppSyrovioInteractor.delayMs = before - 10000L

        runBlocking { ThreatReportCoroutine(interactor).run() }
        // Idles the main looper so that anything the run posted there is delivered before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("sendMessageToFlutter:AppProtect Detection"), received)
        assertEquals(before - 10000L, AppSyrovioInteractor.delayMs)
        AppSyrovioInteractor.delayMs = before
    }

    @Test
    fun aFailedPushGivesItsWaitBack() = runBlocking {
        val before = AppSyrovioInteractor.delayMs

        val push = launch { ThreatReportCoroutine(interactor).run() }
        // The 100 ms let the launched push reach its wait. At that point delayMs shows the added
        // 10000.
        delay(100)
        assertEquals(before + 10000L, AppSyrovioInteractor.delayMs)
        // Cancelling during the wait must still take the 10000 off. Otherwise, the shared wait
        // would stay 10000 ms longer for later pushes.
        push.cancelAndJoin()

        assertEquals(before, AppSyrovioInteractor.delayMs)
    }
}
