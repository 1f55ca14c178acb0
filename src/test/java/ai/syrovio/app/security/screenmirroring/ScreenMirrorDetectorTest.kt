/*
 * Checks that ScreenMirrorDetector, given two external presentation displays, reports one threat
 * for rule 211 and starts the rule result with the first display's name. The displays are added
 * through ShadowDisplayManager, and the main looper is drained before the detector runs. The test
 * does not assert right after the call. Instead it polls the shared threat list for the report.
 */
package ai.syrovio.app.security.screenmirroring

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Looper
import android.view.Display
import com.torletec.cdslutils.DisplayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class ScreenMirrorDetectorTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    @Test
    fun mirroringToTwoSecondaryDisplaysIsReportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        // The media router follows display changes from the moment it exists.
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE)
        val displayManager = app.getSystemService(DisplayManager::class.java)!!
        for (name in listOf("HDMI Screen", "Cast Screen")) {
            // Each display gets size qualifiers and TYPE_EXTERNAL, then a name and
            // FLAG_PRESENTATION. The result check below expects the first name in the list, HDMI
            // Screen.
            val id = ShadowDisplayManager.addDisplay("w480dp-h640dp", Display.TYPE_EXTERNAL)
            shadowOf(displayManager.getDisplay(id)).setName(name)
            shadowOf(displayManager.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION)
        }
        shadowOf(Looper.getMainLooper()).idle()
        AppSyrovioInteractor.scanManager = ScanManager(0, 0)
        val rule = RuleItem(ruleid = 211, methodname = "detectScreenMirroring", title = "Screen mirroring",
            ruleaction = "alert", redirecturl = "")

        ScreenMirrorDetector(DisplayUtils(), app, rule).detectScreenMirroring()

        // Waits up to 5000 ms for a first threat with code 211, checking every 20 ms.
        val deadline = System.currentTimeMillis() + 5000
        while (AppSyrovioInteractor.threatList.none { it.vulnerabilityCode == 211 } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // A further 300 ms gives time for any second report to appear. A count of exactly 1
        // therefore shows the two displays were not reported one by one.
        Thread.sleep(300)
        assertEquals(1, AppSyrovioInteractor.threatList.count { it.vulnerabilityCode == 211 })
        // The result doubles as the assertion message, so a failure prints it.
        assertTrue(rule.result!!, rule.result!!.startsWith("HDMI Screen|"))
    }
}
