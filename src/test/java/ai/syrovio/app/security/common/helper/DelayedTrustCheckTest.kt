/*
 * Runs LogUtil.delayedActivity directly under runBlocking, with a single tamper rule and a chosen
 * trust value placed in AppSyrovioInteractor, then reads the rule's result. A trust value from
 * another signer stamps the result as the first entry of e.b for this package, a pipe, and
 * LogutilClassTrustCheck. The app's own value leaves the result null.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ChannelDetails
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import com.selmedor.origin.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The delayed signing-certificate trust check that MainActivity starts on resume (LogUtil.delayedActivity). */
@RunWith(RobolectricTestRunner::class)
class DelayedTrustCheckTest {
    @get:Rule
    val pushes = FindingPushesAtOnce()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built fresh for each test instance, so its result starts null in every test.
     */
    private val tamperRule = RuleItem(ruleid = 225, methodname = "appTampering", title = "Tampered")

    private fun checkWithTrust(trust: String) {
        AppSyrovioInteractor.serverRules = listOf(tamperRule)
        AppSyrovioInteractor.channelDtls = ChannelDetails(trust = trust)
        // The activity is built but not created, and the same object is passed as both arguments
        // of the check.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        runBlocking { LogUtil.delayedActivity(activity, activity) }
    }

    @Test
    fun aTrustValueOfAnotherSignerReportsTheTamperRuleWithThisSigningHash() {
        // The first entry that e.b gives for this package, which the result is expected to start
        // with.
        val hash = com.google.android.material.shape.e.b(app.packageManager, app.packageName)!![0]

        checkWithTrust("another signer's hash")

        assertEquals("$hash|LogutilClassTrustCheck", tamperRule.result)
    }

    @Test
    fun theAppsOwnSigningHashPasses() {
        checkWithTrust(com.google.android.material.shape.e.b(app.packageManager, app.packageName)!![0]!!)

        assertNull(tamperRule.result)
    }
}
