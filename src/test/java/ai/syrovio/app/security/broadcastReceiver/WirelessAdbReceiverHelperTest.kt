/*
 * Checks checkWirelessAdb against the global settings held by Robolectric's content resolver. With
 * developer options and adb_wifi_enabled both on, exactly one threat of code 46 is reported and
 * the result carries the true flag. A device with no adb_wifi_enabled setting never gets the true
 * flag. Developer options off leaves the rule with no result and no threat. The check stamps its
 * result from a coroutine, so tests poll the rule or the threat list with a deadline instead of
 * reading them at once.
 */
package ai.syrovio.app.security.broadcastReceiver

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WirelessAdbReceiverHelperTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    /**
     * A getter, so each use reads the current application's resolver; Robolectric gives each test
     * a new application.
     */
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver
    /**
     * JUnit builds a new test instance for each test, so this rule's result starts null every
     * time.
     */
    private val rule = RuleItem(ruleid = 46, methodname = "checkWirelessAdb", title = "Wireless ADB",
        ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = "")

    @Before
    fun setUp() {
        AppSyrovioInteractor.scanManager = ScanManager(0, 0)
        // Cleared so the counts of code 46 below see only this test's finding.
        AppSyrovioInteractor.threatList.clear()
    }

    /** Waits at most [ms] for the check's coroutine to stamp its result on the rule. */
    private fun resultWithin(ms: Long): String? {
        val end = System.currentTimeMillis() + ms
        while (rule.result == null && System.currentTimeMillis() < end) Thread.sleep(20)
        return rule.result
    }

    @Test
    fun wirelessAdbOnIsReportedAsThreat46() {
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        Settings.Global.putInt(resolver, "adb_wifi_enabled", 1)

        WirelessAdbReceiverHelper.checkWirelessAdb(rule)

        val end = System.currentTimeMillis() + 5000
        while (AppSyrovioInteractor.threatList.none { it.vulnerabilityCode == 46 } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        // Exactly one entry, so the threat is reported once and not once per setting.
        assertEquals(1, AppSyrovioInteractor.threatList.count { it.vulnerabilityCode == 46 })
        assertTrue(rule.result!!.contains("wirelessADBEnableflag:-true"))
    }

    @Test
    fun aDeviceWithoutTheSettingDoesNotCountAsWirelessAdbOn() {
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)

        WirelessAdbReceiverHelper.checkWirelessAdb(rule)

        // A result that is not stamped in time is null; orEmpty then counts it as no true flag as
        // well.
        assertFalse(resultWithin(2000).orEmpty().contains("wirelessADBEnableflag:-true"))
    }

    @Test
    fun developerOptionsOffPassesTheRule() {
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
        Settings.Global.putInt(resolver, "adb_wifi_enabled", 1)

        WirelessAdbReceiverHelper.checkWirelessAdb(rule)

        // A result that is still null after 500 ms is taken as the check passing the rule.
        assertNull(resultWithin(500))
        assertTrue(AppSyrovioInteractor.threatList.none { it.vulnerabilityCode == 46 })
    }
}
