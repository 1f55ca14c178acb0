/*
 * Drives the Aadhaar eSign entry, OTP and face screens under Robolectric against an EspServerStub
 * that is started fresh for each test and reached through a system property. Most tests build the
 * Keyed subclasses, whose getResources answers the hidden string ids from TestKey's map, so the
 * screens read the test's key and its ciphertexts of the field names; the last test builds the
 * plain activities instead. Replies arrive on other threads, so waitFor pumps the main looper
 * until a condition holds, and dialogs are read and dismissed through ShadowDialog's latest
 * dialog. Results travel from the OTP screen back to the entry by handing its result code and
 * intent to the entry's shadow.
 */
package com.ixrotia.egov.esignaar

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import com.ixrotia.egov.esignaar.stub.server.EspServerStub
import example.rdservice.RdServiceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The Aadhaar eSign entry, OTP and face screens against the ESP stand-in. The shipped hidden
 * strings are placeholders, so the tests that sign give the screens their own key and ciphertext
 * (TestKey) through the resources that the screens read.
 */
@RunWith(RobolectricTestRunner::class)
class EsignFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var esp: EspServerStub

    @Before
    fun startEsp() {
        // These Names are the same plain texts that TestKey encrypts (txn, aadhaar, action,
        // authData, EspResp, status, message, errCode), so the stub's form and reply names agree
        // with what the keyed screens send and parse.
        esp = EspServerStub(EspServerStub.Names("txn", "aadhaar", "action", "authData", "EspResp", "status", "message", "errCode")).start()
        // Set before any activity is built, so the first request from a screen already goes to
        // this stub.
        System.setProperty(BaseActivity.SERVICE_URL_PROPERTY, esp.url)
    }

    @After
    fun stopEsp() = esp.stop()

    /**
     * Polls done for at most 10 seconds of wall time. Each round idles the main looper so that
     * replies posted from request threads run, then sleeps 20 ms to let those threads progress. On
     * timeout it fails with the given description.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Reads whichever AlertDialog was shown last, so it must be called only after the expected
     * dialog has appeared.
     */
    private fun latestMessage(): String =
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString()

    /**
     * Taps the latest dialog's neutral button, then idles the main looper so that the click's
     * handler runs before the test goes on.
     */
    private fun clickOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The entry's intent: an Esign XML request with txn TXN-1 and the given authMode, plus env and
     * returnUrl extras. The other OTP tests reuse it with setClass to open OTPActivity directly
     * with the same extras.
     */
    private fun request(authMode: String) =
        Intent(app, NsdlEsignActivity::class.java).setAction("com.ixrotia.egov.esign.rdservice.fp.CAPTURE")
            .putExtra("msg", "<Esign ver=\"2.1\" ts=\"2026-12-16T10:00:00\" txn=\"TXN-1\" aspId=\"ASP-1\" authMode=\"$authMode\"><Docs/></Esign>")
            .putExtra("env", "PREPROD").putExtra("returnUrl", "https://asp.example/return")

    @Test
    fun theOtpFlowGeneratesFailsOnceWith400AndVerifiesToTheSignedResponse() {
        // Only create is run. With authMode 1, the entry has already started OTPActivity for a
        // result by then, and the shadow hands that request back.
        val entry = Robolectric.buildActivity(KeyedEntry::class.java, request("1")).create().get()
        val started = shadowOf(entry).nextStartedActivityForResult
        assertEquals(OTPActivity::class.java.name, started.intent.component!!.className)
        // The entry's started intent is reused for KeyedOtp, so the OTP screen gets the entry's
        // extras while reading the test's keyed strings.
        val otp = Robolectric.buildActivity(KeyedOtp::class.java, started.intent).setup().get()

        otp.aadhaarInput.setText("499186263661")
        otp.consentCheckBox.isChecked = true
        assertTrue(otp.generateOtpButton.isEnabled)
        otp.generateOtpButton.performClick()
        // status becomes 1 once the screen has read a successful generate reply from the stub.
        waitFor("the OTP notice") { otp.status == "1" }
        assertEquals("OTP is generated and sent to the registered mobile number.", latestMessage())
        clickOk()
        // This is the OTP that the stub issued for TXN-1; the wrong OTP below is derived from it.
        val sent = esp.otpSentTo("TXN-1")!!

        // Always differs from the sent OTP: 654321 if the stub sent 123456, else 123456.
        otp.otpInput.setText(if (sent == "123456") "654321" else "123456")
        otp.leftButton.performClick()
        // The wrong OTP yields error code 400 and one failed attempt. The dialog reports 2
        // attempts remaining, and the screen stays open.
        waitFor("the failed verify") { otp.failedAttempts == 1 }
        assertEquals("400", otp.errorCode)
        assertEquals("Invalid OTP. Attempts remaining : 2", latestMessage())
        assertFalse(otp.isFinishing)

        otp.otpInput.setText(sent)
        otp.leftButton.performClick()
        waitFor("the signed response") { otp.isFinishing }
        // The stub saw plain field names: the txn, the Aadhaar number, action 1 and the OTP as
        // authData.
        assertEquals(mapOf("txn" to "TXN-1", "aadhaar" to "499186263661", "action" to "1", "authData" to sent), esp.forms.last())
        assertEquals(5000, shadowOf(otp).resultCode)

        // Robolectric does not deliver results between activities, so the OTP screen's code 5000
        // and its intent are handed to the entry by hand. The entry then finishes RESULT_OK with
        // the signed XML under signedResponse.
        shadowOf(entry).receiveResult(started.intent, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(entry).resultCode)
        val signed = shadowOf(entry).resultIntent.getStringExtra("signedResponse")!!
        assertTrue(signed, signed.contains("status=\"1\"") && signed.contains("<Signature>"))
    }

    @Test
    fun resendIsLocked30SecondsAndAllowedThreeTimes() {
        val otp = Robolectric.buildActivity(KeyedOtp::class.java, request("1").setClass(app, OTPActivity::class.java)).setup().get()
        otp.aadhaarInput.setText("499186263661")
        otp.consentCheckBox.isChecked = true
        otp.generateOtpButton.performClick()
        waitFor("the OTP notice") { otp.status == "1" }
        clickOk()
        // Three rounds. In each round the button is locked and shows the countdown text until 31
        // seconds of looper time pass, and then one click sends one form. status is cleared first
        // so that the wait sees the new reply and not the old one.
        for (resend in 1..3) {
            assertFalse(otp.resendButton.isEnabled)
            assertTrue(otp.infoText.text.toString(), otp.infoText.text.contains("Resend OTP will be enabled in"))
            // idleFor advances the looper's clock, so the 30-second lock runs out without real
            // waiting; 31 leaves one second of margin.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
            assertTrue("resend $resend unlocked after 30 s", otp.resendButton.isEnabled)
            otp.status = ""
            otp.resendButton.performClick()
            waitFor("resend $resend") { otp.status == "1" }
            assertTrue(latestMessage().startsWith("OTP is sent to the mobile number registered with UIDAI"))
            clickOk()
        }
        // After the third resend, another click past the lock sends nothing and leaves the button
        // disabled. The 4 forms are the generate plus three resends.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        val forms = esp.forms.size
        otp.resendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("a fourth resend sends nothing", forms, esp.forms.size)
        assertFalse(otp.resendButton.isEnabled)
        assertEquals(4, forms)
    }

    @Test
    fun aWrongChecksumKeepsGenerateDisabled() {
        val otp = Robolectric.buildActivity(KeyedOtp::class.java, request("1").setClass(app, OTPActivity::class.java)).setup().get()
        // This is the number used in the other tests with its last digit changed, so the check
        // digit no longer fits. Checking consent is undone, Generate stays disabled, and the
        // invalid-number message shows.
        otp.aadhaarInput.setText("499186263662")
        otp.consentCheckBox.isChecked = true
        assertFalse(otp.consentCheckBox.isChecked)
        assertFalse(otp.generateOtpButton.isEnabled)
        assertEquals(app.getString(R.string.validenteraadharvid), latestMessage())
        // A VID of 16 digits with its check digit passes.
        otp.aadhaarInput.setText("9123456789012346")
        otp.consentCheckBox.isChecked = true
        assertTrue(otp.generateOtpButton.isEnabled)
    }

    @Test
    fun theFaceFlowSubmitsTheRdAppsPidAndReturns5000() {
        // Registers RdServiceActivity under another package as the answer to face CAPTURE with the
        // default category, so the face screen's capture intent resolves to it.
        val component = ComponentName("com.example.rd.face", RdServiceActivity::class.java.name)
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter("in.gov.uidai.rdservice.face.CAPTURE").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // These extra names are among the plain texts that TestKey encrypts, which is how
        // KeyedFace finds them.
        val intent = Intent(app, FaceAuthenticationActivity::class.java)
            .putExtra("environment", "PREPROD").putExtra("terms", "<b>Terms</b>^^I agree to sign").putExtra("transactionId", "TXN-F").putExtra("userName", "A User")
        val face = Robolectric.buildActivity(KeyedFace::class.java, intent).setup().get()
        // The terms dialog opens at start. In the expected text the <b> markup is gone and each
        // part, Terms and the text after ^^, follows a newline.
        assertEquals("\nTerms\nI agree to sign", latestMessage())
        clickOk()

        assertFalse(face.authButton.isEnabled)
        face.aadhaarInput.setText("499186263661")
        face.consentCheckBox.isChecked = true
        assertTrue(face.authButton.isEnabled)
        // Camera is granted up front, so the click goes straight to the capture request rather
        // than to the permission prompt, unlike the interrupted-permission test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        face.authButton.performClick()
        val capture = shadowOf(face).nextStartedActivityForResult
        assertEquals(123, capture.requestCode)
        val resolved = app.packageManager.resolveActivity(capture.intent, 0)!!.activityInfo
        // The resolved capture activity fills its result during create. That result is fed back to
        // the face screen, which enables Submit.
        val rd = Robolectric.buildActivity(RdServiceActivity::class.java, Intent(capture.intent).setClassName(resolved.packageName, resolved.name)).create().get()
        shadowOf(face).receiveResult(capture.intent, shadowOf(rd).resultCode, shadowOf(rd).resultIntent)
        assertTrue(face.submitButton.isEnabled)

        face.submitButton.performClick()
        waitFor("the signed response") { face.isFinishing }
        val form = esp.forms.last()
        // The face form adds user and mode to the OTP fields, and its authData is the capture
        // activity's XML carrying errCode 0.
        assertEquals(listOf("TXN-F", "A User", "499186263661", "1", "face"), listOf(form["txn"], form["user"], form["aadhaar"], form["action"], form["mode"]))
        assertTrue(form["authData"]!!.contains("errCode=\"0\""))
        assertEquals(5000, shadowOf(face).resultCode)
        assertTrue(shadowOf(face).resultIntent.getStringExtra("eSignResponse")!!.contains("<Signature>"))
    }

    @Test
    fun aFaceReplyOf300ShowsTheAttemptsDialogAndTheThirdFailureReturnsIt() {
        val face = Robolectric.buildActivity(KeyedFace::class.java, Intent(app, FaceAuthenticationActivity::class.java)).setup().get()
        val reply = { code: String -> "<?xml version=\"1.0\"?><EspResp status=\"0\" message=\"Biometric mismatch\" errCode=\"$code\"/>" }
        FaceAuthResponseListener(face, android.app.ProgressDialog(face)).onResponse(reply("300"))
        assertEquals("Biometric mismatch", latestMessage())
        FaceAuthResponseListener(face, android.app.ProgressDialog(face)).onResponse(reply("800"))
        assertEquals(2, face.attemptCount)
        assertFalse(face.isFinishing)
        FaceAuthResponseListener(face, android.app.ProgressDialog(face)).onResponse(reply("300"))
        assertTrue(face.isFinishing)
        assertEquals(reply("300"), shadowOf(face).resultIntent.getStringExtra("eSignResponse"))
    }

    @Test
    fun aFaceReplyWithoutAStatusReturnsTheGenericError() {
        val face = Robolectric.buildActivity(KeyedFace::class.java, Intent(app, FaceAuthenticationActivity::class.java)).setup().get()
        FaceAuthResponseListener(face, android.app.ProgressDialog(face)).onResponse("<?xml version=\"1.0\"?><EspResp message=\"Request could not be processed\" errCode=\"ESP-999\"/>")
        assertTrue(face.isFinishing)
        assertEquals(app.getString(R.string.Somethingwentwrong), shadowOf(face).resultIntent.getStringExtra("eSignResponse"))
    }

    @Test
    fun anInterruptedCameraPermissionRequestStartsNoCapture() {
        val face = Robolectric.buildActivity(KeyedFace::class.java, Intent(app, FaceAuthenticationActivity::class.java)).setup().get()
        face.aadhaarInput.setText("499186263661")
        face.consentCheckBox.isChecked = true
        face.authButton.performClick()
        val asked = shadowOf(face).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        assertEquals(asked.requestCode, shadowOf(face).nextStartedActivityForResult.requestCode) // the system's prompt
        // An interrupted request answers with empty arrays: no capture, and no prompt again.
        face.onRequestPermissionsResult(asked.requestCode, arrayOf(), IntArray(0))
        assertEquals(null, shadowOf(face).nextStartedActivityForResult)
        assertFalse(face.isFinishing)
    }

    @Test
    fun aVerifyReplyWithoutAStatusAfterGenerateReturnsTheGenericError() {
        val otp = Robolectric.buildActivity(KeyedOtp::class.java, request("1").setClass(app, OTPActivity::class.java)).setup().get()
        otp.status = "1" // as the generate step leaves it
        OtpResponseListener(otp, "1", null).onResponse("<?xml version=\"1.0\"?><EspResp message=\"Request could not be processed\" errCode=\"ESP-999\"/>")
        assertTrue(otp.isFinishing)
        assertEquals(app.getString(R.string.Somethingwentwrong), shadowOf(otp).resultIntent.getStringExtra("eSignResponse"))
    }

    @Test
    fun withTheShippedPlaceholdersTheCodesFailurePathRuns() {
        val entry = Robolectric.buildActivity(NsdlEsignActivity::class.java, request("1")).create().get()
        val started = shadowOf(entry).nextStartedActivityForResult
        val otp = Robolectric.buildActivity(OTPActivity::class.java, started.intent).setup().get()
        otp.aadhaarInput.setText("499186263661")
        otp.consentCheckBox.isChecked = true
        otp.generateOtpButton.performClick()
        // Waits for both a form at the stub and a latest dialog that is no longer the progress
        // dialog, which is the reply's own dialog.
        waitFor("the ESP's reply") { esp.forms.isNotEmpty() && ShadowDialog.getLatestDialog() !is android.app.ProgressDialog }
        // The form went out without a field (their names decrypt to nothing) and the reply's status can't be read.
        assertEquals(emptyMap<String, String>(), esp.forms.single())
        assertTrue(latestMessage(), latestMessage().startsWith("<?xml"))
        assertEquals("", otp.status)
        // The result's extra name can't be had either: the screen stays open, and the entry cancels.
        OTPActivity.returnResult(otp, "reply")
        assertFalse(otp.isFinishing)
        shadowOf(entry).receiveResult(started.intent, 5000, Intent().putExtra("eSignResponse", "reply"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).resultCode)
    }
}

/** The test's own key and the ciphertexts of the names that it gives the hidden strings. */
object TestKey {
    /**
     * Only characters 8 to 23 form the key: substring(8, 24) gives the 16 characters
     * 0123456789abcdef, 128 bits for AES. The whole text, prefix and suffix included, is what the
     * screens are given.
     */
    private const val KEY_TEXT = "offset8:0123456789abcdefpadding"
    private val key = SecretKeySpec(KEY_TEXT.substring(8, 24).toByteArray(), "AES")
    /**
     * getInstance("AES") uses the provider's default transformation. NO_WRAP keeps the Base64
     * output on one line, so it fits a single string value.
     */
    private fun encrypt(text: String): String =
        Base64.encodeToString(Cipher.getInstance("AES").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(text.toByteArray()), Base64.NO_WRAP)

    /**
     * Lazy, so the cipher and Base64 run only when the first keyed activity asks for its resources
     * under Robolectric. The first three entries are plain values; the rest are encrypted names.
     */
    val strings: Map<Int, String> by lazy {
        mapOf(
            R.string.n405f0ffcd4afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf to "8",
            R.string.b71fbb6c3854e097f8aa89a3c9ebc318d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf to KEY_TEXT,
            R.string.afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf to "AES",
            R.string.n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0 to encrypt("eSignResponse"),
            R.string.n0fb405858a246a14e79e325ec52bd6bf5d6cbee1b0b6dab4e949db563554cff9 to encrypt("request"),
            R.string.n4a761a8a5ed458635e70b25419c97627 to encrypt("environment"),
            R.string.nd961c5428e915e5a83ca5401f8f953f2 to encrypt("aadhaarNumber"),
            R.string.n0fdcd355f1e769b60910fc8fb72f5ce1 to encrypt("terms"),
            R.string.n39a642b94c3cb81529a43b45c5d4147f to encrypt("transactionId"),
            R.string.n8b296e11dfa2587332551af1eff3d9e4 to encrypt("userName"),
            R.string.n16f27fdc0c7b3685642e4b76cf528bd7 to encrypt("txn"),
            R.string.n1c7911f1c75e50ddf3c559dcca8e0f2b to encrypt("user"),
            R.string.n1ccd1497b8804dc034bafb4f646f3da2 to encrypt("aadhaar"),
            R.string.n2335314313a1d742e15c4dcb751e4d9e to encrypt("action"),
            R.string.f_pd_20d61a0bc41b3dee43191465ef4b53d1 to encrypt("authData"),
            R.string.f_a_cbb6b12854cabf96ba0549fe0af9dfba to encrypt("mode"),
            R.string.f_f_a4f49e3d84ef371914cfda82feaa59ac to encrypt("face"),
            R.string.n0a66a0713f3c2f1f6f733998b2efba93 to encrypt("EspResp"),
            R.string.ne21ccb3d6b6387623724fa9b149190de to encrypt("status"),
            R.string.n6fc762d02a9c0ab3539925ae1766082b to encrypt("message"),
            R.string.n01ae87ec52edc1b94726f739b2b058bd to encrypt("errCode"),
        )
    }

    /** The context's resources with the hidden strings replaced by the test's values. */
    @Suppress("DEPRECATION")
    fun resources(base: Context): Resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
        // Ids outside the map fall through to the real lookup, so layouts and ordinary strings
        // resolve as usual.
        override fun getString(id: Int): String = strings[id] ?: super.getString(id)
    }.also { keyed ->
        // The same implementation as the context's own resources, so that everything else reads alike.
        val impl = Resources::class.java.getDeclaredMethod("getImpl").apply { isAccessible = true }.invoke(base.resources)
        // setImpl is looked up with the implementation's runtime class as its parameter type, so
        // the new object shares the base resources' implementation.
        Resources::class.java.getDeclaredMethod("setImpl", impl.javaClass).apply { isAccessible = true }.invoke(keyed, impl)
        Resources::class.java.getDeclaredField("mClassLoader").apply { isAccessible = true }.set(keyed, base.resources.classLoader)
    }
}

/**
 * Until a base context is attached, baseContext is null and the default getResources applies.
 * After that, the lazy keyed Resources is built once per activity and returned from then on.
 */
class KeyedEntry : NsdlEsignActivity() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}

/**
 * Same override for the OTP screen.
 */
class KeyedOtp : OTPActivity() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}

/**
 * Same override for the face screen.
 */
class KeyedFace : FaceAuthenticationActivity() {
    private val keyed by lazy { TestKey.resources(baseContext) }
    override fun getResources(): Resources = if (baseContext == null) super.getResources() else keyed
}
