/*
 * Drives the iris, POS fingerprint, OTG, Bluetooth and entry screens under Robolectric. Before
 * each test a local ESP server starts, and its URL is set as a system property. RD capture apps
 * are simulated by registering RdServiceActivity under chosen package names and intent actions.
 * runRdApp builds that activity from the captured intent and feeds its result back to the screen.
 * The Keyed subclasses swap in resources from TestKey. The tests follow each flow from device
 * choice and consent through capture and submit to the signed response, the error dialog or the
 * result returned to the caller.
 */
package com.ixrotia.egov.esignaar

import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.ixrotia.egov.esignaar.stub.server.EspServerStub
import example.rdservice.RdServiceActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The iris and POS fingerprint screens: device choice, the RD app's capture and the submit to the ESP stand-in. */
@RunWith(RobolectricTestRunner::class)
class EsignDevicesTest {
    /**
     * This is a getter, so each use fetches the current application from RuntimeEnvironment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var esp: EspServerStub

    @Before
    fun startEsp() {
        // The screens submit to this server through BaseActivity.SERVICE_URL_PROPERTY. The forms
        // it records are later read under the keys named here.
        esp = EspServerStub(EspServerStub.Names("txn", "aadhaar", "action", "authData", "EspResp", "status", "message", "errCode")).start()
        System.setProperty(BaseActivity.SERVICE_URL_PROPERTY, esp.url)
    }

    @After
    fun stopEsp() = esp.stop()

    /**
     * Registers RdServiceActivity under pkg with an intent filter for the action and the DEFAULT
     * category, so an implicit capture intent resolves to it. The iris capture action is the
     * default.
     */
    private fun installIrisApp(pkg: String, action: String = "in.gov.uidai.rdservice.iris.CAPTURE") {
        val component = ComponentName(pkg, RdServiceActivity::class.java.name)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    private fun runRdApp(activity: android.app.Activity): Int {
        // Takes the pending capture request and resolves it to the registered package. It then
        // creates RdServiceActivity with that intent and passes its result code and result intent
        // back to the screen for the same request. The request code is returned so the caller can
        // check it.
        val capture = shadowOf(activity).nextStartedActivityForResult
        val resolved = app.packageManager.resolveActivity(capture.intent, 0)!!.activityInfo
        val rd = Robolectric.buildActivity(RdServiceActivity::class.java, Intent(capture.intent).setClassName(resolved.packageName, resolved.name)).create().get()
        shadowOf(activity).receiveResult(capture.intent, shadowOf(rd).resultCode, shadowOf(rd).resultIntent)
        return capture.requestCode
    }

    private fun attachUsb(manufacturer: String?) {
        // UsbDevice is built through its nested Builder class, looked up by name. The argument
        // list must match the constructor's parameter types in order, and manufacturer may be
        // null.
        val builder = Class.forName("android.hardware.usb.UsbDevice\$Builder").getConstructor(
            String::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
            String::class.java, String::class.java, String::class.java, Array<UsbConfiguration>::class.java, String::class.java,
            Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
        ).newInstance("/dev/bus/usb/001/002", 0x2c0f, 0x1001, 0, 0, 0, manufacturer, "MIS100V2", "1.0", arrayOf<UsbConfiguration>(), "SN1", false, false, false, false, false)
        // build is called reflectively with a default IUsbSerialReader. The device is then added
        // to the shadow UsbManager as attached.
        val device = builder.javaClass.methods.first { it.name == "build" }.invoke(builder, Class.forName("android.hardware.usb.IUsbSerialReader\$Default").getConstructor().newInstance()) as UsbDevice
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    }

    /**
     * Opens the iris screen with environment PREPROD, a transaction id and a user name. It fills
     * in the number, ticks consent and clicks submit, and the assertion shows submit is enabled
     * once both are filled.
     */
    private fun screen(): IrisAuthenticationActivity {
        val intent = Intent(app, IrisAuthenticationActivity::class.java)
            .putExtra("environment", "PREPROD").putExtra("transactionId", "TXN-I").putExtra("userName", "A User")
        val iris = Robolectric.buildActivity(KeyedIris::class.java, intent).setup().get()
        iris.aadharEditText.setText("499186263661")
        iris.consentCheckBox.isChecked = true
        assertTrue(iris.submitButton.isEnabled)
        iris.submitButton.performClick()
        return iris
    }

    /**
     * Runs the main looper and sleeps 20 ms each round until done holds, giving work outside the
     * main looper time to finish. It fails after 10 seconds and names what it waited for.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theMantraChoiceCapturesThroughItsRdAppAndSubmitsTheSignedResult() {
        installIrisApp("com.mantra.mis100v2.rdservice")
        attachUsb("MANTRA")
        val iris = screen()
        val dialog = ShadowDialog.getLatestDialog()
        // With the manufacturer set, the dialog names the wired device and hides the generic wired
        // option.
        assertEquals("Mantra MIS 100V2 Connected", dialog.findViewById<TextView>(R.id.txt_device_title)!!.text.toString())
        val mantra = dialog.findViewById<RadioButton>(R.id.radio_wired_mantra)!!
        assertEquals(View.GONE, dialog.findViewById<RadioButton>(R.id.radio_wired)!!.visibility)
        mantra.performClick()
        // Choosing the wired option closes the dialog and starts a capture request bound to the RD
        // app's package.
        assertFalse(dialog.isShowing)

        val capture = shadowOf(iris).nextStartedActivityForResult
        assertEquals("com.mantra.mis100v2.rdservice", capture.intent.`package`)
        val resolved = app.packageManager.resolveActivity(capture.intent, 0)!!.activityInfo
        val rd = Robolectric.buildActivity(RdServiceActivity::class.java, Intent(capture.intent).setClassName(resolved.packageName, resolved.name)).create().get()
        shadowOf(iris).receiveResult(capture.intent, shadowOf(rd).resultCode, shadowOf(rd).resultIntent)
        // The RD result handed back makes authButton enabled.
        assertTrue(iris.authButton.isEnabled)

        iris.authButton.performClick()
        // The screen finishes once the signed response is back, and waitFor keeps idling until
        // then.
        waitFor("the signed response") { iris.isFinishing }
        val form = esp.forms.last()
        // The last form posted holds the transaction id, the entered number and action 1. Its auth
        // data carries errCode 0 from the RD result.
        assertEquals(listOf("TXN-I", "499186263661", "1"), listOf(form["txn"], form["aadhaar"], form["action"]))
        assertTrue(form["authData"]!!.contains("errCode=\"0\""))
        // The screen returns result code 5000 and the signed response XML as eSignResponse.
        assertEquals(5000, shadowOf(iris).resultCode)
        assertTrue(shadowOf(iris).resultIntent.getStringExtra("eSignResponse")!!.contains("<Signature>"))
    }

    @Test
    fun aUsbDeviceWithoutAManufacturerNameIsOfferedNoWiredOption() {
        installIrisApp("com.mantra.mis100v2.rdservice")
        attachUsb(null)
        screen()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // With no manufacturer, the dialog stays open with a title that starts with Connected
        // device not, and the wired option is hidden.
        assertTrue(dialog.findViewById<TextView>(R.id.txt_device_title)!!.text.startsWith("Connected device not"))
        assertEquals(View.GONE, dialog.findViewById<RadioButton>(R.id.radio_wired_mantra)!!.visibility)
    }

    @Test
    fun theBuiltInDeviceWithoutALicenceIsRefused() {
        installIrisApp("com.example.rd.builtin")
        // The screen is built with create only and no extras. deviceModel is set by hand before
        // submit.
        val iris = Robolectric.buildActivity(KeyedIris::class.java, Intent(app, IrisAuthenticationActivity::class.java)).create().get()
        iris.deviceModel = "SM-T116IR"
        iris.aadharEditText.setText("499186263661")
        iris.consentCheckBox.isChecked = true
        iris.submitButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Without a licence the dialog asks for one and hides both device options. Closing it
        // starts no capture.
        assertEquals("Please pass valid licence key \n to perform IRIS functionality.", dialog.findViewById<TextView>(R.id.txt_device_title)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<RadioButton>(R.id.radio_inbuild)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<RadioButton>(R.id.radio_wired_mantra)!!.visibility)
        dialog.findViewById<View>(R.id.button_close)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(null, shadowOf(iris).nextStartedActivityForResult)
    }

    @Test
    fun aPaxTerminalCapturesThroughPidOptionsAndA300ReplyShowsTheAttemptsDialog() {
        // Sets Build.MODEL through ShadowBuild for this test. The rest of the test expects the
        // fingerprint capture action with PID_OPTIONS.
        org.robolectric.shadows.ShadowBuild.setModel("PAX")
        installIrisApp("com.example.rd.pax", "in.gov.uidai.rdservice.fp.CAPTURE")
        val intent = Intent(app, WithoutOTGSupportBiometricActivity::class.java).putExtra("transactionId", "TXN-P").putExtra("userName", "A User")
        val pos = Robolectric.buildActivity(KeyedPos::class.java, intent).setup().get()
        pos.aadhaarInput.setText("499186263661")
        pos.consentCheckBox.isChecked = true
        pos.captureButton.performClick()
        // peek leaves the request queued for runRdApp to take.
        val capture = shadowOf(pos).peekNextStartedActivityForResult()
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.action)
        // PID_OPTIONS asks for one finger, and runRdApp reports request code 1.
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS")!!.contains("fCount=\"1\""))
        assertEquals(1, runRdApp(pos))
        assertTrue(pos.submitButton.isEnabled)

        val reply = "<?xml version=\"1.0\"?><EspResp status=\"0\" message=\"Biometric mismatch\" errCode=\"300\"/>"
        // An errCode 300 reply goes straight to the listener, which shows an alert carrying the
        // server's message.
        WithoutOTGSupportResponseListener(pos, android.app.ProgressDialog(pos)).onResponse(reply)
        assertEquals("Biometric mismatch", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_NEUTRAL).performClick()
        // After the neutral button and an idle, the screen stays open with submit disabled until a
        // new capture arrives.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pos.submitButton.isEnabled)
        assertFalse(pos.isFinishing)

        // Capture is clicked again, and the new RD result allows submit, which then posts to the
        // server.
        assertEquals(1, runRdApp(pos.also { it.captureButton.performClick() }))
        pos.submitButton.performClick()
        waitFor("the signed response") { pos.isFinishing }
        assertEquals(listOf("TXN-P", "499186263661", "1"), esp.forms.last().let { listOf(it["txn"], it["aadhaar"], it["action"]) })
        assertTrue(shadowOf(pos).resultIntent.getStringExtra("eSignResponse")!!.contains("<Signature>"))
    }

    @Test
    fun aPosReplyWithoutAStatusReturnsTheGenericError() {
        val pos = Robolectric.buildActivity(KeyedPos::class.java, Intent(app, WithoutOTGSupportBiometricActivity::class.java)).setup().get()
        // A reply with no status attribute finishes the screen and returns the generic error
        // string as eSignResponse.
        WithoutOTGSupportResponseListener(pos, android.app.ProgressDialog(pos)).onResponse("<?xml version=\"1.0\"?><EspResp message=\"Request could not be processed\" errCode=\"ESP-999\"/>")
        assertTrue(pos.isFinishing)
        assertEquals(app.getString(R.string.Somethingwentwrong), shadowOf(pos).resultIntent.getStringExtra("eSignResponse"))
    }

    @Test
    fun theBluetoothScanGoesOnASecondAfterTheAdapterIsTurnedOn() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN")
        val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        // The adapter starts switched off, so the enable button has something to do.
        shadowOf(adapter).setEnabled(false)
        val bt = Robolectric.buildActivity(BTDiscoveryActivity::class.java).setup().get()
        assertFalse(adapter.isDiscovering)
        bt.enableButton.performClick()
        assertTrue(adapter.isEnabled)
        // After 999 ms of looper time discovery has not started. One more millisecond starts it,
        // so the delay is exactly one second, and the button is then disabled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(999))
        assertFalse(adapter.isDiscovering)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1))
        assertTrue(adapter.isDiscovering)
        assertFalse(bt.enableButton.isEnabled)
    }

    @Test
    fun otgConsentStartsTheCaptureAndTheBluetoothChoiceAsksForItsPermissions() {
        installIrisApp("com.example.rd.otg", "in.gov.uidai.rdservice.fp.CAPTURE")
        val otg = Robolectric.buildActivity(KeyedOtg::class.java, Intent(app, BiometricActivityPieSupport::class.java)).setup().get()
        otg.aadhaarInput.setText("499186263661")
        otg.consentCheckBox.isChecked = true
        // No button is clicked before runRdApp takes the request, so entering the number and
        // ticking consent is what starts the capture.
        assertEquals(1, runRdApp(otg))
        assertTrue(otg.submitButton.isEnabled)

        // The first Bluetooth click sets captureMode 2 and asks for location and the two Bluetooth
        // permissions, in that order. After they are granted, a second click opens
        // BTDiscoveryActivity.
        otg.bluetoothButton.performClick()
        assertEquals(2, otg.captureMode)
        val asked = shadowOf(otg).lastRequestedPermission
        assertEquals(listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        otg.bluetoothButton.performClick()
        assertEquals(BTDiscoveryActivity::class.java.name, shadowOf(otg).nextStartedActivity.component!!.className)
    }

    @Test
    fun theEntryOpensTheIrisScreenForAuthMode3() {
        val request = Intent(app, NsdlEsignActivity::class.java).setAction("com.ixrotia.egov.esign.rdservice.fp.CAPTURE")
            .putExtra("msg", "<Esign ver=\"2.1\" txn=\"TXN-1\" authMode=\"3\"/>").putExtra("env", "PREPROD")
        // The entry receives the capture action, an Esign message whose authMode is 3, and env
        // PREPROD. It is only created, not resumed.
        val entry = Robolectric.buildActivity(KeyedEntry::class.java, request).create().get()
        val started = shadowOf(entry).nextStartedActivityForResult
        assertEquals(IrisAuthenticationActivity::class.java.name, started.intent.component!!.className)
        // For authMode 3 the entry starts the iris screen for result and passes the message's txn
        // on as transactionId.
        assertEquals("TXN-1", started.intent.getStringExtra("transactionId"))
    }
}

/**
 * Before the activity is attached, baseContext is null and the superclass resources are used.
 * After that, resources come from TestKey, built once by lazy on first use and then kept.
 */
class KeyedIris : IrisAuthenticationActivity() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}

/**
 * Same resource swap as KeyedIris, for the POS fingerprint screen.
 */
class KeyedPos : WithoutOTGSupportBiometricActivity() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}

/**
 * Same resource swap as KeyedIris, for the OTG fingerprint screen.
 */
class KeyedOtg : BiometricActivityPieSupport() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}
