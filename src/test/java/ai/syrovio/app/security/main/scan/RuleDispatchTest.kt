/*
 * Runs ScanUtils.scanRules over six rules on a Robolectric device and checks that one changed
 * device condition (build tags, the debuggable flag, a global HTTP proxy, a mock GPS location or
 * the OS release) yields exactly that rule's id among the stored findings. cleanDevice rebuilds
 * the shared singletons and statics before each test, and forget clears the static lists
 * afterwards, because AppSyrovioInteractor and ScanState keep their state across tests in one
 * process. Two tests go further than scanRules: one wires a fresh AppSyrovioInteractor as
 * callbackInteractor to check the order of the alert list, and one feeds rules with callbackFlag 0
 * and 4 through applySortedRules and polls until their background scans land.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Application
import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * The rule dispatch: a rule list runs the checks its method names name on the Robolectric device,
 * and each check that finds its marker stores a finding for its rule through the rule store. On a
 * plain Application, so that the SDK's own start (which empties the stores on a first run, in the
 * background) does not race the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuleDispatchTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The scan dispatches on each rule's method name and the tests compare against its id. A name
     * scanRules does not know runs nothing, as ruleWithUnknownMethodNameIsSkipped shows. The
     * old-OS rule carries one AddParam with value "10": a release of "9" is found, and the default
     * Robolectric release is not.
     */
    private val rules = listOf(
        rule(ROOT, "isDeviceRooted"),
        rule(DEBUG, "isApplicationDebuggingModeEnabled"),
        rule(PROXY, "isProxyEnabled"),
        rule(MOCK_LOCATION, "isMockLocationEnabled"),
        rule(OLD_OS, "lowerVersionOfAndroid", listOf(AddParam(1, "10"))),
        // No frida-server listens on this host.
        rule(FRIDA, "isFridaServerRunning")
    )

    @Before
    fun cleanDevice() {
        androidx.datastore.preferences.b.N(app)
        NativeInteractor.loadNativeLibrary()
        // A new SessionManager2 for every test, so session values written by an earlier test are
        // not read back.
        SessionManager2.instance = SessionManager2(app)
        // The ?. makes this a no-op when no repository exists yet, as on the first test in a
        // process.
        AddParamsRepository.instance?.reset()
        androidx.work.impl.model.i.e_2 = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSyrovioInteractor.currentActivity = activity
        // Created only when absent, so a ScanManager left by an earlier test is kept. Both
        // constructor ids are zero here because these scans only store findings and never inspect
        // an alert.
        if (AppSyrovioInteractor.scanManager == null) AppSyrovioInteractor.scanManager = ScanManager(0, 0)
        // The server's rules are the same six rules the scan runs.
        AppSyrovioInteractor.serverRules = rules
        // Both location permissions are granted before every test, so the mock-location rule reads
        // the location that placeMockLocation sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Reset to false so that only debuggableAppIsFoundByTheDebugRuleOnly, which sets it to
        // true, can produce a DEBUG finding.
        AppSyrovioInteractor.isDebuggable = false
    }

    @After
    fun forget() {
        // These statics outlive the test, so every value set in cleanDevice or in a test is undone
        // here.
        AppSyrovioInteractor.isDebuggable = false
        AppSyrovioInteractor.serverRules = null
        AppSyrovioInteractor.currentActivity = null
        ScanState.threatList.clear()
        AppSyrovioInteractor.categoryFourRules.clear()
    }

    /**
     * Every text is derived from the id (id 5 gives "Title 5", "Message 5" and so on), and every
     * rule's action is "alert".
     */
    private fun rule(id: Int, method: String, params: List<AddParam>? = null) = RuleItem(
        ruleid = id, methodname = method, title = "Title $id", msg = "Message $id", ruleaction = "alert",
        shortdescription = "Short $id", recommendation = "Recommendation $id", redirecturl = "", addparmsList = params
    )

    /** Scans [rules] and gives the rule ids of the findings the rule store then holds. */
    private fun scan(): Set<Int> {
        // runBlocking waits for the suspending scan to finish before the findings are read.
        runBlocking { ScanUtils.scanRules(app, rules) }
        // Only the rule ids are kept, as a set, so the order of the findings and any duplicates do
        // not affect the comparison.
        return androidx.work.impl.model.i.e0().map { it.ruleid }.toSet()
    }

    @Test
    fun cleanDeviceGivesNoFinding() {
        // With no marker set, none of the six rules finds anything, including FRIDA.
        assertEquals(emptySet<Int>(), scan())
    }

    @Test
    fun testKeysBuildIsFoundByTheRootRuleOnly() {
        // Sets Build.TAGS for this test only. Just the ROOT rule may react to it.
        ShadowBuild.setTags("test-keys")

        assertEquals(setOf(ROOT), scan())
    }

    @Test
    fun debuggableAppIsFoundByTheDebugRuleOnly() {
        AppSyrovioInteractor.isDebuggable = true

        assertEquals(setOf(DEBUG), scan())
    }

    @Test
    fun proxySettingIsFoundByTheProxyRuleOnly() {
        // A host:port value in the global HTTP_PROXY setting is the marker that the proxy rule
        // looks for.
        Settings.Global.putString(app.contentResolver, Settings.Global.HTTP_PROXY, "10.0.2.2:8888")

        assertEquals(setOf(PROXY), scan())
    }

    @Test
    fun mockLocationIsFoundByTheMockLocationRuleOnly() {
        placeMockLocation()

        assertEquals(setOf(MOCK_LOCATION), scan())
    }

    @Test
    fun aMockLocationFindingKeepsTheFindingsBeforeIt() {
        // Two markers at once: root tags and a mock location, so two rules must both report.
        ShadowBuild.setTags("test-keys")
        placeMockLocation()
        // The findings reach the alert list as the app's start wires it.
        val callbacks = AppSyrovioInteractor.callbackInteractor
        AppSyrovioInteractor.instance = AppSyrovioInteractor(app)
        AppSyrovioInteractor.callbackInteractor = AppSyrovioInteractor.instance
        // Emptied before the scan so the list holds only this scan's entries.
        AppSyrovioInteractor.threatList.clear()

        scan()

        // The root rule is scanned first: its finding stays, and the mock location's is listed once.
        assertEquals(listOf(ROOT, MOCK_LOCATION), AppSyrovioInteractor.threatList.map { it.vulnerabilityCode })
        // The static interactor state is restored and both codes are removed, so later tests see
        // neither.
        AppSyrovioInteractor.callbackInteractor = callbacks
        AppSyrovioInteractor.threatList.clear()
        AppSyrovioInteractor.threatCodes.removeAll(listOf(ROOT, MOCK_LOCATION))
    }

    @Test
    fun oldOsVersionIsFoundByTheVersionRuleOnly() {
        // "9" is below the rule's parameter value "10".
        ShadowBuild.setVersionRelease("9")

        val found = scan()

        assertEquals(setOf(OLD_OS), found)
        // single() also fails if more than one finding was stored.
        val stored = androidx.work.impl.model.i.e0().single()
        assertEquals("lowerVersionOfAndroid", stored.methodname)
        // The stored result text begins with "Android", which shows that the check filled it in.
        assertTrue(stored.result!!.startsWith("Android"))
    }

    @Test
    fun aFlag0RuleIsScannedAsTheRulesLoadAndAFlag4RuleAsAnActivityIsCreated() {
        // Both markers are set up front, so the only thing that decides which finding appears is
        // when each rule is run.
        AppSyrovioInteractor.isDebuggable = true
        Settings.Global.putString(app.contentResolver, Settings.Global.HTTP_PROXY, "10.0.2.2:8888")
        val atStart = rule(DEBUG, "isApplicationDebuggingModeEnabled").apply { callbackFlag = 0 }
        val onCreate = rule(PROXY, "isProxyEnabled").apply { callbackFlag = 4 }

        // Flag 0 and flag 4 rules go through the same entry point that loads the server's rules.
        AppSyrovioInteractor(app).applySortedRules(listOf(atStart, onCreate))

        // waitFor is used because the flag 0 scan completes in the background.
        waitFor { findings().contains(DEBUG) }
        // No activity has been created since the rules loaded, so the flag 4 rule has not run yet.
        assertFalse(findings().contains(PROXY))
        // Creating a new activity is what the test expects to start the flag 4 rule.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { findings().contains(PROXY) }
    }

    /** The GPS provider's last location is a mock one. */
    private fun placeMockLocation() {
        // isMock = true is the marker that matters. The time is set to now so the location is
        // current.
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 19.07
            longitude = 72.87
            time = System.currentTimeMillis()
            isMock = true
        }
        // The location is set on the shadow of the real LocationManager service, so the check
        // finds it as the GPS provider's last known location.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    private fun findings() = androidx.work.impl.model.i.e0().map { it.ruleid }.toSet()

    private fun waitFor(condition: () -> Boolean) {
        // The deadline is ten seconds. At one poll every 50 ms that is roughly 200 checks before
        // the assertion fails.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            // Once the deadline has passed, this fails the test with "timed out" rather than
            // looping forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
        }
    }

    @Test
    fun ruleWithUnknownMethodNameIsSkipped() {
        AppSyrovioInteractor.isDebuggable = true
        val unknown = rule(DEBUG, "isNoSuchCheck")

        // runCheck reports whether a check ran. An unknown name gives false.
        val ran = runBlocking { ScanUtils.runCheck(app, unknown) }

        assertFalse(ran)
        // isDebuggable is true, so this shows that no check stood in for the unknown name.
        assertTrue(androidx.work.impl.model.i.e0().isEmpty())
    }

    /**
     * These ids must match the ruleid values the scan stores, since every test compares against
     * them.
     */
    private companion object {
        const val ROOT = 2
        const val DEBUG = 5
        const val PROXY = 10
        const val MOCK_LOCATION = 34
        const val OLD_OS = 40
        const val FRIDA = 11
    }
}
