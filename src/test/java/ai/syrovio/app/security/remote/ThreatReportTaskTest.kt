/*
 * Checks that ThreatReportTask reports a failure only while the active network has internet. With
 * empty capabilities it leaves the rule and the shared threat list untouched. Once the internet
 * capability is set, the same call writes its message into the rule's result and adds exactly one
 * threat for rule 39. The rule, the scan manager and the threat list all sit in
 * AppSyrovioInteractor's shared state, so the test seeds them before the first call.
 */
package ai.syrovio.app.security.remote

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ThreatReportTaskTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aNetworkErrorIsReportedWithItsResultOnlyWhileOnline() {
        val rule = RuleItem(ruleid = 39, methodname = "networkError", title = "Network error",
            ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = "")
        // The rule is added to the shared ruleList before the task runs, and its result field is
        // read afterwards, so ruleid 39 must match the task's first argument. threatList is
        // cleared so the counts below only see this test's entries.
        AppSyrovioInteractor.ruleList.add(rule)
        AppSyrovioInteractor.scanManager = ScanManager(0, 0)
        AppSyrovioInteractor.threatList.clear()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // An active network with no capabilities at all, and so no NET_CAPABILITY_INTERNET, is the
        // offline case.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())

        ThreatReportTask(39, app, "TimeoutError").execute()

        assertNull(rule.result)
        assertTrue(AppSyrovioInteractor.threatList.none { it.vulnerabilityCode == 39 })

        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)

        ThreatReportTask(39, app, "TimeoutError").execute()

        // The rule and message are the same as in the first call. The list holds one entry, not
        // two, which shows the offline call added nothing.
        assertEquals("TimeoutError", rule.result)
        assertEquals(1, AppSyrovioInteractor.threatList.count { it.vulnerabilityCode == 39 })
    }
}
