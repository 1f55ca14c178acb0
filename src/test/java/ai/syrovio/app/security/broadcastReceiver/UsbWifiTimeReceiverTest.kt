package ai.syrovio.app.security.broadcastReceiver

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanState
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Intent
import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The receiver as the manifest registers it: each broadcast reaches the kind its action names.
@RunWith(RobolectricTestRunner::class)
class UsbWifiTimeReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun usbConnectedReportsThreat45AndUnpluggingWithdrawsIt() {
        val rule = RuleItem(ruleid = 45, methodname = "detectActiveUSBConnection", title = "USB",
            ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = "")
        ScanState.completedList.add(rule)
        AppSyrovioInteractor.scanManager = ScanManager(0, 0)

        broadcast(Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true))

        assertEquals(45, WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode)
        assertEquals("android.hardware.usb.action.USB_STATE", rule.result)
        assertEquals(1, AppSyrovioInteractor.threatList.count { it.vulnerabilityCode == 45 })

        AppSyrovioInteractor.threatCodes.add(45)
        broadcast(Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false))

        assertFalse(AppSyrovioInteractor.threatCodes.contains(45))
    }

    @Test
    fun widgetAddedIsSentToTheDartSideForTheFiveWidgetsOnly() {
        val engine = FlutterEngine(app)
        MainActivity.methodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "YSLFlutterChannel")
        val calls = ArrayList<MethodCall>()
        MethodChannel(engine.dartExecutor.dartSide, "YSLFlutterChannel").setMethodCallHandler { call, result ->
            calls.add(call)
            result.success(null)
        }

        broadcast(Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "PollWidget"))
        broadcast(Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "OrderWidget"))

        assertEquals(listOf("widgetAddedWithClass"), calls.map { it.method })
        assertEquals(
            mapOf("isWidgetAdded" to "true", "channel" to "WidgetChannel", "className" to "PollWidget"),
            calls[0].arguments
        )
    }
}
