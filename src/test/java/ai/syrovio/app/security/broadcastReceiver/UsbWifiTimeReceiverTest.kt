/*
 * Sends real broadcasts through the Robolectric application, so the receivers registered at
 * start-up handle them before the asserts. Each test watches a different outcome. The USB test
 * plants its own rule and removes it afterwards. The time test watches calls on a security server
 * that is started once for the whole class. The Wi-Fi test watches network callbacks registered
 * with ConnectivityManager. The widget test listens on MainActivity's Dart channel. The
 * FindingPushesAtOnce rule makes each finding's push finish inside its own test.
 */
package ai.syrovio.app.security.broadcastReceiver

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.FindingPushesAtOnce
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanState
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.stub.server.SecurityServerStub
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The receiver's kinds as the component registers them at its start: each broadcast reaches the kind its action names.
@RunWith(RobolectricTestRunner::class)
class UsbWifiTimeReceiverTest {

    @get:Rule val pushes = FindingPushesAtOnce()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Receivers run on the main looper, so it is idled after the send; without that the asserts
     * would see no effect of the broadcast.
     */
    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun usbConnectedReportsThreat45AndUnpluggingWithdrawsIt() {
        val rule = RuleItem(ruleid = 45, methodname = "detectActiveUSBConnection", title = "USB",
            ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = "", callbackFlag = 4)
        // Among the rules of its callback flag, which the receiver looks in as in the scan's lists;
        // the shipped USB rule that the app's start stored is taken out so that this one is found.
        listOf(ScanState.threatList, ScanState.pendingList, ScanState.completedList).forEach { list ->
            synchronized(list) { list.removeAll { it.methodname == rule.methodname } }
        }
        AppSyrovioInteractor.categoryFourRules.add(rule)
        AppSyrovioInteractor.scanManager = ScanManager(0, 0)
        // Cleared so the count of code 45 below includes only this broadcast's finding.
        AppSyrovioInteractor.threatList.clear()
        // No activity on screen: the finding waits for one, and no alert of it is shown meanwhile.
        AppSyrovioInteractor.currentActivity = null

        broadcast(Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true))

        // The shared dataStatic carries code 45, the rule's id, and the rule's result is set to
        // the broadcast's action string.
        assertEquals(45, WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode)
        assertEquals("android.hardware.usb.action.USB_STATE", rule.result)
        assertEquals(1, AppSyrovioInteractor.threatList.count { it.vulnerabilityCode == 45 })

        // Added by hand so the unplug broadcast has a code 45 to withdraw; the assert then shows
        // that the unplug is what removes it.
        AppSyrovioInteractor.threatCodes.add(45)
        broadcast(Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false))

        assertFalse(AppSyrovioInteractor.threatCodes.contains(45))
        // Removed so later tests do not find this rule among the category four rules.
        AppSyrovioInteractor.categoryFourRules.remove(rule)
    }

    @Test
    fun aTimeChangeSendsTheTimeCheckToTheServer() {
        // The server keeps its calls across all tests of the class, so only calls made after this
        // count are examined.
        val sent = server.calls.size

        broadcast(Intent(Intent.ACTION_TIME_CHANGED))

        // Polls for up to 20 s, idling the looper each round, until a timeCheck call arrives after
        // the broadcast.
        waitUntil(20000) { server.calls.drop(sent).any { it.path == "timeCheck" } }
        val call = server.calls.drop(sent).first { it.path == "timeCheck" }
        // The expected jwtRequest is the current JWT only when a handler is cached, and null
        // otherwise. takeUnless turns a JSON null into null, so a JSON null field and a missing
        // field both compare equal to null.
        val jwt = if (AffirmationHandler.cachedHandler != null) AffirmationHandler.currentJwt() else null
        assertEquals(jwt, call.body.get("jwtRequest")?.takeUnless { it.isJsonNull }?.asString)
    }

    @Test
    fun aWifiChangeStartsTheWifiCheck() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Callbacks registered before the broadcast are counted first, so the wait looks only for
        // one new callback.
        val callbacks = cm.networkCallbacks.size

        broadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))

        // The check starts 4 s after the broadcast and then listens for the Wi-Fi network.
        waitUntil(10000) { cm.networkCallbacks.size > callbacks }
    }

    @Test
    fun widgetAddedIsSentToTheDartSideForTheFiveWidgetsOnly() {
        // MainActivity registers the receiver of the widgets' broadcast, beside its channel to Dart.
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().getFlutterEngine()
        // Records every call that reaches the Dart side of the channel and answers each one with
        // success, so the sender gets a reply.
        val calls = ArrayList<MethodCall>()
        MethodChannel(engine.dartExecutor.dartSide, "YSLFlutterChannel").setMethodCallHandler { call, result ->
            calls.add(call)
            result.success(null)
        }

        // PollWidget is expected to reach Dart and OrderWidget is not, so the list should end up
        // holding a single call.
        broadcast(Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "PollWidget"))
        broadcast(Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "OrderWidget"))

        assertEquals(listOf("widgetAddedWithClass"), calls.map { it.method })
        assertEquals(
            mapOf("isWidgetAdded" to "true", "channel" to "WidgetChannel", "className" to "PollWidget"),
            calls[0].arguments
        )
    }

    private fun waitUntil(ms: Long, done: () -> Boolean) = ServerStandIn.waitUntil(ms, done)

    companion object {
        // Shared by every test of the class: startServer starts it before the first test and
        // stopServer stops it after the last.
        private lateinit var server: SecurityServerStub

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ServerStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Clears the base URL property before stopping the server, so later test classes do
            // not send requests to a stopped server.
            ServerStandIn.stop(server)
        }
    }
}
