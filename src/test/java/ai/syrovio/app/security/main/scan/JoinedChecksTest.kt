/*
 * Runs one rule per test through ScanUtils.scanRules on a worker thread. It then polls
 * AppSyrovioInteractor.threatList for a finding whose vulnerabilityCode equals the rule id. Each
 * test first sets the device state its check reads, using Robolectric shadows: displays, global
 * settings, installed packages and install sources, or Wi-Fi scan results and network callbacks.
 * The setup before each test replaces the session manager, current activity, interactor and
 * ScanManager, and empties threatList, so a finding can only come from the test's own scan.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.appblocklisting.SecondScreenHandler
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.Display
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmedor.origin.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The checks that only a rule starts, each run from its rule as the scan runs it (the method name
 * through the app's dispatch), on a plain Application so that the SDK's own start does not race.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JoinedChecksTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    /**
     * Runs before each test. Clearing threatList last means findingWithin sees nothing left from
     * an earlier test.
     */
    @Before
    fun start() {
        androidx.datastore.preferences.b.N(app)
        NativeInteractor.loadNativeLibrary()
        SessionManager2.instance = SessionManager2(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppSyrovioInteractor.currentActivity = activity
        AppSyrovioInteractor.instance = AppSyrovioInteractor(app)
        AppSyrovioInteractor.scanManager = ScanManager(R.layout.alert_layout_logo, 0)
        AppSyrovioInteractor.threatList.clear()
    }

    /**
     * Builds an alert rule whose strings carry its id; for example, id 46 gives title "Title 46"
     * and message "Message 46". forceCloseTime is set in apply and defaults to 0.
     */
    private fun rule(id: Int, method: String, forceCloseTime: Int = 0) = RuleItem(
        ruleid = id, methodname = method, title = "Title $id", msg = "Message $id", ruleaction = "alert",
        shortdescription = "Short $id", recommendation = "", redirecturl = ""
    ).apply { this.forceCloseTime = forceCloseTime }

    /** Scans [rule] off the main thread, as the app's scan does. */
    private fun scan(rule: RuleItem) {
        // The scanned rule is also made the only server rule, matching what the scan sees in the
        // app.
        AppSyrovioInteractor.serverRules = listOf(rule)
        // The suspending scan runs under runBlocking on a new thread, and join waits for it. The
        // scan has therefore returned before any check, but work it posted to the main looper
        // still needs findingWithin.
        Thread { runBlocking { ScanUtils.scanRules(app, listOf(rule)) } }.apply { start() }.join()
    }

    /**
     * Polls for up to ms. Each round idles the main looper, checks for a threat with this code,
     * then sleeps 20 ms, so 5000 ms gives at most about 250 rounds. It returns false only after
     * the full time, so an assertFalse always waits out ms.
     */
    private fun findingWithin(ms: Long, code: Int): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (AppSyrovioInteractor.threatList.any { it.vulnerabilityCode == code }) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun aSecondDisplayGivesTheMirroringFinding() {
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE)
        // Adds an external display with qualifiers w480dp-h640dp. It is then named Cast Screen and
        // flagged as a presentation display. Idling the looper afterwards processes the display
        // change before the scan runs.
        val id = ShadowDisplayManager.addDisplay("w480dp-h640dp", Display.TYPE_EXTERNAL)
        val display = app.getSystemService(DisplayManager::class.java)!!.getDisplay(id)
        shadowOf(display).setName("Cast Screen")
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION)
        shadowOf(Looper.getMainLooper()).idle()

        scan(rule(MIRRORING, "detectScreenMirroring"))

        assertTrue(findingWithin(5000, MIRRORING))
    }

    @Test
    fun wirelessAdbOnGivesFinding46() {
        // Both developer options and the adb_wifi_enabled global setting are switched on. Rule 46
        // is expected to report on that state.
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        Settings.Global.putInt(app.contentResolver, "adb_wifi_enabled", 1)

        scan(rule(WIRELESS_ADB, "checkWirelessAdb"))

        assertTrue(findingWithin(5000, WIRELESS_ADB))
    }

    @Test
    fun anInstalledAppOnTheBlockListIsShownInTheBlockListAndBlocked() {
        // The SDK's start uses the new alert UI.
        BlockUiController.instance = BlockUiController()
        // Three packages are installed, each with a red icon so the list rows have an icon to
        // show. The block list names two of them plus one package that is not installed. The
        // expected rows are only the two blocked, installed packages: the harmless app and the
        // absent one are left out.
        for (name in listOf("com.harmful.one", "com.harmful.two", "com.harmless.app")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().also { it.packageName = name }
            })
            shadowOf(app.packageManager).setApplicationIcon(name, ColorDrawable(Color.RED))
        }
        SecondScreenHandler.blockedPackages.addAll(listOf("com.harmful.one", "com.harmful.two", "com.not.installed"))

        // With forceCloseTime 30, the test expects the alert to hide its ignore button.
        scan(rule(HARMFUL_APPS, "AppBlockListing", forceCloseTime = 30))

        assertTrue(findingWithin(5000, HARMFUL_APPS))
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        // The second check reads this same RecyclerView. The rerun must therefore refresh the open
        // alert's list rather than the test finding a new dialog.
        val list = alert.findViewById<RecyclerView>(R.id.RecyclerViewAppG)!!
        assertEquals(listOf("com.harmful.one", "com.harmful.two"), shownApps(list))
        // Blocked: no way round the alert, its button counts down to closing the app.
        assertEquals(View.GONE, alert.findViewById<View>(R.id.btn_sdk_btn_ignore)!!.visibility)

        // One of them is uninstalled: the next run takes it off the list.
        shadowOf(app.packageManager).deletePackage("com.harmful.two")
        scan(rule(HARMFUL_APPS, "AppBlockListing", forceCloseTime = 30))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("com.harmful.one"), shownApps(list))
    }

    @Test
    fun anAppFromAnUnknownInstallerIsReportedByTheInstallSourceRule() {
        // Records com.unknown.store as both the initiating and the installing package of the app
        // itself. The scan is expected to report finding 36 and keep that installer name in
        // rule.result.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.unknown.store", "com.unknown.store")
        val rule = rule(INSTALL_SOURCE, "getTheInstallationSourceOfInstalledApps")

        scan(rule)

        assertTrue(findingWithin(5000, INSTALL_SOURCE))
        assertEquals("com.unknown.store", rule.result)
    }

    @Test
    fun anAllowedInstallerNameIsReportedOnlyWhenTheInstallWasSignedWithAnotherKey() {
        // Makes a SigningInfo with a single signature built from the given hex string.
        fun signedBy(hex: String) = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(hex))) }
        // The installed com.android.vending package is signed with key 0a0b0c, the key the
        // installs below are compared with.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
            signingInfo = signedBy("0a0b0c")
        })
        // Records the app as installed by com.android.vending from a store source. The initiating
        // signing info is built from key, so only the key changes between the two cases.
        fun installedBy(key: String) = shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending",
            signedBy(key), null, "com.android.vending", null, PackageInstaller.PACKAGE_SOURCE_STORE)

        // The scan reports a finding with its result, which stays null when nothing is reported.
        installedBy("0a0b0c")
        // The install's key 0a0b0c matches the installed package's key, so nothing is reported and
        // result stays null.
        val genuine = rule(INSTALL_SOURCE, "getTheInstallationSourceOfInstalledApps")
        scan(genuine)
        assertNull(genuine.result)

        installedBy("0d0e0f")
        val claimed = rule(INSTALL_SOURCE, "getTheInstallationSourceOfInstalledApps")
        // Key 0d0e0f differs. The result is the installer name and a mismatch note joined by a
        // bar.
        scan(claimed)
        assertEquals("com.android.vending|signatureOfInstaller mismatch", claimed.result)
    }

    @Test
    fun aWpa3NetworkIsNotReportedAsOpenWifi() {
        // Location is enabled and the connection reports SSID Home, matching the one scan result
        // below by SSID.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") })
        // A WPA3 (SAE) network lists only RSN among its capabilities.
        wifi.setScanResults(listOf(ScanResult().apply { SSID = "Home"; capabilities = "[RSN-SAE-CCMP][ESS]" }))
        val rule = rule(OPEN_WIFI, "wifiSecurity")
        // The check looks for its rule among the scan's rules, where the app's scan keeps it.
        AppSyrovioInteractor.ruleList.add(rule)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Snapshot of the callbacks registered before the scan. The difference taken later is
        // exactly the callbacks the check added.
        val listening = shadowOf(connectivity).networkCallbacks.toSet()

        scan(rule)

        // 4 s later the check listens for the Wi-Fi network and judges it as its capabilities arrive.
        ServerStandIn.waitUntil(10000) { shadowOf(connectivity).networkCallbacks.size > listening.size }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The capabilities carry only the Wi-Fi transport. The check must judge the network from
        // the scan result's security, not from these capabilities.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        (shadowOf(connectivity).networkCallbacks - listening).forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
        // A false result here means no open-Wi-Fi finding within 500 ms of the capabilities
        // reaching the check.
        assertFalse(findingWithin(500, OPEN_WIFI))
        AppSyrovioInteractor.ruleList.remove(rule)
    }

    /**
     * Reads the name text of each laid-out row and sorts the names, so the assertions do not
     * depend on row order.
     */
    private fun shownApps(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.item_text_view)!!.text.toString()
    }.sorted()

    /**
     * Each value is both the rule id a test scans with and the vulnerabilityCode it waits for. The
     * tests therefore expect a finding to carry its rule's id.
     */
    private companion object {
        const val MIRRORING = 211
        const val WIRELESS_ADB = 46
        const val HARMFUL_APPS = 215
        const val INSTALL_SOURCE = 36
        const val OPEN_WIFI = 43
    }
}
