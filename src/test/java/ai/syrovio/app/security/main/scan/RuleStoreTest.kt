/*
 * Saves two RuleItems through SaveRuleList, polls until both can be read back, and checks their
 * ids, method names, callback flags and actions. The old-OS rule's AddParam is then read from
 * AddParamsRepository, since the loaded rule does not carry it, and a scan with release "9" must
 * store a finding for rule 40 only. freshStore resets the shared singletons before each test.
 * storedRules and waitFor poll because the saved rules and params only appear after a delay.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * Rules saved encrypted by SaveRuleList come back from the rule store and drive the scan. On a
 * plain Application, so that the SDK's own start (which empties the stores on a first run, in the
 * background) does not race the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuleStoreTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshStore() {
        androidx.datastore.preferences.b.N(app)
        NativeInteractor.loadNativeLibrary()
        SessionManager2.instance = SessionManager2(app)
        AddParamsRepository.instance?.reset()
        androidx.work.impl.model.i.e_2 = null
    }

    @After
    fun forget() {
        AppSyrovioInteractor.serverRules = null
    }

    /**
     * Polls every 50 ms for up to 5 s. At the deadline it returns whatever it has, so a short list
     * shows up as a failed assertion instead of a hang.
     */
    private fun storedRules(count: Int): List<RuleItem> {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            val rules = androidx.work.impl.model.i(1).d0("test")
            if (rules.size >= count || System.currentTimeMillis() > deadline) return rules
            Thread.sleep(50)
        }
    }

    @Test
    fun savedRulesComeBackDecryptedAndTheirParamsDriveTheirCheck() {
        // The rule under test: callbackFlag 2 and one AddParam with value "10", the value that a
        // release of "9" falls below.
        val version = RuleItem(
            ruleid = 40, classname = "", methodname = "lowerVersionOfAndroid", title = "Old OS", msg = "Update",
            ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = "",
            callbackFlag = 2, addparams = "Y", addparmsList = listOf(AddParam(1, "10", "-"))
        )
        // A second rule with no params and callbackFlag 1, so the sorted read-back checks two
        // distinct flags.
        val lock = RuleItem(
            ruleid = 7, classname = "", methodname = "automaticLock", title = "Lock", msg = "Set a lock",
            ruleaction = "alert", callbackFlag = 1
        )
        // Installed as the shared instance so SaveRuleList and the later check use the same
        // repository.
        val repository = AddParamsRepository()
        AddParamsRepository.instance = repository

        SaveRuleList(repository, listOf(version, lock)).run()
        // Sorted by id so the assertions expect 7 and then 40, whatever order the store returns.
        val stored = storedRules(2).sortedBy { it.ruleid }

        assertEquals(listOf(7, 40), stored.map { it.ruleid })
        assertEquals(listOf("automaticLock", "lowerVersionOfAndroid"), stored.map { it.methodname })
        assertEquals(listOf(1, 2), stored.map { it.callbackFlag })
        assertEquals(listOf("alert", "alert"), stored.map { it.ruleaction })
        // The loaded rule carries no params; its check reads them from the store.
        waitFor { repository.getAddParams(40).isNotEmpty() }
        // The AddParam comes back with its fourth field null, even though it was saved without
        // one.
        assertEquals(listOf(AddParam(1, "10", "-", null)), repository.getAddParams(40))

        ShadowBuild.setVersionRelease("9")
        // Only rule 40 is scanned, so any finding it stores comes from the params read back
        // through the repository.
        runBlocking { ScanUtils.scanRules(app, stored.filter { it.ruleid == 40 }) }

        assertEquals(listOf(40), androidx.work.impl.model.i.e0().map { it.ruleid })
        // Checks that the scan writes no result back into the stored rules.
        assertFalse(androidx.work.impl.model.i(1).d0("after scan").any { it.result != null })
    }

    /**
     * Unlike storedRules, this does not fail when the deadline passes. The assertion that follows
     * reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }
}
